/*
 * Drives a worker entity through farming inside its assigned area: each tick it either walks or
 * flies toward the current job or, every 20 ticks, scans the plots clipped to the area for a new
 * one. findJob ranks the candidates from jobAt by squared distance plus a per-kind penalty, but
 * water work (pouring planned sources, watering dry farmland, refilling from the well) comes
 * before every crop job, and bone meal is used only when nothing else is left. A cached watering
 * plan decides where sources go. skipUntil, fedRound and the two nag timestamps persist across
 * scans, so unreachable spots, crops already fed and owner notices are not repeated.
 */
package com.example.workersmod.entity;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * All state is held per goal instance, and each instance is built for one worker.
 */
public class FarmGoal extends Goal {

    /**
     * Squared reach in blocks, compared with the squared distance from half a block above the
     * worker to the job's block centre, so no square root is needed.
     */
    private static final double REACH_SQR = 2.6 * 2.6;
    /**
     * Farmland whose f_53243_ value is below 7 counts as dry; watering by hand sets it to 7.
     */
    private static final int DRY_BELOW = 7;
    /**
     * Watering by hand touches the 5 by 5 square of blocks at the soil level around the target.
     */
    private static final int POUR_RADIUS = 2;

    private final WorkerEntity worker;
    @Nullable
    private Job job;
    /**
     * Ticks left until the next findJob; it is set to 0 after acting so the following tick scans
     * again.
     */
    private int scanTimer;
    /**
     * Ticks spent out of reach of the current job; this count selects walking, flying or giving
     * up.
     */
    private int walkTicks;
    /**
     * Ticks before the next action: 30 after bone meal and 8 after any other kind.
     */
    private int cooldown;
    /**
     * Set while FlightHelper moves the worker, so the worker is landed on arrival or when the goal
     * stops.
     */
    private boolean flew;

    /**
     * The kind selects the penalty in priority, the held item, and the branch taken in stillValid
     * and act.
     */
    private enum Kind { HARVEST, FRUIT, PLACE_WATER, WATER, REFILL, CLEAR, PLANT, TILL, BONEMEAL }

    /** {@code pos} is the crop / place to act - or the well block for REFILL. */
    private record Job(Kind kind, BlockPos pos, @Nullable FarmSeed seed) {
    }

    /**
     * Keys are BlockPos longs and values are game times; a position the worker failed to reach is
     * ignored until its time passes, and expired entries are pruned at the start of each scan.
     */
    private final Map<Long, Long> skipUntil = new HashMap<>();
    /**
     * Starts far in the past so the first notice is not held back by the 2400-tick gap.
     */
    private long lastSeedNag = -100000L;
    private long lastWellNag = -100000L;

    /** Crops already fed bone meal this round. */
    private final Set<Long> fedRound = new HashSet<>();
    /** Horizontal reach of a water source that hydrates farmland. */
    private static final int HYDRATE = 4;

