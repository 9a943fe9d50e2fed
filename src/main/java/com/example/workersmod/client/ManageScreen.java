/*
 * Lets the owner of one worker entity inspect and configure him. The panel has a header with
 * Details and Skills buttons, a live info list, a setup or profession row, role-specific rows, and
 * household and bottom rows. The buttons are built from the worker's state at layout time, and
 * stateKey fingerprints that state. Each tick compares a fresh fingerprint, rebuilds on any
 * change, and closes the screen when the worker is gone or no longer owned. Render redraws the
 * info values from the entity every frame. Actions reach the server as packets keyed by the entity
 * id.
 */
package com.example.workersmod.client;

import com.example.workersmod.Economy;
import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Links;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.CombatType;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.FireWorkerPacket;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.OpenEquipmentPacket;
import com.example.workersmod.network.SetCombatTypePacket;
import com.example.workersmod.network.SetupPacket;
import com.example.workersmod.network.WorkerActionPacket;

import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/** The owner's manage screen for a worker. */
public class ManageScreen extends Screen {

    /**
     * Network id of the worker, used by every lookup and packet, since the screen holds no entity
     * reference between frames.
     */
    private final int entityId;
    private int px, py, pw, ph;
    /**
     * Fingerprint from stateKey, recorded at the last layout; the tick compares against it to
     * decide whether to rebuild.
     */
    private int shownKey = 0;
    /**
     * Set by the first Fire click so that the rebuilt button reads Sure? and the next click
     * actually fires; it is also part of stateKey.
     */
    private boolean confirmFire;

    public ManageScreen(int entityId) {
        super(Component.m_237113_("Manage Worker"));
        this.entityId = entityId;
    }

    /**
     * Resolves the entity on each call and returns null when there is no client level, the id is
     * not loaded or the entity is not a WorkerEntity, so callers must handle null.
     */
    private WorkerEntity getWorker() {
        if (Minecraft.m_91087_().f_91073_ == null) return null;
        var e = Minecraft.m_91087_().f_91073_.m_6815_(entityId);
        return e instanceof WorkerEntity w ? w : null;
    }

    /**
     * Covers every value that changes which buttons exist or their labels, styles or enabled
     * state. It also covers hasExtraLine, which shifts the profession rows. Values drawn only in
     * render, such as hunger or the activity text, are left out because render reads them fresh
     * each frame.
     */
    private int stateKey(WorkerEntity w) {
        return Objects.hash(w.getRole(), w.getCombatType(), w.isMining(), w.isBuilding(),
                w.getQueueOps().size(), w.isPaidToday(), w.hasArea(), w.getHomePos() != null,
                w.getBedPos() != null, ClientState.isShown(entityId), w.getLeaderId() != null,
                w.helpersList().size(), w.getHorseId() != null, w.getParkPos() != null,
                w.getWellPos() != null, w.getMineSite() != null, w.getFarmPlots().isEmpty(),
                confirmFire, w.canUpgrade(), w.hasWorkerName(),
                hasExtraLine(w));
    }

    /**
     * Sends the action as its ordinal, so client and server must agree on the enum order; the
     * trailing argument is always 0 here.
     */
    private void act(WorkerActionPacket.Action action) {
        ModNetwork.CHANNEL.sendToServer(new WorkerActionPacket(entityId, action.ordinal(), 0));
    }

