package com.example.workersmod.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * How a worker gets out of a hole with no ladders. It uses the dirt in its cargo
 * to pillar up, jumping and placing dirt beneath itself, and remembers the dirt
 * it placed as its scaffold.
 */
public class ClimbHelper {

    /** Dirt the worker keeps in its cargo for climbing. */
    public static final int RESERVE = 16;

    /**
     * The scaffold is kept in the worker's persistent data as one long per position, in the order
     * placed.
     */
    private static final String KEY = "Scaffold";

    // ---- dirt ---------------------------------------------------------------

    public static int countDirt(WorkerEntity w) {
        SimpleContainer c = w.getCargo();
        int n = 0;
        for (int i = 0; i < c.m_6643_(); i++) {
            ItemStack s = c.m_8020_(i);
            if (s.m_150930_(Items.f_42329_)) n += s.m_41613_();
        }
        return n;
    }

    /** Remove one dirt from the worker's bag. Returns false if there isn't one. */
    public static boolean useDirt(WorkerEntity w) {
        SimpleContainer c = w.getCargo();
        for (int i = 0; i < c.m_6643_(); i++) {
            ItemStack s = c.m_8020_(i);
            if (s.m_150930_(Items.f_42329_)) {
                // Takes from the first dirt slot found.
                s.m_41774_(1);
                c.m_6596_();
                return true;
            }
        }
        return false;
    }

    /** Fill the bag from the chest up to the climbing reserve of dirt. */
    public static void topUpDirt(WorkerEntity w, Container chest) {
        // With 10 dirt in the bag, need is 6.
        int need = RESERVE - countDirt(w);
        if (need <= 0) return;
        for (int i = 0; i < chest.m_6643_() && need > 0; i++) {
            ItemStack s = chest.m_8020_(i);
            // Only plain dirt without tag data.
            if (!s.m_150930_(Items.f_42329_) || s.m_41782_()) continue;
            int take = Math.min(need, s.m_41613_());
            // rest is whatever the cargo could not hold. Only the amount that moved is taken from
            // the chest.
            ItemStack rest = w.getCargo().m_19173_(new ItemStack(Items.f_42329_, take));
            int moved = take - rest.m_41613_();
            if (moved > 0) { s.m_41774_(moved); need -= moved; }
            // Leftover means the cargo is full, so later chest slots are not tried.
            if (!rest.m_41619_()) break;
        }
        // The chest is marked changed even if nothing moved.
        chest.m_6596_();
    }

    /** Is the whole bag nothing but a climbing reserve — no loot left to bring back? */
    public static boolean nothingToUnload(WorkerEntity w) {
        SimpleContainer c = w.getCargo();
        int dirt = 0;
        for (int i = 0; i < c.m_6643_(); i++) {
            ItemStack s = c.m_8020_(i);
            if (s.m_41619_()) continue;
            if (!s.m_150930_(Items.f_42329_)) return false;
            dirt += s.m_41613_();
        }
        // An empty bag counts as nothing to unload. More dirt than RESERVE counts as loot, e.g. 20
        // dirt gives false.
        return dirt <= RESERVE;
    }

    // ---- its own scaffold ---------------------------------------------------

    public static List<BlockPos> scaffold(WorkerEntity w) {
        long[] arr = w.getPersistentData().m_128467_(KEY);
        List<BlockPos> list = new ArrayList<>(arr.length);
        for (long v : arr) list.add(BlockPos.m_122022_(v));
        return list;
    }

    private static void save(WorkerEntity w, List<BlockPos> list) {
        long[] arr = new long[list.size()];
        for (int i = 0; i < arr.length; i++) arr[i] = list.get(i).m_121878_();
        w.getPersistentData().m_128388_(KEY, arr);
    }

    public static void addScaffold(WorkerEntity w, BlockPos p) {
        List<BlockPos> l = scaffold(w);
        // A position is never listed twice.
        if (!l.contains(p)) l.add(p.m_7949_());
        save(w, l);
    }

