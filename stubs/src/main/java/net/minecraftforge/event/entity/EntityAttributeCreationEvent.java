// Stand-in for Forge class net.minecraftforge.event.entity.EntityAttributeCreationEvent: mod-bus event where mods give their entity types default attributes.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.eventbus.api.Event;

public class EntityAttributeCreationEvent extends Event {
    /** Stores the attributes as the type's defaults. */
    public void put(EntityType<? extends LivingEntity> type, AttributeSupplier attributes) {
        DefaultAttributes.put(type, attributes);
    }
}
