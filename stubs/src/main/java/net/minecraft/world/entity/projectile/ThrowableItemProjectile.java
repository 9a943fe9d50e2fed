// Stand-in for Minecraft class net.minecraft.world.entity.projectile.ThrowableItemProjectile: a thrown item (snowball-like).
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Keeps the shown stack in a plain field at its full count, where the game keeps a one-item copy
 * in synced entity data.
 */
public abstract class ThrowableItemProjectile extends Projectile {
    private ItemStack item = ItemStack.f_41583_;

    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, Level level) {
        super(type, level);
    }

    /** Thrown by the shooter: starts at its eyes. */
    public ThrowableItemProjectile(EntityType<? extends ThrowableItemProjectile> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        setOwner(shooter);
    }

    protected abstract Item m_7881_();

    /** setItem: the stack the projectile shows. */
    public void m_37446_(ItemStack stack) { this.item = stack.m_41777_(); }

    public ItemStack getItem() { return item.m_41619_() ? new ItemStack(m_7881_()) : item; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Item")) item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
