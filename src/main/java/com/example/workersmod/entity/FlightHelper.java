package com.example.workersmod.entity;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Shared flight-navigation logic for workers. Keeps the entity moving linearly
 * toward a goal, checks the hitbox along a leg before committing to it, plans a
 * route through the block grid (GridPath) only when the straight and climbing
 * ways are blocked, and opens any doors the route crosses. If it stops making
 * progress it escapes to a nearby free spot.
 */
public class FlightHelper {
    // How many motion ticks without real progress before we escape.
    private static final int STUCK_TICKS = 12;
    // Max ticks an escape is flown before teleporting to the escape spot directly.
    private static final int ESCAPE_TIMEOUT = 40;
    // Maximum number of blocks we will climb when a flat flight is blocked.
    private static final int MAX_CLIMB = 10;
    /**
     * Sample spacing for pathClear. A 1-block leg is checked at ceil(1 / 0.4) = 3 points.
     */
    private static final double STEP = 0.4;

    /**
     * Per-worker flight memory. reset() clears the route and stuck tracking but keeps planAge,
     * lastStuckMessage and openedDoors, so doors opened before a reset are still closed later and
     * the message throttle survives.
     */
    public static class State {
        @Nullable Vec3 goal;
        final Deque<Vec3> waypoints = new ArrayDeque<>();
        int planAge;
        @Nullable Vec3 lastPos;
        int stillTicks;
        @Nullable Vec3 escape;
        int escapeTicks;
        boolean usesDoors;
        boolean unreachable;
        /**
         * Starts far in the past so the first stuck message is not held back by the 1200-tick gap.
         */
        long lastStuckMessage = -100000L;
        // Doors opened on the way; closed again once they are behind the worker.
        final Set<BlockPos> openedDoors = new HashSet<>();

        void reset() {
            goal = null;
            waypoints.clear();
            lastPos = null;
            stillTicks = 0;
            escape = null;
            escapeTicks = 0;
            usesDoors = false;
            unreachable = false;
        }
    }

    /** True when the last plan found no route. */
    public static boolean isUnreachable(WorkerEntity worker) {
        return worker.flightState.unreachable;
    }

