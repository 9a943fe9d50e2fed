// Stand-in for Minecraft class net.minecraft.world.item.ItemStack: an item, a count, an NBT tag (damage lives in it as "Damage").
package net.minecraft.world.item;

import java.util.Objects;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.registries.ForgeRegistries;

public final class ItemStack {
    /** EMPTY: the one empty stack; changes to it are ignored. */
    public static final ItemStack f_41583_ = new ItemStack((Item) null, 0, null);

    @Nullable private final Item item;
    private int count;
    @Nullable private CompoundTag tag;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) { this(item == null ? null : item.m_5456_(), count, null); }

    private ItemStack(@Nullable Item item, int count, @Nullable CompoundTag tag) {
        this.item = item;
        this.count = count;
        this.tag = tag;
    }

    /** isEmpty. */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }

    /** getItem: AIR when empty. */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** is(item). */
    public boolean m_150930_(Item other) { return m_41720_() == other; }

    /** getCount. */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount. */
    public void m_41764_(int n) { if (this != f_41583_) count = n; }

    /** grow. */
    public void m_41769_(int n) { m_41764_(count + n); }

    /** shrink. */
    public void m_41774_(int n) { m_41764_(count - n); }

    /** getMaxStackSize. */
    public int m_41741_() { return m_41720_().m_41459_(); }

    /** split: takes up to n off this stack into a new one. */
    public ItemStack m_41620_(int n) {
        int take = Math.min(n, m_41613_());
        if (take <= 0) return f_41583_;
        ItemStack part = m_255036_(take);
        m_41774_(take);
        return part;
    }

    /** copy. */
    public ItemStack m_41777_() {
        return m_41619_() ? f_41583_ : new ItemStack(item, count, tag == null ? null : tag.m_6426_());
    }

    /** copyWithCount. */
    public ItemStack m_255036_(int n) {
        if (m_41619_()) return f_41583_;
        ItemStack c = m_41777_();
        c.m_41764_(n);
        return c;
    }

    /** hasTag: a tag with something in it. */
    public boolean m_41782_() { return !m_41619_() && tag != null && !tag.isEmpty(); }

    /** getTag (may be null). */
    @Nullable public CompoundTag m_41783_() { return tag; }

    /** getOrCreateTag. */
    public CompoundTag m_41784_() {
        if (this == f_41583_) return new CompoundTag();
        if (tag == null) tag = new CompoundTag();
        return tag;
    }

    /** setTag. */
    public void m_41751_(@Nullable CompoundTag tag) { if (this != f_41583_) this.tag = tag; }

    /** getHoverName: a custom display name if set, else the item's name. */
    public Component m_41786_() {
        CompoundTag display = tag == null ? null : tag.m_128469_("display");
        if (display != null && display.m_128425_("Name", 8)) return Component.m_237113_(display.m_128461_("Name"));
        return m_41720_().m_7626_(this);
    }

    public boolean isDamageableItem() { return !m_41619_() && item.getMaxDamage() > 0; }

    public int getDamageValue() { return tag == null ? 0 : Math.max(0, tag.m_128451_("Damage")); }

    public void setDamageValue(int damage) { m_41784_().m_128405_("Damage", Math.max(0, damage)); }

    /** hurtAndBreak: wears the item by amount; when worn out, onBroken runs and the stack loses one item. */
    public <T extends LivingEntity> void m_41622_(int amount, T entity, Consumer<T> onBroken) {
        if (!isDamageableItem() || amount <= 0) return;
        int damage = getDamageValue() + amount;
        if (damage >= item.getMaxDamage()) {
            onBroken.accept(entity);
            m_41774_(1);
            setDamageValue(0);
        } else {
            setDamageValue(damage);
        }
    }

    /** getDestroySpeed. */
    public float m_41691_(BlockState state) { return m_41720_().getDestroySpeed(this, state); }

    /** isCorrectToolForDrops. */
    public boolean m_41735_(BlockState state) { return m_41720_().isCorrectToolForDrops(this, state); }

    /** Forge: the item can do this tool action. */
    public boolean canPerformAction(ToolAction action) { return m_41720_().canPerformAction(this, action); }

    /** Forge: the food this stack gives (null when not edible). */
    @Nullable public FoodProperties getFoodProperties(@Nullable LivingEntity entity) {
        return m_41619_() ? null : item.getFoodProperties(this, entity);
    }

    /** isEdible. */
    public boolean m_41614_() { return getFoodProperties(null) != null; }

    /** isSameItem. */
    public static boolean m_41656_(ItemStack a, ItemStack b) { return a.m_41720_() == b.m_41720_(); }

    /** Same item and equal tags, so the two can stack. */
    public static boolean sameItemSameTags(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() && b.m_41619_();
        CompoundTag ta = a.m_41782_() ? a.tag : null, tb = b.m_41782_() ? b.tag : null;
        return a.item == b.item && Objects.equals(ta, tb);
    }

    /** save: {id, Count, tag}. */
    public CompoundTag m_41739_(CompoundTag out) {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(m_41720_());
        out.m_128359_("id", id == null ? "minecraft:air" : id.toString());
        out.m_128344_("Count", (byte) m_41613_());
        if (m_41782_()) out.m_128365_("tag", tag.m_6426_());
        return out;
    }

    /** of: reads what save wrote; EMPTY for an unknown id. */
    public static ItemStack m_41712_(CompoundTag in) {
        ResourceLocation id = ResourceLocation.m_135820_(in.m_128461_("id"));
        Item item = id == null ? null : ForgeRegistries.ITEMS.getValue(id);
        if (item == null || item == Items.f_41852_) return f_41583_;
        CompoundTag tag = in.m_128425_("tag", 10) ? in.m_128469_("tag").m_6426_() : null;
        ItemStack s = new ItemStack(item, in.m_128445_("Count"), tag);
        return s.m_41619_() ? f_41583_ : s;
    }

    @Override public String toString() { return m_41613_() + " " + m_41720_(); }
}
