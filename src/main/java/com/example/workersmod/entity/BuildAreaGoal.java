/*
 * Drives a builder worker through the first operation of its task queue. On each call it picks the
 * next position that needs a block, gets that block from the worker's chest or a nearby container,
 * flies within reach and sets the block. Positions are long indices: for an area an index maps to
 * x, then z, then y layers between min and max, and for a plan it is the order of the plan list.
 * findNext scans a window starting at base, and defer, skipped and missingUntil keep stuck
 * positions or absent blocks from holding up the rest. init must run whenever the queue's first op
 * changes, because every per-op field is tied to it.
 */
package com.example.workersmod.entity;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;

/**
 * Выполняет первую задачу очереди строительства. Зоны ставятся слой за
 * слоем; планы — каждый блок точно в своей клетке. Ресурсы — из сундука
 * строителя или из контейнеров поблизости.
 */
public class BuildAreaGoal extends Goal {

    /**
     * Squared eye-to-block-center distance within which the worker stops moving and places; 4.4 *
     * 4.4 is 19.36.
     */
    private static final double REACH_SQR = 4.4 * 4.4;
    /**
     * Number of indices from base that one findNext call examines.
     */
    private static final int WINDOW = 128;
    /**
     * Time a plan block stays marked absent after no container had it, before findNext looks at
     * its positions again.
     */
    private static final int MISSING_RETRY = 200;
    /**
     * Radius in blocks around each search center; it also bounds the chunk range scanned via >> 4.
     */
    private static final int SEARCH_RADIUS = 24;
    /**
     * Minimum gap between two shortage reports; lastReport is compared against it.
     */
    private static final int REPORT_INTERVAL = 20 * 60;
    /**
     * Minimum gap between two syncSource checks.
     */
    private static final int SOURCE_CHECK = 40;

    private final WorkerEntity worker;

    /**
     * The op that init last ran for; it is compared by identity with worker.taskOp(), and setting
     * it to null forces init again.
     */
    private BuildOp op;
    private BlockPos min, max;
    /**
     * Area widths in blocks, counted inclusively: min x 10 and max x 14 give 5.
     */
    private int sx, sz;
    /**
     * Every index below base is settled for this op, and total is the count of positions (plan
     * size or area volume).
     */
    private long base, total;
    /**
     * True only for helpers building an area; posAt then walks indices from the last one back.
     */
    private boolean reverse;
    /**
     * Once set, each call only hovers until init runs for a new op.
     */
    private boolean exhausted;

    /** План текущей задачи (null для зоны). */
    @Nullable
    private List<BuildOp.Placement> plan;
    /**
     * Packed position to plan index, rebuilt by init; if a position repeats, the later index wins.
     */
    private final Map<Long, Integer> planIndex = new HashMap<>();

    /**
     * Packed positions given up for this op; status reports them as done.
     */
    private final Set<Long> skipped = new HashSet<>();
    /**
     * Time before which findNext skips a position; entries are removed only when that position
     * gets placed.
     */
    private final Map<Long, Long> deferredUntil = new HashMap<>();
    /**
     * How often each position was deferred; the ninth deferral moves it into skipped instead.
     */
    private final Map<Long, Integer> deferCount = new HashMap<>();
    /**
     * Plan blocks that no source had, with the time until which findNext ignores their positions.
     */
    private final Map<Block, Long> missingUntil = new HashMap<>();
    private final Set<Block> warnedMissing = new HashSet<>();

    /**
     * Position being worked on; null makes the next call pick one through findNext.
     */
    private BlockPos target;
    private BlockState targetState;
    /**
     * Calls left to idle at the chest after an area block was not found anywhere.
     */
    private int wait;
    /**
     * Decremented on every in-reach call, so at most one block is placed per three such calls.
     */
    private int placeCooldown;
    /**
     * Consecutive calls spent flying toward a source; above 600 the fetch is abandoned.
     */
    private int chestStuck;
    /**
     * Consecutive calls in which the worker's box overlapped the target block.
     */
    private int overlapTicks;
    private boolean warnedMat;
    /**
     * Nearby container chosen for fetchBlock; it is used only when the next fetch asks for that
     * same block.
     */
    @Nullable private BlockPos fetchPos;
    @Nullable private Block fetchBlock;

