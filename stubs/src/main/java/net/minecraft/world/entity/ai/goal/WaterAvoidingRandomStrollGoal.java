// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal: now and then walk to a nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.PathfinderMob;

public class WaterAvoidingRandomStrollGoal extends Goal {
    /** Mean ticks of selection between strolls. */
    private static final int INTERVAL = 120;
    /** Horizontal reach of a stroll, blocks. */
    private static final double RANGE = 10.0D;
    protected final PathfinderMob mob;
    protected final double speedModifier;
    private double wantedX, wantedY, wantedZ;

    public WaterAvoidingRandomStrollGoal(PathfinderMob mob, double speedModifier) {
        this.mob = mob;
        this.speedModifier = speedModifier;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188503_(INTERVAL) != 0) return false;
        wantedX = mob.m_20185_() + (mob.m_217043_().m_188500_() * 2.0D - 1.0D) * RANGE;
        wantedY = mob.m_20186_();
        wantedZ = mob.m_20189_() + (mob.m_217043_().m_188500_() * 2.0D - 1.0D) * RANGE;
        // Only a spot with ground under it: a stroll never walks off the edge of the world.
        return !mob.m_9236_().m_8055_(net.minecraft.core.BlockPos.m_274561_(wantedX, wantedY - 1, wantedZ)).m_60795_();
    }

    @Override
    public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier);
    }

    @Override
    public void m_8041_() {
        mob.m_21573_().m_26573_();
    }
}
