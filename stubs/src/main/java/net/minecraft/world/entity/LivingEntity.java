// Stand-in for Minecraft class net.minecraft.world.entity.LivingEntity: health, attributes, equipment, hurt and death.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;

public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private boolean dead;
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private InteractionHand usedHand;
    private ItemStack useItem = ItemStack.f_41583_;
    private BlockPos sleepingPos;
    private final DamageSources damageSources = new DamageSources();
    public boolean swinging;
    public InteractionHand swingingArm;
    protected boolean jumping;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.getSupplier(type));
        this.health = m_21233_();
    }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); }

    public float m_21223_() { return health; }

    public void setHealth(float health) { this.health = Math.max(0f, Math.min(health, m_21233_())); }

    public float m_21233_() { return (float) attributes.getValue(Attributes.f_22276_); }

    public void m_5634_(float amount) {
        // Posts no heal event, unlike Forge's heal path.
        if (health > 0) setHealth(health + amount);
    }

    @Override
    public boolean m_6084_() { return !isRemoved() && health > 0; }

    public boolean isDeadOrDying() { return health <= 0; }

    public RandomSource m_217043_() { return f_19796_; }

    public DamageSources m_269291_() { return damageSources; }

    // ---- equipment ----
    public ItemStack m_6844_(EquipmentSlot slot) {
        ItemStack s = equipment.get(slot);
        return s == null ? ItemStack.f_41583_ : s;
    }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return m_6844_(EquipmentSlot.OFFHAND); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.OFF_HAND ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND, stack);
    }

    public void m_6674_(InteractionHand hand) {
        swinging = true;
        swingingArm = hand;
    }

    // ---- using an item (shield) ----
    public void m_6672_(InteractionHand hand) {
        ItemStack s = m_21120_(hand);
        if (s.m_41619_() || m_6117_()) return;
        usedHand = hand;
        useItem = s;
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    public ItemStack m_21211_() { return useItem; }

    public InteractionHand m_7655_() { return usedHand == null ? InteractionHand.MAIN_HAND : usedHand; }

    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        usedHand = null;
    }

    // ---- sleeping ----
    public boolean m_5803_() { return sleepingPos != null; }

    public void m_5802_(BlockPos bed) {
        if (m_20159_()) m_8127_();
        setBedOccupied(bed, true);
        sleepingPos = bed;
        m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 0.6875, bed.m_123343_() + 0.5);
        m_20256_(Vec3.f_82478_);
    }

    public void m_5796_() {
        BlockPos bed = sleepingPos;
        if (bed == null) return;
        sleepingPos = null;
        setBedOccupied(bed, false);
        // Stands up on the bed block itself; Minecraft looks for a free spot beside the bed.
        m_6034_(bed.m_123341_() + 0.5, bed.m_123342_() + 1.0, bed.m_123343_() + 0.5);
    }

    private void setBedOccupied(BlockPos pos, boolean occupied) {
        Level level = m_9236_();
        if (level == null || level.f_46443_) return;
        BlockState st = level.m_8055_(pos);
        if (st.m_60734_() instanceof BedBlock && st.m_61138_(BedBlock.f_49441_))
            level.m_7731_(pos, st.m_61124_(BedBlock.f_49441_, occupied), 3);
    }

    @Override
    public net.minecraft.world.entity.Pose m_20089_() {
        return sleepingPos != null ? net.minecraft.world.entity.Pose.SLEEPING : net.minecraft.world.entity.Pose.STANDING;
    }

    // ---- combat ----
    @Nullable public LivingEntity m_21188_() { return lastHurtByMob; }

    public int m_21213_() { return lastHurtByMobTimestamp; }

    public void setLastHurtByMob(@Nullable LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = f_19797_;
    }

    @Nullable public LivingEntity m_21214_() { return lastHurtMob; }

    public int m_21215_() { return lastHurtMobTimestamp; }

    public void setLastHurtMob(Entity target) {
        if (target instanceof LivingEntity l) {
            lastHurtMob = l;
            lastHurtMobTimestamp = f_19797_;
        }
    }

    public boolean m_6779_(LivingEntity target) {
        return target != this && target.m_6084_() && !target.m_5833_();
    }

    /** hasLineOfSight: true when no solid block lies between the two eye positions (128 blocks at most). */
    public boolean m_142582_(Entity target) {
        if (target.m_9236_() != m_9236_()) return false;
        Vec3 from = m_146892_(), to = target.m_146892_();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len > 128) return false;
        int steps = (int) Math.ceil(len / 0.25);
        for (int i = 1; i < steps; i++) {
            double f = (double) i / steps;
            if (solidAt(BlockPos.m_274561_(from.f_82479_ + dx * f, from.f_82480_ + dy * f, from.f_82481_ + dz * f))) return false;
        }
        return true;
    }

    /** hurt: applies the damage on the server; at 0 health the entity dies. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage comes straight off health, with no armour, shield block, hurt-invulnerability
        // window or Forge attack and hurt events.
        if (m_9236_() == null || m_9236_().f_46443_ || !m_6084_() || amount <= 0) return false;
        if (m_5803_()) m_5796_();
        Entity attacker = source == null ? null : source.m_7639_();
        if (attacker instanceof LivingEntity l && l != this) setLastHurtByMob(l);
        setHealth(health - amount);
        if (health <= 0) die(source);
        return true;
    }

    /** die: posts LivingDeathEvent (cancel keeps it alive), drops the loot, then removes the entity. */
    public void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            // On cancel health is raised to 1; Minecraft leaves it as the handler set it.
            if (health <= 0) health = 1f;
            return;
        }
        dead = true;
        Entity killer = source == null ? null : source.m_7639_();
        if (killer instanceof LivingEntity l) l.setLastHurtMob(this);
        // Looting is fixed at 0, and a player killer or any last attacker counts as a recent hit,
        // unlike Minecraft.
        m_7472_(source, 0, killer instanceof net.minecraft.world.entity.player.Player || lastHurtByMob != null);
        // Removed at once, without the death animation delay Minecraft keeps.
        m_146870_();
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** doHurtTarget: hits the target for ATTACK_DAMAGE. */
    public boolean m_7327_(Entity target) {
        float dmg = (float) attributes.getValue(Attributes.f_22281_);
        boolean hit = target.m_6469_(damageSources.m_269333_(this), dmg);
        if (hit) setLastHurtMob(target);
        return hit;
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, @Nullable DamageSource source) {
        // Same base formula as Minecraft without jump boost or Forge's fall event; for example, a
        // 5-block fall at multiplier 1 gives ceil(2) = 2 damage.
        int dmg = (int) Math.ceil((distance - 3.0f) * multiplier);
        if (dmg <= 0) return false;
        m_6469_(source != null ? source : damageSources.fall(), dmg);
        return true;
    }

    // ---- ticking ----
    @Override
    public void m_8119_() {
        super.m_8119_();
        aiStep();
    }

    /** aiStep: the server-side AI, then plain gravity and movement by the delta movement. */
    public void aiStep() {
        boolean server = m_9236_() != null && !m_9236_().f_46443_;
        if (server && !isDeadOrDying()) serverAiStep();
        if (!server || m_20159_() || m_5803_() || this instanceof net.minecraft.world.entity.player.Player) return;
        Vec3 v = m_20184_();
        double vy = v.f_82480_;
        if (jumping && m_20096_()) vy = 0.42;
        jumping = false;
        // A fixed 0.6 keeps horizontal motion on ground and in air, where Minecraft multiplies by
        // block friction times 0.91 on ground and 0.91 in air.
        double vx = v.f_82479_ * 0.6, vz = v.f_82481_ * 0.6;
        if (Math.abs(vx) < 0.003) vx = 0;
        if (Math.abs(vz) < 0.003) vz = 0;
        // He moves by his motion, then gravity acts on it for the next tick.
        m_20334_(vx, (m_20068_() ? vy : vy - 0.08) * 0.98, vz);
        move(new Vec3(v.f_82479_, vy, v.f_82481_));
    }

    protected void serverAiStep() {
    }

    public void setJumping(boolean jumping) { this.jumping = jumping; }

    // ---- NBT ----
    @Override
    public CompoundTag save(CompoundTag tag) {
        // Health is saved as int bits and all six slots in one Equipment list, not as Minecraft's
        // float Health and its hand and armour lists.
        tag.m_128405_("Health", Float.floatToIntBits(health));
        ListTag eq = new ListTag();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            CompoundTag t = new CompoundTag();
            ItemStack s = m_6844_(slot);
            if (!s.m_41619_()) s.m_41739_(t);
            eq.add(t);
        }
        tag.m_128365_("Equipment", eq);
        return super.save(tag);
    }

    @Override
    public void load(CompoundTag tag) {
        if (tag.m_128441_("Health")) health = Float.intBitsToFloat(tag.m_128451_("Health"));
        ListTag eq = tag.m_128437_("Equipment", 10);
        EquipmentSlot[] slots = EquipmentSlot.values();
        for (int i = 0; i < eq.size() && i < slots.length; i++) m_8061_(slots[i], ItemStack.m_41712_(eq.m_128728_(i)));
        super.load(tag);
    }
}
