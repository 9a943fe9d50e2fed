/*
 * Shows the player's own workers, or only their warriors when guards is true, as paged cards built
 * from entities in the client world around the player, with per-worker buttons that open other
 * screens or send teleport packets. Widgets are built in m_7856_ from collect(), while the render
 * method calls collect() again every frame, so health, food and activity stay live without
 * rebuilding. A fingerprint of the list, page and open popup is stored as shownKey; each tick
 * compares it with a fresh one and lays the screen out again when they differ, e.g. a worker walks
 * into range or can now be upgraded. Setting ordersFor to a worker id makes the next layout build
 * only the orders popup, and the render method then dims the screen and frames the popup using the
 * bounds stored in popup.
 */
package com.example.workersmod.client;

import com.example.workersmod.Economy;
import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Links;
import com.example.workersmod.client.ui.Orders;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.TeleportWorkerPacket;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The worker roster. Each card shows name, level, activity, health, food,
 * water and pay of one of your workers (or warriors) nearby, with buttons for
 * details, orders, skills, teleport and summon.
 *
 * The work orders open as a popup for one worker at a time; while it is open
 * no other widgets are built.
 */
public class RosterScreen extends Screen {

    private static final int CARD_H = 50;
    private static final int GAP = 4;

    /**
     * True lists only GUARD-role workers; false lists every other role, NONE included.
     */
    private final boolean guards;
    @Nullable private final Screen parent;

    private int page = 0;
    /**
     * The listKey value the current widgets were built from; m_86600_ compares against it.
     */
    private int shownKey = 0;
    /** Which worker's work orders are open, or -1. */
    private int ordersFor = -1;
    /**
     * Bounds of the orders popup as returned by Orders.popup, read as x, y, width and height when
     * drawing its frame; only meaningful while ordersFor is set.
     */
    private int[] popup;

    private final Links links = new Links();
    private int px;
    private int py;
    private int pw;
    private int ph;

    public RosterScreen(boolean guards) {
        this(guards, null);
    }

    public RosterScreen(boolean guards, @Nullable Screen parent) {
        super(Component.m_237113_(guards ? "Warriors" : "Workers"));
        this.guards = guards;
        this.parent = parent;
    }

    private List<WorkerEntity> collect() {
        Minecraft mc = Minecraft.m_91087_();
        List<WorkerEntity> out = new ArrayList<>();
        // Returns an empty list when there is no world or player, which shows "None found nearby".
        if (mc.f_91073_ == null || mc.f_91074_ == null) return out;
        // Searches the player's bounding box grown by 1024 blocks and keeps only workers owned by
        // the player whose guard status matches this screen.
        out.addAll(mc.f_91073_.m_6443_(WorkerEntity.class,
                mc.f_91074_.m_20191_().m_82400_(1024.0D),
                w -> w.isOwnedBy(mc.f_91074_) && (w.getRole() == WorkerRole.GUARD) == guards));
        // Sorted by m_19879_, the same number used as the id in packets and popups, so cards keep
        // their order between frames and layouts.
        out.sort(Comparator.comparingInt(Entity::m_19879_));
        return out;
    }

    private int listTop() {
        return py + 30;
    }

    private int perPage() {
        return Math.max(1, (ph - 30 - 28) / (CARD_H + GAP));
    }

    private int listKey(List<WorkerEntity> list) {
        int h = list.size();
        // Mixes in each id and whether it can upgrade, then the page and popup; for one upgradable
        // worker with id 5, h = 1 * 31 + 5 + 7 = 43. Health and other live values are left out
        // because the render method reads them fresh.
        for (WorkerEntity w : list) h = h * 31 + w.m_19879_() + (w.canUpgrade() ? 7 : 0);
        return Objects.hash(h, page, ordersFor);
    }

    private static String fmt(BlockPos p) {
        return p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_();
    }

    private static ItemStack icon(WorkerEntity w) {
        // A held item is shown as is; an empty hand falls back to an item picked by role.
        if (!w.m_21205_().m_41619_()) return w.m_21205_();
        return new ItemStack(switch (w.getRole()) {
            case GUARD -> Items.f_42383_;
            case MINER -> Items.f_42385_;
            case BUILDER -> Items.f_41995_;
            case FARMER -> Items.f_42387_;
            default -> Items.f_42616_;
        });
    }

    private static String title(WorkerEntity w) {
        String what = w.getRole() == WorkerRole.GUARD
                ? "Warrior  -  " + w.getCombatType().getDisplayName()
                : (w.getRole() == WorkerRole.NONE ? "Worker (no role)" : w.getRole().getDisplayName());
        // A named worker is shown as "Name  -  role text"; otherwise just the role text, with
        // warriors showing their combat type.
        return w.hasWorkerName() ? w.getWorkerName() + "  -  " + what : what;
    }

