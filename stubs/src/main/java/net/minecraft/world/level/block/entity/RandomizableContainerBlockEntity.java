// Stand-in for Minecraft class net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: a block entity with item slots.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    private final ItemStack[] items;

    protected RandomizableContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        this.items = new ItemStack[size];
        Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }

    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.m_41620_(amount);
        if (s.m_41619_()) items[slot] = ItemStack.f_41583_;
        m_6596_();
        return taken;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (slot >= 0 && slot < items.length) items[slot] = ItemStack.f_41583_;
        return s;
    }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= items.length) return;
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
        m_6596_();
    }

    @Override public int m_6893_() { return 64; }

    @Override public boolean m_6542_(Player player) { return true; }

    @Override public void m_6211_() { Arrays.fill(items, ItemStack.f_41583_); }
}
