/*
 * Lists the player's patrol routes as paged cards and sends every command (request, add, start,
 * stop, delete, teleport, assign) to the server as a PatrolCommandPacket holding a type ordinal
 * and a route id. open shows the screen with an empty list and requests the routes; the server's
 * answer comes back through receive, which swaps in the new list and has the open screen lay
 * itself out again. The "Show" toggles live in the shared ClientState.SHOWN_ROUTES map, keyed by
 * route id, which receive prunes so that only routes still on the server stay selected.
 */
package com.example.workersmod.client;

import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Links;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.PatrolCommandPacket;
import com.example.workersmod.network.RoutesPacket;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * The route manager: add routes, see how many warriors are patrolling each,
 * show a route in the world, teleport to it, assign warriors, or delete it.
 *
 * <p>A patrol route runs between <b>two marked points</b>. "Add route" hands
 * out a marker with which the two ends are clicked; "Assign" hands out a
 * marker with which a warrior is right-clicked.
 *
 * <p>The list is filled in whenever the server sends the routes.
 */
public class PatrolScreen extends Screen {

    private static final int CARD_H = 46;
    private static final int GAP = 4;

    /**
     * Not final because receive replaces it while the screen is open; it starts as an empty list,
     * never null.
     */
    private List<RoutesPacket.Entry> entries;
    @Nullable private final Screen parent;
    private int page = 0;

    private final Links links = new Links();
    /**
     * Panel bounds, worked out in m_7856_ and then read by listTop, perPage, the click handler and
     * the render method.
     */
    private int px;
    private int py;
    private int pw;
    private int ph;

    private PatrolScreen(List<RoutesPacket.Entry> entries, @Nullable Screen parent) {
        super(Component.m_237113_("Patrols"));
        this.entries = entries;
        this.parent = parent;
    }

    /** Opens the screen empty and asks the server for the routes. */
    public static void open(@Nullable Screen parent) {
        Minecraft.m_91087_()
                .m_91152_(new PatrolScreen(List.of(), parent));
        // The screen is shown before the request goes out, so it shows "No routes yet" until
        // receive delivers the list.
        send(PatrolCommandPacket.Type.REQUEST, 0);
    }

    /** Takes the route list from the server and updates the screen if it is open. */
    public static void receive(List<RoutesPacket.Entry> entries) {
        // Keep the "show in world" selection in step with whatever still exists,
        // so a deleted route stops being drawn.
        Map<Integer, RoutesPacket.Entry> fresh = new LinkedHashMap<>();
        // If two entries share an id, the later one wins.
        for (RoutesPacket.Entry e : entries) fresh.put(e.id(), e);
        // Drops selections whose route is gone, so a deleted route stops being drawn.
        ClientState.SHOWN_ROUTES.keySet().retainAll(fresh.keySet());
        // Replaces each remaining selection with the fresh entry, so an edited route is drawn at
        // its new ends and not its old ones.
        ClientState.SHOWN_ROUTES.replaceAll((id, old) -> fresh.get(id));

        Minecraft mc = Minecraft.m_91087_();
        // Only an open PatrolScreen is updated; if another screen is showing, the shown-routes map
        // is still pruned but the list is discarded.
        if (mc.f_91080_ instanceof PatrolScreen s) {
            s.entries = entries;
            // The same call the page and Show buttons use after changing state, so the cards and
            // per-row buttons are rebuilt from the new entries.
            s.m_232761_();
        }
    }

    /**
     * The server tells commands apart by ordinal, so the order of the Type constants must match on
     * both sides; arg is a route id, or 0 for commands that take none.
     */
    private static void send(PatrolCommandPacket.Type t, int arg) {
        ModNetwork.CHANNEL.sendToServer(new PatrolCommandPacket(t.ordinal(), arg));
    }

    // ------------------------------------------------------------------

    private int listTop() {
        // Leaves 52 pixels above the cards for the panel title and the top button row at py + 30.
        return py + 52;
    }

    private int perPage() {
        // Removes the header (52) and footer (28) and fits whole cards, each CARD_H plus GAP high;
        // at ph = 300 that is (300 - 80) / 50 = 4 cards, and it never drops below 1, which keeps
        // the page-count division from dividing by zero.
        return Math.max(1, (ph - 52 - 28) / (CARD_H + GAP));
    }

    private static String fmt(BlockPos p) {
        return p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_();
    }

