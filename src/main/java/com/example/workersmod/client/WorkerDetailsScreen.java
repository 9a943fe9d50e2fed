/*
 * Shows a read-only view of one worker, identified by entity id, from snapshots of
 * WorkerDetailsPacket.Data that the server pushes back. open() shows the screen and sends the
 * first request. m_86600_ asks for a new snapshot every 20 ticks, and receive() puts each reply
 * into the screen if it is still showing that worker. Rendering splits into an equipment and bags
 * column on the left and a status, wage, home and role column on the right. A boolean switches the
 * widget set between the header buttons and the Orders popup, and each switch rebuilds the
 * widgets.
 */
package com.example.workersmod.client;

import com.example.workersmod.Economy;
import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Links;
import com.example.workersmod.client.ui.Orders;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.entity.CombatType;
import com.example.workersmod.entity.GuardStance;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.TeleportWorkerPacket;
import com.example.workersmod.network.WorkerDetailsPacket;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class WorkerDetailsScreen extends Screen {
    /**
     * Indices match the order of data.equipment(): 0 to 3 are the armour column from head to feet,
     * and 4 and 5 are the weapon and off-hand column.
     */
    private static final String[] EQUIPMENT_LABELS = {"Head", "Chest", "Legs", "Feet", "Weapon", "Off-hand"};

    private final int entityId;
    @Nullable
    private final Screen parent;
    @Nullable
    private WorkerDetailsPacket.Data data;

    /**
     * When true, m_7856_ builds only the Orders popup widgets, and render dims the details view
     * and blocks its tooltips and link clicks.
     */
    private boolean ordersOpen;
    private int[] popup;                    // the open Orders panel {x,y,w,h}, or null
    private final Links links = new Links();
    private int mouseX, mouseY;             // mouse position for this frame (set at render top)
    /**
     * Counts ticks since the screen opened, so the refresh request in m_86600_ fires every 20
     * ticks.
     */
    private int ticks;

    /**
     * Set during slot drawing when the cursor is over a non-empty slot, and cleared at the top of
     * each render, so it only holds the current frame's hover.
     */
    private ItemStack hovered = ItemStack.f_41583_;
    /**
     * Panel rectangle computed in m_7856_ and read by the render methods and by renderRight's
     * width calculation.
     */
    private int px, py, pw, ph;

    private WorkerDetailsScreen(int entityId, @Nullable Screen parent) {
        super(Component.m_237113_("Worker details"));
        this.entityId = entityId;
        this.parent = parent;
    }

    /** Open the screen and request a fresh data push. */
    public static void open(int entityId, @Nullable Screen parent) {
        // The screen is shown before the request goes out, so it draws "Loading..." with only the
        // header buttons until the first reply reaches receive().
        Minecraft.m_91087_().m_91152_(new WorkerDetailsScreen(entityId, parent));
        ModNetwork.CHANNEL.sendToServer(new WorkerDetailsPacket.Request(entityId));
    }

    /** Called by the packet handler when data arrives for the open screen. */
    public static void receive(WorkerDetailsPacket.Data data) {
        // Replies for another entity, or replies that arrive after this screen was replaced, are
        // dropped here.
        if (Minecraft.m_91087_().f_91080_ instanceof WorkerDetailsScreen s && s.entityId == data.entityId()) {
            boolean first = s.data == null;
            s.data = data;
            // Widgets are built only on the first snapshot, because the Orders button is created
            // enabled only once data is non-null; later snapshots just replace the data.
            if (first) s.m_232761_();
        }
    }

    private boolean warrior() {
        return data != null && data.role() == WorkerRole.GUARD.ordinal();
    }

    private boolean mounted() {
        // warrior() is checked first, so the combat type is only looked up for guards; non-guards
        // are never mounted.
        return warrior() && CombatType.byId(data.combatType()).isMounted();
    }

    @Override
    protected void m_7856_() {
        // The panel keeps an 8px margin on each side and is centred; for example, a 480x300 screen
        // gives pw 400, ph 284, px 40 and py 8.
        pw = Math.min(400, f_96543_ - 16);
        ph = Math.min(284, f_96544_ - 16);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;

        if (ordersOpen && data != null) {
            // The early return leaves out the header buttons while the popup is open, so nothing
            // under the overlay can be clicked; the popup's close callback clears the flag and
            // rebuilds the normal set.
            popup = Orders.popup(f_96543_, f_96544_, Orders.forWorker(entityId, warrior(), mounted()),
                    widget -> m_142416_(widget),
                    () -> { ordersOpen = false; m_232761_(); });
            return;
        }

        // Buttons are laid out right to left from here, each with a 4px gap; with px 40 and pw
        // 400, right is 432 and Summon, TP, Orders and Skills start at x 378, 346, 286 and 236.
        int right = px + pw - 8;
        this.m_142416_(new FlatButton(right - 54, py + 4, 54, 16, "Summon",
                FlatButton.Style.NEUTRAL,
                b -> { ModNetwork.CHANNEL.sendToServer(new TeleportWorkerPacket(entityId, 1)); m_7379_(); })
                .tip("Bring him to you"));
        this.m_142416_(new FlatButton(right - 54 - 4 - 28, py + 4, 28, 16, "TP",
                FlatButton.Style.NEUTRAL,
                b -> { ModNetwork.CHANNEL.sendToServer(new TeleportWorkerPacket(entityId, 0)); m_7379_(); })
                .tip("Teleport to him"));
        this.m_142416_(new FlatButton(right - 54 - 4 - 28 - 4 - 56, py + 4, 56, 16, "Orders",
                FlatButton.Style.PRIMARY,
                b -> { ordersOpen = true; m_232761_(); })
                .enabled(data != null));
        this.m_142416_(new FlatButton(right - 54 - 4 - 28 - 4 - 56 - 4 - 46, py + 4, 46, 16, "Skills",
                FlatButton.Style.NEUTRAL,
                b -> Minecraft.m_91087_().m_91152_(new SkillsScreen(entityId, this)))
                .tip("Level, XP and upgrade"));

        // Back appears only when a parent screen was given, and it returns to that screen instead
        // of closing.
        if (parent != null) {
            this.m_142416_(new FlatButton(px + pw - 8 - 50, py + ph - 22, 50, 16, "Back",
                    FlatButton.Style.NEUTRAL, b -> Minecraft.m_91087_().m_91152_(parent)));
        }
    }

    @Override
    public void m_86600_() {
        if (++ticks % 20 == 0) {  // request a fresh snapshot once a second
            ModNetwork.CHANNEL.sendToServer(new WorkerDetailsPacket.Request(entityId));
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The per-frame state is reset before drawing: hovered, the link hit areas and the stored
        // mouse position that renderRight passes to links.stat.
        m_280273_(g);
        hovered = ItemStack.f_41583_;
        links.clear();
        this.mouseX = mouseX;
        this.mouseY = mouseY;

        String title = data == null ? "Loading..." : roleTitle();
        int top = Ui.panel(g, f_96547_, px, py, pw, ph, title);

        if (data != null) {
            // The right column starts at a fixed 200px offset, so the left column must fit inside
            // those 200 pixels.
            renderLeft(g, px + 8, top, mouseX, mouseY);
            renderRight(g, px + 200, top);
        }

        if (ordersOpen && popup != null) {
            // The Orders panel sits on top of the dimmed details view.
            g.m_280509_(0, 0, f_96543_, f_96544_, 0x88000000);
            Ui.panel(g, f_96547_, popup[0], popup[1], popup[2], popup[3], "Orders");
        }

        // Widgets render last, so the Orders panel's buttons draw above the panel.
        super.m_88315_(g, mouseX, mouseY, partialTick);

        // The item tooltip takes priority over link tooltips, and neither is shown while the
        // Orders popup is open.
        if (!hovered.m_41619_() && !ordersOpen) {
            g.m_280153_(f_96547_, hovered, mouseX, mouseY);
        } else if (!ordersOpen) {
            links.tooltip(g, f_96547_, mouseX, mouseY);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A left click first goes to the link areas registered in the last render; any other
        // click, or a click while the Orders popup is open, falls through to the widgets.
        if (!ordersOpen && button == 0 && links.click(mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    private String roleTitle() {
        WorkerRole role = WorkerRole.byId(data.role());
        String what = role == WorkerRole.GUARD
                ? "Warrior  -  " + CombatType.byId(data.combatType()).getDisplayName()
                : role == WorkerRole.NONE ? "Worker (no role)" : role.getDisplayName();
        // Show the worker's name when he has one; fall back to his role otherwise.
        if (Minecraft.m_91087_().f_91073_ != null) {
            Entity e = Minecraft.m_91087_().f_91073_.m_6815_(entityId);
            // The name comes from the client-side entity, so if that entity is not loaded the
            // title falls back to the role text alone.
            if (e instanceof WorkerEntity w && w.hasWorkerName()) {
                return w.getWorkerName() + "  -  " + what;
            }
        }
        return what;
    }

    // === Left column: equipment + bags/provisions ===

    private void renderLeft(GuiGraphics g, int x, int y, int mx, int my) {
        Ui.section(g, f_96547_, "Equipment", x, y);
        y += 11;

        List<ItemStack> eq = data.equipment();
        // Reading indices 0 to 5 assumes the snapshot always carries at least six equipment
        // stacks.
        for (int i = 0; i < 4; i++) {                               // armour, head -> feet
            slot(g, x, y + i * 20, eq.get(i), mx, my);
            g.m_280056_(f_96547_, EQUIPMENT_LABELS[i], x + 22, y + i * 20 + 5, Ui.GRAY, false);
        }
        for (int i = 4; i < 6; i++) {                               // weapon, off-hand
            int sy = y + (i - 4) * 20;
            slot(g, x + 92, sy, eq.get(i), mx, my);
            g.m_280056_(f_96547_, EQUIPMENT_LABELS[i], x + 114, sy + 5, Ui.GRAY, false);
        }
        // This moves y past the four 20px armour rows plus 6px of spacing, which is 86px.
        y += 4 * 20 + 6;

        // Bags and provisions; the optional bags are skipped when they are empty.
        y = row(g, "Food", data.food(), x, y, mx, my);
        y = row(g, "Water", data.water(), x, y, mx, my);
        if (warrior() && CombatType.byId(data.combatType()).isRanged()) {
            y = row(g, "Arrows", data.ammo(), x, y, mx, my);
        }
        if (data.role() == WorkerRole.MINER.ordinal() || data.role() == WorkerRole.FARMER.ordinal()) {
            y = row(g, "Tools", data.tools(), x, y, mx, my);
        }
        // Seeds and Materials both read data.pack(), and the role decides which label it gets.
        if (data.role() == WorkerRole.FARMER.ordinal() && !allEmpty(data.pack())) {
            y = row(g, "Seeds", data.pack(), x, y, mx, my);
        }
        if (!allEmpty(data.cargo())) {
            y = row(g, "Cargo", data.cargo(), x, y, mx, my);
        }
        if (data.role() == WorkerRole.BUILDER.ordinal() && !allEmpty(data.pack())) {
            y = row(g, "Materials", data.pack(), x, y, mx, my);
        }
    }

    private static boolean allEmpty(List<ItemStack> items) {
        return items.stream().allMatch(ItemStack::m_41619_);
    }

    /**
     * Lays items out 9 per row on a 19px pitch and returns the next free y; for example, 12 items
     * give 2 rows, so the result is y + 10 + 38 + 4, and an empty list still takes 14px for its
     * header.
     */
    private int row(GuiGraphics g, String label, List<ItemStack> items, int x, int y, int mx, int my) {
        Ui.section(g, f_96547_, label, x, y);
        y += 10;
        int perRow = 9;
        for (int i = 0; i < items.size(); i++) {
            slot(g, x + (i % perRow) * 19, y + (i / perRow) * 19, items.get(i), mx, my);
        }
        return y + ((items.size() + perRow - 1) / perRow) * 19 + 4;
    }

    private void slot(GuiGraphics g, int x, int y, ItemStack stack, int mx, int my) {
        Ui.slot(g, f_96547_, x, y, stack);
        // Unlabelled slots (bags, chest, load) identify themselves on hover instead.
        if (!stack.m_41619_() && Ui.inside(mx, my, x, y, 18, 18)) hovered = stack;
    }

    // === Right side: status / home / warrior ===

    private void renderRight(GuiGraphics g, int x, int y) {
        // The column stretches to the panel's right padding; with pw 400 the column starts at px +
        // 200, so w is 192.
        int w = px + pw - 8 - x;

        Ui.section(g, f_96547_, "Status", x, y);
        y += 11;
        // A worker already at MAX_LEVEL never shows "ready!", even when his XP meets the
        // requirement.
        boolean ready = data.xp() >= data.xpNeeded() && data.level() < WorkerEntity.MAX_LEVEL;
        Ui.stat(g, f_96547_, "Level:",
                data.level() + "   (" + data.xp() + " / " + data.xpNeeded() + " XP)" + (ready ? "  - ready!" : ""),
                x, y, ready ? Ui.GREEN : Ui.AQUA);
        y += 11;
        Ui.stat(g, f_96547_, "Doing:", data.activity(), x, y, Ui.WHITE);
        y += 11;
        Ui.stat(g, f_96547_, "Order:", NavMode.byId(data.navMode()).getDisplayName(), x, y, Ui.AQUA);
        y += 11;
        if (warrior()) {
            Ui.stat(g, f_96547_, "Stance:", GuardStance.byId(data.stance()).getDisplayName(), x, y, Ui.AQUA);
            y += 11;
        }
        y += 4;

        y = meter(g, "Health", data.health(), data.maxHealth(), x, y, w);
        y = meter(g, "Hunger", data.hunger(), Economy.MAX_HUNGER, x, y, w);
        y = meter(g, "Thirst", data.thirst(), Economy.MAX_THIRST, x, y, w);
        y += 2;

        Ui.section(g, f_96547_, "Wage", x, y);
        y += 11;
        Ui.statEmeralds(g, f_96547_, "Per day:", data.wage(), "", x, y, Ui.GOLD);
        y += 11;
        Ui.stat(g, f_96547_, "Today:",
                data.paidToday() ? "Paid \u2714" : "Not paid \u2718 - not working", x, y,
                data.paidToday() ? Ui.GREEN : Ui.RED);
        y += 13;

        Ui.section(g, f_96547_, "Home", x, y);
        y += 11;
        if (data.chest() != null) {
            // Besides drawing the position, links.stat registers a hover and click area that
            // render and m_6375_ later check.
            links.stat(g, f_96547_, "Chest:", data.chest(), "", x, y, mouseX, mouseY);
        } else {
            Ui.stat(g, f_96547_, "Chest:", "Not set", x, y, Ui.RED);
        }
        y += 11;
        if (data.bed() != null) {
            links.stat(g, f_96547_, "Bed:", data.bed(), "", x, y, mouseX, mouseY);
        } else {
            Ui.stat(g, f_96547_, "Bed:", "Not set", x, y, Ui.RED);
        }
        y += 13;

        if (warrior()) {
            Ui.section(g, f_96547_, "Warrior", x, y);
            y += 11;
            // A negative routeId means no route is assigned, so the patrolling flag is shown only
            // next to a route number.
            String patrol = data.routeId() >= 0
                    ? "Route #" + data.routeId() + (data.patrolling() ? " (patrolling)" : " (stopped)")
                    : "None";
            Ui.stat(g, f_96547_, "Patrol:", patrol, x, y, data.patrolling() ? Ui.GREEN : Ui.WHITE);
            y += 11;
            // Horses apply to mounted warriors only.
            if (mounted()) {
                Ui.stat(g, f_96547_, "Horse:",
                        data.hasHorse() ? (data.riding() ? "Yes (riding)" : "Yes") : "None",
                        x, y, data.hasHorse() ? Ui.WHITE : Ui.RED);
            }
        } else if (data.role() != WorkerRole.NONE.ordinal()) {
            Ui.section(g, f_96547_, "Work", x, y);
            y += 11;
            Ui.stat(g, f_96547_, "Queue:", data.queueSize() + " task(s)", x, y, Ui.WHITE);
        }
    }

    /** A labelled bar with its value shown above it on the right. */
    private int meter(GuiGraphics g, String label, float value, float max, int x, int y, int w) {
        g.m_280056_(f_96547_, label, x, y, Ui.GRAY, false);
        // The current value is rounded up and the maximum is truncated; for example, 7.2 of 20
        // shows "8 / 20" and fills the bar to 0.36.
        String text = (int) Math.ceil(value) + " / " + (int) max;
        g.m_280056_(f_96547_, text, x + w - f_96547_.m_92895_(text), y, Ui.WHITE, false);
        // A maximum of zero or less draws an empty bar, which avoids dividing by zero.
        Ui.bar(g, x, y + 10, w, 4, max <= 0 ? 0 : value / max);
        return y + 17;
    }

    private static String pos(@Nullable BlockPos p) {
        return p == null ? "Not set" : (p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_());
    }

    @Override
    public boolean m_7043_() {
        // Returning false keeps the game running while the screen is open, so the once-a-second
        // snapshots keep showing live values.
        return false;
    }
}
