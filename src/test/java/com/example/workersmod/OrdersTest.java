/*
 * Exercises the R command screen and the orders it sends to hired workers. order sets the player's
 * position and view, presses R and clicks the given buttons, so the looked-at worker or mob
 * decides who receives the order and what is targeted. put and ring build block boxes and hollow
 * walls, and dist measures horizontal distance to a point. The tests tick the world after each
 * order and check nav modes, positions, action-bar and chat replies, and the blocks workers broke,
 * placed or opened.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.client.CommandScreen;
import com.example.workersmod.client.WorkerDetailsScreen;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** The command panel, movement orders, the stand marker and getting unstuck. */
class OrdersTest {

    /** Presses R looking at (yaw, pitch) from where he stands, then clicks the buttons in turn. */
    static void order(Host host, float yaw, float pitch, String... buttons) {
        // Keeps x and z, sets y to 64 and the view. In Minecraft, yaw 0 faces +z and pitch -90
        // looks straight up, so (0, 0) from the origin looks at a worker at z 4, while (0, -90)
        // looks at nobody.
        host.moveTo(host.player, host.player.m_20185_(), 64, host.player.m_20189_(), yaw, pitch);
        host.pressKey(GLFW.GLFW_KEY_R);
        for (String b : buttons) host.click(b);
    }

    static String last(java.util.List<String> messages) {
        // Reads the newest message; the list must not be empty.
        return messages.get(messages.size() - 1);
    }

    static double dist(WorkerEntity w, double x, double z) {
        // Horizontal distance only; height is ignored.
        return Math.hypot(w.m_20185_() - x, w.m_20189_() - z);
    }

