// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.DoubleBlockHalf: which half of a two-block-tall block.
package net.minecraft.world.level.block.state.properties;

public enum DoubleBlockHalf {
    UPPER, LOWER;
}
