/*
 * Draws the container screen for a worker's supply slots: a flat panel with a framed box under
 * every menu slot, letter hints in tool slots, labels, hunger, thirst and the daily wage. Which
 * labels and hints appear depends on the menu's hasTools() and hasHoe() flags, and the worker's
 * stats are read from the menu's worker on every frame.
 */
package com.example.workersmod.client;

import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.menu.MinerToolsMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

public class MinerToolsScreen extends AbstractContainerScreen<MinerToolsMenu> {

    /**
     * Slot index of the first tool slot; indices 0 and 1 come before it, so toolIdx 0 is menu slot
     * 2.
     */
    private static final int BASE = 2;

    public MinerToolsScreen(MinerToolsMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        // Panel size is 176 by 190 pixels.
        this.f_97726_ = 176;
        this.f_97727_ = 190;
        this.f_97731_ = 98; // inventory label below the status lines
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        g.m_280509_(x - 1, y - 1, x + f_97726_ + 1, y + f_97727_ + 1, Ui.BORDER);
        g.m_280509_(x, y, x + f_97726_, y + f_97727_, Ui.PANEL);
        g.m_280509_(x, y, x + f_97726_, y + 16, Ui.HEADER);

        for (int i = 0; i < f_97732_.f_38839_.size(); i++) {
            Slot slot = f_97732_.f_38839_.get(i);
            // Border box is one pixel larger on every side than the 16-pixel slot, which makes it
            // 18 by 18.
            g.m_280509_(x + slot.f_40220_ - 1, y + slot.f_40221_ - 1,
                    x + slot.f_40220_ + 17, y + slot.f_40221_ + 17, Ui.BORDER);
            g.m_280509_(x + slot.f_40220_, y + slot.f_40221_,
                    x + slot.f_40220_ + 16, y + slot.f_40221_ + 16, Ui.SLOT);

            // Ghost hints: P/A/S for the tool row, H/B for the farmer row.
            int toolIdx = i - BASE;
            if (f_97732_.hasTools() && toolIdx >= 0 && toolIdx < 3 && !slot.m_6657_()) {
                // toolIdx 0, 1 and 2 pick P, A and S; for example, menu slot 3 has toolIdx 1 and
                // shows A.
                char c = "PAS".charAt(toolIdx);
                g.m_280137_(f_96547_, String.valueOf(c), x + slot.f_40220_ + 8, y + slot.f_40221_ + 4, Ui.DIM);
            }
            // In hoe menus only toolIdx 0 and 1 get hints.
            if (f_97732_.hasHoe() && toolIdx >= 0 && toolIdx < 2 && !slot.m_6657_()) {
                g.m_280137_(f_96547_, toolIdx == 0 ? "H" : "B", x + slot.f_40220_ + 8, y + slot.f_40221_ + 4, Ui.DIM);
            }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // Coordinates here are relative to the panel corner, unlike in the background method,
        // which adds x and y.
        g.m_280614_(f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, Ui.GOLD, false);
        g.m_280614_(f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, Ui.GRAY, false);
        WorkerEntity w = f_97732_.getWorker();

        // Labels over the top slot row.
        g.m_280056_(f_96547_, "Food", 8, 18, Ui.GRAY, false);
        g.m_280056_(f_96547_, "Water", 38, 18, Ui.GRAY, false);
        if (f_97732_.hasTools()) {
            g.m_280056_(f_96547_, "Tools (P/A/S)", 98, 18, Ui.GRAY, false);
        }
        if (f_97732_.hasHoe()) {
            g.m_280056_(f_96547_, "H / B", 70, 18, Ui.GRAY, false);
            g.m_280056_(f_96547_, "Bone meal", 116, 18, Ui.GRAY, false);
        }

        // Hunger and thirst turn red at 5 or below.
        int hunger = w.getHunger();
        g.m_280056_(f_96547_, "Hunger: " + hunger + "/20", 8, 48, hunger <= 5 ? Ui.RED : Ui.WHITE, false);
        int thirst = w.getThirst();
        g.m_280056_(f_96547_, "Thirst: " + thirst + "/20", 92, 48, thirst <= 5 ? Ui.RED : Ui.WHITE, false);

        // Daily emerald wage and whether today is paid.
        Ui.statEmeralds(g, f_96547_, "Wage:", w.getDailyWage(),
                w.isPaidToday() ? "/ day - paid today" : "/ day - NOT PAID",
                8, 59, w.isPaidToday() ? Ui.GREEN : Ui.RED);

        // Last of the status lines; the inventory label follows at y 98.
        g.m_280056_(f_96547_, "Inventory (unloads to the chest)", 8, 70, Ui.GRAY, false);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        // The tooltip is drawn after the slots so it appears above them.
        m_280072_(g, mouseX, mouseY);
    }
}
