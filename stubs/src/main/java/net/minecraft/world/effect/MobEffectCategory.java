// Stand-in for Minecraft class net.minecraft.world.effect.MobEffectCategory: whether an effect helps or harms.
package net.minecraft.world.effect;

public enum MobEffectCategory {
    BENEFICIAL, HARMFUL, NEUTRAL
}
