package com.example.workersmod.entity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Small block-grid breadth-first search used by {@link FlightHelper} as a
 * fallback planner when no clear flight corridor exists to the goal, e.g. when
 * the only exit is a door. Closed doors are traversable (the caller opens them
 * along the result). Bounded by a node budget and a radius so the search ends
 * quickly.
 */
final class GridPath {

    private static final int MAX_NODES = 6000;
    private static final int MAX_RADIUS = 40; // blocks from the start

    private GridPath() {}

    /** True for the doors, trapdoors and fence gates the worker may operate. */
    static boolean openable(BlockState s) {
        return s.m_204336_(BlockTags.f_13095_)
                || s.m_204336_(BlockTags.f_13055_)
                || s.m_204336_(BlockTags.f_13102_);
    }

    private static boolean passable(Level level, BlockPos pos) {
        BlockState s = level.m_8055_(pos);
        return s.m_60812_(level, pos).m_83281_() || openable(s);
    }

    /** A body-sized spot: feet cell open (or a door) and head room above. */
    static boolean fits(Level level, BlockPos feet) {
        return passable(level, feet) && passable(level, feet.m_7494_());
    }

    /** Result of a search: the route to the goal's cell or null, and whether the start is sealed off. */
    record Result(@Nullable List<Vec3> path, boolean trapped) {}

    /** Breadth-first search: the route from {@code from} to {@code goal}, or why there is none. */
    static Result search(WorkerEntity worker, Vec3 from, Vec3 goal) {
        Level level = worker.m_9236_();
        // The 0.1 lift puts a position resting 0.05 above a floor into the air cell: y 64.05
        // becomes 64.15, cell 64.
        BlockPos start = BlockPos.m_274561_(from.f_82479_, from.f_82480_ + 0.1, from.f_82481_);
        if (!fits(level, start)) {
            // If the start cell is blocked, tries one cell up before giving up without a trapped
            // verdict.
            if (fits(level, start.m_7494_())) start = start.m_7494_();
            else return new Result(null, false);
        }
        BlockPos goalCell = BlockPos.m_274561_(goal.f_82479_, goal.f_82480_ + 0.1, goal.f_82481_);

        ArrayDeque<BlockPos> queue = new ArrayDeque<>();
        Map<BlockPos, BlockPos> parent = new HashMap<>();
        queue.add(start);
        // The start is its own parent; toPath relies on this to know where the trail ends.
        parent.put(start, start);
        boolean outside = false;         // some explored cell sees the sky
        boolean hitBudget = false;       // run ended by the node/radius limits
        while (!queue.isEmpty()) {
            BlockPos cur = queue.poll();
            // Accepts cells near the goal cell, not only the goal cell itself.
            if (cur.m_123331_(goalCell) <= 2.0) {
                return new Result(toPath(parent, cur, goal), false);
            }
            if (!outside && level.m_45527_(cur.m_7494_())) outside = true;
            for (Direction dir : Direction.values()) {
                BlockPos next = cur.m_121945_(dir);
                if (parent.containsKey(next)) continue;
                // Cells cut off by the radius, or failing the m_46805_ check, mark the run as
                // limited, so a partial search is never reported as trapped.
                if (next.m_123333_(start) > MAX_RADIUS || !level.m_46805_(next)) {
                    hitBudget = true;
                    continue;
                }
                if (!fits(level, next)) continue;
                parent.put(next, cur);
                queue.add(next);
            }
            // Checked after a whole node is expanded, so the map can exceed MAX_NODES by up to six
            // entries.
            if (parent.size() > MAX_NODES) { hitBudget = true; break; }
        }
        // No route. "Trapped" only when the whole sealed region was explored without
        // any cell seeing the sky - never when the search was cut off by the limits.
        boolean trapped = !outside && !hitBudget;
        return new Result(null, trapped);
    }

    /** Collapses the cell trail to its corner points as flight targets. */
    private static List<Vec3> toPath(Map<BlockPos, BlockPos> parent, BlockPos end, Vec3 goal) {
        List<BlockPos> cells = new ArrayList<>();
        for (BlockPos p = end;; p = parent.get(p)) {
            cells.add(p);
            if (parent.get(p).equals(p)) break; // start
        }
        Collections.reverse(cells);
        List<Vec3> points = new ArrayList<>();
        // Keeps a cell only where the step direction changes. Start and end cells are dropped, and
        // the exact goal is appended after. A run east then north gives one turn point plus the
        // goal.
        for (int i = 1; i < cells.size() - 1; i++) {
            BlockPos prev = cells.get(i - 1), cur = cells.get(i), next = cells.get(i + 1);
            if (!cur.m_121996_(prev).equals(next.m_121996_(cur))) {
                points.add(new Vec3(cur.m_123341_() + 0.5, cur.m_123342_() + 0.05, cur.m_123343_() + 0.5));
            }
        }
        points.add(goal); // exact final point instead of the last cell center
        return points;
    }
}
