// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.GoalSelector: runs goals by priority and flags.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Uses Minecraft's priority and flag rules for starting and preempting goals, but has no way to
 * disable a flag.
 */
public class GoalSelector {
    private final List<WrappedGoal> goals = new ArrayList<>();
    private final Map<Goal.Flag, WrappedGoal> lockedFlags = new EnumMap<>(Goal.Flag.class);

    public GoalSelector() {}

    /** addGoal: lower priority number wins; equal priorities keep insertion order. */
    public void m_25352_(int priority, Goal goal) {
        WrappedGoal w = new WrappedGoal(priority, goal);
        int i = goals.size();
        while (i > 0 && goals.get(i - 1).priority > priority) i--;
        // Sorting on insert makes goals start in priority order each tick, whereas Minecraft keeps
        // goals in the order they were added.
        goals.add(i, w);
    }

    /** The goals now running, in priority order. */
    public List<Goal> getRunningGoals() {
        List<Goal> out = new ArrayList<>();
        for (WrappedGoal w : goals) if (w.running) out.add(w.goal);
        return out;
    }

    /** One tick, selecting goals or only ticking the running ones that ask to be ticked every tick. */
    public void tick(boolean select) {
        if (!select) {
            for (WrappedGoal w : new ArrayList<>(goals))
                if (w.running && w.goal.m_183429_()) w.goal.m_8037_();
            return;
        }
        for (WrappedGoal w : new ArrayList<>(goals))
            if (w.running && !w.goal.m_8045_()) stop(w);
        for (WrappedGoal w : new ArrayList<>(goals)) {
            if (w.running || !flagsAvailable(w) || !w.goal.m_8036_()) continue;
            for (Goal.Flag f : w.goal.getFlags()) {
                WrappedGoal holder = lockedFlags.get(f);
                if (holder != null && holder != w && holder.running) stop(holder);
                lockedFlags.put(f, w);
            }
            w.running = true;
            w.goal.m_8056_();
        }
        for (WrappedGoal w : new ArrayList<>(goals))
            if (w.running) w.goal.m_8037_();
    }

    private boolean flagsAvailable(WrappedGoal w) {
        for (Goal.Flag f : w.goal.getFlags()) {
            WrappedGoal holder = lockedFlags.get(f);
            if (holder == null || !holder.running) continue;
            if (holder.priority <= w.priority || !holder.goal.m_6767_()) return false;
        }
        return true;
    }

    private void stop(WrappedGoal w) {
        if (!w.running) return;
        w.running = false;
        w.goal.m_8041_();
        lockedFlags.values().removeIf(h -> h == w);
    }

    private static final class WrappedGoal {
        final int priority;
        final Goal goal;
        boolean running;

        WrappedGoal(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