    /** Последний отчёт владельцу о нехватке (для редких повторов). */
    private long lastReport = -REPORT_INTERVAL;
    /**
     * Starting at half the minimum long keeps now - lastSourceCheck from overflowing while
     * guaranteeing that the first check runs.
     */
    private long lastSourceCheck = Long.MIN_VALUE / 2;
    /** Точки, до которых не удалось долететь для текущей цели. */
    private final Set<Long> badSpots = new HashSet<>();

    /**
     * The MOVE, LOOK and JUMP flags keep this goal from running alongside other goals that claim
     * those controls.
     */
    public BuildAreaGoal(WorkerEntity worker) {
        this.worker = worker;
        m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
    }

    /**
     * Both overridden checks below call this, so the goal stops as soon as any condition fails,
     * for example when the worker gets something to attack.
     */
    private boolean active() {
        return worker.getRole() == WorkerRole.BUILDER
                && worker.taskRunning()
                && !worker.taskOwner().getQueueOps().isEmpty()
                && worker.canWork()
                && worker.getNavMode() == NavMode.FREE
                // пока есть цель для атаки — не строим
                && worker.m_5448_() == null;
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
    public void m_8056_() {
        // Clearing op forces init on the next call, so deferrals and skips are dropped whenever
        // the goal restarts.
        op = null;
        target = null;
        wait = 0;
        chestStuck = 0;
        overlapTicks = 0;
    }

    @Override
    public void m_8041_() {
        // Navigation is stopped and the worker is landed so it does not stay airborne once the
        // goal ends.
        worker.m_21573_().m_26573_();
        FlightHelper.land(worker);
    }

    /** Переинициализация под новую операцию. */
    private void init(BuildOp o) {
        op = o;
        min = o.min; max = o.max;
        // Dimensions are inclusive of both corners; sy is needed only for the area total.
        sx = max.m_123341_() - min.m_123341_() + 1;
        sz = max.m_123343_() - min.m_123343_() + 1;
        int sy = max.m_123342_() - min.m_123342_() + 1;
        plan = o.isPlan() ? o.plan : null;
        planIndex.clear();
        if (plan != null) {
            total = plan.size();
            for (int i = 0; i < plan.size(); i++) {
                planIndex.put(plan.get(i).pos().m_121878_(), i);
            }
        } else {
            // Area total is the volume, computed in long, e.g. 5 * 3 * 4 = 60.
            total = (long) sx * sy * sz;
        }
        base = 0;
        reverse = worker.isHelper() && plan == null;
        exhausted = false;
        skipped.clear();
        deferredUntil.clear();
        deferCount.clear();
        missingUntil.clear();
        warnedMissing.clear();
        target = null; targetState = null; wait = 0;
        warnedMat = false; overlapTicks = 0; fetchPos = null; fetchBlock = null;
        // With lastReport at minus the interval, the first shortage report of an op goes out at
        // once for any non-negative time.
        lastReport = -REPORT_INTERVAL;
    }

    /**
     * Area example with sx 5 and sz 4: the layer is 20, and idx 27 gives dy 1 and rem 7, so x is
     * min+2 and z is min+1. With reverse and total 60, idx 0 becomes 59, the last corner of the
     * top layer.
     */
    private BlockPos posAt(long idx) {
        if (plan != null) return plan.get((int) idx).pos();
        if (reverse) idx = total - 1 - idx;
        long layer = (long) sx * sz;
        int dy = (int) (idx / layer);
        int rem = (int) (idx % layer);
        return new BlockPos(min.m_123341_() + rem % sx, min.m_123342_() + dy,
                min.m_123343_() + rem / sx);
    }

    private BlockState stateAt(long idx) {
        // An area places the default state of its single block at every index.
        return plan != null ? plan.get((int) idx).state() : op.block().m_49966_();
    }

    /** Состояние блока плана по позиции; null — позиции нет в плане. */
    @Nullable
    private BlockState stateAt(BlockPos p) {
        if (plan == null) return op.block().m_49966_();
        Integer idx = planIndex.get(p.m_121878_());
        return idx == null ? null : plan.get(idx).state();
    }

    /** 0 — готово/пропущено, 1 — надо ставить, 2 — пока нельзя поставить. */
    private int status(ServerLevel level, BlockPos p, BlockState st) {
        // Checks run in order: skipped or unloaded count as done here, although findNext's first
        // loop will not move base past an unloaded position.
        long key = p.m_121878_();
        if (skipped.contains(key) || !level.m_46805_(p)) return 0;
        if (!BuildOp.needsPlacing(level, p, st.m_60734_())) return 0;
        if (plan != null && st.m_60734_().m_5456_() == Items.f_41852_) {
            skipped.add(key);          // у блока нет предмета — не ставим
            return 0;
        }
        if (!st.m_60710_(level, p)) {  // блок здесь не держится
            if (plan != null) return 2;    // план: повторим позже
            skipped.add(key); return 0;    // зона: пропускаем
        }
        // A position that is supported but fails the level's obstruction check for this state is
        // retried later, not skipped.
        if (!level.m_45752_(st, p, CollisionContext.m_82749_())) return 2;
        return 1;
    }

    private boolean deferred(BlockPos p, long now) {
        Long t = deferredUntil.get(p.m_121878_());
        return t != null && now < t;
    }

    /**
     * Each position can be deferred eight times; on the ninth call its count reaches 9 and it is
     * skipped for good.
     */
    private void defer(BlockPos p, long now, int ticks) {
        long key = p.m_121878_();
        int c = deferCount.merge(key, 1, Integer::sum);
        if (c > 8) skipped.add(key);
        else deferredUntil.put(key, now + ticks);
    }

    private boolean missing(Block block, long now) {
        Long t = missingUntil.get(block);
        return t != null && now < t;
    }

    /**
     * The first loop moves base past every leading loaded position with status 0, and nothing
     * before base is checked again in this op; an unloaded one holds base until its chunk loads.
     * The window then holds at most 128 indices, so -1 can come back while later positions still
     * need work. With nothing ready, the first position that can't be placed yet is deferred, so
     * one that never can is skipped in the end and base passes it.
     */
    private long findNext(ServerLevel level, long now) {
        while (base < total && level.m_46805_(posAt(base))
                && status(level, posAt(base), stateAt(base)) == 0) {
            base++;
        }
        if (base >= total) return -1;
        // The window is capped at total, so near the end it holds fewer than 128 indices.
        long end = Math.min(total, base + WINDOW);
        long fallback = -1, waiting = -1;
        for (long i = base; i < end; i++) {
            BlockPos p = posAt(i);
            if (deferred(p, now)) continue;
            BlockState st = stateAt(i);
            if (plan != null && missing(st.m_60734_(), now)) continue;
            int s = status(level, p, st);
            // Only the first not-yet-placeable index is remembered; it is deferred below when
            // nothing is ready.
            if (s == 2 && waiting < 0) waiting = i;
            if (s != 1) continue;
            // An area takes the first placeable index, while a plan prefers a position whose block
            // the worker already carries and otherwise falls back to the first placeable one,
            // which needs a fetch.
            if (plan == null || worker.carriesBlock(st.m_60734_())) return i;
            if (fallback < 0) fallback = i;
        }
        if (fallback < 0 && waiting >= 0) defer(posAt(waiting), now, 40);
        return fallback;
    }

    /** Есть ли отложенные (не пропущенные) позиции, которые ещё не готовы. */
    private boolean anyPending(ServerLevel level) {
        // The op may finish only when no deferred, unskipped plan position still reports work,
        // because expired entries stay in deferredUntil until placed.
        for (Long k : deferredUntil.keySet()) {
            if (skipped.contains(k)) continue;
            BlockPos p = BlockPos.m_122022_(k);
            BlockState st = stateAt(p);
            if (st != null && status(level, p, st) != 0) return true;
        }
        return false;
    }

    /** Сколько блока {@code block} ещё не хватает для закрытия задачи. */
    private int remainingOf(ServerLevel level, Block block) {
        // Both results are at least 1, so takeFromSource is always asked for something even when
        // the count has reached zero.
        if (plan == null) return Math.max(1, op.total - op.placed);
        return Math.max(1, remainingItems(level).getOrDefault(block, 0));
    }

    /**
     * Sums item counts per block over positions from base onward that still need placing;
     * LinkedHashMap keeps plan order for the report text.
     */
    private Map<Block, Integer> remainingItems(ServerLevel level) {
        Map<Block, Integer> need = new LinkedHashMap<>();
        if (plan == null) {
            need.put(op.block(), Math.max(0, op.total - op.placed));
            return need;
        }
        for (long i = base; i < total; i++) {
            BuildOp.Placement p = plan.get((int) i);
            int count = BuildOp.itemCount(p.state());
            if (count <= 0 || skipped.contains(p.pos().m_121878_())) continue;
            if (!BuildOp.needsPlacing(level, p.pos(), p.state().m_60734_())) continue;
            need.merge(p.state().m_60734_(), count, Integer::sum);
        }
        return need;
    }

    // --- окружающие источники и нехватка -----------------------------

    private record Source(BlockPos pos, Container container) {}

    /** Контейнеры вокруг сундука строителя и центра зоны (24 бл.). */
    private List<Source> nearbySources(ServerLevel level) {
        // Searches around two centers, the builder's own chest if set and the area midpoint; the
        // own chest itself is excluded.
        BlockPos home = worker.getChestPos();
        List<BlockPos> centers = new ArrayList<>();
        if (home != null) centers.add(home);
        centers.add(BlockPos.m_274561_((min.m_123341_() + max.m_123341_()) / 2.0,
                (min.m_123342_() + max.m_123342_()) / 2.0,
                (min.m_123343_() + max.m_123343_()) / 2.0));
        Map<BlockPos, Source> found = new LinkedHashMap<>();
        double r2 = (double) SEARCH_RADIUS * SEARCH_RADIUS;
        for (BlockPos c : centers) {
            // Chunk range of each center, e.g. x 100 with radius 24 spans chunks 76 >> 4 = 4
            // through 124 >> 4 = 7; chunks that are not loaded return null and are passed over.
            for (int cx = (c.m_123341_() - SEARCH_RADIUS) >> 4;
                     cx <= (c.m_123341_() + SEARCH_RADIUS) >> 4; cx++) {
                for (int cz = (c.m_123343_() - SEARCH_RADIUS) >> 4;
                         cz <= (c.m_123343_() + SEARCH_RADIUS) >> 4; cz++) {
                    LevelChunk chunk = level.m_7726_().m_7131_(cx, cz);
                    if (chunk == null) continue;
                    for (BlockEntity be : chunk.m_62954_().values()) {
                        BlockPos p = be.m_58899_();
                        // Only this container type counts, and a position already found from the
                        // other center is kept once.
                        if (!(be instanceof RandomizableContainerBlockEntity container)) continue;
                        if (p.equals(home) || found.containsKey(p)) continue;
                        // The square of chunks is trimmed to a sphere of radius 24 around the
                        // center.
                        if (p.m_123331_(c) > r2) continue;
                        found.put(p, new Source(p, container));
                    }
                }
            }
        }
        return new ArrayList<>(found.values());
    }

    /** Сколько предметов {@code item} лежит в контейнере (без предметов с тегами). */
    private static int countIn(Container container, Item item) {
        int n = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8020_(i);
            if (s.m_150930_(item) && !s.m_41782_()) n += s.m_41613_();
        }
        return n;
    }

