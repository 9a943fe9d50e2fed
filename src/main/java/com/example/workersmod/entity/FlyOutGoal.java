package com.example.workersmod.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/**
 * While the worker is stuck, flies it to its current destination and lands it
 * once it is close.
 */
public class FlyOutGoal extends Goal {

    private final WorkerEntity worker;
    private int ticks;

    public FlyOutGoal(WorkerEntity worker) {
        this.worker = worker;
        // Claims movement, looking and jumping while flying out.
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    private Vec3 target() {
        // Slightly above the bottom center of the destination block.
        BlockPos d = worker.currentDestination();
        // Null when there is no destination; callers must check for it.
        return d == null ? null : Vec3.m_82539_(d).m_82520_(0, 0.05, 0);
    }

    @Override
    public boolean m_8036_() {
        return worker.isStuck() && !worker.m_5803_() && worker.currentDestination() != null;
    }

    @Override
    public boolean m_8045_() {
        Vec3 target = target();
        // Ends after 600 ticks, within 2 blocks of the target, or when the destination disappears.
        return target != null
                && ticks < 600
                && worker.m_20182_().m_82557_(target) > 2.0 * 2.0
                && !worker.m_5803_();
    }

    @Override
    public void m_8056_() {
        ticks = 0;
        worker.flyingOut = true;
    }

    @Override
    public void m_8041_() {
        // Always lands and clears the stuck flag, including when the 600-tick limit ended the
        // goal.
        worker.flyingOut = false;
        FlightHelper.land(worker);
        worker.resetStuck();
    }

    @Override
    public void m_8037_() {
        Vec3 target = target();
        if (target == null) return;
        ticks++;
        FlightHelper.flyTo(worker, target, 0.35);
        // Looks one block above the target point.
        worker.m_21563_().m_24946_(target.f_82479_, target.f_82480_ + 1, target.f_82481_);
    }
}
