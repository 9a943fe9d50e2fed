// Stand-in for Minecraft class net.minecraft.world.level.block.StemBlock: a melon or pumpkin stem that grows a fruit beside it.
package net.minecraft.world.level.block;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

public class StemBlock extends Block implements BonemealableBlock {
    private final Supplier<StemGrownBlock> fruit;
    private final String seedId;

    public StemBlock(String id, Supplier<StemGrownBlock> fruit, String seedId) {
        super(id, BlockStateProperties.AGE_7);
        this.fruit = fruit;
        this.seedId = seedId;
        hardness(0).noCollision().item(seedId);
    }

    /** The fruit it grows. */
    public StemGrownBlock m_57056_() { return fruit.get(); }

    @Override
    public List<ItemStack> dropsFor(BlockState state, RandomSource random) {
        // Only a fully grown stem drops a seed here, and exactly one; in Minecraft, the loot table
        // can give seeds at any age.
        return state.m_61143_(BlockStateProperties.AGE_7) >= 7 ? List.of(stack(seedId, 1)) : List.of();
    }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_()).m_60734_() instanceof FarmBlock;
    }

    @Override public boolean isRandomlyTicking(BlockState state) { return true; }

    /** Ages to 7, then places its fruit on a free side with dirt-like ground and becomes attached. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Growth here is a fixed one-in-three chance per random tick, unlike Minecraft, where it
        // also needs enough light and its chance depends on the farmland and crops around the
        // stem.
        if (random.m_188503_(3) != 0) return;
        int a = state.m_61143_(BlockStateProperties.AGE_7);
        if (a < 7) {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.AGE_7, a + 1), 2);
            return;
        }
        Direction d = Direction.m_122407_(random.m_188503_(4));
        BlockPos side = pos.m_121945_(d);
        BlockState ground = level.m_8055_(side.m_7495_());
        boolean soil = ground.m_60734_() instanceof FarmBlock || ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_50440_)
                || ground.m_60713_(Blocks.f_152481_);
        if (level.m_8055_(side).m_60795_() && soil) {
            StemGrownBlock f = m_57056_();
            level.m_7731_(side, f.m_49966_(), 3);
            level.m_7731_(pos, f.m_7810_().m_49966_().m_61124_(BlockStateProperties.f_61374_, d), 3);
        }
    }

    @Override public boolean m_7370_(Level level, BlockPos pos, BlockState state, boolean clientSide) {
        return state.m_61143_(BlockStateProperties.AGE_7) < 7;
    }

    @Override public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int next = Math.min(7, state.m_61143_(BlockStateProperties.AGE_7) + 2 + random.m_188503_(4));
        level.m_7731_(pos, state.m_61124_(BlockStateProperties.AGE_7, next), 2);
    }
}
