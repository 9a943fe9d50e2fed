// Stand-in for Minecraft class net.minecraft.world.entity.Entity: id, UUID, level, position, motion, box, riding, name, NBT.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks position, box, motion, riding and saved data in plain fields; its base tick and sounds do
 * nothing, and movement collides only with block boxes.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** A RandomSource over java.util.Random. */
    public static class SimpleRandom implements RandomSource {
        private final Random random = new Random(RandomSource.nextSeed());
        public double m_188500_() { return random.nextDouble(); }
        public float m_188501_() { return random.nextFloat(); }
        public int m_188503_(int bound) { return random.nextInt(bound); }
    }

    private final EntityType<?> type;
    private int id = NEXT_ID.getAndIncrement();
    /**
     * Built from two counters, so UUIDs are predictable, unlike Minecraft's random ones.
     */
    private UUID uuid = new UUID(RandomSource.SEEDS.getAndIncrement(), NEXT_ID.get());
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    protected float yHeadRot, yBodyRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private AABB bb;
    private boolean removed;
    private boolean noGravity;
    private boolean onGround;
    private Component customName;
    private boolean customNameVisible;
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private CompoundTag persistentData;

    public int f_19797_;
    public float f_19789_;
    public boolean f_19864_;
    public boolean f_19862_;
    protected final RandomSource f_19796_ = new SimpleRandom();
    protected final SynchedEntityData f_19804_;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.bb = makeBox();
        this.m_8097_();
    }

    // ---- identity ----
    public EntityType<?> getType() { return type; }
    public int m_19879_() { return id; }
    public void setId(int id) { this.id = id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public SynchedEntityData getEntityData() { return f_19804_; }

    protected void m_8097_() {
    }

    /**
     * Does nothing here, where Minecraft's base tick updates fire, air and similar per-tick state.
     */
    public void m_8119_() {
    }

    // ---- position and box ----
    public static AABB box(double x, double y, double z, float width, float height) {
        double h = width / 2.0;
        return new AABB(x - h, y, z - h, x + h, y + height, z + h);
    }

    public EntityDimensions m_6972_(Pose pose) {
        return type == null ? new EntityDimensions(0.6f, 1.8f) : type.getDimensions();
    }

    public Pose m_20089_() { return Pose.STANDING; }

    private AABB makeBox() {
        EntityDimensions d = m_6972_(m_20089_());
        return box(x, y, z, d.width, d.height);
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double m_20227_(double fraction) { return y + m_6972_(m_20089_()).height * fraction; }
    public float m_20192_() { return m_6972_(m_20089_()).height * 0.85f; }
    public double m_20188_() { return y + m_20192_(); }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146907_() { return (int) Math.floor(z); }
    public AABB m_20191_() { return bb; }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBox();
    }

    public void m_146884_(Vec3 pos) { m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        setXRot(xRot);
    }

    /** teleportTo: moves the entity (and what it rides with it stays behind; it is dismounted). */
    public void m_6021_(double x, double y, double z) {
        if (vehicle != null) m_8127_();
        m_6034_(x, y, z);
        for (Entity p : passengers) p.m_6034_(x, y + 1.0, z);
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    public void m_5616_(float rot) { this.yHeadRot = rot; }
    public void m_5618_(float rot) { this.yBodyRot = rot; }

    /** The direction the entity looks at, from its pitch and yaw. */
    public Vec3 m_20252_(float partialTick) {
        // partialTick is ignored, so the current rotation is used rather than one blended with the
        // previous tick.
        double p = Math.toRadians(xRot), yw = Math.toRadians(-yRot);
        double c = Math.cos(p);
        return new Vec3(Math.sin(yw) * c, -Math.sin(p), Math.cos(yw) * c);
    }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 v) { this.deltaMovement = v; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    public boolean m_20068_() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public boolean m_20096_() { return onGround; }

    /** True when the block at pos has a collision shape. */
    protected boolean solidAt(BlockPos pos) {
        return level != null && !level.m_8055_(pos).m_60812_(level, pos).m_83281_();
    }

    /**
     * Moves by the given motion, its box sliding against block collision boxes axis by axis (y, then
     * x, then z); a fall onto ground calls causeFallDamage.
     */
    public void move(Vec3 motion) {
        // No step-up onto slabs and no collision with other entities, unlike Minecraft's move.
        double mx = motion.f_82479_, my = motion.f_82480_, mz = motion.f_82481_;
        List<AABB> blocks = blockBoxes(bb.m_82369_(motion).m_82400_(1.0E-7));
        double dy = clip(blocks, bb, 1, my);
        AABB b = bb.m_82386_(0, dy, 0);
        double dx = clip(blocks, b, 0, mx);
        b = b.m_82386_(dx, 0, 0);
        double dz = clip(blocks, b, 2, mz);
        f_19862_ = dx != mx || dz != mz;
        boolean landed = my < 0 && dy != my;
        // A hard floor at -64 stands in for the void; Minecraft lets entities fall on and hurts
        // them below the world.
        if (my < 0 && y + dy < -64) {
            dy = -64 - y;
            landed = true;
        }
        if (!landed && my < 0) f_19789_ -= (float) dy;
        m_6034_(x + dx, y + dy, z + dz);
        if (landed) {
            if (f_19789_ > 0) m_142535_(f_19789_, 1.0f, null);
            f_19789_ = 0;
        }
        if (dy != my) deltaMovement = new Vec3(deltaMovement.f_82479_, 0, deltaMovement.f_82481_);
        onGround = landed || (my == 0 && !blockBoxes(bb.m_82386_(0, -0.01, 0)).isEmpty());
    }

    /** The collision boxes of the blocks that the box touches. */
    private List<AABB> blockBoxes(AABB box) {
        List<AABB> out = new ArrayList<>();
        if (level == null) return out;
        for (int bx = (int) Math.floor(box.f_82288_); bx <= (int) Math.floor(box.f_82291_); bx++)
            for (int by = (int) Math.floor(box.f_82289_) - 1; by <= (int) Math.floor(box.f_82292_); by++)
                for (int bz = (int) Math.floor(box.f_82290_); bz <= (int) Math.floor(box.f_82293_); bz++) {
                    BlockPos p = new BlockPos(bx, by, bz);
                    for (AABB s : level.m_8055_(p).m_60812_(level, p).m_83299_()) {
                        AABB w = s.m_82386_(bx, by, bz);
                        if (w.m_82381_(box)) out.add(w);
                    }
                }
        return out;
    }

    /** How far the box can go along an axis (0 x, 1 y, 2 z) before it meets a block it does not already overlap. */
    private static double clip(List<AABB> blocks, AABB box, int axis, double d) {
        double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_}, hi = {box.f_82291_, box.f_82292_, box.f_82293_};
        for (AABB w : blocks) {
            double[] wlo = {w.f_82288_, w.f_82289_, w.f_82290_}, whi = {w.f_82291_, w.f_82292_, w.f_82293_};
            boolean across = true;
            for (int a = 0; a < 3; a++) {
                if (a != axis && (whi[a] <= lo[a] + 1.0E-7 || wlo[a] >= hi[a] - 1.0E-7)) across = false;
            }
            if (!across) continue;
            if (d > 0 && wlo[axis] >= hi[axis] - 1.0E-7) d = Math.min(d, wlo[axis] - hi[axis]);
            else if (d < 0 && whi[axis] <= lo[axis] + 1.0E-7) d = Math.max(d, whi[axis] - lo[axis]);
        }
        return d;
    }

    /**
     * Always false with no damage; Minecraft's base class also passes the fall on to passengers.
     */
    public boolean m_142535_(float distance, float multiplier, net.minecraft.world.damagesource.DamageSource source) {
        return false;
    }

    // ---- life ----
    public boolean m_6084_() { return !removed; }
    public boolean isRemoved() { return removed; }
    public void m_146870_() {
        removed = true;
        m_8127_();
        ejectPassengers();
    }
    public boolean m_5833_() { return false; }
    public boolean m_6087_() { return !removed; }

    public boolean m_6469_(net.minecraft.world.damagesource.DamageSource source, float amount) { return false; }

    public void m_7822_(byte id) {
    }

    /**
     * Plays nothing; Minecraft sends the sound through the level.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
    }

    /** spawnAtLocation: drops the stack as an item entity here. */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, x, y, z, stack);
        level.m_7967_(item);
        return item;
    }

    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- names ----
    public void m_6593_(@Nullable Component name) { this.customName = name; }
    @Nullable public Component getCustomName() { return customName; }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public Component m_7755_() {
        // Resolves the name to literal text at once, where Minecraft returns a translatable
        // component.
        return customName != null ? customName : Component.m_237113_(type == null ? "entity" : name(type.getDescriptionId()));
    }
    private static String name(String key) {
        String text = net.minecraft.locale.Language.get(key);
        return text == null ? key : text;
    }

    public Component getDisplayName() { return m_7755_(); }

    public void m_213846_(Component message) {
    }

    // ---- riding ----
    @Nullable public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public boolean m_20363_(Entity e) { return passengers.contains(e); }

    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this || vehicle == this.vehicle) return false;
        if (!force && vehicle.m_20160_()) return false;
        if (this.vehicle != null) m_8127_();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        m_6034_(vehicle.x, vehicle.y + 1.0, vehicle.z);
        return true;
    }

    public void m_8127_() {
        if (vehicle != null) {
            Entity v = vehicle;
            vehicle = null;
            v.passengers.remove(this);
        }
    }

    public void ejectPassengers() {
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
    }

    /** Keeps passengers on top of this entity; called by the ticking level after a tick. */
    public void positionPassengers() {
        // Passengers sit a fixed 1.0 above the feet, here and when mounting, where Minecraft
        // offsets by the vehicle's riding height.
        for (Entity p : passengers) p.m_6034_(x, y + 1.0, z);
    }

    // ---- NBT ----
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    protected void m_7380_(CompoundTag tag) {
    }

    protected void m_7378_(CompoundTag tag) {
    }

    private static void putDouble(CompoundTag tag, String key, double v) { tag.m_128356_(key, Double.doubleToRawLongBits(v)); }
    private static double getDouble(CompoundTag tag, String key) { return Double.longBitsToDouble(tag.m_128454_(key)); }

    /** Saves the entity's whole state (base fields, then the subclass's additional data). */
    public CompoundTag save(CompoundTag tag) {
        // Doubles go in as raw long bits under X, Y and Z and floats as int bits, not in
        // Minecraft's Pos, Motion and Rotation lists, so tags from the game do not load here.
        putDouble(tag, "X", x);
        putDouble(tag, "Y", y);
        putDouble(tag, "Z", z);
        putDouble(tag, "MotionX", deltaMovement.f_82479_);
        putDouble(tag, "MotionY", deltaMovement.f_82480_);
        putDouble(tag, "MotionZ", deltaMovement.f_82481_);
        tag.m_128405_("YRot", Float.floatToIntBits(yRot));
        tag.m_128405_("XRot", Float.floatToIntBits(xRot));
        tag.m_128405_("FallDistance", Float.floatToIntBits(f_19789_));
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128362_("UUID", uuid);
        // Stores the name's plain text, not the JSON form Minecraft writes.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** Loads what save wrote, then the subclass's additional data. */
    public void load(CompoundTag tag) {
        m_6034_(getDouble(tag, "X"), getDouble(tag, "Y"), getDouble(tag, "Z"));
        deltaMovement = new Vec3(getDouble(tag, "MotionX"), getDouble(tag, "MotionY"), getDouble(tag, "MotionZ"));
        yRot = Float.intBitsToFloat(tag.m_128451_("YRot"));
        xRot = Float.intBitsToFloat(tag.m_128451_("XRot"));
        f_19789_ = Float.intBitsToFloat(tag.m_128451_("FallDistance"));
        onGround = tag.m_128471_("OnGround");
        noGravity = tag.m_128471_("NoGravity");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        customName = tag.m_128441_("CustomName") ? Component.m_237113_(tag.m_128461_("CustomName")) : null;
        customNameVisible = tag.m_128471_("CustomNameVisible");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + m_7755_().getString() + " @ " + x + "," + y + "," + z + "]";
    }
}
