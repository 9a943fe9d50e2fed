// Stand-in for Minecraft class net.minecraft.nbt.LongTag: an NBT long.
package net.minecraft.nbt;

public class LongTag implements Tag {
    private final long value;
    public LongTag(long value) { this.value = value; }
    public long value() { return value; }
    @Override public byte getId() { return 4; }
    @Override public Tag m_6426_() { return this; }
    @Override public String toString() { return value + "L"; }
    @Override public boolean equals(Object o) { return o instanceof LongTag t && t.value == value; }
    @Override public int hashCode() { return Long.hashCode(value); }
}
