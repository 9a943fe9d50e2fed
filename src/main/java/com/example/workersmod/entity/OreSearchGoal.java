/*
 * Drives a miner one call at a time through a fixed order of priorities. It finishes a block
 * already being broken, then takes the next queued vein block, then rescans nearby, then reports a
 * finished vein. Only after all of those does it tunnel toward the ore's depth level or drift
 * along a heading. travelTo, digToward and stepInto share the moving and travelDest cells across
 * calls, and a break begun by startBreak is carried on by continueBreak until the block falls.
 * Every dig and step is fenced by allowed, which keeps the worker in the mine site's column or at
 * least two levels below the site.
 */
package com.example.workersmod.entity;

import java.util.ArrayDeque;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * A miner's hunt for a specific ore.
 *
 * Each scan it looks a short radius around itself. When it spots the ore it
 * digs over to it, breaks it and queues the connected blocks of the same ore so
 * the vein is followed. When it can see nothing nearby it tunnels down the shaft
 * toward the ore's best depth level and then along a heading. Every find is
 * reported.
 */
public class OreSearchGoal extends Goal {

    /**
     * Scan reach in blocks. scan compares squared distances against its square, so the searched
     * volume is a sphere of radius 10 rather than the full cube.
     */
    private static final int SCAN_RADIUS = 10;
    /**
     * Calls spent drifting at depth before the heading is changed at random.
     */
    private static final int TURN_TICKS = 300;
    /**
     * Minimum depth of the floor level below the mine site: with the site at y 70 the floor is
     * never above y 66.
     */
    private static final int SURFACE_MARGIN = 4;
    /**
     * Squared eye-to-block-centre distance for starting a break, which is 4.2 blocks.
     * continueBreak lets a running break go on a little further out, up to 21.64.
     */
    private static final double REACH_SQR = 17.64;
    /**
     * Once the worker's tunnel count reaches this, the search ends as not found.
     */
    private static final int MAX_TUNNEL = 160;
    /**
     * Cap on queued vein blocks; matching neighbours beyond it are simply not queued.
     */
    private static final int MAX_VEIN = 48;

    private final WorkerEntity worker;

    /**
     * Cell currently being broken; while it is set, each call only advances that break.
     */
    @Nullable private BlockPos breaking;
    /**
     * Calls spent on the current break, compared against breakTime as computed by the breakTime
     * method.
     */
    private int progress;
    private int breakTime;
    /**
     * Ore cell being dug toward or broken. It is cleared once it no longer matches the ore or has
     * been mined.
     */
    @Nullable private BlockPos target;
    /**
     * Matching neighbours of mined ore, consumed in insertion order before any new scan.
     */
    private final ArrayDeque<BlockPos> vein = new ArrayDeque<>();
    /**
     * Packed positions that bestStep must skip. It is cleared whenever the heading changes so
     * those cells are tried again.
     */
    private final Set<Long> blocked = new HashSet<>();
    /**
     * Ore blocks mined since the last report to the worker.
     */
    private int found;
    /**
     * Counts down between scans so the sphere scan runs once per 20 calls at most.
     */
    private int scanTimer;
    private int turnTicks;
    /**
     * Cell a step has begun into but not yet reached; digToward resumes it before choosing a new
     * step.
     */
    @Nullable private BlockPos moving;
    /**
     * Level time of the last completed step or broken block; 0 means not yet stamped in this run.
     */
    private long lastProgress;
    /**
     * Level time of the last stuck message, used to space those messages out.
     */
    private long lastStuckReport;
    /**
     * Reason for the latest failed step, appended to the stuck message and cleared after each
     * broken block.
     */
    private String issue = "";
    /**
     * Destination of travelTo. A new destination restarts travelTicks, so the walking and flying
     * phases begin again.
     */
    @Nullable private BlockPos travelDest;
    private int travelTicks;

