/*
 * Builds a command panel that sends movement and guard orders to the server for a chosen audience:
 * the worker being looked at, a whole audience category, or one warrior group. The audience state
 * is kept in one int field, where an ordinal means a category and the negative constants SINGLE
 * and GROUP mean a single worker or a group. Each chip or picker click changes that state and
 * re-runs the layout, so the button styles and enabled flags always match the current audience.
 * The layout method records the y of each section so the render method can draw labels beside the
 * buttons. A boolean switches the same screen between the main panel and a group picker overlay.
 */
package com.example.workersmod.client;

import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.network.GroupsPacket;
import com.example.workersmod.network.GuardCommandPacket;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.NavCommandPacket;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Pawn command panel — opened with the command key while looking at one of your workers. Chips pick
 * who is addressed (that worker, an audience, or a group).
 */
public class CommandScreen extends Screen {

    private static final int ROW = 22;
    private static final int SECTION_GAP = 12;
    /**
     * Both sentinels are negative so they can never collide with an enum ordinal, which starts at
     * zero.
     */
    private static final int SINGLE = -1, GROUP = -2;

    /**
     * Entity id of the looked-at mob, or a negative value when there is none; a negative id
     * disables "Attack target".
     */
    private final int targetId;
    private final String targetName;
    /**
     * A negative value means no worker was looked at; then the worker chip is left out and the
     * default audience is ALL.
     */
    private final int workerId;
    private final String workerName;

    // audience: NavCommandPacket.Audience ordinal or SINGLE / GROUP
    private int audience;
    /**
     * Only meaningful while audience is GROUP; reset to -1 when that group vanishes.
     */
    private int groupId = -1;
    private boolean groupPicker;

    /**
     * Panel rectangle, recomputed on every layout so it follows the window size.
     */
    private int px, py, pw, ph;
    /**
     * Top of each section, stored at layout time and read when drawing so the labels line up with
     * their button rows.
     */
    private int ySendTo, yStance, yMove, yWork, yHorses, yTarget;

    /** Picker geometry captured at layout time for drawing the overlay. */
    private int[] picker;

    public CommandScreen(int targetId, String targetName, int workerId, String workerName) {
        super(Component.m_237113_("Commands"));
        this.targetId = targetId;
        this.targetName = targetName;
        this.workerId = workerId;
        this.workerName = workerName;
        // looking at one of yours → default to just that one; out in the world → ALL
        this.audience = workerId >= 0 ? SINGLE : NavCommandPacket.Audience.ALL.ordinal();
        // make sure the group list is fresh for the picker
        GroupsScreen.request();
    }

    /** Refreshes the panel when a new group list arrives. */
    public void groupsUpdated() {
        // A group deleted elsewhere would leave a dangling id, so the audience falls back to ALL
        // before the panel is rebuilt.
        if (audience == GROUP && ClientState.groups.stream().noneMatch(g -> g.id() == groupId)) {
            audience = NavCommandPacket.Audience.ALL.ordinal();   // the group is gone
            groupId = -1;
        }
        m_232761_();
    }

    private boolean warriorsIncluded() {
        // SINGLE and GROUP also count as including warriors; only the WORKERS audience greys out
        // the warrior-only rows.
        return audience != NavCommandPacket.Audience.WORKERS.ordinal();
    }

    /** The single pawn id to address: one worker if chosen, else -1. */
    private int sendWorker() {
        return audience == SINGLE ? workerId : -1;
    }

    /** The committed group id to address, or -1. */
    private int sendGroup() {
        return audience == GROUP ? groupId : -1;
    }

    private void nav(NavCommandPacket.Type type) {
        // The packet's audience field must be a valid ordinal, so the negative sentinels are sent
        // as 0 and the worker or group id carries the real choice. For example, GROUP with group 7
        // sends audience 0, worker -1 and group 7.
        ModNetwork.CHANNEL.sendToServer(new NavCommandPacket(type.ordinal(), sendWorker(),
                audience >= 0 ? audience : 0, sendGroup()));
        m_7379_();
    }

