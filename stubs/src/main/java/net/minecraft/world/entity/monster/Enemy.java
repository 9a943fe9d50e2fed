// Stand-in for Minecraft/Forge class net.minecraft.world.entity.monster.Enemy: a plain replacement written from the mod's calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