    public OreSearchGoal(WorkerEntity worker) {
        this.worker = worker;
        // Claims movement, looking and jumping, so other goals holding those flags don't run
        // alongside.
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    /**
     * Same test for starting and continuing: a miner with an ore to hunt, no pending ore question,
     * able to work, free navigation, no attack target and no chest need. Any change stops the
     * search on the next check.
     */
    private boolean active() {
        return worker.getRole() == WorkerRole.MINER
                && worker.getOreSearch() != null
                && !worker.isAwaitingOreAnswer()
                && worker.canWork() && !worker.m_5803_()
                && worker.getNavMode() == NavMode.FREE
                && worker.m_5448_() == null
                && !worker.needsChest();
    }

    @Override
    public boolean m_8036_() {
        return active();
    }

    @Override
    public boolean m_8045_() {
        return active();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    /**
     * Clears per-run state so a restarted search begins with an empty vein queue, no blocked
     * cells, no find count and a fresh stuck clock.
     */
    @Override
    public void m_8056_() {
        this.breaking = null;
        this.moving = null;
        this.target = null;
        this.vein.clear();
        this.blocked.clear();
        this.found = 0;
        this.scanTimer = 0;
        this.lastProgress = 0L;
        worker.flightState.reset();
        worker.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }

    /**
     * Reports progress -1 for an unfinished break, as continueBreak does when it aborts or
     * finishes, then lands the worker and empties its hand.
     */
    @Override
    public void m_8041_() {
        if (breaking != null) {
            worker.m_9236_().m_6801_(worker.m_19879_(), breaking, -1);
        }
        this.breaking = null;
        FlightHelper.land(worker);
        worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }

    /**
     * Each call performs at most one action and returns after it. The order below is therefore the
     * priority: stuck check, ongoing break, vein, scan, find report, reach or dig toward the
     * target, then tunnelling.
     */
    @Override
    public void m_8037_() {
        ServerLevel level = (ServerLevel) worker.m_9236_();
        OreTarget ore = worker.getOreSearch();
        if (ore == null) {
            return;
        }

        // A miner with no mine can't safely dig - ask for the marked area.
        if (worker.getMineSite() == null) {
            notifyOwner(worker.displayName()
                    + " has no mine. Press Select mine in his miner panel and mark where he may dig.");
            worker.stopOreSearch();
            return;
        }

        long now = level.m_46467_();
        // lastProgress is reset to 0 on start, so the first call stamps it and the stuck timer
        // counts from here.
        if (lastProgress == 0L) {
            lastProgress = now;
        }
        // Reports after more than 600 time units without progress, and at most once per 1200. For
        // example, stuck from 1000 onward, reports come at 1601, then 2802.
        if (now - lastProgress > 600L && now - lastStuckReport > 1200L) {
            lastStuckReport = now;
            notifyOwner(worker.displayName() + " is stuck digging at "
                    + worker.m_20183_().m_123344_()
                    + (issue.isEmpty() ? "" : " - " + issue) + ".");
        }

        if (breaking != null) {
            continueBreak(level, ore);
            return;
        }

        // Drop a stale vein target, then take the next vein block if there is one.
        if (target != null && !ore.matches(level.m_8055_(target))) {
            target = null;
        }
        // Entries that no longer match, such as ones already mined on another path, are dropped
        // until one matches or the queue is empty.
        while (target == null && !vein.isEmpty()) {
            BlockPos p = vein.poll();
            if (ore.matches(level.m_8055_(p))) {
                target = p;
            }
        }

        // Otherwise rescan around the worker for the closest ore.
        if (target == null && --scanTimer <= 0) {
            scanTimer = 20;
            target = scan(level, ore);
        }

        // Announce a find once the local vein it was in is exhausted.
        if (target == null && found > 0) {
            worker.oreFound(ore, found);
            found = 0;
            return;
        }

        if (target != null) {
            // Within 4.2 blocks of the eye the block is broken in place; otherwise a tunnel is dug
            // toward it.
            if (worker.m_146892_().m_82557_(Vec3.m_82512_(target)) <= REACH_SQR) {
                startBreak(level, target, ore);
            } else {
                digToward(level, target, ore);
            }
            return;
        }

        // Nothing in sight: keep tunnelling toward the ore's best depth level.
        // If we ended up away from where we last worked, go back there first.
        BlockPos tip = worker.getOreTip();
        // The tip is where the tunnel last advanced. If the worker is more than 3 blocks from it
        // (squared distance 9), it first travels back there.
        if (tip != null && worker.m_20183_().m_123331_(tip) > 9.0) {
            travelTo(level, tip);
            return;
        }
        travelDest = null;
        if (worker.getOreTunnel() >= MAX_TUNNEL) {
            worker.oreNotFound(ore);
            return;
        }
        BlockPos site = worker.getMineSite();
        // Example: IRON with bestY 16 and the site at y 70 gives 16; EMERALD with bestY 80 and the
        // site at y 82 gives 78.
        int floorY = Math.min(ore.getBestY(), site.m_123342_() - SURFACE_MARGIN);
        BlockPos cur = worker.m_20183_();
        // Digging down stops within one level of the floor, after which the drift branch below
        // takes over.
        if (cur.m_123342_() > floorY + 1) {
            // In the shaft column or already below the site: dig down toward the
            // floor level. Off to the side above ground: walk back to the shaft head
            // rather than digging a diagonal tunnel through the mined-out air.
            if ((cur.m_123341_() == site.m_123341_() && cur.m_123343_() == site.m_123343_())
                    || cur.m_123342_() <= site.m_123342_() - 2) {
                digToward(level, new BlockPos(site.m_123341_(), floorY, site.m_123343_()), ore);
            } else {
                travelTo(level, site.m_7494_());
            }
        } else {
            // At depth already: drift in the current heading, turning after a while.
            if (++turnTicks >= TURN_TICKS) {
                turnTicks = 0;
                worker.randomOreDir();
                blocked.clear();
            }
            // Aims four blocks ahead along the heading, so the goal moves with the worker and the
            // drift never arrives.
            digToward(level, cur.m_5484_(worker.getOreDir(), 4), ore);
        }
    }

    /**
     * Go to a position by pathfinding, falling back to flight if that takes too
     * long; used to regain the mine after getting off it.
     */
    private void travelTo(ServerLevel level, BlockPos dest) {
        if (!dest.equals(travelDest)) {
            travelDest = dest;
            travelTicks = 0;
        }
        travelTicks++;
        Vec3 goal = Vec3.m_82539_(dest);
        // Within 1.5 blocks, and with a two-high opening at the destination, the last stretch is
        // finished by stepInto instead of pathing.
        if (worker.m_20182_().m_82557_(goal) < 1.5 * 1.5
                && passable(level, dest) && passable(level, dest.m_7494_())) {
            if (stepInto(dest)) {
                travelTicks = 0;
            }
            return;
        }
        // Phases by travelTicks: below 200 it walks, reissuing the path on calls 1, 21, 41 and so
        // on. From 200 to 499 it flies straight at the goal. At 500 the count restarts and walking
        // is tried again.
        if (travelTicks < 200) {
            if (worker.m_20068_()) {
                FlightHelper.land(worker);
            }
            if (travelTicks % 20 == 1) {
                worker.m_21573_().m_26519_(goal.f_82479_, goal.f_82480_, goal.f_82481_, 0.9);
            }
        } else if (travelTicks < 500) {
            FlightHelper.flyTo(worker, goal.m_82520_(0, 0.05, 0), 0.4);
        } else {
            travelTicks = 0;
        }
    }

    /**
     * True if the worker may dig or step here: anywhere at least two blocks below
     * the mine site, or in the shaft column itself up to one block above the site.
     */
    private boolean allowed(BlockPos p) {
        // With the site at y 64, any cell at y 62 or lower is allowed, and cells at y 63 to 65
        // only in the site's column. Every higher cell is refused. Without a site, everything is
        // allowed.
        BlockPos site = worker.getMineSite();
        if (site == null) {
            return true;
        }
        if (p.m_123342_() <= site.m_123342_() - 2) {
            return true; // down a shaft
        }
        return p.m_123341_() == site.m_123341_() && p.m_123343_() == site.m_123343_()
                && p.m_123342_() <= site.m_123342_() + 1;
    }

    /**
     * Looks from one block above the worker's feet. Cells beyond the radius, or no closer than the
     * best so far, are skipped before the block lookup, so on equal distance the first found is
     * kept. Unloaded cells and cells outside allowed are ignored. Returns null when nothing
     * matches.
     */
    @Nullable
    private BlockPos scan(ServerLevel level, OreTarget ore) {
        BlockPos center = worker.m_20183_().m_7494_();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        int r = SCAN_RADIUS;
        for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-r, -r, -r), center.m_7918_(r, r, r))) {
            double d = p.m_123331_(center);
            if (d > r * r || d >= bestDist) {
                continue;
            }
            if (!level.m_46805_(p) || !allowed(p)) {
                continue;
            }
            if (ore.matches(level.m_8055_(p))) {
                // Stores a separate copy of the loop position as the best.
                best = p.m_7949_();
                bestDist = d;
            }
        }
        return best;
    }

    /**
     * Advances at most one step toward goal per call. It resumes an unfinished step, or else picks
     * a neighbour with bestStep and breaks whatever fills that cell or the cell above, since the
     * worker needs two open cells. It only steps once both are open. A neighbour holding something
     * unbreakable is added to blocked, so the next call picks another.
     */
    private void digToward(ServerLevel level, BlockPos goal, OreTarget ore) {
        if (moving != null) {
            // A step is resumed only while both cells stay open; if something filled them, a new
            // step is chosen.
            if (passable(level, moving) && passable(level, moving.m_7494_())) {
                if (stepInto(moving)) {
                    lastProgress = level.m_46467_();
                    worker.advanceOreTip(moving);
                    moving = null;
                }
                return;
            }
            moving = null;
        }

        BlockPos cur = worker.m_20183_();
        BlockPos next = bestStep(level, cur, goal);
        // No neighbour gets closer, so the heading is turned and blocked is cleared to retry from
        // scratch.
        if (next == null) {
            issue = "no way forward toward " + goal.m_123344_();
            worker.turnOreDir();
            blocked.clear();
            return;
        }
        for (BlockPos cell : new BlockPos[]{next, next.m_7494_()}) {
            if (!passable(level, cell)) {
                if (mineable(level, cell)) {
                    startBreak(level, cell, ore);
                } else {
                    issue = "can't dig " + level.m_8055_(cell).m_60734_().m_49954_().getString()
                            + " at " + cell.m_123344_();
                    blocked.add(next.m_121878_());
                }
                return;
            }
        }
        // A step not completed in this call is remembered in moving and carried on in the next.
        if (stepInto(next)) {
            lastProgress = level.m_46467_();
            worker.advanceOreTip(next);
        } else {
            moving = next;
        }
    }

    /**
     * Fly a short step toward the target cell. Called every tick, so it continues
     * the flight. Returns true once the worker has reached the cell.
     */
    private boolean stepInto(BlockPos cell) {
        // Moves at most 0.25 blocks per call toward the cell's bottom centre raised by 0.02, with
        // motion zeroed. For example, a cell one block away takes four calls, the last one
        // snapping exactly onto it.
        Vec3 goal = Vec3.m_82539_(cell).m_82520_(0, 0.02, 0);
        Vec3 pos = worker.m_20182_();
        Vec3 delta = goal.m_82546_(pos);
        worker.m_20242_(true);
        worker.markFlight();
        worker.f_19789_ = 0.0F;
        worker.m_20256_(Vec3.f_82478_);
        worker.m_21573_().m_26573_();
        worker.m_21563_().m_24946_(goal.f_82479_, goal.f_82480_ + 1.5, goal.f_82481_);
        if (delta.m_82556_() <= 0.25 * 0.25) {
            worker.m_6034_(goal.f_82479_, goal.f_82480_, goal.f_82481_);
            return true;
        }
        Vec3 step = pos.m_82549_(delta.m_82541_().m_82490_(0.25));
        worker.m_6034_(step.f_82479_, step.f_82480_, step.f_82481_);
        return false;
    }

    /**
     * Only neighbours strictly closer to goal than cur, by integer block distance, are taken. It
     * therefore returns null at the goal, or when every closer cell is blocked, unloaded, outside
     * allowed or beside fluid. On a tie, a same-level neighbour replaces one on another level, so
     * horizontal moves win over climbing or dropping.
     */
    @Nullable
    private BlockPos bestStep(ServerLevel level, BlockPos cur, BlockPos goal) {
        BlockPos best = null;
        int bestDist = cur.m_123333_(goal);
        for (Direction d : Direction.values()) {
            BlockPos n = cur.m_121945_(d);
            if (blocked.contains(n.m_121878_())) {
                continue;
            }
            if (!level.m_46805_(n) || !allowed(n)) {
                continue; // never step out of the worked mine
            }
            if (unsafe(level, n) || unsafe(level, n.m_7494_())) {
                continue; // no lava / water
            }
            int dist = n.m_123333_(goal);
            if (dist < bestDist || (dist == bestDist && best != null
                    && best.m_123342_() != cur.m_123342_() && n.m_123342_() == cur.m_123342_())) {
                best = n;
                bestDist = dist;
            }
        }
        return best;
    }

    /**
     * True if p holds any fluid, or if any of its six neighbours holds fluid in the
     * FluidTags.f_13132_ tag. bestStep checks both the cell and the one above.
     */
    private static boolean unsafe(ServerLevel level, BlockPos p) {
        if (!level.m_6425_(p).m_76178_()) {
            return true;
        }
        for (Direction d : Direction.values()) {
            if (level.m_6425_(p.m_121945_(d)).m_205070_(FluidTags.f_13132_)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Open for the worker's body only when the cell has no collision shape and no fluid.
     */
    private static boolean passable(ServerLevel level, BlockPos p) {
        BlockState s = level.m_8055_(p);
        return s.m_60812_(level, p).m_83281_() && s.m_60819_().m_76178_();
    }

    /**
     * Refuses blocks for which m_60795_ holds, anything holding fluid, blocks with negative
     * hardness, the excluded kinds below and the worker's home cell.
     */
    private boolean mineable(ServerLevel level, BlockPos p) {
        BlockState s = level.m_8055_(p);
        if (s.m_60795_() || !s.m_60819_().m_76178_()) {
            return false;
        }
        if (s.m_60800_(level, p) < 0.0F) {
            return false; // unbreakable (bedrock)
        }
        if (s.m_155947_()) {
            return false; // never destroy containers / blocks with loot
        }
        return !p.equals(worker.getHomePos()); // never the worker's home block
    }

    /**
     * Unmineable cells are added to blocked and dropped as target. For the hunted ore, lacking a
     * suitable tool stops the whole search and tells the owner. Other blocks go ahead, timed by
     * breakTime with its slower multiplier.
     */
    private void startBreak(ServerLevel level, BlockPos pos, OreTarget ore) {
        BlockState state = level.m_8055_(pos);
        if (!mineable(level, pos)) {
            blocked.add(pos.m_121878_());
            if (pos.equals(target)) {
                target = null;
            }
            return;
        }
        if (!canHarvest(state) && ore.matches(state)) {
            notifyOwner(worker.displayName() + " needs a better pickaxe to mine "
                    + state.m_60734_().m_49954_().getString()
                    + ". Put one in his Tools & Food, then give the Mine order again.");
            worker.stopOreSearch();
            return;
        }
        holdTool(state);
        this.breaking = pos.m_7949_();
        this.progress = 0;
        this.breakTime = breakTime(level, pos, state);
    }

    /**
     * Aborts when the block can no longer be mined or the eye has moved beyond squared distance
     * 21.64. Each call hovers, faces the block and swings on progress 1, 6, 11 and so on. It shows
     * stage progress*10/breakTime capped at 9; for example, breakTime 15 at progress 8 shows stage
     * 5.
     */
    private void continueBreak(ServerLevel level, OreTarget ore) {
        BlockPos pos = breaking;
        if (!mineable(level, pos) || worker.m_146892_().m_82557_(Vec3.m_82512_(pos)) > 21.64) {
            level.m_6801_(worker.m_19879_(), pos, -1);
            breaking = null;
            return;
        }

        FlightHelper.hover(worker);
        Vec3 c = Vec3.m_82512_(pos);
        worker.m_21563_().m_24946_(c.f_82479_, c.f_82480_, c.f_82481_);
        progress++;
        if (progress % 5 == 1) {
            worker.m_6674_(InteractionHand.MAIN_HAND);
        }
        level.m_6801_(worker.m_19879_(), pos, Math.min(9, progress * 10 / Math.max(1, breakTime)));
        if (progress < breakTime) {
            return;
        }

        BlockState state = level.m_8055_(pos);
        ItemStack tool = bestTool(state);
        // Drops are computed with the best tool from the state read before removal; the block
        // itself is then destroyed with its drop flag false, so only these drops are handled.
        List<ItemStack> drops = Block.m_49874_(
                state, level, pos, null, worker, tool);
        level.m_6801_(worker.m_19879_(), pos, -1);
        level.m_46953_(pos, false, worker);
        if (!tool.m_41619_()) {
            // Wear the tool down by one use per block.
            tool.m_41622_(1, worker, w -> {});
            if (tool.m_41619_()) {
                worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            }
        }
        // Filler stone is discarded; everything else is kept.
        if (!isFiller(state)) {
            worker.storeLoot(drops);
        }
        worker.addXp(1);
        breaking = null;
        lastProgress = level.m_46467_();
        issue = "";

        // Uses the state read before removal, so the mined cell itself no longer matches and isn't
        // queued by the loop below.
        if (ore.matches(state)) {
            found++;
            worker.addXp(3);
            if (pos.equals(target)) {
                target = null;
            }
            // Queue connected blocks of the same ore inside the mine so a vein gets followed whole.
            for (BlockPos n : BlockPos.m_121940_(pos.m_7918_(-1, -1, -1), pos.m_7918_(1, 1, 1))) {
                if (vein.size() >= MAX_VEIN) {
                    break;
                }
                if (ore.matches(level.m_8055_(n)) && allowed(n) && !vein.contains(n)) {
                    vein.add(n.m_7949_());
                }
            }
        }
    }

    /**
     * Four block tags and three single blocks count as filler; their drops are not stored.
     */
    private static boolean isFiller(BlockState s) {
        return s.m_204336_(BlockTags.f_13061_) || s.m_204336_(BlockTags.f_13062_)
                || s.m_204336_(BlockTags.f_144274_) || s.m_204336_(BlockTags.f_13029_)
                || s.m_60713_(Blocks.f_49994_) || s.m_60713_(Blocks.f_50652_)
                || s.m_60713_(Blocks.f_152551_);
    }

    /**
     * Scores each non-empty slot by its mining speed plus 1000 if it is correct for drops, so any
     * correct tool beats a faster wrong one. Returns an empty stack when every slot is empty.
     */
    private ItemStack bestTool(BlockState state) {
        ItemStack best = ItemStack.f_41583_;
        float bestScore = -1.0F;
        net.minecraft.world.SimpleContainer inv = worker.getToolInv();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) {
                continue;
            }
            float score = s.m_41691_(state) + (s.m_41735_(state) ? 1000.0F : 0.0F);
            if (score > bestScore) {
                bestScore = score;
                best = s;
            }
        }
        return best;
    }

    /**
     * True when the block needs no particular tool; otherwise true only when the best tool is
     * correct for it.
     */
    private boolean canHarvest(BlockState state) {
        if (!state.m_60834_()) {
            return true;
        }
        ItemStack tool = bestTool(state);
        return !tool.m_41619_() && tool.m_41735_(state);
    }

    /**
     * Holds a one-item copy of the best tool for display. It is replaced only when m_41656_
     * reports a difference from the held item, which avoids resetting the hand on every break.
     */
    private void holdTool(BlockState state) {
        ItemStack tool = bestTool(state);
        if (tool.m_41619_()) {
            worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            return;
        }
        if (!ItemStack.m_41656_(worker.m_21205_(), tool)) {
            ItemStack visual = tool.m_41777_();
            visual.m_41764_(1);
            worker.m_8061_(EquipmentSlot.MAINHAND, visual);
            worker.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        }
    }

    /**
     * Example: hardness 3 with a correct tool of speed 6 gives ceil(3*30/6) = 15 calls. With no
     * tool and a wrong fit it gives 3*100/1 = 300. Hardness 0 is raised to 4, and very slow cases
     * are capped at 400.
     */
    private int breakTime(ServerLevel level, BlockPos pos, BlockState state) {
        ItemStack tool = bestTool(state);
        boolean correct = !state.m_60834_() || tool.m_41735_(state);
        float speed = tool.m_41619_() ? 1.0F : Math.max(1.0F, tool.m_41691_(state));
        float hardness = state.m_60800_(level, pos);
        return Math.max(4, Math.min(400, (int) Math.ceil(hardness * (correct ? 30.0F : 100.0F) / speed)));
    }

    /**
     * Silently skipped when no owner player is available.
     */
    private void notifyOwner(String msg) {
        Player owner = worker.getOwnerPlayer();
        if (owner != null) {
            owner.m_5661_(Component.m_237113_(msg), false);
        }
    }
}
