/*
 * Declares the mod's items in a deferred register under the "workersmod" namespace, so each item
 * is built only during the item registry event. The worker spawn egg refers to the entity handle
 * in ModEntities, and the other three items use the mod's own item classes.
 */
package com.example.workersmod.registry;

import com.example.workersmod.item.MarkerItem;
import com.example.workersmod.item.PureWaterItem;
import com.example.workersmod.item.StandMarkerItem;

import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "workersmod");

    /**
     * The RegistryObject itself is passed rather than its value, because ForgeSpawnEggItem
     * resolves the entity type lazily. Calling get() here would fail if entity types are not yet
     * registered. The two hex ints are the egg's colours.
     */
    public static final RegistryObject<Item> WORKER_SPAWN_EGG =
            ITEMS.register("worker_spawn_egg",
                    () -> new ForgeSpawnEggItem(ModEntities.WORKER, 0x8B5A2B, 0x2E8B57, new Item.Properties()));

    /**
     * Both marker items pass 1 to the properties call, while pure water passes 16.
     */
    public static final RegistryObject<Item> WORKER_MARKER =
            ITEMS.register("worker_marker", () -> new MarkerItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> STAND_MARKER =
            ITEMS.register("stand_marker", () -> new StandMarkerItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> PURE_WATER =
            ITEMS.register("pure_water", () -> new PureWaterItem(new Item.Properties().m_41487_(16)));
}
