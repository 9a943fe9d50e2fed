// Stand-in for Minecraft class net.minecraft.world.entity.ai.attributes.Attributes: the attribute constants the mod names.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    /** Max health. */
    public static final Attribute f_22276_ = new Attribute("generic.max_health", 20.0D, 1.0D, 1024.0D);
    /** Follow range (blocks a mob looks for targets in). */
    public static final Attribute f_22277_ = new Attribute("generic.follow_range", 32.0D, 0.0D, 2048.0D);
    /** Movement speed (blocks per tick at speed modifier 1). */
    public static final Attribute f_22279_ = new Attribute("generic.movement_speed", 0.7D, 0.0D, 1024.0D);
    /** Attack damage. */
    public static final Attribute f_22281_ = new Attribute("generic.attack_damage", 2.0D, 0.0D, 2048.0D);
}
