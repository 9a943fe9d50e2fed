// Stand-in for Minecraft class net.minecraft.world.level.levelgen.Heightmap: the kinds of column height.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { WORLD_SURFACE, MOTION_BLOCKING, MOTION_BLOCKING_NO_LEAVES }
}
