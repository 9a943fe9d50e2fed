/*
 * Steers an idle worker toward the nearest entry BreakHelper reports within 32 of it, as long as
 * allowed() holds. Each tick re-picks the nearest entry, then either stops and looks at it when
 * close, or re-issues a path on a 15-tick cycle. A tick counter drops entries the worker spends
 * too long on.
 */
package com.example.workersmod.entity;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.phys.Vec3;

/** Walks to the nearest block recorded by BreakHelper while the worker is otherwise idle. */
public class RestoreGoal extends Goal {
    private final WorkerEntity worker;
    private BlockPos target;
    private int stuck;
    private int repath;

    public RestoreGoal(WorkerEntity worker) {
        this.worker = worker;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    private boolean allowed() {
        return !worker.m_5803_() && !worker.breaking && worker.m_5448_() == null
                && worker.getNavMode() == NavMode.FREE && worker.currentDestination() == null
                && !worker.isBusyWorking() && BreakHelper.nearest(worker, 32) != null;
    }

    @Override
    public boolean m_8036_() {
        // Entry is tested only when f_19797_ is a multiple of 10, so the BreakHelper lookup in
        // allowed() runs far less often before the goal starts.
        return worker.f_19797_ % 10 == 0 && allowed();
    }

    @Override
    public boolean m_8045_() {
        return allowed();
    }

    public void m_8056_() {
        stuck = 0;
        repath = 0;
        target = null;
    }

    public void m_8041_() {
        worker.m_21573_().m_26573_();
        target = null;
    }

    public void m_8037_() {
        BreakHelper.Entry e = BreakHelper.nearest(worker, 32);
        if (e == null) return;
        target = e.pos();
        Vec3 c = Vec3.m_82512_(target);
        // stuck counts every tick since m_8056_ cleared it, not per entry, and it rises even while
        // the worker stands close and looks; on tick 401 the current nearest entry is removed.
        if (++stuck > 400) { // drop the entry after too many ticks spent on it
            BreakHelper.remove(worker, target);
            stuck = 0;
            return;
        }
        if (worker.m_146892_().m_82557_(c) <= 16) {
            worker.m_21573_().m_26573_();
            worker.m_21563_().m_24946_(c.f_82479_, c.f_82480_, c.f_82481_);
            return;
        }
        // repath starts at 0, so the first far tick paths at once (0 becomes -1), then every 15
        // ticks; close ticks return earlier and leave it unchanged.
        if (--repath <= 0) {
            repath = 15;
            worker.m_21573_().m_26519_(c.f_82479_, c.f_82480_, c.f_82481_, 1.0);
        }
    }
}
