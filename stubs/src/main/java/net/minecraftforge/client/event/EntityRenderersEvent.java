// Stand-in for Forge class net.minecraftforge.client.event.EntityRenderersEvent: renderer set-up events of the mod bus.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

public class EntityRenderersEvent extends Event {

    /** Collects a renderer factory per entity type. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new LinkedHashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }

        /** What was registered, for the runner. */
        public Map<EntityType<?>, EntityRendererProvider<?>> providers() {
            return Collections.unmodifiableMap(providers);
        }
    }
}
