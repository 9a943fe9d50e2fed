/*
 * Shows the farmer's management screen for one worker, looked up by entity id in the client level.
 * It draws status lines for land, chest, well and tools, a grid of buttons, and a scrolling list
 * of seed plots with a remove button on each visible row. Most buttons do not change the worker
 * directly: they send a WorkerActionPacket with the entity id to the server, or they open another
 * screen. m_7856_ stores a hash of the worker's visible state in shownKey. m_86600_ recomputes
 * that hash on each call and calls m_232761_ when it differs, so labels and enabled flags follow
 * server updates. The two confirm flags give the danger buttons an arm-then-act, two-click
 * pattern.
 */
package com.example.workersmod.client;

import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Links;
import com.example.workersmod.client.ui.ScrollList;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.FarmPlot;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.WorkerActionPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * The farmer's screen: his land, well, chest, bed, tools and seed plots.
 */
public class FarmerScreen extends Screen {

    /**
     * Height of one button row: an 18-high button plus a 4 gap, the y step between rows in init.
     */
    private static final int ROW = 22;

    /** The row height of a farmed plot. */
    private static final int PLOT_ROW = 14;

    /**
     * Only the id is kept, and getWorker resolves it on every use, so a removed or unloaded worker
     * shows up as null instead of a stale reference.
     */
    private final int entityId;
    /**
     * Hash from stateKey at the last widget build that found the worker; it stays 0 until then.
     */
    private int shownKey = 0;
    /**
     * Clickable coordinate entries, cleared at the start of each m_88315_ and refilled by
     * links.stat, so m_6375_ tests clicks against what was last drawn.
     */
    private final Links links = new Links();
    /**
     * Scroll state and row geometry shared by the X buttons built in m_7856_ and the rows drawn in
     * m_88315_, so both cover the same plot indices.
     */
    private final ScrollList list = new ScrollList();
    /**
     * Set by the first click on Clear seeds and reset by the second click, which also sends
     * CLEAR_PLOTS; it is part of stateKey.
     */
    private boolean confirmClear;
    /**
     * Same arm-then-act flag for Clear land, which removes the land and every plot.
     */
    private boolean confirmLand;

    /**
     * Panel rectangle, set in m_7856_ and read by the layout helpers and by drawing.
     */
    private int px, py, pw, ph;

    public FarmerScreen(int entityId) {
        super(Component.m_237113_("Farmer"));
        this.entityId = entityId;
    }

    /**
     * Returns null when there is no level, the id is unknown, or the entity is not a WorkerEntity;
     * each caller checks for null.
     */
    private WorkerEntity getWorker() {
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        Entity e = Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        return e instanceof WorkerEntity w ? w : null;
    }

    /**
     * Folds every value that picks a button label, style or enabled flag into one int. Two
     * different states that happen to hash equal would not trigger a rebuild.
     */
    private int stateKey(WorkerEntity w) {
        return java.util.Objects.hash(w.getRole(), w.hasArea(), w.getAreaMin(), w.getAreaMax(),
                w.getHomePos() != null, w.getBedPos() != null, w.getFarmPlots(),
                w.hasHoe(), w.hasBucket(), w.getWellPos(), ClientState.isShown(entityId),
                w.isPaidToday(),
                confirmClear, confirmLand);   // the confirm buttons change label - rebuild for it
    }

    /**
     * The action travels as its ordinal, so the enum order must be the same where the packet is
     * read; arg is the plot index for REMOVE_PLOT and 0 for every other action.
     */
    private void act(WorkerActionPacket.Action action, int arg) {
        ModNetwork.CHANNEL.sendToServer(new WorkerActionPacket(entityId, action.ordinal(), arg));
    }

    /** Where the button block starts. Below the status lines. */
    private int buttonsTop() { return py + 30 + 48 + 4; }

    /** Below the buttons, where the plot list starts. */
    private int plotsTop() { return buttonsTop() + 66 + 6; }

    /**
     * Top of the bottom button row: an 18-high button plus an 8 margin above the panel's bottom
     * edge.
     */
    private int bottomButtons() { return py + ph - 8 - 18; }

