// Stand-in for Minecraft class net.minecraft.world.item.Items: the vanilla items the mod names, each registered as it is made.
package net.minecraft.world.item;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** AIR: the empty hand's item, no block item (an empty hand asks to "Hold a block in your hand first."). */
    public static final Item f_41852_ = item("air", 64);
    /** BRICKS (builder icon) */
    public static final Item f_41995_ = item("bricks", 64);
    /** COBBLESTONE (what stone drops to a pickaxe) */
    public static final Item COBBLESTONE = block("cobblestone", Blocks.f_50652_);
    /** DIRT */
    public static final Item f_42329_ = block("dirt", Blocks.f_50493_);
    public static final Item OAK_PLANKS = block("oak_planks", Blocks.OAK_PLANKS);
    public static final Item CHEST = block("chest", Blocks.CHEST);
    /** IRON_SWORD */
    public static final Item f_42383_ = register("iron_sword", new Item(new Item.Properties().durability(250)));
    /** IRON_PICKAXE */
    public static final Item f_42385_ = register("iron_pickaxe",
            new DiggerItem(6.0F, 2, Set.of(ToolActions.PICKAXE_DIG), new Item.Properties().durability(250)));
    /** IRON_HOE */
    public static final Item f_42387_ = register("iron_hoe",
            new DiggerItem(6.0F, 2, Set.of(ToolActions.HOE_TILL), new Item.Properties().durability(250)));
    /** BOW */
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().durability(384)));
    /** COAL */
    public static final Item f_42413_ = item("coal", 64);
    /** RAW_IRON */
    public static final Item f_151050_ = item("raw_iron", 64);
    /** RAW_COPPER */
    public static final Item f_151051_ = item("raw_copper", 64);
    /** RAW_GOLD */
    public static final Item f_151053_ = item("raw_gold", 64);
    /** DIAMOND */
    public static final Item f_42415_ = item("diamond", 64);
    /** ANCIENT_DEBRIS */
    public static final Item f_42419_ = block("ancient_debris", Blocks.f_50722_);
    /** BUCKET */
    public static final Item f_42446_ = item("bucket", 16);
    /** WATER_BUCKET */
    public static final Item f_42447_ = item("water_bucket", 1);
    /** REDSTONE */
    public static final Item f_42451_ = item("redstone", 64);
    /** BONE_MEAL */
    public static final Item f_42499_ = item("bone_meal", 64);
    /** COMPASS (patrol icon) */
    public static final Item f_42522_ = item("compass", 64);
    /** LAPIS_LAZULI */
    public static final Item f_42534_ = item("lapis_lazuli", 64);
    /** EMERALD */
    public static final Item f_42616_ = item("emerald", 64);
    /** QUARTZ */
    public static final Item f_42692_ = item("quartz", 64);

    // Seeds (placing their crop), produce and fruit, by id: the mod names them only by id.
    public static final Item WHEAT_SEEDS = block("wheat_seeds", Blocks.WHEAT);
    public static final Item CARROT = block("carrot", Blocks.CARROTS);
    public static final Item POTATO = block("potato", Blocks.POTATOES);
    public static final Item BEETROOT_SEEDS = block("beetroot_seeds", Blocks.BEETROOTS);
    public static final Item MELON_SEEDS = block("melon_seeds", Blocks.MELON_STEM);
    public static final Item PUMPKIN_SEEDS = block("pumpkin_seeds", Blocks.PUMPKIN_STEM);
    public static final Item NETHER_WART = block("nether_wart", Blocks.NETHER_WART);
    public static final Item TORCHFLOWER_SEEDS = block("torchflower_seeds", Blocks.TORCHFLOWER_CROP);
    public static final Item WHEAT = item("wheat", 64);
    public static final Item BEETROOT = item("beetroot", 64);
    public static final Item MELON_SLICE = item("melon_slice", 64);
    public static final Item PUMPKIN = block("pumpkin", Blocks.PUMPKIN);

    private static Item item(String id, int stack) {
        return register(id, new Item(new Item.Properties().m_41487_(stack)));
    }

    private static Item block(String id, Block block) {
        return register(id, new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String id, Item item) {
        ForgeRegistries.ITEMS.register("minecraft:" + id, item);
        return item;
    }
}
