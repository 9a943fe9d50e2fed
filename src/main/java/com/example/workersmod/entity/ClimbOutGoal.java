package com.example.workersmod.entity;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Gets a trapped worker out: it pillars up with dirt from its cargo, or, with no
 * dirt, digs a step out sideways.
 */
public class ClimbOutGoal extends Goal {

    private final WorkerEntity worker;
    private final ClimbHelper.Pillar pillar = new ClimbHelper.Pillar();

    /** Don't stutter: after a failure, wait before trying again. */
    private long blockedUntil = 0L;

    /**
     * Lets m_8045_ keep the goal running while airborne mid-climb, when isTrapped would be false.
     */
    private boolean pillarMode = false;

    private BlockPos digPos;
    private int digProgress;

    public ClimbOutGoal(WorkerEntity worker) {
        this.worker = worker;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.JUMP, Flag.LOOK));
    }

    private boolean need() {
        if (this.worker.m_5803_() || this.worker.m_9236_().m_46467_() < this.blockedUntil) return false;
        if (!this.worker.wantsToLeavePit()) return false;
        return ClimbHelper.isTrapped(this.worker);
    }

    @Override public boolean m_8036_() { return need(); }

    @Override public boolean m_8045_() {
        // Keep going while mid-air during a climb with dirt left.
        if (this.pillarMode && !this.worker.m_20096_() && ClimbHelper.countDirt(this.worker) > 0) return true;
        return need();
    }

    @Override
    public void m_8056_() {
        this.pillar.reset();
        this.digPos = null;
        this.digProgress = 0;
    }

    @Override
    public void m_8041_() {
        this.pillar.reset();
        // -1 clears the crack overlay, so stopping mid-dig doesn't leave it on the block.
        if (this.digPos != null) this.worker.m_9236_().m_6801_(this.worker.m_19879_(), this.digPos, -1);
        this.digPos = null;
        this.pillarMode = false;
    }

    @Override
    public void m_8037_() {
        ServerLevel sl = (ServerLevel) this.worker.m_9236_();

        // Climbing: jump by jump, on blocks that exist before we stand on them.
        if (ClimbHelper.countDirt(this.worker) > 0) {
            this.pillarMode = true;
            if (this.digPos != null) {
                // Switching from digging back to climbing clears the crack overlay first.
                sl.m_6801_(this.worker.m_19879_(), this.digPos, -1);
                this.digPos = null;
            }
            if (!this.pillar.tick(this.worker, sl)) {
                // 600 ticks is 30 seconds at 20 ticks per second. need() stays false until then.
                this.blockedUntil = sl.m_46467_() + 600;
            }
            return;
        }
        // Nothing to climb with: dig instead.
        this.pillarMode = false;
        dig(sl);
    }

    private static boolean breakable(Level l, BlockPos p) {
        BlockState s = l.m_8055_(p);
        return !s.m_60795_() && s.m_60819_().m_76178_() && s.m_60800_(l, p) >= 0 && !s.m_155947_();
    }

    /**
     * Dig a step out sideways: clears the two cells in front, one and two above
     * the feet. Each block takes 12 ticks, whatever it is.
     */
    private void dig(ServerLevel l) {
        this.worker.m_21573_().m_26573_();
        BlockPos f = this.worker.m_20183_();

        if (this.digPos == null) {
            // Headroom first.
            if (!ClimbHelper.free(l, f.m_6630_(2))) {
                this.blockedUntil = l.m_46467_() + 600;
                return;
            }
            for (Direction d : Direction.Plane.HORIZONTAL) {
                BlockPos lower = f.m_121945_(d).m_7494_();
                BlockPos upper = lower.m_7494_();
                // Skip unloaded chunks.
                if (!l.m_46805_(lower)) continue;
                // A direction counts only if both cells are free or breakable. The lower cell is
                // dug before the upper one.
                boolean lowerOk = ClimbHelper.free(l, lower) || breakable(l, lower);
                boolean upperOk = ClimbHelper.free(l, upper) || breakable(l, upper);
                if (!lowerOk || !upperOk) continue;
                // When both cells are already free, digPos stays null and the next direction is
                // tried.
                if (!ClimbHelper.free(l, lower)) this.digPos = lower;
                else if (!ClimbHelper.free(l, upper)) this.digPos = upper;
                if (this.digPos != null) break;
            }
            // Each new target starts from zero progress.
            this.digProgress = 0;
            // Nothing to dig in any direction.
            if (this.digPos == null) {
                this.blockedUntil = l.m_46467_() + 600;
                return;
            }
        }

        Vec3 c = Vec3.m_82512_(this.digPos);
        this.worker.m_21563_().m_24946_(c.f_82479_, c.f_82480_, c.f_82481_);

        this.digProgress++;

        // Swing at the block every fifth tick.
        if (this.digProgress % 5 == 1) this.worker.m_6674_(InteractionHand.MAIN_HAND);
        // Crack overlay grows over the 12 ticks, capped at stage 9.
        l.m_6801_(this.worker.m_19879_(), this.digPos, Math.min(9, this.digProgress * 10 / 12));

        // Break after 12 ticks.
        if (this.digProgress >= 12) {
            BlockState st = l.m_8055_(this.digPos);
            // Drops are worked out from the state before the block is removed. All of them go to
            // storeLoot.
            List<ItemStack> drops = Block.m_49874_(st, l, this.digPos, null, this.worker, ItemStack.f_41583_);
            l.m_6801_(this.worker.m_19879_(), this.digPos, -1);
            l.m_46953_(this.digPos, false, this.worker);
            // Drops go into the worker's cargo.
            this.worker.storeLoot(drops);
            this.digPos = null;
        }
    }
}
