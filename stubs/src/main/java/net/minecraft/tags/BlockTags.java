// Stand-in for Minecraft class net.minecraft.tags.BlockTags: the block tags the mod tests, with their members.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    /**
     * Each tag's members are fixed here and only a few, two wooden doors for one, unlike
     * Minecraft, which loads whole lists from data packs.
     */
    public static final TagKey<Block> f_13095_ = TagKey.of("minecraft:wooden_doors", "minecraft:oak_door", "minecraft:spruce_door");
    public static final TagKey<Block> f_13055_ = TagKey.of("minecraft:wooden_trapdoors", "minecraft:oak_trapdoor");
    public static final TagKey<Block> f_13102_ = TagKey.of("minecraft:fence_gates", "minecraft:oak_fence_gate");

    public static final TagKey<Block> f_13061_ = TagKey.of("minecraft:base_stone_overworld",
            "minecraft:stone", "minecraft:granite", "minecraft:diorite", "minecraft:andesite", "minecraft:deepslate", "minecraft:tuff");
    public static final TagKey<Block> f_13062_ = TagKey.of("minecraft:base_stone_nether", "minecraft:netherrack", "minecraft:basalt", "minecraft:blackstone");
    /**
     * Podzol and mycelium, which Minecraft's dirt tag holds, are not members here.
     */
    public static final TagKey<Block> f_144274_ = TagKey.of("minecraft:dirt",
            "minecraft:dirt", "minecraft:grass_block", "minecraft:coarse_dirt", "minecraft:rooted_dirt");
    public static final TagKey<Block> f_13029_ = TagKey.of("minecraft:sand", "minecraft:sand", "minecraft:red_sand");

    public static final TagKey<Block> f_144262_ = TagKey.of("minecraft:coal_ores", "minecraft:coal_ore", "minecraft:deepslate_coal_ore");
    public static final TagKey<Block> f_144258_ = TagKey.of("minecraft:iron_ores", "minecraft:iron_ore", "minecraft:deepslate_iron_ore");
    public static final TagKey<Block> f_144264_ = TagKey.of("minecraft:copper_ores", "minecraft:copper_ore", "minecraft:deepslate_copper_ore");
    public static final TagKey<Block> f_13043_ = TagKey.of("minecraft:gold_ores", "minecraft:gold_ore", "minecraft:deepslate_gold_ore");
    public static final TagKey<Block> f_144260_ = TagKey.of("minecraft:redstone_ores", "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore");
    public static final TagKey<Block> f_144261_ = TagKey.of("minecraft:lapis_ores", "minecraft:lapis_ore", "minecraft:deepslate_lapis_ore");
    public static final TagKey<Block> f_144259_ = TagKey.of("minecraft:diamond_ores", "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore");
    public static final TagKey<Block> f_144263_ = TagKey.of("minecraft:emerald_ores", "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore");

    private BlockTags() {}
}