    @Nullable
    private BlockPos findNearbySource(ServerLevel level, Item item) {
        // Picks the container closest to the worker, by squared distance, that holds at least one
        // matching untagged item.
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (Source s : nearbySources(level)) {
            if (countIn(s.container(), item) <= 0) continue;
            double d = worker.m_20238_(Vec3.m_82512_(s.pos()));
            if (d < bestDist) { bestDist = d; best = s.pos(); }
        }
        return best;
    }

    /** Раз в минуту пишет владельцу, чего не хватает до конца задачи. */
    private void reportMissing(ServerLevel level) {
        long now = level.m_46467_();
        if (now - lastReport < REPORT_INTERVAL) return;
        // The time is stored before anything is counted, so a run that finds nothing missing still
        // waits a full interval.
        lastReport = now;
        List<Container> containers = new ArrayList<>();
        Container home = worker.sourceChest();
        if (home != null) containers.add(home);
        for (Source s : nearbySources(level)) containers.add(s.container());
        List<String> lines = new ArrayList<>();
        for (Map.Entry<Block, Integer> e : remainingItems(level).entrySet()) {
            Item item = e.getKey().m_5456_();
            if (item == Items.f_41852_) continue;
            // A carried block counts as one item regardless of how many are actually held.
            int have = worker.carriesBlock(e.getKey()) ? 1 : 0;
            for (Container c : containers) have += countIn(c, item);
            int missing = e.getValue() - have;
            if (missing > 0) lines.add(missing + "x " + e.getKey().m_49954_().getString());
        }
        if (lines.isEmpty()) return;
        // At most ten entries are listed: with 13 entries the message shows ten and ends with "and
        // 3 more".
        int shown = Math.min(10, lines.size());
        String text = String.join(", ", lines.subList(0, shown));
        if (lines.size() > shown) text += " and " + (lines.size() - shown) + " more";
        notifyOwner("Your builder is missing materials ("
                + op.blockName().getString() + "): " + text);
    }

