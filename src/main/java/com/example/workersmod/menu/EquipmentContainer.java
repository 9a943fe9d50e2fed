/*
 * Presents a worker's six equipment slots as a Container: indexes 0-3 are head to feet armour and
 * 4-5 are main and off hand, mapped through SLOTS. Every read and write goes straight to the
 * entity's equipment, so nothing is buffered and the change notification has nothing to flush.
 */
package com.example.workersmod.menu;

import com.example.workersmod.entity.WorkerEntity;

import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Adapter exposing the worker's six equipment slots (armour and held items) as a
 * Container, so inventory Slot objects can read and write through to the
 * entity's equipment. One item per slot.
 */
public class EquipmentContainer implements Container {

    /**
     * The array order is the index contract: WorkerEquipmentMenu passes indexes 0-5 expecting
     * head, chest, legs, feet, main hand, off hand.
     */
    public static final EquipmentSlot[] SLOTS = {
            EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND
    };

    private final WorkerEntity worker;

    public EquipmentContainer(WorkerEntity worker) {
        this.worker = worker;
    }

    @Override
    public int m_6643_() {
        return SLOTS.length;
    }

    @Override
    public boolean m_7983_() {
        for (int i = 0; i < SLOTS.length; i++) {
            if (!m_8020_(i).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        // The index is not range-checked; anything outside 0-5 throws
        // ArrayIndexOutOfBoundsException.
        return worker.m_6844_(SLOTS[slot]);
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        // Splitting shrinks the live stack in place; if that empties it, the slot is written back
        // as empty so the entity records the change.
        ItemStack taken = stack.m_41620_(amount);
        if (stack.m_41619_()) {
            m_6836_(slot, ItemStack.f_41583_);
        }
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        worker.m_8061_(SLOTS[slot], stack);
        // Every write, including clearing, also sets that slot's drop chance to 1.0.
        worker.m_21409_(SLOTS[slot], 1.0F);
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Override
    public void m_6596_() {
    }

    @Override
    public boolean m_6542_(Player player) {
        // Only checks that the worker is alive; ownership and distance are checked by the menus.
        return worker.m_6084_();
    }

    @Override
    public void m_6211_() {
        for (int i = 0; i < SLOTS.length; i++) {
            m_6836_(i, ItemStack.f_41583_);
        }
    }
}