    @Override
    protected void m_7856_() {
        // The panel is at most 420 by 300 and keeps an 8-pixel margin on each side of smaller
        // windows, centred both ways.
        pw = Math.min(420, this.f_96543_ - 16);
        ph = Math.min(300, this.f_96544_ - 16);
        px = (this.f_96543_ - pw) / 2;
        py = (this.f_96544_ - ph) / 2;

        int x = px + 8;

        // Add a route — hands out the marker, then the two ends are clicked.
        this.m_142416_(new FlatButton(x, py + 30, 90, 16,
                "+ Add route", FlatButton.Style.PRIMARY, b -> {
            send(PatrolCommandPacket.Type.ADD_ROUTE, 0);
            m_7379_();
        }).tip("Get a Marker and click the two ends of the route"));

        // Start / stop every assigned warrior at once.
        this.m_142416_(new FlatButton(x + 94, py + 30, 60, 16,
                "Start", FlatButton.Style.GOOD, b -> send(PatrolCommandPacket.Type.START, 0))
                .tip("All assigned warriors start patrolling"));
        this.m_142416_(new FlatButton(x + 158, py + 30, 60, 16,
                "Stop", FlatButton.Style.DANGER, b -> send(PatrolCommandPacket.Type.STOP, 0))
                .tip("All warriors stop (they stay assigned)"));

        int per = perPage();
        // Ceiling division, at least one page: 9 routes at 4 per page gives (9 + 3) / 4 = 3 pages,
        // and 0 routes gives 1.
        int pages = Math.max(1, (entries.size() + per - 1) / per);
        // Pulls the page back after routes are deleted, e.g. on page 3 of 3 when only 8 routes
        // remain (2 pages) the page becomes 2.
        if (page >= pages) page = pages - 1;

        // Per-row buttons, right-aligned
        int right = px + pw - 8;
        int start = page * per;
        for (int i = 0; i < per && start + i < entries.size(); i++) {
            RoutesPacket.Entry e = entries.get(start + i);
            int y = listTop() + i * (CARD_H + GAP);
            int by = y + 6;
            // Buttons are placed from the right edge leftward; each step moves bx by the button
            // width plus 2, so Delete sits at right - 24, TP 30 further left, Show 44 further,
            // Assign 52 further.
            int bx = right - 6;

            bx -= 18;
            this.m_142416_(new FlatButton(bx, by, 18, 16, "✕", FlatButton.Style.DANGER,
                    b -> send(PatrolCommandPacket.Type.DELETE, e.id())).tip("Delete this route"));
            bx -= 30;
            this.m_142416_(new FlatButton(bx, by, 28, 16, "TP", FlatButton.Style.NEUTRAL, b -> {
                send(PatrolCommandPacket.Type.TELEPORT, e.id());
                m_7379_();
            }).tip("Teleport to the start of the route"));

            // Read when the buttons are built, so the label and style go stale unless the screen
            // is laid out again after a toggle.
            boolean shown = ClientState.SHOWN_ROUTES.containsKey(e.id());
            bx -= 44;
            this.m_142416_(new FlatButton(bx, by, 42, 16, shown ? "Hide" : "Show",
                    shown ? FlatButton.Style.SELECTED : FlatButton.Style.NEUTRAL, b -> {
                // The map acts as a toggle: if remove found the route, it was shown and is now
                // hidden; otherwise it is added with this entry.
                if (ClientState.SHOWN_ROUTES.remove(e.id()) == null) {
                    ClientState.SHOWN_ROUTES.put(e.id(), e);
                }
                m_232761_();
            }).tip("Show the route in the world"));

            bx -= 52;
            this.m_142416_(new FlatButton(bx, by, 50, 16, "Assign",
                    FlatButton.Style.PRIMARY, b -> {
                send(PatrolCommandPacket.Type.GIVE_ASSIGN, e.id());
                m_7379_();
            }).tip("Get a Marker and right-click a warrior"));
        }

        // Pagination + back
        int fy = py + ph - 22;
        this.m_142416_(new FlatButton(px + pw / 2 - 60, fy, 18, 16, "<",
                FlatButton.Style.NEUTRAL, b -> {
            // The button is disabled on the first page, so page does not drop below 0; > is
            // disabled on the last page.
            page--;
            m_232761_();
        }).enabled(page > 0));
        this.m_142416_(new FlatButton(px + pw / 2 + 42, fy, 18, 16, ">",
                FlatButton.Style.NEUTRAL, b -> {
            page++;
            m_232761_();
        }).enabled(page < pages - 1));

        this.m_142416_(new FlatButton(px + 8, fy, 50, 16,
                parent != null ? "Back" : "Close", FlatButton.Style.NEUTRAL, b -> {
            if (parent != null) Minecraft.m_91087_().m_91152_(parent);
            else m_7379_();
        }));
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Left clicks go first to the coordinate links drawn this frame; if one takes the click,
        // the buttons never see it.
        if (button == 0 && links.click(mouseX, mouseY)) return true;
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(g);
        // Links are recorded afresh while drawing, so only the coordinates visible in this frame
        // can be clicked or show a tooltip.
        links.clear();

        Ui.panel(g, f_96547_, px, py, pw, ph, "Patrols  (" + entries.size() + " routes)");

        // Total across all routes, not just the current page; drawn green when any warrior is
        // patrolling.
        long patrolling = entries.stream().mapToLong(RoutesPacket.Entry::patrolling).sum();
        String summary = patrolling + " patrolling now";
        g.m_280056_(f_96547_, summary, px + pw - 8 - f_96547_.m_92895_(summary), py + 34,
                patrolling > 0 ? Ui.GREEN : Ui.GRAY, false);

        if (entries.isEmpty()) {
            g.m_280137_(f_96547_, "No routes yet. Press + Add route.",
                    px + pw / 2, listTop() + 20, Ui.GRAY);
        }

        int per = perPage();
        int pages = Math.max(1, (entries.size() + per - 1) / per);
        int start = page * per;

        for (int i = 0; i < per && start + i < entries.size(); i++) {
            RoutesPacket.Entry e = entries.get(start + i);
            int x = px + 8, y = listTop() + i * (CARD_H + GAP);
            Ui.card(g, x, y, pw - 16, CARD_H, Ui.inside(mouseX, mouseY, x, y, pw - 16, CARD_H));

            g.m_280480_(new ItemStack(Items.f_42522_), x + 6, y + 6);

            int tx = x + 28;
            // The square root of m_123331_ between the two ends, rounded, is shown as the length
            // in blocks.
            int length = (int) Math.round(Math.sqrt(e.a().m_123331_(e.b())));
            g.m_280056_(f_96547_, "Route #" + e.id() + "   " + length + " blocks", tx, y + 5, Ui.GOLD, false);

            // draw returns the width it used, which places "<->" 6 pixels after the first end and
            // the second end 6 pixels after that.
            int lw = links.draw(g, f_96547_, e.a(), tx, y + 16, mouseX, mouseY);
            g.m_280056_(f_96547_, "<->", tx + lw + 6, y + 16, Ui.GRAY, false);
            links.draw(g, f_96547_, e.b(), tx + lw + 6 + f_96547_.m_92895_("<->") + 6, y + 16, mouseX, mouseY);

            String who;
            int color;
            if (e.guards().isEmpty()) {
                who = "No warriors assigned";
                color = Ui.DIM;
            } else {
                long on = e.patrolling();
                // Anyone assigned but not patrolling counts as stopped: 3 guards with 1 patrolling
                // reads "3 warrior(s): 1 patrolling, 2 stopped" in green, and 0 patrolling turns
                // it orange.
                who = e.guards().size() + " warrior(s): "
                        + on + " patrolling, " + (e.guards().size() - on) + " stopped";
                color = on > 0 ? Ui.GREEN : Ui.ORANGE;
            }
            g.m_280056_(f_96547_, Ui.fit(f_96547_, who, pw - 40), tx, y + 28, color, false);

            if (!e.guards().isEmpty()) {
                // The distinct guard types, joined with commas, are trimmed to fit the space left
                // on the line after the count text plus a 10-pixel gap.
                String types = e.guards().stream().map(RoutesPacket.Guard::type)
                        .distinct().collect(java.util.stream.Collectors.joining(", "));
                g.m_280056_(f_96547_, Ui.fit(f_96547_, types, pw - 40 - f_96547_.m_92895_(who) - 10),
                        tx + f_96547_.m_92895_(who) + 10, y + 28, Ui.DIM, false);
            }
        }

        if (pages > 1) {
            g.m_280137_(f_96547_, (page + 1) + " / " + pages, px + pw / 2, py + ph - 18, Ui.GRAY);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
        links.tooltip(g, f_96547_, mouseX, mouseY);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