    private void notifyOwner(String msg) {
        Player owner = worker.getOwnerPlayer();
        // Nothing is sent when the owner cannot be found.
        if (owner != null) owner.m_5661_(Component.m_237113_(msg), false);
    }

    // --- позиционирование (без застреваний) --------------------------

    private boolean freeSpot(ServerLevel level, double x, double y, double z, BlockPos t) {
        // Candidates that failed to be reached for this target are rejected by their rounded block
        // position.
        if (badSpots.contains(BlockPos.m_274561_(x, y, z).m_121878_())) return false;
        // The worker's current box is shifted to the candidate, then rejected if it touches the
        // target block grown by 0.02, since standing there would block placement.
        AABB bb = worker.m_20191_().m_82386_(x - worker.m_20185_(),
                y - worker.m_20186_(), z - worker.m_20189_());
        if (bb.m_82381_(new AABB(t).m_82406_(0.02))) return false;
        return level.m_45756_(worker, bb);
    }

    /** Откуда ставить блок {@code t} без вставания внутрь. */
    @Nullable
    private Vec3 findSpot(ServerLevel level, BlockPos t) {
        // The two spots straight above are tried first and the first free one is returned without
        // comparing distances.
        Vec3 c = Vec3.m_82512_(t);
        for (double above : new double[]{1.2, 2.2}) {   // над блоком
            double y = t.m_123342_() + above;
            if (freeSpot(level, c.f_82479_, y, c.f_82481_, t)) {
                return new Vec3(c.f_82479_, y, c.f_82481_);
            }
        }
        Vec3 best = null;
        double bd = Double.MAX_VALUE;
        double[] radii = {2.0, 3.0};
        double[] heights = {0.0, 1.0, -1.0, 2.0};
        // Otherwise 2 radii times 8 directions times 4 heights give 64 candidates, and the free
        // one nearest the worker wins; null if none is free.
        for (double r : radii) {
            for (int i = 0; i < 8; i++) {
                double ang = Math.PI / 4 * i;
                double x = c.f_82479_ + Math.cos(ang) * r;
                double z = c.f_82481_ + Math.sin(ang) * r;
                for (double h : heights) {
                    double y = t.m_123342_() + h;
                    if (freeSpot(level, x, y, z, t)) {
                        double d = worker.m_20182_().m_82531_(x, y, z);
                        if (d < bd) { bd = d; best = new Vec3(x, y, z); }
                    }
                }
            }
        }
        return best;
    }

