// Stand-in for Minecraft class net.minecraft.world.level.block.ChestBlock: a chest; its block entity holds 27 slots.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends Block {
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.CHEST_TYPE;

    public ChestBlock(String id) {
        super(id, BlockStateProperties.f_61374_, f_51479_);
        hardness(2.5F).shape(0.0625, 0, 0.0625, 0.9375, 0.875, 0.9375);
    }

    /** Toward the other half of a double chest: a LEFT half's partner is clockwise of its facing, a RIGHT half's counter-clockwise. */
    public static Direction m_51584_(BlockState state) {
        Direction facing = state.m_61143_(BlockStateProperties.f_61374_);
        return state.m_61143_(f_51479_) == ChestType.LEFT ? facing.m_122427_() : facing.m_122427_().m_122424_();
    }

    @Override public boolean hasBlockEntity() { return true; }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
