// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.BedPart: which half of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart {
    HEAD, FOOT;
}
