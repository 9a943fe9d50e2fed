// Stand-in for Minecraft class net.minecraft.world.inventory.AbstractContainerMenu: an open window's slots and the stack on the cursor.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** The slots, in the order added. */
    public final List<Slot> f_38839_ = new ArrayList<>();
    public final int containerId;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** getType. */
    public MenuType<?> m_6772_() { return menuType; }

    /** addSlot. */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** stillValid: checked each tick; false closes the menu. */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack: shift-click on a slot; returns what was there, EMPTY when nothing moved. */
    public abstract ItemStack m_7648_(Player player, int index);

    /**
     * moveItemStackTo: moves the stack into slots start..end-1 (backwards if reverse), first merging into
     * matching stacks, then into one empty slot that accepts it; each slot's maximum is kept.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack have = slot.m_7993_();
                if (have.m_41619_() || !ItemStack.sameItemSameTags(have, stack)) continue;
                int max = slot.maxStackFor(stack);
                if (have.m_41613_() >= max) continue;
                int move = Math.min(stack.m_41613_(), max - have.m_41613_());
                have.m_41769_(move);
                stack.m_41774_(move);
                slot.m_6654_();
                moved = true;
            }
        }
        if (!stack.m_41619_()) {
            for (int k = 0; k < end - start; k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
                slot.set(stack.m_41620_(Math.min(stack.m_41613_(), slot.maxStackFor(stack))));
                moved = true;
                break;
            }
        }
        return moved;
    }

    public ItemStack getCarried() { return carried; }

    /** A click on slot slotId: PICKUP (button 0 whole stack, 1 half / one) or QUICK_MOVE (shift-click). */
    public void clicked(int slotId, int button, ClickType type, Player player) {
        if (slotId < 0 || slotId >= f_38839_.size()) return;
        Slot slot = f_38839_.get(slotId);
        if (type == ClickType.QUICK_MOVE) {
            for (ItemStack s = m_7648_(player, slotId);
                 !s.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), s); s = m_7648_(player, slotId)) { }
            return;
        }
        ItemStack have = slot.m_7993_();
        if (have.m_41619_()) {
            if (carried.m_41619_() || !slot.m_5857_(carried)) return;
            int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.maxStackFor(carried));
            slot.set(carried.m_41620_(n));
        } else if (carried.m_41619_()) {
            int n = button == 0 ? have.m_41613_() : (have.m_41613_() + 1) / 2;
            carried = slot.remove(n);
            slot.m_6654_();
        } else if (ItemStack.sameItemSameTags(have, carried)) {
            if (!slot.m_5857_(carried)) return;
            int n = Math.min(button == 0 ? carried.m_41613_() : 1, slot.maxStackFor(carried) - have.m_41613_());
            if (n <= 0) return;
            have.m_41769_(n);
            carried.m_41774_(n);
            slot.m_6654_();
        } else if (slot.m_5857_(carried) && carried.m_41613_() <= slot.maxStackFor(carried)) {
            ItemStack old = have;
            slot.set(carried);
            carried = old;
        }
        if (carried.m_41619_()) carried = ItemStack.f_41583_;
    }

}
