// Stand-in for Minecraft class net.minecraft.world.entity.monster.RangedAttackMob: a mob that shoots its target.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.LivingEntity;

public interface RangedAttackMob {
    void m_6504_(LivingEntity target, float power);
}
