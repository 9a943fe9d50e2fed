// Stand-in for Minecraft class net.minecraft.world.level.saveddata.SavedData: named world data saved as a CompoundTag.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** Writes the data into the tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    public void m_77762_() { dirty = true; }

    public void m_77760_(boolean dirty) { this.dirty = dirty; }
}
