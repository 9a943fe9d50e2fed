// Stand-in for Minecraft class net.minecraft.world.DifficultyInstance: the local difficulty at a spot.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;

    public DifficultyInstance(Difficulty base) { this.base = base; }

}
