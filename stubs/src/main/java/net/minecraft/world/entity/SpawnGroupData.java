// Stand-in for Minecraft/Forge class net.minecraft.world.entity.SpawnGroupData: a plain replacement written from the mod's calls.
package net.minecraft.world.entity;

public interface SpawnGroupData {
}
