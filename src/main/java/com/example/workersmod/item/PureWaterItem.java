package com.example.workersmod.item;

import net.minecraft.world.item.Item;

/**
 * Pure Water: the worker drinks it from his water slot (WorkerEntity.tryDrink); callers only
 * test which item it is.
 */
public class PureWaterItem extends Item {
    public PureWaterItem(Item.Properties properties) {
        super(properties);
    }
}
