// Stand-in for Minecraft class net.minecraft.world.level.block.SoundType: the sounds a block makes (inert).
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

public class SoundType {
    public static final SoundType DEFAULT = new SoundType(SoundEvents.BLOCK_PLACE);

    private final SoundEvent placeSound;

    public SoundType(SoundEvent placeSound) { this.placeSound = placeSound; }

    public SoundEvent m_56777_() { return placeSound; }
}