    @Override
    public void m_8037_() {
        ServerLevel level = (ServerLevel) worker.m_9236_();
        long now = level.m_46467_();

        // An empty queue ends building for the owner's worker, while a helper just returns.
        BuildOp first = worker.taskOp();
        if (first == null) {
            if (!worker.isHelper()) worker.setBuilding(false);
            return;
        }
        if (first.isMine()) {
            // операция добычи — не для строителя
            if (!worker.isHelper()) worker.removeOp(0);
            op = null;
            return;
        }
        // Identity comparison: any different op object at the head resets all per-op state.
        if (first != op) init(first);

        if (exhausted) { FlightHelper.hover(worker); return; }

        // Only the owning builder re-syncs plans; a changed head op aborts this call so the next
        // one reinitializes.
        if (op.isPlan() && !worker.isHelper() && syncSource(now)) return;

        if (first.isPlan() && plan == null) {
            notifyOwner("Builder skipped an operation: the plan data is missing.");
            if (!worker.isHelper()) worker.removeOp(0);
            op = null;
            return;
        }

        // зона с неизвестным блоком — снимаем задачу
        if (plan == null) {
            Block block = op.block();
            if (block == Blocks.f_50016_) {
                notifyOwner("Builder skipped an operation: unknown block.");
                if (!worker.isHelper()) worker.removeOp(0);
                op = null;
                return;
            }
            // An area fetches its block only when it is not carried and some position is ready;
            // this findNext call may also defer a waiting position.
            if (!worker.carriesBlock(block) && findNext(level, now) >= 0 && !getMaterials(level, block)) return;
        }

        // выбрать следующую позицию
        if (target == null) {
            long idx = findNext(level, now);
            overlapTicks = 0;
            if (idx < 0) {
                // Finishing needs both the scan to be past the end and no deferred position
                // pending; otherwise the worker hovers and retries.
                if (base >= total && !anyPending(level)) finishOp();
                else FlightHelper.hover(worker);   // ждём ресурсов/освобождения места
                return;
            }
            target = posAt(idx);
            targetState = stateAt(idx);
            // Unreachable spots are remembered only for the current target.
            badSpots.clear();
        }

        // план: добрать блок для текущей позиции
        if (plan != null && BuildOp.itemCount(targetState) > 0
                && !worker.carriesBlock(targetState.m_60734_())
                && !getMaterials(level, targetState.m_60734_())) return;

        // Status is checked again on every call because the world can change while the worker
        // travels.
        int st = status(level, target, targetState);
        if (st == 0) { target = null; return; }
        if (st == 2) { defer(target, now, 40); target = null; return; }

        Vec3 center = Vec3.m_82512_(target);
        boolean overlap = worker.m_20191_().m_82381_(new AABB(target).m_82406_(0.02));

        // Standing inside the target: with a spot, give up after 60 calls and defer 100; with
        // none, climb 2.2 above and give up after 120 calls, deferring 200.
        if (overlap) {
            overlapTicks++;
            Vec3 spot = findSpot(level, target);
            if (spot != null) {
                FlightHelper.flyTo(worker, spot, 0.4);
                if (overlapTicks > 60) { defer(target, now, 100); target = null; }
                return;
            }
            FlightHelper.flyTo(worker, center.m_82520_(0, 2.2, 0), 0.35);
            if (overlapTicks > 120) { defer(target, now, 200); target = null; }
            return;
        }
        overlapTicks = 0;

        // Out of reach: a destination found unreachable is marked bad so findSpot picks another,
        // and a target with no spot at all is deferred.
        if (worker.m_146892_().m_82557_(center) > REACH_SQR) {
            Vec3 spot = findSpot(level, target);
            Vec3 dest = spot != null ? spot : center.m_82520_(0, 2.2, 0);
            FlightHelper.flyTo(worker, dest, 0.4);
            worker.m_21563_().m_24946_(center.f_82479_, center.f_82480_, center.f_82481_);
            if (FlightHelper.isUnreachable(worker)) {
                badSpots.add(BlockPos.m_274446_(dest).m_121878_());
                if (spot == null) { defer(target, now, 200); target = null; }
            }
            return;
        }

        FlightHelper.hover(worker);
        worker.m_21563_().m_24946_(center.f_82479_, center.f_82480_, center.f_82481_);
        // The cooldown is only reset after it runs out, so the first in-reach call after a place
        // waits two more.
        if (--placeCooldown > 0) return;
        placeCooldown = 3;
        place(level, targetState);
    }

