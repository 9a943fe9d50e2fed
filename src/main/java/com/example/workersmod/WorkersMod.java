package com.example.workersmod;

import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.registry.ModEntities;
import com.example.workersmod.registry.ModItems;
import com.example.workersmod.registry.ModMenus;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/** Punto de entrada: registra entidades, objetos, menús y el canal. */
@Mod("workersmod")
public class WorkersMod {
    public WorkersMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.ENTITIES.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModMenus.MENUS.register(modBus);
        // Runs on both sides during loading, so both derive the same packet indices.
        ModNetwork.register();
    }
}
