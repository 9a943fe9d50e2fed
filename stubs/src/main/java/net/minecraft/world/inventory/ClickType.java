// Stand-in for Minecraft enum net.minecraft.world.inventory.ClickType: the kind of click on a menu slot.
package net.minecraft.world.inventory;

public enum ClickType {
    PICKUP, QUICK_MOVE
}
