// Stand-in for Minecraft class net.minecraft.world.item.DiggerItem: a mining tool (pickaxe, axe, shovel, hoe) of some tier.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

/**
 * Decides what a tool mines and drops by matching words in the block id, where the game checks a
 * block tag and compares Tier objects through Forge's tier sorting; toolFor and tierNeeded have no
 * counterpart in the game's class.
 */
public class DiggerItem extends Item {
    private final float speed;
    private final int tier;
    private final Set<ToolAction> actions;

    /** tier: 0 wood/gold, 1 stone, 2 iron, 3 diamond, 4 netherite. */
    public DiggerItem(float speed, int tier, Set<ToolAction> actions, Properties props) {
        super(props);
        this.speed = speed;
        this.tier = tier;
        this.actions = Set.copyOf(actions);
    }

    @Override public boolean canPerformAction(net.minecraft.world.item.ItemStack stack, ToolAction action) {
        return actions.contains(action);
    }

    @Override public float getDestroySpeed(ItemStack stack, BlockState state) {
        return mineable(state) ? speed : 1.0F;
    }

    @Override public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) {
        return mineable(state) && tier >= tierNeeded(state);
    }

    /** Which tool a block wants, judged from its id. */
    public static ToolAction toolFor(BlockState state) {
        String id = path(state);
        if (has(id, "ore", "stone", "deepslate", "cobble", "brick", "granite", "diorite", "andesite", "obsidian",
                "netherrack", "basalt", "tuff", "calcite", "debris", "terracotta", "concrete", "quartz", "furnace",
                "iron_block", "gold_block", "diamond_block", "emerald_block", "copper", "amethyst", "prismarine",
                "anvil", "cauldron", "hopper", "rail", "iron_door", "iron_trapdoor", "iron_bars", "lantern")
                && !id.contains("powder")) return ToolActions.PICKAXE_DIG;
        if (has(id, "log", "wood", "plank", "stem", "hyphae", "fence", "door", "chest", "barrel", "crafting_table",
                "bookshelf", "ladder", "sign", "pumpkin", "melon", "mushroom_block", "bamboo", "campfire",
                "note_block", "jukebox", "loom", "composter", "lectern", "bed")) return ToolActions.AXE_DIG;
        if (has(id, "dirt", "grass_block", "sand", "gravel", "clay", "farmland", "path", "soul_soil", "snow", "mud",
                "podzol", "mycelium", "powder")) return ToolActions.SHOVEL_DIG;
        if (has(id, "leaves", "hay_block", "sponge", "sculk", "wart_block", "moss", "target", "dried_kelp"))
            return ToolActions.HOE_TILL;
        return null;
    }

    /** The pickaxe tier a block needs for its drops. */
    public static int tierNeeded(BlockState state) {
        String id = path(state);
        if (has(id, "obsidian", "ancient_debris", "netherite_block", "respawn_anchor")) return 3;
        if (id.contains("nether_gold_ore")) return 0;
        if (has(id, "diamond_ore", "diamond_block", "gold_ore", "gold_block", "raw_gold", "emerald", "redstone_ore"))
            return 2;
        if (has(id, "iron_ore", "iron_block", "raw_iron", "copper_ore", "raw_copper", "lapis")) return 1;
        return 0;
    }

    private boolean mineable(BlockState state) {
        ToolAction want = toolFor(state);
        return want != null && actions.contains(want);
    }

    private static String path(BlockState state) {
        String id = state.m_60734_().id();
        return id.substring(id.indexOf(':') + 1);
    }

    private static boolean has(String id, String... parts) {
        for (String p : parts) if (id.contains(p)) return true;
        return false;
    }
}
