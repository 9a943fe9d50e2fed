// Stand-in for Minecraft class net.minecraft.world.level.chunk.LevelChunk: a 16x16 column view of a level.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Level level;
    private final int x, z;

    public LevelChunk(Level level, int x, int z) { this.level = level; this.x = x; this.z = z; }

    /** The block entities inside this chunk, by position. */
    public Map<BlockPos, BlockEntity> m_62954_() {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (BlockEntity be : level.blockEntities().values()) {
            BlockPos p = be.m_58899_();
            if (p.m_123341_() >> 4 == x && p.m_123343_() >> 4 == z) out.put(p, be);
        }
        return out;
    }
}
