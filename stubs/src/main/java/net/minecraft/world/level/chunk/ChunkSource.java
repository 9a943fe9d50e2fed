// Stand-in for Minecraft class net.minecraft.world.level.chunk.ChunkSource: hands out a level's chunks (all are loaded).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.Level;

public class ChunkSource {
    private final Level level;

    public ChunkSource(Level level) { this.level = level; }

    /** The chunk at chunk coordinates (x, z); never null, as every chunk is loaded. */
    public LevelChunk m_7131_(int x, int z) { return new LevelChunk(level, x, z); }
}
