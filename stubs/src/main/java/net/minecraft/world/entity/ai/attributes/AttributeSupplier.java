// Stand-in for Minecraft class net.minecraft.world.entity.ai.attributes.AttributeSupplier: the base attribute values of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    public AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public Map<Attribute, Double> getValues() { return values; }

    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        public Builder() {}

        /** add(attribute, base value) */
        public Builder m_22268_(Attribute attribute, double value) {
            // Adding after m_22265_ is allowed here, unlike Minecraft, whose builder throws once
            // built.
            values.put(attribute, value);
            return this;
        }

        /** build */
        public AttributeSupplier m_22265_() { return new AttributeSupplier(values); }
    }
}
