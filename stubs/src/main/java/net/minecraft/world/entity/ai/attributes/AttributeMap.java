// Stand-in for Minecraft class net.minecraft.world.entity.ai.attributes.AttributeMap: an entity's attribute instances.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        if (supplier != null) {
            for (Map.Entry<Attribute, Double> e : supplier.getValues().entrySet())
                instances.put(e.getKey(), new AttributeInstance(e.getKey(), e.getValue()));
        }
    }

    /** The instance, or null when the entity type has no such attribute. */
    public AttributeInstance getInstance(Attribute a) { return instances.get(a); }

    /** The value, or the attribute's default when absent. */
    public double getValue(Attribute a) {
        AttributeInstance i = instances.get(a);
        return i != null ? i.getValue() : a.getDefaultValue();
    }
}
