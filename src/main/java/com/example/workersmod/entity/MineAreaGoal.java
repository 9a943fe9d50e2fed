/*
 * Mines out the box described by the mining op at the head of the worker's task queue, one block
 * at a time, top layer first. Each tick m_8037_ fetches the op, rebuilds the scan state through
 * initOp when the op object changes, and asks findNext for the next mineable block along the posAt
 * order. It then flies the worker into reach, counts break progress and lets breakCurrent store
 * the drops. Blocks that cannot be harvested or reached go into skipped so later scans pass them.
 * When the cursor runs out, finishOp closes the op, except that helpers only mark themselves
 * exhausted and hover.
 */
package com.example.workersmod.entity;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class MineAreaGoal extends Goal {
    /**
     * Squared reach (4.2 × 4.2), compared against the squared distance from the worker's eyes to
     * the block center.
     */
    private static final double REACH_SQR = 17.64;
    private final WorkerEntity worker;

    /**
     * Compared by reference in m_8037_ to detect that the queue head changed.
     */
    private BuildOp op;
    private BlockPos min, max;
    /**
     * Inclusive extents per axis: min x 10 and max x 12 give sx 3.
     */
    private int sx, sy, sz;
    /**
     * The cursor runs from 0 to total - 1 in scan order; total is widened to long before
     * multiplying.
     */
    private long cursor, total;
    private boolean reverse;

    /**
     * Set only for helpers once their pass ends, so they hover until the op changes.
     */
    private boolean exhausted;
    /**
     * Holds the positions as packed longs; it is emptied for every new op.
     */
    private final Set<Long> skipped = new HashSet<>();

    // Current block
    private BlockPos current;
    /**
     * Ticks already spent on the current block, compared against breakTime.
     */
    private int progress;
    private int breakTime;
    /**
     * Counts ticks spent out of reach of the current block; past 200 the block is skipped.
     */
    private int flyTicks;
    /**
     * Limits the missing-tool message to one per op.
     */
    private boolean toolWarned;

    public MineAreaGoal(WorkerEntity worker) {
        this.worker = worker;
        // Claiming move, look and jump keeps other goals that need these flags from running
        // alongside.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    private boolean active() {
        // The goal runs only while every one of these holds, including that m_5448_ returns null.
        return worker.getRole() == WorkerRole.MINER && worker.taskRunning()
                && !worker.taskOwner().getQueueOps().isEmpty()
                && worker.canWork() && worker.m_5448_() == null
                && worker.getNavMode() == NavMode.FREE;
    }

    /**
     * Both checks use the same condition, so the goal ends on the first tick any part fails.
     */
    @Override public boolean m_8036_() { return active(); }
    @Override public boolean m_8045_() { return active(); }

    @Override
    public void m_8056_() {
        // Clearing op forces initOp on the next tick, so every start rescans from cursor 0.
        op = null;
        current = null;
        worker.m_21409_(EquipmentSlot.MAINHAND, 0f);
    }

    @Override
    public void m_8041_() {
        // Clears the crack overlay (stage -1) on a block left half-mined.
        if (current != null) {
            worker.m_9236_().m_6801_(worker.m_19879_(), current, -1);
            current = null;
        }
        worker.m_21573_().m_26573_();
        FlightHelper.land(worker);
        // Only a worker still in the miner role has its hand emptied.
        if (worker.getRole() == WorkerRole.MINER) {
            worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }
    }

    /**
     * m_8037_ runs every game tick, which progress, flyTicks and breakTime count on.
     */
    @Override public boolean m_183429_() { return true; }

    private void initOp(BuildOp newOp) {
        if (current != null) {
            worker.m_9236_().m_6801_(worker.m_19879_(), current, -1);
            current = null;
        }
        op = newOp;
        min = op.min; max = op.max;
        sx = max.m_123341_() - min.m_123341_() + 1;
        sy = max.m_123342_() - min.m_123342_() + 1;
        sz = max.m_123343_() - min.m_123343_() + 1;
        total = (long) sx * sy * sz;
        cursor = 0;
        // Helpers walk the same order backwards, so they start from the far end of the box.
        reverse = worker.isHelper();
        exhausted = false;
        skipped.clear();
        toolWarned = false;
    }

    /** Layer by layer, top down; helpers walk the order in reverse. */
    private BlockPos posAt(long idx) {
        // Reversal maps index 0 to total - 1.
        if (reverse) idx = total - 1 - idx;
        long layer = (long) sx * sz;
        // Example with sx 3, sy 2, sz 2: layer is 6, and index 7 gives dy 1 and rem 1, so the
        // block is at x min+1, y max-1, z min+0.
        int dy = (int) (idx / layer);
        int rem = (int) (idx % layer);
        return new BlockPos(min.m_123341_() + rem % sx, max.m_123342_() - dy, min.m_123343_() + rem / sx);
    }

    private boolean isMineable(ServerLevel level, BlockPos p) {
        BlockState state = level.m_8055_(p);
        // Air is never mined.
        if (state.m_60795_()) return false;
        if (!state.m_60819_().m_76178_()) return false;            // not water/lava
        if (state.m_60800_(level, p) < 0f) return false;           // unbreakable (bedrock)
        if (state.m_155947_()) return false;                       // blocks with a block entity are left alone
        // The worker's chest and home positions are never mined.
        if (p.equals(worker.getChestPos()) || p.equals(worker.getHomePos())) return false;
        return true;
    }

    @Nullable
    private BlockPos findNext(ServerLevel level) {
        // The cursor only moves past rejected positions; a returned block keeps the cursor on it,
        // so the next call rechecks it (now broken) and moves on. Positions that fail m_46805_ are
        // passed over for the rest of this pass.
        while (cursor < total) {
            BlockPos p = posAt(cursor);
            if (!skipped.contains(p.m_121878_()) && level.m_46805_(p) && isMineable(level, p)) {
                return p;
            }
            cursor++;
        }
        return null;
    }

    private ItemStack bestTool(BlockState state) {
        ItemStack best = ItemStack.f_41583_;
        float bestScore = -1f;
        SimpleContainer inv = worker.getToolInv();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            // A correct tool adds 1000, so it outranks any wrong tool; with equal scores the
            // earlier slot wins.
            float score = s.m_41691_(state) + (s.m_41735_(state) ? 1000f : 0f);
            if (score > bestScore) { bestScore = score; best = s; }
        }
        return best;
    }

    private void holdTool(BlockState state) {
        ItemStack tool = bestTool(state);
        ItemStack hand = worker.m_21205_();
        // With no usable tool the worker mines bare-handed.
        if (tool.m_41619_()) {
            if (!hand.m_41619_()) worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            return;
        }
        // The hand holds a one-item copy and is replaced only when the item differs; wear is
        // applied to the inventory stack instead.
        if (!ItemStack.m_41656_(hand, tool)) {
            ItemStack visual = tool.m_41777_();
            visual.m_41764_(1);
            worker.m_8061_(EquipmentSlot.MAINHAND, visual);
            worker.m_21409_(EquipmentSlot.MAINHAND, 0f);
        }
    }

    /* Blocks that need the correct tool for drops are only mined with one. */
    private boolean canHarvest(BlockState state) {
        if (!state.m_60834_()) return true;   // no special tool needed
        ItemStack tool = bestTool(state);
        // A block that needs a correct tool is harvestable only if the best tool is correct for
        // it.
        return !tool.m_41619_() && tool.m_41735_(state);
    }

    private int computeBreakTime(ServerLevel level, BlockPos pos, BlockState state) {
        ItemStack tool = bestTool(state);
        boolean correct = !state.m_60834_() || tool.m_41735_(state);
        // Speeds below 1 are raised to 1, so a poor tool never makes breaking slower than bare
        // hands.
        float speed = tool.m_41619_() ? 1f : Math.max(1f, tool.m_41691_(state));
        float hardness = state.m_60800_(level, pos);
        // Example: hardness 1.5, a correct tool with speed 6 gives ceil(45 / 6) = 8 ticks; with no
        // tool it gives 150; the result is clamped to 4..400.
        int ticks = (int) Math.ceil(hardness * (correct ? 30f : 100f) / speed);
        return Math.max(4, Math.min(400, ticks));
    }

    private void notifyOwner(String msg) {
        Player owner = worker.getOwnerPlayer();
        if (owner != null) owner.m_5661_(Component.m_237113_(msg), false);
    }

    private void finishOp() {
        current = null;
        // Helpers neither report nor remove the op; the owning worker does that.
        if (worker.isHelper()) { exhausted = true; return; }
        notifyOwner("Miner finished an area: " + op.placed + " blocks mined.");
        // XP is four times the price, with a floor of 5: price 3 gives 12.
        worker.addXp(Math.max(5, op.price * 4));
        worker.removeOp(0);
        op = null;
        // An empty queue turns mining off and tells the owner.
        if (worker.getQueueOps().isEmpty()) {
            worker.setMining(false);
            notifyOwner("Your miner finished the whole queue.");
        }
    }

    /** Nearest open spot next to the block, or just above its center if there is none. */
    private Vec3 hoverSpot(ServerLevel level, BlockPos t) {
        Vec3 c = Vec3.m_82512_(t);
        Vec3 best = null;
        double bd = Double.MAX_VALUE;
        // Above comes first; because only a strictly closer spot replaces the current one, earlier
        // directions win ties.
        int[][] dirs = {{0,1,0},{1,0,0},{-1,0,0},{0,0,1},{0,0,-1},{0,-1,0}};
        for (int[] d : dirs) {
            BlockPos neighbour = t.m_7918_(d[0], d[1], d[2]);
            if (!level.m_46805_(neighbour)) continue;
            // Only neighbours with an empty collision shape count as open.
            if (level.m_8055_(neighbour).m_60812_(level, neighbour).m_83281_()) {
                Vec3 spot = new Vec3(neighbour.m_123341_() + 0.5, neighbour.m_123342_(), neighbour.m_123343_() + 0.5);
                double dist = worker.m_20182_().m_82557_(spot);
                if (dist < bd) { bd = dist; best = spot; }
            }
        }
        // If every neighbour is solid or unloaded, the worker hovers 1.2 above the block center.
        return best != null ? best : c.m_82520_(0, 1.2, 0);
    }

    @Override
    public void m_8037_() {
        ServerLevel level = (ServerLevel) worker.m_9236_();

        BuildOp first = worker.taskOp();
        // Without a mining op at the head, a non-helper leaves mining mode and the tick ends.
        if (first == null || !first.isMine()) {
            if (!worker.isHelper()) worker.setMining(false);
            return;
        }
        if (first != op) initOp(first);

        if (exhausted) { FlightHelper.hover(worker); return; }

        if (current == null) {
            current = findNext(level);
            // A null result means the whole box is scanned.
            if (current == null) { finishOp(); return; }
            progress = 0; flyTicks = 0;

            BlockState st = level.m_8055_(current);
            // An unharvestable block goes into skipped, and the next tick resumes the scan past
            // it.
            if (!canHarvest(st)) {
                if (!toolWarned) {
                    toolWarned = true;
                    notifyOwner("Your miner needs a better tool for: " + st.m_60734_().m_49954_().getString());
                }
                skipped.add(current.m_121878_());
                current = null;
                return;
            }
            holdTool(st);
            breakTime = computeBreakTime(level, current, st);
        }

        // Checked every tick because the block may have changed since it was chosen.
        if (!isMineable(level, current)) {
            level.m_6801_(worker.m_19879_(), current, -1);
            current = null;
            return;
        }

        Vec3 center = Vec3.m_82512_(current);
        if (worker.m_146892_().m_82557_(center) > REACH_SQR) {
            // After 200 ticks out of reach, the block is skipped so findNext does not pick it
            // again.
            if (++flyTicks > 200) {
                level.m_6801_(worker.m_19879_(), current, -1);
                skipped.add(current.m_121878_());   // don't re-pick the same unreachable block
                current = null;
                return;
            }
            FlightHelper.flyTo(worker, hoverSpot(level, current), 0.4);
            worker.m_21563_().m_24946_(center.f_82479_, center.f_82480_, center.f_82481_);
            return;
        }

        FlightHelper.hover(worker);
        worker.m_21563_().m_24946_(center.f_82479_, center.f_82480_, center.f_82481_);
        progress++;
        // Swing every 5th tick and show crack progress.
        if (progress % 5 == 1) worker.m_6674_(InteractionHand.MAIN_HAND);
        // Crack stage example: breakTime 8 and progress 4 give stage 5; the stage never exceeds 9.
        level.m_6801_(worker.m_19879_(), current, Math.min(9, progress * 10 / breakTime));

        if (progress >= breakTime) breakCurrent(level);
    }

    private void breakCurrent(ServerLevel level) {
        BlockState state = level.m_8055_(current);
        // Drops are computed before removal, while the state is still the mined block.
        ItemStack tool = bestTool(state);
        List<ItemStack> drops = Block.m_49874_(state, level, current,
                null, worker, tool);
        level.m_6801_(worker.m_19879_(), current, -1);
        // Passing false stops the level from dropping items, because the drops above go to
        // storeLoot instead.
        level.m_46953_(current, false, worker);

        if (!tool.m_41619_()) {
            // Wear hits the inventory stack; if that stack runs out, the copy in hand is cleared
            // too.
            tool.m_41622_(1, worker, w -> {});
            if (tool.m_41619_()) worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        }

        worker.storeLoot(drops);
        // This running count is reported by finishOp.
        op.placed++;
        worker.addXp(1);
        worker.taskOwner().markQueueDirty();
        current = null;
    }
}
