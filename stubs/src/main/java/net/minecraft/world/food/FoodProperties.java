// Stand-in for Minecraft class net.minecraft.world.food.FoodProperties: how much an edible item feeds, and its effects.
package net.minecraft.world.food;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.effect.MobEffectInstance;

public class FoodProperties {
    private final int nutrition;
    private final float saturation;
    private final List<Pair<MobEffectInstance, Float>> effects;

    /** effects: each with the chance (0..1) that eating applies it. */
    public FoodProperties(int nutrition, float saturation, List<Pair<MobEffectInstance, Float>> effects) {
        this.nutrition = nutrition;
        this.saturation = saturation;
        this.effects = List.copyOf(effects);
    }

    /** getNutrition. */
    public int m_38744_() { return nutrition; }

    /** getEffects. */
    public List<Pair<MobEffectInstance, Float>> m_38749_() { return effects; }
}
