// Stand-in for Minecraft class net.minecraft.world.level.block.Blocks: the block kinds the mod and the runs use.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    public static final Block f_50016_ = reg(new Block("minecraft:air").air());
    /**
     * Water and lava are plain blocks carrying a fluid state in this stub, unlike Minecraft, where
     * both are LiquidBlock instances.
     */
    public static final Block f_49990_ = reg(new Block("minecraft:water").noCollision().replaceable().hardness(100)
            .fluid(Fluids.f_76193_.source()).item("minecraft:air").drops(null));
    public static final Block LAVA = reg(new Block("minecraft:lava").noCollision().replaceable().hardness(100)
            .fluid(Fluids.f_76195_.source()).item("minecraft:air").drops(null));

    public static final Block STONE = reg(new Block("minecraft:stone").hardness(1.5F).requiresTool().drops("minecraft:cobblestone"));
    public static final Block f_50652_ = reg(new Block("minecraft:cobblestone").hardness(2.0F).requiresTool());
    public static final Block f_152551_ = reg(new Block("minecraft:tuff").hardness(1.5F).requiresTool());
    public static final Block f_50493_ = reg(new Block("minecraft:dirt").hardness(0.5F));
    public static final Block f_50440_ = reg(new Block("minecraft:grass_block").hardness(0.6F).drops("minecraft:dirt"));
    public static final Block f_152481_ = reg(new Block("minecraft:rooted_dirt").hardness(0.5F));
    public static final Block f_49994_ = reg(new Block("minecraft:gravel").hardness(0.6F));
    public static final Block f_50135_ = reg(new Block("minecraft:soul_sand").hardness(0.5F));
    public static final Block f_50093_ = reg(new FarmBlock("minecraft:farmland"));
    public static final Block OAK_PLANKS = reg(new Block("minecraft:oak_planks").hardness(2.0F));

    public static final Block COAL_ORE = reg(new Block("minecraft:coal_ore").hardness(3.0F).requiresTool().drops("minecraft:coal"));
    public static final Block IRON_ORE = reg(new Block("minecraft:iron_ore").hardness(3.0F).requiresTool().drops("minecraft:raw_iron"));
    public static final Block f_49998_ = reg(new Block("minecraft:nether_gold_ore").hardness(3.0F).requiresTool().drops("minecraft:gold_nugget"));
    public static final Block f_50331_ = reg(new Block("minecraft:nether_quartz_ore").hardness(3.0F).requiresTool().drops("minecraft:quartz"));
    public static final Block f_50722_ = reg(new Block("minecraft:ancient_debris").hardness(30.0F).requiresTool());

    public static final ChestBlock CHEST = reg(new ChestBlock("minecraft:chest"));
    public static final DoorBlock OAK_DOOR = reg(new DoorBlock("minecraft:oak_door"));
    public static final BedBlock RED_BED = reg(new BedBlock("minecraft:red_bed"));

    public static final CropBlock WHEAT = reg(new CropBlock("minecraft:wheat", BlockStateProperties.AGE_7, "minecraft:wheat_seeds", "minecraft:wheat"));
    public static final CropBlock CARROTS = reg(new CropBlock("minecraft:carrots", BlockStateProperties.AGE_7, "minecraft:carrot", "minecraft:carrot"));
    public static final CropBlock POTATOES = reg(new CropBlock("minecraft:potatoes", BlockStateProperties.AGE_7, "minecraft:potato", "minecraft:potato"));
    public static final CropBlock BEETROOTS = reg(new CropBlock("minecraft:beetroots", BlockStateProperties.AGE_3, "minecraft:beetroot_seeds", "minecraft:beetroot"));
    public static final CropBlock TORCHFLOWER_CROP = reg(new CropBlock("minecraft:torchflower_crop", BlockStateProperties.AGE_3, "minecraft:torchflower_seeds", "minecraft:torchflower_seeds"));
    public static final NetherWartBlock NETHER_WART = reg(new NetherWartBlock("minecraft:nether_wart"));

    public static final StemGrownBlock MELON = reg(new StemGrownBlock("minecraft:melon", () -> Blocks.ATTACHED_MELON_STEM));
    public static final StemGrownBlock PUMPKIN = reg(new StemGrownBlock("minecraft:pumpkin", () -> Blocks.ATTACHED_PUMPKIN_STEM));
    public static final StemBlock MELON_STEM = reg(new StemBlock("minecraft:melon_stem", () -> Blocks.MELON, "minecraft:melon_seeds"));
    public static final StemBlock PUMPKIN_STEM = reg(new StemBlock("minecraft:pumpkin_stem", () -> Blocks.PUMPKIN, "minecraft:pumpkin_seeds"));
    /**
     * The attached stems are plain blocks with only a facing in this stub, unlike Minecraft, where
     * they are AttachedStemBlock instances.
     */
    public static final Block ATTACHED_MELON_STEM = reg(new Block("minecraft:attached_melon_stem", BlockStateProperties.f_61374_)
            .hardness(0).noCollision().item("minecraft:melon_seeds").drops(null));
    public static final Block ATTACHED_PUMPKIN_STEM = reg(new Block("minecraft:attached_pumpkin_stem", BlockStateProperties.f_61374_)
            .hardness(0).noCollision().item("minecraft:pumpkin_seeds").drops(null));

    static {
        MELON.drops("minecraft:melon_slice");
    }

    private Blocks() {}

    private static <B extends Block> B reg(B block) {
        ForgeRegistries.BLOCKS.register(block.id(), block);
        return block;
    }
}
