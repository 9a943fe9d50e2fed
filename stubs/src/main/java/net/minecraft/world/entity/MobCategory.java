// Stand-in for Minecraft class net.minecraft.world.entity.MobCategory: spawn category of an entity type.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER, CREATURE, MISC
}
