/*
 * A pathing goal that takes over when the stuck worker has a destination: start plans one
 * horizontal direction to clear, tick digs the queued cells one by one and then walks into the
 * opening, and stop resets everything. Each cell is timed by its hardness, and its original state
 * goes to BreakHelper.add before it is broken so the hole can be refilled later. A failed plan
 * leaves no work, so the goal ends at once and will not start again for 600 ticks.
 */
package com.example.workersmod.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Used when the worker is stuck on the way to his destination: he breaks
 * through the blocks in front of him, then steps into the opening. Each block
 * is dug gradually (crack animation + hand swings) and recorded via
 * {@link BreakHelper}, so the hole can be restored later.
 */
public class BreakThroughGoal extends Goal {

    private final WorkerEntity worker;
    /**
     * Cells still to clear, in planned order; tick takes them from the front.
     */
    private final List<BlockPos> digQueue = new ArrayList<>();
    /**
     * Cell being dug right now; null between cells.
     */
    private BlockPos digPos;
    private BlockPos stepTo;
    private int progress;
    /**
     * Ticks needed for the current cell, fixed when it is taken from the queue.
     */
    private int digTime;
    private int stepTicks;
    /**
     * Game time before which the goal refuses to start, set after a failed plan.
     */
    private long blockedUntil = 0L;
    /**
     * Limits the message to the owner to once every 1200 ticks.
     */
    private long nagUntil = 0L;

    public BreakThroughGoal(WorkerEntity worker) {
        this.worker = worker;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        return this.worker.isStuck() && !this.worker.m_5803_()
                && this.worker.m_9236_().m_46467_() >= this.blockedUntil
                && this.worker.currentDestination() != null;
    }

    /**
     * Keeps running while a cell, queued cells or a standing spot remain.
     */
    @Override
    public boolean m_8045_() {
        return !this.worker.m_5803_() && this.worker.currentDestination() != null
                && (this.digPos != null || !this.digQueue.isEmpty() || this.stepTo != null);
    }

    @Override
    public void m_8056_() {
        this.worker.breaking = true;
        this.digQueue.clear();
        this.digPos = null;
        this.stepTo = null;
        this.progress = 0;
        this.stepTicks = 0;
        ServerLevel l = (ServerLevel) this.worker.m_9236_();
        if (!this.plan(l)) {
            this.blockedUntil = l.m_46467_() + 600L;   // retry in ~30s
            this.digQueue.clear();
            this.stepTo = null;
        }
    }

    @Override
    public void m_8041_() {
        // An interrupted dig sends -1 for its position so the crack stage does not linger.
        if (this.digPos != null) {
            this.worker.m_9236_().m_6801_(this.worker.m_19879_(), this.digPos, -1);
        }
        this.digPos = null;
        this.stepTo = null;
        this.digQueue.clear();
        this.worker.breaking = false;
        this.worker.resetStuck();
    }

    /**
     * Rejects air, blocks holding fluid, negative hardness, and blocks for which the last check is
     * true.
     */
    private static boolean breakable(Level l, BlockPos p) {
        BlockState s = l.m_8055_(p);
        return !s.m_60795_() && s.m_60819_().m_76178_() && s.m_60800_(l, p) >= 0.0F && !s.m_155947_();
    }

    /** Builds the dig queue and the standing spot in front of the obstacle. */
    private boolean plan(ServerLevel l) {
        BlockPos f = this.worker.m_20183_();
        BlockPos dest = this.worker.currentDestination();
        if (dest == null) return false;
        // Offsets from the worker's block to the destination; their signs pick the preferred
        // directions.
        int dx = dest.m_123341_() - f.m_123341_();
        int dz = dest.m_123343_() - f.m_123343_();
        int dy = dest.m_123342_() - f.m_123342_();

        // Try the directions toward the destination first, then the rest; the
        // first one whose cells can all be cleared wins.
        List<Direction> dirs = new ArrayList<>();
        Direction px = dx > 0 ? Direction.EAST : Direction.WEST;
        Direction pz = dz > 0 ? Direction.SOUTH : Direction.NORTH;
        // The larger horizontal axis goes first. For example, dx=5 and dz=-2 try EAST, then NORTH,
        // then the other horizontal directions.
        if (Math.abs(dx) >= Math.abs(dz)) {
            if (dx != 0) dirs.add(px);
            if (dz != 0) dirs.add(pz);
        } else {
            if (dz != 0) dirs.add(pz);
            if (dx != 0) dirs.add(px);
        }
        for (Direction d : Direction.Plane.HORIZONTAL) if (!dirs.contains(d)) dirs.add(d);

        // Step up when the target is at least 2 higher, or 1 higher and within 3 horizontal
        // blocks, e.g. dy=1, dx=2, dz=1.
        boolean up = dy >= 2 || (dy >= 1 && Math.abs(dx) + Math.abs(dz) <= 3);
        for (Direction d : dirs) {
            BlockPos ahead = f.m_121945_(d);
            if (!l.m_46805_(ahead)) continue;
            List<BlockPos> cells = new ArrayList<>();
            BlockPos stand;
            // Climbing is planned only when the block ahead is solid; otherwise the worker walks
            // straight through a two-high gap.
            if (up && !ClimbHelper.free(l, ahead)) {
                // Step up onto the block ahead: clear the two cells above it
                // and the headroom above the worker.
                stand = ahead.m_7494_();
                cells.add(stand);
                cells.add(stand.m_7494_());
                cells.add(f.m_6630_(2));
            } else {
                stand = ahead;
                cells.add(ahead);
                cells.add(ahead.m_7494_());
            }
            List<BlockPos> toDig = new ArrayList<>();
            boolean ok = true;
            for (BlockPos p : cells) {
                // One cell that fails the first check or holds fluid of that tag rules out the
                // whole direction.
                if (!l.m_46805_(p) || l.m_6425_(p).m_205070_(FluidTags.f_13132_)) { ok = false; break; }
                if (ClimbHelper.free(l, p)) continue;         // already open space
                if (!breakable(l, p)) { ok = false; break; }
                toDig.add(p);
            }
            // toDig may be empty when every cell is already open; the plan still succeeds and the
            // goal only steps.
            if (ok) {
                this.digQueue.addAll(toDig);
                this.stepTo = stand;
                long now = l.m_46467_();
                if (now >= this.nagUntil) {
                    this.nagUntil = now + 1200L;
                    this.worker.sayToOwner("Your worker at (" + f.m_123341_() + ", " + f.m_123342_() + ", " + f.m_123343_()
                            + ") is stuck on the way to (" + dest.m_123341_() + ", " + dest.m_123342_()
                            + ", " + dest.m_123343_() + ") and is breaking through. He will put the blocks back.");
                }
                return true;
            }
        }
        return false;
    }

