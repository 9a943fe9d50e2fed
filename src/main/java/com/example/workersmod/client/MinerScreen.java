/*
 * Builds and draws the miner's control panel for one worker entity, which is looked up by id in
 * the client level every time it is needed. Every button only sends a packet, opens another screen
 * or closes this one, so the panel changes only when the synced entity does. Each tick hashes the
 * fields the buttons depend on and rebuilds all widgets when that hash differs from the one taken
 * at the last build. Scrolling the queue also rebuilds the widgets. init() and render() share the
 * same layout arithmetic, notably queueTop() and the scroll list, so drawn rows and their buttons
 * line up.
 */
package com.example.workersmod.client;

import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Links;
import com.example.workersmod.client.ui.ScrollList;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.BuildOp;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.OreSearchPacket;
import com.example.workersmod.network.WorkerActionPacket;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

/**
 * Miner workspace: the work area, helpers, the mine site and ore search, and
 * the queue of mining orders, each paid separately.
 */
public class MinerScreen extends Screen {

    /**
     * Vertical step between button rows: an 18-pixel button plus a 4-pixel gap.
     */
    private static final int ROW = 22;

    /**
     * Id of the worker in the client level; getWorker() resolves it afresh on every call instead
     * of holding the entity.
     */
    private final int entityId;
    /**
     * Clickable locations registered during render(); they are cleared at the start of each frame
     * and checked on the next left click.
     */
    private final Links links = new Links();
    private final ScrollList list = new ScrollList();
    /**
     * Hash from stateKey() at the last widget build; the tick compares the current hash against
     * it.
     */
    private int shownKey = 0;
    /**
     * Panel bounds, set in init() and reused by render(); width is capped at 360 and height at
     * 302, each at least 16 pixels short of the window.
     */
    private int px, py, pw, ph;

    public MinerScreen(int entityId) {
        super(Component.m_237113_("Miner"));
        this.entityId = entityId;
    }

    /**
     * Returns null when there is no client level or the id no longer names a WorkerEntity, so
     * every caller must handle null.
     */
    private WorkerEntity getWorker() {
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        Entity e = Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        return e instanceof WorkerEntity w ? w : null;
    }

    /**
     * Includes the count of paid orders, so paying one order changes the hash and swaps its Pay
     * button for the Paid tick even though the queue size stays the same.
     */
    private int stateKey(WorkerEntity w) {
        // Everything the widgets depend on: a change rebuilds them.
        return Objects.hash(w.getRole(), w.hasArea(), w.getChestPos() != null, w.getBedPos() != null, w.isMining(),
                w.getQueueOps().size(), w.getPreviewCount(), w.isPaidToday(),
                w.helpersList().size(), w.getLeaderId() != null,
                w.getQueueOps().stream().filter(BuildOp::isPaid).count(),
                w.getOreSearch(), w.isAwaitingOreAnswer(), w.getMineSite());
    }

    /**
     * The action travels as its ordinal, so the order of the WorkerActionPacket.Action constants
     * decides the number sent; index is the queue row for REMOVE_OP and PAY_OP, the answer for
     * ORE_ANSWER, and 0 otherwise.
     */
    private void act(WorkerActionPacket.Action action, int index) {
        ModNetwork.CHANNEL.sendToServer(new WorkerActionPacket(entityId, action.ordinal(), index));
    }

    private static String fmt(BlockPos p) {
        return p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_();
    }

    /** Y of the "Queue" header - shared by init() and render(). */
    private int queueTop() {
        // Sums to py + 140: the three button rows start at py + 68 and step by 22, so the mine row
        // ends at py + 130 and the header sits 10 pixels below it.
        return py + 30 + 38 + 66 + 6;
    }

