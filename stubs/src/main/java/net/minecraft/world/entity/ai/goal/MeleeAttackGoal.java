// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.MeleeAttackGoal: walk to the mob's target and hit it.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;

/**
 * Chases and hits the target with a fixed reach and a fixed ten-tick path timer, and never sets
 * the aggressive flag that Minecraft's goal turns on at start and off at stop.
 */
public class MeleeAttackGoal extends Goal {
    /** Squared reach of a hit (2 blocks). */
    private static final double REACH_SQR = 4.0D;
    private static final int ATTACK_INTERVAL = 20;
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speedModifier, boolean followingTargetEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity t = mob.m_5448_();
        return t != null && t.m_6084_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity t = mob.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        return followingTargetEvenIfNotSeen || !mob.m_21573_().m_26571_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }

    @Override
    public boolean m_183429_() { return true; }

    @Override
    public void m_8037_() {
        LivingEntity t = mob.m_5448_();
        if (t == null) return;
        mob.m_21563_().m_24960_(t, 30.0F, 30.0F);
        double d = mob.m_20280_(t);
        if (--ticksUntilNextPathRecalculation <= 0) {
            ticksUntilNextPathRecalculation = 10;
            if (d > REACH_SQR) mob.m_21573_().m_5624_(t, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        if (d <= REACH_SQR && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = ATTACK_INTERVAL;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(t);
        }
    }
}
