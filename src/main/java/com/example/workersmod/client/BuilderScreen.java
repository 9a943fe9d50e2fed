/*
 * Client screen for a builder worker: it shows the marked area, chosen block, needed amount, chest
 * and build queue, and sends every button action to the server as a WorkerActionPacket. Init
 * builds the buttons from the worker's current state and stores a hash of that state. Each tick
 * the hash is computed again, and init runs again when it differs; the screen closes if the worker
 * is gone, unowned or no longer a builder. Render redraws the text every frame. The ScrollList
 * shared by init, render and scroll places queue row i at the same y for its buttons and for its
 * text.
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
import com.example.workersmod.network.WorkerActionPacket;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

/**
 * Screen for a Builder: the marked area, the chosen block, the needed amount,
 * the chest and the build queue, with the actions for each.
 */
public class BuilderScreen extends Screen {

    /**
     * Vertical step between button rows: an 18-pixel button plus a 4-pixel gap.
     */
    private static final int ROW = 22;

    /**
     * Only the id is kept, and the entity is looked up on each use, so a worker that leaves the
     * client level reads as null.
     */
    private final int entityId;
    /**
     * Hash of stateKey taken at the last init; tick compares against it to decide whether to
     * rebuild.
     */
    private int shownKey = 0;

    /** Clickable position rows (area, chest). */
    private final Links links = new Links();

    /**
     * Holds the queue's scroll offset and row geometry, so init's pay/remove buttons and render's
     * row text use the same positions.
     */
    private final ScrollList list = new ScrollList();

    /**
     * Panel rectangle, set in init and reused by render and queueTop.
     */
    private int px;
    private int py;
    private int pw;
    private int ph;

    public BuilderScreen(int entityId) {
        super(Component.m_237113_("Builder"));
        this.entityId = entityId;
    }

    /**
     * Returns null when there is no client level or when the id does not resolve to a
     * WorkerEntity.
     */
    private WorkerEntity getWorker() {
        if (Minecraft.m_91087_().f_91073_ == null) {
            return null;
        }
        Entity e = Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        return e instanceof WorkerEntity w ? w : null;
    }

    /** Everything that changes layout or buttons. */
    private int stateKey(WorkerEntity w) {
        // Leaves out values that no button depends on, such as placed counts and area coordinates,
        // because render redraws those every frame. The paid-op count is included because paying
        // an op removes its Pay button.
        return Objects.hash(w.getRole(), w.hasArea(), w.getBuildBlockId(), w.getChestPos() != null,
                w.getBedPos() != null, w.isPaidToday(), w.isBuilding(), w.getQueueOps().size(),
                w.getPreviewCount(), w.helpersList().size(), w.getLeaderId() != null,
                w.getQueueOps().stream().filter(BuildOp::isPaid).count());
    }

    /**
     * Sends the enum ordinal, so the server must read it with the same Action order. arg is the
     * queue index for REMOVE_OP and PAY_OP and 0 otherwise.
     */
    private void act(WorkerActionPacket.Action action, int arg) {
        ModNetwork.CHANNEL.sendToServer(new WorkerActionPacket(entityId, action.ordinal(), arg));
    }

    private static String fmt(BlockPos p) {
        return p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_();
    }

    /**
     * Splits a block count into 64-item stacks, for example 200 gives "200 (3 stacks + 8)".
     */
    private static String amount(int n) {
        return n + " (" + (n / 64) + " stacks + " + (n % 64) + ")";
    }

    /**
     * py + 80 is where init's first button row starts, 66 is three ROW steps, and 6 more pixels
     * leave a gap, so the queue header sits just below the third button row.
     */
    private int queueTop() {
        return py + 30 + 50 + 66 + 6;
    }

    @Override
    protected void m_7856_() {
        // Caps the panel at 360x290 and shrinks it on small windows, keeping at least 8 pixels of
        // margin on each side.
        pw = Math.min(360, this.f_96543_ - 16);
        ph = Math.min(290, this.f_96544_ - 16);
        px = (this.f_96543_ - pw) / 2;
        py = (this.f_96544_ - ph) / 2;

        WorkerEntity w = getWorker();
        if (w == null) {
            return;
        }
        // Recorded before the buttons are added, so the buttons match the state that tick later
        // compares against.
        shownKey = stateKey(w);

        int x = px + 8;
        // Width of two side-by-side buttons inside 8-pixel margins with a 4-pixel gap; a 360-wide
        // panel gives 170.
        int half = (pw - 16 - 4) / 2;

        List<BuildOp> ops = w.getQueueOps();
        // Air means that no block has been chosen yet.
        boolean blockChosen = w.getBuildBlock() != Blocks.f_50016_;

        // ---- job setup: area and block
        int y = py + 30 + 50;
        if (!w.hasArea()) {
            m_142416_(new FlatButton(x, y, half, 18, "Mark area", FlatButton.Style.NEUTRAL,
                    b -> act(WorkerActionPacket.Action.GET_AREA_MARKER, 0))
                    .tip("Get a Marker and click two corners"));
        } else {
            m_142416_(new FlatButton(x, y, half, 18, "Clear area", FlatButton.Style.DANGER,
                    b -> act(WorkerActionPacket.Action.CLEAR_AREA, 0))
                    .tip("Remove the marked area, then Mark area again"));
        }
        m_142416_(new FlatButton(x + half + 4, y, half, 18, "Use held block", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.SET_BUILD_BLOCK, 0)).tip("Hold a block in your hand first"));

