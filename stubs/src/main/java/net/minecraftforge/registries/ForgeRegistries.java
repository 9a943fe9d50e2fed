// Stand-in for Forge class net.minecraftforge.registries.ForgeRegistries: the game's registries.
package net.minecraftforge.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

/**
 * Only these four registries exist in this stub, whereas Forge's class holds many more, such as
 * fluids and sound events.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS =
            new ForgeRegistry<>("block", "net.minecraft.world.level.block.Blocks");
    public static final IForgeRegistry<Item> ITEMS =
            new ForgeRegistry<>("item", "net.minecraft.world.item.Items");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES =
            new ForgeRegistry<>("entity_type", "net.minecraft.world.entity.EntityType");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES =
            new ForgeRegistry<>("menu", "net.minecraft.world.inventory.MenuType");
}
