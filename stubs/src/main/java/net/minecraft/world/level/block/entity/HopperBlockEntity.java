// Stand-in for Minecraft class net.minecraft.world.level.block.entity.HopperBlockEntity: the item-moving helpers the mod uses.
package net.minecraft.world.level.block.entity;

import java.util.Objects;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class HopperBlockEntity {
    private HopperBlockEntity() {}

    /** The container at the position (a block entity that is one), or null. */
    public static Container m_59390_(Level level, BlockPos pos) {
        return pos != null && level.m_7702_(pos) instanceof Container c ? c : null;
    }

    /** Puts the stack into the container, topping up like stacks first; returns what did not fit. */
    public static ItemStack m_59326_(Container from, Container to, ItemStack stack, Direction side) {
        if (stack.m_41619_()) return stack;
        ItemStack rest = stack.m_41777_();
        boolean changed = false;
        for (int i = 0; i < to.m_6643_() && !rest.m_41619_(); i++) {
            ItemStack have = to.m_8020_(i);
            if (have.m_41619_() || have.m_41720_() != rest.m_41720_() || !Objects.equals(have.m_41783_(), rest.m_41783_())) continue;
            int room = Math.min(have.m_41741_(), to.m_6893_()) - have.m_41613_();
            int n = Math.min(room, rest.m_41613_());
            if (n > 0) {
                have.m_41769_(n);
                rest.m_41774_(n);
                changed = true;
            }
        }
        for (int i = 0; i < to.m_6643_() && !rest.m_41619_(); i++) {
            if (!to.m_8020_(i).m_41619_()) continue;
            int n = Math.min(rest.m_41613_(), Math.min(rest.m_41741_(), to.m_6893_()));
            ItemStack put = rest.m_41777_();
            put.m_41764_(n);
            to.m_6836_(i, put);
            rest.m_41774_(n);
            changed = true;
        }
        if (changed) to.m_6596_();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }
}