    static void put(Host host, BlockState state, int x0, int y0, int z0, int x1, int y1, int z1) {
        // The box is inclusive on both corners.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x0, y0, z0), new BlockPos(x1, y1, z1))) {
            host.level.m_7731_(p.m_7949_(), state, 3);
        }
    }

    /** A ring of walls r blocks around (cx, cz), from y 64 up to top. */
    static void ring(Host host, BlockState wall, int cx, int cz, int r, int top) {
        put(host, wall, cx - r, 64, cz - r, cx + r, top, cz + r);
        // Clears everything one block inside the walls. For example, r = 2 around (0, 6) leaves
        // stone at x ±2 and at z 4 and 8, around a 3 x 3 hollow from y 64 to top.
        put(host, Blocks.f_50016_.m_49966_(), cx - r + 1, 64, cz - r + 1, cx + r - 1, top, cz + r - 1);
    }

    @Test
    void pressingROpensTheCommandPanelWithTheLookedAtWorkerAndTarget() {
        Host host = HireTest.world();
        WorkerEntity bob = HireTest.hired(host, WorkerRole.GUARD, "Bob", 0, 4);
        WorkerEntity ann = HireTest.hired(host, WorkerRole.FARMER, "Ann", 4, 0);
        // Spawned but not hired, so it can only be a target.
        ExampleHost.spawnWorker(host, 0, 8); // not his: a target

        order(host, 0, 0);
        assertInstanceOf(CommandScreen.class, host.screen());
        assertTrue(host.screenText().contains("Target: Worker"), host.screenText().toString());
        assertTrue(host.screenText().stream().anyMatch(t -> t.startsWith("Bob")), host.screenText().toString());
        host.click("Follow"); // addressed to Bob alone
        assertEquals(NavMode.FOLLOW, bob.getNavMode());
        assertEquals(NavMode.FREE, ann.getNavMode());
        assertEquals("Command sent to 1 worker.", last(host.actionBar()));

        // Looking up, so the order addresses everyone and no worker name is listed.
        order(host, 0, -90); // looking at the sky: no worker, no target, everyone
        assertTrue(host.screenText().contains("Look at a mob to target it"));
        assertTrue(host.screenText().stream().noneMatch(t -> t.startsWith("Bob")));
    }

    @Test
    void followStopComeFreeGoToChestAndBackToWork() {
        Host host = HireTest.world();
        WorkerEntity bob = HireTest.hired(host, WorkerRole.GUARD, "Bob", 0, 4);
        WorkerEntity ann = HireTest.hired(host, WorkerRole.FARMER, "Ann", 4, 0);

        order(host, 0, -90, "Follow");
        assertEquals("Command sent to 2 all.", last(host.actionBar()));
        host.moveTo(host.player, 16.5, 64, 0.5, 0, 0);
        host.tick(120);
        // After 120 ticks both must be within 6 blocks of the player's new spot.
        assertTrue(dist(bob, 16.5, 0.5) < 6 && dist(ann, 16.5, 0.5) < 6, bob + " " + ann);

        order(host, 0, -90, "Stop");
        assertEquals(NavMode.STOP, bob.getNavMode());
        host.moveTo(host.player, 0.5, 64, 0.5, 0, 0);
        host.tick(60);
        // Stopped at about x 16.5, Bob stays more than 10 blocks from the player back at the
        // origin.
        assertTrue(dist(bob, 0.5, 0.5) > 10);

        order(host, 0, -90, "WORKERS", "Come to me"); // the farmer only
        host.tick(120);
        assertTrue(dist(ann, 0.5, 0.5) <= 2.5, ann.toString());
        assertEquals(NavMode.STAND, ann.getNavMode());
        assertEquals(NavMode.STOP, bob.getNavMode());

        // The group is created and Bob is added through server data; the dropdown then lists it as
        // "Group 1  (1)", one member.
        GroupData.Group group = GroupData.get(host.server).create(host.player.m_20148_());
        GroupData.get(host.server).toggle(host.player.m_20148_(), group.id, bob.m_20148_());
        order(host, 0, -90, "GROUP ▾", "Group 1  (1)", "Free");
        assertEquals(NavMode.FREE, bob.getNavMode());
        assertEquals(NavMode.STAND, ann.getNavMode());

        BlockPos chest = new BlockPos(-5, 64, 0);
        host.level.m_7731_(chest, Blocks.CHEST.m_49966_(), 3);
        ann.setHomePos(chest);
        order(host, 0, -90, "Go to chest");
        // Ann has a chest and Bob does not, hence the "no chest" count.
        assertEquals("Command sent to 2 all. 1 have no chest.", last(host.actionBar()));
        host.tick(120);
        // A Manhattan distance of 1 puts her next to the chest, not on it.
        assertTrue(ann.m_20183_().m_123333_(chest) == 1 && ann.getNavMode() == NavMode.STAND, ann.toString());

        order(host, 0, -90, "Get back to work");
        assertEquals("Command sent to 1 all. 1 have nothing to do.", last(host.actionBar()));
        // The chat line ends in a clickable [Open card], which must open her details screen.
        assertTrue(last(host.chat()).matches("\\[Farmer at .*\\] I have nothing to do - no land\\. \\[Open card\\]"),
                last(host.chat()));
        host.clickChat("[Open card]");
        assertInstanceOf(WorkerDetailsScreen.class, host.screen());
    }

    @Test
    void ordersSayWhenNoOneIsThere() {
        Host host = HireTest.world();
        WorkerEntity bob = HireTest.hired(host, WorkerRole.GUARD, "Bob", 0, 4);
        order(host, 0, -90, "WORKERS", "Stop");
        assertEquals("No workers nearby.", last(host.actionBar()));

        GroupData.Group group = GroupData.get(host.server).create(host.player.m_20148_());
        WorkerEntity gone = HireTest.hired(host, WorkerRole.GUARD, "Cid", -4, 0);
        GroupData.get(host.server).toggle(host.player.m_20148_(), group.id, gone.m_20148_());
        // Cid is removed after joining, so the group's only member is absent.
        gone.m_146870_();
        order(host, 0, -90, "GROUP ▾", "Group 1  (1)", "Follow");
        assertEquals("No one from that group is in this world.", last(host.actionBar()));

        order(host, 0, 0); // looking at Bob, who then leaves
        // The screen was opened while looking at Bob; he is removed before the button is pressed.
        bob.m_146870_();
        host.click("Come to me");
        assertEquals("That worker isn't here.", last(host.actionBar()));
    }

    @Test
    void standAtGivesTheMarkerAndTheyStandWhereItLands() {
        Host host = HireTest.world();
        WorkerEntity bob = HireTest.hired(host, WorkerRole.GUARD, "Bob", -3, 3);
        WorkerEntity ann = HireTest.hired(host, WorkerRole.FARMER, "Ann", 4, 0);
        HireTest.hired(host, WorkerRole.MINER, "Cid", 0, 4);

        order(host, 0, 0, "Stand at..."); // for Cid, whom he looks at
        // The second marker replaces the first, so exactly one is in the inventory.
        order(host, 0, -90, "Stand at..."); // for everyone: it replaces the first
        assertEquals("Throw the Stand Marker where they should stand.", last(host.actionBar()));
        var inv = host.player.m_150109_();
        int markers = 0;
        for (int i = 0; i < inv.m_6643_(); i++) if (inv.m_8020_(i).m_150930_(ModItems.STAND_MARKER.get())) markers++;
        assertEquals(1, markers);
        // Yaw 90 faces -x; pitch 10 tilts the view slightly down.
        host.moveTo(host.player, 0.5, 64, 0.5, 90, 10); // toward -x, a little down
        host.useItem();
        // Throwing the marker empties the main hand.
        assertTrue(host.player.m_21205_().m_41619_());
        host.tick(40);
        String said = last(host.actionBar());
        assertTrue(said.matches("3 going to stand at -\\d+, 64, 0\\."), said);
        // Splitting "3 going to stand at -7, 64, 0." on "at " or "," gives "3 going to stand ",
        // "-7", " 64", " 0.", so index 1 is the x.
        int x = Integer.parseInt(said.split("at |,")[1]);
        assertTrue(x < -4, said);
        host.tick(300);
        for (WorkerEntity w : new WorkerEntity[]{bob, ann}) {
            assertEquals(NavMode.STAND, w.getNavMode());
            assertTrue(dist(w, x + 0.5, 0.5) <= 2.5, w.toString());
        }

        order(host, 0, -90, "WARRIORS", "Stand at...");
        bob.m_146870_(); // the only warrior leaves before it lands
        host.moveTo(host.player, 0.5, 64, 0.5, 90, 10);
        host.useItem();
        host.tick(40);
        assertEquals("No one to send there.", last(host.actionBar()));
    }

    @Test
    void aWorkerShutInOrInAPitGetsOutAndDoorsOpenAndClose() {
        Host host = HireTest.world();
        BlockState stone = Blocks.STONE.m_49966_();
        // Shut in by stone: he breaks through toward where he is sent, and later puts the blocks back.
        WorkerEntity bob = HireTest.hired(host, WorkerRole.GUARD, "Bob", 0, 6);
        // Walls 2 blocks around his spot, from y 64 to 66, shut him in.
        ring(host, stone, 0, 6, 2, 66);
        bob.comeTo(new BlockPos(9, 64, 6));
        host.tick(400);
        assertEquals(NavMode.STAND, bob.getNavMode());
        assertTrue(dist(bob, 9.5, 6.5) <= 2.5, bob.toString());
        assertTrue(host.chat().stream().anyMatch(m -> m.contains("is breaking through. He will put the blocks back.")));
        order(host, 0, -90, "Free"); // free, he goes back for what he has not put back yet
        host.tick(200);
        // Checks the whole ring box: stone must stand exactly where the walls were and nowhere
        // inside, so every block he broke has been put back.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-2, 64, 4), new BlockPos(2, 66, 8))) {
            boolean wall = Math.abs(p.m_123341_()) == 2 || Math.abs(p.m_123343_() - 6) == 2;
            assertEquals(wall, host.level.m_8055_(p).m_60713_(Blocks.STONE), p.m_123344_());
        }

        // Shut in by chests, which he may not break: he flies out over them.
        WorkerEntity ann = HireTest.hired(host, WorkerRole.GUARD, "Ann", 0, -8);
        // A ring of radius 1, from y 64 to 65, leaves only his own column free.
        ring(host, Blocks.CHEST.m_49966_(), 0, -8, 1, 65);
        ann.comeTo(new BlockPos(9, 64, -8));
        host.tick(300);
        // Below 64.5 means he is back on the ground after getting over the chests.
        assertTrue(dist(ann, 9.5, -7.5) <= 2.5 && ann.m_20186_() < 64.5, ann.toString());

        // In a pit with dirt in his bag: he pillars up and walks on.
        WorkerEntity cid = HireTest.hired(host, WorkerRole.GUARD, "Cid", -12, 0);
        // A 3 x 2 x 3 stone block at y 61 to 62; clearing (-12, 62, 0) and (-12, 63, 0) leaves a
        // hole two blocks deep.
        put(host, stone, -13, 61, -1, -11, 62, 1);
        host.level.m_7731_(new BlockPos(-12, 62, 0), Blocks.f_50016_.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(-12, 63, 0), Blocks.f_50016_.m_49966_(), 3);
        cid.m_6034_(-11.5, 62, 0.5);
        cid.getCargo().m_19173_(new ItemStack(Items.f_42329_, 4));
        cid.comeTo(new BlockPos(-12, 64, 8));
        host.tick(300);
        // Exactly 64, standing on the surface.
        assertTrue(dist(cid, -11.5, 8.5) <= 2.5 && cid.m_20186_() == 64, cid.toString());
        assertTrue(host.level.m_8055_(new BlockPos(-12, 62, 0)).m_60713_(Blocks.f_50493_)); // his pillar

        // A door on his way opens in front of him and closes behind him.
        put(host, stone, 10, 64, 10, 20, 65, 10);
        BlockState door = Blocks.OAK_DOOR.m_49966_();
        host.level.m_7731_(new BlockPos(15, 64, 10), door, 3);
        host.level.m_7731_(new BlockPos(15, 65, 10), door.m_61124_(BlockStateProperties.f_61401_, DoubleBlockHalf.UPPER), 3);
        WorkerEntity dan = HireTest.hired(host, WorkerRole.GUARD, "Dan", 15, 6);
        dan.comeTo(new BlockPos(15, 64, 15));
        boolean opened = false;
        // The upper half's open state is sampled every tick, because the door opens and closes
        // again between the start and the end.
        for (int i = 0; i < 200; i++) {
            host.tick();
            opened |= host.level.m_8055_(new BlockPos(15, 65, 10)).m_61143_(BlockStateProperties.f_61446_);
        }
        assertTrue(opened);
        assertTrue(dist(dan, 15.5, 15.5) <= 2.5, dan.toString());
        // The lower half must be closed again once he is through.
        assertTrue(!host.level.m_8055_(new BlockPos(15, 64, 10)).m_61143_(BlockStateProperties.f_61446_));
    }
}
