/*
 * Draws the container screen for a worker's equipment menu using flat coloured rectangles instead
 * of a texture. It draws a border, panel, header and separator, then an 18px frame behind every
 * slot in the menu. Labels go next to the first six slots, plus a fixed "Arrows" label when the
 * menu reports an ammo slot.
 */
package com.example.workersmod.client;

import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.menu.WorkerEquipmentMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/** Container screen for a worker's equipment slots together with the player inventory. */
public class WorkerEquipmentScreen extends AbstractContainerScreen<WorkerEquipmentMenu> {
    private static final String[] LABELS = {"Head", "Chest", "Legs", "Feet", "Weapon", "Off-hand"};

    public WorkerEquipmentScreen(WorkerEquipmentMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // These fix the panel at 176x184 and move the player inventory title down to y 91 so it
        // sits under the equipment block.
        this.f_97726_ = 176;
        this.f_97727_ = 184;
        this.f_97731_ = 91;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        g.m_280509_(x - 1, y - 1, x + f_97726_ + 1, y + f_97727_ + 1, Ui.BORDER);   // 1px border
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, Ui.PANEL);                     // translucent panel
        g.m_280509_(x, y, x + f_97726_, y + 16, Ui.HEADER);                          // header
        // The separator is a 1px line drawn 15px above the menu's INVENTORY_Y, just above the
        // inventory slots.
        g.m_280509_(x + 6, y + WorkerEquipmentMenu.INVENTORY_Y - 15, x + f_97726_ - 6, y + WorkerEquipmentMenu.INVENTORY_Y - 14, Ui.BORDER); // separator above the inventory

        for (Slot slot : this.f_97732_.f_38839_) {
            // Each slot gets a 1px border around a 16x16 fill, matching the item size drawn on
            // top.
            g.m_280509_(x + slot.f_40220_ - 1, y + slot.f_40221_ - 1, x + slot.f_40220_ + 17, y + slot.f_40221_ + 17, Ui.BORDER);
            g.m_280509_(x + slot.f_40220_, y + slot.f_40221_, x + slot.f_40220_ + 16, y + slot.f_40221_ + 16, Ui.SLOT);
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, Ui.GOLD, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, Ui.GRAY, false);

        // Assumes the menu's first six slots are the equipment slots in LABELS order; each label
        // sits 22px to the right of its slot.
        for (int i = 0; i < LABELS.length; i++) {
            Slot slot = this.f_97732_.f_38839_.get(i);
            g.m_280056_(f_96547_, LABELS[i], slot.f_40220_ + 22, slot.f_40221_ + 4, Ui.GRAY, false);
        }
        if (f_97732_.hasAmmo()) {
            // Label for the ammo slot.
            g.m_280056_(f_96547_, "Arrows", 96, 62, Ui.GRAY, false);
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Background comes first and tooltips last, so hovered item tooltips draw above the slots
        // and labels.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        m_280072_(g, mouseX, mouseY);
    }
}