    /** Периодически сверяет планы; true — текущая операция сменилась. */
    private boolean syncSource(long now) {
        // When plans changed and the head op is a different object, target is dropped as well so
        // nothing from the old op is placed.
        if (now - lastSourceCheck < SOURCE_CHECK) return false;
        lastSourceCheck = now;
        if (worker.syncPlans() && worker.taskOp() != op) {
            op = null; target = null;
            return true;
        }
        return false;
    }

    /** Доставка блока — из своего сундука либо из контейнера поблизости. */
    private boolean getMaterials(ServerLevel level, Block block) {
        BlockPos chestPos = worker.getChestPos();
        Container chest = worker.sourceChest();
        // Without a chest the owner's worker stops building and a helper becomes exhausted.
        if (chestPos == null || chest == null) {
            notifyOwner("Your builder needs a chest (Select chest).");
            if (!worker.isHelper()) worker.setBuilding(false); else exhausted = true;
            return false;
        }
        boolean fromNearby = fetchPos != null && fetchBlock == block;
        BlockPos sourcePos = fromNearby ? fetchPos : chestPos;
        Vec3 c = Vec3.m_82512_(sourcePos);
        // A squared distance of 9 means the worker must come within 3 blocks of the source's
        // center.
        if (worker.m_20238_(c) > 9.0) {
            // After 600 calls a nearby source is dropped so the next fetch returns to the own
            // chest; the own chest stops the owner's worker.
            if (++chestStuck > 600) {   // ~30 с не может добраться
                chestStuck = 0;
                if (fromNearby) { fetchPos = null; return false; }
                notifyOwner("Your builder can't reach the chest.");
                if (!worker.isHelper()) worker.setBuilding(false);
                return false;
            }
            FlightHelper.flyTo(worker, c.m_82520_(0, 0.5, 0), 0.45);
            return false;
        }
        chestStuck = 0;
        FlightHelper.hover(worker);
        // Counts down the idle pause set after an area block was not found anywhere.
        if (wait > 0) { wait--; return false; }
        // A nearby source is looked up again by its position and may be gone, in which case
        // nothing is taken.
        Container source = fromNearby
                ? HopperBlockEntity.m_59390_(level, sourcePos) : chest;
        // The nearby choice is used for one attempt only; carried items are returned before taking
        // the still-needed amount.
        fetchPos = null;
        worker.returnCarried();
        int want = remainingOf(level, block);
        int got = source == null ? 0 : worker.takeFromSource(source, block, want);
        if (got > 0) {
            warnedMat = false;
            warnedMissing.remove(block);
            missingUntil.remove(block);
            return true;
        }
        // в источнике нет — ищем контейнер поблизости
        BlockPos other = findNearbySource(level, block.m_5456_());
        // A nearby container with the block becomes the next source; the worker flies there on a
        // later call.
        if (other != null) { fetchPos = other; fetchBlock = block; return false; }
        reportMissing(level);
        if (plan != null) {
            // план: этого блока нет нигде рядом — его позиции откладываем,
            // чтобы остальные блоки плана продолжали ставиться. Перепроверка — раз в 10 с
            missingUntil.put(block, level.m_46467_() + MISSING_RETRY);
            warnedMissing.add(block);
            target = null;
            return false;
        }
        // For an area there is nothing else to place, so the worker idles 100 calls at the source
        // before trying again.
        warnedMat = true;
        wait = 100;
        return false;
    }

