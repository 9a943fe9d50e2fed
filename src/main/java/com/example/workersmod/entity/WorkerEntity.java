/*
 * Defines a hireable worker mob that keeps most of its state in synced entity data, so the client
 * can show role, needs, area, queue and flags that the server writes. The server tick drives the
 * loop. Once a second upkeep drains hunger and thirst, checks the daily wage, bed and chest, and
 * sets the fetch and unload flags that ChestRunGoal and handleChestAccess act on. Every 40 ticks
 * autoWork starts the first paid queued job. Goals registered in m_8099_ read these flags and
 * fields to sleep, fetch, follow, fight and do role work, while owner commands arrive through
 * setters such as setRole, setNavMode, comeTo and payOp. m_7380_ and m_7378_ write and read
 * inventories and plain fields to and from the entity tag, and fire() resets everything to an
 * unowned worker.
 */
package com.example.workersmod.entity;

import com.example.workersmod.Economy;
import com.example.workersmod.NameData;
import com.example.workersmod.api.WorkersApi;
import com.example.workersmod.client.ClientHooks;
import com.example.workersmod.registry.ModItems;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RangedAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.RangedAttackMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.fml.DistExecutor;

/**
 * Implements RangedAttackMob so that GuardRangedGoal can call m_6504_ for archers. Per-worker
 * state is split in two. The synced keys below are readable on both sides. Timers, route,
 * ore-search progress, inventories and the queue list are plain fields, and this class's synced
 * data does not carry them.
 */
