/*
 * Builds the worker's equipment window: six equipment slots backed by EquipmentContainer, three
 * ammo slots when the worker's combat type is ranged at open time, then the player's 36 slots
 * starting at INVENTORY_Y. containerSlots marks the worker/player boundary for shift-click moves.
 * Armour slots accept only matching armour, hand slots accept anything one item at a time, and
 * ammo slots accept arrows.
 */
package com.example.workersmod.menu;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.registry.ModMenus;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.ItemStack;

/**
 * The worker's equipment window: armour and held items mapped to EquipmentSlots,
 * plus three ammo slots for ranged workers, above the player's inventory.
 * Only the worker's owner can keep it open.
 */
public class WorkerEquipmentMenu extends AbstractContainerMenu {

    /**
     * Equals the length of EquipmentContainer.SLOTS.
     */
    public static final int EQUIP_SLOTS = 6;
    /**
     * Top row of the player inventory; the hotbar sits 58 below, at y = 160.
     */
    public static final int INVENTORY_Y = 102;
    private final WorkerEntity worker;
    private final boolean hasAmmo;
    private final int containerSlots;

    public WorkerEquipmentMenu(int id, Inventory inv, WorkerEntity worker) {
        super(ModMenus.EQUIPMENT.get(), id);
        this.worker = worker;
        this.hasAmmo = worker.getCombatType().isRanged();

        // A new adapter per menu reading the live entity, so equipment changed elsewhere shows up
        // in these slots.
        EquipmentContainer equipment = new EquipmentContainer(worker);
        this.m_38897_(new EquipSlot(equipment, 0, EquipmentSlot.HEAD, 8, 18));
        this.m_38897_(new EquipSlot(equipment, 1, EquipmentSlot.CHEST, 8, 36));
        this.m_38897_(new EquipSlot(equipment, 2, EquipmentSlot.LEGS, 8, 54));
        this.m_38897_(new EquipSlot(equipment, 3, EquipmentSlot.FEET, 8, 72));
        this.m_38897_(new EquipSlot(equipment, 4, EquipmentSlot.MAINHAND, 96, 18));
        this.m_38897_(new EquipSlot(equipment, 5, EquipmentSlot.OFFHAND, 96, 36));
        if (this.hasAmmo) {
            Container ammo = worker.getAmmoInv();
            for (int i = 0; i < 3; i++) {
                // Ammo slots sit at x = 96, 114, 132 on row y = 72.
                this.m_38897_(new AmmoSlot(ammo, i, 96 + i * 18, 72));
            }
        }
        // The boundary is 6 without ammo slots and 9 with them.
        this.containerSlots = this.f_38839_.size();

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INVENTORY_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inv, col, 8 + col * 18, INVENTORY_Y + 58));
        }
    }

    public WorkerEntity getWorker() {
        return this.worker;
    }

    public boolean hasAmmo() {
        return this.hasAmmo;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Same open conditions as the tools window: alive, owned by this player, within 8 blocks
        // (squared distance under 64).
        return this.worker.m_6084_()
                && this.worker.isOwnedBy(player)
                && player.m_20280_(this.worker) < 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        // Shift-clicking an empty slot moves nothing and returns empty.
        if (slot == null || !slot.m_6657_()) {
            return copy;
        }
        ItemStack stack = slot.m_7993_();
        copy = stack.m_41777_();
        if (index < this.containerSlots) {
            // Worker items go to the player inventory, filling from its end first.
            if (!this.m_38903_(stack, this.containerSlots, this.f_38839_.size(), true)) {
                return ItemStack.f_41583_;
            }
        } else if (!this.m_38903_(stack, 0, this.containerSlots, false)) {
            return ItemStack.f_41583_;
        }
        if (stack.m_41619_()) {
            slot.m_269060_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        return copy;
    }

    /** Matches vanilla semantics: only the matching armor type is accepted. */
    private static class EquipSlot extends Slot {
        private final EquipmentSlot type;

        EquipSlot(Container container, int index, EquipmentSlot type, int x, int y) {
            super(container, index, x, y);
            this.type = type;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Armour-type slots require the mob's slot for the item to match, e.g. boots only fit
            // FEET; hand slots accept any item.
            if (this.type.m_20743_() == EquipmentSlot.Type.ARMOR) {
                return Mob.m_147233_(stack) == this.type;
            }
            return true;
        }

        @Override
        public int m_6641_() {
            // One item per slot, matching the adapter's max stack size of 1.
            return 1;
        }
    }

    /** Ranged workers only: accepts arrows. */
    private static class AmmoSlot extends Slot {
        AmmoSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Any ArrowItem subclass is accepted, using the default stack limit.
            return stack.m_41720_() instanceof ArrowItem;
        }
    }
}
