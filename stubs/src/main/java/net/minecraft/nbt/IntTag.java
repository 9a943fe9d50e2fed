// Stand-in for Minecraft class net.minecraft.nbt.IntTag: an NBT int.
package net.minecraft.nbt;

public class IntTag implements Tag {
    private final int value;
    public IntTag(int value) { this.value = value; }
    public int value() { return value; }
    @Override public byte getId() { return 3; }
    @Override public Tag m_6426_() { return this; }
    @Override public String toString() { return Integer.toString(value); }
    @Override public boolean equals(Object o) { return o instanceof IntTag t && t.value == value; }
    @Override public int hashCode() { return value; }
}
