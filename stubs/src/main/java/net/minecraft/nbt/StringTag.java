// Stand-in for Minecraft class net.minecraft.nbt.StringTag: an NBT string.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private final String value;
    /**
     * A null string becomes "" through valueOf here, whereas Minecraft's StringTag rejects null.
     */
    private StringTag(String value) { this.value = value; }

    /** valueOf. */
    public static StringTag m_129297_(String value) { return new StringTag(value == null ? "" : value); }

    @Override public byte getId() { return 8; }
    @Override public Tag m_6426_() { return this; }
    @Override public String getAsString() { return value; }
    @Override public String toString() { return '"' + value.replace("\"", "\\\"") + '"'; }
    @Override public boolean equals(Object o) { return o instanceof StringTag t && t.value.equals(value); }
    @Override public int hashCode() { return value.hashCode(); }
}