    public static void removeScaffold(WorkerEntity w, BlockPos p) {
        List<BlockPos> l = scaffold(w);
        // Does nothing if the position isn't listed, but the tag is still rewritten.
        l.remove(p);
        save(w, l);
    }

    public static boolean hasScaffold(WorkerEntity w) {
        return w.getPersistentData().m_128467_(KEY).length > 0;
    }

    static boolean free(Level l, BlockPos p) {
        // Unloaded cells count as blocked, never free.
        return l.m_46805_(p) && l.m_8055_(p).m_60812_(l, p).m_83281_();
    }

    /** On the ground and unable to walk or step up in any horizontal direction? */
    public static boolean isTrapped(WorkerEntity w) {
        if (!w.m_20096_()) return false;
        Level l = w.m_9236_();
        BlockPos f = w.m_20183_();
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos p = f.m_121945_(d);
            boolean walk = free(l, p) && free(l, p.m_7494_());
            // Stepping up needs the cell two above our own feet, plus the two cells above the
            // neighbour's floor.
            boolean step = free(l, f.m_6630_(2)) && free(l, p.m_7494_()) && free(l, p.m_6630_(2));
            if (walk || step) return false;
        }
        return true;
    }

    /** Place one dirt on a free cell. Returns false if the bag is empty or the cell is blocked. */
    public static boolean placeDirt(WorkerEntity w, ServerLevel l, BlockPos p) {
        BlockState cur = l.m_8055_(p);
        // Gives up before touching the bag when the cell is occupied or an entity is in the way.
        // Dirt is spent only after both checks pass.
        if (!cur.m_60795_() && !cur.m_247087_()) return false;
        BlockState dirt =
                Blocks.f_50493_.m_49966_();
        if (!l.m_45752_(dirt, p, CollisionContext.m_82749_()))
            return false;
        if (!useDirt(w)) return false;
        // Flag 3 updates neighbours and sends the change to clients.
        l.m_7731_(p, dirt, 3);
        l.m_5594_(null, p, dirt.m_60827_().m_56777_(),
                SoundSource.BLOCKS, 1.0f, 0.8f);
        w.m_6674_(InteractionHand.MAIN_HAND);
        addScaffold(w, p);
        return true;
    }

    // ---- the jump pillar ----------------------------------------------------

    /**
     * Builds a pillar one step at a time. It jumps, then — once it is above the
     * cell it jumped from — places dirt there, so it always lands on a real block.
     */
    public static class Pillar {
        private BlockPos base;      // the cell to fill once we're above it
        private int jumpTick;

        public void reset() { this.base = null; }

        /** @return false if it's run out of room or dirt and the caller should give up.  */
        public boolean tick(WorkerEntity w, ServerLevel l) {
            w.m_21573_().m_26573_();

            // A placement waiting on a jump we already made.
            if (this.base != null) {
                // The 0.02 margin waits until the worker is clearly above the base cell. Placing
                // while it still overlaps would fail the entity-space check in placeDirt.
                if (w.m_20186_() >= this.base.m_123342_() + 1.02) {
                    placeDirt(w, l, this.base);
                    this.base = null;
                } else if (w.m_20096_() && w.f_19797_ - this.jumpTick > 6) {
                    // Missed the jump and landed again; start over.
                    this.base = null;
                }
                return true;
            }

            if (!w.m_20096_()) return true;   // still airborne

            BlockPos f = w.m_20183_();
            // Each step lifts the worker one block, so the two cells above head height must be
            // free.
            if (!free(l, f.m_6630_(2)) || !free(l, f.m_6630_(3))) return false;   // no headroom
            if (countDirt(w) <= 0) return false;

            // The cell it stands in now becomes the next dirt target once it is in the air.
            this.base = f;
            this.jumpTick = w.f_19797_;
            w.m_21569_().m_24901_();
            return true;
        }
    }
}
