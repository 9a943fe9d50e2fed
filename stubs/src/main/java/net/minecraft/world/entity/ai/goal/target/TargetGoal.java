// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.target.TargetGoal: base of goals that pick the mob's target.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;

public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    protected LivingEntity targetMob;

    public TargetGoal(Mob mob, boolean mustSee) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    /** The mob's FOLLOW_RANGE, 16 when it has none. */
    protected double getFollowDistance() {
        AttributeInstance a = mob.m_21051_(Attributes.f_22277_);
        return a != null ? a.getValue() : 16.0D;
    }

    /** A target may be chosen when it is another living entity, alive, and seen if required. */
    protected boolean canAttack(LivingEntity e) {
        return e != null && e != mob && e.m_6084_() && (!mustSee || mob.m_142582_(e));
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) t = targetMob;
        if (t == null || !t.m_6084_()) return false;
        double r = getFollowDistance();
        if (mob.m_20280_(t) > r * r) return false;
        mob.m_6710_(t);
        return true;
    }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }
}
