// Stand-in for Minecraft class net.minecraft.world.level.Level: one side's world: blocks, block entities, entities and time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create("minecraft:dimension", "minecraft:overworld");
    /** Lowest block height. */
    public static final int MIN_Y = -64;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private int minBlockY = Integer.MAX_VALUE, maxBlockY = Integer.MIN_VALUE;
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    private final ResourceKey<Level> dimension;
    protected GameRules gameRules = new GameRules();
    private Difficulty difficulty = Difficulty.NORMAL;
    private long gameTime, dayTime;
    private final ChunkSource chunkSource = new ChunkSource(this);
    private final StructureManager structureManager = new StructureManager();
    /** Receives entity events (m_7605_); the host hands them to the other side's copy. */
    public BiConsumer<Entity, Byte> entityEventSink;
    /** Receives block changes (m_7731_); the host hands them to the client level, as the game sends chunks and block updates. */
    public BiConsumer<BlockPos, BlockState> blockSink;

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    // ---- side, time, rules ----
    public boolean m_5776_() { return f_46443_; }
    public RandomSource m_213780_() { return f_46441_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setGameTime(long t) { gameTime = t; }
    public void setDayTime(long t) { dayTime = t; }
    public GameRules m_46469_() { return gameRules; }
    public Difficulty m_46791_() { return difficulty; }
    /** The server, on the server side; null on a client level. */
    public MinecraftServer m_7654_() { return null; }
    public ChunkSource m_7726_() { return chunkSource; }
    public StructureManager m_215010_() { return structureManager; }

    // ---- blocks ----
    /** Chunks that are not loaded, each as (chunk x, 0, chunk z); every other chunk is loaded. */
    public final Set<BlockPos> unloadedChunks = new HashSet<>();

    public boolean m_46805_(BlockPos pos) {
        return !unloadedChunks.contains(new BlockPos(pos.m_123341_() >> 4, 0, pos.m_123343_() >> 4));
    }

    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos.m_121878_());
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos.m_121878_()); }

    /** All block entities, by position. */
    public Map<Long, BlockEntity> blockEntities() { return blockEntities; }

    /** Every non-air block, by packed position. */
    public Map<Long, BlockState> blocks() { return blocks; }

    /** Sets the block; a block kind with a block entity gets a new one (kept while the kind stays the same). */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        long key = pos.m_121878_();
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        if (state.m_60795_()) blocks.remove(key);
        else {
            blocks.put(key, state);
            minBlockY = Math.min(minBlockY, pos.m_123342_());
            maxBlockY = Math.max(maxBlockY, pos.m_123342_());
        }
        BlockEntity be = blockEntities.get(key);
        if (be != null && !old.m_60713_(state.m_60734_())) {
            blockEntities.remove(key);
            be = null;
        }
        if (state.m_155947_()) {
            if (be == null) {
                be = state.m_60734_().newBlockEntity(pos.m_7949_(), state);
                if (be != null) blockEntities.put(key, be);
            }
            if (be != null) be.attach(this, state);
        }
        onBlockChanged(pos, old, state);
        if (blockSink != null) blockSink.accept(pos.m_7949_(), state);
        return true;
    }

    /** Called after a block changed (the server keeps its random-ticking set here). */
    protected void onBlockChanged(BlockPos pos, BlockState old, BlockState now) {}

    /** Breaks the block (dropping its items when {@code drop}); leaves air. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState s = m_8055_(pos);
        if (s.m_60795_() && s.m_60819_().m_76178_()) return false;
        if (drop && !f_46443_) {
            for (ItemStack st : s.m_60734_().dropsFor(s, f_46441_)) if (!st.m_41619_()) dropItem(pos, st);
        }
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Drops the stack as an item entity in the middle of the block. */
    public void dropItem(BlockPos pos, ItemStack stack) {
        m_7967_(new ItemEntity(this, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, stack));
    }

    /** Top non-air block of the column plus one (only motion-blocking blocks or fluids for the MOTION_BLOCKING kinds). */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        if (maxBlockY < minBlockY) return MIN_Y;
        for (int y = maxBlockY; y >= minBlockY; y--) {
            BlockState s = blocks.get(BlockPos.m_121882_(x, y, z));
            if (s == null) continue;
            if (type == Heightmap.Types.WORLD_SURFACE || s.m_280296_() || !s.m_60819_().m_76178_()) return y + 1;
        }
        return MIN_Y;
    }

    /** Nothing but air above the position. */
    public boolean m_45527_(BlockPos pos) {
        for (int y = pos.m_123342_() + 1; y <= maxBlockY; y++) {
            if (blocks.containsKey(BlockPos.m_121882_(pos.m_123341_(), y, pos.m_123343_()))) return false;
        }
        return true;
    }

    /** The box touches no block collision shape. */
    public boolean m_45756_(Entity entity, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_) - 1, x1 = (int) Math.floor(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_) - 1, y1 = (int) Math.floor(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_) - 1, z1 = (int) Math.floor(box.f_82293_);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockState s = blocks.get(BlockPos.m_121882_(x, y, z));
                    if (s == null) continue;
                    BlockPos p = new BlockPos(x, y, z);
                    for (AABB b : s.m_60812_(this, p).m_83299_()) {
                        if (b.m_82386_(x, y, z).m_82381_(box)) return false;
                    }
                }
        return true;
    }

    /** No living entity stands where the state's collision shape would go. */
    public boolean m_45752_(BlockState state, BlockPos pos, CollisionContext ctx) {
        for (AABB b : state.m_60812_(this, pos).m_83299_()) {
            AABB placed = b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            for (Entity e : entitiesById.values()) {
                if (e instanceof LivingEntity && !e.isRemoved() && e.m_20191_().m_82381_(placed)) return false;
            }
        }
        return true;
    }

    /** Walks the ray block by block and returns the first face hit (a miss at the end otherwise). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.from(), to = ctx.to();
        Vec3 d = to.m_82546_(from);
        double len = d.m_82553_();
        if (len < 1.0E-7) return BlockHitResult.m_82426_(to, Direction.UP, BlockPos.m_274446_(to));
        int steps = (int) Math.ceil(len * 8);
        BlockPos last = null;
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(d.m_82490_((double) i / steps));
            BlockPos cell = BlockPos.m_274446_(p);
            if (cell.equals(last)) continue;
            last = cell;
            BlockState s = m_8055_(cell);
            List<AABB> boxes = new ArrayList<>();
            FluidState f = s.m_60819_();
            boolean fluidHit = ctx.fluidMode() == ClipContext.Fluid.ANY ? !f.m_76178_()
                    : ctx.fluidMode() == ClipContext.Fluid.SOURCE_ONLY && f.m_76170_();
            if (fluidHit) boxes.add(new AABB(0, 0, 0, 1, 1, 1));
            else if (ctx.blockMode() == ClipContext.Block.OUTLINE && !s.m_60795_() && f.m_76178_()) boxes.add(new AABB(0, 0, 0, 1, 1, 1));
            else boxes.addAll(s.m_60812_(this, cell).m_83299_());
            BlockHitResult best = null;
            double bestT = Double.MAX_VALUE;
            for (AABB b : boxes) {
                AABB w = b.m_82386_(cell.m_123341_(), cell.m_123342_(), cell.m_123343_());
                double[] hit = rayBox(from, d, w);
                if (hit != null && hit[0] < bestT) {
                    bestT = hit[0];
                    best = new BlockHitResult(from.m_82549_(d.m_82490_(hit[0])), Direction.values()[(int) hit[1]], cell, false);
                }
            }
            if (best != null) return best;
        }
        Vec3 back = d.m_82541_().m_82490_(-1);
        Direction face = Direction.UP;
        double bestDot = -2;
        for (Direction dir : Direction.values()) {
            double dot = dir.m_122429_() * back.f_82479_ + dir.m_122430_() * back.f_82480_ + dir.m_122431_() * back.f_82481_;
            if (dot > bestDot) { bestDot = dot; face = dir; }
        }
        return BlockHitResult.m_82426_(to, face, BlockPos.m_274446_(to));
    }

    /** Slab test of the segment from + t*d (t in 0..1) against the box: {t, face ordinal} of entry, or null. */
    private static double[] rayBox(Vec3 o, Vec3 d, AABB b) {
        double tmin = 0, tmax = 1;
        int face = Direction.UP.ordinal();
        double[] os = {o.f_82479_, o.f_82480_, o.f_82481_}, ds = {d.f_82479_, d.f_82480_, d.f_82481_};
        double[] lo = {b.f_82288_, b.f_82289_, b.f_82290_}, hi = {b.f_82291_, b.f_82292_, b.f_82293_};
        Direction[][] faces = {{Direction.WEST, Direction.EAST}, {Direction.DOWN, Direction.UP}, {Direction.NORTH, Direction.SOUTH}};
        for (int a = 0; a < 3; a++) {
            if (Math.abs(ds[a]) < 1.0E-12) {
                if (os[a] < lo[a] || os[a] > hi[a]) return null;
                continue;
            }
            double t1 = (lo[a] - os[a]) / ds[a], t2 = (hi[a] - os[a]) / ds[a];
            Direction enter = ds[a] > 0 ? faces[a][0] : faces[a][1];
            if (t1 > t2) { double t = t1; t1 = t2; t2 = t; }
            if (t1 > tmin) { tmin = t1; face = enter.ordinal(); }
            tmax = Math.min(tmax, t2);
            if (tmin > tmax) return null;
        }
        return new double[] {tmin, face};
    }

    // ---- entities ----
    /** Adds a new entity unless an EntityJoinLevelEvent listener cancels it. */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        addEntityQuietly(entity);
        return true;
    }

    /** Adds the entity without the join event (client copies, reloads). */
    public void addEntityQuietly(Entity entity) {
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
    }

    /** Takes the entity out of this level's lists. */
    public void removeEntity(Entity entity) {
        entitiesById.remove(entity.m_19879_(), entity);
        entitiesByUuid.remove(entity.m_20148_(), entity);
    }

    /** Every entity in the level (removed ones included until the next tick drops them). */
    public List<Entity> allEntities() { return new ArrayList<>(entitiesById.values()); }

    public Entity m_6815_(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    protected Entity entityByUuid(UUID id) {
        Entity e = entitiesByUuid.get(id);
        return e == null || e.isRemoved() ? null : e;
    }

    public Player m_46003_(UUID id) { return entityByUuid(id) instanceof Player p ? p : null; }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (e instanceof Player p && !p.isRemoved()) out.add(p);
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (!type.isInstance(e) || e.isRemoved() || !e.m_20191_().m_82381_(box)) continue;
            T t = type.cast(e);
            if (filter == null || filter.test(t)) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    /** Sends an entity event (a byte) to the entity's copies on the other side. */
    public void m_7605_(Entity entity, byte event) {
        if (entityEventSink != null) entityEventSink.accept(entity, event);
    }

    // ---- effects (sounds, particles and level events are inert) ----
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}

    public void m_6801_(int breakerId, BlockPos pos, int progress) {}

    public void m_46796_(int type, BlockPos pos, int data) {}
}
