// Stand-in for Minecraft class net.minecraft.tags.FluidTags: the water and lava fluid tags.
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.of("minecraft:water", "minecraft:water", "minecraft:flowing_water");
    public static final TagKey<Fluid> f_13132_ = TagKey.of("minecraft:lava", "minecraft:lava", "minecraft:flowing_lava");

    private FluidTags() {}
}
