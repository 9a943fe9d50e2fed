// Stand-in for Minecraft class net.minecraft.world.level.block.FarmBlock: farmland with a moisture 0..7.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FarmBlock extends Block {
    /** Moisture. */
    public static final IntegerProperty f_53243_ = BlockStateProperties.MOISTURE;

    public FarmBlock(String id) {
        super(id, f_53243_);
        hardness(0.6F).drops("minecraft:dirt");
    }

    @Override public boolean isRandomlyTicking(BlockState state) { return true; }

    /** Wet (7) with water within 4 blocks on its level or one above, otherwise drying one step. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int m = state.m_61143_(f_53243_);
        // Rain never wets the block in this stub, and farmland at moisture 0 stays farmland; in
        // Minecraft, rain keeps it moist and dry farmland with nothing planted on it turns to
        // dirt.
        int next = nearWater(level, pos) ? 7 : Math.max(0, m - 1);
        if (next != m) level.m_7731_(pos, state.m_61124_(f_53243_, next), 2);
    }

    private static boolean nearWater(ServerLevel level, BlockPos pos) {
        for (BlockPos p : BlockPos.m_121940_(pos.m_7918_(-4, 0, -4), pos.m_7918_(4, 1, 4))) {
            if (level.m_6425_(p).m_205070_(FluidTags.f_13131_)) return true;
        }
        return false;
    }
}
