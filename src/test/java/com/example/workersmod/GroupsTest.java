/*
 * Drives the groups feature through the client screens and checks the screen lines, the action-bar
 * messages and the server-side GroupData. The first test takes one group through its whole life.
 * It is created and renamed, members are added and removed with the marker, then it is summoned,
 * given an order aimed at it alone, and deleted with a confirm click. The second test checks the
 * per-player cap, a blank rename keeping the default name, and which right-clicks the marker
 * refuses. The static helpers groups, rename and shows serve both tests.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.client.GroupsScreen;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** Warrior groups from the command screen's Groups, with their checks. */
class GroupsTest {

    /**
     * Goes through PatrolTest's command-screen helper, then asserts that the Groups page really
     * opened, so later clicks land on the right screen.
     */
    static void groups(Host host) {
        PatrolTest.commandScreen(host, "Groups");
        assertInstanceOf(GroupsScreen.class, host.screen());
    }

    /** Name, then clear the box (it starts with the current name) and type the new one. */
    static void rename(Host host, String name) {
        host.click("Name");
        // Seven backspaces clear exactly the seven characters of the default name "Group 1". A
        // longer current name would leave characters behind, so this helper suits a group that
        // still has its default name.
        for (int i = 0; i < 7; i++) host.pressKey(GLFW.GLFW_KEY_BACKSPACE);
        host.type(name);
    }

    static boolean shows(Host host, String text) {
        // screenText is a list of lines elsewhere (it is streamed and used with containsAll), so
        // contains here needs a whole line that matches exactly, not a substring.
        return host.screenText().contains(text);
    }

    @Test
    void createRenameFillSummonOrderAndDeleteAGroup() {
        Host host = HireTest.world();
        host.setDayTime(1000);
        WorkerEntity a = GuardsTest.guard(host, 4, 3);
        WorkerEntity b = GuardsTest.guard(host, -4, 3);
        groups(host);
        assertTrue(shows(host, "No groups yet. Press + New group."), host.screenText().toString());
        // A new group starts with the default name Group 1, which the next assertion expects.
        host.click("+ New group");
        assertTrue(shows(host, "Group 1"), host.screenText().toString());

        rename(host, "Archers");
        host.click("Save");
        // One tick after Save lets the new name reach the list before the screen is checked.
        host.tick();
        assertTrue(shows(host, "Archers"), host.screenText().toString());

        // Add closes the screen (asserted below) and hands over the marker; each right-click on a
        // warrior then toggles him in or out of the group.
        host.click("Add");
        host.rightClick(a);
        assertTrue(PatrolTest.says(host, "Added to Archers (1 warriors)."), host.actionBar().toString());
        assertNull(host.screen());
        // Right-clicking b twice adds and then removes him, so the count goes from 1 to 2 and back
        // to 1, which matches the message.
        host.rightClick(b);
        host.rightClick(b);
        assertTrue(PatrolTest.says(host, "Removed from Archers (1 warriors)."), host.actionBar().toString());
        // Clicking a block ends editing, and the stack checked two lines down is expected to be
        // empty after that.
        host.useOnBlock(new BlockPos(0, 63, 2), Direction.UP);
        assertTrue(PatrolTest.says(host, "Done editing the group."), host.actionBar().toString());
        assertTrue(host.player.m_21205_().m_41619_());

        // The player moves about 15 blocks from both guards so that Summon has a clear effect:
        // only member a should end within 2.5 blocks, while b stays over 10 blocks away.
        host.moveTo(host.player, 15.5, 64, 15.5, 0, 0);
        groups(host);
        assertTrue(shows(host, "1 warrior(s)"), host.screenText().toString());
        host.click("Summon");
        assertTrue(PatrolTest.says(host, "1 warrior(s) from Archers came to you."), host.actionBar().toString());
        assertTrue(a.m_20270_(host.player) < 2.5, "a at " + a.m_20182_());
        assertTrue(b.m_20270_(host.player) > 10);

        // The command screen's orders go to the chosen group only.
        host.click("Back");
        // The dropdown labels each group with its member count, so the entry is matched exactly as
        // "Archers  (1)", with two spaces.
        host.click("GROUP ▾");
        host.click("Archers  (1)");
        host.click("Stop");
        assertEquals(NavMode.STOP, a.getNavMode());
        assertEquals(NavMode.FREE, b.getNavMode());

        groups(host);
        // Deleting takes two clicks: ✕ only asks Sure?, and the group stays listed until that is
        // pressed.
        host.click("✕");
        assertTrue(shows(host, "Archers"));
        host.click("Sure?");
        assertTrue(shows(host, "No groups yet. Press + New group."), host.screenText().toString());
    }

    @Test
    void tooManyGroupsABlankNameAndWhoTheMarkerTakes() {
        Host host = HireTest.world();
        GroupData data = GroupData.get(host.server);
        // Making MAX_PER_PLAYER - 1 groups straight in GroupData leaves room for exactly one
        // through the screen; the two size checks then fix the cap at 20.
        for (int i = 0; i < GroupData.MAX_PER_PLAYER - 1; i++) data.create(host.player.m_20148_());
        groups(host);
        host.click("+ New group");
        assertEquals(20, data.list(host.player.m_20148_()).size());
        host.click("+ New group");
        assertTrue(PatrolTest.says(host, "You have too many groups (max 20)."), host.actionBar().toString());
        assertEquals(20, data.list(host.player.m_20148_()).size());

        // A name of only spaces is not kept. On Enter the first group keeps its default name,
        // Group 1.
        rename(host, "   ");
        host.pressKey(GLFW.GLFW_KEY_ENTER);
        host.tick();
        assertEquals("Group 1", data.list(host.player.m_20148_()).get(0).name);
        assertTrue(shows(host, "Group 1"), host.screenText().toString());

        WorkerEntity miner = ExampleHost.spawnWorker(host, 3, 0);
        miner.hire(host.player);
        miner.setRole(WorkerRole.MINER);
        WorkerEntity g = GuardsTest.guard(host, -3, 0);
        host.sync();
        host.click("Add");
        host.rightClick(miner);
        assertTrue(PatrolTest.says(host, "Only warriors can be in a group."), host.actionBar().toString());
        // The group is removed on the server while the marker is still in hand, so the next
        // right-click targets a group that no longer exists; the hand is expected to be empty
        // afterwards.
        data.remove(host.player.m_20148_(), data.list(host.player.m_20148_()).get(0).id);
        host.rightClick(g);
        assertTrue(PatrolTest.says(host, "That group no longer exists."), host.actionBar().toString());
        assertTrue(host.player.m_21205_().m_41619_());
    }
}