    private void guard(GuardCommandPacket.Type type) {
        // Guard packets have no audience field; they carry only the worker or group id, each -1
        // when unused.
        ModNetwork.CHANNEL.sendToServer(new GuardCommandPacket(type.ordinal(), targetId, sendWorker(), sendGroup()));
        m_7379_();
    }

    private int labelW() {
        return 66;
    }

    private String groupName() {
        return ClientState.groups.stream().filter(g -> g.id() == groupId)
                .map(GroupsPacket.Entry::name).findFirst().orElse("GROUP");
    }

    @Override
    protected void m_7856_() {
        // The panel is capped at 400 by 276 and shrinks to leave an 8-pixel margin on small
        // windows, then is centred.
        pw = Math.min(400, f_96543_ - 16);
        ph = Math.min(276, f_96544_ - 16);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;

        // In picker mode none of the main panel's buttons are added, so only the picker's buttons
        // can be clicked.
        if (groupPicker) {
            initGroupPicker();
            return;
        }

        // shortcuts to the other panels
        int bw = 54;
        // The four shortcut buttons are placed right to left from the panel's right edge, each 58
        // pixels (width plus gap) further left.
        int right = px + pw - 8;
        m_142416_(new FlatButton(right - bw, py + 4, bw, 16, "Groups", FlatButton.Style.NEUTRAL,
                b -> GroupsScreen.open(this)).tip("Warrior groups you can command separately"));
        m_142416_(new FlatButton(right - 2 * bw - 4, py + 4, bw, 16, "Patrols", FlatButton.Style.NEUTRAL,
                b -> PatrolScreen.open(this)).tip("Routes, start and stop patrols"));
        m_142416_(new FlatButton(right - 3 * bw - 8, py + 4, bw, 16, "Workers", FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(new RosterScreen(false, this))));
        m_142416_(new FlatButton(right - 4 * bw - 12, py + 4, bw, 16, "Warriors", FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(new RosterScreen(true, this))));

        // Buttons start after the label column. With pw at 400, x is px+74 and w is 318.
        int x = px + 8 + labelW();
        int w = px + pw - 8 - x;
        int y = py + 34;

        // ── send to: pick who this command addresses ──
        ySendTo = y;
        // one chip per audience and the group chip, plus the looked-at worker if any
        int chips = workerId >= 0 ? 5 : 4;
        // Chips share the width with 4-pixel gaps. With w at 318 and five chips, each is
        // (318-16)/5 = 60 pixels.
        int cw = (w - (chips - 1) * 4) / chips;
        int cx = x;
        if (workerId >= 0) {
            m_142416_(new FlatButton(cx, y, cw, 16, workerName, audience == SINGLE
                    ? FlatButton.Style.SELECTED : FlatButton.Style.TAB, b -> setAudience(SINGLE))
                    .tip("Only the one you're looking at"));
            cx += cw + 4;
        }
        for (NavCommandPacket.Audience a : NavCommandPacket.Audience.values()) {
            m_142416_(new FlatButton(cx, y, cw, 16, a.label().toUpperCase(),
                    audience == a.ordinal() ? FlatButton.Style.SELECTED : FlatButton.Style.TAB,
                    b -> setAudience(a.ordinal())));
            cx += cw + 4;
        }
        // the group chip opens the picker and shows which group this commands
        m_142416_(new FlatButton(cx, y, cw, 16, (audience == GROUP ? groupName() : "GROUP") + " ▾",
                audience == GROUP ? FlatButton.Style.SELECTED : FlatButton.Style.TAB, b -> {
                    groupPicker = true;
                    m_232761_();
                }).tip("Choose a group of warriors"));
        y += 28;

        boolean warriors = warriorsIncluded();

        // ── stance (warriors only) ──
        yStance = y;
        // Each row call adds its buttons and returns y advanced by ROW, so the sections stack
        // without hand-tracked offsets.
        y = row(x, y, w, warriors, new String[]{"Attack", "Defense", "Passive"},
                new Runnable[]{
                        () -> guard(GuardCommandPacket.Type.STANCE_ATTACK),
                        () -> guard(GuardCommandPacket.Type.STANCE_DEFEND),
                        () -> guard(GuardCommandPacket.Type.STANCE_PASSIVE)});
        y += 8;

        // ── where to go ──
        yMove = y;
        y = row(x, y, w, true, new String[]{"Follow", "Come to me", "Stand at..."},
                new Runnable[]{
                        () -> nav(NavCommandPacket.Type.FOLLOW),
                        () -> nav(NavCommandPacket.Type.COME),
                        () -> nav(NavCommandPacket.Type.STAND)});
        y = row(x, y, w, true, new String[]{"Stop", "Free", "Go to chest"},
                new Runnable[]{
                        () -> nav(NavCommandPacket.Type.STOP),
                        () -> nav(NavCommandPacket.Type.FREE),
                        () -> nav(NavCommandPacket.Type.GO_CHEST)});
        y += 8;

        // ── one wide "back to work" button ──
        yWork = y;
        m_142416_(new FlatButton(x, y, w, 18, "Get back to work", FlatButton.Style.GOOD,
                b -> nav(NavCommandPacket.Type.BACK_TO_WORK))
                .tip("Everyone returns to his job (warriors to guarding/patrol)"));
        y += 30;

        // ── horses + target (warriors only) ──
        yHorses = y;
        y = row(x, y, w, warriors, new String[]{"Mount", "Demount", "Park horse"},
                new Runnable[]{
                        () -> guard(GuardCommandPacket.Type.MOUNT),
                        () -> guard(GuardCommandPacket.Type.UNMOUNT),
                        () -> guard(GuardCommandPacket.Type.PARK_HORSE)});
        y += 8;
        yTarget = y;
        // Two half-width buttons with a 4-pixel gap; with w at 318, each is 157 pixels.
        int half = (w - 4) / 2;
        m_142416_(new FlatButton(x, y, half, 18, "Attack target", FlatButton.Style.DANGER,
                b -> guard(GuardCommandPacket.Type.ATTACK_TARGET)).enabled(targetId >= 0 && warriors));
        m_142416_(new FlatButton(x + half + 4, y, half, 18, "Clear target", FlatButton.Style.NEUTRAL,
                b -> guard(GuardCommandPacket.Type.CLEAR_TARGET)).enabled(warriors));
    }