    @Override
    protected void m_7856_() {
        pw = Math.min(420, this.f_96543_ - 16);
        ph = Math.min(300, this.f_96544_ - 16);
        px = (this.f_96543_ - pw) / 2;
        py = (this.f_96544_ - ph) / 2;

        List<WorkerEntity> list = collect();
        shownKey = listKey(list);

        if (ordersFor >= 0) {
            // The worker is looked up in the new list so the popup only opens for someone still in
            // range and owned.
            WorkerEntity w = list.stream().filter(x -> x.m_19879_() == ordersFor).findFirst().orElse(null);
            if (w != null) {
                popup = Orders.popup(this.f_96543_, this.f_96544_,
                        Orders.forWorker(w.m_19879_(), w.getRole() == WorkerRole.GUARD,
                                w.getRole() == WorkerRole.GUARD
                                        && w.getCombatType().isMounted()),
                        this::m_142416_, () -> { ordersFor = -1; m_232761_(); });
                return; // modal: nothing else gets widgets
            }
            // The worker is gone, so the popup request is dropped and the normal list is built.
            ordersFor = -1;
        }

        int per = perPage();
        int pages = Math.max(1, (list.size() + per - 1) / per);
        // Keeps the page in range when workers leave, e.g. 9 workers at 4 per page give 3 pages,
        // and dropping to 8 pulls page index 2 back to 1.
        if (page >= pages) page = pages - 1;

        // Per-row buttons, right-aligned
        int right = px + pw - 8;
        int start = page * per;
        for (int i = 0; i < per && start + i < list.size(); i++) {
            WorkerEntity w = list.get(start + i);
            int y = listTop() + i * (CARD_H + GAP);
            int id = w.m_19879_();
            // Three 52-wide columns with 4-pixel gaps span 164 pixels, so they end 6 pixels inside
            // the right edge; the second row at y + 26 reuses the first two columns.
            int bx = right - 6 - 164;

            this.m_142416_(new FlatButton(bx, y + 6, 52, 16, "Details",
                    FlatButton.Style.PRIMARY, b -> WorkerDetailsScreen.open(id, this)).tip("Inventory, food, water, wage and more"));
            this.m_142416_(new FlatButton(bx + 56, y + 6, 52, 16, "Orders",
                    FlatButton.Style.NEUTRAL, b -> { ordersFor = id; m_232761_(); }).tip("Give him a command"));
            this.m_142416_(new FlatButton(bx + 112, y + 6, 52, 16, "Skills",
                    w.canUpgrade() ? FlatButton.Style.GOOD : FlatButton.Style.NEUTRAL,
                    b -> Minecraft.m_91087_().m_91152_(new SkillsScreen(id, this)))
                    .tip(w.canUpgrade() ? "Ready to upgrade!" : "Level, XP and skills"));

            this.m_142416_(new FlatButton(bx, y + 26, 52, 16, "TP",
                    FlatButton.Style.NEUTRAL, b -> {
                // Mode 0 takes the player to the worker and mode 1 brings the worker to the
                // player, as the button tips say; both close the screen.
                ModNetwork.CHANNEL.sendToServer(new TeleportWorkerPacket(id, 0));
                m_7379_();
            }).tip("Teleport to him"));
            this.m_142416_(new FlatButton(bx + 56, y + 26, 52, 16, "Summon",
                    FlatButton.Style.NEUTRAL, b -> {
                ModNetwork.CHANNEL.sendToServer(new TeleportWorkerPacket(id, 1));
                m_7379_();
            }).tip("Bring him to you"));
        }

        // Pagination + back
        int fy = py + ph - 22;
        this.m_142416_(new FlatButton(px + pw / 2 - 60, fy, 18, 16, "<",
                FlatButton.Style.NEUTRAL, b -> { page--; m_232761_(); }).enabled(page > 0));
        this.m_142416_(new FlatButton(px + pw / 2 + 42, fy, 18, 16, ">",
                FlatButton.Style.NEUTRAL, b -> { page++; m_232761_(); }).enabled(page < pages - 1));

        this.m_142416_(new FlatButton(px + 8, fy, 50, 16,
                parent != null ? "Back" : "Close", FlatButton.Style.NEUTRAL, b -> {
            if (parent != null) Minecraft.m_91087_().m_91152_(parent);
            else m_7379_();
        }));
    }

