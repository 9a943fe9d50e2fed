package com.example.workersmod.entity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Opens the doors in front of a moving worker and closes the ones it has passed.
 */
final class DoorHelper {

    /** Start shutting an opened door once the worker is this far (sq) from its centre. */
    private static final double CLOSE_DISTANCE_SQR = 2.3 * 2.3;

    private DoorHelper() {}

    /**
     * Open the doors around the worker and close the ones it came through. Reads the cells around
     * the worker's hitbox plus the next few nodes of its current path.
     *
     * @param opened the doors this worker holds open; added to on open, removed on close.
     */
    static void tick(WorkerEntity worker, Set<BlockPos> opened) {
        Level level = worker.m_9236_();

        // 1. Open the door(s) the worker is right in front of.
        if (moving(worker)) preOpen(worker, level, opened);

        // With nothing held open there is nothing to close.
        if (opened.isEmpty()) return;

        // 2. Close the ones this worker left behind.
        Vec3 pos = worker.m_20191_().m_82399_();
        // Removing through the iterator keeps the loop valid while the set shrinks.
        for (Iterator<BlockPos> it = opened.iterator(); it.hasNext();) {
            BlockPos p = it.next();
            // CLOSE_DISTANCE_SQR is 2.3 blocks squared, 5.29.
            if (Vec3.m_82512_(p).m_82557_(pos) < CLOSE_DISTANCE_SQR) continue; // still passing through
            // A door with any living entity in its cell stays open and stays tracked.
            if (!level.m_45976_(LivingEntity.class, new AABB(p)).isEmpty()) continue; // a body in it
            BlockState st = level.m_8055_(p);
            if (GridPath.openable(st) && st.m_61138_(BlockStateProperties.f_61446_)
                    && st.m_61143_(BlockStateProperties.f_61446_)) {
                setOpen(level, p, st, false);
            }
            // The entry is dropped even when the block is no longer an open openable, so a stale
            // position isn't checked forever.
            it.remove();
        }
    }

    private static boolean moving(WorkerEntity worker) {
        if (worker.m_21573_().m_26572_()) return true; // the navigation has a route in progress
        Vec3 v = worker.m_20184_(); // horizontal motion, or any motion without gravity
        // 1.0E-4 is a squared speed of 0.01. Vertical motion counts only when the worker has no
        // gravity.
        return v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_ > 1.0E-4
                || worker.m_20068_() && v.m_82556_() > 1.0E-4;
    }

    /**
     * Open the doors the worker is in front of: the cells its slightly widened hitbox covers, plus
     * the next three path nodes (and the cell above each) within 3 blocks.
     */
    private static void preOpen(WorkerEntity worker, Level level, Set<BlockPos> opened) {
        Set<BlockPos> cells = new HashSet<>();
        // The hitbox is widened by 0.7 on x and z only, reaching doors just ahead or beside.
        AABB zone = worker.m_20191_().m_82377_(0.7, 0.0, 0.7);
        for (BlockPos p : BlockPos.m_121940_(
                BlockPos.m_274561_(zone.f_82288_, zone.f_82289_, zone.f_82290_),
                BlockPos.m_274561_(zone.f_82291_, zone.f_82292_, zone.f_82293_))) {
            cells.add(p.m_7949_());
        }
        Path path = worker.m_21573_().m_26570_();
        if (path != null && !path.m_77392_()) {
            for (int i = path.m_77399_(); i < Math.min(path.m_77398_(), path.m_77399_() + 3); i++) {
                Node node = path.m_77375_(i);
                BlockPos p = node.m_77288_();
                // 9.0 is 3 blocks squared. The first node beyond it ends the scan, so later nodes
                // are skipped too.
                if (Vec3.m_82512_(p).m_82557_(worker.m_20182_()) > 9.0) break;
                cells.add(p);
                cells.add(p.m_7494_());
            }
        }
        for (BlockPos pos : cells) {
            BlockState st = level.m_8055_(pos);
            if (GridPath.openable(st) && st.m_61138_(BlockStateProperties.f_61446_)) {
                if (!st.m_61143_(BlockStateProperties.f_61446_)) {
                    setOpen(level, pos, st, true);
                }
                // A door that was already open is tracked as well, so the worker shuts it once it
                // has moved on.
                opened.add(pos);
            }
        }
    }

    /** Open/close one door block: the door's own open call, or a direct state flip plus sound
     *  for other openables. */
    static void setOpen(Level level, BlockPos pos, BlockState st, boolean open) {
        if (st.m_60734_() instanceof DoorBlock door) {
            // Doors go through their own open call; other openables get a direct state change and
            // the sound below.
            door.m_153165_(null, level, st, pos, open);
        } else {
            level.m_7731_(pos, st.m_61124_(BlockStateProperties.f_61446_, open), 10);
            level.m_5594_(null, pos, open ? SoundEvents.f_11873_ : SoundEvents.f_11872_, SoundSource.BLOCKS, 1f, 1f);
        }
    }
}