    /** A small centred group chooser drawn over the panel. */
    private void initGroupPicker() {
        List<GroupsPacket.Entry> groups = ClientState.groups;
        int bw = 220, bh = 18;
        // The list is capped at 8 rows and kept at least 1, so an empty group list still leaves
        // room for the "No groups yet" text.
        int rows = Math.max(1, Math.min(8, groups.size()));
        // Height is title space, rows, then the bottom button row and padding. With 3 groups, h =
        // 30 + 3*22 + 18 + 12 = 126.
        int w = bw + 16, h = 30 + rows * (bh + 4) + bh + 12;
        int x = (f_96543_ - w) / 2, y = (f_96544_ - h) / 2;
        // Saved so the render method can draw the overlay frame at the same spot as these buttons.
        picker = new int[]{x, y, w, h};
        // Only the first eight groups get a button; any further groups are not reachable from this
        // picker.
        for (int i = 0; i < Math.min(8, groups.size()); i++) {
            GroupsPacket.Entry g = groups.get(i);
            m_142416_(new FlatButton(x + 8, y + 30 + i * (bh + 4), bw, bh,
                    g.name() + "  (" + g.total() + ")",
                    (groupId == g.id() && audience == GROUP) ? FlatButton.Style.SELECTED
                            : FlatButton.Style.NEUTRAL, b -> {
                // Picking a group commits audience and id together and leaves picker mode in one
                // step.
                audience = GROUP;
                groupId = g.id();
                groupPicker = false;
                m_232761_();
            }));
        }
        int by = y + h - bh - 6;
        m_142416_(new FlatButton(x + 8, by, 120, bh, "Manage groups", FlatButton.Style.PRIMARY,
                b -> GroupsScreen.open(this)));
        m_142416_(new FlatButton(x + w - 8 - 70, by, 70, bh, "Close", FlatButton.Style.NEUTRAL, b -> {
            groupPicker = false;
            m_232761_();
        }));
    }

