/*
 * Lists the farmer's seeds as a three-column card grid and sends the player's choices to the
 * server as FarmSeedPacket messages tagged MARKER, REMOVE or ADD_HELD, each carrying entityId.
 * m_7856_ rebuilds the seeds list from FarmSeed.BUILT_IN and ClientState.customSeeds, sizes the
 * panel from the card count and places the buttons. m_88315_ draws from that same list through the
 * shared cardX, cardY and columnWidth, so the text lines up under the buttons. m_86600_ calls
 * m_232761_ whenever ClientState.seedsVersion no longer matches shownVersion.
 */
package com.example.workersmod.client;

import com.example.workersmod.SeedData;
import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.FarmSeed;
import com.example.workersmod.network.FarmSeedPacket;
import com.example.workersmod.network.ModNetwork;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The farmer's seed list, shown as cards in three columns.
 *
 * <p>Each card says how the seed is planted: on soul sand, every 2nd row, or on farmland.
 */
public class SeedPickScreen extends Screen {

    /**
     * Drives the grid: the column is i % COLS, the row is i / COLS, and the row count is rounded
     * up from it.
     */
    private static final int COLS = 3;
    /**
     * The add-seed button is also CARD_H tall. The row pitch is CARD_H + GAP, which is 30 px.
     */
    private static final int CARD_H = 26;
    private static final int GAP = 4;

    private final int entityId;
    private final Screen parent;
    /** Built-in seeds first (no remove button), then the added ones. */
    private final List<FarmSeed> seeds = new ArrayList<>();

    /**
     * Set in m_7856_ and read by columnWidth, cardX and cardY, so those give meaningful values
     * only after the layout has run.
     */
    private int px, py, pw, ph;

    /** The seed list version this screen was built from - rebuilds when it changes. */
    private int shownVersion = -1;

    public SeedPickScreen(int entityId, Screen parent) {
        super(Component.m_237113_("Seeds"));
        this.entityId = entityId;
        this.parent = parent;
    }

    /** Card width for the current panel width. One definition, used by layout AND drawing - they must agree. */
    private int columnWidth() {
        // An 8 px margin sits on each side, with COLS - 1 gaps between cards. For example, pw 420
        // gives (420 - 16 - 8) / 3 = 132.
        return (pw - 16 - (COLS - 1) * GAP) / COLS;
    }

    private int cardX(int i) {
        // For example, i = 4 is column 1, so x = px + 8 + 136.
        return px + 8 + (i % COLS) * (columnWidth() + GAP);
    }

    private int cardY(int i) {
        // The 30 px offset leaves room for the panel title. For example, i = 4 is row 1, so y = py
        // + 60.
        return py + 30 + (i / COLS) * (CARD_H + GAP);
    }

