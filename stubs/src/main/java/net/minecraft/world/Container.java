// Stand-in for Minecraft interface net.minecraft.world.Container: a fixed number of item slots.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize. */
    int m_6643_();

    /** isEmpty. */
    boolean m_7983_();

    /** getItem. */
    ItemStack m_8020_(int slot);

    /** removeItem: splits up to amount off the slot. */
    ItemStack m_7407_(int slot, int amount);

    /** removeItemNoUpdate: empties the slot and returns what it held. */
    ItemStack m_8016_(int slot);

    /** setItem. */
    void m_6836_(int slot, ItemStack stack);

    /** getMaxStackSize: the most one slot holds. */
    default int m_6893_() { return 64; }

    /** setChanged. */
    void m_6596_();

    /** stillValid. */
    boolean m_6542_(Player player);

    /** clearContent. */
    void m_6211_();

    /** countItem: how many of the item all slots hold. */
    default int m_18947_(net.minecraft.world.item.Item item) {
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) if (m_8020_(i).m_150930_(item)) n += m_8020_(i).m_41613_();
        return n;
    }
}
