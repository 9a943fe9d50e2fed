package com.example.workersmod.entity;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Bookkeeping for the "restore what you break" feature. When a worker breaks
 * a block to get through, the broken position and the original block state are
 * recorded here (persisted in the worker's PersistentData), so the block can be
 * put back later.
 */
public class BreakHelper {

    /**
     * Persisted list key; every entry is a compound tag (NBT type id 10), which is the type id
     * passed on each read.
     */
    private static final String KEY = "Restore";
    /**
     * Cap on stored restorations; add() silently ignores new spots once 64 are held.
     */
    private static final int MAX = 64;

    public record Entry(BlockPos pos, BlockState state) {}

    public static boolean hasPending(WorkerEntity w) {
        return !w.getPersistentData().m_128437_(KEY, 10).isEmpty();
    }

    public static List<Entry> list(WorkerEntity w) {
        ListTag l = w.getPersistentData().m_128437_(KEY, 10);
        List<Entry> out = new ArrayList<>();
        for (int i = 0; i < l.size(); i++) {
            CompoundTag t = l.m_128728_(i);
            BlockPos p = BlockPos.m_122022_(t.m_128454_("Pos"));
            BlockState s = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), t.m_128469_("State"));
            // Entries whose stored state fails the same test add() rejects are skipped, so callers
            // never see them.
            if (!s.m_60795_()) out.add(new Entry(p, s));
        }
        return out;
    }

    private static void save(WorkerEntity w, List<Entry> list) {
        ListTag l = new ListTag();
        for (Entry e : list) {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", e.pos().m_121878_());
            t.m_128365_("State", NbtUtils.m_129202_(e.state()));
            l.add(t);
        }
        // Overwrites the whole stored list, so callers must pass the complete list, not a delta.
        w.getPersistentData().m_128365_(KEY, l);
    }

    public static void add(WorkerEntity w, BlockPos p, BlockState s) {
        // Blocks failing this test are never recorded, since there is nothing worth putting back.
        if (s.m_60795_() || s.m_247087_()) return;
        List<Entry> l = list(w);
        // A position is recorded once; the first state seen there wins, so re-breaking a refilled
        // spot keeps the original block.
        for (Entry e : l) if (e.pos().equals(p)) return;   // already recorded
        if (l.size() >= MAX) return;
        l.add(new Entry(p.m_7949_(), s));
        save(w, l);
    }

    public static void remove(WorkerEntity w, BlockPos p) {
        List<Entry> l = list(w);
        // Rewrites the list even when nothing matched.
        l.removeIf(e -> e.pos().equals(p));
        save(w, l);
    }

    public static void clear(WorkerEntity w) { w.getPersistentData().m_128473_(KEY); }

    /** The recorded restoration nearest the worker within maxDist blocks, or null. */
    @Nullable
    public static Entry nearest(WorkerEntity w, double maxDist) {
        Entry best = null;
        // Compared as squared distances; maxDist 8 gives a limit of 64. Ties go to the later entry
        // because of <=.
        double bestD = maxDist * maxDist;
        for (Entry e : list(w)) {
            double d = w.m_20238_(Vec3.m_82512_(e.pos()));
            if (d <= bestD) { bestD = d; best = e; }
        }
        return best;
    }

    /**
     * If the worker is close to a recorded spot that is behind them, put it back.
     * Returns true if a block was restored this call. Entries whose spot is already
     * occupied or can no longer hold the block are dropped; others that are out of
     * reach or not yet behind the worker are skipped for now.
     */
    public static boolean tryRestore(WorkerEntity w, ServerLevel l) {
        BlockPos dest = w.currentDestination();
        double destDistWorker = dest == null ? 0.0D : w.m_20238_(Vec3.m_82512_(dest));
        // Iterates a snapshot; remove() re-reads and saves the stored list, so dropping entries
        // mid-loop does not disturb this loop.
        for (Entry e : list(w)) {
            BlockPos p = e.pos();
            if (!l.m_46805_(p)) continue;
            BlockState cur = l.m_8055_(p);
            if (!cur.m_60795_() && !cur.m_247087_()) {
                // Something already sits there; drop this stale entry.
                remove(w, p);
                continue;
            }
            if (!e.state().m_60710_(l, p)) {   // block has no support; can't place
                remove(w, p);
                continue;
            }
            Vec3 pc = Vec3.m_82512_(p);
            // 20.25 is 4.5 squared: reach is measured from the eyes.
            if (w.m_146892_().m_82557_(pc) > 20.25D) continue;        // not in reach yet
            // 4.0 is 2 squared, measured from the worker's position.
            if (w.m_20238_(pc) < 4.0D) continue;                      // worker is too close to the hole
            // Only fill holes that are now BEHIND the worker relative to the
            // current target, i.e. not closer to the destination than he is.
            if (dest != null && pc.m_82557_(Vec3.m_82512_(dest)) < destDistWorker) continue;
            // Don't place one inside the worker's own bounding box.
            if (w.m_20191_().m_82400_(0.25D).m_82381_(new AABB(p))) continue;
            if (!l.m_45752_(e.state(), p, CollisionContext.m_82749_())) continue;

            // Flag 3 updates neighbours and sends the change to clients.
            l.m_7731_(p, e.state(), 3);
            l.m_5594_(null, p, e.state().m_60827_().m_56777_(),
                    SoundSource.BLOCKS, 1.0F, 0.8F);
            w.m_6674_(InteractionHand.MAIN_HAND);
            // Placement happens whether or not the cargo holds a matching item; consume only
            // deducts if one is found.
            consume(w, e.state());
            remove(w, p);
            // At most one block is restored per call.
            return true;
        }
        return false;
    }

    /** Restoring uses a block of the same type from the worker's cargo, if there is one. */
    private static void consume(WorkerEntity w, BlockState st) {
        Item item = st.m_60734_().m_5456_();
        // Returns early for the empty item, so there is nothing to deduct.
        if (item == Items.f_41852_) return;
        SimpleContainer c = w.getCargo();
        for (int i = 0; i < c.m_6643_(); i++) {
            ItemStack s = c.m_8020_(i);
            if (s.m_150930_(item)) { s.m_41774_(1); c.m_6596_(); return; }
        }
    }
}