    /**
     * Adds no buttons when the worker is not loaded; the next tick then sees a null worker and
     * closes the screen.
     */
    @Override
    protected void m_7856_() {
        WorkerEntity w = getWorker();
        if (w == null) return;
        // Recorded before the buttons are built, so the tick rebuilds only on a later change.
        shownKey = stateKey(w);

        // Rows: header(30) + info lines(12 each) + sep(6) + "Profession" label(12) + setup row(22)
        //       + gap(4) + role rows(22 each) + gap(8) + household row(22) + bottom row(22) + gap(4)
        infoLines = hasExtraLine(w) ? 6 : 5;
        // Example: five info lines and a guard that is not mounted give 30+60+6+12+22+4+22+8+44+4
        // = 212, while six lines and a mounted guard give 246. This sum must keep matching the y
        // steps below and roleTop.
        int contentH = 30 + infoLines * 12 + 6 + 12 + 22 + 4 + roleRows(w) * 22 + 8 + 2 * 22 + 4;
        pw = Math.min(360, f_96543_ - 16);
        // Clamped to the screen height minus 8, so the centred panel keeps at least a 4-pixel
        // margin on a small screen.
        ph = Math.min(contentH, f_96544_ - 8);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;

        int x = px + 8;
        int full = pw - 16;
        // At the 360 cap, full is 344 and half is 170, so two halves plus the 4-pixel gap fill the
        // row exactly.
        int half = (full - 4) / 2;
        WorkerRole role = w.getRole();

        // Quick access to the worker's details.
        m_142416_(new FlatButton(px + pw - 8 - 56, py + 4, 56, 16, "Details", FlatButton.Style.PRIMARY,
                b -> WorkerDetailsScreen.open(entityId, this))
                .tip("Inventory, food, water, wage and more"));

        // Sits left of Details: Details spans px+pw-64 to px+pw-8 and Skills spans px+pw-118 to
        // px+pw-68, leaving a 4-pixel gap. The GOOD style and the tip flag an available upgrade.
        m_142416_(new FlatButton(px + pw - 8 - 56 - 4 - 50, py + 4, 50, 16, "Skills",
                w.canUpgrade() ? FlatButton.Style.GOOD : FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(new SkillsScreen(entityId, this)))
                .tip(w.canUpgrade() ? "Ready to upgrade!" : "Level, XP and upgrade"));

        // Role rows start below the info list, the gap and the Profession label, the same position
        // render uses for the profession text.
        int y = roleTop();

        // Setup row: pick a profession first, then a name.
        if (role == WorkerRole.NONE || !w.hasWorkerName()) {
            // Opens whichever setup step is still missing: the profession while the role is NONE,
            // otherwise the name.
            m_142416_(new FlatButton(x, y, full, 18,
                    role == WorkerRole.NONE ? "Choose his profession" : "Choose his name",
                    FlatButton.Style.PRIMARY, b -> SetupScreens.show(entityId, role == WorkerRole.NONE ? SetupPacket.ROLE : SetupPacket.NAME, "")));
        }
        // Advanced even when no setup button was added, because render then draws the fixed
        // profession text in this row; this step is the setup row plus gap counted in contentH.
        y += 26;

        if (role == WorkerRole.GUARD) {
            CombatType type = w.getCombatType();
            m_142416_(new FlatButton(x, y, half, 18, "Equipment", FlatButton.Style.NEUTRAL,
                    b -> ModNetwork.CHANNEL.sendToServer(new OpenEquipmentPacket(entityId))));
            // Requests the next combat type, computed at layout time; the label changes once the
            // worker's combat type changes and stateKey triggers a rebuild.
            m_142416_(new FlatButton(x + half + 4, y, half, 18,
                    "Type: " + type.getDisplayName() + "  >", FlatButton.Style.NEUTRAL,
                    b -> ModNetwork.CHANNEL.sendToServer(
                            new SetCombatTypePacket(entityId, type.next().ordinal())))
                    .tip("Click to change. Switching away from a mounted type frees his horse."));
            y += 22;
            // Mounted types get a second row, which matches the 2 that roleRows returns for them.
            if (type.isMounted()) {
                boolean hasHorse = w.getHorseId() != null;
                // hasHorse is captured at layout, so a click sends CLEAR_HORSE or GET_HORSE_MARKER
                // according to the state when the buttons were built; a horse change alters
                // stateKey and rebuilds them.
                m_142416_(new FlatButton(x, y, half, 18, hasHorse ? "Clear horse" : "Select horse",
                        hasHorse ? FlatButton.Style.DANGER : FlatButton.Style.NEUTRAL,
                        b -> act(hasHorse ? WorkerActionPacket.Action.CLEAR_HORSE
                                : WorkerActionPacket.Action.GET_HORSE_MARKER)));
                // Stays disabled until a horse is set.
                m_142416_(new FlatButton(x + half + 4, y, half, 18, "Select park",
                        FlatButton.Style.NEUTRAL, b -> act(WorkerActionPacket.Action.GET_PARK_MARKER))
                        .enabled(hasHorse).tip("Where his horse waits when he parks it"));
                y += 22;
            }
        } else if (role == WorkerRole.BUILDER) {
            m_142416_(new FlatButton(x, y, full, 18, "Open builder panel", FlatButton.Style.PRIMARY,
                    b -> Minecraft.m_91087_().m_91152_(new BuilderScreen(entityId))));
            y += 22;
        } else if (role == WorkerRole.MINER) {
            m_142416_(new FlatButton(x, y, full, 18, "Open miner panel", FlatButton.Style.PRIMARY,
                    b -> Minecraft.m_91087_().m_91152_(new MinerScreen(entityId))));
            y += 22;
        } else if (role == WorkerRole.FARMER) {
            m_142416_(new FlatButton(x, y, full, 18, "Open farmer panel", FlatButton.Style.PRIMARY,
                    b -> Minecraft.m_91087_().m_91152_(new FarmerScreen(entityId))));
            y += 22;
        }

        y += 8; // a little gap before the household row
        // Household row: chest and bed can only be selected while they are unset.
        int third = (full - 8) / 3;
        m_142416_(new FlatButton(x, y, third, 18, "Select chest", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.GET_HOME_MARKER)).enabled(w.getHomePos() == null)
                .tip(w.getHomePos() != null ? "He has a chest. Break it to choose another."
                        : "Right-click his chest"));
        m_142416_(new FlatButton(x + third + 4, y, third, 18, "Select bed",
                FlatButton.Style.NEUTRAL, b -> act(WorkerActionPacket.Action.GET_BED_MARKER))
                .enabled(w.getBedPos() == null)
                .tip(w.getBedPos() != null ? "He has a bed. Break it to choose another."
                        : "Right-click his bed"));

