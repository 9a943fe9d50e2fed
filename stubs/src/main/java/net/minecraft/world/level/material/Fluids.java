// Stand-in for Minecraft class net.minecraft.world.level.material.Fluids: the fluid kinds.
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid f_76191_ = new Fluid("minecraft:empty");
    public static final Fluid f_76193_ = new Fluid("minecraft:water");
    public static final Fluid f_76195_ = new Fluid("minecraft:lava");

    private Fluids() {}
}
