// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.SlabType: where a slab sits.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE;
}
