package com.example.workersmod.client;

import com.example.workersmod.GroupData;
import com.example.workersmod.client.ui.FlatButton;
import com.example.workersmod.client.ui.Ui;
import com.example.workersmod.network.GroupCommandPacket;
import com.example.workersmod.network.GroupsPacket;
import com.example.workersmod.network.ModNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * Your groups of warriors.
 *
 * From here you create a group, name it, see who is in it, summon it and mark it in the world.
 * Orders go to a group through the Command Menu's SEND TO -> GROUP.
 */
public class GroupsScreen extends Screen {

    /** Where the screen came from, so BACK returns there. */
    @javax.annotation.Nullable
    private final Screen parent;

    private static final int CARD_H = 46;
    private static final int GAP = 4;

    private int page;
    private int ticks;

    /** The group being renamed, -1 while the list is shown. */
    private int renaming = -1;
    @javax.annotation.Nullable
    private EditBox nameBox;

    /** Group id waiting for DELETE's confirm click. */
    private int confirmDelete = -1;

    private int px, py, pw, ph;

    /**
     * Private constructor. open() is the way in, and it also asks the server for the list.
     */
    private GroupsScreen(@javax.annotation.Nullable Screen parent) {
        super(Component.m_237113_("Groups"));
        this.parent = parent;
    }

    /** Open. From a screen keeps that screen as BACK's target. */
    public static void open(@javax.annotation.Nullable Screen parent) {
        Minecraft.m_91087_().m_91152_(new GroupsScreen(parent));
        // Until the reply arrives, the screen shows whatever ClientState.groups already holds.
        request();
    }

    public static void request() {
        ModNetwork.CHANNEL.sendToServer(
                new GroupCommandPacket(GroupCommandPacket.Type.REQUEST, -1, ""));
    }

    private static void send(GroupCommandPacket.Type type, int groupId) {
        ModNetwork.CHANNEL.sendToServer(new GroupCommandPacket(type, groupId, ""));
    }

    public static void receive(java.util.List<GroupsPacket.Entry> list) {
        // The whole list is replaced. Show toggles are then pruned against it.
        ClientState.groups = list;

        // Drop the show toggles of groups that no longer exist.
        ClientState.SHOWN_GROUPS.removeIf(id ->
                list.stream().noneMatch(e -> e.id() == id.intValue()));

        // Rebuild the list, unless a name is being typed.
        Minecraft mc = Minecraft.m_91087_();
        // No rebuild while renaming. A rebuild would recreate the name field and lose the typed
        // text.
        if (mc.f_91080_ instanceof GroupsScreen gs && gs.renaming < 0) gs.m_232761_();

        // The Command Menu lists the groups too - let it update.
        if (mc.f_91080_ instanceof CommandScreen cs) cs.groupsUpdated();
    }

    private java.util.List<GroupsPacket.Entry> groups() {
        return ClientState.groups;
    }

    private int listTop() {
        return py + 52;
    }

    private int perPage() {
        // At ph 300, (300 - 80) / 50 gives 4 cards. The minimum of 1 keeps the page arithmetic
        // from dividing by zero.
        return Math.max(1, (ph - 52 - 28) / (CARD_H + GAP));
    }

