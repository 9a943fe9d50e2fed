// Stand-in for Minecraft interface net.minecraft.world.inventory.MenuConstructor: builds a menu for a window id and player.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface MenuConstructor {
    /** createMenu. */
    AbstractContainerMenu m_7208_(int id, Inventory inv, Player player);
}
