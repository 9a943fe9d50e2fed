/*
 * Shows one card per OreTarget in a two-column grid and starts an ore search for the worker when a
 * card's Dig is pressed. Panel height grows with the number of targets, and init() and render()
 * place the cards with the same formula. Each Dig button's enabled state comes from the mine site
 * read at init(), while the note colour is checked again every frame. Dig sends the ore's ordinal
 * and closes the picker; Back returns to the parent screen instance.
 */
package com.example.workersmod.client;

import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.OreTarget;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.OreSearchPacket;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

/**
 * Ore picker: one card per ore target, in two columns, each with a Dig button
 * that starts the search.
 */
public class OrePickScreen extends Screen {

    private static final int CARD_H = 28;
    private static final int GAP = 4;

    private final int entityId;
    /**
     * Screen that Back reopens, kept as the instance passed in.
     */
    private final Screen parent;
    private int px, py, pw, ph;

    public OrePickScreen(int entityId, Screen parent) {
        super(Component.m_237113_("Mine"));
        this.entityId = entityId;
        this.parent = parent;
    }

    private int columnWidth() {
        // Width of one column: pw 360 gives (360 - 16 - 4) / 2 = 170.
        return (pw - 16 - GAP) / 2;
    }

    @Override
    protected void m_7856_() {
        OreTarget[] ores = OreTarget.values();
        // Rounds up so an odd count still gets a row for its last card: 7 targets give 4 rows and
        // ph = 30 + 4 * 32 + 30 = 188.
        int rows = (ores.length + 1) / 2;
        pw = Math.min(360, this.f_96543_ - 16);
        ph = 30 + rows * (CARD_H + GAP) + 30;
        px = (this.f_96543_ - pw) / 2;
        py = (this.f_96544_ - ph) / 2;

        int cw = columnWidth();
        BlockPos site = mineSite();

        for (int i = 0; i < ores.length; i++) {
            final OreTarget ore = ores[i];
            // Even indices go in the left column and odd in the right: i = 3 lands at px + 182, py
            // + 62.
            int x = px + 8 + (i % 2) * (cw + GAP);
            int y = py + 30 + (i / 2) * (CARD_H + GAP);
            // Computed once per init(); the button keeps this state until the screen is laid out
            // again.
            boolean ok = ore.siteAllowed(site);

            // Disabled, with the reason, when his mine is not allowed for this ore.
            m_142416_(new FlatButton(x + cw - 6 - 40, y + 6, 40, 16,
                    "Dig", FlatButton.Style.PRIMARY,
                    b -> {
                        // Closes after sending instead of returning to the parent.
                        ModNetwork.CHANNEL.sendToServer(new OreSearchPacket(entityId, ore.ordinal()));
                        m_7379_();
                    })
                    .enabled(ok)
                    .tip(ok
                            ? "He digs down at his mine, then tunnels and senses "
                                    + ore.getDisplayName() + " up to 10 blocks around him"
                            : "His mine must be above Y 80. Clear it and select a higher one."));
        }

        // Back sits at the bottom right, 8 pixels in from the panel edge.
        m_142416_(new FlatButton(px + pw - 8 - 50, py + ph - 22, 50, 16, "Back", FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(parent)));
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, f_96547_, px, py, pw, ph, "Mine  -  what should he look for?");

        OreTarget[] ores = OreTarget.values();
        int cw = columnWidth();
        for (int i = 0; i < ores.length; i++) {
            OreTarget ore = ores[i];
            int x = px + 8 + (i % 2) * (cw + GAP);
            int y = py + 30 + (i / 2) * (CARD_H + GAP);
            // The card is highlighted while the mouse is inside it.
            Ui.card(g, x, y, cw, CARD_H, Ui.inside(mouseX, mouseY, x, y, cw, CARD_H));

            g.m_280480_(new ItemStack(ore.getIcon()), x + 6, y + 6);
            g.m_280056_(f_96547_, ore.getDisplayName(), x + 28, y + 5, Ui.GOLD, false);
            // Quartz and ancient debris get the Nether note whatever else is set; other ores say
            // above Y 80 when needsHighMine() holds, and otherwise give their best Y.
            boolean nether = ore == OreTarget.QUARTZ || ore == OreTarget.ANCIENT_DEBRIS;
            String note = nether ? "Nether only"
                    : (ore.needsHighMine() ? "Mine must be above Y 80"
                            : "Best around Y " + ore.getBestY());
            int col = ore.siteAllowed(mineSite()) ? Ui.DIM : Ui.RED;
            // The note is cut to cw - 74 pixels so it stays between the 28-pixel icon column and
            // the Dig button.
            g.m_280056_(f_96547_, Ui.fit(f_96547_, note, cw - 28 - 46), x + 28, y + 16, col, false);
        }

        g.m_280056_(f_96547_, Ui.fit(f_96547_, "He needs a pickaxe that can mine it.", pw - 80),
                px + 8, py + ph - 18, Ui.DIM, false);
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Nullable
    private BlockPos mineSite() {
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        // Null when there is no level or the id is not a WorkerEntity; init() and render() pass
        // the result straight to siteAllowed.
        return Minecraft.m_91087_().f_91073_.m_6815_(entityId) instanceof WorkerEntity w ? w.getMineSite() : null;
    }
}