    /**
     * Claims the move, look and jump flags, so other goals that need those flags cannot run
     * alongside this one.
     */
    public FarmGoal(WorkerEntity worker) {
        this.worker = worker;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    /**
     * Requires farming to be on, m_5803_ to be false, FREE navigation, no m_5448_ target and no
     * pending chest need.
     */
    private boolean active() {
        return worker.isFarmingNow() && !worker.m_5803_()
                && worker.getNavMode() == NavMode.FREE && worker.m_5448_() == null
                && !worker.needsChest();
    }

    /**
     * Uses the same test as m_8045_, so the goal stops on the first tick any condition fails.
     */
    @Override
    public boolean m_8036_() {
        return active();
    }

    @Override
    public boolean m_8045_() {
        return active();
    }

    @Override
    public void m_8056_() {
        // Clearing the job and timers makes a restart scan at once and show the hoe.
        this.job = null;
        this.scanTimer = 0;
        this.walkTicks = 0;
        this.flew = false;
        hold(worker.getHoe());
        worker.m_21409_(EquipmentSlot.MAINHAND, 0.0f);
    }

    @Override
    public void m_8041_() {
        // Stops pathing, lands if flying so the worker is not left in the air, then empties the
        // hand.
        worker.m_21573_().m_26573_();
        if (flew) FlightHelper.land(worker);
        flew = false;
        worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }

    /**
     * An empty stack clears the hand. Otherwise a one-item stack is equipped only when the
     * m_41656_ comparison with the held item fails, so the same item is not re-equipped every
     * tick.
     */
    private void hold(ItemStack s) {
        if (s.m_41619_()) worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        else if (!ItemStack.m_41656_(worker.m_21205_(), s))
            worker.m_8061_(EquipmentSlot.MAINHAND, s.m_255036_(1));
    }

    @Override
    public void m_8037_() {
        // Order per tick: count down the cooldown, drop a job that no longer holds, scan if idle,
        // then move toward the job or act on it.
        ServerLevel level = (ServerLevel) worker.m_9236_();
        if (cooldown > 0) cooldown--;

        // Checked every tick, so a crop that was broken, grown or planted by someone else while
        // the worker walked ends the trip.
        if (job != null && !stillValid(level, job)) job = null;

        if (job == null) {
            // With no job, a scan runs once per 20 ticks and the ticks in between return early.
            if (--scanTimer > 0) return;
            scanTimer = 20;
            job = findJob(level);
            walkTicks = 0;
            if (job == null) {
                idle();
                return;
            }
            // Hold the item that matches the job.
            ItemStack stack;
            // Water kinds show a bucket item chosen by bucketFull, PLANT shows the seed icon (or
            // nothing when no seed is set), and HARVEST, FRUIT, CLEAR and TILL show the hoe.
            switch (job.kind) {
                case PLACE_WATER, WATER, REFILL -> stack = new ItemStack(worker.bucketFull()
                        ? Items.f_42447_ : Items.f_42446_);
                case BONEMEAL -> stack = new ItemStack(Items.f_42499_);
                case PLANT -> stack = job.seed != null
                        ? job.seed.iconStack() : ItemStack.f_41583_;
                default -> stack = worker.getHoe();
            }
            hold(stack);
        }

        Vec3 c = Vec3.m_82512_(job.pos);
        // When out of reach, ticks 1 to 119 walk there, re-issuing the path on ticks 1, 21, ...,
        // 101. Ticks 120 to 399 fly to just above the block. At tick 400 the position is skipped
        // for 1200 ticks (20 * 60) and the job is dropped.
        if (worker.m_20182_().m_82520_(0, 0.5, 0).m_82557_(c) > REACH_SQR) {
            walkTicks++;
            if (walkTicks < 120) {
                if (walkTicks % 20 == 1)
                    worker.m_21573_().m_26519_(c.f_82479_, job.pos.m_123342_(), c.f_82481_, 0.8);
            } else if (walkTicks < 400) {
                flew = true;
                FlightHelper.flyTo(worker, Vec3.m_82539_(job.pos.m_7494_()).m_82520_(0, 0.05, 0), 0.3);
            } else {
                skipUntil.put(job.pos.m_121878_(), level.m_46467_() + 20 * 60);
                job = null;
            }
            return;
        }

        // Once in reach, pathing stops and any flight lands before the worker looks at the block
        // and acts.
        worker.m_21573_().m_26573_();
        if (flew) {
            FlightHelper.land(worker);
            flew = false;
        }
        worker.m_21563_().m_24946_(c.f_82479_, c.f_82480_, c.f_82481_);
        // The worker keeps looking at the block during the cooldown; the action waits until the
        // cooldown reaches zero.
        if (cooldown > 0) return;
        cooldown = job.kind == Kind.BONEMEAL ? 30 : 8;
        worker.m_6674_(InteractionHand.MAIN_HAND);
        act(level, job);
        // Dropping the job and zeroing scanTimer makes the next tick choose a fresh job at once.
        job = null;
        scanTimer = 0;
    }

    /**
     * Heads back toward the area centre only when farther than 10 blocks (100 squared) and the
     * navigation's m_26571_ check holds.
     */
    private void idle() {
        BlockPos areaMin = worker.getAreaMin();
        BlockPos areaMax = worker.getAreaMax();
        if (areaMin == null || areaMax == null) return;
        // The +1 then /2 finds the middle of the inclusive block range: min x 0 and max x 9 give
        // 5.0.
        Vec3 center = new Vec3(
                (areaMin.m_123341_() + areaMax.m_123341_() + 1) / 2.0,
                areaMin.m_123342_() + 1,
                (areaMin.m_123343_() + areaMax.m_123343_() + 1) / 2.0);
        if (worker.m_20182_().m_82557_(center) > 100
                && worker.m_21573_().m_26571_())
            worker.m_21573_().m_26519_(center.f_82479_, center.f_82480_, center.f_82481_, 0.7);
    }

    @Nullable
    private Job findJob(ServerLevel level) {
        long now = level.m_46467_();
        // Expired skips are removed first, so the containsKey checks below see only live entries.
        skipUntil.values().removeIf(e -> e < now);

        Job best = null;
        double bestDist = Double.MAX_VALUE;
        // Nearest crop to feed bone meal this round.
        Job feed = null;
        double feedDist = Double.MAX_VALUE;
        BlockPos dry = null;
        double dryDist = Double.MAX_VALUE;
        FarmSeed missing = null;
        boolean fedSkipped = false;
        // Counted once per scan; without bone meal, feedable crops are never chosen, although
        // crops already fed still set fedSkipped.
        boolean haveBoneMeal = worker.countBoneMeal() > 0;
        BlockPos areaMin = worker.getAreaMin();
        BlockPos areaMax = worker.getAreaMax();
        if (areaMin == null || areaMax == null) return null;
        // Each plot is clipped to the worker's area.
        for (FarmPlot plot : worker.getFarmPlots()) {
            // Intersects the plot with the area: plot x 0..20 and area x 5..30 give x 5..20. An
            // empty intersection on any axis skips the plot.
            BlockPos min = new BlockPos(Math.max(plot.min().m_123341_(), areaMin.m_123341_()),
                    Math.max(plot.min().m_123342_(), areaMin.m_123342_()),
                    Math.max(plot.min().m_123343_(), areaMin.m_123343_()));
            BlockPos max = new BlockPos(Math.min(plot.max().m_123341_(), areaMax.m_123341_()),
                    Math.min(plot.max().m_123342_(), areaMax.m_123342_()),
                    Math.min(plot.max().m_123343_(), areaMax.m_123343_()));
            if (min.m_123341_() > max.m_123341_() || min.m_123342_() > max.m_123342_()
                    || min.m_123343_() > max.m_123343_()) continue;

            FarmSeed seed = plot.seed();
            boolean haveSeed = worker.countSeeds(seed) > 0;
            // Each position maps to a soil cell through m_7949_, and the crop cell sits one block
            // above it.
            for (BlockPos pos : BlockPos.m_121940_(min, max)) {
                // Positions that fail m_46805_, the same check computeWaterPlan waits on for its
                // chunk, are skipped.
                if (!level.m_46805_(pos)) continue;
                BlockPos soil = pos.m_7949_();
                BlockPos crop = soil.m_7494_();
                double cropDist = worker.m_20238_(Vec3.m_82512_(crop));

                // Nearest dry farmland.
                BlockState ground = level.m_8055_(soil);
                // Nearest dry farmland is tracked apart from the crop job, because watering is
                // decided after the loop and overrides crop work.
                if (ground.m_60713_(Blocks.f_50093_)
                        && ground.m_61143_(FarmBlock.f_53243_) < DRY_BELOW
                        && !skipUntil.containsKey(crop.m_121878_())
                        && cropDist < dryDist) {
                    dry = crop;
                    dryDist = cropDist;
                }

                Job cand = jobAt(level, soil, crop, seed, plot);
                if (cand == null) continue;
                // A PLANT job without seeds is not taken; the seed is remembered for the owner
                // notice.
                if (cand.kind == Kind.PLANT && !haveSeed) {
                    // Wants work but lacks seeds - remembered for the owner notice.
                    missing = seed;
                    continue;
                }
                if (skipUntil.containsKey(cand.pos.m_121878_())) continue;
                // A crop fed this round marks fedSkipped, so the round can be reset once nothing
                // else is left.
                if (cand.kind == Kind.BONEMEAL) {
                    if (fedRound.contains(cand.pos.m_121878_())) { fedSkipped = true; continue; }
                    if (haveBoneMeal && cropDist < feedDist) { feed = cand; feedDist = cropDist; }
                    continue;
                }
                // Distance plus a per-kind penalty picks the job.
                double dist = worker.m_20238_(Vec3.m_82512_(cand.pos)) + priority(cand.kind);
                if (dist < bestDist) {
                    bestDist = dist;
                    best = cand;
                }
            }
        }

        // --- Water ---
        // Pour a source where the plan wants one, else water dry farmland by hand.
        BlockPos spot = null;
        double spotDist = Double.MAX_VALUE;
        // Skip entries are keyed by the block above the spot, because a PLACE_WATER job and its
        // skip use that position.
        for (BlockPos s : waterSpots(level)) {
            if (skipUntil.containsKey(s.m_7494_().m_121878_())) continue;
            double dist = worker.m_20238_(Vec3.m_82512_(s));
            if (dist < spotDist) {
                spot = s;
                spotDist = dist;
            }
        }
        // Water jobs return at once and so take precedence over all crop work. A full bucket is
        // poured; otherwise the bucket is refilled if the well is usable. With no usable well the
        // scan falls through to crop work.
        if (spot != null) {
            if (worker.bucketFull())
                return new Job(Kind.PLACE_WATER, spot.m_7494_(), null);
            BlockPos well = usableWell(level);
            if (well != null) return new Job(Kind.REFILL, well, null);
        }
        if (dry != null) {
            if (worker.bucketFull())
                return new Job(Kind.WATER, dry, null);
            BlockPos well = usableWell(level);
            if (well != null) return new Job(Kind.REFILL, well, null);
        }

        // The seed notice is sent only when no other job was found, and at most once per 2400
        // ticks (two minutes).
        if (best == null && missing != null && now - lastSeedNag > 20L * 120) {
            lastSeedNag = now;
            notifyOwner(worker.displayName() + " has no " + missing.getDisplayName()
                    + " to plant. Put some in his chest.");
        }
        // Every feedable crop was fed this round: start a new round.
        if (best == null && feed == null && fedSkipped) fedRound.clear();
        // Farm work first; bone meal only when nothing else is left.
        return best != null ? best : feed;
    }

    /** The configured well, if a full source tile still sits there and it isn't skipped. */
    @Nullable
    private BlockPos usableWell(ServerLevel level) {
        // A well that is missing, fails m_46805_ or is skipped returns null without a notice. A
        // well that is not a water source sends a notice, at most every 2400 ticks.
        BlockPos well = worker.getWellPos();
        if (well == null || !level.m_46805_(well) || skipUntil.containsKey(well.m_121878_())) return null;
        if (level.m_6425_(well).m_205070_(FluidTags.f_13131_)
                && level.m_6425_(well).m_76170_()) return well;
        long now = level.m_46467_();
        if (now - lastWellNag > 20L * 120) {
            lastWellNag = now;
            notifyOwner(worker.displayName() + "'s well at " + well.m_123344_()
                    + " has no water. Press Select well and click a water source.");
        }
        return null;
    }

    /**
     * Lower is preferred. BONEMEAL's 100 is never added in findJob, which handles bone meal on its
     * own.
     */
    private static double priority(Kind k) {
        return switch (k) {
            case HARVEST, FRUIT -> 0;
            case CLEAR -> 4;
            case PLANT -> 9;
            case PLACE_WATER, WATER, REFILL -> 2;
            case TILL -> 16;
            case BONEMEAL -> 100;
        };
    }

    /** Fruit-bearing seeds are planted only every other column, leaving room for the fruit. */
    private static boolean plantCell(FarmPlot plot, BlockPos soil) {
        // Example: plot min x 10 plants soil at x 12 (floorMod 0) and leaves x 13 (floorMod 1);
        // floorMod keeps this right for negative offsets.
        if (plot.seed().getFruit() == null) return true;
        return Math.floorMod(soil.m_123341_() - plot.min().m_123341_(), 2) == 0;
    }

    @Nullable
    private Job jobAt(ServerLevel level, BlockPos soil, BlockPos crop, FarmSeed seed, FarmPlot plot) {
        BlockState s = level.m_8055_(crop);
        BlockState ground = level.m_8055_(soil);
        // Fruit grows on the ground beside the stem, not on the stem block -
        // check both the stem cell and its four neighbours.
        Block fruit = seed.getFruit();
        if (fruit != null) {
            if (s.m_60713_(fruit)) return new Job(Kind.FRUIT, crop, seed);
            if (seed.isCrop(s))
                for (Direction d : Direction.Plane.HORIZONTAL)
                    if (level.m_8055_(crop.m_121945_(d)).m_60713_(fruit))
                        return new Job(Kind.FRUIT, crop.m_121945_(d), seed);
        }
        if (seed.isCrop(s)) {
            if (seed.isMature(s)) return new Job(Kind.HARVEST, crop, seed);
            // A growing crop becomes a BONEMEAL job when its block's m_7370_ check passes.
            if (s.m_60734_() instanceof BonemealableBlock bb
                    && bb.m_7370_(level, crop, s, false))
                return new Job(Kind.BONEMEAL, crop, seed);
            return null;
        }
        // Any other occupied cell is cleared only if it breaks instantly, holds no fluid and has
        // no block entity; otherwise it is left as it is.
        if (!s.m_60795_()) {
            // Clear instantly breakable blocks with no fluid and no block entity.
            if (s.m_60800_(level, crop) == 0 && s.m_60819_().m_76178_()
                    && !s.m_155947_())
                return new Job(Kind.CLEAR, crop, seed);
            return null;
        }
        // An empty cell on the seed's soil is planted when plantCell allows it. Listed ground
        // blocks are tilled unless the seed is a Nether seed.
        if (ground.m_60713_(seed.soil()))
            return plantCell(plot, soil) ? new Job(Kind.PLANT, crop, seed) : null;
        // Only non-Nether seeds till dirt-like ground.
        if (!seed.isNether() && (ground.m_60713_(Blocks.f_50493_) || ground.m_60713_(Blocks.f_50440_)
                || ground.m_60713_(Blocks.f_152481_)))
            return new Job(Kind.TILL, crop, seed);
        return null;
    }

    /**
     * Water, refill, bone meal and fruit jobs recheck their own conditions. Other kinds re-run
     * jobAt on the same cell and need the same kind back, so a changed plot seed also drops the
     * job.
     */
    private boolean stillValid(ServerLevel level, Job j) {
        if (j.kind == Kind.PLACE_WATER)
            return worker.bucketFull() && canHoldWater(level, j.pos.m_7495_());
        if (j.kind == Kind.WATER) {
            BlockState g = level.m_8055_(j.pos.m_7495_());
            return worker.bucketFull() && g.m_60713_(Blocks.f_50093_)
                    && g.m_61143_(FarmBlock.f_53243_) < DRY_BELOW;
        }
        if (j.kind == Kind.REFILL) return !worker.bucketFull();
        if (j.kind == Kind.BONEMEAL) {
            if (worker.countBoneMeal() == 0) return false;
            BlockState st = level.m_8055_(j.pos);
            return st.m_60734_() instanceof BonemealableBlock bb
                    && bb.m_7370_(level, j.pos, st, false);
        }
        if (j.kind == Kind.FRUIT)
            return j.seed != null && j.seed.getFruit() != null
                    && level.m_8055_(j.pos).m_60713_(j.seed.getFruit());
        FarmPlot plot = worker.plotAt(j.pos.m_7495_());
        if (plot == null || !plot.seed().equals(j.seed)) return false;
        Job now = jobAt(level, j.pos.m_7495_(), j.pos, j.seed, plot);
        return now != null && now.kind == j.kind;
    }

    private void act(ServerLevel level, Job j) {
        if (j.kind == Kind.PLACE_WATER) {
            BlockPos hole = j.pos.m_7495_();
            // Checked again, because the world can change between the scan and the action.
            if (!canHoldWater(level, hole)) return;
            // Break whatever sits above the hole first, keeping its drops.
            BlockState above = level.m_8055_(j.pos);
            if (!above.m_60795_()) {
                worker.storeHarvest(Block.m_49874_(above, level, j.pos, null,
                        worker, worker.getHoe()));
                level.m_46953_(j.pos, false, worker);
            }
            // Block flag 3 is used for the placed source.
            level.m_7731_(hole, Blocks.f_49990_.m_49966_(), 3);
            worker.setBucketFull(false);
            level.m_5594_(null, hole, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0F, 1.0F);
            worker.addXp(2);
            // Resetting planAt makes the next waterSpots call recompute the plan.
            planAt = -1L; // the field gained water - the plan is stale
            return;
        }
        if (j.kind == Kind.WATER) {
            BlockPos center = j.pos.m_7495_();
            // Every farmland tile in the 5 by 5 square at the soil level is set to 7 with flag 2.
            for (BlockPos p : BlockPos.m_121940_(center.m_7918_(-POUR_RADIUS, 0, -POUR_RADIUS),
                    center.m_7918_(POUR_RADIUS, 0, POUR_RADIUS))) {
                BlockState g = level.m_8055_(p);
                if (g.m_60713_(Blocks.f_50093_))
                    level.m_7731_(p, g.m_61124_(FarmBlock.f_53243_, 7), 2);
            }
            worker.setBucketFull(false);
            level.m_5594_(null, center, SoundEvents.f_11778_, SoundSource.BLOCKS, 1.0F, 1.0F);
            level.m_8767_(ParticleTypes.f_123769_, center.m_123341_() + 0.5, center.m_123342_() + 1.1,
                    center.m_123343_() + 0.5, 40, 1.5, 0.1, 1.5, 0.1);
            worker.addXp(1);
            return;
        }
        if (j.kind == Kind.REFILL) {
            // Only a water source fills the bucket; otherwise the job ends with the bucket empty
            // and a later scan retries or sends a notice.
            if (level.m_6425_(j.pos).m_205070_(FluidTags.f_13131_)
                    && level.m_6425_(j.pos).m_76170_()) {
                worker.setBucketFull(true);
                level.m_5594_(null, j.pos, SoundEvents.f_11781_, SoundSource.BLOCKS, 1.0F, 1.0F);
            }
            return;
        }
        if (j.kind == Kind.BONEMEAL) {
            BlockState s = level.m_8055_(j.pos);
            if (s.m_60734_() instanceof BonemealableBlock bb && bb.m_7370_(level, j.pos, s, false)) {
                // If useBoneMeal returns false, the crop is neither fed nor marked. It is marked
                // before growing, so a failed m_214167_ roll still counts as fed for this round.
                if (!worker.useBoneMeal()) return;
                fedRound.add(j.pos.m_121878_());
                if (bb.m_214167_(level, level.f_46441_, j.pos, s))
                    bb.m_214148_(level, level.f_46441_, j.pos, s);
                level.m_46796_(1505, j.pos, 0); // BONEMEAL_GROW_PARTICLES
            }
            return;
        }
        if (j.kind == Kind.PLANT) {
            plant(level, j.pos, j.seed);
            return;
        }
        if (j.kind == Kind.TILL) {
            ItemStack hoe = worker.getHoe();
            if (hoe.m_41619_()) return;
            BlockPos soil = j.pos.m_7495_();
            // Tilling uses flag 11 and costs one point of hoe damage.
            level.m_7731_(soil, Blocks.f_50093_.m_49966_(), 11);
            level.m_5594_(null, soil, SoundEvents.f_11955_, SoundSource.BLOCKS, 1.0F, 1.0F);
            hoe.m_41622_(1, worker, w -> {});
            // A hoe that breaks is cleared from tool slot 0 and from the hand, so later TILL
            // actions return early until a new hoe is given.
            if (hoe.m_41619_()) {
                worker.getToolInv().m_6836_(0, ItemStack.f_41583_);
                worker.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
                notifyOwner(worker.displayName() + "'s hoe broke! Give him a new one in Tools & Food.");
            }
            worker.getToolInv().m_6596_();
            return;
        }

        // Only HARVEST, FRUIT and CLEAR reach this point. Drops are computed with the hoe before
        // the block breaks, XP goes only to HARVEST and FRUIT, and HARVEST replants with the
        // plot's current seed.
        BlockState state = level.m_8055_(j.pos);
        List<ItemStack> drops = Block.m_49874_(state, level, j.pos, null, worker, worker.getHoe());
        level.m_46953_(j.pos, false, worker);
        worker.storeHarvest(drops);
        if (j.kind != Kind.CLEAR) worker.addXp(1);
        FarmPlot plot = worker.plotAt(j.pos.m_7495_());
        if (j.kind == Kind.HARVEST && plot != null) plant(level, j.pos, plot.seed());
    }

    // --- Watering plan ---

    /** Where water sources should be poured in the area. */
    private List<BlockPos> waterPlan = List.of();
    /** Game time the plan was computed; -1 forces a recompute. */
    private long planAt = -1L;
    /**
     * Hash of the area bounds and the plot list; a different value forces a recompute.
     */
    private int planKey;

    /** Cached pour positions, recomputed after 200 ticks or when the area or plots change. */
    private List<BlockPos> waterSpots(ServerLevel level) {
        // The plan is reused for up to 199 ticks while the hash is unchanged and planAt is not -1.
        int key = Objects.hash(worker.getAreaMin(), worker.getAreaMax(), worker.getFarmPlots());
        long now = level.m_46467_();
        if (key == planKey && planAt >= 0 && now - planAt < 200) return waterPlan;
        planKey = key;
        planAt = now;
        waterPlan = computeWaterPlan(level);
        return waterPlan;
    }

    /**
     * Targets are non-Nether plot cells with no water within reach, and candidates are cells that
     * can hold a source. It tries one pour, then every pair of candidates, then a greedy pick.
     */
    private List<BlockPos> computeWaterPlan(ServerLevel level) {
        BlockPos areaMin = worker.getAreaMin();
        BlockPos areaMax = worker.getAreaMax();
        if (areaMin == null || areaMax == null) return List.of();
        List<BlockPos> targets = new java.util.ArrayList<>();
        List<BlockPos> cands = new java.util.ArrayList<>();
        for (BlockPos pos : BlockPos.m_121940_(areaMin, areaMax)) {
            BlockPos cell = pos.m_7949_();
            if (!level.m_46805_(cell)) return List.of(); // wait for the chunk, the plan weighs every cell
            FarmPlot plot = worker.plotAt(cell);
            // Nether plots are not watered.
            if (plot != null && !plot.seed().isNether() && !nearWater(level, cell))
                targets.add(cell);
            if (canHoldWater(level, cell)) cands.add(cell);
        }
        if (targets.isEmpty() || cands.isEmpty()) return List.of();

        // Prefer one pour covering every target, then the cheapest pair,
        // then a greedy cover of at most 9 pours.
        double cx = (areaMin.m_123341_() + areaMax.m_123341_()) / 2.0;
        double cz = (areaMin.m_123343_() + areaMax.m_123343_()) / 2.0;
        BlockPos best1 = null;
        double bestCost = Double.MAX_VALUE;
        for (BlockPos cell : cands) {
            if (!coversAll(List.of(cell), targets)) continue;
            double cost = cost(cell, cx, cz);
            if (cost < bestCost) { bestCost = cost; best1 = cell; }
        }
        if (best1 != null) return List.of(best1);

        List<BlockPos> best2 = null;
        bestCost = Double.MAX_VALUE;
        for (int i = 0; i < cands.size(); i++)
            for (int k = i + 1; k < cands.size(); k++) {
                List<BlockPos> pair = List.of(cands.get(i), cands.get(k));
                if (!coversAll(pair, targets)) continue;
                double cost = cost(pair.get(0), cx, cz) + cost(pair.get(1), cx, cz);
                if (cost < bestCost) { bestCost = cost; best2 = pair; }
            }
        if (best2 != null) return best2;
        List<BlockPos> left = new java.util.ArrayList<>(targets);
        List<BlockPos> chosen = new java.util.ArrayList<>();
        // Each round takes the candidate covering the most remaining targets, breaking ties by
        // lower cost. Because n must exceed 0, a candidate that covers nothing is never picked,
        // and the loop stops when no pick helps or after 9 pours.
        while (!left.isEmpty() && chosen.size() < 9) {
            BlockPos pick = null;
            int pickCover = 0;
            double pickCost = Double.MAX_VALUE;
            for (BlockPos cell : cands) {
                if (chosen.contains(cell)) continue;
                int n = 0;
                for (BlockPos target : left) if (covers(cell, target)) n++;
                double cost = cost(cell, cx, cz);
                if (n > pickCover || (n == pickCover && n > 0 && cost < pickCost)) {
                    pick = cell;
                    pickCover = n;
                    pickCost = cost;
                }
            }
            if (pick == null) break;
            chosen.add(pick);
            BlockPos picked = pick;
            left.removeIf(target -> covers(picked, target));
        }
        return chosen;
    }

    /** Distance from the area's centre, with a penalty for cells meant for planting. */
    private double cost(BlockPos c, double cx, double cz) {
        FarmPlot plot = worker.plotAt(c);
        boolean planting = plot != null && plantCell(plot, c);
        double dx = c.m_123341_() - cx, dz = c.m_123343_() - cz;
        return (planting ? 100.0 : 0.0) + Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * Covers a 9 by 9 square on the same y level: at most 4 blocks apart on both x and z.
     */
    private static boolean covers(BlockPos water, BlockPos soil) {
        return Math.abs(water.m_123341_() - soil.m_123341_()) <= HYDRATE
                && Math.abs(water.m_123343_() - soil.m_123343_()) <= HYDRATE
                && water.m_123342_() == soil.m_123342_();
    }

    private static boolean coversAll(List<BlockPos> waters, List<BlockPos> targets) {
        for (BlockPos t : targets) {
            boolean ok = false;
            for (BlockPos w : waters) if (covers(w, t)) { ok = true; break; }
            if (!ok) return false;
        }
        return true;
    }

    /**
     * Any water fluid in the 9 by 9 square, at the soil level or one block above, counts.
     */
    private static boolean nearWater(ServerLevel level, BlockPos soil) {
        for (BlockPos p : BlockPos.m_121940_(soil.m_7918_(-HYDRATE, 0, -HYDRATE), soil.m_7918_(HYDRATE, 1, HYDRATE)))
            if (level.m_6425_(p).m_205070_(FluidTags.f_13131_)) return true;
        return false;
    }

    /** Laying a source here floods nothing. */
    private static boolean canHoldWater(ServerLevel level, BlockPos soil) {
        BlockState s = level.m_8055_(soil);
        if (!s.m_60713_(Blocks.f_50093_) && !s.m_60713_(Blocks.f_50493_)
                && !s.m_60713_(Blocks.f_50440_) && !s.m_60713_(Blocks.f_152481_)) return false;
        // Needs a sturdy floor and solid or water neighbours on all four sides.
        if (!level.m_8055_(soil.m_7495_()).m_60783_(level, soil.m_7495_(), Direction.UP)) return false;
        for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos n = soil.m_121945_(d);
            BlockState ns = level.m_8055_(n);
            // Each side must pass m_280296_ or hold water, so the source cannot flow out.
            if (!ns.m_280296_() && !ns.m_60819_().m_205070_(FluidTags.f_13131_)) return false;
        }
        BlockState above = level.m_8055_(soil.m_7494_());
        // The block above must be empty or break instantly with no fluid, because act breaks it
        // before pouring.
        return above.m_60795_() || (above.m_60800_(level, soil.m_7494_()) == 0
                && above.m_60819_().m_76178_());
    }

    /**
     * Every condition is checked again because act calls this right after a harvest. takeSeed runs
     * only after the placement check, so a placement that fails uses no seed.
     */
    private void plant(ServerLevel level, BlockPos crop, @Nullable FarmSeed seed) {
        if (seed == null) return;
        BlockPos soil = crop.m_7495_();
        FarmPlot plot = worker.plotAt(soil);
        if (plot == null || !plantCell(plot, soil)) return;
        if (!level.m_8055_(crop).m_60795_() || !level.m_8055_(soil).m_60713_(seed.soil())) return;
        var state = seed.getCrop().m_49966_();
        if (!state.m_60710_(level, crop) || !worker.takeSeed(seed)) return;
        level.m_7731_(crop, state, 3);
        level.m_5594_(null, crop, seed.isNether() ? SoundEvents.f_12114_ : SoundEvents.f_11839_,
                SoundSource.BLOCKS, 1.0F, 1.0F);
    }

    /**
     * Sends nothing when getOwnerPlayer returns null.
     */
    private void notifyOwner(String msg) {
        Player owner = worker.getOwnerPlayer();
        if (owner != null) owner.m_5661_(Component.m_237113_(msg), false);
    }
}
