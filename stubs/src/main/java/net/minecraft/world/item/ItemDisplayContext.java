// Stand-in for Minecraft enum net.minecraft.world.item.ItemDisplayContext: where an item is being drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    FIXED,
    GROUND
}
