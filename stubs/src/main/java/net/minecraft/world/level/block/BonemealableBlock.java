// Stand-in for Minecraft class net.minecraft.world.level.block.BonemealableBlock: a block bone meal can grow.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public interface BonemealableBlock {
    /** Whether bone meal does anything here. */
    boolean m_7370_(Level level, BlockPos pos, BlockState state, boolean clientSide);

    /** Whether this use of bone meal takes. */
    boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state);

    void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state);
}
