// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal: targets the nearest entity of a class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    protected final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, boolean mustSee) {
        this(mob, targetType, 10, mustSee, false, null);
    }

    public NearestAttackableTargetGoal(Mob mob, Class<T> targetType, int randomInterval, boolean mustSee,
                                       boolean mustReach, Predicate<LivingEntity> selector) {
        // mustReach is dropped here; Minecraft passes it on to TargetGoal.
        super(mob, mustSee);
        this.targetType = targetType;
        this.randomInterval = randomInterval;
        this.selector = selector;
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        findTarget();
        return targetMob != null;
    }

    protected void findTarget() {
        double r = getFollowDistance();
        // The box grows by r vertically too; Minecraft grows it only 4 blocks up and down.
        List<T> found = mob.m_9236_().m_6443_(targetType, mob.m_20191_().m_82400_(r),
                e -> canAttack(e) && (selector == null || selector.test(e)));
        T best = null;
        double bestD = r * r;
        for (T e : found) {
            double d = mob.m_20280_(e);
            if (d <= bestD) {
                bestD = d;
                best = e;
            }
        }
        targetMob = best;
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(targetMob);
    }
}