    @Override
    public void m_86600_() {
        if (listKey(collect()) != shownKey) this.m_232761_();
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // While the popup is open no links are recorded, so clicks go straight to the popup's
        // buttons.
        if (ordersFor < 0 && button == 0 && links.click(mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        links.clear();

        List<WorkerEntity> list = collect();
        int per = perPage();
        int pages = Math.max(1, (list.size() + per - 1) / per);

        Ui.panel(g, f_96547_, px, py, pw, ph,
                (guards ? "Your warriors" : "Your workers") + "  (" + list.size() + ")");

        if (list.isEmpty()) {
            g.m_280137_(f_96547_, "None found nearby", px + pw / 2, listTop() + 20, Ui.GRAY);
        }

        int start = page * per;
        // Text width left of the button block: with pw = 420 that is 420 - 16 - 176 - 34 = 194
        // pixels.
        int textW = pw - 16 - 176 - 34;
        for (int i = 0; i < per && start + i < list.size(); i++) {
            WorkerEntity w = list.get(start + i);
            int x = px + 8, y = listTop() + i * (CARD_H + GAP);

            Ui.card(g, x, y, pw - 16, CARD_H, Ui.inside(mouseX, mouseY, x, y, pw - 16, CARD_H) && ordersFor < 0);

            g.m_280480_(icon(w), x + 6, y + 6);

            int tx = x + 28;
            // A worker with a leader is tagged helper; only otherwise does a non-empty helpers
            // list mark it leader; riding is added to either.
            String tags = (w.getLeaderId() != null ? "  [helper]" : (!w.helpersList().isEmpty() ? "  [leader]" : ""))
                    + (w.m_20159_() ? "  [riding]" : "");
            String lv = "Lv " + w.getWorkerLevel() + "  ";
            g.m_280056_(f_96547_, lv, tx, y + 5, w.canUpgrade() ? Ui.GREEN : Ui.AQUA, false);
            g.m_280056_(f_96547_, Ui.fit(f_96547_, title(w) + tags, textW - f_96547_.m_92895_(lv)),
                    tx + f_96547_.m_92895_(lv), y + 5, Ui.GOLD, false);

            String order = w.activityText() + "  |  " + w.getNavMode().getDisplayName()
                    + (guards ? "  |  " + w.getStance().getDisplayName() : "");
            g.m_280056_(f_96547_, Ui.fit(f_96547_, order, textW), tx, y + 16, Ui.WHITE, false);

            int bw = 34;
            miniBar(g, "HP", w.m_21223_() / w.m_21233_(), tx, y + 30, bw);
            // Hunger and thirst are cast to float so the fraction is not cut to 0 by integer
            // division.
            miniBar(g, "Food", w.getHunger() / (float) Economy.MAX_HUNGER, tx + bw + 26, y + 30, bw);
            miniBar(g, "Water", w.getThirst() / (float) Economy.MAX_THIRST, tx + 2 * (bw + 26) + 6, y + 30, bw);

            g.m_280056_(f_96547_, w.isPaidToday() ? "Paid" : "Unpaid", tx, y + 40,
                    w.isPaidToday() ? Ui.GREEN : Ui.RED, false);
            // Coordinates are neither drawn nor clickable while the popup covers the list.
            if (ordersFor < 0) links.draw(g, f_96547_, w.m_20183_(), tx + 44, y + 40, mouseX, mouseY);
        }

        if (pages > 1) {
            g.m_280137_(f_96547_, (page + 1) + " / " + pages, px + pw / 2, py + ph - 18, Ui.GRAY);
        }

        if (ordersFor >= 0 && popup != null) {
            // Dims the whole screen before the popup frame; the popup's buttons come after it in
            // the super call, so they draw on top.
            g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);
            Ui.panel(g, f_96547_, popup[0], popup[1], popup[2], popup[3], "Orders");
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        if (ordersFor < 0) links.tooltip(g, f_96547_, mouseX, mouseY);
    }

    private void miniBar(GuiGraphics g, String label, float fraction, int x, int y, int w) {
        // The label is drawn at three-quarter size inside a saved and restored transform, so the
        // scale does not leak into later drawing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y - 1, 0);
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280056_(f_96547_, label, 0, 0, Ui.GRAY, false);
        g.m_280168_().m_85849_();
        // The bar starts after the scaled label width plus 3: a label 12 pixels wide takes 9, so
        // the bar begins at x + 12.
        int lx = x + (int) (f_96547_.m_92895_(label) * 0.75f) + 3;
        Ui.bar(g, lx, y, w, 4, fraction);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
