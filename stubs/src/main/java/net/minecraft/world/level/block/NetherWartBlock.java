// Stand-in for Minecraft class net.minecraft.world.level.block.NetherWartBlock: nether wart, age 0..3 on soul sand.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class NetherWartBlock extends Block {
    public NetherWartBlock(String id) {
        super(id, BlockStateProperties.AGE_3);
        hardness(0).noCollision().item("minecraft:nether_wart");
    }

    @Override
    public List<ItemStack> dropsFor(BlockState state, RandomSource random) {
        boolean ripe = state.m_61143_(BlockStateProperties.AGE_3) >= 3;
        return List.of(stack("minecraft:nether_wart", ripe ? 2 + random.m_188503_(3) : 1));
    }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50135_);
    }

    @Override public boolean isRandomlyTicking(BlockState state) { return state.m_61143_(BlockStateProperties.AGE_3) < 3; }

    /**
     * Nether wart grows on one random tick in five in this stub, while Minecraft's grows on one in
     * ten.
     */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int a = state.m_61143_(BlockStateProperties.AGE_3);
        if (a < 3 && random.m_188503_(5) == 0) level.m_7731_(pos, state.m_61124_(BlockStateProperties.AGE_3, a + 1), 2);
    }
}
