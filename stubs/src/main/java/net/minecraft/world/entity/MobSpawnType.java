// Stand-in for Minecraft class net.minecraft.world.entity.MobSpawnType: why a mob was spawned.
package net.minecraft.world.entity;

public enum MobSpawnType {
    NATURAL, SPAWN_EGG, COMMAND
}
