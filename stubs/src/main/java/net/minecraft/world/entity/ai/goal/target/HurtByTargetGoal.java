// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal: targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

public class HurtByTargetGoal extends TargetGoal {
    private final Class<?>[] toIgnoreDamage;
    private int timestamp = -1;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
    }

    @Override
    public boolean m_8036_() {
        LivingEntity attacker = mob.m_21188_();
        // Unlike Minecraft, no targeting-conditions check is run on the attacker here.
        if (attacker == null || mob.m_21213_() == timestamp || !attacker.m_6084_()) return false;
        for (Class<?> c : toIgnoreDamage) if (c.isInstance(attacker)) return false;
        return attacker != mob;
    }

    @Override
    public void m_8056_() {
        targetMob = mob.m_21188_();
        timestamp = mob.m_21213_();
        mob.m_6710_(targetMob);
    }
}