    /**
     * Flies one tick toward {@code target}.
     */
    public static void flyTo(WorkerEntity worker, Vec3 target, double speed) {
        worker.m_20242_(true);
        worker.markFlight();
        worker.m_21573_().m_26573_();
        worker.f_19789_ = 0f;
        State state = worker.flightState;
        Level level = worker.m_9236_();

        // Open any doors along the route, close the ones we are done with.
        handleDoors(worker, state);

        // Re-seat the worker if it ever ends up with no free space around it.
        if (!level.m_45756_(worker, worker.m_20191_().m_82406_(0.05))) {
            Vec3 free = findFreeSpot(worker, false);
            if (free != null) {
                worker.m_146884_(free);
                worker.m_20256_(Vec3.f_82478_);
                state.reset();
                return;
            }
        }

        // Escaping: fly to the free spot, then replan from there.
        if (state.escape != null) {
            // 0.04 is 0.2 squared: within 0.2 blocks the escape counts as reached.
            if (worker.m_20182_().m_82557_(state.escape) < 0.04) {
                state.escape = null;
                state.goal = null;
            } else if (++state.escapeTicks <= ESCAPE_TIMEOUT) {
                move(worker, state.escape, speed);
                return;
            } else {
                // It cannot reach the free spot by flying; teleport it there directly.
                worker.m_146884_(state.escape);
                worker.m_20256_(Vec3.f_82478_);
                state.escape = null;
                state.goal = null;
            }
        }

        // Re-route when there is no plan, the goal moved far, the plan is old, or
        // the goal moved while a multi-leg route is still in progress.
        boolean goalMoved = state.goal != null && state.goal.m_82557_(target) > 0.0001;
        // planAge is only incremented when the first two checks fail, so an unchanged goal forces
        // a replan on the 41st tick after planning. The 1.5 * 1.5 threshold means the goal drifted
        // more than 1.5 blocks.
        boolean replan = state.goal == null
                || state.goal.m_82557_(target) > 1.5 * 1.5
                || ++state.planAge > 40
                || (goalMoved && state.waypoints.size() > 1);
        if (replan) {
            plan(worker, target, state);
        } else if (goalMoved) {
            // Small drift on a single-leg route: retarget the final waypoint in place.
            state.waypoints.pollLast();
            state.waypoints.addLast(target);
            state.goal = target;
        }

        Vec3 next = state.waypoints.isEmpty() ? target : state.waypoints.peekFirst();
        // Drops intermediate waypoints within 0.3 blocks but never the last one, so the final
        // point is always kept.
        while (state.waypoints.size() > 1 && worker.m_20182_().m_82557_(next) < 0.3 * 0.3) {
            state.waypoints.pollFirst();
            next = state.waypoints.peekFirst();
        }

        // Close enough to the next point: stop and hold still.
        if (worker.m_20182_().m_82554_(next) < 0.15) {
            worker.m_20256_(Vec3.f_82478_);
            state.stillTicks = 0;
            state.lastPos = worker.m_20182_();
            return;
        }

        // Gravity is off, so motion is a straight line. Passage around blocks is
        // handled by the plan (or by the escape above).
        move(worker, next, speed);

        // Detect being stuck: not moving anywhere despite wanting to.
        Vec3 pos = worker.m_20182_();
        // 0.0004 is 0.02 squared: moving less than 0.02 blocks in a tick counts as standing still.
        if (state.lastPos != null && pos.m_82557_(state.lastPos) < 0.0004) {
            state.stillTicks++;
        } else {
            state.stillTicks = 0;
        }
        state.lastPos = pos;
        if (state.stillTicks >= STUCK_TICKS) {
            state.stillTicks = 0;
            // Move to a reachable free spot instead of repathing into the same hole.
            state.escape = findFreeSpot(worker, true);
            state.escapeTicks = 0;
            // With no escape spot, clearing the goal forces a fresh plan next tick.
            if (state.escape == null) state.goal = null; // no free spot in reach - repath
        }
    }

    private static void move(WorkerEntity worker, Vec3 to, double speed) {
        Vec3 delta = to.m_82546_(worker.m_20182_());
        double len = delta.m_82553_();
        // Under 0.01 blocks counts as arrived; this also avoids dividing by a near-zero length.
        if (len < 0.01) {
            worker.m_20256_(Vec3.f_82478_);
            return;
        }
        // Scales the step to min(speed, len). At speed 0.35 with 2 blocks left it moves 0.35; with
        // 0.2 left it moves exactly 0.2 and does not overshoot.
        worker.m_20256_(delta.m_82490_(Math.min(speed, len) / len));
        worker.f_19864_ = true;
    }

    /**
     * Recomputes the route for {@code goal}: straight when the flight is clear,
     * else climbing over the obstacle, else through a reachable route found by a
     * grid search (possibly through doors). If none exists the goal is marked
     * unreachable.
     */
    private static void plan(WorkerEntity worker, Vec3 goal, State state) {
        state.goal = goal;
        state.planAge = 0;
        state.waypoints.clear();
        state.usesDoors = false;
        state.unreachable = false;

        Vec3 from = worker.m_20182_();

        // 1) Direct flight is clear.
        if (pathClear(worker, from, goal)) {
            state.waypoints.add(goal);
            return;
        }

        // 2) Climb up, cross, descend.
        double baseY = Math.max(from.f_82480_, goal.f_82480_);
        for (int k = 1; k <= MAX_CLIMB; k++) {
            double alt = Math.floor(baseY) + k + 0.05;
            Vec3 up = new Vec3(from.f_82479_, alt, from.f_82481_);
            Vec3 over = new Vec3(goal.f_82479_, alt, goal.f_82481_);
            if (pathClear(worker, from, up) && pathClear(worker, up, over)
                    && pathClear(worker, over, goal)) {
                state.waypoints.add(up);
                state.waypoints.add(over);
                state.waypoints.add(goal);
                return;
            }
        }

        // 3) Follow a reachable route through the block grid, doors included.
        GridPath.Result found = GridPath.search(worker, from, goal);
        if (found.path() != null) {
            state.waypoints.addAll(found.path());
            // Only a grid route sets this, so handleDoors opens doors only while following one.
            state.usesDoors = true;
            return;
        }

        // 4) Sealed in with no way out: go back to the chest if possible,
        //    otherwise ask the owner (at most once a minute) to make an opening.
        if (found.trapped()) {
            if (rescueToChest(worker)) return;
            long now = worker.m_9236_().m_46467_();
            // At most one message per 1200 ticks.
            if (now - state.lastStuckMessage > 1200) {
                state.lastStuckMessage = now;
                worker.sayToOwner("I'm stuck at " + worker.m_20183_().m_123344_()
                        + " - there is no door or opening to get out. Make an opening, or Summon me.");
            }
        }

        // No route found: mark it unreachable and aim straight at the goal.
        state.unreachable = true;
        state.waypoints.add(goal);
    }