    @Override
    protected void m_7856_() {
        pw = Math.min(360, f_96543_ - 16);
        // py is zeroed first because plotsTop is derived from py; with py at 0, plotsTop is the
        // plain offset 30 + 48 + 4 + 66 + 6 = 154 used in the height sum.
        py = 0;
        // The height leaves room for every plot: 154, plus 12 for the header, plus MAX_PLOTS rows
        // of 14, plus 8, an 18-high button and an 8 margin. It is capped at the screen height less
        // 8.
        ph = Math.min(plotsTop() + 12 + WorkerEntity.MAX_PLOTS * PLOT_ROW + 8 + 18 + 8, f_96544_ - 8);
        px = (f_96543_ - pw) / 2;
        // The panel is centred only once ph is known, since the height sum needed py at 0.
        py = (f_96544_ - ph) / 2;

        WorkerEntity w = getWorker();
        // Without a worker only the layout is set: no widgets are added and shownKey keeps its old
        // value.
        if (w == null) return;
        shownKey = stateKey(w);

        int x = px + 8;
        int full = pw - 16;
        // Example: pw 360 gives full 344, half (344 - 4) / 2 = 170 and third (344 - 8) / 3 = 112,
        // with 4-pixel gaps between buttons.
        int half = (full - 4) / 2;    // two buttons side by side
        int third = (full - 8) / 3;   // three buttons side by side
        int y = buttonsTop();

        // --- THE AREA. Select land = get a Marker and click the two opposite corners. ---
        // Clear land removes his land AND all his plots.
        if (!w.hasArea()) {
            m_142416_(new FlatButton(x, y, half, 18, "Select land",
                    FlatButton.Style.PRIMARY,
                    b -> act(WorkerActionPacket.Action.GET_FARM_MARKER, 0))
                    .tip("Get a Marker and click two corners of the farmland or soul sand "
                            + "(max 10x10, one block high)"));
        } else {
            // Clearing the land takes the plots too, so it is a DANGER button that asks first,
            // like Clear seeds below it.
            m_142416_(new FlatButton(x, y, half, 18,
                            confirmLand ? "Sure?" : "Clear land", FlatButton.Style.DANGER, b -> {
                        // The first click only arms the button; the flag is part of stateKey, and
                        // m_232761_ is called so the label becomes Sure?.
                        if (!confirmLand) {
                            confirmLand = true;
                            m_232761_();
                            return;
                        }
                        // The flag is reset before sending, so a rebuilt screen is no longer armed
                        // whatever the server answers.
                        confirmLand = false;
                        act(WorkerActionPacket.Action.CLEAR_AREA, 0);
                    })
                    .tip(confirmLand
                            ? "Click again: his land AND all his seed plots are removed"
                            : "Remove his land and all his seed plots, then Select land again"));
        }

        // --- THE WELL. He fills his bucket there. ---
        if (w.getWellPos() == null) {
            m_142416_(new FlatButton(x + half + 4, y, half, 18, "Select well",
                            FlatButton.Style.PRIMARY,
                            b -> act(WorkerActionPacket.Action.GET_WELL_MARKER, 0))
                    .tip("Look at a water source and click it: he fills his bucket there"));
        } else {
            m_142416_(new FlatButton(x + half + 4, y, half, 18, "Clear well",
                            FlatButton.Style.DANGER,
                            b -> act(WorkerActionPacket.Action.CLEAR_WELL, 0))
                    .tip("Remove his well, then Select well again"));
        }

        // --- Second row. ---
        y += ROW;
        // --- WHAT HE PLANTS. Opens the seed picker: choose the crop first, then mark where it goes. ---
        m_142416_(new FlatButton(x, y, half, 18, "SEEDS  -  what to plant",
                        FlatButton.Style.GOOD,
                        b -> Minecraft.m_91087_().m_91152_(new SeedPickScreen(entityId, this)))
                .enabled(w.hasArea())
                .tip(w.hasArea()
                        ? "Choose a seed, then mark where to plant it"
                        : "Select his land first"));

        // Show / Hide: draw his land, his well and his plots in the world.
        boolean shown = ClientState.isShown(entityId);
        // Flipping the toggle changes only ClientState on this client; no packet is sent. The
        // button is enabled only when there is something to draw: land, at least one plot, or a
        // well.
        m_142416_(new FlatButton(x + half + 4, y, half, 18, shown ? "Hide" : "Show",
                        shown ? FlatButton.Style.SELECTED : FlatButton.Style.NEUTRAL, b -> {
                    ClientState.toggle(entityId);
                    m_232761_();   // the button flips between SHOW and HIDE
                })
                .enabled(w.hasArea() || !w.getFarmPlots().isEmpty() || w.getWellPos() != null)
                .tip("Show his land, his well and every plot with its seed in the world"));

        // --- Third row: chest, bed and tools. ---
        y += ROW;
        // --- His CHEST. The harvest goes there, and he also takes seeds and bone meal from it. ---
        m_142416_(new FlatButton(x, y, third, 18, "Select chest",
                        FlatButton.Style.NEUTRAL,
                        b -> act(WorkerActionPacket.Action.GET_HOME_MARKER, 0))
                .enabled(w.getHomePos() == null)
                .tip(w.getHomePos() != null
                        ? "He has a chest. Break it to choose another."
                        : "Right-click his chest"));
        // The chest and bed buttons are disabled once a position is set; their tooltip says the
        // block must be broken to choose another.
        m_142416_(new FlatButton(x + third + 4, y, third, 18, "Select bed",
                        FlatButton.Style.NEUTRAL,
                        b -> act(WorkerActionPacket.Action.GET_BED_MARKER, 0))
                .enabled(w.getBedPos() == null)
                .tip(w.getBedPos() != null
                        ? "He has a bed. Break it to choose another."
                        : "Right-click his bed"));
        // --- The INVENTORY. A hoe and a bucket he carries around himself. ---
        boolean tools = w.hasHoe() && w.hasBucket();
        // The style switches to PRIMARY while the hoe or the bucket is missing.
        m_142416_(new FlatButton(x + 2 * (third + 4), y, third, 18, "Tools & Food",
                        tools ? FlatButton.Style.NEUTRAL : FlatButton.Style.PRIMARY,
                        b -> act(WorkerActionPacket.Action.OPEN_INVENTORY, 0))
                .tip("He needs a hoe and a bucket. Bone meal is optional - he also takes it from his chest."));

        // --- THE PLOT LIST. Where each seed goes, with an X to remove it. Scrolls with the wheel. ---
        List<FarmPlot> plots = w.getFarmPlots();
        // The list runs from 12 below the Plots header down to 6 above the bottom buttons, in rows
        // 14 high.
        list.layout(x, plotsTop() + 12, full, bottomButtons() - 6, PLOT_ROW);
        // The current plot count is passed before first() and end() are read, so the visible range
        // is computed against this list.
        list.clamp(plots.size());
        // One X per VISIBLE plot.
        for (int i = list.first(); i < list.end(plots.size()); i++) {
            // The index is copied into a final local so each lambda sends its own row. It is a
            // position in getFarmPlots, so it must match the list order on the receiving side.
            final int index = i;
            // Each X is 14 wide, its right edge 14 in from the panel's right edge, and it sits 1
            // below its row's top.
            m_142416_(new FlatButton(px + pw - 8 - 6 - 14, list.rowY(i) + 1, 14, 12,
                            "✕", FlatButton.Style.DANGER,
                            b -> act(WorkerActionPacket.Action.REMOVE_PLOT, index))
                    .tip("Stop planting here"));
        }

        // --- The bottom row. ---
        int by = bottomButtons();
        // Disabled when there are no plots, so it cannot be armed on an empty list.
        m_142416_(new FlatButton(x, by, third, 18,
                        confirmClear ? "Sure?" : "Clear seeds", FlatButton.Style.DANGER, b -> {
                    if (!confirmClear) {
                        confirmClear = true;
                        m_232761_();
                        return;
                    }
                    confirmClear = false;
                    act(WorkerActionPacket.Action.CLEAR_PLOTS, 0);
                }).enabled(!plots.isEmpty())
                .tip(confirmClear
                        ? "Click again to remove all plots"
                        : "Remove all plots (what is planted stays)"));
        // Back opens ManageScreen for the same entity id.
        m_142416_(new FlatButton(x + third + 4, by, third, 18, "Back",
                FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(new ManageScreen(entityId))));
        m_142416_(new FlatButton(x + 2 * (third + 4), by, third, 18, "Close",
                FlatButton.Style.NEUTRAL, b -> m_7379_()));
    }