    @Override
    protected void m_7856_() {
        // Worked example: a 300-pixel-wide window gives pw = 284 and px = 8.
        pw = Math.min(360, f_96543_ - 16);
        ph = Math.min(302, f_96544_ - 16);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;
        WorkerEntity w = getWorker();
        // With no worker, no widgets are added and the next tick closes the screen.
        if (w == null) return;
        shownKey = stateKey(w);

        int x = px + 8;
        // Two equal columns with a 4-pixel gap inside 8-pixel margins: pw 360 gives half = 170 and
        // puts the right column at x + 174.
        int half = (pw - 16 - 4) / 2;
        List<BuildOp> ops = w.getQueueOps();

        // Area row: mark or clear the work area and queue it; then the helper
        // row that lends him your other miners.
        int y = py + 30 + 38;
        // Only one of Mark area and Clear area is present, chosen by hasArea(); setting or
        // clearing the area changes the hash and swaps them.
        if (!w.hasArea()) {
            m_142416_(new FlatButton(x, y, half, 18, "Mark area", FlatButton.Style.NEUTRAL,
                    b -> act(WorkerActionPacket.Action.GET_AREA_MARKER, 0))
                    .tip("Get a Marker and click two corners"));
        } else {
            m_142416_(new FlatButton(x, y, half, 18, "Clear area", FlatButton.Style.DANGER,
                    b -> act(WorkerActionPacket.Action.CLEAR_AREA, 0))
                    .tip("Remove the marked area, then Mark area again"));
        }
        m_142416_(new FlatButton(x + half + 4, y, half, 18, "Add to queue", FlatButton.Style.PRIMARY,
                b -> act(WorkerActionPacket.Action.ADD_TO_QUEUE, 0))
                .enabled(w.hasArea()));
        y += ROW;
        // Disabled while this worker has a leader set.
        m_142416_(new FlatButton(x, y, half, 18, "Add helper", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.GET_HELPER_ROD, 0))
                .enabled(w.getLeaderId() == null)
                .tip("Another miner of yours helps with this queue"));
        m_142416_(new FlatButton(x + half + 4, y, half, 18, "Release helpers", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.RELEASE_HELPERS, 0))
                .enabled(!w.helpersList().isEmpty()));

        // The mine - where to dig down from - and the ore search.
        y += ROW;
        // Three states share this row: no search running, a search waiting for the player's
        // answer, and a search in progress, each with its own pair of buttons.
        if (w.getOreSearch() == null) {
            // Nothing running: select where he may dig, or start on a known mine.
            if (w.getMineSite() == null) {
                m_142416_(new FlatButton(x, y, half, 18, "Select mine", FlatButton.Style.NEUTRAL,
                        b -> act(WorkerActionPacket.Action.GET_MINE_MARKER, 0))
                        .tip("Mark where he may dig: he digs down from there and only works below it. For emerald: above Y 80."));
            } else {
                m_142416_(new FlatButton(x, y, half, 18, "Clear mine", FlatButton.Style.DANGER,
                        b -> act(WorkerActionPacket.Action.CLEAR_MINE, 0))
                        .tip("Remove his mine, then Select mine again to choose a new place"));
            }
            // Opens the picker with this screen as parent, so the picker's Back returns to this
            // same instance.
            m_142416_(new FlatButton(x + half + 4, y, half, 18, "MINE  -  find ore", FlatButton.Style.GOOD,
                    b -> Minecraft.m_91087_().m_91152_(new OrePickScreen(entityId, this)))
                    .enabled(w.getMineSite() != null)
                    .tip(w.getMineSite() != null ? "Choose what to look for: iron, diamond, gold..."
                            : "Select a mine first"));
        } else if (w.isAwaitingOreAnswer()) {
            // The index carries the answer: 1 keeps searching and 0 sends him back to the chest.
            m_142416_(new FlatButton(x, y, half, 18, "Keep searching", FlatButton.Style.GOOD,
                    b -> act(WorkerActionPacket.Action.ORE_ANSWER, 1)));
            m_142416_(new FlatButton(x + half + 4, y, half, 18, "Back to chest", FlatButton.Style.NEUTRAL,
                    b -> act(WorkerActionPacket.Action.ORE_ANSWER, 0))
                    .tip("He stops searching and unloads at his chest"));
        } else {
            m_142416_(new FlatButton(x, y, half, 18, "Change ore", FlatButton.Style.NEUTRAL,
                    b -> Minecraft.m_91087_().m_91152_(new OrePickScreen(entityId, this))));
            // Sends -1 in the slot where starting a search sends an ore ordinal; no ordinal is
            // negative.
            m_142416_(new FlatButton(x + half + 4, y, half, 18, "Stop searching", FlatButton.Style.DANGER,
                    b -> ModNetwork.CHANNEL.sendToServer(new OreSearchPacket(entityId, -1))));
        }

        // The job queue: scrolls when more than fits. Each row carries a
        // removal button.
        int qy = queueTop() + 12;
        // Equals the y of the bottom button rows, py + ph - 48.
        int qBottom = py + ph - 8 - 44 + 4; // above the bottom button rows
        list.layout(x, qy, pw - 16, qBottom - 6, 14);
        // Keeps the scroll offset within the current queue length, which may have shrunk since the
        // last build.
        list.clamp(ops.size());
        // Only the visible window of rows gets buttons; index is captured per row so each button
        // acts on its own queue position.
        for (int i = list.first(); i < list.end(ops.size()); i++) {
            final int index = i;
            BuildOp op = ops.get(i);
            int ry = list.rowY(i);
            // Removal button is 14 pixels wide, and its right edge is 14 pixels inside the panel's
            // right edge.
            m_142416_(new FlatButton(px + pw - 8 - 6 - 14, ry + 1, 14, 12, "\u2715",
                    FlatButton.Style.DANGER, b -> act(WorkerActionPacket.Action.REMOVE_OP, index)));
            // Unpaid orders get their own pay button.
            if (!op.isPaid()) {
                // Sits 4 pixels left of the removal button at px + pw - 88; render() draws Paid in
                // this space for paid orders.
                m_142416_(new FlatButton(px + pw - 8 - 6 - 14 - 4 - 56, ry + 1, 56, 12,
                        "Pay " + op.price, FlatButton.Style.PRIMARY,
                        b -> act(WorkerActionPacket.Action.PAY_OP, index))
                        .tip("Pay " + op.price + " emeralds - he starts the job by himself"));
            }
        }

        // Bottom rows.
        int by = py + ph - 8 - 44 + 4;
        // Enabled while mining so he can always be stopped, or when at least one order is queued.
        m_142416_(new FlatButton(x, by, half, 18, w.isMining() ? "Stop mining" : "Start mining",
                w.isMining() ? FlatButton.Style.DANGER : FlatButton.Style.GOOD,
                b -> act(WorkerActionPacket.Action.TOGGLE_ACTIVE, 0))
                .enabled(w.isMining() || !ops.isEmpty()));
        m_142416_(new FlatButton(x + half + 4, by, half, 18, "Clear queue", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.CLEAR_QUEUE, 0))
                .enabled(!ops.isEmpty()));
        by += ROW;
        // Opens a new ManageScreen instead of a stored parent.
        m_142416_(new FlatButton(x, by, half, 18, "Back", FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(new ManageScreen(entityId))));
        m_142416_(new FlatButton(x + half + 4, by, half, 18, "Close", FlatButton.Style.NEUTRAL,
                b -> m_7379_()));
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() { // tick
        WorkerEntity w = getWorker();
        // Closes when the worker is gone, no longer owned, or has left the miner role.
        if (w == null || !w.isOwned() || w.getRole() != WorkerRole.MINER) { m_7379_(); return; }
        if (stateKey(w) != shownKey) m_232761_(); // rebuild widgets on change
    }

    @Override
    public boolean m_6050_(double mx, double my, double delta) {
        WorkerEntity w = getWorker();
        // When the scroll list takes the wheel event, widgets are rebuilt so the row buttons
        // follow the new offset.
        if (w != null && list.scroll(mx, my, delta, w.getQueueOps().size())) {
            m_232761_();
            return true;
        }
        return super.m_6050_(mx, my, delta);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Left clicks go first to the locations drawn in the previous frame, and only misses reach
        // the buttons.
        if (button == 0 && links.click(mx, my)) return true;
        return super.m_6375_(mx, my, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        // Links are registered again each frame, so their hover and click areas match what is
        // drawn.
        links.clear();
        // Stat lines start at the y that Ui.panel returns below its header.
        int y = Ui.panel(g, f_96547_, px, py, pw, ph, "Miner");
        WorkerEntity w = getWorker();

        if (w != null) {
            int x = px + 8;

            if (w.hasArea()) {
                BlockPos lo = w.getAreaMin(), hi = w.getAreaMax();
                // Sizes count both corners: x from 10 to 14 gives 5.
                int dx = hi.m_123341_() - lo.m_123341_() + 1;
                int dy = hi.m_123342_() - lo.m_123342_() + 1;
                int dz = hi.m_123343_() - lo.m_123343_() + 1;
                // The area corner is a clickable location.
                links.stat(g, f_96547_, "Area: " + dx + "x" + dy + "x" + dz + "  at", lo,
                        "-  " + w.getPreviewCount() + " blocks to mine", x, y, mx, my);
            } else {
                Ui.stat(g, f_96547_, "Area:", "not set - Mark area and click 2 corners", x, y, Ui.DIM);
            }
            y += 12;
            BlockPos chest = w.getChestPos();
            if (chest != null) {
                links.stat(g, f_96547_, "Chest:", chest, "(he unloads here)", x, y, mx, my);
            } else {
                Ui.stat(g, f_96547_, "Chest:", "not set - Select chest in his menu", x, y, Ui.RED);
            }
            y += 12;
            BlockPos mine = w.getMineSite();
            if (mine != null) {
                links.stat(g, f_96547_, "Mine:", mine, "(he digs down from here)", x, y, mx, my);
            } else {
                Ui.stat(g, f_96547_, "Mine:", "not set - press Select mine (above Y 80 for emerald)",
                        x, y, Ui.DIM);
            }

            int qy = queueTop();
            String status;
            int statusCol;
            // The first match wins: unpaid, then missing bed, then the ore search, then mining or
            // idle.
            if (!w.isPaidToday()) {
                status = "NOT PAID - not working";
                statusCol = Ui.RED;
            } else if (w.getBedPos() == null) {
                status = "NO BED - not working";
                statusCol = Ui.RED;
            } else if (w.getOreSearch() != null) {
                status = w.isAwaitingOreAnswer()
                        ? "FOUND - check the chat"
                        : "SEARCHING: " + w.getOreSearch().getDisplayName();
                statusCol = w.isAwaitingOreAnswer() ? Ui.GOLD : Ui.AQUA;
            } else {
                status = w.isMining() ? "MINING" : "Idle";
                statusCol = w.isMining() ? Ui.GREEN : Ui.GRAY;
            }
            Ui.section(g, f_96547_, "Queue", x, qy);
            // Right-aligned: x is the panel's right margin minus the text width.
            g.m_280056_(f_96547_, status, px + pw - 8 - f_96547_.m_92895_(status), qy, statusCol, false);

            List<BuildOp> ops = w.getQueueOps();
            int ly = qy + 12;
            if (ops.isEmpty()) {
                g.m_280056_(f_96547_, "(empty)", x, ly + 2, Ui.DIM, false);
            }

            // Uses the same window of rows as init(), so the text lines up with the row buttons.
            for (int i = list.first(); i < list.end(ops.size()); i++) {
                int ry = list.rowY(i);
                BuildOp op = ops.get(i);
                int dx = op.max.m_123341_() - op.min.m_123341_() + 1;
                int dy = op.max.m_123342_() - op.min.m_123342_() + 1;
                int dz = op.max.m_123343_() - op.min.m_123343_() + 1;
                Ui.card(g, x, ry, pw - 16, 13, false);
                // The head of the queue is drawn in gold, and the text is cut to pw - 120 pixels
                // so it clears the buttons on the right.
                String line = (i + 1) + ".  Mine " + dx + "x" + dy + "x" + dz
                        + "   " + op.placed + " / " + op.total;
                g.m_280056_(f_96547_, Ui.fit(f_96547_, line, pw - 120), x + 4, ry + 3,
                        i == 0 ? Ui.GOLD : Ui.WHITE, false);
                if (op.isPaid()) { // green tick leaves the 14px removal button free
                    g.m_280056_(f_96547_, "Paid \u2714",
                            px + pw - 8 - 6 - 14 - 4 - 40, ry + 3, Ui.GREEN, false);
                }
            }
            // Scroll bar is sized from the full queue length, not just the visible rows.
            list.drawBar(g, ops.size());
        }

        // Widgets draw after the panel text, and tooltips draw after the widgets so they stay on
        // top.
        super.m_88315_(g, mx, my, pt);
        links.tooltip(g, f_96547_, mx, my);
    }
}
