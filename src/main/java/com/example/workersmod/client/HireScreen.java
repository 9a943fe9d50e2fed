/*
 * Shows a fixed-size panel that offers to hire the worker with the given entity id and compares
 * his asking price with the emeralds the local player carries. price() reads the price from the
 * client-side entity when it is loaded and falls back to Economy.HIRE_COST otherwise. Both layout
 * and render call price(). Hire sends a HireWorkerPacket and makes the same call as Cancel.
 */
package com.example.workersmod.client;

import com.example.workersmod.Economy;
import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.network.HireWorkerPacket;
import com.example.workersmod.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class HireScreen extends Screen {



    /**
     * Network id that is looked up on each price() call, because the screen keeps no entity
     * reference.
     */
    private final int entityId;
    private int px, py, pw, ph;

    public HireScreen(int entityId) {
        super(Component.m_237113_("Hire Worker"));
        this.entityId = entityId;
    }

    /** The worker's hire price, or 10 when he isn't loaded on the client. */
    private int price() {
        if (Minecraft.m_91087_().f_91073_ == null) return Economy.HIRE_COST;
        var e = Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        return e instanceof WorkerEntity w ? w.getHirePrice() : Economy.HIRE_COST;
    }

    @Override
    protected void m_7856_() {
        pw = 240;
        ph = 120;
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;

        // With pw at 240, half is 110, so Hire spans px+8 to px+118 and Cancel spans px+122 to
        // px+232, leaving 8 pixels on each side.
        int half = (pw - 20) / 2;
        int have = Economy.countEmeralds(Minecraft.m_91087_().f_91074_);
        // This is checked once per layout, so the Hire button's enabled state reflects the
        // emeralds held at that moment, while render recounts them every frame.
        boolean canHire = have >= price();

        m_142416_(new FlatButton(px + 8, py + ph - 26, half, 18, "Hire", FlatButton.Style.PRIMARY, b -> {
            // The packet carries only the entity id, not the price shown on this screen.
            ModNetwork.CHANNEL.sendToServer(new HireWorkerPacket(entityId));
            m_7379_();
        }).enabled(canHire));

        m_142416_(new FlatButton(px + 12 + half, py + ph - 26, half, 18, "Cancel",
                FlatButton.Style.NEUTRAL, b -> m_7379_()));
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        int y = Ui.panel(g, f_96547_, px, py, pw, ph, "Hire this worker");

        int have = Economy.countEmeralds(Minecraft.m_91087_().f_91074_);
        int price = price();

        g.m_280480_(new ItemStack(Items.f_42616_), px + 10, y + 8);
        // A price at or below Economy.HIRE_COST is tagged as a bargain and drawn green.
        Ui.statEmeralds(g, f_96547_, "He asks for:", price, price <= Economy.HIRE_COST ? "  (a bargain!)" : "",
                px + 32, y, price <= Economy.HIRE_COST ? Ui.GREEN : Ui.WHITE);
        Ui.statEmeralds(g, f_96547_, "Daily wage:", Economy.DAILY_WAGE, "/ day",
                px + 32, y + 13, Ui.GOLD);
        // Drawn red when the player holds fewer emeralds than the price.
        Ui.statEmeralds(g, f_96547_, "You have:", have, "", px + 32, y + 26,
                have >= price ? Ui.WHITE : Ui.RED);

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