public class WorkerEntity extends PathfinderMob implements RangedAttackMob {
    /**
     * Each key declared here must also get its starting value in m_8097_. The getters and setters
     * below read and write these keys on both sides.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER_UUID =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<String> OWNER_NAME =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> ROLE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> COMBAT_TYPE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> AGGRESSIVE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<BlockPos>> AREA_MIN =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135039_);
    private static final EntityDataAccessor<Optional<BlockPos>> AREA_MAX =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135039_);
    private static final EntityDataAccessor<Boolean> MINING =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Hunger and thirst points, kept between 0 and the Economy maximums by setHunger and
     * setThirst. Both start full.
     */
    private static final EntityDataAccessor<Integer> HUNGER =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> THIRST =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> WAGE_OVERDUE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> PAID_TODAY =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<BlockPos>> HOME_POS =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135039_);
    private static final EntityDataAccessor<Optional<BlockPos>> BED_POS =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135039_);
    /**
     * Holds the NavMode ordinal, and m_7380_ saves the same int. Reordering NavMode therefore
     * changes what old saves load as. The same holds for ROLE, COMBAT_TYPE and STANCE.
     */
    private static final EntityDataAccessor<Integer> NAV_MODE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> BUILDING =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<String> BUILD_BLOCK =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Integer> PREVIEW =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Client copy of the server's queue, stored as a tag with an "Ops" list. syncQueue rebuilds it
     * and getQueueOps decodes it on the client.
     */
    private static final EntityDataAccessor<CompoundTag> QUEUE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Optional<UUID>> LEADER =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> STANCE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> PATROLLING =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> PATROL_COUNT =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Optional<UUID>> HORSE_ID =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Optional<BlockPos>> PARK_POS =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135039_);
    /**
     * A value of 0 means not yet rolled. getHirePrice then falls back to Economy.HIRE_COST, and
     * the tick calls rollPrices while this key or PRICE_GUARD is 0 or less.
     */
    private static final EntityDataAccessor<Integer> HIRE_PRICE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> LEVEL =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> XP =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PRICE_GUARD =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PRICE_MINER =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> PRICE_BUILDER =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<String> WORKER_NAME =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135030_);
    /**
     * Holds -1 when no search is running, which is what stopOreSearch writes. Otherwise it holds
     * the OreTarget ordinal that getOreSearch decodes.
     */
    private static final EntityDataAccessor<Integer> ORE_SEARCH =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> ORE_WAITING =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<BlockPos>> MINE_SITE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135039_);
    private static final EntityDataAccessor<Integer> PRICE_FARMER =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Plot list stored as a tag under "Plots". getFarmPlots caches by the tag object's identity,
     * so changes must go through setFarmPlots with a new tag and never mutate this one in place.
     */
    private static final EntityDataAccessor<CompoundTag> FARM_PLOTS =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Boolean> HAS_HOE =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> HAS_BUCKET =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Optional<BlockPos>> WELL_POS =
            SynchedEntityData.m_135353_(WorkerEntity.class, EntityDataSerializers.f_135039_);

    public static final int FARM_MAX_SIZE = 10;
    public static final int MAX_PLOTS = 8;

    public static final int MAX_LEVEL = 20;
    public static final double BASE_HEALTH = 30.0;

    /**
     * Sizes of the six inventories created below. loadInv keeps saved slots below these sizes and
     * sends stacks from higher slots to legacyDrops, so shrinking one pushes items out on the next
     * load.
     */
    public static final int TOOL_SLOTS = 5;
    public static final int FOOD_SLOTS = 1;
    public static final int WATER_SLOTS = 1;
    public static final int CARGO_SLOTS = 9;
    public static final int PACK_SLOTS = 18;
    public static final int AMMO_SLOTS = 3;
    /**
     * When an archer holds fewer arrows than this and his chest has any, fetchReason adds "arrows"
     * and a chest trip starts.
     */
    public static final int AMMO_LOW = 16;

    /**
     * MAX_QUEUE is checked by each add*ToQueue method and MAX_PATROL by addPatrolPoint. Existing
     * lists longer than these are not trimmed.
     */
    public static final int MAX_QUEUE = 20;
    public static final int MAX_PATROL = 16;

    /**
     * Day index of the last wage payment, taken from currentDay. A value of -1 means unset, and
     * the next upkeep replaces it with today.
     */
    private long paidDay = -1;
    /**
     * Tick counters that upkeep raises by 20 per call. Each time one reaches Economy.HUNGER_TICKS
     * or THIRST_TICKS, one point is removed and the remainder is kept.
     */
    private int hungerTimer = 0;
    private int thirstTimer = 0;
    /**
     * Last shown missing-bed and missing-chest state. Upkeep messages the owner and redraws the
     * name only when the real state differs from these.
     */
    private boolean noBedShown = false;
    private boolean noChestShown = false;
    /**
     * Game-time stamps of the last reminders. Starting far below zero lets the first reminder fire
     * at once.
     */
    private long lastStopNag = -100000;
    private long lastAmmoNag = -100000;

    /**
     * Last leader/helper mark drawn in the name, 0 to 3. A value of -1 forces a redraw at the next
     * 10-tick check.
     */
    private int lastMark = -1;
    private boolean hasHelpersCached = false;

    /**
     * Public flags that other helpers set. While either one is true, trackStuck resets instead of
     * counting, and while flyingOut is true the tick leaves floating on.
     */
    public boolean breaking = false;
    public boolean flyingOut = false;
    /**
     * Tick count of the last teleport or flight. m_142535_ skips fall damage for 200 ticks after
     * it.
     */
    private int lastFlight = -100000;
    public final FlightHelper.State flightState = new FlightHelper.State();
    /**
     * Doors this worker opened, passed to DoorHelper.tick every 2 ticks.
     */
    private final Set<BlockPos> doorsToClose = new HashSet<>();
    /**
     * While true, autoWork will not restart a paid job. Adding a job, paying for one or calling
     * backToWork clears it.
     */
    private boolean pausedByOwner = false;
    private long lastPayNag = -100000;
    /**
     * stuckRef is the last position where the worker counted as moving. stuckTicks grows by 10 per
     * check while he stays within 2 blocks of it (squared distance 4), so isStuck turns true after
     * six checks, or 60 ticks.
     */
    private Vec3 stuckRef = Vec3.f_82478_;
    private int stuckTicks = 0;

    /**
     * Target chosen by the owner. The tick reapplies it every 10 ticks until it dies.
     */
    private LivingEntity commandTarget = null;
    /**
     * Horse flags. wantMounted and forceMount decide whether the tick dismounts a guard, parking
     * means heading to the park spot, and parked keeps the horse near PARK_POS in tickHorse.
     */
    private boolean wantMounted = true;
    private boolean forceMount = false;
    private boolean parking = false;
    private boolean parked = false;
    private int lastHorseHit = -100000;

    /**
     * Patrol points in insertion order. patrolIdx is read modulo the size, and patrolRouteId is -1
     * when no shared route is assigned.
     */
    private final List<BlockPos> route = new ArrayList<>();
    private int patrolIdx = 0;
    private int patrolRouteId = -1;
    /**
     * Destination for COME mode, the ticks left before giving up (600 from comeTo), and an
     * optional facing that finishCome snaps to on arrival.
     */
    private BlockPos comeTarget = null;
    private int comeTimer = 0;
    private Direction faceAfterCome = null;

    /**
     * Upkeep recomputes these each second. ChestRunGoal clears the pending flag and sets the
     * matching blockedUntil 1200 ticks ahead when the chest cannot be reached.
     */
    private boolean fetchPending = false;
    private boolean dirtPending = false;
    private long fetchBlockedUntil = 0;
    private boolean unloadPending = false;
    private long unloadBlockedUntil = 0;
    /**
     * Set by SleepGoal when the bed is unreachable, so sleeping is skipped until this game time.
     */
    private long sleepBlockedUntil = 0;
    /**
     * Makes sure the chest-full warning is sent once per run of failed unloads. It resets after an
     * unload that leaves nothing behind.
     */
    private boolean chestFullWarned = false;
    /**
     * Starts true so that the first upkeep after spawn or load recomputes the PREVIEW count.
     */
    private boolean previewStale = true;

    /**
     * Server-side leader link. syncLeader mirrors it into the LEADER key so the client can read it
     * through getLeaderId.
     */
    private UUID leaderUUID = null;
    /**
     * For farmers, toolInv uses the slot layout given by the HOE_SLOT and BONE_* constants. The
     * pack holds a builder's blocks or a farmer's seeds, and cargo holds mined loot and harvest.
     */
    private final SimpleContainer toolInv = new SimpleContainer(TOOL_SLOTS);
    private final SimpleContainer foodInv = new SimpleContainer(FOOD_SLOTS);
    private final SimpleContainer waterInv = new SimpleContainer(WATER_SLOTS);
    private final SimpleContainer cargo = new SimpleContainer(CARGO_SLOTS);
    private final SimpleContainer pack = new SimpleContainer(PACK_SLOTS);
    private final SimpleContainer ammoInv = new SimpleContainer(AMMO_SLOTS);
    /**
     * Server-side job list. When queueDirty is set, the tick pushes it to the QUEUE key within 10
     * ticks. cachedQueue and cachedQueueTag are the client's decoded copy.
     */
    private final List<BuildOp> queue = new ArrayList<>();
    private boolean queueDirty = false;
    private CompoundTag cachedQueueTag = null;
    private List<BuildOp> cachedQueue = new ArrayList<>();
    // Items from old saves that no longer fit; dropped on the next server tick.
    private final List<ItemStack> legacyDrops = new ArrayList<>();

    public WorkerEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    /**
     * Base attributes. Max health starts at BASE_HEALTH, and applyLevelHealth later replaces it
     * with healthFor(level).
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, BASE_HEALTH)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22277_, 24.0D);
    }

    /**
     * Gives each synced key its starting value after the parent's keys. PAID_TODAY starts true so
     * a fresh worker is not flagged unpaid, ORE_SEARCH starts at -1 for no search, hunger and
     * thirst start full, and prices start at 0 so the tick rolls them.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135372_(OWNER_NAME, "");
        this.f_19804_.m_135372_(ROLE, 0);
        this.f_19804_.m_135372_(COMBAT_TYPE, 0);
        this.f_19804_.m_135372_(AGGRESSIVE, false);
        this.f_19804_.m_135372_(AREA_MIN, Optional.empty());
        this.f_19804_.m_135372_(AREA_MAX, Optional.empty());
        this.f_19804_.m_135372_(MINING, false);
        this.f_19804_.m_135372_(HUNGER, Economy.MAX_HUNGER);
        this.f_19804_.m_135372_(THIRST, Economy.MAX_THIRST);
        this.f_19804_.m_135372_(WAGE_OVERDUE, false);
        this.f_19804_.m_135372_(PAID_TODAY, true);
        this.f_19804_.m_135372_(HOME_POS, Optional.empty());
        this.f_19804_.m_135372_(BED_POS, Optional.empty());
        this.f_19804_.m_135372_(NAV_MODE, 0);
        this.f_19804_.m_135372_(BUILDING, false);
        this.f_19804_.m_135372_(BUILD_BLOCK, "");
        this.f_19804_.m_135372_(PREVIEW, 0);
        this.f_19804_.m_135372_(QUEUE, new CompoundTag());
        this.f_19804_.m_135372_(LEADER, Optional.empty());
        this.f_19804_.m_135372_(STANCE, 0);
        this.f_19804_.m_135372_(PATROLLING, false);
        this.f_19804_.m_135372_(PATROL_COUNT, 0);
        this.f_19804_.m_135372_(HORSE_ID, Optional.empty());
        this.f_19804_.m_135372_(PARK_POS, Optional.empty());
        this.f_19804_.m_135372_(HIRE_PRICE, 0);
        this.f_19804_.m_135372_(LEVEL, 0);
        this.f_19804_.m_135372_(XP, 0);
        this.f_19804_.m_135372_(PRICE_GUARD, 0);
        this.f_19804_.m_135372_(PRICE_MINER, 0);
        this.f_19804_.m_135372_(PRICE_BUILDER, 0);
        this.f_19804_.m_135372_(WORKER_NAME, "");
        this.f_19804_.m_135372_(ORE_SEARCH, -1);
        this.f_19804_.m_135372_(ORE_WAITING, false);
        this.f_19804_.m_135372_(MINE_SITE, Optional.empty());
        this.f_19804_.m_135372_(PRICE_FARMER, 0);
        this.f_19804_.m_135372_(FARM_PLOTS, new CompoundTag());
        this.f_19804_.m_135372_(HAS_HOE, false);
        this.f_19804_.m_135372_(HAS_BUCKET, false);
        this.f_19804_.m_135372_(WELL_POS, Optional.empty());
    }

    /**
     * Client and server cache for getFarmPlots. The constants give the farmer's toolInv layout:
     * slot 0 hoe, slot 1 bucket, slots 2 to 4 bone meal.
     */
    private CompoundTag cachedPlotsTag = null;
    private List<FarmPlot> cachedPlots = new ArrayList<>();
    public static final int HOE_SLOT = 0;
    public static final int BUCKET_SLOT = 1;
    public static final int BONE_FIRST = 2;
    public static final int BONE_SLOTS = 3;

    /**
     * Decodes the synced tag only when a different tag object is present, compared by reference.
     * Entries for which FarmPlot.fromTag returns null are dropped. The cached list itself is
     * returned, so callers that edit it must copy it first, as addFarmPlot and removeFarmPlot do.
     */
    public List<FarmPlot> getFarmPlots() {
        CompoundTag t = this.f_19804_.m_135370_(FARM_PLOTS);
        if (t != this.cachedPlotsTag) {
            this.cachedPlotsTag = t;
            List<FarmPlot> list = new ArrayList<>();
            ListTag l = t.m_128437_("Plots", 10);
            for (int i = 0; i < l.size(); i++) {
                FarmPlot p = FarmPlot.fromTag(l.m_128728_(i));
                if (p != null) list.add(p);
            }
            this.cachedPlots = list;
        }
        return this.cachedPlots;
    }

    /**
     * Always writes a brand-new tag, so getFarmPlots sees a new reference and rebuilds its cache
     * on both sides.
     */
    private void setFarmPlots(List<FarmPlot> plots) {
        CompoundTag t = new CompoundTag();
        ListTag l = new ListTag();
        for (FarmPlot p : plots) l.add(p.toTag());
        t.m_128365_("Plots", l);
        this.f_19804_.m_135381_(FARM_PLOTS, t);
    }

    /**
     * Replaces every stored plot that overlaps the new one, then appends the new plot. It returns
     * a status message for the owner instead of throwing.
     */
    public String addFarmPlot(BlockPos from, BlockPos to, FarmSeed seed) {
        FarmPlot plot = FarmPlot.of(from, to, seed);
        List<FarmPlot> list = new ArrayList<>(getFarmPlots());
        int before = list.size();
        list.removeIf(p -> p.intersects(plot));
        // The cap is checked after overlaps are removed, so a new plot that replaces an old one is
        // allowed at the limit. On this early return nothing is saved, because only the copy was
        // changed.
        if (list.size() >= MAX_PLOTS) return "Too many plots (max " + MAX_PLOTS + "). Remove one first.";
        list.add(plot);
        setFarmPlots(list);
        // Example: 3 plots before, 1 overlapping, leaves 2, and adding the new one gives 3.
        // replaced is then 3 - (3 - 1) = 1, giving "(replaced 1 old plot)".
        int replaced = before - (list.size() - 1);
        return seed.getDisplayName() + " plot saved: " + plot.sizeX() + "x" + plot.sizeZ()
                + (replaced > 0 ? " (replaced " + replaced + " old plot" + (replaced > 1 ? "s" : "") + ")" : "") + ".";
    }

    /**
     * Ignores out-of-range indexes. Plot indexes shift down after each removal.
     */
    public void removeFarmPlot(int index) {
        List<FarmPlot> list = new ArrayList<>(getFarmPlots());
        if (index < 0 || index >= list.size()) return;
        list.remove(index);
        setFarmPlots(list);
    }

    public void clearFarmPlots() {
        setFarmPlots(new ArrayList<>());
    }

    /**
     * Returns the plot that contains this soil position, but only when the position is also inside
     * the marked area. With no area every lookup returns null, and the first matching plot wins.
     */
    @Nullable
    public FarmPlot plotAt(BlockPos soil) {
        if (!hasArea() || !inArea(soil)) return null;
        for (FarmPlot p : getFarmPlots()) if (p.contains(soil)) return p;
        return null;
    }

    /**
     * Inclusive box test on all three axes. With min (0,60,0) and max (9,64,9), (9,64,9) is inside
     * and (10,64,9) is not. It is false when either corner is unset.
     */
    private boolean inArea(BlockPos p) {
        BlockPos lo = getAreaMin();
        BlockPos hi = getAreaMax();
        return lo != null && hi != null
                && p.m_123341_() >= lo.m_123341_() && p.m_123341_() <= hi.m_123341_()
                && p.m_123342_() >= lo.m_123342_() && p.m_123342_() <= hi.m_123342_()
                && p.m_123343_() >= lo.m_123343_() && p.m_123343_() <= hi.m_123343_();
    }

    /**
     * The hoe slot counts only if its stack can do ToolActions.HOE_TILL. Anything else there reads
     * as no hoe.
     */
    public ItemStack getHoe() {
        ItemStack s = toolInv.m_8020_(HOE_SLOT);
        return s.canPerformAction(ToolActions.HOE_TILL) ? s : ItemStack.f_41583_;
    }

    /**
     * On the client it reads HAS_HOE, which the server tick refreshes every 10 ticks for farmers.
     * On the server it checks the slot directly.
     */
    public boolean hasHoe() {
        return m_9236_().f_46443_ ? this.f_19804_.m_135370_(HAS_HOE) : !getHoe().m_41619_();
    }

    /**
     * Same split as hasHoe. The bucket slot counts when it holds either of the two bucket items
     * that setBucketFull writes.
     */
    public boolean hasBucket() {
        if (m_9236_().f_46443_) return this.f_19804_.m_135370_(HAS_BUCKET);
        ItemStack s = toolInv.m_8020_(BUCKET_SLOT);
        return s.m_150930_(Items.f_42446_) || s.m_150930_(Items.f_42447_);
    }

    /**
     * True when the bucket slot holds the item that setBucketFull(true) writes.
     */
    public boolean bucketFull() {
        return toolInv.m_8020_(BUCKET_SLOT).m_150930_(Items.f_42447_);
    }

    /**
     * Replaces the bucket slot with a new single item of the full or empty kind.
     */
    public void setBucketFull(boolean full) {
        toolInv.m_6836_(BUCKET_SLOT, new ItemStack(full ? Items.f_42447_ : Items.f_42446_));
    }

    /**
     * Sums only slots BONE_FIRST up to BONE_FIRST + BONE_SLOTS - 1, ignoring other items in those
     * slots.
     */
    public int countBoneMeal() {
        int n = 0;
        for (int i = BONE_FIRST; i < BONE_FIRST + BONE_SLOTS; i++) {
            if (toolInv.m_8020_(i).m_150930_(Items.f_42499_)) n += toolInv.m_8020_(i).m_41613_();
        }
        return n;
    }

    /**
     * Uses one item from the first bone-meal slot it finds, and returns false when none is left.
     */
    public boolean useBoneMeal() {
        for (int i = BONE_FIRST; i < BONE_FIRST + BONE_SLOTS; i++) {
            ItemStack s = toolInv.m_8020_(i);
            if (s.m_150930_(Items.f_42499_)) {
                s.m_41774_(1);
                toolInv.m_6596_();
                return true;
            }
        }
        return false;
    }

    /**
     * Fills each bone-meal slot that is empty or already holds bone meal from the chest's
     * bone-meal stacks; slots holding other items are skipped. Only farmers do this.
     */
    private void takeBoneMealFromHome(Container home) {
        if (getRole() != WorkerRole.FARMER) return;
        for (int slot = BONE_FIRST; slot < BONE_FIRST + BONE_SLOTS; slot++) {
            ItemStack have = toolInv.m_8020_(slot);
            if (!have.m_41619_() && !have.m_150930_(Items.f_42499_)) continue;
            for (int i = 0; i < home.m_6643_(); i++) {
                ItemStack s = home.m_8020_(i);
                if (!s.m_150930_(Items.f_42499_)) continue;
                // Space is a full stack's worth when the slot is empty, otherwise the room left.
                // Example: the slot holds 60 of a 64 maximum, so space is 4 and taking stops once
                // the slot is full. After the first take the slot holds a stack, so later chest
                // stacks only top it up.
                int space = have.m_41619_() ? s.m_41741_() : have.m_41741_() - have.m_41613_();
                if (space <= 0) break;
                int take = Math.min(space, s.m_41613_());
                if (have.m_41619_()) {
                    have = s.m_255036_(take);
                    toolInv.m_6836_(slot, have);
                } else {
                    have.m_41769_(take);
                }
                s.m_41774_(take);
            }
        }
        toolInv.m_6596_();
    }

    /**
     * Used by fetchReason to decide whether a trip for bone meal is worth making.
     */
    private boolean chestHasBoneMeal(Container home) {
        for (int i = 0; i < home.m_6643_(); i++) {
            if (home.m_8020_(i).m_150930_(Items.f_42499_)) return true;
        }
        return false;
    }

    @Nullable
    public BlockPos getWellPos() {
        return this.f_19804_.m_135370_(WELL_POS).orElse(null);
    }

    public void setWellPos(@Nullable BlockPos pos) {
        this.f_19804_.m_135381_(WELL_POS, Optional.ofNullable(pos == null ? null : pos.m_7949_()));
    }

    /**
     * All five requirements must hold at once. farmMissing reports the first one that fails, in
     * the same order, except for the role check.
     */
    public boolean isFarming() {
        return getRole() == WorkerRole.FARMER && hasArea() && !getFarmPlots().isEmpty()
                && hasHoe() && hasBucket() && getWellPos() != null;
    }

    /**
     * Only in the level whose key equals Level.f_46428_; elsewhere it is always false. t is the
     * day time modulo Economy.DAY_TICKS, and the window 12000 up to 13000 ends exactly where
     * isNightTime's window begins.
     */
    public boolean isEvening() {
        Level l = m_9236_();
        if (l.m_46472_() != Level.f_46428_) return false;
        long t = l.m_46468_() % Economy.DAY_TICKS;
        return t >= 12000 && t < 13000;
    }

    /**
     * Farming stops during the evening window, and whenever canWork is false (no wage, no bed, or
     * night).
     */
    public boolean isFarmingNow() {
        return isFarming() && canWork() && !isEvening();
    }

    /**
     * Returns a short reason for the card and activityText, or null when farming is possible.
     */
    @Nullable
    public String farmMissing() {
        if (!hasArea()) return "no land";
        if (getFarmPlots().isEmpty()) return "no seeds chosen";
        if (!hasHoe()) return "needs a hoe";
        if (!hasBucket()) return "needs a bucket";
        if (getWellPos() == null) return "no well";
        return null;
    }

    /**
     * Counts matching seeds in the pack first, then in cargo, where harvested seeds can end up.
     */
    public int countSeeds(FarmSeed seed) {
        int n = 0;
        for (SimpleContainer inv : new SimpleContainer[]{pack, cargo}) {
            for (int i = 0; i < inv.m_6643_(); i++) {
                if (seed.isSeed(inv.m_8020_(i))) n += inv.m_8020_(i).m_41613_();
            }
        }
        return n;
    }

    /**
     * Takes one seed from the pack before cargo, and returns false when no matching seed is found
     * in either.
     */
    public boolean takeSeed(FarmSeed seed) {
        for (SimpleContainer inv : new SimpleContainer[]{pack, cargo}) {
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack s = inv.m_8020_(i);
                if (seed.isSeed(s)) {
                    s.m_41774_(1);
                    inv.m_6596_();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Drops that are seeds for any of the plots go to the pack first; anything left, and all other
     * drops, go to cargo. What still does not fit is dropped at the worker's feet.
     */
    public void storeHarvest(List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            ItemStack rest = drop;
            for (FarmPlot p : getFarmPlots()) {
                if (p.seed().isSeed(rest)) { rest = pack.m_19173_(rest); break; }
            }
            if (!rest.m_41619_()) rest = cargo.m_19173_(rest);
            if (!rest.m_41619_()) Block.m_49840_(m_9236_(), m_20183_(), rest);
        }
    }

    /**
     * Returns the seed of a plot the worker has none of but the chest still holds, so fetchReason
     * can name it. It returns null when not farming.
     */
    @Nullable
    private FarmSeed missingSeedInChest(Container home) {
        if (!isFarming()) return null;
        for (FarmPlot p : getFarmPlots()) {
            if (countSeeds(p.seed()) > 0) continue;
            for (int i = 0; i < home.m_6643_(); i++) {
                if (p.seed().isSeed(home.m_8020_(i))) return p.seed();
            }
        }
        return null;
    }

    /**
     * Example: a plot seed with 3 in hand is needed, being under 8. With chest stacks of 20 and 30
     * it takes 20 and then 12, up to the budget of 32. It stops early for that seed when the pack
     * can't take the rest.
     */
    private void takeSeedsFromHome(Container home) {
        if (getRole() != WorkerRole.FARMER) return;
        Set<FarmSeed> needed = new LinkedHashSet<>();
        for (FarmPlot p : getFarmPlots()) if (countSeeds(p.seed()) < 8) needed.add(p.seed());
        for (FarmSeed seed : needed) {
            int budget = 32;
            for (int i = 0; i < home.m_6643_() && budget > 0; i++) {
                ItemStack s = home.m_8020_(i);
                if (!seed.isSeed(s)) continue;
                ItemStack part = s.m_255036_(Math.min(budget, s.m_41613_()));
                ItemStack rest = pack.m_19173_(part);
                int moved = part.m_41613_() - rest.m_41613_();
                s.m_41774_(moved);
                budget -= moved;
                if (!rest.m_41619_()) break;
            }
        }
    }

    @Nullable
    public BlockPos getMineSite() {
        return this.f_19804_.m_135370_(MINE_SITE).orElse(null);
    }

    public void setMineSite(@Nullable BlockPos pos) {
        this.f_19804_.m_135381_(MINE_SITE, Optional.ofNullable(pos == null ? null : pos.m_7949_()));
    }

    /**
     * Picks the next tunnel direction for the ore search. When the worker has wandered more than
     * 48 blocks horizontally from the mine site, it heads back instead of picking at random.
     */
    public void randomOreDir() {
        BlockPos site = getMineSite();
        if (site != null) {
            int dx = site.m_123341_() - m_146903_();
            int dz = site.m_123343_() - m_146907_();
            // Too far from the mine site: head back towards it.
            if (dx * dx + dz * dz > 48 * 48) {
                // Chooses the axis with the larger gap. Example: dx = -60 and dz = 10 give WEST,
                // while dx = 5 and dz = 70 give SOUTH.
                oreDir = Math.abs(dx) > Math.abs(dz)
                        ? (dx > 0 ? Direction.EAST : Direction.WEST)
                        : (dz > 0 ? Direction.SOUTH : Direction.NORTH);
                return;
            }
        }
        // Otherwise it rerolls a random horizontal direction until it differs from
        // oreDir.m_122424_(), so that one direction is never chosen twice in a row.
        Direction next;
        do {
            next = Direction.Plane.HORIZONTAL.m_235690_(this.m_217043_());
        } while (next == oreDir.m_122424_());
        oreDir = next;
    }

    /**
     * Ore-search progress is kept only on the server. oreTip is where the next tunnel step starts,
     * and oreTunnel counts the steps since the search started or the owner last answered. All
     * three are saved in the tag.
     */
    private Direction oreDir = Direction.NORTH;
    @Nullable private BlockPos oreTip;
    private int oreTunnel = 0;

    @Nullable
    public OreTarget getOreSearch() {
        return OreTarget.byId(this.f_19804_.m_135370_(ORE_SEARCH));
    }

    public boolean isAwaitingOreAnswer() {
        return this.f_19804_.m_135370_(ORE_WAITING);
    }

    /**
     * Ends any area-mining job and switches to FREE so the search can move. It then sets a random
     * starting direction and starts the tip at the mine site when one is set, or at the worker's
     * own block.
     */
    public void startOreSearch(OreTarget target) {
        setMining(false);
        setNavMode(NavMode.FREE);
        this.f_19804_.m_135381_(ORE_SEARCH, target.ordinal());
        this.f_19804_.m_135381_(ORE_WAITING, false);
        oreDir = Direction.Plane.HORIZONTAL.m_235690_(this.m_217043_());
        BlockPos site = getMineSite();
        oreTip = site != null ? site.m_7494_() : m_20183_();
        oreTunnel = 0;
    }

    /**
     * Clears the synced search state and the local tunnel progress. The direction is left as it
     * was.
     */
    public void stopOreSearch() {
        this.f_19804_.m_135381_(ORE_SEARCH, -1);
        this.f_19804_.m_135381_(ORE_WAITING, false);
        oreTip = null;
        oreTunnel = 0;
    }

    public Direction getOreDir() {
        return oreDir;
    }

    public void turnOreDir() {
        oreDir = oreDir.m_122427_();
    }

    @Nullable
    public BlockPos getOreTip() {
        return oreTip;
    }

    /**
     * Each call counts one tunnel step. oreNotFound reports this count to the owner.
     */
    public void advanceOreTip(BlockPos tip) {
        oreTip = tip.m_7949_();
        oreTunnel++;
    }

    public int getOreTunnel() {
        return oreTunnel;
    }

    /**
     * Sets ORE_WAITING, which makes isBusyWorking false and lets unload and sleep logic run until
     * the owner answers.
     */
    public void oreFound(OreTarget target, int count) {
        this.f_19804_.m_135381_(ORE_WAITING, true);
        askOre(displayName() + " found " + count + " " + target.getDisplayName() + " ore! ", ChatFormatting.GREEN);
    }

    public void oreNotFound(OreTarget target) {
        this.f_19804_.m_135381_(ORE_WAITING, true);
        askOre(displayName() + " dug " + oreTunnel + " blocks and found no " + target.getDisplayName() + ". ", ChatFormatting.YELLOW);
    }

    /**
     * Sends the question with two clickable answers. Nothing is sent when the owner is offline,
     * and the worker keeps waiting.
     */
    private void askOre(String text, ChatFormatting color) {
        ServerPlayer owner = ownerServerPlayer();
        if (owner == null) return;
        owner.m_5661_(Component.m_237113_(text).m_130940_(color)
                .m_7220_(oreOption("[Keep searching]", "continue", ChatFormatting.GREEN, "He keeps digging for more"))
                .m_7220_(Component.m_237113_(" "))
                .m_7220_(oreOption("[Back to chest]", "chest", ChatFormatting.GOLD, "He stops and goes back to his chest")), false);
    }

    /**
     * The click runs a command holding this entity's numeric id and the answer word, "continue" or
     * "chest".
     */
    private MutableComponent oreOption(String label, String answer, ChatFormatting color, String hover) {
        return Component.m_237113_(label)
                .m_130938_(style -> style.m_131140_(color).m_131162_(true)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND,
                                "/workersmine " + m_19879_() + " " + answer))
                        .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_(hover))));
    }

    /**
     * Ignored when no search is running. Keep searching clears the wait and restarts the step
     * count. Otherwise the search ends and the worker walks back to his chest.
     */
    public void answerOre(boolean keepSearching) {
        if (getOreSearch() == null) return;
        if (keepSearching) {
            this.f_19804_.m_135381_(ORE_WAITING, false);
            oreTunnel = 0;
        } else {
            stopOreSearch();
            goToChest();
        }
    }

    /**
     * A stored price of 0, meaning not yet rolled, falls back to Economy.MAX_ROLE_PRICE. Roles not
     * listed also give 0 and so fall back to the same maximum.
     */
    public int getRolePrice(WorkerRole role) {
        int p = switch (role) {
            case GUARD -> this.f_19804_.m_135370_(PRICE_GUARD);
            case MINER -> this.f_19804_.m_135370_(PRICE_MINER);
            case BUILDER -> this.f_19804_.m_135370_(PRICE_BUILDER);
            case FARMER -> this.f_19804_.m_135370_(PRICE_FARMER);
            default -> 0;
        };
        return p > 0 ? p : Economy.MAX_ROLE_PRICE;
    }

    public String getWorkerName() {
        return this.f_19804_.m_135370_(WORKER_NAME);
    }

    public boolean hasWorkerName() {
        return !getWorkerName().isEmpty();
    }

    /**
     * Only the server redraws the name tag. The client just stores the synced value.
     */
    public void setWorkerName(String name) {
        this.f_19804_.m_135381_(WORKER_NAME, name);
        if (!m_9236_().f_46443_) updateNameTag();
    }

    /**
     * Falls back to a title when unnamed: "Warrior" for guards, "Worker" with no role, else the
     * role's display name.
     */
    public String displayName() {
        if (hasWorkerName()) return getWorkerName();
        return getRole() == WorkerRole.GUARD ? "Warrior"
                : getRole() == WorkerRole.NONE ? "Worker" : getRole().getDisplayName();
    }

    // Skewed towards the upper end of the range.
    private int rollPrice(int min, int max) {
        double r = m_217043_().m_188500_();
        // r is in [0, 1), so 1 - r³ is in (0, 1] and the result lies between min and max. Example:
        // r = 0.5 gives 0.875; with min 10 and max 30, 20 × 0.875 = 17.5 rounds to 18, giving 28.
        return min + (int) Math.round((max - min) * (1 - r * r * r));
    }

    /**
     * Clickable link that runs the card command with this entity's numeric id.
     */
    public MutableComponent cardLink() {
        return Component.m_237113_(" [Open card]").m_130938_(style -> style.m_131140_(ChatFormatting.AQUA).m_131162_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/workerscard " + m_19879_()))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_, Component.m_237113_("Click to open his card"))));
    }

    public void tellOwnerWithCard(String text, ChatFormatting color) {
        ServerPlayer owner = ownerServerPlayer();
        if (owner != null) owner.m_5661_(Component.m_237113_(text).m_130940_(color).m_7220_(cardLink()), false);
    }

    /**
     * 0 means not rolled yet, so Economy.HIRE_COST is shown in the meantime.
     */
    public int getHirePrice() {
        int p = this.f_19804_.m_135370_(HIRE_PRICE);
        return p > 0 ? p : Economy.HIRE_COST;
    }

    /**
     * Called from the tick while HIRE_PRICE or PRICE_GUARD is 0 or less. Saved prices are loaded
     * back, so a worker keeps its prices across reloads.
     */
    private void rollPrices() {
        this.f_19804_.m_135381_(HIRE_PRICE, rollPrice(Economy.MIN_HIRE, Economy.MAX_HIRE));
        this.f_19804_.m_135381_(PRICE_GUARD, rollPrice(Economy.MIN_ROLE_PRICE, Economy.MAX_ROLE_PRICE));
        this.f_19804_.m_135381_(PRICE_MINER, rollPrice(Economy.MIN_ROLE_PRICE, Economy.MAX_ROLE_PRICE));
        this.f_19804_.m_135381_(PRICE_BUILDER, rollPrice(Economy.MIN_ROLE_PRICE, Economy.MAX_ROLE_PRICE));
        this.f_19804_.m_135381_(PRICE_FARMER, rollPrice(Economy.MIN_ROLE_PRICE, Economy.MAX_ROLE_PRICE));
    }

    public int getWorkerLevel() {
        return this.f_19804_.m_135370_(LEVEL);
    }

    public int getXp() {
        return this.f_19804_.m_135370_(XP);
    }

    /**
     * Example: level 0 needs 100 XP; level 3 needs 100 + 120 + 90 = 310.
     */
    public static int xpNeeded(int level) {
        return 100 + 40 * level + 10 * level * level;
    }

    public int xpNeeded() {
        return xpNeeded(getWorkerLevel());
    }

    /**
     * Needs both room below MAX_LEVEL and a full XP bar for the current level.
     */
    public boolean canUpgrade() {
        return getWorkerLevel() < MAX_LEVEL && getXp() >= xpNeeded();
    }

    /**
     * Example: upgrading from level 3 costs 4 + 6 = 10.
     */
    public static int upgradeCost(int level) {
        return 4 + 2 * level;
    }

    public int upgradeCost() {
        return upgradeCost(getWorkerLevel());
    }

    /**
     * The level adds once per two levels through integer division. Example: a level 5 non-farmer
     * earns Economy.DAILY_WAGE + 2, and a level 5 farmer earns FARMER_WAGE + 2 × FARMER_WAGE_STEP.
     */
    public static int dailyWage(WorkerRole role, int level) {
        if (role == WorkerRole.FARMER) return Economy.FARMER_WAGE + Economy.FARMER_WAGE_STEP * (level / 2);
        return Economy.DAILY_WAGE + level / 2;
    }

    public int getDailyWage() {
        return dailyWage(getRole(), getWorkerLevel());
    }

    /**
     * Only the server adds XP, only to owned workers below MAX_LEVEL, and only positive amounts.
     * XP is capped at the amount the current level needs, and the owner is told once, on the call
     * that fills the bar.
     */
    public void addXp(int amount) {
        if (m_9236_().f_46443_ || amount <= 0 || !isOwned() || getWorkerLevel() >= MAX_LEVEL) return;
        int need = xpNeeded();
        int before = getXp();
        if (before >= need) return;
        int after = Math.min(need, before + amount);
        this.f_19804_.m_135381_(XP, after);
        if (after >= need) {
            tellOwnerWithCard(displayName() + " is ready to upgrade to level " + (getWorkerLevel() + 1) + "! Open his card -> Skills.", ChatFormatting.GOLD);
        }
    }

    /**
     * Example: level 0 gives 30, level 1 gives 34, level 5 gives 30 + 20 + 2 = 52.
     */
    public static double healthFor(int level) {
        return BASE_HEALTH + 4 * level + level / 2;
    }

    /**
     * Raises the level, empties the XP bar, and sets the new max health. It then heals by exactly
     * the gain, so level 0 to 1 heals 4.
     */
    public void upgrade() {
        if (!canUpgrade()) return;
        int before = getWorkerLevel();
        this.f_19804_.m_135381_(LEVEL, before + 1);
        this.f_19804_.m_135381_(XP, 0);
        applyLevelHealth();
        this.m_5634_((float) (healthFor(before + 1) - healthFor(before)));
    }

    /**
     * Sets the base value of the max-health attribute. m_7378_ calls it after loading the level so
     * saved workers keep their health.
     */
    private void applyLevelHealth() {
        AttributeInstance attr = m_21051_(Attributes.f_22276_);
        if (attr != null) attr.m_22100_(healthFor(getWorkerLevel()));
    }

    public void markFlight() {
        this.lastFlight = this.f_19797_;
    }

    /**
     * Resets fall distance both before and after the move so the landing takes no damage. It also
     * marks the flight and stops the current path so the old route is not resumed.
     */
    public void safeTeleport(double x, double y, double z) {
        markFlight();
        this.f_19789_ = 0;
        this.m_6021_(x, y, z);
        this.m_20256_(Vec3.f_82478_);
        this.f_19789_ = 0;
        this.m_21573_().m_26573_();
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // No fall damage shortly after a teleport/flight or while floating.
        if (this.f_19797_ - this.lastFlight < 200 || this.m_20068_()) return false;
        return super.m_142535_(distance, multiplier, source);
    }

    public boolean isOwned() {
        return this.f_19804_.m_135370_(OWNER_UUID).isPresent();
    }

    @Nullable
    public UUID getOwnerUUID() {
        return this.f_19804_.m_135370_(OWNER_UUID).orElse(null);
    }

    public String getOwnerName() {
        return this.f_19804_.m_135370_(OWNER_NAME);
    }

    public boolean isOwnedBy(Player player) {
        return isOwned() && player.m_20148_().equals(getOwnerUUID());
    }

    @Nullable
    public Player getOwnerPlayer() {
        UUID uuid = getOwnerUUID();
        return uuid == null ? null : m_9236_().m_46003_(uuid);
    }

    public boolean isOwnerSide(Entity e) {
        UUID owner = getOwnerUUID();
        if (owner == null) return false;
        if (e instanceof Player p) return p.m_20148_().equals(owner);
        if (e instanceof WorkerEntity w) return owner.equals(w.getOwnerUUID());
        return false;
    }

    /**
     * Ignores attempts to target the owner or his other workers and keeps the current target. Null
     * still clears the target.
     */
    @Override
    public void m_6710_(@Nullable LivingEntity target) {
        if (target != null && isOwnerSide(target)) return;
        super.m_6710_(target);
    }

    /**
     * Keeps every attack check from hitting the owner's side, even when a target was set in
     * another way.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return !isOwnerSide(target) && super.m_6779_(target);
    }

    /**
     * When hit on the server, the worker wakes up before the damage is applied.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_9236_().f_46443_ && this.m_5803_()) this.m_5796_();
        return super.m_6469_(source, amount);
    }

    public WorkerRole getRole() {
        return WorkerRole.byId(this.f_19804_.m_135370_(ROLE));
    }

    /**
     * Work roles hold only a display item in hand. Guards and unassigned workers do not count.
     */
    private static boolean isWorkRole(WorkerRole r) {
        return r == WorkerRole.MINER || r == WorkerRole.BUILDER || r == WorkerRole.FARMER;
    }

    /**
     * Changing role on the server tears down all old-role state before the new role is written.
     * Tools go for miners and farmers, and the farmer's pack goes too. Plots, well, cargo, jobs,
     * queue, area, patrol and leader are all cleared.
     */
    public void setRole(WorkerRole role) {
        WorkerRole old = getRole();
        if (!this.m_9236_().f_46443_ && old != role) {
            this.leaderUUID = null;
            clearPatrol();
            boolean oldWork = isWorkRole(old);
            boolean newWork = isWorkRole(role);

            if (old == WorkerRole.MINER || old == WorkerRole.FARMER) dropAll(toolInv);
            if (old == WorkerRole.FARMER) dropAll(pack);
            clearFarmPlots();
            setWellPos(null);
            dropAll(cargo);
            setMining(false);
            setBuilding(false);
            // Runs while ROLE still holds the old role, so a former builder's display block is
            // removed from his hand. Pack items go back to the chest, or are dropped if there is
            // no chest.
            returnCarried();
            queue.clear();
            syncQueue();
            clearArea();

            if (oldWork) this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);

            // A guard or unassigned worker moving into a work role drops the item he held, such as
            // a real weapon, before the hand is emptied.
            if (newWork && !oldWork) {
                ItemStack hand = this.m_21205_();
                if (!hand.m_41619_()) this.m_19983_(hand.m_41777_());
                this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            }
            if (newWork) this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        }
        // Written on both sides. Only the server clears the hand for NONE and redraws the name.
        this.f_19804_.m_135381_(ROLE, role.ordinal());
        if (!this.m_9236_().f_46443_) {
            if (role == WorkerRole.NONE) this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            updateNameTag();
        }
    }

    public CombatType getCombatType() {
        return CombatType.byId(this.f_19804_.m_135370_(COMBAT_TYPE));
    }

    /**
     * A combat type that isn't mounted frees the horse and resets the mount flags, so the next
     * mounted type starts with wantMounted true.
     */
    public void setCombatType(CombatType type) {
        this.f_19804_.m_135381_(COMBAT_TYPE, type.ordinal());
        if (!type.isMounted() && !this.m_9236_().f_46443_) {
            this.forceMount = false;
            this.wantMounted = true;
            if (getHorseId() != null) {
                setHorseId(null);
                tellOwner("Your warrior is no longer mounted, so his horse is free now.", ChatFormatting.YELLOW);
            }
        }
    }

    /**
     * In this state the melee and ranged attack goals return false.
     */
    public boolean isDefendingOwner() {
        return getRole() == WorkerRole.GUARD && getStance() == GuardStance.DEFEND
                && getNavMode() == NavMode.FOLLOW;
    }

    /**
     * Matches on text: the type's enum name plus display name, lowercased, must contain "mount",
     * "horse" or "cav". Example: a type named CAVALRY matches through "cav". forceMount counts as
     * mounted whatever the type is.
     */
    public boolean isMountedType() {
        CombatType t = getCombatType();
        String n = (t.name() + " " + t.getDisplayName()).toLowerCase();
        return forceMount || n.contains("mount") || n.contains("horse") || n.contains("cav");
    }

    public boolean isArcher() {
        return getRole() == WorkerRole.GUARD && getCombatType().isRanged();
    }

    @Nullable
    public UUID getHorseId() {
        return this.f_19804_.m_135370_(HORSE_ID).orElse(null);
    }

    /**
     * Clearing the horse also drops the park state. On the server it dismounts the worker if he is
     * riding a horse.
     */
    public void setHorseId(@Nullable UUID id) {
        this.f_19804_.m_135381_(HORSE_ID, Optional.ofNullable(id));
        if (id == null) {
            this.parking = false;
            this.parked = false;
            this.f_19804_.m_135381_(PARK_POS, Optional.empty());
            if (!m_9236_().f_46443_ && this.m_20159_() && this.m_20202_() instanceof AbstractHorse) this.m_8127_();
        }
    }

    /**
     * Looks the horse up by UUID in the server level. It returns null on the client, and when the
     * entity is missing or isn't a horse.
     */
    @Nullable
    public AbstractHorse horse() {
        UUID id = getHorseId();
        if (id == null || !(m_9236_() instanceof ServerLevel sl)) return null;
        return sl.m_8791_(id) instanceof AbstractHorse h ? h : null;
    }

    @Nullable
    public BlockPos getParkPos() {
        return this.f_19804_.m_135370_(PARK_POS).orElse(null);
    }

    public boolean wantsMounted() {
        return wantMounted;
    }

    public boolean isForceMount() {
        return forceMount;
    }

    public boolean isParking() {
        return parking;
    }

    public boolean isParked() {
        return parked;
    }

    public void setParkSpot(BlockPos p) {
        this.f_19804_.m_135381_(PARK_POS, Optional.of(p.m_7949_()));
    }

    /**
     * Works only with both a horse and a park spot. It dismounts at once and clears wantMounted so
     * the tick won't remount. finishParking later marks the horse as parked.
     */
    public boolean parkCommand() {
        if (getHorseId() == null || getParkPos() == null) return false;
        this.parking = true;
        this.parked = false;
        this.wantMounted = false;
        this.forceMount = false;
        if (this.m_20159_() && this.m_20202_() instanceof AbstractHorse) this.m_8127_();
        return true;
    }

    public void finishParking() {
        this.parking = false;
        this.parked = true;
    }

    /**
     * Sets the flags on both sides. The server then finds or links a horse and mounts it, waking
     * the worker first.
     */
    public void mountCommand() {
        this.wantMounted = true;
        this.forceMount = true;
        this.parking = false;
        this.parked = false;
        if (this.m_5803_()) this.m_5796_();
        if (this.m_9236_().f_46443_) return;
        AbstractHorse h = horse();
        UUID owner = getOwnerUUID();
        // With no linked horse, it links the first living, unridden, tamed horse within 48 blocks
        // whose m_21805_ equals the owner's UUID.
        if (h == null && getHorseId() == null && owner != null) {
            h = m_9236_().m_6443_(AbstractHorse.class, m_20191_().m_82400_(48),
                    x -> x.m_6084_() && !x.m_20160_() && x.m_30614_() && owner.equals(x.m_21805_()))
                    .stream().findFirst().orElse(null);
            if (h != null) setHorseId(h.m_20148_());
        }
        if (h == null || !h.m_6084_()) return;
        // A horse that is ridden is used only if m_20363_(this) is true for it; otherwise the
        // command stops here.
        if (h.m_20160_() && !h.m_20363_(this)) return;
        if (!this.m_20159_()) {
            // A horse more than 3 blocks away (squared distance 9) is moved to the worker first,
            // with its motion and fall distance reset, so mounting never fails on distance.
            if (this.m_20280_(h) > 9.0D) {
                h.m_6021_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                h.m_20256_(Vec3.f_82478_);
                h.f_19789_ = 0;
            }
            this.m_7998_(h, true);
        }
    }

    /**
     * Clears every mount flag so the tick does not put him back on.
     */
    public void unmountCommand() {
        this.wantMounted = false;
        this.forceMount = false;
        this.parking = false;
        this.parked = false;
        if (this.m_20159_() && this.m_20202_() instanceof AbstractHorse) this.m_8127_();
    }

    /**
     * Runs every 5 ticks for owned guards. It releases a dead horse, does nothing while anyone
     * rides it, and otherwise chooses one of three behaviours: parked, attacking, or following.
     */
    private void tickHorse() {
        AbstractHorse h = horse();
        if (h == null || !isOwned() || getRole() != WorkerRole.GUARD) return;
        if (!h.m_6084_()) {
            setHorseId(null);
            tellOwner("Your warrior's horse died.", ChatFormatting.RED);
            return;
        }
        if (this.m_20202_() == h || h.m_20160_()) return;
        BlockPos park = getParkPos();
        // Parked: the horse walks back whenever it drifts more than 2.5 blocks (squared 6.25) from
        // the centre of the park block, and stands still otherwise.
        if (parked && park != null) {
            Vec3 c = new Vec3(park.m_123341_() + 0.5, park.m_123342_(), park.m_123343_() + 0.5);
            if (h.m_20238_(c) > 6.25) h.m_21573_().m_26519_(c.f_82479_, c.f_82480_, c.f_82481_, 1.1D);
            else h.m_21573_().m_26573_();
            return;
        }
        // With a live target, the riderless horse runs at it from beyond 2.5 blocks. Once close,
        // it deals 5 damage at most once every 20 ticks.
        LivingEntity t = m_5448_();
        if (t != null && t.m_6084_()) {
            if (h.m_20280_(t) > 6.25) h.m_21573_().m_5624_(t, 1.4D);
            else if (this.f_19797_ - lastHorseHit >= 20) {
                lastHorseHit = this.f_19797_;
                t.m_6469_(h.m_269291_().m_269333_(h), 5);
            }
            return;
        }
        // Following, using squared distances: beyond 30 blocks (900) the horse is teleported to
        // the worker, beyond 4 blocks (16) it walks, and closer than that it stands.
        double d = h.m_20280_(this);
        if (d > 900) {
            h.m_6021_(this.m_20185_(), this.m_20186_(), this.m_20189_());
            h.m_20256_(Vec3.f_82478_);
            h.f_19789_ = 0;
        } else if (d > 16) {
            h.m_21573_().m_5624_(this, 1.2D);
        } else {
            h.m_21573_().m_26573_();
        }
    }

    public SimpleContainer getAmmoInv() {
        return ammoInv;
    }

    public int ammoCount() {
        int n = 0;
        for (int i = 0; i < ammoInv.m_6643_(); i++) {
            ItemStack s = ammoInv.m_8020_(i);
            if (s.m_41720_() instanceof ArrowItem) n += s.m_41613_();
        }
        return n;
    }

    /**
     * Returns a copy of one arrow, shrinking the first arrow stack by one. It returns the empty
     * stack when none is left, and m_6504_ then doesn't fire.
     */
    private ItemStack takeArrow() {
        for (int i = 0; i < ammoInv.m_6643_(); i++) {
            ItemStack s = ammoInv.m_8020_(i);
            if (!s.m_41619_() && s.m_41720_() instanceof ArrowItem) {
                ItemStack one = s.m_41777_();
                one.m_41764_(1);
                s.m_41774_(1);
                ammoInv.m_6596_();
                return one;
            }
        }
        return ItemStack.f_41583_;
    }

    private boolean chestHasArrows(Container home) {
        for (int i = 0; i < home.m_6643_(); i++) {
            if (home.m_8020_(i).m_41720_() instanceof ArrowItem) return true;
        }
        return false;
    }

    /**
     * Moves whole arrow stacks from the chest into the ammo slots and stops at the first stack
     * that no longer fully fits.
     */
    private void refillAmmo(Container home) {
        for (int i = 0; i < home.m_6643_(); i++) {
            ItemStack s = home.m_8020_(i);
            if (s.m_41619_() || !(s.m_41720_() instanceof ArrowItem)) continue;
            ItemStack rest = ammoInv.m_19173_(s.m_41777_());
            int moved = s.m_41613_() - rest.m_41613_();
            if (moved > 0) s.m_41774_(moved);
            // A remainder means the ammo slots are full, so later chest stacks would not fit
            // either.
            if (!rest.m_41619_()) return;
        }
    }

    public boolean isPatrolling() {
        return this.f_19804_.m_135370_(PATROLLING);
    }

    public int getPatrolCount() {
        return this.f_19804_.m_135370_(PATROL_COUNT);
    }

    public int getPatrolRouteId() {
        return patrolRouteId;
    }

    /**
     * Points are stored as immutable copies. It returns false once MAX_PATROL points exist,
     * leaving the route unchanged.
     */
    public boolean addPatrolPoint(BlockPos p) {
        if (route.size() >= MAX_PATROL) return false;
        route.add(p.m_7949_());
        this.f_19804_.m_135381_(PATROL_COUNT, route.size());
        return true;
    }

    public boolean startPatrol() {
        if (route.isEmpty()) return false;
        // Start at the point farthest from the current position.
        int best = 0;
        // Starts from the point farthest from the worker, so on a two-point route he first walks
        // to the far end.
        double bd = -1;
        for (int i = 0; i < route.size(); i++) {
            double d = this.m_20238_(Vec3.m_82512_(route.get(i)));
            if (d > bd) { bd = d; best = i; }
        }
        patrolIdx = best;
        this.f_19804_.m_135381_(PATROLLING, true);
        return true;
    }

    /**
     * Replaces any route with these two points. patrolRouteId is set last, because clearPatrol and
     * setNavMode both reset it.
     */
    public void assignRoute(int id, BlockPos first, BlockPos second) {
        clearPatrol();
        setNavMode(NavMode.FREE);
        addPatrolPoint(first);
        addPatrolPoint(second);
        startPatrol();
        patrolRouteId = id;
    }

    /**
     * Keeps the route and index so resumePatrol can start again.
     */
    public boolean pausePatrol() {
        if (!isPatrolling()) return false;
        this.f_19804_.m_135381_(PATROLLING, false);
        return true;
    }

    /**
     * Does nothing when there is no route or it is already running. The restart picks the farthest
     * point again rather than the old index.
     */
    public boolean resumePatrol() {
        if (route.isEmpty() || isPatrolling()) return false;
        int id = patrolRouteId;
        setNavMode(NavMode.FREE);
        patrolRouteId = id;
        return startPatrol();
    }

    public boolean hasPatrolRoute() {
        return !route.isEmpty();
    }

    public void clearPatrol() {
        route.clear();
        patrolIdx = 0;
        patrolRouteId = -1;
        this.f_19804_.m_135381_(PATROLLING, false);
        this.f_19804_.m_135381_(PATROL_COUNT, 0);
    }

    /**
     * The modulo keeps the index in range even if the route got shorter since the last advance.
     */
    @Nullable
    public BlockPos patrolPoint() {
        return route.isEmpty() ? null : route.get(patrolIdx % route.size());
    }

    /**
     * Each reached point moves to the next one, wrapping at the end, and grants 1 XP.
     */
    public void advancePatrol() {
        if (!route.isEmpty()) patrolIdx = (patrolIdx + 1) % route.size();
        addXp(1);
    }

    public NavMode getNavMode() {
        return NavMode.byId(this.f_19804_.m_135370_(NAV_MODE));
    }

    @Nullable
    public BlockPos getComeTarget() {
        return comeTarget;
    }

    /**
     * On the server, any mode change stops an active patrol and drops its route id, but keeps the
     * points. Leaving COME forgets the target, STAND and STOP halt the path, and every mode other
     * than FREE wakes a sleeping worker.
     */
    public void setNavMode(NavMode mode) {
        this.f_19804_.m_135381_(NAV_MODE, mode.ordinal());
        if (!this.m_9236_().f_46443_ && isPatrolling()) {
            this.f_19804_.m_135381_(PATROLLING, false);
            patrolRouteId = -1;
        }
        if (mode != NavMode.COME) comeTarget = null;
        if (mode == NavMode.STAND || mode == NavMode.STOP) this.m_21573_().m_26573_();
        if (mode != NavMode.FREE && !this.m_9236_().f_46443_ && this.m_5803_()) this.m_5796_();
    }

    /**
     * faceAfterCome is cleared before and comeTarget is set after the mode change. goToChest sets
     * its facing only after this call returns.
     */
    public void comeTo(BlockPos pos) {
        faceAfterCome = null;
        setNavMode(NavMode.COME);
        comeTarget = pos;
        comeTimer = 600;
    }

    /**
     * Saves the target and facing first because setNavMode(STAND) clears comeTarget.
     */
    public void finishCome() {
        BlockPos t = comeTarget;
        Direction face = faceAfterCome;
        setNavMode(NavMode.STAND);
        faceAfterCome = null;
        // Only when the worker is within 4 blocks (squared 16) of the target centre does he snap
        // to it and turn to the saved facing; otherwise he simply stands where he is.
        if (face != null && t != null && this.m_20275_(t.m_123341_() + 0.5, t.m_123342_(), t.m_123343_() + 0.5) <= 16.0) {
            float yaw = face.m_122435_();
            this.m_7678_(t.m_123341_() + 0.5, t.m_123342_(), t.m_123343_() + 0.5, yaw, 0);
            this.m_5616_(yaw);
            this.m_5618_(yaw);
            this.m_21573_().m_26573_();
            this.m_20256_(Vec3.f_82478_);
        }
    }

    /**
     * Walks to a standing spot next to the home chest and faces it on arrival. It returns false
     * only when no home chest is set.
     */
    public boolean goToChest() {
        BlockPos chest = getHomePos();
        if (chest == null) return false;
        Level l = m_9236_();
        BlockPos best = null;
        Direction bestFacing = null;
        if (l.m_46805_(chest)) {
            BlockState st = l.m_8055_(chest);
            boolean hasFacing = st.m_61138_(BlockStateProperties.f_61374_);
            // Prefer the spot in front of the chest, then the nearest free side.
            List<Direction> candidates = new ArrayList<>();
            // The chest's own facing is tried first, then the other horizontal sides. The first
            // usable spot in front wins at once; otherwise the nearest usable side wins.
            if (hasFacing) candidates.add(st.m_61143_(BlockStateProperties.f_61374_));
            for (Direction d : Direction.Plane.HORIZONTAL) if (!candidates.contains(d)) candidates.add(d);
            double bestDist = Double.MAX_VALUE;
            for (int i = 0; i < candidates.size(); i++) {
                Direction d = candidates.get(i);
                BlockPos p = chest.m_121945_(d);
                if (!l.m_46805_(p)) continue;
                // A spot is usable when it and the block above have empty collision shapes and the
                // block below does not. Unloaded spots are skipped.
                boolean free = l.m_8055_(p).m_60812_(l, p).m_83281_()
                        && l.m_8055_(p.m_7494_()).m_60812_(l, p.m_7494_()).m_83281_();
                boolean floor = !l.m_8055_(p.m_7495_()).m_60812_(l, p.m_7495_()).m_83281_();
                if (!free || !floor) continue;
                if (i == 0 && hasFacing) { best = p; bestFacing = d; break; }
                double dist = this.m_20275_(p.m_123341_() + 0.5D, p.m_123342_(), p.m_123343_() + 0.5D);
                if (dist < bestDist) { bestDist = dist; best = p; bestFacing = d; }
            }
        }
        comeTo(best != null ? best : chest);
        // With no usable side the worker walks onto the chest position itself and keeps no facing.
        // Otherwise he faces opposite the side he stands on, which is toward the chest.
        faceAfterCome = (best != null && bestFacing != null) ? bestFacing.m_122424_() : null;
        return true;
    }

    /**
     * Status line for the card. Sleeping, unpaid and no-bed take priority in that order, and then
     * the role decides.
     */
    public String activityText() {
        if (this.m_5803_()) return "Sleeping";
        if (!isPaidToday()) return "Not working (unpaid)";
        if (getBedPos() == null) return "Not working (no bed)";
        // Helpers report their leader's mining and building flags, found through the synced leader
        // id, so the text also works on the client.
        WorkerEntity src = leaderEntity() != null ? leaderEntity() : this;
        return switch (getRole()) {
            case GUARD -> this.m_5912_() ? "Fighting" : isPatrolling() ? "Patrolling"
                    : isDefendingOwner() ? "Defending you" : "On guard";
            case MINER -> getOreSearch() != null
                    ? (isAwaitingOreAnswer() ? "Waiting for your answer" : "Searching for " + getOreSearch().getDisplayName())
                    : (src.isMining() ? "Mining" : "Idle");
            case BUILDER -> src.isBuilding() ? "Building" : "Idle";
            case FARMER -> farmMissing() != null ? "Idle (" + farmMissing() + ")" : isEvening() ? "Done for today" : "Farming";
            default -> "No role";
        };
    }

    /**
     * Clears the owner pause and resumes the role's work. It returns false when there is nothing
     * to resume: no paid first job, no chest for a builder, or farming not possible.
     */
    public boolean backToWork() {
        if (this.m_5803_()) this.m_5796_();
        pausedByOwner = false;
        switch (getRole()) {
            case GUARD -> {
                // The route id is saved because setNavMode(FREE) drops it while patrolling, and it
                // is restored only if a route exists.
                int id = patrolRouteId;
                boolean hadRoute = !route.isEmpty();
                setNavMode(NavMode.FREE);
                if (hadRoute) {
                    patrolRouteId = id;
                    startPatrol();
                }
                return true;
            }
            case MINER, BUILDER -> {
                if (isHelper()) { setNavMode(NavMode.FREE); return true; }
                // Leaders resume only when the first queued job is paid. Helpers just switch to
                // FREE and follow their leader's task.
                if (queue.isEmpty() || !queue.get(0).isPaid()) return false;
                if (getRole() == WorkerRole.BUILDER) {
                    if (getChestPos() == null) return false;
                    setNavMode(NavMode.FREE);
                    setBuilding(true);
                } else {
                    setNavMode(NavMode.FREE);
                    setMining(true);
                }
                return true;
            }
            case FARMER -> { setNavMode(NavMode.FREE); return isFarming(); }
            default -> { return false; }
        }
    }

    /**
     * Also stops a running patrol, since setNavMode drops it.
     */
    public void stopAll() {
        setMining(false);
        setBuilding(false);
        setNavMode(NavMode.STOP);
    }

    public SimpleContainer getToolInv() {
        return toolInv;
    }

    public SimpleContainer getFoodInv() {
        return foodInv;
    }

    public SimpleContainer getWaterInv() {
        return waterInv;
    }

    public SimpleContainer getCargo() {
        return cargo;
    }

    public SimpleContainer getPack() {
        return pack;
    }

    public boolean hasArea() {
        return this.f_19804_.m_135370_(AREA_MIN).isPresent() && this.f_19804_.m_135370_(AREA_MAX).isPresent();
    }

    @Nullable
    public BlockPos getAreaMin() {
        return this.f_19804_.m_135370_(AREA_MIN).orElse(null);
    }

    @Nullable
    public BlockPos getAreaMax() {
        return this.f_19804_.m_135370_(AREA_MAX).orElse(null);
    }

    /**
     * Normalises the two corners per axis. Example: (5,70,-2) and (1,64,3) become min (1,64,-2)
     * and max (5,70,3). It then recomputes the preview count.
     */
    public void setArea(BlockPos from, BlockPos to) {
        BlockPos min = new BlockPos(Math.min(from.m_123341_(), to.m_123341_()), Math.min(from.m_123342_(), to.m_123342_()), Math.min(from.m_123343_(), to.m_123343_()));
        BlockPos max = new BlockPos(Math.max(from.m_123341_(), to.m_123341_()), Math.max(from.m_123342_(), to.m_123342_()), Math.max(from.m_123343_(), to.m_123343_()));
        this.f_19804_.m_135381_(AREA_MIN, Optional.of(min));
        this.f_19804_.m_135381_(AREA_MAX, Optional.of(max));
        refreshPreview();
    }

    public void clearArea() {
        this.f_19804_.m_135381_(AREA_MIN, Optional.empty());
        this.f_19804_.m_135381_(AREA_MAX, Optional.empty());
        refreshPreview();
    }

    /**
     * The chest position is the home position. Setting null is ignored, so this setter never
     * clears the chest.
     */
    @Nullable
    public BlockPos getChestPos() {
        return getHomePos();
    }

    public void setChestPos(@Nullable BlockPos pos) {
        if (pos != null) setHomePos(pos);
    }

    public boolean isMining() {
        return this.f_19804_.m_135370_(MINING);
    }

    /**
     * Turning mining on switches any helpers to FREE so they can join.
     */
    public void setMining(boolean mining) {
        this.f_19804_.m_135381_(MINING, mining);
        if (mining && !m_9236_().f_46443_) wakeHelpers();
    }

    /**
     * Returns null for an unset or unloaded position. Otherwise it asks HopperBlockEntity for a
     * container at that block.
     */
    @Nullable
    private Container containerAt(@Nullable BlockPos pos) {
        if (pos == null || !m_9236_().m_46805_(pos)) return null;
        return HopperBlockEntity.m_59390_(m_9236_(), pos);
    }

    @Nullable
    public Container sourceChest() {
        return containerAt(getChestPos());
    }

    private boolean packEmpty() {
        for (int i = 0; i < pack.m_6643_(); i++) {
            if (!pack.m_8020_(i).m_41619_()) return false;
        }
        return true;
    }

    /**
     * A farmer's pack holds his seeds and does not count as cargo to unload.
     */
    public boolean cargoEmpty() {
        return ClimbHelper.nothingToUnload(this) && (getRole() == WorkerRole.FARMER || packEmpty());
    }

    /**
     * True when fewer than 2 of the 9 cargo slots are empty.
     */
    public boolean cargoNearlyFull() {
        int free = 0;
        for (int i = 0; i < cargo.m_6643_(); i++) {
            if (cargo.m_8020_(i).m_41619_()) free++;
        }
        return free < 2;
    }

    /**
     * Loot that does not fit in cargo is dropped at the worker's feet.
     */
    public void storeLoot(List<ItemStack> drops) {
        for (ItemStack drop : drops) {
            ItemStack rest = cargo.m_19173_(drop);
            if (!rest.m_41619_()) Block.m_49840_(m_9236_(), m_20183_(), rest);
        }
    }

    /**
     * Pushes cargo, and the pack for everyone but farmers, into the chest. Leftovers stay in their
     * slots.
     */
    public void unloadCargo() {
        unloadPending = false;
        Container chest = sourceChest();
        if (chest == null) return;
        boolean left = false;
        for (int i = 0; i < cargo.m_6643_(); i++) {
            ItemStack s = cargo.m_8020_(i);
            if (s.m_41619_()) continue;
            // The hopper transfer returns what did not fit, and that remainder replaces the slot.
            ItemStack rest = HopperBlockEntity.m_59326_(null, chest, s, null);
            cargo.m_6836_(i, rest);
            if (!rest.m_41619_()) left = true;
        }
        for (int i = 0; getRole() != WorkerRole.FARMER && i < pack.m_6643_(); i++) {
            ItemStack s = pack.m_8020_(i);
            if (s.m_41619_()) continue;
            ItemStack rest = HopperBlockEntity.m_59326_(null, chest, s, null);
            pack.m_6836_(i, rest);
            if (!rest.m_41619_()) left = true;
        }
        chest.m_6596_();
        updateHandVisual();
        // When anything is left over, unloading pauses for 1200 ticks. The owner is warned once
        // until an unload finally empties everything.
        if (left) {
            unloadBlockedUntil = m_9236_().m_46467_() + 1200;
            if (!chestFullWarned) {
                chestFullWarned = true;
                tellOwner("Your worker's chest is full! Empty it so he can unload.", ChatFormatting.YELLOW);
            }
        } else {
            chestFullWarned = false;
        }
    }

    @Nullable
    public BlockPos getHomePos() {
        return this.f_19804_.m_135370_(HOME_POS).orElse(null);
    }

    public void setHomePos(@Nullable BlockPos pos) {
        this.f_19804_.m_135381_(HOME_POS, Optional.ofNullable(pos));
    }

    @Nullable
    public BlockPos getBedPos() {
        return this.f_19804_.m_135370_(BED_POS).orElse(null);
    }

    /**
     * Clearing the bed on the server also wakes the worker.
     */
    public void setBedPos(@Nullable BlockPos pos) {
        if (pos == null && !m_9236_().f_46443_ && this.m_5803_()) this.m_5796_();
        this.f_19804_.m_135381_(BED_POS, Optional.ofNullable(pos));
    }

    /**
     * Same dimension rule as isEvening; the window runs from 13000 up to 23000 of the day cycle.
     */
    private boolean isNightTime() {
        Level l = m_9236_();
        if (l.m_46472_() != Level.f_46428_) return false;
        long t = l.m_46468_() % Economy.DAY_TICKS;
        return t >= 13000 && t < 23000;
    }

    /**
     * Sleep needs a bed, night, no target, FREE mode, no patrol and no pending chest fetch.
     * SleepGoal adds checks on the bed block itself.
     */
    private boolean sleepAllowed() {
        if (isPatrolling()) return false;
        return getBedPos() != null && isNightTime() && m_5448_() == null && getNavMode() == NavMode.FREE && !fetchPending;
    }

    public boolean wantsSleepNow() {
        return sleepAllowed();
    }

    public boolean wantsToLeavePit() {
        return !isBusyWorking();
    }

    /**
     * Busy means he may work and a paid task is running, he is farming now, or he is a miner on an
     * ore search that is not waiting for an answer.
     */
    public boolean isBusyWorking() {
        return canWork() && (taskRunning() || isFarmingNow() || (getRole() == WorkerRole.MINER && getOreSearch() != null && !isAwaitingOreAnswer()));
    }

    /**
     * Accepts the leader only if it is loaded, is another worker, is owned by the same owner, has
     * the same role and has no leader of its own. That last rule keeps chains of helpers from
     * forming.
     */
    @Nullable
    public WorkerEntity leader() {
        if (leaderUUID == null || !(m_9236_() instanceof ServerLevel sl)) return null;
        Entity e = sl.m_8791_(leaderUUID);
        if (!(e instanceof WorkerEntity w)) return null;
        if (w == this || !w.isOwned() || w.leaderUUID != null) return null;
        if (getOwnerUUID() == null || !getOwnerUUID().equals(w.getOwnerUUID())) return null;
        if (w.getRole() != getRole()) return null;
        return w;
    }

    public boolean isHelper() {
        return leader() != null;
    }

    /**
     * Helpers act on their leader's queue and flags. Everyone else uses his own.
     */
    public WorkerEntity taskOwner() {
        WorkerEntity l = leader();
        return l != null ? l : this;
    }

    /**
     * An unpaid first job means nothing is running, even if the mining or building flag is still
     * set.
     */
    public boolean taskRunning() {
        WorkerEntity o = taskOwner();
        BuildOp first = o.firstOp();
        if (first != null && !first.isPaid()) return false;
        if (getRole() == WorkerRole.MINER) return o.isMining();
        if (getRole() == WorkerRole.BUILDER) return o.isBuilding();
        return false;
    }

    /**
     * Runs every 40 ticks for owned workers. It reminds the owner about an unpaid first job every
     * 2400 ticks, or starts a paid one when nothing else holds the worker back.
     */
    private void autoWork() {
        WorkerRole role = getRole();
        if (role != WorkerRole.BUILDER && role != WorkerRole.MINER) return;
        if (isHelper() || queue.isEmpty()) return;
        if (getOreSearch() != null) return;
        BuildOp first = queue.get(0);
        if (!first.isPaid()) {
            long now = m_9236_().m_46467_();
            if (now - lastPayNag > 2400) {
                lastPayNag = now;
                tellOwner("Your " + role.getDisplayName().toLowerCase() + " is waiting for payment: "
                        + first.price + " emeralds for \"" + first.blockName().getString()
                        + "\" (pay in his panel).", ChatFormatting.YELLOW);
            }
            return;
        }
        boolean running = role == WorkerRole.BUILDER ? isBuilding() : isMining();
        // Does not start while already running, paused by the owner, outside FREE, or unable to
        // work. A builder also needs a chest.
        if (running || pausedByOwner || getNavMode() != NavMode.FREE || !canWork()) return;
        if (role == WorkerRole.BUILDER) {
            if (getChestPos() != null) setBuilding(true);
        } else {
            setMining(true);
        }
    }

    @Nullable
    public BuildOp taskOp() {
        return taskOwner().firstOp();
    }

    /**
     * Stops any own task and hands carried blocks back before joining. A new leader also puts the
     * worker in FREE mode.
     */
    public void setLeader(@Nullable UUID id) {
        leaderUUID = id;
        syncLeader();
        setMining(false);
        setBuilding(false);
        returnCarried();
        if (id != null) setNavMode(NavMode.FREE);
    }

    /**
     * Uses the synced LEADER key through helpersList.
     */
    public void wakeHelpers() {
        for (WorkerEntity h : helpersList()) h.setNavMode(NavMode.FREE);
    }

    /**
     * Scans workers within 256 blocks using the server field leaderUUID. releaseHelpers below
     * scans the same way.
     */
    public int countHelpers() {
        int n = 0;
        for (WorkerEntity w : m_9236_().m_45976_(WorkerEntity.class, m_20191_().m_82400_(256))) {
            if (w.leaderUUID != null && w.leaderUUID.equals(m_20148_())) n++;
        }
        return n;
    }

    public int releaseHelpers() {
        int n = 0;
        for (WorkerEntity w : m_9236_().m_45976_(WorkerEntity.class, m_20191_().m_82400_(256))) {
            if (w.leaderUUID != null && w.leaderUUID.equals(m_20148_())) {
                w.leaderUUID = null;
                w.syncLeader();
                n++;
            }
        }
        return n;
    }

    @Nullable
    public UUID getLeaderId() {
        return this.f_19804_.m_135370_(LEADER).orElse(null);
    }

    /**
     * Writes only on change, so calling it every 10 ticks does not resend the same value.
     */
    private void syncLeader() {
        Optional<UUID> want = Optional.ofNullable(leaderUUID);
        if (!want.equals(this.f_19804_.m_135370_(LEADER))) this.f_19804_.m_135381_(LEADER, want);
    }

    /**
     * Matches on the synced LEADER key, so the list works on both sides.
     */
    public List<WorkerEntity> helpersList() {
        UUID me = m_20148_();
        return m_9236_().m_6443_(WorkerEntity.class, m_20191_().m_82400_(256),
                w -> w != this && me.equals(w.getLeaderId()));
    }

    @Nullable
    public WorkerEntity leaderEntity() {
        UUID id = getLeaderId();
        if (id == null) return null;
        List<WorkerEntity> l = m_9236_().m_6443_(WorkerEntity.class, m_20191_().m_82400_(256), w -> id.equals(w.m_20148_()));
        return l.isEmpty() ? null : l.get(0);
    }

    /**
     * The tick keeps reapplying this target until it dies. m_6710_ still refuses the owner's side.
     */
    public void setCommandTarget(@Nullable LivingEntity t) {
        commandTarget = t;
        m_6710_(t);
    }

    /**
     * The position the worker is heading for, used only by trackStuck. It is null while sleeping,
     * riding, or with nothing to reach.
     */
    @Nullable
    public BlockPos currentDestination() {
        if (this.m_5803_() || this.m_20159_()) return null;
        LivingEntity t = this.m_5448_();
        if (t != null) {
            NavMode nm = getNavMode();
            if (getRole() == WorkerRole.GUARD && nm != NavMode.STAND && nm != NavMode.STOP) return t.m_20183_();
            return null;
        }
        NavMode m = getNavMode();
        if (m == NavMode.COME) return comeTarget;
        if (m == NavMode.FOLLOW) { Player o = getOwnerPlayer(); return o == null ? null : o.m_20183_(); }
        if (m == NavMode.FREE) {
            // In FREE mode the order is: a busy ore search has no destination, then fetching,
            // unloading, sleeping, and patrolling.
            if (getRole() == WorkerRole.MINER && getOreSearch() != null && this.isBusyWorking()) return null;
            if (fetchPending && getHomePos() != null) return getHomePos();
            if (unloadPending && getChestPos() != null) return getChestPos();
            if (sleepAllowed()) return getBedPos();
            if (isPatrolling() && patrolPoint() != null) return patrolPoint();
        }
        return null;
    }

    public boolean isStuck() {
        return stuckTicks >= 60;
    }

    public void resetStuck() {
        stuckTicks = 0;
        stuckRef = this.m_20182_();
    }

    /**
     * Arrival radii use squared distances. FOLLOW uses 6 blocks (36) and other modes 3 (9). With a
     * target, ranged uses 15 (225) and melee about 3.5 (12). Arriving, or moving more than 2
     * blocks from stuckRef, resets the counter.
     */
    private void trackStuck() {
        BlockPos dest = currentDestination();
        if (dest == null || breaking || flyingOut) { resetStuck(); return; }
        double arrive = getNavMode() == NavMode.FOLLOW ? 36.0 : 9.0;
        if (this.m_5448_() != null) arrive = useRanged() ? 225.0 : 12.0;
        double d2 = this.m_20238_(Vec3.m_82512_(dest));
        if (d2 <= arrive || this.m_20182_().m_82557_(stuckRef) > 4.0) {
            resetStuck();
        } else {
            stuckTicks += 10;
        }
    }

    public void sayToOwner(String text) {
        tellOwner(text, ChatFormatting.YELLOW);
    }

    public boolean isBuilding() {
        return this.f_19804_.m_135370_(BUILDING);
    }

    /**
     * Turning building on switches any helpers to FREE so they can join.
     */
    public void setBuilding(boolean b) {
        this.f_19804_.m_135381_(BUILDING, b);
        if (b && !m_9236_().f_46443_) wakeHelpers();
    }

    public String getBuildBlockId() {
        return this.f_19804_.m_135370_(BUILD_BLOCK);
    }

    /**
     * An empty id gives the Blocks.f_50016_ sentinel, which addCurrentToQueue and refreshPreview
     * treat as no block chosen.
     */
    public Block getBuildBlock() {
        String id = getBuildBlockId();
        return id.isEmpty() ? Blocks.f_50016_ : BuildOp.blockById(id);
    }

    public void setBuildBlockId(String id) {
        this.f_19804_.m_135381_(BUILD_BLOCK, id);
        refreshPreview();
    }

    public int getPreviewCount() {
        return this.f_19804_.m_135370_(PREVIEW);
    }

    /**
     * Only the server counts. Builders count the blocks still needed for the chosen block, miners
     * count the blocks to mine, and everything else shows 0.
     */
    public void refreshPreview() {
        if (m_9236_().f_46443_) return;
        int n = 0;
        if (hasArea()) {
            if (getRole() == WorkerRole.BUILDER) {
                Block b = getBuildBlock();
                if (b != Blocks.f_50016_) n = BuildOp.countNeeded(m_9236_(), getAreaMin(), getAreaMax(), b);
            } else if (getRole() == WorkerRole.MINER) {
                n = BuildOp.countMineable(m_9236_(), getAreaMin(), getAreaMax());
            }
        }
        this.f_19804_.m_135381_(PREVIEW, n);
    }

    /**
     * The server returns the live list. The client decodes the synced tag once per new tag object
     * and returns that cached list.
     */
    public List<BuildOp> getQueueOps() {
        if (!m_9236_().f_46443_) return queue;
        CompoundTag t = this.f_19804_.m_135370_(QUEUE);
        if (t != cachedQueueTag) {
            cachedQueueTag = t;
            List<BuildOp> list = new ArrayList<>();
            ListTag l = t.m_128437_("Ops", 10);
            for (int i = 0; i < l.size(); i++) list.add(BuildOp.fromTag(l.m_128728_(i)));
            cachedQueue = list;
        }
        return cachedQueue;
    }

    /**
     * The synced copy uses toSyncTag, while saving in m_7380_ uses toTag.
     */
    private void syncQueue() {
        CompoundTag t = new CompoundTag();
        ListTag l = new ListTag();
        for (BuildOp op : queue) l.add(op.toSyncTag());
        t.m_128365_("Ops", l);
        this.f_19804_.m_135381_(QUEUE, t);
    }

    /**
     * Batches changes: the tick syncs a dirty queue at most once every 10 ticks.
     */
    public void markQueueDirty() {
        queueDirty = true;
    }

    @Nullable
    public BuildOp firstOp() {
        return queue.isEmpty() ? null : queue.get(0);
    }

    /**
     * Ignores bad indexes and syncs at once.
     */
    public void removeOp(int index) {
        if (index < 0 || index >= queue.size()) return;
        queue.remove(index);
        syncQueue();
    }

    /**
     * Also stops both work flags so the worker stops immediately.
     */
    public void clearQueue() {
        queue.clear();
        setBuilding(false);
        setMining(false);
        syncQueue();
    }

    /**
     * Turns the marked area and chosen block into a job priced for one block type, then clears the
     * area. The job still needs payment before autoWork starts it.
     */
    public String addCurrentToQueue() {
        if (!hasArea()) return "Mark an area first.";
        Block block = getBuildBlock();
        if (block == Blocks.f_50016_) return "Choose a block first (hold it, then press 'Use held block').";
        if (queue.size() >= MAX_QUEUE) return "The queue is full (" + MAX_QUEUE + ").";
        int needed = BuildOp.countNeeded(m_9236_(), getAreaMin(), getAreaMax(), block);
        if (needed <= 0) return "Nothing to build: the area is already filled.";
        BuildOp op = new BuildOp(getAreaMin(), getAreaMax(), getBuildBlockId(), needed, 0);
        // One block type, not mining; BuildOp.priceFor sets the emerald cost.
        op.price = BuildOp.priceFor(needed, 1, false);
        queue.add(op);
        pausedByOwner = false;
        syncQueue();
        clearArea();
        return "Added to queue: " + needed + " x " + block.m_49954_().getString()
                + ". Price: " + op.price + " emeralds - pay to start";
    }

    public String addPlanToQueue(String label, List<BuildOp.Placement> placements) {
        return addPlanToQueue(label, placements, "", 0);
    }

    /**
     * Only builders accept plans. A non-empty sourceId must be unique in the queue, and only
     * blocks that still need placing are kept.
     */
    public String addPlanToQueue(String label, List<BuildOp.Placement> placements,
                                 String sourceId, int version) {
        if (getRole() != WorkerRole.BUILDER) return "Only a Builder can build this.";
        if (queue.size() >= MAX_QUEUE) return "The queue is full (" + MAX_QUEUE + ").";
        // Two jobs can share a plan only when both have an empty source id.
        if (!sourceId.isEmpty()) {
            for (BuildOp op : queue) {
                if (sourceId.equals(op.sourceId)) return "This worker already has " + label + " in its queue.";
            }
        }
        List<BuildOp.Placement> needed = neededPlacements(placements);
        if (needed.isEmpty()) return "Nothing to build: it's already built.";
        BuildOp op = BuildOp.plan(label, needed, sourceId, version);
        op.price = BuildOp.priceFor(needed.size(), blockTypes(needed), false);
        queue.add(op);
        pausedByOwner = false;
        syncQueue();
        return "Added to queue: " + label + " (" + needed.size() + " blocks). Price: " + op.price
                + " emeralds - pay in his builder panel and he starts by himself";
    }

    /**
     * Counts distinct blocks. Example: stone, oak planks and stone again give 2.
     */
    private static int blockTypes(List<BuildOp.Placement> placements) {
        return (int) placements.stream().map(p -> p.state().m_60734_()).distinct().count();
    }

    /**
     * Takes the price from the player's emeralds. The worker starts on his own through autoWork
     * once the paid job is first in the queue.
     */
    public String payOp(Player player, int index) {
        if (index < 0 || index >= queue.size()) return "That job doesn't exist.";
        BuildOp op = queue.get(index);
        if (op.isPaid()) return "That job is already paid.";
        if (Economy.countEmeralds(player) < op.price) return "You need " + op.price + " emeralds to pay for this job.";
        Economy.removeEmeralds(player, op.price);
        op.paid = true;
        pausedByOwner = false;
        syncQueue();
        return "Paid " + op.price + " emeralds. He will start the job.";
    }

    public boolean isPausedByOwner() {
        return pausedByOwner;
    }

    public void setPausedByOwner(boolean paused) {
        this.pausedByOwner = paused;
    }

    /**
     * Keeps placements for which BuildOp.needsPlacing says the world still needs the block.
     */
    public List<BuildOp.Placement> neededPlacements(List<BuildOp.Placement> placements) {
        List<BuildOp.Placement> needed = new ArrayList<>();
        for (BuildOp.Placement p : placements) {
            if (BuildOp.needsPlacing(m_9236_(), p.pos(), p.state().m_60734_())) needed.add(p);
        }
        return needed;
    }

    // Refreshes queued plans from their providers; drops finished or removed ones.
    public boolean syncPlans() {
        // Server only. Each plan job is compared with the provider's latest version; unchanged
        // ones are skipped and the rest are rebuilt from the new block list or removed.
        if (m_9236_().f_46443_ || m_9236_().m_7654_() == null) return false;
        MinecraftServer server = m_9236_().m_7654_();
        boolean changed = false;
        for (int i = 0; i < queue.size(); i++) {
            BuildOp op = queue.get(i);
            if (!op.isPlan()) continue;
            String source = op.sourceId;
            int version = op.sourceVersion;
            // A job without a source id is matched by label and bounds. If the match succeeds, the
            // job is then treated like any other plan.
            if (source.isEmpty()) {
                source = WorkersApi.match(server, op.label, op.min, op.max);
                if (source == null) continue;
                // Integer.MIN_VALUE never equals a real version, so a newly matched plan is always
                // rebuilt once and takes on the source id.
                version = Integer.MIN_VALUE;
            }
            if (!WorkersApi.hasProvider(source)) continue;
            WorkersApi.Plan latest = WorkersApi.lookup(server, source);
            // A null lookup means the plan is gone, and the job is then dropped below.
            if (latest != null && latest.version() == version) continue;

            BuildOp updated = null;
            if (latest == null) {
                sayToOwner(op.label + " is finished or was removed, so it's off my list.");
            } else {
                List<BuildOp.Placement> needed = neededPlacements(WorkersApi.toPlacements(latest.blocks().get()));
                if (!needed.isEmpty()) {
                    updated = BuildOp.plan(latest.label(), needed, source, latest.version());
                    updated.paid = op.isPaid();
                    // The rebuilt job keeps the paid flag and an existing price. It is repriced
                    // only when the old price was 0 or less.
                    updated.price = op.price > 0 ? op.price : BuildOp.priceFor(needed.size(), blockTypes(needed), false);
                }
            }
            // i-- makes sure the job that slides into the removed index is checked next. A plan
            // with nothing left to place is also removed.
            if (updated == null) queue.remove(i--); else queue.set(i, updated);
            changed = true;
        }
        // An empty queue also stops the building flag.
        if (changed) {
            syncQueue();
            if (queue.isEmpty()) setBuilding(false);
        }
        return changed;
    }

    /**
     * Finds the job with indexOf and does nothing if it is no longer queued. A null replacement
     * removes it.
     */
    public void replaceOp(BuildOp op, @Nullable BuildOp replacement) {
        int index = queue.indexOf(op);
        if (index < 0) return;
        if (replacement == null) queue.remove(index); else queue.set(index, replacement);
        syncQueue();
    }

    /**
     * Queues mining of the marked area, priced with the mining flag, and then clears the area.
     */
    public String addMineToQueue() {
        if (!hasArea()) return "Mark an area first.";
        if (queue.size() >= MAX_QUEUE) return "The queue is full (" + MAX_QUEUE + ").";
        int n = BuildOp.countMineable(m_9236_(), getAreaMin(), getAreaMax());
        if (n <= 0) return "Nothing to mine: the area is empty.";
        BuildOp op = new BuildOp(getAreaMin(), getAreaMax(), "mine", n, 0);
        op.price = BuildOp.priceFor(n, 0, true);
        queue.add(op);
        pausedByOwner = false;
        syncQueue();
        clearArea();
        return "Added to queue: mine " + n + " blocks. Price: " + op.price + " emeralds - pay to start";
    }

    private int countPack(Item item) {
        int n = 0;
        for (int i = 0; i < pack.m_6643_(); i++) {
            ItemStack s = pack.m_8020_(i);
            if (s.m_150930_(item)) n += s.m_41613_();
        }
        return n;
    }

    /**
     * True also for an empty pack. takeFromSource uses it to decide whether the pack must be
     * emptied first.
     */
    private boolean packOnlyHas(Item item) {
        for (int i = 0; i < pack.m_6643_(); i++) {
            ItemStack s = pack.m_8020_(i);
            if (!s.m_41619_() && !s.m_150930_(item)) return false;
        }
        return true;
    }

    // Builders hold one of the carried blocks in hand for display.
    private void updateHandVisual() {
        // Puts a single copy of the first pack stack in the main hand, or empties the hand when
        // the pack is empty.
        if (getRole() != WorkerRole.BUILDER) return;
        ItemStack first = ItemStack.f_41583_;
        for (int i = 0; i < pack.m_6643_(); i++) {
            ItemStack s = pack.m_8020_(i);
            if (!s.m_41619_()) { first = s.m_41777_(); first.m_41764_(1); break; }
        }
        this.m_8061_(EquipmentSlot.MAINHAND, first);
        this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
    }

    /**
     * Blocks whose item is Items.f_41852_ never count as carried.
     */
    public boolean carriesBlock(Block block) {
        Item item = block.m_5456_();
        return item != Items.f_41852_ && countPack(item) > 0;
    }

    /**
     * Loads up to want blocks of one kind from the chest into the pack and returns how many moved.
     */
    public int takeFromSource(Container chest, Block block, int want) {
        Item item = block.m_5456_();
        if (item == Items.f_41852_) return 0;
        // Mixed pack contents go back to the chest first, so the pack holds only this block.
        if (!packOnlyHas(item)) returnCarried();
        // Caps want at what the pack can still take. Example: a 64-stack item allows 18 × 64 =
        // 1152, so carrying 1000 limits it to 152.
        want = Math.min(want, PACK_SLOTS * item.m_41459_() - countPack(item));
        int taken = 0;
        for (int i = 0; i < chest.m_6643_() && taken < want; i++) {
            ItemStack s = chest.m_8020_(i);
            // Chest stacks for which m_41782_ is true are skipped, as are empty and non-matching
            // ones.
            if (s.m_41619_() || !s.m_150930_(item) || s.m_41782_()) continue;
            int n = Math.min(want - taken, s.m_41613_());
            ItemStack rest = pack.m_19173_(new ItemStack(item, n));
            int moved = n - rest.m_41613_();
            if (moved > 0) {
                s.m_41774_(moved);
                taken += moved;
            }
            if (!rest.m_41619_()) break;
        }
        if (taken > 0) chest.m_6596_();
        updateHandVisual();
        return taken;
    }

    /**
     * Uses one item from the first non-empty pack slot, for one placed block.
     */
    public void consumeCarried() {
        for (int i = 0; i < pack.m_6643_(); i++) {
            ItemStack s = pack.m_8020_(i);
            if (!s.m_41619_()) {
                s.m_41774_(1);
                pack.m_6596_();
                break;
            }
        }
        updateHandVisual();
    }

    /**
     * Empties the pack into the source chest and drops what does not fit. With no chest,
     * everything is dropped.
     */
    public void returnCarried() {
        if (packEmpty()) return;
        Container chest = sourceChest();
        for (int i = 0; i < pack.m_6643_(); i++) {
            ItemStack s = pack.m_8016_(i);
            if (s.m_41619_()) continue;
            // The hopper transfer returns the part that did not fit.
            ItemStack rest = chest != null ? HopperBlockEntity.m_59326_(null, chest, s, null) : s;
            if (!rest.m_41619_()) this.m_19983_(rest);
        }
        if (chest != null) chest.m_6596_();
        if (getRole() == WorkerRole.BUILDER) this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
    }

    private void dropCarried() {
        dropAll(pack);
    }

    /**
     * Takes each stack out of its slot with m_8016_ and drops it at the worker.
     */
    private void dropAll(SimpleContainer inv) {
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8016_(i);
            if (!s.m_41619_()) this.m_19983_(s);
        }
    }

    /**
     * On death, all six inventories are dropped as well as the parent's drops.
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        dropAll(toolInv);
        dropAll(foodInv);
        dropAll(waterInv);
        dropAll(cargo);
        dropAll(ammoInv);
        dropCarried();
    }

    public int getHunger() {
        return this.f_19804_.m_135370_(HUNGER);
    }

    /**
     * Clamps to 0 up to Economy.MAX_HUNGER. setThirst does the same with the thirst maximum.
     */
    private void setHunger(int value) {
        this.f_19804_.m_135381_(HUNGER, Math.max(0, Math.min(Economy.MAX_HUNGER, value)));
    }

    public int getThirst() {
        return this.f_19804_.m_135370_(THIRST);
    }

    private void setThirst(int value) {
        this.f_19804_.m_135381_(THIRST, Math.max(0, Math.min(Economy.MAX_THIRST, value)));
    }

    public boolean isWageOverdue() {
        return this.f_19804_.m_135370_(WAGE_OVERDUE);
    }

    public boolean isPaidToday() {
        return this.f_19804_.m_135370_(PAID_TODAY);
    }

    /**
     * Guarding needs today's wage and a bed. canWork adds that it must not be night.
     */
    public boolean canGuard() {
        return isPaidToday() && getBedPos() != null;
    }

    public boolean canWork() {
        return canGuard() && !isNightTime();
    }

    /**
     * Redraws the name only when the flag changes, because the "[!]" mark depends on it.
     */
    private void setWageOverdue(boolean overdue) {
        if (overdue != isWageOverdue()) {
            this.f_19804_.m_135381_(WAGE_OVERDUE, overdue);
            updateNameTag();
        }
    }

    private void setPaidToday(boolean paid) {
        this.f_19804_.m_135381_(PAID_TODAY, paid);
    }

    /**
     * Uses the day time of the server's m_129783_ level, so all workers share one day count in any
     * dimension. It gives 0 on the client.
     */
    private long currentDay() {
        if (m_9236_() instanceof ServerLevel sl) {
            return sl.m_7654_().m_129783_().m_46468_() / Economy.DAY_TICKS;
        }
        return 0;
    }

    /**
     * Looks the owner up in the server's player list, so it returns null when he is offline.
     */
    @Nullable
    private ServerPlayer ownerServerPlayer() {
        UUID uuid = getOwnerUUID();
        if (uuid == null || !(m_9236_() instanceof ServerLevel sl)) return null;
        return sl.m_7654_().m_6846_().m_11259_(uuid);
    }

    public void tellOwner(String text, ChatFormatting color) {
        ServerPlayer owner = ownerServerPlayer();
        if (owner != null) owner.m_5661_(Component.m_237113_(text).m_130940_(color), false);
    }

    private String whoLabel() {
        WorkerRole r = getRole();
        return r == WorkerRole.NONE ? "Your worker" : "Your " + r.getDisplayName().toLowerCase() + " worker";
    }

    /**
     * Tells the owner where the worker was before fire() resets him to unowned.
     */
    private void resign(String reason) {
        BlockPos p = m_20183_();
        tellOwner("Your worker quit: " + reason + " (at " + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_() + ")", ChatFormatting.RED);
        fire();
    }

    /**
     * Rejects anything whose food effects include a harmful one. A stack that isn't food or has no
     * food properties is rejected too.
     */
    public static boolean isGoodFood(ItemStack s) {
        if (s.m_41619_() || !s.m_41614_()) return false;
        FoodProperties f = s.getFoodProperties(null);
        if (f == null) return false;
        for (Pair<MobEffectInstance, Float> p : f.m_38749_()) {
            if (p.getFirst().m_19544_().m_19483_() == MobEffectCategory.HARMFUL) return false;
        }
        return true;
    }

    public static boolean isPureWater(ItemStack s) {
        return !s.m_41619_() && s.m_150930_(ModItems.PURE_WATER.get());
    }

    private boolean hasFood() {
        for (int i = 0; i < foodInv.m_6643_(); i++) {
            if (isGoodFood(foodInv.m_8020_(i))) return true;
        }
        return false;
    }

    private boolean hasWater() {
        for (int i = 0; i < waterInv.m_6643_(); i++) {
            if (isPureWater(waterInv.m_8020_(i))) return true;
        }
        return false;
    }

    /**
     * Eats one item from the first good food slot. It restores the food's nutrition but at least 1
     * point, capped by setHunger.
     */
    private void tryEat() {
        for (int i = 0; i < foodInv.m_6643_(); i++) {
            ItemStack s = foodInv.m_8020_(i);
            if (!isGoodFood(s)) continue;
            FoodProperties food = s.getFoodProperties(this);
            if (food == null) continue;
            setHunger(getHunger() + Math.max(1, food.m_38744_()));
            s.m_41774_(1);
            this.m_5496_(SoundEvents.f_11912_, 0.8F, 1.0F);
            return;
        }
    }

    /**
     * Drinks one Pure Water for Economy.WATER_RESTORE points, capped by setThirst.
     */
    private void tryDrink() {
        for (int i = 0; i < waterInv.m_6643_(); i++) {
            ItemStack s = waterInv.m_8020_(i);
            if (!isPureWater(s)) continue;
            setThirst(getThirst() + Economy.WATER_RESTORE);
            s.m_41774_(1);
            this.m_5496_(SoundEvents.f_11911_, 0.8F, 1.0F);
            return;
        }
    }

    // Runs once per second: needs, wage, chest/bed checks and chest trips.
    private void upkeep() {
        // The timer counts ticks, so one hunger point is lost every Economy.HUNGER_TICKS ticks.
        // Subtracting the threshold keeps any remainder.
        hungerTimer += 20;
        if (hungerTimer >= Economy.HUNGER_TICKS) {
            hungerTimer -= Economy.HUNGER_TICKS;
            setHunger(getHunger() - 1);
            // Warnings fire only when the value lands exactly on 8 or 3, so each is sent once on
            // the way down.
            if (getHunger() == 8) tellOwner("Your worker is hungry. Put food in its chest.", ChatFormatting.YELLOW);
            else if (getHunger() == 3) {
                tellOwner("Your worker is VERY hungry! Put food in its chest or he quits.", ChatFormatting.RED);
            }
        }
        // Eating comes before the starvation check, so food in hand at 0 still saves him.
        if (getHunger() <= Economy.EAT_BELOW) tryEat();
        if (getHunger() <= 0) {
            resign("it starved (no food in its chest).");
            return;
        }
        thirstTimer += 20;
        if (thirstTimer >= Economy.THIRST_TICKS) {
            thirstTimer -= Economy.THIRST_TICKS;
            setThirst(getThirst() - 1);
            if (getThirst() == 8) tellOwner("Your worker is thirsty. Put Pure Water in its chest.", ChatFormatting.YELLOW);
            else if (getThirst() == 3) {
                tellOwner("Your worker is VERY thirsty! Put Pure Water in its chest or he quits.", ChatFormatting.RED);
            }
        }
        if (getThirst() <= Economy.DRINK_BELOW) tryDrink();
        if (getThirst() <= 0) {
            resign("it died of thirst (no Pure Water in its chest).");
            return;
        }
        // Example: paid on day 5. On day 5, missed is 0 and he is paid. On day 6, missed is 1 and
        // he is unpaid. On day 7, missed is 2 and he quits. A paidDay in the future, such as after
        // the time is set back, is reset to today.
        long day = currentDay();
        if (paidDay < 0 || paidDay > day) paidDay = day;
        long missed = day - paidDay;
        if (missed >= 2) {
            resign("you didn't pay its wage.");
            return;
        }
        // This runs every second, so PAID_TODAY tracks the day change without a separate trigger.
        setPaidToday(missed == 0);
        // The first unpaid day triggers the overdue warning and stop only when the chest lacks the
        // wage. When it has the wage, the fetch trip collects it.
        if (missed == 1 && !isWageOverdue()) {
            Container home = containerAt(getHomePos());
            boolean chestHasWage = home != null && Economy.countEmeralds(home) >= getDailyWage();
            if (!chestHasWage) {
                setWageOverdue(true);
                this.m_21573_().m_26573_();
                tellOwner("Your worker wasn't paid for the new day and stopped working! Put "
                        + getDailyWage() + " emeralds in its chest before the next day or he quits.", ChatFormatting.RED);
            }
        } else if (missed == 0 && isWageOverdue()) {
            setWageOverdue(false);
        }

        // Runs only when the chest's position is loaded and no longer holds a container.
        // noChestShown is set true so the missing-chest check below does not send a second
        // message.
        BlockPos chestPos = getHomePos();
        if (chestPos != null && m_9236_().m_46805_(chestPos)
                && !(m_9236_().m_7702_(chestPos) instanceof Container)) {
            setHomePos(null);
            noChestShown = true;
            updateNameTag();
            tellOwner("Your worker's chest was destroyed at ("
                    + chestPos.m_123341_() + ", " + chestPos.m_123342_() + ", " + chestPos.m_123343_() + "). Select a new chest.", ChatFormatting.RED);
        }

        // A bed replaced by another block is cleared. noBedShown is reset so the missing-bed
        // warning below fires too.
        BlockPos bedPos = getBedPos();
        if (bedPos != null && m_9236_().m_46805_(bedPos)
                && !(m_9236_().m_8055_(bedPos).m_60734_() instanceof BedBlock)) {
            if (this.m_5803_()) this.m_5796_();
            this.f_19804_.m_135381_(BED_POS, Optional.empty());
            noBedShown = false;
            tellOwner("Your worker's bed was destroyed at ("
                    + bedPos.m_123341_() + ", " + bedPos.m_123342_() + ", " + bedPos.m_123343_() + ").", ChatFormatting.RED);
        }

        boolean noBed = getBedPos() == null;
        if (noBed != noBedShown) {
            noBedShown = noBed;
            updateNameTag();
            if (noBed) {
                BlockPos p = m_20183_();
                tellOwner(whoLabel() + " at (" + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_()
                        + ") is missing a bed and can't work! Use Select bed.", ChatFormatting.RED);
            }
        }

        boolean noChest = getHomePos() == null;
        if (noChest != noChestShown) {
            noChestShown = noChest;
            updateNameTag();
            if (noChest) {
                BlockPos p = m_20183_();
                tellOwner(whoLabel() + " at (" + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_()
                        + ") is missing a chest! He can't get his wage, food, water or ammo. Use Select chest.", ChatFormatting.RED);
            }
        }

        // An archer with no arrows and none in his chest nags the owner at most every 1200 ticks.
        if (isArcher() && ammoCount() == 0) {
            long now = m_9236_().m_46467_();
            Container home = containerAt(getHomePos());
            boolean chestArrows = home != null && chestHasArrows(home);
            if (!chestArrows && now - lastAmmoNag >= 1200) {
                lastAmmoNag = now;
                BlockPos p = m_20183_();
                tellOwnerWithCard(displayName() + " at (" + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_()
                        + ") is OUT OF AMMO! Put arrows in his chest or in his Equipment.", ChatFormatting.RED);
            }
        }

        // A leader that fails the checks in leader() ends the link on this side, and the owner is
        // told.
        if (leaderUUID != null && leader() == null) {
            leaderUUID = null;
            syncLeader();
            tellOwner("A worker left his shared task (the leader is unavailable).", ChatFormatting.YELLOW);
        }

        // The flags are recomputed first because handleChestAccess and ChestRunGoal act on them.
        fetchPending = fetchReason() != null;
        unloadPending = computeUnloadNeeded();
        dirtPending = false;
        handleChestAccess();

        // Runs only once after spawn or load, so the preview shows a real count.
        if (previewStale) {
            previewStale = false;
            refreshPreview();
        }
    }

    private boolean chestHas(Container home, boolean water) {
        for (int i = 0; i < home.m_6643_(); i++) {
            ItemStack s = home.m_8020_(i);
            if (water ? isPureWater(s) : isGoodFood(s)) return true;
        }
        return false;
    }

    /**
     * Collects every reason for a chest trip as a readable list, for example "wage, food, arrows".
     * It returns null when none applies or there is no chest.
     */
    @Nullable
    private String fetchReason() {
        Container home = containerAt(getHomePos());
        if (home == null) return null;
        List<String> r = new ArrayList<>();
        if (!isPaidToday() && Economy.countEmeralds(home) >= getDailyWage()) r.add("wage");
        if (getHunger() <= Economy.FETCH_FOOD_BELOW && !hasFood() && chestHas(home, false)) r.add("food");
        if (getThirst() <= Economy.FETCH_WATER_BELOW && !hasWater() && chestHas(home, true)) r.add("water");
        if (isArcher() && ammoCount() < AMMO_LOW && chestHasArrows(home)) r.add("arrows");
        FarmSeed missing = missingSeedInChest(home);
        if (missing != null) r.add(missing.getDisplayName().toLowerCase());
        if (isFarming() && countBoneMeal() == 0 && chestHasBoneMeal(home)) r.add("bone meal");
        // Dirt is fetched when ClimbHelper.countDirt is below ClimbHelper.RESERVE and the chest
        // holds any Items.f_42329_.
        if (ClimbHelper.countDirt(this) < ClimbHelper.RESERVE && home.m_18947_(Items.f_42329_) > 0) r.add("dirt");
        return r.isEmpty() ? null : String.join(", ", r);
    }

    /**
     * No unload when the cargo is empty, while blocked after a full chest, at night with a bed, or
     * during an ore search.
     */
    private boolean computeUnloadNeeded() {
        if (cargoEmpty() || getChestPos() == null) return false;
        if (m_9236_().m_46467_() < unloadBlockedUntil) return false;
        if (getBedPos() != null && isNightTime()) return false;
        if (getOreSearch() != null) return false;
        boolean working = isBusyWorking();
        // A busy worker unloads only when cargo is nearly full. An idle one unloads whenever he
        // carries anything.
        if (!cargoNearlyFull() && working) return false;
        return sourceChest() != null;
    }

    /**
     * Within 2.5 blocks of the chest centre (squared 6.25), it serves the pending trips at once
     * without ChestRunGoal.
     */
    private void handleChestAccess() {
        BlockPos home = getHomePos();
        if (home == null || (!fetchPending && !unloadPending)) return;
        boolean near = this.m_20238_(Vec3.m_82512_(home)) <= 6.25;
        if (near) {
            if (fetchPending) collectFromHome();
            if (unloadPending) unloadCargo();
            return;
        }
        // In STAND or STOP the worker cannot walk to the chest, so the owner is told why, at most
        // every 1200 ticks.
        if (fetchPending && !canFetchInMode()) {
            long now = m_9236_().m_46467_();
            if (now - lastStopNag < 1200) return;
            lastStopNag = now;
            String reason = fetchReason();
            if (reason == null) return;
            BlockPos p = m_20183_();
            WorkerRole r = getRole();
            String who = r == WorkerRole.NONE ? "worker" : r.getDisplayName().toLowerCase() + " worker";
            tellOwner("Your " + who + " at (" + p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_()
                    + ") needs to get its " + reason + " from the chest, but he is in '"
                    + getNavMode().getDisplayName() + "' mode. Use R -> Free, or move him next to his chest.", ChatFormatting.YELLOW);
        }
    }

    /**
     * Moves up to budget items of good food or Pure Water from the chest, and stops once the
     * inventory can't take a whole part.
     */
    private void takeFromHome(Container home, SimpleContainer inv, int budget, boolean water) {
        for (int i = 0; i < home.m_6643_() && budget > 0; i++) {
            ItemStack s = home.m_8020_(i);
            if (!(water ? isPureWater(s) : isGoodFood(s))) continue;
            int take = Math.min(budget, s.m_41613_());
            ItemStack part = s.m_41777_();
            part.m_41764_(take);
            ItemStack rest = inv.m_19173_(part);
            int moved = take - rest.m_41613_();
            if (moved > 0) {
                s.m_41774_(moved);
                budget -= moved;
            }
            if (!rest.m_41619_()) return;
        }
    }

    /**
     * Serves every chest need in one visit: wage, food, water, arrows, seeds, bone meal and dirt.
     * Both pending flags are cleared even when the chest is gone.
     */
    public void collectFromHome() {
        Container home = containerAt(getHomePos());
        fetchPending = false;
        dirtPending = false;
        if (home == null) return;

        // Paying sets paidDay to today, so the next upkeep computes missed as 0 and clears the
        // overdue state.
        if (!isPaidToday() && Economy.countEmeralds(home) >= getDailyWage()) {
            Economy.removeEmeralds(home, getDailyWage());
            paidDay = currentDay();
            setPaidToday(true);
            setWageOverdue(false);
            tellOwner("Your worker collected today's wage (" + getDailyWage() + " emeralds).", ChatFormatting.GREEN);
        }
        // Food and water are taken only below the fetch thresholds, with Economy's per-trip
        // budgets.
        if (getHunger() <= Economy.FETCH_FOOD_BELOW) takeFromHome(home, foodInv, Economy.FOOD_PER_TRIP, false);
        if (getThirst() <= Economy.FETCH_WATER_BELOW) takeFromHome(home, waterInv, Economy.WATER_PER_TRIP, true);
        if (isArcher()) refillAmmo(home);
        takeSeedsFromHome(home);
        takeBoneMealFromHome(home);
        ClimbHelper.topUpDirt(this, home);
        home.m_6596_();
    }

    /**
     * STAND and STOP keep the worker in place, so chest trips are off in those modes.
     */
    private boolean canFetchInMode() {
        NavMode m = getNavMode();
        return m != NavMode.STAND && m != NavMode.STOP;
    }

    public boolean needsChest() {
        return fetchPending || unloadPending;
    }

    public GuardStance getStance() {
        return GuardStance.byId(this.f_19804_.m_135370_(STANCE));
    }

    public void setStance(GuardStance stance) {
        this.f_19804_.m_135381_(STANCE, stance.ordinal());
    }

    /**
     * Auto-targets only hostile mobs that are not neutral and not on the owner's side.
     */
    public boolean canAutoTarget(LivingEntity entity) {
        return entity instanceof Enemy && !(entity instanceof NeutralMob) && !isOwnerSide(entity);
    }

    /**
     * Picks the mob the owner was hit by recently, or else the nearest mob close to the owner that
     * targets the owner or this worker.
     */
    @Nullable
    private LivingEntity findThreatTo(Player owner) {
        LivingEntity attacker = owner.m_21188_();
        if (attacker != null && attacker.m_6084_() && !isOwnerSide(attacker)
                && owner.f_19797_ - owner.m_21213_() < 100
                && attacker.m_20280_(this) < 32.0 * 32.0) {
            return attacker;
        }
        // The fallback searches 16 blocks around the owner's bounding box and keeps the one
        // closest to the owner.
        List<Mob> mobs = m_9236_().m_6443_(Mob.class, owner.m_20191_().m_82400_(16),
                mob -> mob != this && mob.m_6084_() && !isOwnerSide(mob)
                        && (mob.m_5448_() == owner || mob.m_5448_() == this));
        LivingEntity best = null;
        double bestDist = Double.MAX_VALUE;
        for (Mob m : mobs) {
            double d = m.m_20280_(owner);
            if (d < bestDist) {
                bestDist = d;
                best = m;
            }
        }
        return best;
    }

    /**
     * In STAND or STOP, attacking waits until the target comes within 15 blocks for ranged or 4
     * blocks (squared 16) for melee. In other modes attacking is never held back.
     */
    private boolean holdBlocksEngage() {
        NavMode m = getNavMode();
        if (m != NavMode.STAND && m != NavMode.STOP) return false;
        LivingEntity target = this.m_5448_();
        if (target == null) return true;
        return this.m_20280_(target) > (useRanged() ? 15.0 * 15.0 : 16.0);
    }

    /**
     * Ranged needs a guard with a ranged combat type, a bow in hand and at least one arrow.
     * Otherwise melee goals are used.
     */
    public boolean useRanged() {
        return getRole() == WorkerRole.GUARD && getCombatType().isRanged()
                && this.m_21205_().m_41720_() instanceof BowItem && ammoCount() > 0;
    }

    /**
     * Backed by the synced AGGRESSIVE key, which the server tick sets to whether a target exists.
     */
    @Override
    public boolean m_5912_() {
        return this.f_19804_.m_135370_(AGGRESSIVE);
    }

    @Override
    public void m_21561_(boolean aggressive) {
        this.f_19804_.m_135381_(AGGRESSIVE, aggressive);
    }

    /**
     * Binds the worker to the player and starts him fresh: full needs, paid for today, and paidDay
     * set to today. The name is redrawn.
     */
    public void hire(Player player) {
        this.f_19804_.m_135381_(OWNER_UUID, Optional.of(player.m_20148_()));
        this.f_19804_.m_135381_(OWNER_NAME, player.m_7755_().getString());
        this.paidDay = currentDay();
        this.hungerTimer = 0;
        this.thirstTimer = 0;
        this.noBedShown = false;
        this.noChestShown = false;
        setHunger(Economy.MAX_HUNGER);
        setThirst(Economy.MAX_THIRST);
        this.f_19804_.m_135381_(WAGE_OVERDUE, false);
        setPaidToday(true);
        updateNameTag();
        this.m_21530_();
    }

    /**
     * Server side: wakes and dismounts the worker, drops every inventory and a guard's weapon, and
     * clears the queue, helpers and patrol. Both sides then reset all owner and role state.
     */
    public void fire() {
        if (!this.m_9236_().f_46443_) {
            if (this.m_5803_()) this.m_5796_();
            if (this.m_20159_()) this.m_8127_();

            dropAll(toolInv);
            dropAll(foodInv);
            dropAll(waterInv);
            dropAll(cargo);
            dropAll(ammoInv);
            if (getRole() == WorkerRole.FARMER) dropAll(pack);
            dropCarried();
            // A guard's weapon is his real gear; the other roles only hold a display copy.
            if (getRole() == WorkerRole.GUARD) this.m_19983_(this.m_21205_());
            this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            queue.clear();
            syncQueue();
            BreakHelper.clear(this);
            releaseHelpers();
            clearPatrol();
            markFlight();
            this.m_20242_(false);
        }
        // A named worker frees its name in NameData so it can be handed out again.
        if (this.m_9236_() instanceof ServerLevel sl && hasWorkerName()) {
            NameData.get(sl.m_7654_()).release(this.m_20148_());
        }
        this.f_19804_.m_135381_(WORKER_NAME, "");
        stopOreSearch();
        clearFarmPlots();
        setWellPos(null);

        // The role is written directly as 0 rather than through setRole, so none of setRole's
        // cleanup runs a second time.
        this.f_19804_.m_135381_(OWNER_UUID, Optional.empty());
        this.f_19804_.m_135381_(OWNER_NAME, "");
        this.f_19804_.m_135381_(ROLE, 0);
        this.f_19804_.m_135381_(COMBAT_TYPE, 0);
        this.f_19804_.m_135381_(WAGE_OVERDUE, false);
        this.f_19804_.m_135381_(BUILD_BLOCK, "");
        this.f_19804_.m_135381_(HORSE_ID, Optional.empty());
        this.f_19804_.m_135381_(PARK_POS, Optional.empty());
        this.wantMounted = true;
        this.forceMount = false;
        this.parking = false;
        this.parked = false;
        setPaidToday(true);
        this.paidDay = -1;
        this.leaderUUID = null;
        this.commandTarget = null;
        this.lastMark = -1;
        this.hasHelpersCached = false;
        syncLeader();
        this.noBedShown = false;
        this.noChestShown = false;
        setHunger(Economy.MAX_HUNGER);
        setThirst(Economy.MAX_THIRST);
        this.hungerTimer = 0;
        this.thirstTimer = 0;
        setMining(false);
        setBuilding(false);
        clearArea();
        setHomePos(null);
        this.f_19804_.m_135381_(BED_POS, Optional.empty());
        setNavMode(NavMode.FREE);
        this.fetchPending = false;
        this.dirtPending = false;
        this.unloadPending = false;
        setStance(GuardStance.ATTACK);
        updateNameTag();
    }

    /**
     * Builds the name: "@ " marks a helper and "^ " a leader with helpers, then the custom name
     * and title, or "<owner>'s <title>". "[!]" is added when unpaid or missing a bed or chest.
     * Unowned workers show no name.
     */
    private void updateNameTag() {
        if (isOwned()) {
            MutableComponent name = Component.m_237119_();
            if (leaderUUID != null) {
                name.m_7220_(Component.m_237113_("@ ").m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD));
            }
            if (hasHelpersCached) {
                name.m_7220_(Component.m_237113_("^ ").m_130944_(ChatFormatting.GREEN, ChatFormatting.BOLD));
            }
            String title = getRole() == WorkerRole.GUARD ? "Warrior" : getRole() == WorkerRole.NONE ? "Worker" : getRole().getDisplayName();
            if (hasWorkerName()) {
                name.m_7220_(Component.m_237113_(getWorkerName()).m_130940_(ChatFormatting.GOLD));
                name.m_7220_(Component.m_237113_(" (" + title + ")").m_130940_(ChatFormatting.GRAY));
            } else {
                name.m_7220_(Component.m_237113_(getOwnerName() + "'s " + title).m_130940_(ChatFormatting.GOLD));
            }
            if (isWageOverdue() || getBedPos() == null || getHomePos() == null) {
                name.m_7220_(Component.m_237113_(" [!]").m_130944_(ChatFormatting.RED, ChatFormatting.BOLD));
            }
            this.m_6593_(name);
            this.m_20340_(true);
        } else {
            this.m_6593_(null);
            this.m_20340_(false);
        }
    }

    /**
     * Server-side per-tick work, spread out by tick-count modulo to keep costs down: 2, 5, 10, 20
     * and 40-tick jobs.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            // Ore searches end during the evening or night windows, checked once per second, and
            // the worker returns to his chest.
            if (getOreSearch() != null && f_19797_ % 20 == 0 && (isEvening() || isNightTime())) {
                OreTarget ore = getOreSearch();
                stopOreSearch();
                tellOwnerWithCard(displayName() + " finished searching for " + ore.getDisplayName() + " for today and went back to his chest.", ChatFormatting.YELLOW);
                goToChest();
            }
            // Keeps HAS_HOE and HAS_BUCKET in sync for the client. Writes happen only when the
            // value changes.
            if (getRole() == WorkerRole.FARMER && f_19797_ % 10 == 0) {
                boolean hoe = !getHoe().m_41619_();
                if (hoe != this.f_19804_.m_135370_(HAS_HOE)) this.f_19804_.m_135381_(HAS_HOE, hoe);
                ItemStack bucket = toolInv.m_8020_(BUCKET_SLOT);
                boolean hasBucket = bucket.m_150930_(Items.f_42446_) || bucket.m_150930_(Items.f_42447_);
                if (hasBucket != this.f_19804_.m_135370_(HAS_BUCKET)) this.f_19804_.m_135381_(HAS_BUCKET, hasBucket);
            }
            // Mirrors having a target into AGGRESSIVE, which m_5912_ reads.
            boolean hasTarget = this.m_5448_() != null;
            if (hasTarget != this.f_19804_.m_135370_(AGGRESSIVE)) this.f_19804_.m_135381_(AGGRESSIVE, hasTarget);

            // Floating is switched off once no work or fly-out needs it, and the flight mark
            // prevents fall damage from the drop.
            if (this.m_20068_() && !isBusyWorking() && !flyingOut) {
                this.m_20242_(false);
                markFlight();
                this.f_19789_ = 0;
            }
            // Once a second, a rider on a horse is dismounted when no longer an owned,
            // mounted-type guard, or when riding isn't wanted. Sleep time also dismounts unless
            // mounting was forced.
            if (f_19797_ % 20 == 0 && this.m_20159_() && this.m_20202_() instanceof AbstractHorse
                    && (!isOwned() || getRole() != WorkerRole.GUARD || !isMountedType()
                        || (!wantMounted && !forceMount) || (sleepAllowed() && !forceMount))) {
                this.m_8127_();
            }

            if (f_19797_ % 2 == 0) DoorHelper.tick(this, doorsToClose);

            // Rolls prices once for new workers. Loaded workers keep their saved prices.
            if (this.f_19804_.m_135370_(HIRE_PRICE) <= 0 || this.f_19804_.m_135370_(PRICE_GUARD) <= 0) rollPrices();
            if (isOwned() && f_19797_ % 40 == 0) autoWork();
            // Drops items from saved slots that no longer fit, once the worker is ticking in the
            // world.
            if (!legacyDrops.isEmpty()) {
                for (ItemStack s : legacyDrops) this.m_19983_(s);
                legacyDrops.clear();
            }
            // Wakes the worker as soon as any sleep condition stops holding.
            if (this.m_5803_() && !sleepAllowed()) this.m_5796_();
            if (f_19797_ % 10 == 0) syncLeader();
            // Forgets a dead command target, and otherwise puts it back if another goal changed
            // the target.
            if (commandTarget != null && f_19797_ % 10 == 0) {
                if (!commandTarget.m_6084_()) commandTarget = null;
                else if (this.m_5448_() != commandTarget) this.m_6710_(commandTarget);
            }
            if (isOwned()) {
                if (f_19797_ % 20 == 0) upkeep();
                if (f_19797_ % 5 == 0 && getRole() == WorkerRole.GUARD) tickHorse();
                if (f_19797_ % 10 == 0) {
                    trackStuck();
                    // mark is 1 for a helper plus 2 for a leader with helpers, so values run from
                    // 0 to 3. The name is redrawn only when it changes.
                    boolean hasHelpers = countHelpers() > 0;
                    int mark = (leaderUUID != null ? 1 : 0) + (hasHelpers ? 2 : 0);
                    if (mark != lastMark) {
                        lastMark = mark;
                        hasHelpersCached = hasHelpers;
                        updateNameTag();
                    }
                }
                // Every 5 ticks, when not breaking, BreakHelper gets a chance to restore pending
                // blocks.
                if (f_19797_ % 5 == 0 && !breaking && BreakHelper.hasPending(this)
                        && m_9236_() instanceof ServerLevel sl) BreakHelper.tryRestore(this, sl);
                // Sends at most one queue sync per 10 ticks however often markQueueDirty was
                // called.
                if (queueDirty && f_19797_ % 10 == 0) {
                    queueDirty = false;
                    syncQueue();
                }
            }
        }
    }

    /**
     * Only the main hand counts. The client opens the hire screen for an unowned worker or the
     * manage screen for its owner.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (this.m_9236_().f_46443_) {
            if (!isOwned()) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openHireScreen(m_19879_()));
            } else if (isOwnedBy(player)) {
                DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientHooks.openManageScreen(m_19879_()));
            }
            return InteractionResult.SUCCESS;
        }
        // On the server, only other players get a message, shown through the boolean flag passed
        // to m_5661_.
        if (isOwned() && !isOwnedBy(player)) {
            player.m_5661_(Component.m_237113_("This worker belongs to " + getOwnerName() + "."), true);
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Saves only non-empty slots, each tagged with its slot index as a byte.
     */
    private static ListTag saveInv(SimpleContainer inv) {
        ListTag list = new ListTag();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            t.m_128344_("Slot", (byte) i);
            s.m_41739_(t);
            list.add(t);
        }
        return list;
    }

    // Stacks whose slot no longer exists go to overflow.
    private static void loadInv(SimpleContainer inv, ListTag list, List<ItemStack> overflow) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag t = list.m_128728_(i);
            // Masking with 255 reads the byte as 0 to 255. Slots past the container size go to
            // overflow instead of being lost.
            int slot = t.m_128445_("Slot") & 255;
            ItemStack s = ItemStack.m_41712_(t);
            if (slot < inv.m_6643_()) inv.m_6836_(slot, s);
            else if (!s.m_41619_()) overflow.add(s);
        }
    }

    /**
     * The owner is saved only when set. Enum-backed values are stored as raw ints, and positions
     * as longs or tag compounds.
     */
    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (isOwned()) {
            tag.m_128362_("OwnerUUID", getOwnerUUID());
            tag.m_128359_("OwnerName", getOwnerName());
        }
        tag.m_128405_("Role", this.f_19804_.m_135370_(ROLE));
        tag.m_128405_("CombatType", this.f_19804_.m_135370_(COMBAT_TYPE));
        tag.m_128405_("Stance", this.f_19804_.m_135370_(STANCE));
        tag.m_128405_("NavMode", this.f_19804_.m_135370_(NAV_MODE));
        tag.m_128356_("PaidDay", this.paidDay);
        tag.m_128405_("Hunger", getHunger());
        tag.m_128405_("HungerTimer", this.hungerTimer);
        tag.m_128405_("Thirst", getThirst());
        tag.m_128405_("ThirstTimer", this.thirstTimer);
        tag.m_128379_("WageOverdue", isWageOverdue());
        tag.m_128379_("PaidToday", isPaidToday());
        if (leaderUUID != null) tag.m_128362_("Leader", leaderUUID);
        tag.m_128405_("HirePrice", this.f_19804_.m_135370_(HIRE_PRICE));
        tag.m_128405_("WorkerLevel", getWorkerLevel());
        tag.m_128405_("WorkerXp", getXp());
        tag.m_128379_("PausedByOwner", pausedByOwner);
        tag.m_128405_("PriceGuard", this.f_19804_.m_135370_(PRICE_GUARD));
        tag.m_128405_("PriceMiner", this.f_19804_.m_135370_(PRICE_MINER));
        tag.m_128405_("PriceBuilder", this.f_19804_.m_135370_(PRICE_BUILDER));
        tag.m_128405_("PriceFarmer", this.f_19804_.m_135370_(PRICE_FARMER));
        tag.m_128365_("FarmPlots", this.f_19804_.m_135370_(FARM_PLOTS).m_6426_());
        if (getWellPos() != null) tag.m_128356_("Well", getWellPos().m_121878_());
        tag.m_128359_("WorkerName", getWorkerName());
        tag.m_128405_("OreSearch", this.f_19804_.m_135370_(ORE_SEARCH));
        tag.m_128379_("OreWaiting", isAwaitingOreAnswer());
        tag.m_128405_("OreDir", oreDir.m_122416_());
        if (oreTip != null) tag.m_128356_("OreTip", oreTip.m_121878_());
        tag.m_128405_("OreTunnel", oreTunnel);
        if (getMineSite() != null) tag.m_128356_("MineSite", getMineSite().m_121878_());
        if (getHorseId() != null) tag.m_128362_("Horse", getHorseId());
        if (getParkPos() != null) tag.m_128365_("Park", NbtUtils.m_129224_(getParkPos()));
        tag.m_128379_("WantMounted", wantMounted);
        tag.m_128379_("ForceMount", forceMount);
        tag.m_128379_("Parking", parking);
        tag.m_128379_("Parked", parked);
        // Patrol points are saved as a long array in route order. The index itself is not saved.
        long[] pts = new long[route.size()];
        for (int i = 0; i < pts.length; i++) pts[i] = route.get(i).m_121878_();
        tag.m_128388_("Patrol", pts);
        tag.m_128379_("Patrolling", isPatrolling());
        tag.m_128405_("RouteId", patrolRouteId);
        if (hasArea()) {
            tag.m_128365_("AreaMin", NbtUtils.m_129224_(getAreaMin()));
            tag.m_128365_("AreaMax", NbtUtils.m_129224_(getAreaMax()));
        }
        if (getHomePos() != null) tag.m_128365_("HomePos", NbtUtils.m_129224_(getHomePos()));
        if (getBedPos() != null) tag.m_128365_("BedPos", NbtUtils.m_129224_(getBedPos()));
        tag.m_128379_("Mining", isMining());
        tag.m_128379_("Building", isBuilding());
        tag.m_128359_("BuildBlock", getBuildBlockId());
        tag.m_128365_("MinerTools", saveInv(toolInv));
        tag.m_128365_("Food", saveInv(foodInv));
        tag.m_128365_("Water", saveInv(waterInv));
        tag.m_128365_("Cargo", saveInv(cargo));
        tag.m_128365_("Pack", saveInv(pack));
        tag.m_128365_("Ammo", saveInv(ammoInv));
        ListTag q = new ListTag();
        for (BuildOp op : queue) q.add(op.toTag());
        tag.m_128365_("BuildQueue", q);
    }

    /**
     * Loads in dependency order: the level comes before applyLevelHealth, the role before hand
     * visuals, and the queue is followed by syncQueue. Missing keys fall back to safe defaults.
     */
    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        this.f_19804_.m_135381_(WAGE_OVERDUE, tag.m_128471_("WageOverdue"));
        // A missing PaidToday key reads as paid.
        this.f_19804_.m_135381_(PAID_TODAY, !tag.m_128441_("PaidToday") || tag.m_128471_("PaidToday"));

        if (tag.m_128403_("OwnerUUID")) {
            this.f_19804_.m_135381_(OWNER_UUID, Optional.of(tag.m_128342_("OwnerUUID")));
            this.f_19804_.m_135381_(OWNER_NAME, tag.m_128461_("OwnerName"));
        }
        this.leaderUUID = tag.m_128403_("Leader") ? tag.m_128342_("Leader") : null;
        syncLeader();
        this.f_19804_.m_135381_(ROLE, tag.m_128451_("Role"));
        this.f_19804_.m_135381_(COMBAT_TYPE, tag.m_128451_("CombatType"));
        this.f_19804_.m_135381_(STANCE, GuardStance.byId(tag.m_128451_("Stance")).ordinal());
        // COME is loaded as STAND because comeTarget is not saved.
        NavMode nav = NavMode.byId(tag.m_128451_("NavMode"));
        this.f_19804_.m_135381_(NAV_MODE, (nav == NavMode.COME ? NavMode.STAND : nav).ordinal());
        this.paidDay = tag.m_128441_("PaidDay") ? tag.m_128454_("PaidDay") : -1L;
        setHunger(tag.m_128441_("Hunger") ? tag.m_128451_("Hunger") : Economy.MAX_HUNGER);
        this.hungerTimer = tag.m_128451_("HungerTimer");
        setThirst(tag.m_128441_("Thirst") ? tag.m_128451_("Thirst") : Economy.MAX_THIRST);
        this.thirstTimer = tag.m_128451_("ThirstTimer");
        this.f_19804_.m_135381_(HIRE_PRICE, tag.m_128451_("HirePrice"));
        // The level is clamped to 0 up to MAX_LEVEL.
        this.f_19804_.m_135381_(LEVEL, Math.max(0, Math.min(MAX_LEVEL, tag.m_128451_("WorkerLevel"))));
        this.f_19804_.m_135381_(XP, tag.m_128451_("WorkerXp"));
        this.pausedByOwner = tag.m_128471_("PausedByOwner");
        this.f_19804_.m_135381_(PRICE_GUARD, tag.m_128451_("PriceGuard"));
        this.f_19804_.m_135381_(PRICE_MINER, tag.m_128451_("PriceMiner"));
        this.f_19804_.m_135381_(PRICE_BUILDER, tag.m_128451_("PriceBuilder"));
        this.f_19804_.m_135381_(PRICE_FARMER, tag.m_128451_("PriceFarmer"));
        this.f_19804_.m_135381_(FARM_PLOTS, tag.m_128469_("FarmPlots"));
        this.f_19804_.m_135381_(WELL_POS, tag.m_128441_("Well")
                ? Optional.of(BlockPos.m_122022_(tag.m_128454_("Well"))) : Optional.empty());
        this.f_19804_.m_135381_(WORKER_NAME, tag.m_128461_("WorkerName"));
        this.f_19804_.m_135381_(ORE_SEARCH, tag.m_128441_("OreSearch") ? tag.m_128451_("OreSearch") : -1);
        this.f_19804_.m_135381_(ORE_WAITING, tag.m_128471_("OreWaiting"));
        oreDir = Direction.m_122407_(tag.m_128451_("OreDir"));
        oreTip = tag.m_128441_("OreTip") ? BlockPos.m_122022_(tag.m_128454_("OreTip")) : null;
        oreTunnel = tag.m_128451_("OreTunnel");
        this.f_19804_.m_135381_(MINE_SITE, tag.m_128441_("MineSite")
                ? Optional.of(BlockPos.m_122022_(tag.m_128454_("MineSite"))) : Optional.empty());
        // Runs after LEVEL is set so that max health matches the saved level.
        applyLevelHealth();
        if (tag.m_128403_("Horse")) this.f_19804_.m_135381_(HORSE_ID, Optional.of(tag.m_128342_("Horse")));
        if (tag.m_128441_("Park")) this.f_19804_.m_135381_(PARK_POS, Optional.of(NbtUtils.m_129239_(tag.m_128469_("Park"))));
        // A missing WantMounted key reads as true, matching the field's default.
        this.wantMounted = !tag.m_128441_("WantMounted") || tag.m_128471_("WantMounted");
        this.forceMount = tag.m_128471_("ForceMount");
        this.parking = tag.m_128471_("Parking");
        this.parked = tag.m_128471_("Parked");
        route.clear();
        for (long l : tag.m_128467_("Patrol")) route.add(BlockPos.m_122022_(l));
        this.f_19804_.m_135381_(PATROL_COUNT, route.size());
        // A patrol flag with an empty route loads as not patrolling.
        this.f_19804_.m_135381_(PATROLLING, tag.m_128471_("Patrolling") && !route.isEmpty());
        patrolRouteId = tag.m_128441_("RouteId") ? tag.m_128451_("RouteId") : -1;
        if (tag.m_128441_("AreaMin") && tag.m_128441_("AreaMax")) {
            this.f_19804_.m_135381_(AREA_MIN, Optional.of(NbtUtils.m_129239_(tag.m_128469_("AreaMin"))));
            this.f_19804_.m_135381_(AREA_MAX, Optional.of(NbtUtils.m_129239_(tag.m_128469_("AreaMax"))));
        }
        // The ChestPos key is read only when HomePos is absent.
        if (tag.m_128441_("HomePos")) {
            this.f_19804_.m_135381_(HOME_POS, Optional.of(NbtUtils.m_129239_(tag.m_128469_("HomePos"))));
        } else if (tag.m_128441_("ChestPos")) {
            this.f_19804_.m_135381_(HOME_POS, Optional.of(NbtUtils.m_129239_(tag.m_128469_("ChestPos"))));
        }
        if (tag.m_128441_("BedPos")) {
            this.f_19804_.m_135381_(BED_POS, Optional.of(NbtUtils.m_129239_(tag.m_128469_("BedPos"))));
        }
        this.f_19804_.m_135381_(MINING, tag.m_128471_("Mining"));
        this.f_19804_.m_135381_(BUILDING, tag.m_128471_("Building"));
        this.f_19804_.m_135381_(BUILD_BLOCK, tag.m_128461_("BuildBlock"));

        // Stacks whose saved slot no longer exists are collected in legacyDrops and dropped by the
        // first server tick.
        loadInv(toolInv, tag.m_128437_("MinerTools", 10), legacyDrops);
        loadInv(foodInv, tag.m_128437_("Food", 10), legacyDrops);
        loadInv(waterInv, tag.m_128437_("Water", 10), legacyDrops);
        loadInv(cargo, tag.m_128437_("Cargo", 10), legacyDrops);
        loadInv(pack, tag.m_128437_("Pack", 10), legacyDrops);
        loadInv(ammoInv, tag.m_128437_("Ammo", 10), legacyDrops);
        // A Carried stack goes into the pack, and any part that does not fit joins legacyDrops.
        if (tag.m_128441_("Carried")) {
            ItemStack old = ItemStack.m_41712_(tag.m_128469_("Carried"));
            if (!old.m_41619_()) {
                ItemStack rest = pack.m_19173_(old);
                if (!rest.m_41619_()) legacyDrops.add(rest);
            }
        }
        // Every stack under Supplies is queued for dropping.
        ListTag oldSup = tag.m_128437_("Supplies", 10);
        for (int i = 0; i < oldSup.size(); i++) {
            ItemStack s = ItemStack.m_41712_(oldSup.m_128728_(i));
            if (!s.m_41619_()) legacyDrops.add(s);
        }

        // Rebuilds the server queue and pushes it to the client copy.
        queue.clear();
        ListTag q = tag.m_128437_("BuildQueue", 10);
        for (int i = 0; i < q.size(); i++) queue.add(BuildOp.fromTag(q.m_128728_(i)));
        syncQueue();

        // Marks the preview for recompute and resets the shown-warning and name-mark state, so
        // upkeep and the tick redraw and warn afresh.
        previewStale = true;
        noBedShown = false;
        noChestShown = false;
        lastMark = -1;
        // Unassigned and non-builder work roles load with an empty hand. Builders show their first
        // pack block.
        if (getRole() == WorkerRole.NONE) this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        if (isWorkRole(getRole())) {
            if (getRole() == WorkerRole.BUILDER) updateHandVisual();
            else this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
            this.m_21409_(EquipmentSlot.MAINHAND, 0.0F);
        }
        if (isOwned()) updateNameTag();
    }

    /**
     * Lower numbers win when goals compete for the same flags. Floating, mounting and escape goals
     * come first, then sleep and ranged combat, then melee and chest runs, then role work and
     * movement, then idle strolling and looking.
     */
    @Override
    protected void m_8099_() {
        // Lets ground navigation path through doors.
        if (this.m_21573_() instanceof GroundPathNavigation ground) {
            ground.m_26477_(true);
            ground.m_148214_(true);
        }

        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(0, new MountedGoal(this));
        this.f_21345_.m_25352_(0, new BreakThroughGoal(this));
        this.f_21345_.m_25352_(0, new FlyOutGoal(this));
        this.f_21345_.m_25352_(1, new SleepGoal(this));
        this.f_21345_.m_25352_(1, new ClimbOutGoal(this));
        this.f_21345_.m_25352_(1, new GuardRangedGoal(this));
        this.f_21345_.m_25352_(2, new GuardMeleeGoal(this));
        this.f_21345_.m_25352_(2, new ChestRunGoal(this));
        this.f_21345_.m_25352_(2, new ParkHorseGoal(this));
        this.f_21345_.m_25352_(2, new DefendRingGoal(this));
        this.f_21345_.m_25352_(3, new MineAreaGoal(this));
        this.f_21345_.m_25352_(3, new OreSearchGoal(this));
        this.f_21345_.m_25352_(3, new FarmGoal(this));
        this.f_21345_.m_25352_(3, new BuildAreaGoal(this));
        this.f_21345_.m_25352_(3, new NavMoveGoal(this));
        this.f_21345_.m_25352_(3, new PatrolGoal(this));
        this.f_21345_.m_25352_(3, new RestoreGoal(this));
        this.f_21345_.m_25352_(4, new WorkerStrollGoal(this));
        this.f_21345_.m_25352_(5, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(6, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new WorkerHurtByGoal(this));
        this.f_21346_.m_25352_(2, new ProtectOwnerGoal(this));
        this.f_21346_.m_25352_(3, new GuardTargetGoal(this));
    }

    /**
     * Walks to the bed at night and sleeps there. It holds the move, look and jump flags so
     * wandering goals can't pull the worker away.
     */
    private static class SleepGoal extends Goal {
        private final WorkerEntity worker;
        private int stuck;
        private int recalc;

        SleepGoal(WorkerEntity worker) {
            this.worker = worker;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP));
        }

        /**
         * Beyond sleepAllowed, the bed must be loaded and still a bed. An occupied bed is accepted
         * only if this worker is already asleep.
         */
        private boolean wantSleep() {
            if (!worker.sleepAllowed()) return false;
            BlockPos bed = worker.getBedPos();
            if (bed == null) return false;
            if (worker.m_9236_().m_46467_() < worker.sleepBlockedUntil) return false;
            if (!worker.m_9236_().m_46805_(bed)) return false;
            BlockState st = worker.m_9236_().m_8055_(bed);
            if (!(st.m_60734_() instanceof BedBlock)) return false;
            return worker.m_5803_() || !st.m_61143_(BedBlock.f_49441_);
        }

        @Override
        public boolean m_8036_() {
            return wantSleep();
        }

        @Override
        public boolean m_8045_() {
            return wantSleep();
        }

        @Override
        public void m_8056_() {
            stuck = 0;
            recalc = 0;
        }

        /**
         * Always wakes the worker and stops the path, so losing any condition ends sleep at once.
         */
        @Override
        public void m_8041_() {
            if (worker.m_5803_()) worker.m_5796_();
            worker.m_21573_().m_26573_();
        }

        /**
         * Sleeps once within 1.6 blocks horizontally and 2 vertically of the bed centre.
         */
        @Override
        public void m_8037_() {
            if (worker.m_5803_()) return;
            BlockPos bed = worker.getBedPos();
            if (bed == null) return;
            Vec3 c = Vec3.m_82512_(bed);
            double dx = worker.m_20185_() - c.f_82479_;
            double dz = worker.m_20189_() - c.f_82481_;
            if (dx * dx + dz * dz <= 1.6 * 1.6 && Math.abs(worker.m_20186_() - bed.m_123342_()) < 2.0) {
                worker.m_21573_().m_26573_();
                worker.m_5802_(bed);
                return;
            }
            // Give up for a minute if the bed can't be reached.
            if (++stuck > 600) {
                worker.sleepBlockedUntil = worker.m_9236_().m_46467_() + 1200;
                stuck = 0;
                return;
            }
            // Repaths every 15 ticks instead of every tick.
            if (--recalc <= 0) {
                recalc = 15;
                worker.m_21573_().m_26519_(c.f_82479_, c.f_82480_, c.f_82481_, 1.0D);
            }
        }
    }

    /**
     * Retaliates when hurt, except for passive guards and hits from the owner's side.
     */
    private static class WorkerHurtByGoal extends HurtByTargetGoal {
        private final WorkerEntity worker;

        WorkerHurtByGoal(WorkerEntity worker) {
            super(worker);
            this.worker = worker;
        }

        @Override
        public boolean m_8036_() {
            if (worker.getRole() == WorkerRole.GUARD && worker.getStance() == GuardStance.PASSIVE) return false;
            LivingEntity attacker = worker.m_21188_();
            if (attacker != null && worker.isOwnerSide(attacker)) return false;
            return super.m_8036_();
        }
    }

    /**
     * Targets whatever threatens the owner, for non-passive guards that may guard.
     */
    private static class ProtectOwnerGoal extends Goal {
        private final WorkerEntity worker;
        private LivingEntity threat;
        private int cooldown;

        ProtectOwnerGoal(WorkerEntity worker) {
            this.worker = worker;
            this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
        }

        @Override
        public boolean m_8036_() {
            if (worker.getRole() != WorkerRole.GUARD || !worker.canGuard()) return false;
            if (worker.getStance() == GuardStance.PASSIVE) return false;
            // Searches on only one call in six, using the cooldown.
            if (cooldown > 0) { cooldown--; return false; }
            cooldown = 5;
            Player owner = worker.getOwnerPlayer();
            if (owner == null) return false;
            threat = worker.findThreatTo(owner);
            return threat != null;
        }

        /**
         * Keeps the threat while it lives, is still the worker's target and stays within 30
         * blocks.
         */
        @Override
        public boolean m_8045_() {
            return threat != null && threat.m_6084_() && worker.getStance() != GuardStance.PASSIVE
                    && worker.m_5448_() == threat && worker.m_20280_(threat) < 30.0 * 30.0;
        }

        @Override
        public void m_8056_() {
            worker.m_6710_(threat);
        }

        /**
         * Clears the target only if it is still this threat, so a newer target is left alone.
         */
        @Override
        public void m_8041_() {
            if (worker.m_5448_() == threat) worker.m_6710_(null);
            threat = null;
        }
    }

    /**
     * Auto-targets the nearest valid enemy, checking every 10 ticks, for guards in ATTACK stance
     * that may guard.
     */
    private static class GuardTargetGoal extends NearestAttackableTargetGoal<LivingEntity> {
        private final WorkerEntity worker;

        GuardTargetGoal(WorkerEntity worker) {
            super(worker, LivingEntity.class, 10, true, false, e -> worker.canAutoTarget(e));
            this.worker = worker;
        }

        @Override
        public boolean m_8036_() {
            return worker.getRole() == WorkerRole.GUARD && worker.getStance() == GuardStance.ATTACK
                    && worker.canGuard() && super.m_8036_();
        }
    }

    /**
     * Melee for guards without ranged, at speed 1.2, unless held by STAND/STOP or defending the
     * owner.
     */
    private static class GuardMeleeGoal extends MeleeAttackGoal {
        private final WorkerEntity worker;

        GuardMeleeGoal(WorkerEntity worker) {
            super(worker, 1.2D, true);
            this.worker = worker;
        }

        @Override
        public boolean m_8036_() {
            return !worker.useRanged() && !worker.holdBlocksEngage() && !worker.isDefendingOwner() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return !worker.useRanged() && !worker.holdBlocksEngage() && !worker.isDefendingOwner() && super.m_8045_();
        }
    }

    /**
     * Bow attacks every 20 ticks within 15 blocks at speed 1.0, with the same hold and defend
     * checks as melee.
     */
    private static class GuardRangedGoal extends RangedAttackGoal {
        private final WorkerEntity worker;

        GuardRangedGoal(WorkerEntity worker) {
            super(worker, 1.0D, 20, 15.0F);
            this.worker = worker;
        }

        @Override
        public boolean m_8036_() {
            return worker.useRanged() && !worker.holdBlocksEngage() && !worker.isDefendingOwner() && super.m_8036_();
        }

        @Override
        public boolean m_8045_() {
            return worker.useRanged() && !worker.holdBlocksEngage() && !worker.isDefendingOwner() && super.m_8045_();
        }
    }

    /**
     * Walks to the chest for pending fetches or unloads. Fetching comes before unloading, and
     * nothing happens while fighting or in STAND/STOP.
     */
    private static class ChestRunGoal extends Goal {
        private final WorkerEntity worker;
        private BlockPos dest;
        private boolean destIsHome;
        private int stuck;
        private int recalc;

        ChestRunGoal(WorkerEntity worker) {
            this.worker = worker;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
        }

        /**
         * Used both to start and to continue, so each tick picks the destination again.
         */
        private boolean pick() {
            if (worker.m_5448_() != null || !worker.canFetchInMode()) return false;
            long now = worker.m_9236_().m_46467_();
            if (worker.fetchPending && worker.getHomePos() != null && now >= worker.fetchBlockedUntil) {
                // The stuck counter resets when the trip switches between home and unload.
                if (dest == null || !destIsHome) stuck = 0;
                dest = worker.getHomePos();
                destIsHome = true;
                return true;
            }
            if (worker.unloadPending && worker.getChestPos() != null) {
                if (dest == null || destIsHome) stuck = 0;
                dest = worker.getChestPos();
                destIsHome = false;
                return true;
            }
            return false;
        }

        @Override
        public boolean m_8036_() {
            return pick();
        }

        @Override
        public boolean m_8045_() {
            return pick();
        }

        @Override
        public void m_8056_() {
            stuck = 0;
            recalc = 0;
        }

        /**
         * Also clears dest so the next pick starts fresh.
         */
        @Override
        public void m_8041_() {
            worker.m_21573_().m_26573_();
            dest = null;
        }

        /**
         * Serves the trip within 2.5 blocks. After 400 ticks without arriving, that trip is
         * blocked for 1200 ticks.
         */
        @Override
        public void m_8037_() {
            if (dest == null) return;
            Vec3 c = Vec3.m_82512_(dest);
            if (worker.m_20238_(c) <= 6.25D) {
                if (destIsHome) worker.collectFromHome();
                else worker.unloadCargo();
                stuck = 0;
                return;
            }
            // Unreachable chest: pause this trip for a minute.
            if (++stuck > 400) {
                long retry = worker.m_9236_().m_46467_() + 1200;
                // Clearing the pending flag ends the goal until upkeep sets it again after the
                // block expires.
                if (destIsHome) { worker.fetchBlockedUntil = retry; worker.fetchPending = false; }
                else { worker.unloadBlockedUntil = retry; worker.unloadPending = false; }
                stuck = 0;
                return;
            }
            // Looks at the chest every tick and repaths every 15 ticks at speed 1.1.
            worker.m_21563_().m_24946_(c.f_82479_, c.f_82480_, c.f_82481_);
            if (--recalc <= 0) {
                recalc = 15;
                worker.m_21573_().m_26519_(c.f_82479_, c.f_82480_, c.f_82481_, 1.1D);
            }
        }
    }

    /**
     * Moves the worker for FOLLOW and COME modes whenever he has no target.
     */
    private static class NavMoveGoal extends Goal {
        private final WorkerEntity worker;
        private Player owner;
        private int recalc;

        NavMoveGoal(WorkerEntity worker) {
            this.worker = worker;
            this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
        }

        /**
         * FOLLOW starts only beyond 6 blocks (squared 36) and continues until within 3 blocks
         * (squared 9), so the worker doesn't jitter near the owner.
         */
        @Override
        public boolean m_8036_() {
            if (worker.m_5448_() != null) return false;
            NavMode m = worker.getNavMode();
            if (m == NavMode.FOLLOW) {
                owner = worker.getOwnerPlayer();
                return owner != null && worker.m_20280_(owner) > 36.0;
            }
            return m == NavMode.COME && worker.comeTarget != null;
        }

        @Override
        public boolean m_8045_() {
            if (worker.m_5448_() != null) return false;
            NavMode m = worker.getNavMode();
            if (m == NavMode.FOLLOW) return owner != null && owner.m_6084_() && worker.m_20280_(owner) > 9.0;
            return m == NavMode.COME && worker.comeTarget != null;
        }

        @Override
        public void m_8056_() {
            recalc = 0;
        }

        @Override
        public void m_8041_() {
            worker.m_21573_().m_26573_();
        }

        /**
         * Repaths every 10 ticks. Beyond 30 blocks it teleports to the owner or target instead of
         * walking.
         */
        @Override
        public void m_8037_() {
            if (worker.getNavMode() == NavMode.FOLLOW) {
                if (owner == null) return;
                worker.m_21563_().m_24960_(owner, 10.0F, worker.m_8132_());
                if (--recalc > 0) return;
                recalc = 10;
                if (worker.m_20280_(owner) > 30.0 * 30.0) {
                    worker.safeTeleport(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
                } else {
                    worker.m_21573_().m_5624_(owner, 1.1D);
                }
                return;
            }
            BlockPos t = worker.comeTarget;
            if (t == null) return;
            double d = worker.m_20275_(t.m_123341_() + 0.5D, t.m_123342_(), t.m_123343_() + 0.5D);
            // A target with a facing needs arrival within 1 block, otherwise 2. The 600-tick
            // comeTimer also ends the trip.
            double arrive = worker.faceAfterCome != null ? 1.0 : 4.0;
            if (d <= arrive || --worker.comeTimer <= 0) {
                worker.finishCome();
                return;
            }
            if (--recalc > 0) return;
            recalc = 10;
            if (d > 30.0 * 30.0) {
                worker.safeTeleport(t.m_123341_() + 0.5D, t.m_123342_(), t.m_123343_() + 0.5D);
            } else {
                worker.m_21573_().m_26519_(t.m_123341_() + 0.5D, t.m_123342_(), t.m_123343_() + 0.5D, 1.2D);
            }
        }
    }

    /**
     * Random strolling happens only in FREE mode without a patrol.
     */
    private static class WorkerStrollGoal extends WaterAvoidingRandomStrollGoal {
        private final WorkerEntity worker;

        WorkerStrollGoal(WorkerEntity worker) {
            super(worker, 0.8D);
            this.worker = worker;
        }

        @Override
        public boolean m_8036_() {
            return worker.getNavMode() == NavMode.FREE && !worker.isPatrolling() && super.m_8036_();
        }
    }

    /**
     * Fires one arrow taken from ammo, and does nothing with none left.
     */
    @Override
    public void m_6504_(LivingEntity target, float power) {
        ItemStack arrowStack = takeArrow();
        if (arrowStack.m_41619_()) return;
        AbstractArrow arrow = ProjectileUtil.m_37300_(this, arrowStack, power);
        double dx = target.m_20185_() - this.m_20185_();
        // Aims at one third of the target's height, with an upward lift of 0.2 × horizontal
        // distance. Example: 20 blocks away adds 4 to dy.
        double dy = target.m_20227_(0.3333333333333333D) - arrow.m_20186_();
        double dz = target.m_20189_() - this.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        // Inaccuracy is 14 minus 4 per step of the difficulty's id, so harder difficulties shoot
        // tighter.
        arrow.m_6686_(dx, dy + horizontal * 0.2D, dz, 1.6F, 14 - this.m_9236_().m_46791_().m_19028_() * 4);
        this.m_5496_(SoundEvents.f_12382_, 1.0F, 1.0F / (this.m_217043_().m_188501_() * 0.4F + 0.8F));
        this.m_9236_().m_7967_(arrow);
    }

    /**
     * New spawns start with an empty main hand before the parent's spawn setup runs.
     */
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        this.m_8061_(EquipmentSlot.MAINHAND, ItemStack.f_41583_);
        return super.m_6518_(level, difficulty, reason, data, tag);
    }
}