    @Override
    protected void m_7856_() {
        pw = Math.min(420, f_96543_ - 16);
        ph = Math.min(300, f_96544_ - 16);
        px = (f_96543_ - pw) / 2;
        py = (f_96544_ - ph) / 2;
        nameBox = null;

        if (renaming >= 0) {
            initRename();
            return;
        }

        m_142416_(new FlatButton(px + 8, py + 30, 96, 16, "+ New group",
                        FlatButton.Style.PRIMARY,
                        b -> send(GroupCommandPacket.Type.CREATE, -1))
                .tip("Then use Add to put warriors in it"));

        java.util.List<GroupsPacket.Entry> list = groups();
        int per = perPage();
        // Rounds up: 9 groups at 4 per page make 3 pages. An empty list still counts as 1 page.
        int pages = Math.max(1, (list.size() + per - 1) / per);
        // Pulls the page back when groups were deleted and the last page vanished.
        if (page >= pages) page = pages - 1;

        int right = px + pw - 8;
        for (int i = 0, index = page * per; i < per && index + i < list.size(); i++) {
            GroupsPacket.Entry e = list.get(index + i);
            int y = listTop() + i * (CARD_H + GAP);

            // The buttons are laid out right to left.
            int by = y + 6;
            int bx = right - 6;

            // Only one group can wait for confirmation at a time, since confirmDelete holds a
            // single id.
            boolean sure = confirmDelete == e.id();
            // Each button first moves bx left by its own width. A "Sure?" button is 40 wide
            // instead of 18, which shifts every button to its left.
            m_142416_(new FlatButton(bx -= sure ? 40 : 18, by, sure ? 40 : 18, 16,
                            sure ? "Sure?" : "✕", FlatButton.Style.DANGER, b -> {
                        // A click on another group's X moves the confirmation there instead of
                        // deleting.
                        if (confirmDelete != e.id()) {
                            confirmDelete = e.id();
                            m_232761_();
                            return;
                        }
                        confirmDelete = -1;
                        send(GroupCommandPacket.Type.DELETE, e.id());
                    })
                    .tip("Delete the group (the warriors stay)"));

            // RENAME. Switches this screen to a name field.
            bx -= 44;
            m_142416_(new FlatButton(bx, by, 42, 16, "Name", FlatButton.Style.NEUTRAL, b -> {
                renaming = e.id();
                m_232761_();
            }));
            // SUMMON. Brings every warrior of the group to you.
            bx -= 56;
            m_142416_(new FlatButton(bx, by, 54, 16, "Summon", FlatButton.Style.NEUTRAL,
                            b -> send(GroupCommandPacket.Type.SUMMON, e.id()))
                    .enabled(!e.members().isEmpty())
                    .tip("Teleport the group to you"));

            // SHOW. Marks every warrior of THIS group in the world.
            boolean shown = ClientState.SHOWN_GROUPS.contains(e.id());
            bx -= 44;
            m_142416_(new FlatButton(bx, by, 42, 16, shown ? "Hide" : "Show",
                            shown ? FlatButton.Style.SELECTED : FlatButton.Style.NEUTRAL, b -> {
                        // remove returns false when the id was absent, so one click toggles the id
                        // in or out.
                        if (!ClientState.SHOWN_GROUPS.remove(e.id())) ClientState.SHOWN_GROUPS.add(e.id());
                        m_232761_();
                    })
                    .enabled(!e.members().isEmpty())
                    .tip("Mark the warriors of this group in the world"));

            // ADD: the Marker. Right-click warriors with it to add them to or remove them from THIS group.
            bx -= 44;
            m_142416_(new FlatButton(bx, by, 42, 16, "Add", FlatButton.Style.PRIMARY, b -> {
                send(GroupCommandPacket.Type.GIVE_MARKER, e.id());
                // The screen closes so the Marker can be used straight away.
                m_7379_();   // closed, so the Marker can be used right away
            }).tip("Get a Marker: right-click warriors to add or remove them"));
        }

        // Page buttons.
        int fy = py + ph - 22;
        m_142416_(new FlatButton(px + pw / 2 - 60, fy, 18, 16, "<", FlatButton.Style.NEUTRAL, b -> {
                    page--;
                    m_232761_();
                })
                .enabled(page > 0));
        m_142416_(new FlatButton(px + pw / 2 + 42, fy, 18, 16, ">", FlatButton.Style.NEUTRAL, b -> {
                    page++;
                    m_232761_();
                })
                .enabled(page < pages - 1));

        m_142416_(new FlatButton(px + 8, fy, 50, 16,
                parent != null ? "Back" : "Close", FlatButton.Style.NEUTRAL, b -> {
            if (parent != null) Minecraft.m_91087_().m_91152_(parent);
            else m_7379_();
        }));
    }

    private void initRename() {
        // Null when the group vanished before the rename. The field then starts empty.
        GroupsPacket.Entry e = groups().stream()
                .filter(g -> g.id() == renaming).findFirst().orElse(null);

        int x = px + (pw - 200) / 2;
        int y = py + ph / 2 - 14;

        nameBox = new EditBox(f_96547_, x, y, 200, 20, Component.m_237113_("Name"));
        // Names are capped at 24 characters.
        nameBox.m_94199_(GroupData.MAX_NAME);
        // Pre-filled with the current name.
        nameBox.m_94144_(e == null ? "" : e.name());
        m_142416_(nameBox);
        // The field is focused so typing goes straight into it.
        m_264313_(nameBox);

        m_142416_(new FlatButton(x, y + 28, 98, 18, "Save",
                FlatButton.Style.PRIMARY, b -> saveName()));
        m_142416_(new FlatButton(x + 102, y + 28, 98, 18, "Cancel",
                FlatButton.Style.NEUTRAL, b -> {
            renaming = -1;
            m_232761_();
        }));
    }

