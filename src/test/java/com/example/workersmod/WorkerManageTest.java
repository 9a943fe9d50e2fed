/*
 * Covers the owner's ways of managing workers. The marker items pick a chest and a bed, and the
 * tools and food menu checks which items each slot accepts. XP leads to paid upgrades, and the
 * details card, card command and roster open from buttons, a key, chat links and packets.
 * Teleport, summon and coordinate links move players or workers. Free workers spawn near villagers
 * or from a spawn egg. The chest, bed and said helpers here are also used by WorkerLifeTest and
 * ViewTest.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import com.example.workersmod.client.WorkerDetailsScreen;
import com.example.workersmod.client.RosterScreen;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.menu.MinerToolsMenu;
import com.example.workersmod.network.TeleportToPacket;
import com.example.workersmod.registry.ModItems;
import com.example.workersmod.network.TeleportWorkerPacket;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.UpgradePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** Managing workers (markers, menus, XP, card, roster, links, spawning). */
class WorkerManageTest {

    /**
     * Every helper block goes at y 64, the standing level used throughout these tests.
     */
    static BlockPos chest(Host host, int x, int z) {
        BlockPos p = new BlockPos(x, 64, z);
        host.level.m_7731_(p, Blocks.CHEST.m_49966_(), 3);
        return p;
    }

    /** A bed with its foot here and its head one block south; returns the head. */
    static BlockPos bed(Host host, int x, int z) {
        // Both halves are set one by one: the foot at (x, 64, z) and the head one block south at z
        // + 1, both facing south. Only the head is returned, because that is what the worker
        // stores as his bed.
        BlockPos foot = new BlockPos(x, 64, z);
        var st = Blocks.RED_BED.m_49966_().m_61124_(BedBlock.f_54117_, Direction.SOUTH);
        host.level.m_7731_(foot, st, 3);
        host.level.m_7731_(foot.m_7918_(0, 0, 1), st.m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        return foot.m_7918_(0, 0, 1);
    }

    static boolean said(Host host, String text) {
        // Checks action-bar messages first and then chat, since replies here use either one.
        return host.actionBar().stream().anyMatch(m -> m.contains(text)) || host.chat().stream().anyMatch(m -> m.contains(text));
    }

    @Test
    void selectChestAndBedWithTheMarker() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        BlockPos chest = chest(host, 5, 3);
        BlockPos head = bed(host, -3, 3);
        host.rightClick(w);
        host.click("Select chest");
        assertTrue(said(host, "Marker added: right-click the chest."), host.actionBar().toString());
        host.useOnBlock(head, Direction.UP);
        assertTrue(said(host, "That isn't a chest."));
        host.useOnBlock(chest, Direction.UP);
        assertEquals(chest, w.getHomePos());
        assertTrue(host.player.m_21205_().m_41619_());
        host.click("Select bed");
        // Clicks the bed's foot, one block north of the head; the stored position must still be
        // the head.
        host.useOnBlock(head.m_7918_(0, 0, -1), Direction.UP);
        assertEquals(head, w.getBedPos());
        assertTrue(said(host, "Bed selected."));
    }

