/*
 * Registers client-only pieces on the mod event bus: renderers for the worker and the stand marker
 * entities, the command key mapping, and the screens opened for the equipment and miner-tools menu
 * types. Each handler responds to one Forge registration or setup event.
 */
package com.example.workersmod.client;

import com.example.workersmod.registry.ModEntities;
import com.example.workersmod.registry.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = "workersmod", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientSetup {

    @SubscribeEvent
    public static void onRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(ModEntities.WORKER.get(), WorkerRenderer::new);
        // The stand marker is drawn as a thrown item, not with a custom model.
        event.registerEntityRenderer(ModEntities.STAND_MARKER.get(), ThrownItemRenderer::new);
    }

    @SubscribeEvent
    public static void onKeys(RegisterKeyMappingsEvent event) {
        event.register(KeyBindings.COMMAND_KEY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Defers the screen bindings to the main thread instead of running them on the parallel
        // setup thread.
        event.enqueueWork(() -> {
            // Worker equipment screen.
            MenuScreens.m_96206_(ModMenus.EQUIPMENT.get(),
                    (menu, inv, title) ->
                            new WorkerEquipmentScreen(menu, inv, title));
            // Miner tools screen.
            MenuScreens.m_96206_(ModMenus.MINER_TOOLS.get(),
                    (menu, inv, title) ->
                            new MinerToolsScreen(menu, inv, title));
        });
    }
}
