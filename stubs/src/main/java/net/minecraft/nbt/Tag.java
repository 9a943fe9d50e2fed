// Stand-in for Minecraft class net.minecraft.nbt.Tag: one NBT value.
package net.minecraft.nbt;

public interface Tag {
    /** Type id as NBT numbers them (1 byte, 3 int, 4 long, 8 string, 9 list, 10 compound, 11 int[], 12 long[]). */
    byte getId();

    /** copy: a deep copy. */
    Tag m_6426_();

    /** The value as text. */
    default String getAsString() { return toString(); }
}
