// Stand-in for Minecraft class net.minecraft.world.level.block.CropBlock: a crop with an age 0..max on farmland.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block implements BonemealableBlock {
    private final IntegerProperty age;
    private final int maxAge;
    private final String seedId, produceId;

    /** A crop planted from {@code seedId} that yields {@code produceId} when ripe. */
    public CropBlock(String id, IntegerProperty age, String seedId, String produceId) {
        super(id, age);
        this.age = age;
        this.maxAge = age.m_6908_().stream().mapToInt(Integer::intValue).max().orElse(0);
        this.seedId = seedId;
        this.produceId = produceId;
        hardness(0).noCollision().item(seedId);
    }

    /** Fully grown. */
    public boolean m_52307_(BlockState state) { return state.m_61143_(age) >= maxAge; }

    @Override
    public List<ItemStack> dropsFor(BlockState state, RandomSource random) {
        if (!m_52307_(state)) return List.of(stack(seedId, 1));
        if (seedId.equals(produceId)) return List.of(stack(produceId, 2 + random.m_188503_(3)));
        return List.of(stack(produceId, 1), stack(seedId, 1 + random.m_188503_(3)));
    }

    @Override
    public boolean canSurvive(BlockState state, Level level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_()).m_60734_() instanceof FarmBlock;
    }

    @Override public boolean isRandomlyTicking(BlockState state) { return !m_52307_(state); }

    /**
     * In this stub a crop grows one age step on one random tick in three, with no light check and
     * no farmland moisture check, unlike Minecraft, where growth needs enough light and its chance
     * depends on the soil around the crop.
     */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!m_52307_(state) && random.m_188503_(3) == 0) {
            level.m_7731_(pos, state.m_61124_(age, state.m_61143_(age) + 1), 2);
        }
    }

    @Override public boolean m_7370_(Level level, BlockPos pos, BlockState state, boolean clientSide) { return !m_52307_(state); }

    @Override public boolean m_214167_(Level level, RandomSource random, BlockPos pos, BlockState state) { return true; }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int next = Math.min(maxAge, state.m_61143_(age) + 2 + random.m_188503_(4));
        level.m_7731_(pos, state.m_61124_(age, next), 2);
    }
}