    private void place(ServerLevel level, BlockState st) {
        // The block is set with flag 3, then its place sound is played and the main hand swings.
        level.m_7731_(target, st, 3);
        level.m_5594_(null, target, st.m_60827_().m_56777_(),
                SoundSource.BLOCKS, 1f, 0.8f);
        worker.m_6674_(InteractionHand.MAIN_HAND);
        // Plan blocks can use several items each; an area always consumes one.
        int items = plan != null ? BuildOp.itemCount(st) : 1;
        for (int i = 0; i < items; i++) worker.consumeCarried();
        worker.addXp(1);
        op.placed++;
        worker.taskOwner().markQueueDirty();
        // Placement ends a position's deferral and clears target for the next findNext.
        deferredUntil.remove(target.m_121878_());
        target = null;
    }

    private void finishOp() {
        target = null;
        // A helper never removes the op; it becomes exhausted and hovers until the head op
        // changes.
        if (worker.isHelper()) { exhausted = true; return; }
        notifyOwner("Builder finished: " + (op.isPlan()
                ? op.blockName().getString() + " (" + op.placed + " blocks)"
                : op.placed + " x " + op.blockName().getString()));
        // Experience is the greater of 5 and price * 4: price 3 gives 12 and price 1 gives 5.
        worker.addXp(Math.max(5, op.price * 4));
        worker.removeOp(0);
        op = null;
        // When the last op was removed, building is switched off and the owner gets a second
        // message.
        if (worker.getQueueOps().isEmpty()) {
            worker.setBuilding(false);
            notifyOwner("Your builder finished the whole queue.");
        }
    }
}