    @Override
    public void m_8037_() {
        ServerLevel l = (ServerLevel) this.worker.m_9236_();
        // The cell is checked again because the world may have changed since planning; a skipped
        // cell returns, so the next one is taken on the following tick.
        if (this.digPos == null && !this.digQueue.isEmpty()) {
            this.digPos = this.digQueue.remove(0);
            this.progress = 0;
            BlockState st = l.m_8055_(this.digPos);
            if (ClimbHelper.free(l, this.digPos) || !breakable(l, this.digPos)) {
                this.digPos = null;
                return;
            }
            float hardness = st.m_60800_(l, this.digPos);
            // Hardness times 25, clamped to 6..100 ticks: 1.5 gives 37, 0.2 gives 5 and becomes 6,
            // 50 gives 100.
            this.digTime = Math.max(6, Math.min(100, (int) (hardness * 25.0F)));
        }
        if (this.digPos != null) {
            this.dig(l);
            return;
        }
        if (this.stepTo != null) this.step();
    }

    private void dig(ServerLevel l) {
        this.worker.m_21573_().m_26573_();
        Vec3 c = Vec3.m_82512_(this.digPos);
        this.worker.m_21563_().m_24946_(c.f_82479_, c.f_82480_, c.f_82481_);
        this.progress++;
        // Swings on progress 1, 6, 11 and so on.
        if (this.progress % 5 == 1) this.worker.m_6674_(InteractionHand.MAIN_HAND);
        // The stage scales progress to 0..9: with digTime 37, progress 20 gives 200/37 = 5.
        l.m_6801_(this.worker.m_19879_(), this.digPos, Math.min(9, this.progress * 10 / this.digTime));
        if (this.progress >= this.digTime) {
            BlockState st = l.m_8055_(this.digPos);
            // The state is read and recorded, and the drops computed, before the block is removed,
            // so both use the original block.
            if (breakable(l, this.digPos)) {
                BreakHelper.add(this.worker, this.digPos, st);   // restore this opening later
                List<ItemStack> drops = Block.m_49874_(st, l, this.digPos, null, this.worker, ItemStack.f_41583_);
                l.m_6801_(this.worker.m_19879_(), this.digPos, -1);
                l.m_46953_(this.digPos, false, this.worker);
                this.worker.storeLoot(drops);
            } else {
                l.m_6801_(this.worker.m_19879_(), this.digPos, -1);
            }
            this.digPos = null;
        }
    }

    private void step() {
        double cx = this.stepTo.m_123341_() + 0.5D;
        double cz = this.stepTo.m_123343_() + 0.5D;
        double cy = this.stepTo.m_123342_();
        double dx = this.worker.m_20185_() - cx;
        double dz = this.worker.m_20189_() - cz;
        double h2 = dx * dx + dz * dz;
        // Arrived when within 0.6 blocks horizontally (0.36 squared) and less than 1 block
        // vertically.
        if (h2 < 0.36D && Math.abs(this.worker.m_20186_() - cy) < 1.0D) {
            this.stepTo = null;
            return;
        }
        // Gives up after 60 ticks of stepping, so a blocked spot cannot hold the goal forever.
        if (++this.stepTicks > 60) {
            this.stepTo = null;
            return;
        }
        this.worker.m_21566_().m_6849_(cx, cy, cz, 1.0D);
        // Jumps only from the ground, when the spot is more than 0.4 above and within 1.5 blocks
        // horizontally.
        if (this.worker.m_20096_() && cy > this.worker.m_20186_() + 0.4D && h2 < 2.25D) {
            this.worker.m_21569_().m_24901_();
        }
    }
}
