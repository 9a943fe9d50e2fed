/*
 * Registers the worker's attribute set and adds two mod items to creative tabs, all on the mod
 * event bus.
 */
package com.example.workersmod;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.registry.ModEntities;
import com.example.workersmod.registry.ModItems;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Eventos del bus de mods: atributos y pestañas del modo creativo. */
@Mod.EventBusSubscriber(modid = "workersmod", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModEvents {

    @SubscribeEvent
    public static void onAttributes(EntityAttributeCreationEvent event) {
        // Builds createAttributes with m_22265_ and binds the result to ModEntities.WORKER.
        event.put(ModEntities.WORKER.get(), WorkerEntity.createAttributes().m_22265_());
    }

    @SubscribeEvent
    public static void onCreativeTab(BuildCreativeModeTabContentsEvent event) {
        // The spawn egg goes into the f_256731_ tab and PURE_WATER into f_256839_; no other tab
        // receives anything.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(ModItems.WORKER_SPAWN_EGG);
        }
        if (event.getTabKey() == CreativeModeTabs.f_256839_) {
            event.accept(ModItems.PURE_WATER);
        }
    }
}
