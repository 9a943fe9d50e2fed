// Stand-in for Minecraft class net.minecraft.world.SimpleContainer: a plain list of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Holds slots in a fixed array; unlike Minecraft's class it keeps no listeners, so its change hook
 * is empty.
 */
public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        this.items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return items.length; }

    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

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
        // An out-of-range slot is ignored and null becomes the empty stack, where Minecraft's list
        // throws on both.
        if (slot < 0 || slot >= items.length) return;
        if (stack == null) stack = ItemStack.f_41583_;
        if (!stack.m_41619_() && stack.m_41613_() > m_6893_()) stack.m_41764_(m_6893_());
        items[slot] = stack;
        m_6596_();
    }

    /**
     * addItem: merges into matching stacks first, then fills empty slots.
     * The given stack is not changed; returns what did not fit (EMPTY when all went in).
     */
    public ItemStack m_19173_(ItemStack stack) {
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack rest = stack.m_41777_();
        int limit = Math.min(m_6893_(), rest.m_41741_());
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) {
            ItemStack s = items[i];
            if (!s.m_41619_() && ItemStack.sameItemSameTags(s, rest) && s.m_41613_() < limit) {
                int move = Math.min(limit - s.m_41613_(), rest.m_41613_());
                s.m_41769_(move);
                rest.m_41774_(move);
            }
        }
        for (int i = 0; i < items.length && !rest.m_41619_(); i++) {
            if (items[i].m_41619_()) {
                items[i] = rest.m_41620_(Math.min(limit, rest.m_41613_()));
            }
        }
        m_6596_();
        return rest.m_41619_() ? ItemStack.f_41583_ : rest;
    }

    @Override public void m_6596_() { }

    @Override public boolean m_6542_(Player player) { return true; }

    @Override public void m_6211_() {
        java.util.Arrays.fill(items, ItemStack.f_41583_);
        m_6596_();
    }

    @Override public String toString() { return java.util.Arrays.toString(items); }
}