    private void setAudience(int a) {
        audience = a;
        m_232761_();
    }

    private int row(int x, int y, int w, boolean enabled, String[] labels, Runnable[] actions) {
        // Equal widths with 4-pixel gaps. With w at 318 and three labels, each is (318-8)/3 = 103
        // pixels.
        int bw = (w - (labels.length - 1) * 4) / labels.length;
        for (int i = 0; i < labels.length; i++) {
            // Copied into a local so the lambda captures this row's action rather than the loop
            // index.
            Runnable action = actions[i];
            m_142416_(new FlatButton(x + i * (bw + 4), y, bw, 18, labels[i], FlatButton.Style.NEUTRAL,
                    b -> action.run()).enabled(enabled));
        }
        return y + ROW;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // The same key that opens the panel also closes it; returning true keeps the key press
        // from reaching other handlers.
        if (KeyBindings.COMMAND_KEY.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        Ui.panel(g, f_96547_, px, py, pw, ph, "Commands");

        // Section labels and hints belong to the main panel only, so they are skipped while the
        // picker is up.
        if (!groupPicker) {
            int x = px + 8;
            boolean warriors = warriorsIncluded();
            label(g, "Send to", ySendTo, true, false);
            label(g, "Stance", yStance, warriors, true);
            label(g, "Move", yMove, true, true);
            label(g, "Work", yWork, true, true);
            label(g, "Horses", yHorses, warriors, true);
            label(g, "Target", yTarget, warriors, true);

            // The target status line sits just below the target buttons, in the label column's
            // indent.
            int ty = yTarget + ROW + 2;
            String target = targetId >= 0 ? "Target: " + targetName : "Look at a mob to target it";
            g.m_280056_(f_96547_, Ui.fit(f_96547_, target, pw - 16 - labelW()),
                    x + labelW(), ty, targetId >= 0 ? Ui.RED : Ui.DIM, false);

            String hint = "Stance, horses and target are for warriors only.  "
                    + "Stand at...: throw the marker where they should stand";
            g.m_280056_(f_96547_, Ui.fit(f_96547_, hint, pw - 16), x, py + ph - 13, Ui.DIM, false);
        }

        if (groupPicker && picker != null) {
            // A translucent fill dims the panel behind the picker before the picker frame is
            // drawn.
            g.m_280509_(0, 0, f_96543_, f_96544_, 0x88000000);
            Ui.panel(g, f_96547_, picker[0], picker[1], picker[2], picker[3], "Send to group");
            if (ClientState.groups.isEmpty()) {
                g.m_280137_(f_96547_, "No groups yet", picker[0] + picker[2] / 2, picker[1] + 34, Ui.GRAY);
            }
        }

        // Widgets are drawn last so they appear above the panel, labels and the overlay.
        super.m_88315_(g, mouseX, mouseY, partialTick); // buttons on top
    }

    private void label(GuiGraphics g, String text, int y, boolean enabled, boolean divider) {
        if (divider) {
            // A 1-pixel divider drawn 6 pixels above the section, inside the gap that the layout
            // adds between sections.
            g.m_280509_(px + 8, y - 6 - 1, px + pw - 8, y - 6, 0xFF2A2E38);
        }
        // Labels for warrior-only sections are dimmed when the audience is workers, matching their
        // disabled buttons.
        g.m_280056_(f_96547_, text, px + 8, y + 5, enabled ? Ui.GRAY : Ui.DIM, false);
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while the panel is open.
        return false;
    }
}