    @Override
    public void m_86600_() {
        WorkerEntity w = getWorker();
        // Closes when the worker is gone, no longer owned, or no longer a farmer.
        if (w == null || !w.isOwned() || w.getRole() != WorkerRole.FARMER) {
            m_7379_();
            return;
        }
        // Any change in the hashed state rebuilds the widgets, for example after a plot is added
        // or the well is set.
        if (stateKey(w) != shownKey) m_232761_();
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        WorkerEntity w = getWorker();
        // When list.scroll reports that it used the wheel event, the widgets are rebuilt so the X
        // buttons follow the new visible rows; otherwise the event goes to the superclass.
        if (w != null && list.scroll(mouseX, mouseY, delta, w.getFarmPlots().size())) {
            m_232761_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left clicks go to the coordinate links first; a hit consumes the click before any widget
        // sees it.
        if (button == 0 && links.click(mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        links.clear();

        // Ui.panel returns the y where the status lines start.
        int y = Ui.panel(g, f_96547_, px, py, pw, ph, "Farmer");
        WorkerEntity w = getWorker();
        // Without a worker, only the panel, the widgets and the tooltips are drawn.
        if (w == null) {
            super.m_88315_(g, mouseX, mouseY, partialTick);
            links.tooltip(g, f_96547_, mouseX, mouseY);
            return;
        }

        int x = px + 8;

        // --- THE WHOLE SETUP, at a glance, with clickable coordinates. ---
        if (w.hasArea()) {
            net.minecraft.core.BlockPos min = w.getAreaMin();
            net.minecraft.core.BlockPos max = w.getAreaMax();
            // The size counts both corners: corners at x 3 and x 7 give 7 - 3 + 1 = 5.
            int dx = max.m_123341_() - min.m_123341_() + 1;
            int dz = max.m_123343_() - min.m_123343_() + 1;
            links.stat(g, f_96547_, "Land: " + dx + "x" + dz + "  at", min, "", x, y, mouseX, mouseY);
        } else {
            Ui.stat(g, f_96547_, "Land:", "not set - press Select land", x, y, Ui.RED);
        }
        y += 12;
        net.minecraft.core.BlockPos chest = w.getHomePos();
        if (chest != null) {
            links.stat(g, f_96547_, "Chest:", chest, "(harvest goes here, seeds come from here)", x, y, mouseX, mouseY);
        } else {
            Ui.stat(g, f_96547_, "Chest:", "not set - press Select chest", x, y, Ui.RED);
        }
        y += 12;
        net.minecraft.core.BlockPos well = w.getWellPos();
        if (well != null) {
            links.stat(g, f_96547_, "Well:", well, "(he fills his bucket here)", x, y, mouseX, mouseY);
        } else {
            Ui.stat(g, f_96547_, "Well:", "not set - press Select well", x, y, Ui.RED);
        }
        y += 12;
        if (w.hasHoe() && w.hasBucket()) {
            Ui.stat(g, f_96547_, "Tools:", "hoe and bucket - ready", x, y, Ui.GREEN);
        } else {
            // Names whichever tools are missing: both, only the hoe, or only the bucket.
            Ui.stat(g, f_96547_, "Tools:",
                    "missing " + (!w.hasHoe() && !w.hasBucket() ? "a hoe and a bucket"
                            : !w.hasHoe() ? "a hoe" : "a bucket") + " - he can't farm without it",
                    x, y, Ui.RED);
        }
        // One status line, saying why he stands still. A farmer not paid does no work.
        String status;
        int color;
        // Pay is checked first, then the bed. Only when both pass does the worker's own activity
        // text show, in green if it is exactly Farming and grey otherwise.
        if (!w.isPaidToday()) {
            status = "NOT PAID - not working";
            color = Ui.RED;
        } else if (w.getBedPos() == null) {
            status = "NO BED - not working";
            color = Ui.RED;
        } else {
            status = w.activityText();
            color = "Farming".equals(status) ? Ui.GREEN : Ui.GRAY;
        }

        int qy = plotsTop();
        var plots = w.getFarmPlots();
        Ui.section(g, f_96547_, "Plots" + (plots.isEmpty() ? "" : "  (" + plots.size() + ")"), x, qy);
        // The status is right-aligned on the Plots header line, ending 8 in from the panel's right
        // edge.
        g.m_280056_(f_96547_, status, px + pw - 8 - f_96547_.m_92895_(status), qy, color, false);
        // The empty-list hint depends on whether land is set, since the SEEDS button needs land.
        if (plots.isEmpty()) {
            g.m_280056_(f_96547_, w.hasArea()
                            ? "(none - press SEEDS and mark where to plant)"
                            : "(select his land first)",
                    x, qy + 14, Ui.DIM, false);
        }
        // --- THE PLOTS. Each one: its seed icon, its size, where it is. ---
        for (int i = list.first(); i < list.end(plots.size()); i++) {
            FarmPlot p = plots.get(i);
            int ry = list.rowY(i);
            Ui.card(g, x, ry, pw - 16, 13, false);
            // The seed icon is drawn 2 pixels above the row's top.
            g.m_280480_(p.seed().iconStack(), x + 2, ry - 2);

            // The seed's colour, as a swatch.
            g.m_280509_(x + 20, ry + 3, x + 26, ry + 9, p.seed().argb());

            String line = p.seed().getDisplayName()
                    + "   " + p.sizeX() + "x" + p.sizeZ()
                    + "   at " + p.min().m_123341_() + ", " + p.min().m_123342_() + ", " + p.min().m_123343_();
            // The text is cut to the card width less the 30-pixel icon and swatch column and 24
            // for the X button.
            g.m_280056_(f_96547_, Ui.fit(f_96547_, line, pw - 16 - 30 - 24), x + 30, ry + 3, Ui.WHITE, false);
        }
        list.drawBar(g, plots.size());

        // The widgets are drawn after the panel and rows so the buttons sit on top; link tooltips
        // come last so they sit above everything.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        links.tooltip(g, f_96547_, mouseX, mouseY);
    }
}
