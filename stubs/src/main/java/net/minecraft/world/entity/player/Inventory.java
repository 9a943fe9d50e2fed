// Stand-in for Minecraft class net.minecraft.world.entity.player.Inventory: a player's 36 main slots (0-8 hotbar), 4 armour and the off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN_SIZE = 36, ARMOR_START = 36, OFFHAND_SLOT = 40, SIZE = 41;

    /** The player who owns this inventory. */
    public final Player f_35978_;
    private final ItemStack[] slots = new ItemStack[SIZE];
    /** The selected hotbar slot (0-8). */
    public int selected;

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return SIZE; }

    @Override public boolean m_7983_() {
        for (ItemStack s : slots) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int i) { return i >= 0 && i < SIZE ? slots[i] : ItemStack.f_41583_; }

    @Override public ItemStack m_7407_(int i, int amount) {
        ItemStack s = m_8020_(i);
        if (s.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.m_41620_(amount);
        if (s.m_41619_()) slots[i] = ItemStack.f_41583_;
        return taken;
    }

    @Override public ItemStack m_8016_(int i) {
        ItemStack s = m_8020_(i);
        if (i >= 0 && i < SIZE) slots[i] = ItemStack.f_41583_;
        return s;
    }

    @Override public void m_6836_(int i, ItemStack stack) {
        if (i >= 0 && i < SIZE) slots[i] = stack == null ? ItemStack.f_41583_ : stack;
    }

    /**
     * add: puts the stack into the main slots, merging first (selected slot, then in order), then
     * empty slots. The stack shrinks by what went in; true when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int limit = Math.min(m_6893_(), stack.m_41741_());
        int[] order = new int[MAIN_SIZE];
        order[0] = selected;
        for (int i = 0, k = 1; i < MAIN_SIZE; i++) if (i != selected) order[k++] = i;
        for (int i : order) {
            ItemStack s = slots[i];
            if (stack.m_41619_()) break;
            if (!s.m_41619_() && ItemStack.sameItemSameTags(s, stack) && s.m_41613_() < limit) {
                int move = Math.min(limit - s.m_41613_(), stack.m_41613_());
                s.m_41769_(move);
                stack.m_41774_(move);
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) slots[i] = stack.m_41620_(Math.min(limit, stack.m_41613_()));
        }
        return stack.m_41619_();
    }

    @Override public void m_6596_() { }

    @Override public boolean m_6542_(Player player) { return player == f_35978_; }

    @Override public void m_6211_() { Arrays.fill(slots, ItemStack.f_41583_); }
}
