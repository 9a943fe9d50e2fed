// Stand-in for Minecraft class net.minecraft.sounds.SoundSource: the category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER, BLOCKS, NEUTRAL, PLAYERS, HOSTILE, AMBIENT
}
