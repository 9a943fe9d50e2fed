/*
 * Runs for a parking guard with no attack target, requesting a path periodically until the guard
 * is close enough or a call limit runs out, and calls finishParking on either outcome.
 */
package com.example.workersmod.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Walks a guard to its park position, then finishes parking. Gives up and
 * finishes anyway if the spot isn't reached after a while.
 */
public class ParkHorseGoal extends Goal {
    private final WorkerEntity worker;
    /**
     * Calls since start; past 800 the parking finishes wherever the guard stands.
     */
    private int stuck;
    /**
     * Counts down to the next path request; it is 0 on start, so the first call requests one.
     */
    private int repath;

    public ParkHorseGoal(WorkerEntity worker) {
        this.worker = worker;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    private boolean active() {
        return worker.getRole() == WorkerRole.GUARD
                && worker.isParking() && worker.getParkPos() != null
                && worker.m_5448_() == null && !worker.m_5803_();
    }

    @Override public boolean m_8036_() { return active(); }
    @Override public boolean m_8045_() { return active(); }

    @Override
    public void m_8056_() {
        this.stuck = 0;
        this.repath = 0;
    }

    @Override
    public void m_8041_() {
        worker.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        BlockPos p = worker.getParkPos();
        if (p == null) {
            return;
        }
        double dx = worker.m_20185_() - (p.m_123341_() + 0.5);
        double dz = worker.m_20189_() - (p.m_123343_() + 0.5);
        // Only horizontal distance counts, within 3 blocks of the spot's centre. For example, 2
        // blocks off in x and 2 in z gives 8, which counts as arrived.
        boolean arrived = dx * dx + dz * dz <= 9.0;
        if (arrived || ++stuck > 800) {
            worker.finishParking();
            worker.m_21573_().m_26573_();
            return;
        }
        if (--repath <= 0) {
            repath = 15;
            worker.m_21573_().m_26519_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, 1.0);
        }
    }
}
