/*
 * Creates and manages guard patrol routes through the command screen's Patrols view. Routes are
 * made by using blocks twice after "+ Add route", assigned by right-clicking a warrior, then
 * started, stopped, teleported to or deleted from the route list. Some steps edit RouteData
 * directly to reach the limits and the stale cases that the screen alone cannot reach.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.client.PatrolScreen;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** Patrol routes from the command screen's Patrols, with their checks. */
class PatrolTest {

    /** R opens the command screen, then one of its buttons ("Patrols", "Groups"). */
    static void commandScreen(Host host, String button) {
        host.mc.m_91152_(null);
        host.pressKey(GLFW.GLFW_KEY_R);
        host.click(button);
    }

    static void patrols(Host host) {
        commandScreen(host, "Patrols");
        assertInstanceOf(PatrolScreen.class, host.screen());
    }

    static boolean says(Host host, String text) {
        // Checks the action bar only, unlike the miner tests, which also search chat.
        return host.actionBar().stream().anyMatch(m -> m.contains(text));
    }

    @Test
    void addARouteAssignHimAndHeWalksItThenStartStopTeleportDelete() {
        Host host = HireTest.world();
        host.setDayTime(1000);
        WorkerEntity g = GuardsTest.guard(host, 4, 3);
        patrols(host);
        assertTrue(host.screenText().contains("No routes yet. Press + Add route."), host.screenText().toString());

        host.click("+ Add route");
        // The two points lie on ground blocks at x -6 and 6, 12 blocks apart, as the route list
        // shows later.
        host.useOnBlock(new BlockPos(-6, 63, 0), Direction.UP);
        assertTrue(says(host, "First point set."), host.actionBar().toString());
        host.useOnBlock(new BlockPos(6, 63, 0), Direction.UP);
        assertTrue(says(host, "Route #1 created."), host.actionBar().toString());

        host.rightClick(g);
        assertTrue(says(host, "Warrior assigned to route #1. He is patrolling."), host.actionBar().toString());
        assertTrue(g.isPatrolling());
        // The starting values are beyond any reachable x, so the first sample replaces both.
        double west = 99, east = -99;
        // 40 samples, one every 10 ticks, cover 400 ticks; extremes past -3.5 and 4.5 show he
        // reached near both ends.
        for (int i = 0; i < 40; i++) {
            host.tick(10);
            west = Math.min(west, g.m_20185_());
            east = Math.max(east, g.m_20185_());
        }
        assertTrue(west < -3.5 && east > 4.5, "walked between " + west + " and " + east);
        assertTrue(g.getXp() >= 2, "xp " + g.getXp());

        patrols(host);
        assertTrue(host.screenText().contains("Route #1   12 blocks"), host.screenText().toString());
        assertTrue(host.screenText().contains("1 warrior(s): 1 patrolling, 0 stopped"), host.screenText().toString());
        host.click("Stop");
        assertTrue(says(host, "Patrol stopped for 1 warrior(s)."));
        assertFalse(g.isPatrolling());
        assertTrue(host.screenText().contains("1 warrior(s): 0 patrolling, 1 stopped"), host.screenText().toString());
        host.click("Start");
        assertTrue(says(host, "Patrol started for 1 warrior(s)."));
        assertTrue(g.isPatrolling());

        host.click("TP");
        // TP lands the player at -5.5, 0.5, the middle of the first point's column.
        assertEquals(-5.5, host.player.m_20185_());
        assertEquals(0.5, host.player.m_20189_());

        patrols(host);
        // Deleting the only route also takes it from the assigned warrior.
        host.click("✕");
        assertTrue(host.screenText().contains("No routes yet. Press + Add route."), host.screenText().toString());
        assertFalse(g.hasPatrolRoute());
        assertFalse(g.isPatrolling());
    }

    @Test
    void routeChecksTooManySameBlockGoneAndNoWarrior() {
        Host host = HireTest.world();
        WorkerEntity g = GuardsTest.guard(host, 4, 3);
        patrols(host);
        host.click("Start");
        assertTrue(says(host, "No warrior is assigned to a route. Use Assign on a route first."), host.actionBar().toString());

        RouteData routes = RouteData.get(host.server);
        // Fills the player's routes to MAX_PER_PLAYER straight through RouteData, each at its own
        // x.
        for (int i = 0; i < RouteData.MAX_PER_PLAYER; i++) {
            routes.add(host.player.m_20148_(), new BlockPos(i, 64, 9), new BlockPos(i, 64, 12));
        }
        host.click("+ Add route");
        host.useOnBlock(new BlockPos(1, 63, 1), Direction.UP);
        // Using the same block twice is refused as the second point.
        host.useOnBlock(new BlockPos(1, 63, 1), Direction.UP);
        assertTrue(says(host, "Choose a different second point."), host.actionBar().toString());
        host.useOnBlock(new BlockPos(5, 63, 1), Direction.UP);
        // The valid second point is refused as well, and the count stays at 30.
        assertTrue(says(host, "You have too many routes (max 30). Delete one first."), host.actionBar().toString());
        assertEquals(30, routes.list(host.player.m_20148_()).size());
        // Deleting one lets the kept first point complete the route.
        patrols(host);
        host.click("✕");
        host.mc.m_91152_(null);
        // The first point is kept, so this single use completes the route, numbered #31 after the
        // 30 existing ones.
        host.useOnBlock(new BlockPos(5, 63, 1), Direction.UP);
        assertTrue(says(host, "Route #31 created."), host.actionBar().toString());

        // Spawned, hired and made a miner, so the assign marker must refuse him.
        WorkerEntity miner = ExampleHost.spawnWorker(host, 3, 0);
        miner.hire(host.player);
        miner.setRole(WorkerRole.MINER);
        host.sync();
        host.rightClick(miner);
        assertTrue(says(host, "Only a warrior can patrol."), host.actionBar().toString());
        // The route is deleted while its assign marker is held: the warrior refuses it.
        routes.remove(host.player.m_20148_(), 31);
        host.rightClick(g);
        assertTrue(says(host, "That route no longer exists."), host.actionBar().toString());
        assertFalse(g.isPatrolling());
        // ...and Assign on a route that went away since the list came.
        patrols(host);
        routes.remove(host.player.m_20148_(), 2);
        // Cleared so the exact list check shows only the reply to Assign.
        host.player.actionBarMessages.clear();
        host.click("Assign");
        assertEquals(java.util.List.of("That route no longer exists."), host.actionBar());
    }
}