        m_142416_(new FlatButton(x + 2 * (third + 4), y, third, 18, "Tools & Food", FlatButton.Style.NEUTRAL,
                b -> act(WorkerActionPacket.Action.OPEN_INVENTORY)));

        y += 22;
        // True when any marker, link or plan exists that the Show toggle could display; with none
        // of them, the toggle is disabled.
        boolean hasSomething = w.hasArea() || !w.getQueueOps().isEmpty() || w.getHomePos() != null
                || w.getBedPos() != null || w.getLeaderId() != null || !w.helpersList().isEmpty()
                || w.getHorseId() != null || w.getParkPos() != null || w.getMineSite() != null
                || !w.getFarmPlots().isEmpty() || w.getWellPos() != null;
        boolean shown = ClientState.isShown(entityId);
        // The toggle works only on the client: it flips ClientState for this id and rebuilds, so
        // the label and SELECTED style follow the new state.
        m_142416_(new FlatButton(x, y, third, 18, shown ? "Hide" : "Show",
                shown ? FlatButton.Style.SELECTED : FlatButton.Style.NEUTRAL, b -> {
                    ClientState.toggle(entityId);
                    m_232761_();
                }).enabled(hasSomething).tip("Show his chest, bed, area and horse in the world"));

        // Firing takes two clicks. The first only arms confirmFire and rebuilds. The second sends
        // FireWorkerPacket, drops the id from ClientState.SHOWN and makes the same call as Close.
        m_142416_(new FlatButton(x + third + 4, y, third,
                18, confirmFire ? "Sure?" : "Fire", FlatButton.Style.DANGER, b -> {
                    if (!confirmFire) {
                        confirmFire = true;
                        m_232761_();
                    } else {
                        ModNetwork.CHANNEL.sendToServer(new FireWorkerPacket(entityId));
                        ClientState.SHOWN.remove(entityId);
                        m_7379_();
                    }
                }).tip(confirmFire ? "Click again to fire him"
                        : "Fire him (his profession and name are reset)"));
        m_142416_(new FlatButton(x + 2 * (third + 4), y, third, 18, "Close",
                FlatButton.Style.NEUTRAL, b -> m_7379_()));
    }

    /** Whether the info list needs the optional sixth line. */
    private static boolean hasExtraLine(WorkerEntity w) {
        // Tests the same conditions as the team line in render, which draws something exactly when
        // a leader, helpers, a park position or a BUILDER or MINER role exists; keep the two in
        // step so the reserved line matches what is drawn.
        return w.leaderEntity() != null || !w.helpersList().isEmpty() || w.getParkPos() != null
                || w.getRole() == WorkerRole.BUILDER || w.getRole() == WorkerRole.MINER;
    }

    /** Number of role-specific button rows. */
    private static int roleRows(WorkerEntity w) {
        // Must match the rows the layout adds for each role, since contentH multiplies this count
        // by 22.
        return switch (w.getRole()) {
            case GUARD -> w.getCombatType().isMounted() ? 2 : 1;
            case BUILDER -> 1; // the panel button
            case MINER, FARMER -> 1; // the panel button too
            default -> 0;
        };
    }

    private int infoTop() { return py + 30; }
    /**
     * Read by roleLabelY in both layout and render, so render positions follow the count set at
     * the last layout.
     */
    private int infoLines = 6; // worst case; set in init
    /**
     * Example: with 6 info lines and py at 40, the label sits at 40+30+72+6 = 148 and roleTop at
     * 160.
     */
    private int roleLabelY() { return infoTop() + infoLines * 12 + 6; }
    private int roleTop() { return roleLabelY() + 12; }

    @Override
    public void m_86600_() {
        WorkerEntity w = getWorker();
        // Makes the same call as the Close button when the worker unloads or stops being owned, so
        // no button acts on a stale id.
        if (w == null || !w.isOwned()) {
            m_7379_();
            return;
        }
        // Rebuild the buttons when the worker's state changes.
        if (stateKey(w) != shownKey) m_232761_();
    }

    // ---- Links ----

    private final Links links = new Links();

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click on a coordinate link is consumed here before the buttons see it.
        if (button == 0 && links.click(mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    // ---- Rendering ----

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);
        // Links are registered again each frame by links.stat, so clearing first leaves only the
        // positions drawn this frame clickable.
        links.clear();
        WorkerEntity w = getWorker();
        String title = w == null ? "Worker" : w.displayName() + "  -  Lv " + w.getWorkerLevel();
        Ui.panel(g, f_96547_, px, py, pw, ph, title);

        if (w != null) {
            int x = px + 8;
            int y = infoTop();
            int full = pw - 16;
            // Uses an 8-pixel gap, unlike the 4 in layout. At full 344, half is 168, so each bar
            // is 128 wide and the Thirst label starts at x+176.
            int half = (full - 8) / 2;

            Ui.stat(g, f_96547_, "Doing:", w.activityText() + "   -   " + w.getNavMode().getDisplayName(),
                    x, y, Ui.WHITE);
            y += 12;
            // Hunger and thirst bars side by side.
            g.m_280056_(f_96547_, "Hunger", x, y, Ui.GRAY, false);
            // The bar fill is the current value divided by the maximum.
            Ui.bar(g, x + 40, y + 2, half - 40, 4, w.getHunger() / (float) Economy.MAX_HUNGER);
            g.m_280056_(f_96547_, "Thirst", x + half + 8, y, Ui.GRAY, false);
            Ui.bar(g, x + half + 48, y + 2, half - 40, 4, w.getThirst() / (float) Economy.MAX_THIRST);
            y += 12;
            Ui.statEmeralds(g, f_96547_, "Wage:", w.getDailyWage(),
                    "/ day  -  " + (w.isPaidToday() ? "paid today" : "NOT PAID, not working!"),
                    x, y, w.isPaidToday() ? Ui.GREEN : Ui.RED);
            y += 12;
            // Chest and bed positions are shown as clickable links.
            BlockPos home = w.getHomePos();
            if (home != null) links.stat(g, f_96547_, "Chest:", home, "", x, y, mouseX, mouseY);
            else Ui.stat(g, f_96547_, "Chest:", "not set (needed for wage, food and water)",
                    x, y, Ui.RED);
            y += 12;
            BlockPos bed = w.getBedPos();
            if (bed != null) links.stat(g, f_96547_, "Bed:", bed, "", x, y, mouseX, mouseY);
            else Ui.stat(g, f_96547_, "Bed:", "not set - he can't work!", x, y, Ui.RED);
            y += 12;
            // Team line: who he's helping, who's helping him, or where he parked the horse.
            var ld = w.leaderEntity();
            int helpers = w.helpersList().size();
            if (ld != null) {
                links.stat(g, f_96547_, "Helping a " + ld.getRole().getDisplayName().toLowerCase() + " at",
                        ld.m_20183_(), "", x, y, mouseX, mouseY);
            } else if (helpers > 0) {
                Ui.stat(g, f_96547_, "Team:", helpers + " helper(s)", x, y, Ui.ORANGE);
            } else if (w.getParkPos() != null) {
                links.stat(g, f_96547_, "Horse park:", w.getParkPos(), "", x, y, mouseX, mouseY);
            } else if (w.getRole() == WorkerRole.BUILDER || w.getRole() == WorkerRole.MINER) {
                Ui.stat(g, f_96547_, "Queue:", w.getQueueOps().size() + " task(s)", x, y, Ui.WHITE);
            }

            Ui.section(g, f_96547_, "Profession", x, roleLabelY());
            // Until the role and the name are both set, the setup button occupies this row instead
            // of the profession text.
            if (w.getRole() != WorkerRole.NONE && w.hasWorkerName()) {
                String prof = w.getRole() == WorkerRole.GUARD
                        ? "Warrior  -  " + w.getCombatType().getDisplayName()
                        : w.getRole().getDisplayName();
                g.m_280056_(f_96547_, prof, x, roleTop() + 5, Ui.WHITE, false);
                String note = "Fixed - fire him to choose again";
                // Right-aligned to the panel's inner edge by measuring the note's width.
                g.m_280056_(f_96547_, note, px + pw - 8 - f_96547_.m_92895_(note), roleTop() + 5, Ui.DIM, false);
            }
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        // Drawn after the buttons so that the link tooltip sits on top of them.
        links.tooltip(g, f_96547_, mouseX, mouseY);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