    private void saveName() {
        // A blank name is not sent, but the rename still ends.
        if (nameBox != null && !nameBox.m_94155_().isBlank()) {
            ModNetwork.CHANNEL.sendToServer(new GroupCommandPacket(
                    GroupCommandPacket.Type.RENAME, renaming, nameBox.m_94155_()));
        }
        renaming = -1;
        // The list shows the old name until the server's next update.
        m_232761_();   // the new name comes back with the next list update
    }

    /** Enter saves the name instead of closing the screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Both Enter keys save. Other keys go to the default handling.
        if (renaming >= 0 && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            saveName();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public void m_86600_() {
        // Only exists while renaming. The init method resets it to null first.
        if (nameBox != null) nameBox.m_94120_();   // drives the caret
        // Ask for a fresh list every 40 ticks while the list is shown.
        if (++ticks % 40 == 0 && renaming < 0) request();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        m_280273_(g);

        java.util.List<GroupsPacket.Entry> list = groups();
        Ui.panel(g, f_96547_, px, py, pw, ph,
                renaming >= 0 ? "Rename group" : "Groups  (" + list.size() + ")");

        if (renaming >= 0) {
            super.m_88315_(g, mouseX, mouseY, partialTick);
            return;
        }

        // The one line of how you give a group orders.
        String hint = "Send them orders: R menu -> Send to -> GROUP";
        g.m_280056_(f_96547_, Ui.fit(f_96547_, hint, pw - 120), px + 112, py + 34, Ui.DIM, false);

        if (list.isEmpty()) {
            g.m_280137_(f_96547_, "No groups yet. Press + New group.",
                    px + pw / 2, listTop() + 20, Ui.GRAY);
        }

        int per = perPage();
        int pages = Math.max(1, (list.size() + per - 1) / per);
        // At pw 420, the text gets 134 beside the buttons.
        int textW = pw - 16 - 270;   // the room left of the buttons

        for (int i = 0, index = page * per; i < per && index + i < list.size(); i++) {
            GroupsPacket.Entry e = list.get(index + i);
            int x = px + 8;
            int y = listTop() + i * (CARD_H + GAP);
            // The card under the mouse is highlighted.
            Ui.card(g, x, y, pw - 16, CARD_H, Ui.inside(mouseX, mouseY, x, y, pw - 16, CARD_H));
            g.m_280480_(new net.minecraft.world.item.ItemStack(
                    net.minecraft.world.item.Items.f_42383_), x + 6, y + 6);

            int tx = x + 28;
            g.m_280056_(f_96547_, Ui.fit(f_96547_, e.name(), textW), tx, y + 5, Ui.GOLD, false);

            // How many are WITH you of how many are IN it.
            int here = e.members().size();
            String count = e.total() + " warrior(s)"
                    + (here < e.total() ? ", " + here + " here" : "");
            g.m_280056_(f_96547_, Ui.fit(f_96547_, count, textW), tx, y + 16,
                    e.total() > 0 ? Ui.WHITE : Ui.DIM, false);

            String types = summary(e.members(), GroupsPacket.Member::type);
            String doing = summary(e.members(), GroupsPacket.Member::activity);
            String stance = summary(e.members(), GroupsPacket.Member::stance);
            String line = e.members().isEmpty() ? "Press Add and right-click warriors"
                    : types + "   |   " + doing + "   |   " + stance;
            // This line sits below the buttons, which end at y + 22, so it can use nearly the full
            // card width.
            g.m_280056_(f_96547_, Ui.fit(f_96547_, line, pw - 50), tx, y + 30, Ui.GRAY, false);
        }

        if (pages > 1) {
            // The page number is shown counting from 1.
            g.m_280137_(f_96547_, (page + 1) + " / " + pages, px + pw / 2, py + ph - 18, Ui.GRAY);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /** "2 soldiers, 1 archer" out of the members: who is in a group at a glance. */
    private static String summary(java.util.List<GroupsPacket.Member> members,
                                  java.util.function.Function<GroupsPacket.Member, String> key) {
        // LinkedHashMap keeps the first-seen order: soldier, archer, soldier gives "2 soldier, 1
        // archer".
        return members.stream()
                .collect(java.util.stream.Collectors.groupingBy(key,
                        java.util.LinkedHashMap::new, java.util.stream.Collectors.counting()))
                .entrySet().stream()
                .map(en -> en.getValue() + " " + en.getKey())
                .collect(java.util.stream.Collectors.joining(", "));
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