        // ---- queue management
        y += ROW;
        // Enabled only once both an area and a block are set, because an op needs both.
        m_142416_(new FlatButton(x, y, pw - 16, 18, "Add to queue", FlatButton.Style.PRIMARY,
                b -> act(WorkerActionPacket.Action.ADD_TO_QUEUE, 0))
                .enabled(w.hasArea() && blockChosen));

        // ---- helpers: pull another builder on the same job
        y += ROW;
        // Disabled while this builder has a leader, that is, while it is itself helping another
        // builder.
        m_142416_(new FlatButton(x, y, half, 18, "Add helper", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.GET_HELPER_ROD, 0)).enabled(w.getLeaderId() == null)
                .tip("Another builder of yours helps with this queue"));
        m_142416_(new FlatButton(x + half + 4, y, half, 18, "Release helpers", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.RELEASE_HELPERS, 0)).enabled(!w.helpersList().isEmpty()));

        // ---- queue rows with pay and remove buttons
        list.layout(x, queueTop() + 12, pw - 16, py + ph - 8 - 44 + 4 - 6, 14);
        // Clamped first so that a queue which has shrunk cannot leave the scroll offset past its
        // end.
        list.clamp(ops.size());
        for (int i = list.first(); i < list.end(ops.size()); i++) {
            // Copied into a final local for the lambdas; the server treats it as the op's position
            // in the queue.
            final int index = i;
            BuildOp op = ops.get(i);
            int ry = list.rowY(i);
            m_142416_(new FlatButton(px + pw - 8 - 6 - 14, ry + 1, 14, 12, "\u2715", FlatButton.Style.DANGER,
                    b -> act(WorkerActionPacket.Action.REMOVE_OP, index)));
            if (!op.isPaid()) {
                // Placed left of the 14-wide remove button with a 4-pixel gap.
                m_142416_(new FlatButton(px + pw - 8 - 6 - 14 - 4 - 56, ry + 1, 56, 12, "Pay " + op.price,
                        FlatButton.Style.PRIMARY, b -> act(WorkerActionPacket.Action.PAY_OP, index))
                        .tip("Pay " + op.price + " emeralds - he starts the job by himself"));
            }
        }

        // ---- bottom: start / clear, back / close
        int by = py + ph - 8 - 44 + 4;
        // Stop is always allowed. Start needs a non-empty queue and a chest to draw materials
        // from.
        m_142416_(new FlatButton(x, by, half, 18, w.isBuilding() ? "Stop building" : "Start building",
                w.isBuilding() ? FlatButton.Style.DANGER : FlatButton.Style.GOOD,
                b -> act(WorkerActionPacket.Action.TOGGLE_ACTIVE, 0))
                .enabled(w.isBuilding() || (!ops.isEmpty() && w.getChestPos() != null)));
        m_142416_(new FlatButton(x + half + 4, by, half, 18, "Clear queue", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.CLEAR_QUEUE, 0)).enabled(!ops.isEmpty()));

        by += ROW;
        m_142416_(new FlatButton(x, by, half, 18, "Back", FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(new ManageScreen(entityId))));
        m_142416_(new FlatButton(x + half + 4, by, half, 18, "Close", FlatButton.Style.NEUTRAL,
                b -> m_7379_()));
    }

    @Override
    public void m_86600_() {
        WorkerEntity w = getWorker();
        // Closes instead of showing stale or wrong data.
        if (w == null || !w.isOwned() || w.getRole() != WorkerRole.BUILDER) {
            m_7379_();
            return;
        }
        if (stateKey(w) != shownKey) {
            // Rebuilds the widgets, which runs init again with the new state.
            m_232761_();
        }
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        WorkerEntity w = getWorker();
        // scroll reports true only when the offset moved; the rebuild keeps each row's buttons on
        // the rows now visible.
        if (w != null && list.scroll(mouseX, mouseY, delta, w.getQueueOps().size())) {
            m_232761_();
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Position rows handle their own left clicks.
        if (button == 0 && links.click(mouseX, mouseY)) {
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Click areas are registered again as each position row is drawn, so a click is checked
        // against the rows from the last frame.
        links.clear();
        int y = Ui.panel(g, this.f_96547_, px, py, pw, ph, "Builder");

        WorkerEntity w = getWorker();
        if (w != null) {
            int x = px + 8;

            // ---- job setup: area size, block, needed, chest
            if (w.hasArea()) {
                BlockPos min = w.getAreaMin();
                BlockPos max = w.getAreaMax();
                // The bounds are inclusive, so min 0 and max 4 give a size of 5.
                int dx = max.m_123341_() - min.m_123341_() + 1;
                int dy = max.m_123342_() - min.m_123342_() + 1;
                int dz = max.m_123343_() - min.m_123343_() + 1;
                links.stat(g, f_96547_, "Area: " + dx + "x" + dy + "x" + dz + "  at", min, "", x, y, mouseX, mouseY);
            } else {
                Ui.stat(g, f_96547_, "Area:", "not set - Mark area and click 2 corners", x, y, Ui.DIM);
            }
            y += 12;
            if (w.getBuildBlock() != Blocks.f_50016_) {
                g.m_280480_(new ItemStack(w.getBuildBlock()), px + pw - 8 - 16, y - 4);
                Ui.stat(g, f_96547_, "Block:", w.getBuildBlock().m_49954_().getString(), x, y, Ui.GREEN);
            } else {
                Ui.stat(g, f_96547_, "Block:", "none - hold one and press Use held block", x, y, Ui.DIM);
            }
            y += 12;
            int need = w.getPreviewCount();
            // Shows "-" unless both a positive count and a chosen block are present.
            Ui.stat(g, f_96547_, "Needed:", need > 0 && w.getBuildBlock() != Blocks.f_50016_ ? amount(need) : "-", x, y, Ui.GOLD);
            y += 12;
            BlockPos chest = w.getChestPos();
            if (chest != null) {
                links.stat(g, f_96547_, "Chest:", chest, "(materials come from here)", x, y, mouseX, mouseY);
            } else {
                Ui.stat(g, f_96547_, "Chest:", "not set - Select chest in his menu", x, y, Ui.RED);
            }

            // ---- the queue and the work status
            int qy = queueTop();
            String status;
            int statusColor;
            // Precedence: missing pay is reported before a missing bed, and only then is building
            // or idle shown.
            if (!w.isPaidToday()) {
                status = "NOT PAID - not working";
                statusColor = Ui.RED;
            } else if (w.getBedPos() == null) {
                status = "NO BED - not working";
                statusColor = Ui.RED;
            } else {
                status = w.isBuilding() ? "BUILDING" : "Idle";
                statusColor = w.isBuilding() ? Ui.GREEN : Ui.GRAY;
            }
            Ui.section(g, f_96547_, "Queue", x, qy);
            g.m_280056_(f_96547_, status, px + pw - 8 - f_96547_.m_92895_(status), qy, statusColor, false);

            List<BuildOp> ops = w.getQueueOps();
            int ly = qy + 12;
            if (ops.isEmpty()) {
                g.m_280056_(f_96547_, "(empty)", x, ly + 2, Ui.DIM, false);
            }
            for (int i = list.first(); i < list.end(ops.size()); i++) {
                int ry = list.rowY(i);
                BuildOp op = ops.get(i);
                Ui.card(g, x, ry, pw - 16, 13, false);
                String line = (i + 1) + ".  " + op.blockName().getString() + "   " + op.placed + " / " + op.total;
                g.m_280056_(f_96547_, Ui.fit(f_96547_, line, pw - 120), x + 4, ry + 3,
                        i == 0 ? Ui.GOLD : Ui.WHITE, false);
                if (op.isPaid()) {
                    // Drawn in the slot where an unpaid row's Pay button sits.
                    g.m_280056_(f_96547_, "Paid \u2714", px + pw - 8 - 6 - 14 - 4 - 40, ry + 3, Ui.GREEN, false);
                }
            }
            list.drawBar(g, ops.size());
        }

        // The buttons are drawn after the panel so they appear on top, and tooltips are drawn last
        // so they cover everything.
        super.m_88315_(g, mouseX, mouseY, partialTick);
        links.tooltip(g, this.f_96547_, mouseX, mouseY);
    }

    @Override
    public boolean m_7043_() {
        // Keeps the game running while the screen is open.
        return false;
    }
}