    /**
     * The entity is sealed in with nothing reachable, so it teleports to a free
     * spot next to its own chest. Returns false when it has no chest or no free
     * spot around the chest is found.
     */
    private static boolean rescueToChest(WorkerEntity worker) {
        BlockPos chest = worker.getChestPos();
        if (chest == null) return false;
        Level level = worker.m_9236_();

        // Tries the chest's level first, then one and two above, then one below.
        int[] heights = {0, 1, 2, -1};
        for (int r = 1; r <= 3; r++) {
            for (int dy : heights) {
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // Keeps only the ring at exactly distance r, so no cell is retried at a
                        // larger radius. With r = 1 that is 8 cells.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        BlockPos feet = chest.m_7918_(dx, dy, dz);
                        if (!GridPath.fits(level, feet)) continue;
                        // The feet cell itself must have no collision (a closed door does not count).
                        if (!level.m_8055_(feet).m_60812_(level, feet).m_83281_()) continue;
                        worker.m_6034_(feet.m_123341_() + 0.5, feet.m_123342_() + 0.05,
                                feet.m_123343_() + 0.5);
                        worker.m_20256_(Vec3.f_82478_);
                        worker.flightState.reset();
                        worker.sayToOwner("I was stuck inside with no way out, so I went back to my chest.");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /** Opens doors around the body while the route uses doors, closes the ones we are done with. */
    private static void handleDoors(WorkerEntity worker, State state) {
        Level level = worker.m_9236_();
        // Doors are only opened while the current route goes through doors.
        if (state.usesDoors) {
            AABB zone = worker.m_20191_().m_82400_(0.9);
            for (BlockPos pos : BlockPos.m_121940_(
                    BlockPos.m_274561_(zone.f_82288_, zone.f_82289_, zone.f_82290_),
                    BlockPos.m_274561_(zone.f_82291_, zone.f_82292_, zone.f_82293_))) {
                BlockState s = level.m_8055_(pos);
                if (!GridPath.openable(s) || !s.m_61138_(BlockStateProperties.f_61446_)) continue;
                if (!s.m_61143_(BlockStateProperties.f_61446_)) setOpen(level, pos, s, true);
                // Doors that were already open are recorded too, so they are also closed once left
                // behind.
                state.openedDoors.add(pos.m_7949_());
            }
        }
        if (state.openedDoors.isEmpty()) return;
        // Close a door again once it is clearly behind us (farther than 2.5 blocks).
        Vec3 center = worker.m_20191_().m_82399_();
        Iterator<BlockPos> it = state.openedDoors.iterator();
        while (it.hasNext()) {
            BlockPos pos = it.next();
            // Doors within 2.5 blocks of the hitbox centre stay open.
            if (Vec3.m_82512_(pos).m_82557_(center) < 2.5 * 2.5) continue;
            BlockState s = level.m_8055_(pos);
            if (GridPath.openable(s) && s.m_61138_(BlockStateProperties.f_61446_)
                    && s.m_61143_(BlockStateProperties.f_61446_)) {
                setOpen(level, pos, s, false);
            }
            // Removed whether or not it was closed, so a block that is no longer an open door is
            // simply forgotten.
            it.remove();
        }
    }

    private static void setOpen(Level level, BlockPos pos, BlockState state, boolean open) {
        // Doors use their own logic so both halves stay consistent; other blocks
        // get the open state set directly, with a sound.
        if (state.m_60734_() instanceof DoorBlock door) {
            door.m_153165_(null, level, state, pos, open);
        } else {
            level.m_7731_(pos, state.m_61124_(BlockStateProperties.f_61446_, open), 10);
            level.m_5594_(null, pos, open ? SoundEvents.f_11873_
                    : SoundEvents.f_11872_,
                    SoundSource.BLOCKS, 1.0f, 1.0f);
        }
    }

    /**
     * True when a worker can fly straight from {@code a} to {@code b} without the
     * slightly grown hitbox touching any block. Checked at sub-block steps.
     */
    public static boolean pathClear(WorkerEntity worker, Vec3 a, Vec3 b) {
        // The box is grown by 0.05 and shifted from the current position to start point a.
        AABB box = worker.m_20191_().m_82406_(0.05).m_82383_(a.m_82546_(worker.m_20182_()));
        Vec3 d = b.m_82546_(a);
        int steps = Math.max(1, (int) Math.ceil(d.m_82553_() / STEP));
        // Starts at i = 1, so point a itself is not tested. The last sample lands exactly on b.
        for (int i = 1; i <= steps; i++) {
            if (!worker.m_9236_().m_45756_(worker, box.m_82383_(d.m_82490_(i / (double) steps)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * A nearby spot the hitbox fits at. When {@code reachable} is set, the spot
     * must also be flyable to from the current position (used for escapes).
     * Spots straight up come first, then rings around at growing radius.
     */
    @Nullable
    public static Vec3 findFreeSpot(WorkerEntity worker, boolean reachable) {
        Vec3 pos = worker.m_20182_();
        // Straight up first.
        for (int k = 1; k <= 6; k++) {
            Vec3 candidate = pos.m_82520_(0, k, 0);
            if (fits(worker, candidate) && (!reachable || pathClear(worker, pos, candidate))) {
                return candidate;
            }
        }
        double[] heights = {0, 1, 2, -1, 3};
        for (int r = 1; r <= 4; r++) {
            for (double height : heights) {
                for (int i = 0; i < 8; i++) {
                    double ang = Math.PI / 4 * i;
                    // Snaps to a block centre 0.05 above the floor. At r = 1 a diagonal can snap
                    // to the worker's own column: x 10.2 + 0.707 = 10.907 floors to 10.
                    Vec3 candidate = new Vec3(Math.floor(pos.f_82479_ + Math.cos(ang) * r) + 0.5,
                            Math.floor(pos.f_82480_ + height) + 0.05,
                            Math.floor(pos.f_82481_ + Math.sin(ang) * r) + 0.5);
                    if (fits(worker, candidate) && (!reachable || pathClear(worker, pos, candidate))) {
                        return candidate;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Checks only the spot itself, not the way there.
     */
    private static boolean fits(WorkerEntity worker, Vec3 feet) {
        return worker.m_9236_().m_45756_(worker, worker.m_20191_().m_82383_(feet.m_82546_(worker.m_20182_())));
    }

    /** Holds position in the air. */
    public static void hover(WorkerEntity worker) {
        worker.m_20242_(true);
        worker.markFlight();
        worker.m_20256_(Vec3.f_82478_);
        worker.f_19789_ = 0f;
        worker.flightState.stillTicks = 0;
        worker.flightState.lastPos = null;
        // Keep closing doors left behind.
        if (!worker.flightState.openedDoors.isEmpty()) handleDoors(worker, worker.flightState);
    }

    /** Drops back to ground mode with all flight state cleared. */
    public static void land(WorkerEntity worker) {
        worker.markFlight();
        worker.f_19789_ = 0f;
        worker.m_20242_(false);
        worker.flightState.reset();
    }
}
