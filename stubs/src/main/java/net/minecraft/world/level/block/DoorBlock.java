// Stand-in for Minecraft class net.minecraft.world.level.block.DoorBlock: a two-block door that opens and shuts.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DoorBlock extends Block {
    public DoorBlock(String id) {
        super(id, BlockStateProperties.f_61374_, BlockStateProperties.f_61401_, BlockStateProperties.f_61446_);
        hardness(3.0F);
        registerDefaultState(m_49966_().m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.LOWER));
    }

    /** Opens or shuts both halves. */
    public void m_153165_(Entity who, Level level, BlockState state, BlockPos pos, boolean open) {
        if (!state.m_60713_(this) || state.m_61143_(BlockStateProperties.f_61446_) == open) return;
        level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, open), 10);
        BlockPos other = state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState o = level.m_8055_(other);
        if (o.m_60713_(this)) level.m_7731_(other, o.m_61124_(BlockStateProperties.f_61446_, open), 10);
        level.m_5594_(null, pos, open ? SoundEvents.f_11873_ : SoundEvents.f_11872_, SoundSource.BLOCKS, 1f, 1f);
    }

    /** Shut doors block the way; open ones do not. */
    @Override
    public VoxelShape collisionShape(BlockState state) {
        // In this stub a shut door collides as a full block and an open door not at all, unlike
        // Minecraft, where a door has a thin panel shape that still collides when open.
        return state.m_61143_(BlockStateProperties.f_61446_) ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    @Override
    public List<ItemStack> dropsFor(BlockState state, RandomSource random) {
        return state.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.LOWER ? super.dropsFor(state, random) : List.of();
    }
}
