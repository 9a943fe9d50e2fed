// Stand-in for Minecraft class net.minecraft.world.damagesource.DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/**
 * Each call builds a new source named by a plain string, where Minecraft looks damage types up in
 * a registry.
 */
public class DamageSources {
    public DamageSource m_269333_(LivingEntity attacker) {
        return new DamageSource("mob", attacker, attacker);
    }

    public DamageSource arrow(Entity arrow, @Nullable Entity owner) {
        return new DamageSource("arrow", arrow, owner);
    }

    public DamageSource fall() {
        return new DamageSource("fall", null, null);
    }

}
