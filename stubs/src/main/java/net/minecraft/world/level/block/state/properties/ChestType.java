// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.ChestType: single chest or which half of a double one.
package net.minecraft.world.level.block.state.properties;

public enum ChestType {
    SINGLE, LEFT, RIGHT;
}
