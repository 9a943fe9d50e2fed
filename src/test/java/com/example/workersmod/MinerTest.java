/*
 * Drives a hired miner the way a player would, through the client. The helpers build a miner on
 * stone ground with a bed, a chest and a pickaxe. panel and mark click his panel and use the
 * worker marker on blocks, and send posts a raw action packet. said searches both the action bar
 * and chat. Each test then ticks the world and checks the replies, the worker's state, his
 * inventories and the blocks he changed. Refusals that a disabled button would hide are reached by
 * sending the packet directly.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.entity.ClimbHelper;
import com.example.workersmod.entity.OreTarget;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.OreSearchPacket;
import com.example.workersmod.network.WorkerActionPacket;
import com.example.workersmod.network.WorkerActionPacket.Action;
import com.example.workersmod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The miner's paid area queue, his ore search and his helpers, from the player's clicks. */
class MinerTest {

    /** A hired miner with a bed, a chest at (x, 64, 3) and an iron pickaxe, standing on stone ground. */
    static WorkerEntity miner(Host host, int x, String name) {
        // Fills the box from (-12, 44, -12) to (12, 62, 12) with stone, so every shaft and ore
        // placed later sits in solid rock under the surface.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-12, 44, -12), new BlockPos(12, 62, 12)))
            host.level.m_7731_(p, Blocks.STONE.m_49966_(), 3);
        // The bed goes four blocks toward -z and the chest three toward +z on his own x, so miners
        // hired at x 3, -3 and 0 each get their own bed and chest.
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, name, x, 0);
        BlockPos bed = new BlockPos(x, 64, -4), chest = new BlockPos(x, 64, 3);
        host.level.m_7731_(bed, Blocks.RED_BED.m_49966_(), 3);
        host.level.m_7731_(chest, Blocks.CHEST.m_49966_(), 3);
        w.setBedPos(bed);
        w.setHomePos(chest);
        // Slot 0 of the tool inventory is the slot the later checks use: one test reads its
        // damage, and the ore-search refusal empties it.
        w.getToolInv().m_6836_(0, new ItemStack(Items.f_42385_));
        host.sync();
        return w;
    }

    static Container chest(Host host, WorkerEntity w) {
        // Reads the block entity at his home position as a Container; the cast holds only because
        // miner() placed a chest there.
        return (Container) host.level.m_7702_(w.getHomePos());
    }

    /** Right-click him and open his miner panel. */
    static void panel(Host host, WorkerEntity w) {
        host.mc.m_91152_(null);
        host.rightClick(w);
        host.click("Open miner panel");
    }

    /** Takes the marker in hand and uses it on each block in turn. */
    static void mark(Host host, BlockPos... blocks) {
        host.mc.m_91152_(null);
        var inv = host.player.m_150109_();
        // Only the nine hotbar slots are searched, and the last match wins. If none holds the
        // marker, the selection is left as it was.
        for (int i = 0; i < 9; i++) if (inv.m_8020_(i).m_150930_(ModItems.WORKER_MARKER.get())) inv.selected = i;
        host.sync();
        for (BlockPos p : blocks) host.useOnBlock(p, Direction.UP);
    }

    /** What the panel's buttons send, for the refusals a disabled or vanished button hides. */
    static void send(Host host, WorkerEntity w, Action a, int arg) {
        // Packs the entity id, the action's ordinal and arg the way the button would, then ticks
        // once so the server handles the packet and its reply is recorded.
        ModNetwork.CHANNEL.sendToServer(new WorkerActionPacket(w.m_19879_(), a.ordinal(), arg));
        host.tick();
    }

    static boolean said(Host host, String text) {
        // Substring match, because some replies go to the action bar and others to chat.
        return host.actionBar().contains(text) || host.chat().stream().anyMatch(m -> m.contains(text));
    }

    @Test
    void markQueuePayAndHeMinesTheShaftClimbsOutAndUnloads() {
        Host host = HireTest.world();
        // 64 of the payment item; after paying 1 the emerald count checked below is 63.
        host.give(new ItemStack(Items.f_42616_, 64));
        WorkerEntity w = miner(host, 3, "Bob");
        // A shaft one block wide: two stone, then two coal ore; dirt in his chest to climb with.
        host.level.m_7731_(new BlockPos(6, 61, 0), Blocks.COAL_ORE.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(6, 60, 0), Blocks.COAL_ORE.m_49966_(), 3);
        chest(host, w).m_6836_(0, new ItemStack(Items.f_42329_, 20));

        panel(host, w);
        host.click("Mark area");
        // The corners span y 63 down to 60 at x 6, z 0: 1 x (63 - 60 + 1) x 1 = 4 blocks, two
        // stone above the two coal ore.
        mark(host, new BlockPos(6, 63, 0), new BlockPos(6, 60, 0));
        assertTrue(said(host, "Area saved: 1x4x1 blocks."), host.actionBar().toString());
        panel(host, w);
        host.click("Add to queue");
        assertTrue(said(host, "Added to queue: mine 4 blocks. Price: 1 emeralds - pay to start"));
        host.click("Pay 1");
        assertTrue(said(host, "Paid 1 emeralds. He will start the job."));
        assertEquals(63, HireTest.emeralds(host));

        // Stops as soon as the queue empties, capped at 400 ticks so a stalled miner fails the
        // asserts instead of looping forever.
        for (int i = 0; i < 400 && !w.getQueueOps().isEmpty(); i++) host.tick();
        assertTrue(said(host, "Miner finished an area: 4 blocks mined."), host.chat().toString());
        assertTrue(said(host, "Your miner finished the whole queue."));
        assertFalse(w.isMining());
        // Expected XP is 4 + 5 with four blocks mined, and the pickaxe damage of 4 matches the
        // same four blocks.
        assertEquals(4 + 5, w.getXp());
        assertEquals(4, w.getToolInv().m_8020_(0).getDamageValue());
        // The extra 300 ticks give him time to climb out and unload after the queue is done.
        host.tick(300);
        // He pillared out of the shaft on the dirt he took from his chest, then unloaded there
        // and took his climbing reserve back.
        assertTrue(host.level.m_8055_(new BlockPos(6, 62, 0)).m_60713_(Blocks.f_50493_));
        assertTrue(w.m_20186_() >= 64);
        // Two of each drop reach the chest: the two coal ore and the two stone, counted as
        // cobblestone.
        assertEquals(2, chest(host, w).m_18947_(Items.f_42413_));
        assertEquals(2, chest(host, w).m_18947_(Items.COBBLESTONE));
        assertEquals(ClimbHelper.RESERVE, ClimbHelper.countDirt(w));
    }

    @Test
    void queueAndPaymentRefusalsAndStartStop() {
        Host host = HireTest.world();
        WorkerEntity w = miner(host, 3, "Bob");
        panel(host, w);
        // Sent raw because no area has been marked yet.
        send(host, w, Action.ADD_TO_QUEUE, 0);
        assertTrue(said(host, "Mark an area first."));
        send(host, w, Action.TOGGLE_ACTIVE, 0);
        assertTrue(said(host, "The queue is empty. Mark an area and press Add to queue."));

        host.click("Mark area");
        // z runs from 0 to 33, which is 34 blocks, over the 32 limit.
        mark(host, new BlockPos(6, 63, 0), new BlockPos(6, 63, 33));
        assertTrue(said(host, "Area too big (max 32x32x32). Start again."));
        // (6, 65, 0) to (7, 66, 1) is a 2 x 2 x 2 box above the ground, so it holds nothing to
        // mine.
        mark(host, new BlockPos(6, 65, 0), new BlockPos(7, 66, 1));
        panel(host, w);
        host.click("Add to queue");
        assertTrue(said(host, "Nothing to mine: the area is empty."));

        // Set directly: 3 x 2 x 3 = 18 blocks across the surface layer and the stone under it,
        // with the same quoted price of 1.
        w.setArea(new BlockPos(6, 62, 0), new BlockPos(8, 63, 2));
        host.sync();
        host.click("Add to queue");
        // No emeralds have been given in this test yet, so payment is refused.
        host.click("Pay 1");
        assertTrue(said(host, "You need 1 emeralds to pay for this job."));
        host.click("Start mining");
        assertTrue(said(host, "Pay for the first job first."));
        // Five are given and one paid, leaving the 4 checked below; the two refused PAY_OP sends
        // must take nothing.
        host.give(new ItemStack(Items.f_42616_, 5));
        host.click("Pay 1");
        // arg is the queue index: 0 is the job just paid, and 3 is past the end of a one-job
        // queue.
        send(host, w, Action.PAY_OP, 0);
        assertTrue(said(host, "That job is already paid."));
        send(host, w, Action.PAY_OP, 3);
        assertTrue(said(host, "That job doesn't exist."));
        assertEquals(4, HireTest.emeralds(host));

        // He starts by himself once paid; Stop holds him until Start.
        host.tick(45);
        assertTrue(w.isMining());
        host.click("Stop mining");
        assertFalse(w.isMining());
        host.tick(100);
        assertFalse(w.isMining());
        host.moveTo(host.player, w.m_20185_(), w.m_20186_(), w.m_20189_() + 1, 0, 0);
        host.click("Start mining");
        assertTrue(w.isMining());

        // Pads the queue through server methods with one-block areas at x -6, z from (size - 10)
        // upward, until MAX_QUEUE. One more add through the packet then gets the full reply, which
        // quotes 20.
        for (int i = w.getQueueOps().size(); i < WorkerEntity.MAX_QUEUE; i++) {
            w.setArea(new BlockPos(-6, 63, i - 10), new BlockPos(-6, 63, i - 10));
            w.addMineToQueue();
        }
        w.setArea(new BlockPos(8, 63, 8), new BlockPos(8, 63, 8));
        host.sync();
        send(host, w, Action.ADD_TO_QUEUE, 0);
        assertTrue(said(host, "The queue is full (20)."));
    }

    @Test
    void oreSearchFindsAsksAndIsAnsweredByChatAndByThePanel() {
        Host host = HireTest.world();
        WorkerEntity w = miner(host, 3, "Bob");
        // Two coal ores below the mine site at (8, 63, 8), so a search finds one and, after Keep
        // searching, the other.
        host.level.m_7731_(new BlockPos(10, 58, 8), Blocks.COAL_ORE.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(5, 59, 8), Blocks.COAL_ORE.m_49966_(), 3);

        panel(host, w);
        host.click("Select mine");
        // A single marker use on one block selects the mine site.
        mark(host, new BlockPos(8, 63, 8));
        assertTrue(said(host, "Mine selected. He digs down from here and only works below this height."));
        panel(host, w);
        host.click("MINE  -  find ore");
        // The first Dig button chooses Coal, as the reply and getOreSearch confirm.
        host.click("Dig", 0);
        assertTrue(said(host, "Bob is digging for Coal. He'll tell you when he finds it."));
        assertEquals(OreTarget.COAL, w.getOreSearch());

        // Up to 1500 ticks, stopping as soon as he waits for the player's answer.
        for (int i = 0; i < 1500 && !w.isAwaitingOreAnswer(); i++) host.tick();
        assertTrue(said(host, "Bob found 1 Coal ore! [Keep searching] [Back to chest]"), host.chat().toString());
        assertEquals(1, w.getCargo().m_18947_(Items.f_42413_));
        // He waits for the answer longer than his stall watch; then keeps on, not "stuck".
        host.tick(1300);
        // The chat size is recorded so the "stuck digging" check below covers only messages after
        // the answer.
        int before = host.chat().size();
        host.clickChat("[Keep searching]");
        assertTrue(said(host, "Bob keeps searching."));
        for (int i = 0; i < 1500 && !w.isAwaitingOreAnswer(); i++) host.tick();
        assertTrue(host.chat().subList(before, host.chat().size()).stream().noneMatch(m -> m.contains("stuck digging")),
                host.chat().toString());
        assertEquals(2, w.getCargo().m_18947_(Items.f_42413_));

        // The player is moved above him at y 64 before the panel is opened.
        host.moveTo(host.player, w.m_20185_(), 64, w.m_20189_(), 0, 0);
        panel(host, w);
        host.click("Back to chest");
        assertNull(w.getOreSearch());
        host.click("MINE  -  find ore");
        host.click("Dig", 0);
        panel(host, w);
        host.click("Stop searching");
        assertTrue(said(host, "Bob stopped searching."));
        assertNull(w.getOreSearch());
    }

    @Test
    void oreSearchRefusals() {
        Host host = HireTest.world();
        WorkerEntity w = miner(host, 3, "Bob");
        // Sent raw with no mine site set, so the mine-site refusal comes before any check on the
        // ore.
        ModNetwork.CHANNEL.sendToServer(new OreSearchPacket(w.m_19879_(), OreTarget.IRON.ordinal()));
        host.tick();
        assertTrue(said(host, "Select a mine first (Select mine) - he only digs there."));
        w.setMineSite(new BlockPos(8, 63, 8));
        // The mine site is at y 63, below the 80 that the emerald refusal asks for.
        ModNetwork.CHANNEL.sendToServer(new OreSearchPacket(w.m_19879_(), OreTarget.EMERALD.ordinal()));
        host.tick();
        assertTrue(said(host, "Emerald is only found high in mountains. Select a mine above Y 80 first."));
        // Empties tool slot 0; the pickaxe refusal must leave the search unset.
        w.getToolInv().m_6836_(0, ItemStack.f_41583_);
        panel(host, w);
        host.click("MINE  -  find ore");
        host.click("Dig", 0);
        assertTrue(said(host, "Bob needs a pickaxe (Tools & Food) to dig."));
        assertNull(w.getOreSearch());
        // Asking to continue by command while no search runs gets its own reply.
        host.command("/workersmine " + w.m_19879_() + " continue");
        assertTrue(said(host, "He isn't searching anymore."));
    }

    @Test
    void aHelperMinesTheLeadersAreaUntilReleased() {
        Host host = HireTest.world();
        host.give(new ItemStack(Items.f_42616_, 64));
        WorkerEntity bob = miner(host, 3, "Bob");
        WorkerEntity tom = miner(host, -3, "Tom");
        panel(host, bob);
        host.click("Add helper");
        // With no blocks, mark only puts the marker in hand; the right-click on Tom then applies
        // it.
        mark(host);
        host.rightClick(tom);
        assertTrue(said(host, "Worker added to the task. Helpers: 1"), host.actionBar().toString());
        assertEquals(bob.m_20148_(), tom.getLeaderId());

        // 3 x 1 x 5 = 15 blocks at y 63.
        bob.setArea(new BlockPos(5, 63, -2), new BlockPos(7, 63, 2));
        host.sync();
        panel(host, bob);
        host.click("Add to queue");
        host.click("Pay 1");
        for (int i = 0; i < 600 && !bob.getQueueOps().isEmpty(); i++) host.tick();
        assertTrue(said(host, "Miner finished an area: 15 blocks mined."), host.chat().toString());
        // Both mined it: the helper from the far end, each block once.
        assertTrue(tom.getCargo().m_18947_(Items.COBBLESTONE) > 0 && bob.getCargo().m_18947_(Items.COBBLESTONE) > 0);
        // Both cargos and both chests are counted, so each block is found wherever it was
        // unloaded. A total of exactly 15 means no block was dug twice and none went missing.
        assertEquals(15, tom.getCargo().m_18947_(Items.COBBLESTONE) + bob.getCargo().m_18947_(Items.COBBLESTONE)
                + chest(host, bob).m_18947_(Items.COBBLESTONE) + chest(host, tom).m_18947_(Items.COBBLESTONE));

        panel(host, bob);
        host.click("Release helpers");
        assertTrue(said(host, "Released 1 helper(s)."));
        assertNull(tom.getLeaderId());
    }

    @Test
    void helperMarkerRefusals() {
        Host host = HireTest.world();
        WorkerEntity bob = miner(host, 3, "Bob");
        WorkerEntity tom = miner(host, -3, "Tom");
        WorkerEntity ann = miner(host, 0, "Ann");
        panel(host, bob);
        host.click("Add helper");
        mark(host);
        // The marker is used on the leader himself.
        host.rightClick(bob);
        assertTrue(said(host, "He is the task leader."));
        ann.setRole(WorkerRole.BUILDER);
        host.sync();
        host.rightClick(ann);
        assertTrue(said(host, "Only a Miner can help this task."));
        var alex = host.login("Alex");
        // Ann now belongs to another player, so Steve's marker is refused on her.
        ann.hire(alex);
        host.rightClick(ann);
        assertTrue(said(host, "That worker isn't yours."));
        ann.hire(host.player);
        ann.setRole(WorkerRole.MINER);
        // Bob becomes Tom's helper while his marker waits in Steve's hand.
        bob.setLeader(tom.m_20148_());
        host.sync();
        host.rightClick(ann);
        assertTrue(said(host, "That leader is a helper himself."));
        // Sent raw: Bob now has a leader of his own.
        send(host, bob, Action.GET_HELPER_ROD, 0);
        assertTrue(said(host, "He is a helper himself. Release him first."));
        // Bob is fired while the marker still points at him as leader, so Ann must stay without a
        // leader.
        bob.fire();
        host.rightClick(ann);
        assertTrue(said(host, "The task leader isn't available."));
        assertNull(ann.getLeaderId());
    }
}
