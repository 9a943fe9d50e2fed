// Stand-in for Minecraft class net.minecraft.world.entity.player.Player: a player with inventory, hands and received messages.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    public static final EntityType<Player> TYPE = new EntityType<>(null, MobCategory.MISC, 0.6f, 1.8f, "player");

    private final String name;
    private final Inventory inventory;
    /** The open menu (null when no container screen is open). */
    @Nullable public AbstractContainerMenu f_36096_;
    /** Every action-bar message received, in order. */
    public final List<Component> actionBarMessages = new ArrayList<>();
    /** Every chat (system) message received, in order. */
    public final List<Component> chatMessages = new ArrayList<>();

    protected Player(Level level, String name, UUID uuid) {
        super(TYPE, level);
        this.name = name;
        setUUID(uuid);
        this.inventory = new Inventory(this);
    }

    public String getPlayerName() { return name; }

    public Inventory m_150109_() { return inventory; }

    @Override
    public Component m_7755_() { return Component.m_237113_(name); }

    /** displayClientMessage: on the action bar or in chat. */
    public void m_5661_(Component message, boolean actionBar) {
        (actionBar ? actionBarMessages : chatMessages).add(message);
    }

    @Override
    public void m_213846_(Component message) {
        chatMessages.add(message);
    }

    private static int slotIndex(Inventory inv, EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inv.selected;
            case OFFHAND -> Inventory.OFFHAND_SLOT;
            case FEET -> Inventory.ARMOR_START;
            case LEGS -> Inventory.ARMOR_START + 1;
            case CHEST -> Inventory.ARMOR_START + 2;
            case HEAD -> Inventory.ARMOR_START + 3;
        };
    }

    /** Hands and armour live in the inventory (main hand = the selected hotbar slot). */
    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        if (inventory == null) return ItemStack.f_41583_;
        return inventory.m_8020_(slotIndex(inventory, slot));
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (inventory != null) inventory.m_6836_(slotIndex(inventory, slot), stack == null ? ItemStack.f_41583_ : stack);
    }

    /** drop: throws the stack out in front of the player as an item entity. */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrower) {
        // A client level gives null here, and the item gets no pickup delay, thrower or throw
        // motion, so includeThrower is ignored; Minecraft sets these.
        if (stack.m_41619_() || m_9236_() == null || m_9236_().f_46443_) return null;
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public CompoundTag save(CompoundTag tag) {
        net.minecraft.nbt.ListTag inv = new net.minecraft.nbt.ListTag();
        for (int i = 0; i < inventory.m_6643_(); i++) {
            ItemStack s = inventory.m_8020_(i);
            if (s.m_41619_()) continue;
            CompoundTag t = new CompoundTag();
            // The flat index 0-40 goes in as an int, where Minecraft writes a byte slot with
            // armour at 100-103 and the off hand at 150.
            t.m_128405_("Slot", i);
            s.m_41739_(t);
            inv.add(t);
        }
        tag.m_128365_("Inventory", inv);
        tag.m_128405_("SelectedItemSlot", inventory.selected);
        return super.save(tag);
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        inventory.m_6211_();
        net.minecraft.nbt.ListTag inv = tag.m_128437_("Inventory", 10);
        for (int i = 0; i < inv.size(); i++) {
            CompoundTag t = inv.m_128728_(i);
            inventory.m_6836_(t.m_128451_("Slot"), ItemStack.m_41712_(t));
        }
        inventory.selected = tag.m_128451_("SelectedItemSlot");
    }
}
