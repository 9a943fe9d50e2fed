// Stand-in for Minecraft class net.minecraft.world.effect.MobEffectInstance: an effect with duration and strength.
package net.minecraft.world.effect;

/**
 * Only stores duration and amplifier; nothing counts the duration down as Minecraft's ticking
 * does.
 */
public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public MobEffectInstance(MobEffect effect, int duration) {
        this(effect, duration, 0);
    }

    public MobEffect m_19544_() { return effect; }

}
