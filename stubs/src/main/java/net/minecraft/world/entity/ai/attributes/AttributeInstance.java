// Stand-in for Minecraft class net.minecraft.world.entity.ai.attributes.AttributeInstance: one attribute's base value on an entity.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** setBaseValue */
    public void m_22100_(double value) { this.baseValue = value; }

    /** The value: the base, in the attribute's range (no modifiers in the stand-in). */
    public double getValue() { return attribute.sanitize(baseValue); }
}
