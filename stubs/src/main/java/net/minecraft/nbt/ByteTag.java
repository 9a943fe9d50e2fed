// Stand-in for Minecraft class net.minecraft.nbt.ByteTag: an NBT byte (also booleans).
package net.minecraft.nbt;

public class ByteTag implements Tag {
    private final byte value;
    public ByteTag(byte value) { this.value = value; }
    public byte value() { return value; }
    @Override public byte getId() { return 1; }
    @Override public Tag m_6426_() { return this; }
    @Override public String toString() { return value + "b"; }
    @Override public boolean equals(Object o) { return o instanceof ByteTag t && t.value == value; }
    @Override public int hashCode() { return value; }
}
