// Stand-in for Minecraft class net.minecraft.world.entity.item.ItemEntity: a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public static final EntityType<ItemEntity> TYPE =
            new EntityType<>(ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, "item");

    private ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(TYPE, level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    public ItemStack getItem() { return stack; }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (!stack.m_41619_()) tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // An empty stack stays here; Minecraft discards an item entity that loads with an empty
        // stack.
        stack = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
