// Stand-in for Minecraft class net.minecraft.nbt.LongArrayTag: an NBT long array.
package net.minecraft.nbt;

import java.util.Arrays;

public class LongArrayTag implements Tag {
    private final long[] value;
    public LongArrayTag(long[] value) { this.value = value; }
    public long[] getAsLongArray() { return value; }
    @Override public byte getId() { return 12; }
    @Override public Tag m_6426_() { return new LongArrayTag(value.clone()); }
    /**
     * Gives text such as [L;1, 2], unlike Minecraft, which writes [L;1L,2L] with an L after each
     * element.
     */
    @Override public String toString() { return "[L;" + Arrays.toString(value).replaceAll("[\\[\\]]", "") + "]"; }
    @Override public boolean equals(Object o) { return o instanceof LongArrayTag t && Arrays.equals(t.value, value); }
    @Override public int hashCode() { return Arrays.hashCode(value); }
}
