// Stand-in for Minecraft class net.minecraft.world.item.CreativeModeTabs: the keys of the vanilla creative tabs.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class CreativeModeTabs {
    /** SPAWN_EGGS */
    public static final ResourceKey<CreativeModeTab> f_256731_ = ResourceKey.create("minecraft:creative_mode_tab", "minecraft:spawn_eggs");
    /** FOOD_AND_DRINKS */
    public static final ResourceKey<CreativeModeTab> f_256839_ = ResourceKey.create("minecraft:creative_mode_tab", "minecraft:food_and_drinks");
}
