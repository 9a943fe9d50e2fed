/*
 * Cycles a guard through patrol points one call at a time. It waits out a pause, checks arrival at
 * the current point, skips the point after too long without arriving, and otherwise keeps
 * requesting a path; advancePatrol on the worker moves on to the next point.
 */
package com.example.workersmod.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Walks a guard around its patrol points, pausing at each one. Stands down
 * while the guard has a target, is resting, rides a horse, needs a chest or is
 * in another navigation mode.
 */
public class PatrolGoal extends Goal {
    private final WorkerEntity worker;
    /**
     * Calls left to pause at a reached point; nothing else happens while it is above 0.
     */
    private int wait;
    /**
     * Calls spent heading for the current point; past 600 the point is skipped.
     */
    private int stuck;
    /**
     * Countdown to the next path request. It is 0 after start, so the first call requests one.
     */
    private int repath;

    public PatrolGoal(WorkerEntity worker) {
        this.worker = worker;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    private boolean active() {
        return worker.getRole() == WorkerRole.GUARD
                && worker.isPatrolling() && worker.patrolPoint() != null
                && worker.canGuard() && worker.m_5448_() == null
                && worker.getNavMode() == NavMode.FREE
                && !worker.m_5803_()
                && !worker.needsChest()
                && !(worker.m_20202_() instanceof net.minecraft.world.entity.animal.horse.AbstractHorse);
    }

    @Override public boolean m_8036_() { return active(); }
    @Override public boolean m_8045_() { return active(); }

    @Override
    public void m_8056_() {
        this.wait = 0;
        this.stuck = 0;
        this.repath = 0;
    }

    @Override
    public void m_8041_() {
        worker.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        if (wait > 0) {
            wait--;
            return;
        }
        BlockPos p = worker.patrolPoint();
        if (p == null) {
            return;
        }
        double dx = worker.m_20185_() - (p.m_123341_() + 0.5);
        double dz = worker.m_20189_() - (p.m_123343_() + 0.5);
        // Arrival needs a horizontal distance under 2 blocks from the point's centre and a height
        // difference under 3. For example, 1.5 off in x and 1 in z gives 3.25, which counts as
        // arrived.
        if (dx * dx + dz * dz < 4.0 && Math.abs(worker.m_20186_() - p.m_123342_()) < 3.0) {
            worker.advancePatrol();
            worker.m_21573_().m_26573_();
            // Pauses 40 calls before heading for the next point.
            wait = 40;
            stuck = 0;
            repath = 0;
            return;
        }
        // A skipped point sets no pause, so the guard heads straight on.
        if (++stuck > 600) {
            worker.advancePatrol();
            stuck = 0;
            repath = 0;
            return;
        }
        if (--repath <= 0) {
            repath = 20;
            worker.m_21573_().m_26519_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, 1.0);
        }
    }
}
