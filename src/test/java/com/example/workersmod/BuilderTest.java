/*
 * Drives the builder role through a simulated player, server and client: the builder panel (mark
 * an area, pick the held block, queue, pay, start), the refusals behind its disabled buttons, and
 * the WorkersApi path another mod uses to queue and update block plans. The helpers set up a hired
 * builder with a bed and an optional stocked chest, open his panel, and send raw action packets.
 * Each test then ticks the host and checks action-bar and chat messages, screen lines, queue and
 * payment state, and the blocks placed. Every test starts from a fresh HireTest.world(), so only
 * what the test itself sets up is in play.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import com.example.workersmod.api.WorkersApi;
import com.example.workersmod.entity.BuildOp;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.WorkerActionPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** The builder screen (fill an area) and the API for other mods, with their checks. */
class BuilderTest {

    /** A hired, named builder at (3, 0) with a bed, and a chest at (-3, 0) if asked (holding the planks given). */
    static WorkerEntity builder(Host host, int z, boolean chest, int planks) {
        // The name's last letter comes from z, so z 0 ends in "a" and z 2 in "c"; two builders in
        // one test get different names and rows.
        WorkerEntity w = HireTest.hired(host, WorkerRole.BUILDER, "Ann" + (char) ('a' + z), 3, z);
        BlockPos bed = new BlockPos(-6, 64, z);
        host.level.m_7731_(bed, Blocks.RED_BED.m_49966_(), 3);
        w.setBedPos(bed);
        // The chest becomes his home and holds the planks he builds with; without one he refuses
        // to start, which the last part of the refusal test relies on.
        if (chest) {
            BlockPos pos = new BlockPos(-3, 64, z);
            host.level.m_7731_(pos, Blocks.CHEST.m_49966_(), 3);
            w.setHomePos(pos);
            // Planks go only into slot 0 and only when the count is positive, so a count of 0
            // leaves an empty chest.
            if (planks > 0) ((Container) host.level.m_7702_(pos)).m_6836_(0, new ItemStack(Items.OAK_PLANKS, planks));
        }
        // Runs after the direct world and entity edits so that the screens opened next show them.
        host.sync();
        return w;
    }

    static void panel(Host host, WorkerEntity w) {
        // The panel is reached only through the worker's right-click menu, so each call reopens it
        // from scratch.
        host.rightClick(w);
        host.click("Open builder panel");
    }

    /** Sends an action whose button is disabled on the screen, as a changed client could. */
    static void send(Host host, WorkerEntity w, WorkerActionPacket.Action action, int arg) {
        // The packet carries the enum's ordinal, so the server reads the action by its position in
        // WorkerActionPacket.Action; one tick lets the server handle it before the test checks the
        // reply.
        ModNetwork.CHANNEL.sendToServer(new WorkerActionPacket(w.m_19879_(), action.ordinal(), arg));
        host.tick();
    }

    static boolean said(Host host, String text) {
        // A reply may land in the action bar or in chat, so both are searched.
        return host.actionBar().contains(text) || host.chat().contains(text);
    }

    static boolean shows(Host host, String regex) {
        // String.matches needs the whole line to match, so the patterns spell out the exact
        // spacing of the queue rows.
        return host.screenText().stream().anyMatch(t -> t.matches(regex));
    }

    @Test
    void fillAMarkedAreaWithTheHeldBlock() {
        Host host = HireTest.world();
        // His chest holds exactly the 9 planks needed: he used to wait at the empty chest for ever.
        WorkerEntity w = builder(host, 0, true, 9);
        panel(host, w);
        host.click("Mark area");
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);
        // Corners (2, 64, 4) and (4, 64, 6) span 3 x 1 x 3 = 9 blocks, the count every later
        // message and check uses.
        host.useOnBlock(new BlockPos(2, 64, 4), Direction.UP);
        host.useOnBlock(new BlockPos(4, 64, 6), Direction.UP);
        assertTrue(said(host, "Area saved: 3x1x3 blocks."), host.actionBar().toString());
        // The single held plank only chooses the block type; the nine he places come from his
        // chest.
        host.give(new ItemStack(Items.OAK_PLANKS, 1));
        host.give(new ItemStack(Items.f_42616_, 5));
        panel(host, w);
        host.click("Use held block");
        assertTrue(said(host, "Block selected: Oak Planks"));
        // 9 blocks read as 0 full stacks of 64 plus 9 single blocks.
        assertTrue(host.screenText().contains("9 (0 stacks + 9)"), host.screenText().toString());