    @Test
    void theMarkerRefusesASecondChestOrBedAndOneTakenByAnother() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        WorkerEntity other = HireTest.hired(host, WorkerRole.FARMER, "Ann", -3, 0);
        BlockPos head = bed(host, -5, 3);
        BlockPos chest = chest(host, 5, 3);
        other.setBedPos(head);
        other.setHomePos(chest);
        host.rightClick(w);
        host.click("Select bed");
        host.useOnBlock(head, Direction.UP);
        assertTrue(said(host, "That bed is already taken by another worker."));
        host.click("Select chest");
        // Moves to hotbar slot 1 for the chest marker, because the refused bed marker was not used
        // up.
        host.player.m_150109_().selected = 1;
        host.useOnBlock(chest, Direction.UP);
        assertTrue(said(host, "That chest is already taken by another worker."));
        // Gives him his own chest at (7, 3) directly, so the marker on a new chest at (9, 3) hits
        // the "already has a chest" check.
        w.setHomePos(chest(host, 7, 3));
        host.useOnBlock(chest(host, 9, 3), Direction.UP);
        assertTrue(said(host, "He already has a chest. Break it first to change."));
        assertNull(w.getBedPos());
    }

    @Test
    void toolsAndFoodSlotsTakeOnlyWhatTheyAreFor() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.FARMER, "Bob", 3, 0);
        host.rightClick(w);
        host.click("Tools & Food");
        assertInstanceOf(MinerToolsMenu.class, host.player.f_36096_);
        assertTrue(host.screenText().contains("Tools & Food"), host.screenText().toString());
        // Farmer: 0 food, 1 water, 2 hoe, 3 bucket, 4-6 bone meal, 7-15 cargo; hotbar slot 0 is menu slot 43.
        Item[] items = {WorkerLifeTest.BREAD, Items.f_42387_, Items.f_42446_, Items.f_42499_, Items.f_42616_};
        // Each item is put in the hotbar and shift-clicked from menu slot 43, so the menu moves it
        // to the first slot that accepts it. The emerald matches no tool or food slot and lands in
        // cargo slot 7, which is cargo index 0.
        for (Item item : items) {
            host.give(new ItemStack(item));
            host.clickSlot(43, true);
        }
        assertTrue(w.getFoodInv().m_8020_(0).m_150930_(WorkerLifeTest.BREAD));
        assertTrue(w.getToolInv().m_8020_(0).m_150930_(Items.f_42387_));
        assertTrue(w.getToolInv().m_8020_(1).m_150930_(Items.f_42446_));
        assertTrue(w.getToolInv().m_8020_(2).m_150930_(Items.f_42499_));
        assertTrue(w.getCargo().m_8020_(0).m_150930_(Items.f_42616_));
        // An emerald on the cursor is refused by the water and hoe slots.
        host.clickSlot(7, false);
        host.clickSlot(1, false);
        host.clickSlot(2, false);
        assertTrue(w.getWaterInv().m_8020_(0).m_41619_());
        assertTrue(w.getToolInv().m_8020_(0).m_150930_(Items.f_42387_));
        assertTrue(host.player.f_36096_.getCarried().m_150930_(Items.f_42616_));
    }

    @Test
    void aGuardGainsXpFromAKillAndIsUpgradedOnTheSkillsScreen() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.GUARD, "Bob", 3, 0);
        w.setBedPos(bed(host, 9, 9));
        WorkerLifeTest.Brute brute = WorkerLifeTest.monster(host, WorkerLifeTest.Brute.TYPE, 6.5);
        host.tick(200);
        assertFalse(brute.m_6084_());
        assertTrue(w.getXp() >= 2, "xp " + w.getXp());

        w.addXp(w.xpNeeded());
        assertTrue(said(host, "Bob is ready to upgrade to level 1! Open his card -> Skills."));
        host.give(new ItemStack(Items.f_42616_, 10));
        host.rightClick(w);
        host.click("Skills");
        host.click("Upgrade");
        assertEquals(1, w.getWorkerLevel());
        assertEquals(0, w.getXp());
        assertEquals(10 - 4, HireTest.emeralds(host));
        assertTrue(said(host, "Upgraded to level 1! Health: 34, wage: 2 emeralds / day"), host.actionBar().toString());
        assertTrue(host.screenText().contains("34  ->  39  (+5)"), host.screenText().toString());
    }

    @Test
    void upgradeNeedsFullXpAndTheEmeralds() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        host.give(new ItemStack(Items.f_42616_, 5));
        ModNetwork.CHANNEL.sendToServer(new UpgradePacket(w.m_19879_()));
        host.tick();
        assertTrue(said(host, "He needs more XP first."));
        w.addXp(w.xpNeeded());
        w.upgrade();
        w.addXp(w.xpNeeded());
        host.rightClick(w);
        host.click("Skills");
        host.click("Upgrade");
        assertEquals(1, w.getWorkerLevel());
        assertTrue(said(host, "You need 6 emeralds to upgrade him."));
    }

    @Test
    void theCardRefreshesFromTheServerAndOpensFromTheChatLink() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        host.rightClick(w);
        host.click("Details");
        assertInstanceOf(WorkerDetailsScreen.class, host.screen());
        assertTrue(host.screenText().contains("Bob  -  Miner"), host.screenText().toString());
        assertFalse(host.screenText().contains("5, 64, 5"));
        w.setHomePos(chest(host, 5, 5));
        host.tick(20);
        assertTrue(host.screenText().stream().anyMatch(t -> t.contains("5, 64, 5")), host.screenText().toString());

        host.mc.m_91152_(null);
        w.addXp(w.xpNeeded());
        host.clickChat("[Open card]");
        host.tick();
        assertInstanceOf(WorkerDetailsScreen.class, host.screen());
    }

    @Test
    void theCardCommandRefusesAnotherPlayersWorker() {
        Host host = HireTest.world();
        WorkerEntity w = ExampleHost.spawnWorker(host, 3, 0);
        w.hire(host.login("Alex"));
        // The card command with a worker that Alex owns gets no screen and the same reply as a
        // worker that no longer exists.
        host.command("/workerscard " + w.m_19879_());
        assertNull(host.screen());
        assertTrue(said(host, "That worker isn't here anymore."));
    }

    @Test
    void theRosterShowsYourWorkersAndTeleportsOrSummonsThem() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        w.setNavMode(NavMode.STOP);
        WorkerEntity guard = HireTest.hired(host, WorkerRole.GUARD, "Ann", -3, 0);
        WorkerEntity alien = ExampleHost.spawnWorker(host, 0, 3);
        alien.hire(host.login("Alex"));
        alien.setRole(WorkerRole.MINER);
        host.moveTo(host.player, 0.5, 64, -10.5, 0, 0);
        host.pressKey(GLFW.GLFW_KEY_R);
        host.click("Workers");
        assertInstanceOf(RosterScreen.class, host.screen());
        assertTrue(host.screenText().contains("Bob  -  Miner"), host.screenText().toString());
        // Each listed worker has one "name  -  role" line, so a count of 1 means no other worker
        // was listed.
        assertEquals(1, host.screenText().stream().filter(t -> t.contains("  -  ")).count());
        host.click("Details");
        assertInstanceOf(WorkerDetailsScreen.class, host.screen());
        host.click("Back");
        host.click("TP");
        assertEquals(w.m_20182_(), host.player.m_20182_());

        host.moveTo(host.player, 10.5, 64, 10.5, 0, 0);
        host.pressKey(GLFW.GLFW_KEY_R);
        host.click("Warriors");
        assertTrue(host.screenText().stream().anyMatch(t -> t.startsWith("Ann  -  Warrior")));
        host.click("Summon");
        assertEquals(host.player.m_20182_(), guard.m_20182_());
        // Another's worker answers no teleport.
        ModNetwork.CHANNEL.sendToServer(new TeleportWorkerPacket(alien.m_19879_(), 1));
        host.tick();
        assertTrue(alien.m_20238_(host.player.m_20182_()) > 4);
    }

    @Test
    void aCoordinateLinkTeleportsYouNearHisPlaceOnlyWhereItIsSafe() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        BlockPos chest = chest(host, 12, 12);
        w.setHomePos(chest);
        host.rightClick(w);
        host.clickText("12, 64, 12");
        assertNull(host.screen());
        assertTrue(host.player.m_20183_().m_123333_(chest) <= 4, host.player.m_20183_().toString());

        ModNetwork.CHANNEL.sendToServer(new TeleportToPacket(new BlockPos(-20, 64, -20)));
        host.tick();
        assertTrue(said(host, "You can only teleport to your workers' places."));
        w.setMineSite(new BlockPos(100, 64, 100));
        ModNetwork.CHANNEL.sendToServer(new TeleportToPacket(new BlockPos(100, 64, 100)));
        host.tick();
        assertTrue(said(host, "No safe place to stand near 100, 64, 100."));
        assertTrue(host.player.m_20183_().m_123333_(chest) <= 4);
    }

    static long freeWorkers(Host host) {
        // Counts workers that are still present and have no owner.
        return host.level.allEntities().stream().filter(e -> e instanceof WorkerEntity w && !w.isRemoved() && !w.isOwned()).count();
    }

    @Test
    void freeWorkersAppearNearVillagersAndTheSpawnEggMakesOne() {
        Host host = HireTest.world();
        Villager villager = Villager.TYPE.m_20615_(host.level);
        villager.m_7678_(12.5, 64, 12.5, 0, 0);
        host.level.m_7967_(villager);
        host.tick(100);
        assertEquals(5, freeWorkers(host));
        host.tick(100);
        assertEquals(5, freeWorkers(host));

        host.give(new ItemStack(ModItems.WORKER_SPAWN_EGG.get()));
        host.useOnBlock(new BlockPos(-2, 63, -2), Direction.UP);
        assertEquals(6, freeWorkers(host));
        assertTrue(host.player.m_21205_().m_41619_());
    }

    @Test
    void noFreeWorkersAppearWithoutAVillageOrWithMobSpawningOff() {
        Host host = HireTest.world();
        host.tick(200);
        assertEquals(0, freeWorkers(host));
        Villager villager = Villager.TYPE.m_20615_(host.level);
        villager.m_7678_(12.5, 64, 12.5, 0, 0);
        host.level.m_7967_(villager);
        host.level.m_46469_().set(GameRules.f_46134_, false);
        host.tick(200);
        assertEquals(0, freeWorkers(host));
    }
}
