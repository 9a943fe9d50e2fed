// Stand-in for Forge class net.minecraftforge.common.PlantType: the soil kind a plant needs.
package net.minecraftforge.common;

public enum PlantType {
    CROP
}