        host.click("Add to queue");
        assertTrue(said(host, "Added to queue: 9 x Oak Planks. Price: 1 emeralds - pay to start"));
        assertTrue(shows(host, "1\\.  Oak Planks   0 / 9"), host.screenText().toString());
        host.click("Pay 1");
        assertTrue(said(host, "Paid 1 emeralds. He will start the job."));
        // 5 emeralds were given and the job costs 1, so 4 are left.
        assertEquals(4, HireTest.emeralds(host));
        assertTrue(host.screenText().contains("Paid \u2714"));

        boolean progressShown = false;
        // Waits at most 100 x 10 ticks and stops early once the queue is empty; progressShown
        // records whether any check in between showed a partial count with the BUILDING state.
        for (int i = 0; i < 100 && !w.getQueueOps().isEmpty(); i++) {
            host.tick(10);
            progressShown |= shows(host, "1\\.  Oak Planks   [1-8] / 9") && host.screenText().contains("BUILDING");
        }
        assertTrue(progressShown);
        assertTrue(said(host, "Builder finished: 9 x Oak Planks"), host.chat().toString());
        assertTrue(said(host, "Your builder finished the whole queue."));
        assertFalse(w.isBuilding());
        assertEquals(9 + 5, w.getXp());
        // Every position in the marked box must now hold oak planks.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(2, 64, 4), new BlockPos(4, 64, 6))) {
            assertEquals(Blocks.OAK_PLANKS, host.level.m_8055_(p).m_60734_(), p.toString());
        }
        assertTrue(host.screenText().contains("(empty)"));
    }

    @Test
    void theBuilderScreenRefusesWhatCannotBeBuiltOrPaid() {
        Host host = HireTest.world();
        WorkerEntity w = builder(host, 0, true, 0);
        panel(host, w);
        host.click("Use held block");
        assertTrue(said(host, "Hold a block in your hand first."));
        host.give(new ItemStack(Items.CHEST));
        host.click("Use held block");
        assertTrue(said(host, "That block can't be used for building."));
        // The refused chest leaves the build block unset.
        assertEquals("", w.getBuildBlockId());

        // Empties the inventory so the one plank given next is the held item.
        host.player.m_150109_().m_6211_();
        host.give(new ItemStack(Items.OAK_PLANKS, 1));
        host.click("Use held block");
        // Add to queue is disabled without an area, so the request is sent as a raw packet to
        // reach the server's own check.
        send(host, w, WorkerActionPacket.Action.ADD_TO_QUEUE, 0);
        assertTrue(said(host, "Mark an area first."));

        // A two-block area, (2..3, 64, 4), still costs 1 emerald.
        w.setArea(new BlockPos(2, 64, 4), new BlockPos(3, 64, 4));
        host.tick();
        host.click("Add to queue");
        assertTrue(said(host, "Added to queue: 2 x Oak Planks. Price: 1 emeralds - pay to start"));
        host.click("Start building");
        assertTrue(said(host, "Pay for the first job first."));
        host.click("Pay 1");
        assertTrue(said(host, "You need 1 emeralds to pay for this job."));
        host.give(new ItemStack(Items.f_42616_, 2));
        // The first Pay succeeds; the second is sent raw because the button is disabled once paid,
        // and the final count of 1 emerald proves only one charge.
        host.click("Pay 1");
        send(host, w, WorkerActionPacket.Action.PAY_OP, 0);
        assertTrue(said(host, "That job is already paid."));
        assertEquals(1, HireTest.emeralds(host));

        // Fills the queue up to MAX_QUEUE with one-block jobs at (9, 64, 9) so the next add meets
        // the limit shown as 20.
        for (int i = w.getQueueOps().size(); i < WorkerEntity.MAX_QUEUE; i++) {
            w.getQueueOps().add(new BuildOp(new BlockPos(9, 64, 9), new BlockPos(9, 64, 9), "minecraft:oak_planks", 1, 0));
        }
        w.setArea(new BlockPos(2, 64, 6), new BlockPos(3, 64, 6));
        host.tick();
        host.click("Add to queue");
        assertTrue(said(host, "The queue is full (20)."));

        // Without a chest he neither starts by himself nor on the (disabled) Start button.
        WorkerEntity bare = builder(host, 2, false, 0);
        // A one-block area for the chestless builder; he is then given a block, a queued job and a
        // payment, so the chest is the only thing missing.
        bare.setArea(new BlockPos(2, 64, 8), new BlockPos(2, 64, 8));
        panel(host, bare);
        host.click("Use held block");
        host.click("Add to queue");
        host.click("Pay 1");
        // Start is disabled without a chest, so the toggle goes as a raw packet.
        send(host, bare, WorkerActionPacket.Action.TOGGLE_ACTIVE, 0);
        assertTrue(said(host, "Select a chest first."));
        // 100 more ticks show he does not start on his own either.
        host.tick(100);
        assertFalse(bare.isBuilding());
    }

    @Test
    void aZoneReachingIntoAnUnloadedChunkIsFinishedOnlyOnceItLoads() {
        Host host = HireTest.world();
        WorkerEntity w = builder(host, 0, true, 64);
        // Marks chunk x 1, z 0 as unloaded; it covers block x 16 to 31, while x 14 and 15 lie in
        // loaded chunk 0.
        host.level.unloadedChunks.add(new BlockPos(1, 0, 0));
        BuildOp op = new BuildOp(new BlockPos(14, 64, 4), new BlockPos(17, 64, 4), "minecraft:oak_planks", 4, 0);
        w.getQueueOps().add(op);
        // Setting building directly starts the job without the panel's payment step.
        w.setBuilding(true);
        host.tick(600);
        // x 16 and 17 lie in the unloaded chunk: he used to pass them as done and finish here.
        assertEquals(2, op.placed);
        assertFalse(said(host, "Builder finished"), host.chat().toString());
        host.level.unloadedChunks.clear();
        // After the chunk loads, up to 60 x 10 more ticks let him place the last two blocks.
        for (int i = 0; i < 60 && !w.getQueueOps().isEmpty(); i++) host.tick(10);
        assertTrue(said(host, "Builder finished: 4 x Oak Planks"), host.chat().toString());
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(14, 64, 4), new BlockPos(17, 64, 4))) {
            assertEquals(Blocks.OAK_PLANKS, host.level.m_8055_(p).m_60734_(), p.toString());
        }
    }

    @Test
    void aHelperWithoutAChestTellsTheOwnerOnce() {
        Host host = HireTest.world();
        WorkerEntity leader = builder(host, 0, true, 64);
        // The helper has no chest of his own and follows the leader's job.
        WorkerEntity helper = builder(host, 2, false, 0);
        helper.setLeader(leader.m_20148_());
        // The box (2..6, 64..65, 4..8) is 5 x 2 x 5 = 50 blocks, matching the job total.
        BuildOp op = new BuildOp(new BlockPos(2, 64, 4), new BlockPos(6, 65, 8), "minecraft:oak_planks", 50, 0);
        leader.getQueueOps().add(op);
        leader.setBuilding(true);
        host.tick(200);
        assertTrue(op.placed > 0);
        // Over 200 ticks the missing-chest warning must appear exactly once, not on every tick.
        assertEquals(1, host.chat().stream().filter(m -> m.equals("Your builder needs a chest (Select chest).")).count(),
                host.chat().toString());
    }

    /**
     * Two rows at y 64 and 65 along z 5; wall(2, 4) is 3 x 2 = 6 blocks and wall(2, 5) is 8.
     */
    static List<WorkersApi.PlanBlock> wall(int fromX, int toX) {
        List<WorkersApi.PlanBlock> blocks = new ArrayList<>();
        for (int y = 64; y <= 65; y++) {
            for (int x = fromX; x <= toX; x++) blocks.add(new WorkersApi.PlanBlock(new BlockPos(x, y, 5), Blocks.OAK_PLANKS.m_49966_()));
        }
        return blocks;
    }

    @Test
    void aCallingModQueuesABlueprintAndKeepsItInStep() {
        Host host = HireTest.world();
        WorkerEntity w = builder(host, 0, true, 64);
        host.give(new ItemStack(Items.f_42616_, 5));
        BuilderPlanMod mod = new BuilderPlanMod();
        // The first save of a name gets version 1 and sends no change notice.
        mod.save(host.server, "wall", wall(2, 4));
        assertEquals("Added to queue: wall (6 blocks). Price: 1 emeralds - pay in his builder panel and he starts by himself",
                mod.handTo(w, host.player, "wall"));
        // status lists each assigned builder as entity id with placed/total, here 0 of 6 before
        // any work.
        assertEquals(List.of(w.m_19879_() + ": 0/6"), mod.status(host.server, "wall"));

        panel(host, w);
        assertTrue(shows(host, "1\\.  Hologram: wall   0 / 6"), host.screenText().toString());
        host.click("Pay 1");
        host.tick(60);
        // 60 ticks after paying he is marked as building this blueprint.
        assertTrue(mod.status(host.server, "wall").get(0).endsWith("(building)"));

        // The blueprint grows by a column: the queued job follows at once, still paid.
        mod.save(host.server, "wall", wall(2, 5));
        BuildOp job = w.getQueueOps().get(0);
        assertEquals(2, job.sourceVersion);
        assertTrue(job.isPaid());
        for (int i = 0; i < 60 && !w.getQueueOps().isEmpty(); i++) host.tick(10);
        // The finish message uses the job's updated total, so the extra column is counted.
        assertTrue(said(host, "Builder finished: Hologram: wall (" + job.total + " blocks)"), host.chat().toString());
        for (WorkersApi.PlanBlock b : wall(2, 5)) assertEquals(b.state(), host.level.m_8055_(b.pos()), b.pos().toString());
        // A finished job no longer counts as assigned, so status is empty.
        assertEquals(List.of(), mod.status(host.server, "wall"));

        // A removed blueprint takes its job off the queue.
        mod.save(host.server, "tower", List.of(new WorkersApi.PlanBlock(new BlockPos(0, 64, 8), Blocks.OAK_PLANKS.m_49966_())));
        mod.handTo(w, host.player, "tower");
        // Removing the blueprint also calls planChanged; with no plan left for its source id, the
        // queued job is dropped with a message.
        mod.remove(host.server, "tower");
        assertTrue(said(host, "tower is finished or was removed, so it's off my list."));
        assertTrue(w.getQueueOps().isEmpty());
    }

    @Test
    void aPlanBlockThatCanNeverStandIsPassedOverAndTheRestIsBuilt() {
        Host host = HireTest.world();
        WorkerEntity w = builder(host, 0, true, 64);
        host.give(new ItemStack(Items.f_42616_, 5));
        List<WorkersApi.PlanBlock> blocks = wall(2, 3);
        // Wheat on the stone ground, with no farmland in the plan: he used to hover by it for ever.
        blocks.add(new WorkersApi.PlanBlock(new BlockPos(5, 64, 5), Blocks.WHEAT.m_49966_()));
        assertTrue(WorkersApi.addBuildPlan(w, host.player, "field", blocks).success());
        panel(host, w);
        host.click("Pay 1");
        for (int i = 0; i < 150 && !w.getQueueOps().isEmpty(); i++) host.tick(10);
        // The finish message counts 4 blocks, the wall alone, so the wheat is left out of the
        // total.
        assertTrue(said(host, "Builder finished: Hologram: field (4 blocks)"), host.chat().toString());
        for (WorkersApi.PlanBlock b : wall(2, 3)) assertEquals(b.state(), host.level.m_8055_(b.pos()), b.pos().toString());
        // The wheat position is still empty after the job ends.
        assertTrue(host.level.m_8055_(new BlockPos(5, 64, 5)).m_60795_());
    }

    @Test
    void theApiRefusesWhatItCannotQueue() {
        Host host = HireTest.world();
        WorkerEntity w = builder(host, 0, true, 0);
        List<WorkersApi.PlanBlock> wall = wall(2, 3);
        assertFalse(WorkersApi.isWorker(host.player));
        assertTrue(WorkersApi.isWorker(w));
        // Each refusal is checked by comparing the whole Result record: success flag and message.
        assertEquals(new WorkersApi.Result(false, "That's not a worker."), WorkersApi.addBuildPlan(host.player, host.player, "wall", wall));
        assertEquals(new WorkersApi.Result(false, "Nothing to build."), WorkersApi.addBuildPlan(w, host.player, "wall", List.of()));
        // A second player who does not own the builder is refused.
        assertEquals(new WorkersApi.Result(false, "That worker doesn't work for you."),
                WorkersApi.addBuildPlan(w, host.login("Alex"), "wall", wall));

        // His chest is empty, so materials are not checked when a plan is queued; the source id
        // "blueprints:wall" is what the duplicate check below matches.
        assertTrue(WorkersApi.addBuildPlan(w, host.player, "wall", wall, "blueprints:wall", 1).success());
        assertEquals(new WorkersApi.Result(false, "This worker already has wall in its queue."),
                WorkersApi.addBuildPlan(w, host.player, "wall", wall, "blueprints:wall", 1));
        // With every wall block already placed, a new plan under another name and no source id has
        // nothing left to build.
        for (WorkersApi.PlanBlock b : wall) host.level.m_7731_(b.pos(), b.state(), 3);
        assertEquals(new WorkersApi.Result(false, "Nothing to build: it's already built."),
                WorkersApi.addBuildPlan(w, host.player, "wall again", wall));
        // Changing the role alone makes the API refuse, even for a wall that is not built yet.
        w.setRole(WorkerRole.MINER);
        assertEquals(new WorkersApi.Result(false, "Only a Builder can build this."),
                WorkersApi.addBuildPlan(w, host.player, "shed", wall(7, 8)));
    }
}
