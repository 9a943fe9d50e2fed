/*
 * Builds the worker window, with a slot layout that depends on the role read when it opens: food
 * and water panes, then role-specific tool slots, then nine cargo slots, followed by the player's
 * 36 inventory slots. containerSlots records where the worker-backed slots end, and the
 * shift-click handler uses that boundary to move stacks between the two halves. Each pane's accept
 * rule and stack limit live in the nested Slot classes, which the shift-click move also respects.
 */
package com.example.workersmod.menu;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.registry.ModMenus;

import java.util.function.Predicate;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

/**
 * The worker window, role-shaped:
 * Miner: [food] [water] [pick][axe][shovel] then the 9-slot cargo.
 * Farmer: [food] [water] [hoe][one filtered slot][three filtered slots] then cargo.
 * Other roles: [food] [water] then cargo.
 */
public class MinerToolsMenu extends AbstractContainerMenu {

    private final WorkerEntity worker;
    /**
     * Role is read once in the constructor; a role change while the window is open does not
     * reshape its slots.
     */
    private final boolean hasTools;
    private final boolean hasHoe;
    private final int containerSlots;

    public MinerToolsMenu(int id, Inventory inv, WorkerEntity worker) {
        super(ModMenus.MINER_TOOLS.get(), id);
        this.worker = worker;
        this.hasTools = worker.getRole() == WorkerRole.MINER;
        this.hasHoe = worker.getRole() == WorkerRole.FARMER;

        // Food and water sit at menu indexes 0 and 1 for every role.
        this.m_38897_(new FoodSlot(worker.getFoodInv(), 0, 8, 28));
        this.m_38897_(new WaterSlot(worker.getWaterInv(), 0, 38, 28));
        if (this.hasTools) {
            Container tools = worker.getToolInv();
            // For miners, tool-container indexes 0-2 hold pickaxe, axe and shovel. Farmers reuse
            // the same container with 0 for the hoe and 1-4 for filtered items, so the meaning of
            // each index depends on the role.
            this.m_38897_(new ToolSlot(tools, 0, ToolActions.PICKAXE_DIG, 98, 28));
            this.m_38897_(new ToolSlot(tools, 1, ToolActions.AXE_DIG, 116, 28));
            this.m_38897_(new ToolSlot(tools, 2, ToolActions.SHOVEL_DIG, 134, 28));
        } else if (this.hasHoe) {
            Container tools = worker.getToolInv();
            this.m_38897_(new ToolSlot(tools, 0, ToolActions.HOE_TILL, 70, 28));
            this.m_38897_(new ItemSlot(tools, 1,
                    s -> s.m_150930_(Items.f_42446_) || s.m_150930_(Items.f_42447_), 1, 88, 28));
            for (int i = 0; i < 3; i++) {
                // Three slots at x = 116, 134, 152 take up to 64 of one item each.
                this.m_38897_(new ItemSlot(tools, 2 + i,
                        s -> s.m_150930_(Items.f_42499_), 64, 116 + i * 18, 28));
            }
        }
        Container cargo = worker.getCargo();
        for (int i = 0; i < 9; i++) {
            this.m_38897_(new Slot(cargo, i, 8 + i * 18, 80));
        }
        // The boundary here is 14 for a miner (2 + 3 + 9), 16 for a farmer (2 + 1 + 1 + 3 + 9) and
        // 11 for other roles; player slots start at this index.
        this.containerSlots = this.f_38839_.size();

        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Player inventory indexes 9-35 fill three rows; indexes 0-8 (the hotbar) follow
                // below at y = 166.
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, 108 + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            this.m_38897_(new Slot(inv, col, 8 + col * 18, 166));
        }
    }

    public WorkerEntity getWorker() {
        return this.worker;
    }

    public boolean hasTools() {
        return this.hasTools;
    }

    public boolean hasHoe() {
        return this.hasHoe;
    }

    @Override
    public boolean m_6875_(Player player) {
        // Stays open only while the worker is alive and owned by this player, and the squared
        // distance is under 64, that is within 8 blocks.
        return this.worker.m_6084_() && this.worker.isOwnedBy(player)
                && player.m_20280_(this.worker) < 64.0;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // The shift-click copy of the original stack is returned for the caller to compare;
        // returning empty means nothing moved and ends the caller's repeat.
        ItemStack copy = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            copy = stack.m_41777_();
            if (index < this.containerSlots) {
                // Worker slots empty into the player inventory, filling from its end first because
                // the reverse flag is true.
                if (!this.m_38903_(stack, this.containerSlots, this.f_38839_.size(), true)) {
                    return ItemStack.f_41583_;
                }
            } else if (!this.m_38903_(stack, 0, this.containerSlots, false)) {
                return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) {
                // A fully moved stack leaves the slot set to empty; a partly moved one just marks
                // the slot changed.
                slot.m_269060_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return copy;
    }

    /** Food pane: only what the worker counts as good food. */
    private static class FoodSlot extends Slot {
        FoodSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return WorkerEntity.isGoodFood(stack);
        }
    }

    /** Water pane: pure water only. */
    private static class WaterSlot extends Slot {
        WaterSlot(Container container, int index, int x, int y) {
            super(container, index, x, y);
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return WorkerEntity.isPureWater(stack);
        }
    }

    /** Single-item tool slot gated by tool action. */
    private static class ToolSlot extends Slot {
        private final ToolAction action;

        ToolSlot(Container container, int index, ToolAction action, int x, int y) {
            super(container, index, x, y);
            this.action = action;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            // Forge's tool-action check lets any item that can perform the action qualify, not
            // just the vanilla tool.
            return stack.canPerformAction(this.action);
        }

        @Override
        public int m_6641_() {
            // One tool per slot.
            return 1;
        }
    }

    /** General pane slot: arbitrary accept predicate and stack limit. */
    private static class ItemSlot extends Slot {
        private final Predicate<ItemStack> filter;
        private final int max;

        ItemSlot(Container container, int index,
                 Predicate<ItemStack> filter, int max, int x, int y) {
            super(container, index, x, y);
            this.filter = filter;
            this.max = max;
        }

        @Override
        public boolean m_5857_(ItemStack stack) {
            return this.filter.test(stack);
        }

        @Override
        public int m_6641_() {
            // Per-slot cap supplied by the constructor: 1 or 64 in this menu.
            return this.max;
        }
    }
}
