// Stand-in for Minecraft class net.minecraft.world.inventory.Slot: one slot of a menu, viewing one slot of a Container.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** Index of this slot in its menu. */
    public int index;
    /** x and y on the screen. */
    public final int f_40220_, f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem. */
    public ItemStack m_7993_() { return container.m_8020_(slot); }

    /** hasItem. */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    /** mayPlace. */
    public boolean m_5857_(ItemStack stack) { return true; }

    /** getMaxStackSize. */
    public int m_6641_() { return container.m_6893_(); }

    /** The most of this stack the slot holds. */
    public int maxStackFor(ItemStack stack) { return Math.min(m_6641_(), stack.m_41741_()); }

    public void set(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    /** setByPlayer. */
    public void m_269060_(ItemStack stack) { set(stack); }

    /** setChanged. */
    public void m_6654_() { container.m_6596_(); }

    /** Takes up to n items out. */
    public ItemStack remove(int n) { return container.m_7407_(slot, n); }
}
