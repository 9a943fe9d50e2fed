// Stand-in for Minecraft class net.minecraft.world.level.block.BedBlock: a two-block bed (foot and head).
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BedBlock extends Block {
    /** Which way the bed points: from the foot toward the head. */
    public static final DirectionProperty f_54117_ = BlockStateProperties.f_61374_;
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.f_61391_;
    public static final BooleanProperty f_49441_ = BlockStateProperties.OCCUPIED;

    public BedBlock(String id) {
        super(id, f_54117_, f_49440_, f_49441_);
        // One solid box here; the game's bed shape is a raised base on four legs, leaving gaps
        // underneath.
        hardness(0.2F).shape(0, 0, 0, 1, 0.5625, 1);
        registerDefaultState(m_49966_().m_61124_(f_49440_, BedPart.FOOT));
    }

    @Override
    public List<ItemStack> dropsFor(BlockState state, RandomSource random) {
        return state.m_61143_(f_49440_) == BedPart.HEAD ? super.dropsFor(state, random) : List.of();
    }
}
