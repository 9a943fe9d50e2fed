// Stand-in for Minecraft class net.minecraft.world.entity.Mob: an AI mob with goals, navigation, target and controls.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.JumpControl;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

/**
 * A simplified Minecraft mob with no sensing, no leashing and no default per-slot drop chances.
 */
public abstract class Mob extends LivingEntity {
    public final GoalSelector f_21345_ = new GoalSelector();
    public final GoalSelector f_21346_ = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected JumpControl jumpControl;
    protected PathNavigation navigation;
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean aggressive;
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.lookControl = new LookControl(this);
        this.moveControl = new MoveControl(this);
        this.jumpControl = new JumpControl(this);
        this.navigation = createNavigation(level);
        if (level != null && !level.f_46443_) m_8099_();
    }

    /** createMobAttributes: health, speed, follow range and attack damage at their defaults. */
    public static AttributeSupplier.Builder m_21552_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, Attributes.f_22276_.getDefaultValue())
                .m_22268_(Attributes.f_22279_, Attributes.f_22279_.getDefaultValue())
                .m_22268_(Attributes.f_22277_, 16.0D)
                .m_22268_(Attributes.f_22281_, Attributes.f_22281_.getDefaultValue());
    }

    /** getEquipmentSlotForItem: shields go to the off hand, armour to its slot, the rest to the main hand. */
    public static EquipmentSlot m_147233_(ItemStack stack) {
        // Picks armour slots by words in the item's string form, unlike Minecraft, which asks the
        // item for its slot.
        if (stack.m_41720_() instanceof ShieldItem) return EquipmentSlot.OFFHAND;
        String name = String.valueOf(stack.m_41720_()).toLowerCase();
        if (name.contains("helmet")) return EquipmentSlot.HEAD;
        if (name.contains("chestplate")) return EquipmentSlot.CHEST;
        if (name.contains("leggings")) return EquipmentSlot.LEGS;
        if (name.contains("boots")) return EquipmentSlot.FEET;
        return EquipmentSlot.MAINHAND;
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    protected void m_8099_() {
    }

    public PathNavigation m_21573_() { return navigation; }
    public LookControl m_21563_() { return lookControl; }
    public MoveControl m_21566_() { return moveControl; }
    public JumpControl m_21569_() { return jumpControl; }

    public int m_8132_() { return 40; }

    @Nullable public LivingEntity m_5448_() { return target; }

    public void m_6710_(@Nullable LivingEntity target) { this.target = target; }

    public void m_21530_() { persistenceRequired = true; }

    public boolean m_5912_() { return aggressive; }
    public void m_21561_(boolean aggressive) { this.aggressive = aggressive; }

    public void m_21409_(EquipmentSlot slot, float chance) { dropChances.put(slot, chance); }

    /** dropCustomDeathLoot: each equipment slot drops its stack by its drop chance. */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Only slots given a chance through m_21409_ can drop, and looting and recentlyHit are
        // ignored, unlike Minecraft.
        dropChances.forEach((slot, chance) -> {
            ItemStack stack = m_6844_(slot);
            if (!stack.m_41619_() && f_19796_.m_188501_() < chance) {
                m_8061_(slot, ItemStack.f_41583_);
                m_19983_(stack);
            }
        });
    }

    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
                                  @Nullable SpawnGroupData data, @Nullable CompoundTag tag) {
        return data;
    }

    /** The player right-clicks this mob: the mob's own interaction. */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        return m_6071_(player, hand);
    }

    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** Server AI: target selector, goal selector, navigation, then a requested jump. */
    @Override
    protected void serverAiStep() {
        if (m_9236_() == null || m_9236_().f_46443_) return;
        if (target != null && !target.m_6084_()) target = null;
        // The selectors choose goals on the mob's even ticks.
        f_21346_.tick(f_19797_ % 2 == 0);
        // Parity comes from the tick count alone, so every mob selects on the same ticks;
        // Minecraft adds the entity id to stagger them.
        f_21345_.tick(f_19797_ % 2 == 0);
        // Unlike Minecraft, this step does not tick the look and move controls.
        navigation.m_7638_();
        if (jumpControl.consumeJump()) setJumping(true);
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        tag.m_128379_("PersistenceRequired", persistenceRequired);
        return super.save(tag);
    }

    @Override
    public void load(CompoundTag tag) {
        persistenceRequired = tag.m_128471_("PersistenceRequired");
        super.load(tag);
    }
}
