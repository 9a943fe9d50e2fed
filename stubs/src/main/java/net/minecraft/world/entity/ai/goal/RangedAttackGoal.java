// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.RangedAttackGoal: shoot the mob's target when in range.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.RangedAttackMob;

public class RangedAttackGoal extends Goal {
    private final Mob mob;
    private final RangedAttackMob rangedAttackMob;
    private final double speedModifier;
    private final int attackInterval;
    private final float attackRadius;
    private LivingEntity target;
    private int attackTime = -1;
    private int seeTime;

    public RangedAttackGoal(RangedAttackMob rangedAttackMob, double speedModifier, int attackInterval, float attackRadius) {
        this.rangedAttackMob = rangedAttackMob;
        // A RangedAttackMob that is not a Mob fails here with ClassCastException, where Minecraft
        // throws IllegalArgumentException for a shooter that is not a living entity.
        this.mob = (Mob) rangedAttackMob;
        this.speedModifier = speedModifier;
        this.attackInterval = attackInterval;
        this.attackRadius = attackRadius;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        target = t;
        return true;
    }

    @Override
    public boolean m_8045_() {
        return m_8036_() || (target != null && target.m_6084_() && !mob.m_21573_().m_26571_());
    }

    @Override
    public void m_8041_() {
        target = null;
        seeTime = 0;
        attackTime = -1;
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        if (target == null) return;
        double d = mob.m_20280_(target);
        boolean see = mob.m_142582_(target);
        seeTime = see ? seeTime + 1 : 0;
        if (d <= (double) (attackRadius * attackRadius) && seeTime >= 5) mob.m_21573_().m_26573_();
        else mob.m_21573_().m_5624_(target, speedModifier);
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (--attackTime == 0) {
            if (!see) return;
            float power = (float) Math.max(0.1D, Math.min(1.0D, Math.sqrt(d) / attackRadius));
            rangedAttackMob.m_6504_(target, power);
            attackTime = attackInterval;
        } else if (attackTime < 0) {
            attackTime = attackInterval;
        }
    }
}