    @Override
    protected void m_7856_() {
        // The version is taken before the lists are read, so a change that arrives later still
        // differs on the next tick.
        shownVersion = ClientState.seedsVersion;

        seeds.clear();
        for (String id : FarmSeed.BUILT_IN) {
            FarmSeed s = FarmSeed.of(id);
            // Ids for which FarmSeed.of returns null are skipped, so card indices follow the seeds
            // list, not the id lists.
            if (s != null) {
                seeds.add(s);
            }
        }
        for (String id : ClientState.customSeeds) {
            FarmSeed s = FarmSeed.of(id);
            if (s != null) {
                seeds.add(s);
            }
        }

        boolean canAdd = ClientState.customSeeds.size() < SeedData.MAX_CUSTOM;
        // The add card is one extra slot, offered only while fewer than SeedData.MAX_CUSTOM custom
        // seeds exist.
        int cards = seeds.size() + (canAdd ? 1 : 0);

        // Ceiling division: for example, 7 cards give (7 + 2) / 3 = 3 rows.
        int rows = (cards + COLS - 1) / COLS;
        pw = Math.min(420, this.f_96543_ - 16);
        // 30 px title plus rows × 30 plus 30 px footer, so 3 rows give 150. The result is capped
        // at the screen height minus 8.
        ph = Math.min(30 + rows * (CARD_H + GAP) + 30, this.f_96544_ - 8);
        px = (this.f_96543_ - pw) / 2;
        py = (this.f_96544_ - ph) / 2;

        int cw = columnWidth();

        // A Plant button on each card; custom seeds also get a small remove button beside it.
        for (int i = 0; i < seeds.size(); i++) {
            FarmSeed seed = seeds.get(i);
            int x = cardX(i);
            int y = cardY(i);
            // Right-aligned 4 px inside the card. It sends the seed id with MARKER and then closes
            // this screen.
            this.m_142416_(new FlatButton(x + cw - 4 - 38, y + 5, 38, 16, "Plant",
                    FlatButton.Style.PRIMARY,
                    b -> {
                        ModNetwork.CHANNEL.sendToServer(new FarmSeedPacket(entityId, FarmSeedPacket.MARKER, seed.id()));
                        this.m_7379_();
                    }).tip("Get a Marker and click two corners inside his land - he plants "
                    + seed.getDisplayName() + " there" + (seed.isNether() ? " (on soul sand)" : "")));

            if (!seed.isBuiltIn()) {
                // Placed 3 px left of Plant. It does not close the screen; the cards change only
                // once ClientState.seedsVersion moves.
                this.m_142416_(new FlatButton(x + cw - 4 - 38 - 3 - 12, y + 7, 12, 12, "✕",
                        FlatButton.Style.DANGER,
                        b -> ModNetwork.CHANNEL.sendToServer(new FarmSeedPacket(entityId, FarmSeedPacket.REMOVE, seed.id())))
                        .tip("Remove from the list"));
            }
        }

        if (canAdd) {
            // The add card takes the slot right after the last seed.
            int i = seeds.size();
            // The empty string means no seed id is sent; the tooltip asks the player to hold the
            // seed instead.
            this.m_142416_(new FlatButton(cardX(i), cardY(i), cw, CARD_H, "+  Add seed",
                    FlatButton.Style.GOOD,
                    b -> ModNetwork.CHANNEL.sendToServer(new FarmSeedPacket(entityId, FarmSeedPacket.ADD_HELD, ""))).tip(
                    "Hold a seed from any mod in your hand (one that grows on farmland), then click"));
        }

        // Switches back to parent without sending anything.
        this.m_142416_(new FlatButton(px + pw - 8 - 50, py + ph - 22, 50, 16, "Back",
                FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(parent)));
    }

    @Override
    public void m_86600_() {
        // The seed list changed - rebuild the cards.
        if (shownVersion != ClientState.seedsVersion) {
            this.m_232761_();
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        Ui.panel(g, f_96547_, px, py, pw, ph, "Seeds  -  what should he plant?");

        int cw = columnWidth();

        // Iterates in the same order as m_7856_, so each card is drawn under its own buttons.
        for (int i = 0; i < seeds.size(); i++) {
            FarmSeed seed = seeds.get(i);
            int x = cardX(i);
            int y = cardY(i);
            Ui.card(g, x, y, cw, CARD_H, Ui.inside(mouseX, mouseY, x, y, cw, CARD_H));

            g.m_280480_(seed.iconStack(), x + 5, y + 5);

            // The text has to stop before the button and, for a custom seed, before the remove x.
            int textW = cw - 26 - 44 - (seed.isBuiltIn() ? 0 : 15);
            // The name starts 25 px in, clear of the 16 px icon at x + 5. For example, with cw
            // 132, textW is 62 for a built-in seed and 47 for a custom one.
            g.m_280056_(f_96547_, Ui.fit(f_96547_, seed.getDisplayName(), textW), x + 25, y + 4, Ui.GOLD, false);

            // Checked in order: nether seeds say soul sand even if they have a fruit, and a
            // non-null fruit means every 2nd row.
            String note = seed.isNether() ? "Soul sand"
                    : seed.getFruit() != null ? "Every 2nd row" : "Farmland";
            g.m_280056_(f_96547_, Ui.fit(f_96547_, note, textW), x + 25, y + 15, Ui.DIM, false);
        }

        // Width pw - 80 keeps the hint clear of the Back button on the right.
        g.m_280056_(f_96547_, Ui.fit(f_96547_, "Put the seeds in his chest.", pw - 80),
                px + 8, py + ph - 18, Ui.DIM, false);

        // Called last, after the cards, so the buttons are drawn over them.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
