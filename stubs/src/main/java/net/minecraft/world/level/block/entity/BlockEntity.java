// Stand-in for Minecraft class net.minecraft.world.level.block.entity.BlockEntity: extra data kept at a block position.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    private final BlockPos pos;
    private BlockState state;
    private Level level;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    public BlockPos m_58899_() { return pos; }

    public Level level() { return level; }

    public BlockState state() { return state; }

    /** Set by the level when the block entity is placed, and when its block changes state. */
    public void attach(Level level, BlockState state) {
        this.level = level;
        this.state = state;
    }

    public void m_6596_() {}
}
