/*
 * Checks the farmer role through a simulated player: marking his land, well and seed plots with
 * the marker, the refusals of bad clicks, the shared seed list kept in SeedData and sent to
 * clients, and a working day of tilling, planting, watering, harvesting and storing, with messages
 * to his owner. The helpers build a hired farmer over a 6 x 6 dirt patch, open his farmer panel or
 * seed screen, put items in the player's hand, and count markers or container items. The work
 * tests tick the host for hundreds of ticks and then check blocks, his inventories and the chest.
 * Each test starts from a fresh HireTest.world().
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.client.ClientState;
import com.example.workersmod.client.FarmerScreen;
import com.example.workersmod.client.SeedPickScreen;
import com.example.workersmod.entity.FarmSeed;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.FarmSeedPacket;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.registry.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The farmer's land, well and seed plots, and the shared seed list, with their checks. */
class FarmerTest {

    /** A hired farmer named Fred at (x, z), and dirt for his land from (2, 2) to (7, 7) at y 63. */
    static WorkerEntity farmer(Host host, int x, int z) {
        WorkerEntity w = HireTest.hired(host, WorkerRole.FARMER, "Fred", x, z);
        // Dirt from (2, 63, 2) to (7, 63, 7), 6 x 6 = 36 blocks, which the tests use as his land.
        fill(host, Blocks.f_50493_, 2, 2, 7, 7);
        host.sync();
        return w;
    }

    static void fill(Host host, Block block, int x0, int z0, int x1, int z1) {
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(x0, 63, z0), new BlockPos(x1, 63, z1))) {
            host.level.m_7731_(p.m_7949_(), block.m_49966_(), 3);
        }
    }

    static BlockPos at(int x, int z) {
        // The land lies at y 63, the ground layer, so its blocks are clicked at that height.
        return new BlockPos(x, 63, z);
    }

    /** Right-clicks the two corners with the held marker. */
    static void corners(Host host, BlockPos a, BlockPos b) {
        // Two right-clicks with the held marker; the corners may be given in either order, as the
        // first test shows by clicking (7, 7) before (2, 2).
        host.useOnBlock(a, Direction.UP);
        host.useOnBlock(b, Direction.UP);
    }

    static String last(Host host) {
        List<String> bar = host.actionBar();
        // Returns an empty string when nothing was shown, so an equality check fails with a
        // readable value instead of throwing.
        return bar.isEmpty() ? "" : bar.get(bar.size() - 1);
    }

    static void openPanel(Host host, WorkerEntity w) {
        // Closes any open screen first, so the FarmerScreen check below tests this opening and not
        // a leftover screen.
        host.mc.m_91152_(null);
        host.rightClick(w);
        host.click("Open farmer panel");
        assertInstanceOf(FarmerScreen.class, host.screen());
    }

    /** A farmer with his land, and his seed screen open. */
    static WorkerEntity seedScreen(Host host) {
        WorkerEntity w = farmer(host, 3, 0);
        w.setArea(at(2, 2), at(7, 7));
        openPanel(host, w);
        host.click("SEEDS  -  what to plant");
        return w;
    }

    static int markers(Host host) {
        int n = 0;
        for (int i = 0; i < host.player.m_150109_().m_6643_(); i++) {
            // Counts slots that hold a marker, not the items in them.
            if (host.player.m_150109_().m_8020_(i).m_150930_(ModItems.WORKER_MARKER.get())) n++;
        }
        return n;
    }

    @Test
    void markHisLandHisWellAndSeedPlotsThenRemoveAndClearThem() {
        Host host = HireTest.world();
        WorkerEntity w = farmer(host, 3, 0);
        // The water at (0, 63, 2) is the well that the player selects later in this test.
        host.level.m_7731_(new BlockPos(0, 63, 2), Blocks.f_49990_.m_49966_(), 3);
        openPanel(host, w);

        host.click("Select land");
        corners(host, at(7, 7), at(2, 2));
        // The reversed corners are stored as min (2, 2) and max (7, 7).
        assertEquals(at(2, 2), w.getAreaMin());
        assertEquals(at(7, 7), w.getAreaMax());
        assertEquals("Land saved: 6x6. Now press Seeds and mark what to plant.", last(host));

        host.click("Select well");
        // The well is picked with useItem, not a block click, so the player is placed to face the
        // water; yaw 0 looks toward positive z, where the well is.
        host.moveTo(host.player, 0.5, 64, 0.5, 0, 40);
        host.useItem();
        assertEquals(new BlockPos(0, 63, 2), w.getWellPos());
        assertEquals("Well selected. He fills his bucket here to water the farmland.", last(host));

        host.click("SEEDS  -  what to plant");
        assertInstanceOf(SeedPickScreen.class, host.screen());
        // The first seed entry plants wheat seeds and the second, two steps later, carrots.
        host.click("Plant", 0);
        corners(host, at(2, 2), at(4, 4));
        assertEquals("Wheat Seeds plot saved: 3x3. Give him a hoe in Tools & Food.", last(host));
        openPanel(host, w);
        host.click("SEEDS  -  what to plant");
        host.click("Plant", 1);
        // The box (5..7, 2..3) is 3 x 2, as the panel line below shows.
        corners(host, at(5, 2), at(7, 3));
        assertEquals(List.of("minecraft:wheat_seeds", "minecraft:carrot"),
                w.getFarmPlots().stream().map(p -> p.seed().id()).toList());
        openPanel(host, w);
        assertTrue(host.screenText().contains("Carrot   3x2   at 5, 63, 2"), host.screenText().toString());

        // The cross of the first row removes the wheat plot and leaves the carrot plot.
        host.click("✕", 0);
        assertEquals(List.of("minecraft:carrot"), w.getFarmPlots().stream().map(p -> p.seed().id()).toList());
        host.click("Clear seeds");
        // The first Clear click only asks for confirmation; the plot stays until Sure? is clicked.
        assertEquals(1, w.getFarmPlots().size());
        host.click("Sure?");
        assertTrue(w.getFarmPlots().isEmpty());
        host.click("Clear land");
        host.click("Sure?");
        assertTrue(!w.hasArea());
        // The well's coordinate link takes him there, as the other places' links do.
        host.clickText("0, 63, 2");
        assertTrue(host.player.m_20182_().m_82554_(Vec3.m_82512_(w.getWellPos())) < 2, host.actionBar().toString());

        host.rightClick(w);
        host.click("Skills");
        assertTrue(host.screenText().contains("Gets XP from farming"), host.screenText().toString());
    }

    @Test
    void theLandAndWellMarkersRefuseWrongClicks() {
        Host host = HireTest.world();
        WorkerEntity w = farmer(host, 3, 0);
        // Dirt one block above the land's height, used to test corners at different heights.
        host.level.m_7731_(new BlockPos(12, 64, 12), Blocks.f_50493_.m_49966_(), 3);
        host.level.m_7731_(at(12, 12), Blocks.f_50493_.m_49966_(), 3);
        openPanel(host, w);
        host.click("Select land");
        host.useOnBlock(at(1, 1), Direction.UP);
        assertEquals("Click farmland or soul sand (or dirt/grass he can till).", last(host));
        // The second corner is at y 64 while the first is at y 63, so the pair is refused.
        corners(host, at(2, 2), new BlockPos(12, 64, 12));
        assertEquals("Both corners must be at the same height (the land is one block high).", last(host));
        // The first corner (2, 2) is kept after the height refusal, so this click spans x and z 2
        // to 12, 11 x 11, over the 10 x 10 limit.
        host.useOnBlock(at(12, 12), Direction.UP);
        assertEquals("Too big (max 10x10). Start again.", last(host));
        assertTrue(!w.hasArea());
        w.setRole(WorkerRole.MINER);
        host.useOnBlock(at(3, 3), Direction.UP);
        assertEquals("Only a farmer can farm.", last(host));
        w.setRole(WorkerRole.FARMER);
        var alex = host.login("Alex");
        // Once another player has hired him, the marker no longer works for the first player.
        w.hire(alex);
        host.useOnBlock(at(3, 3), Direction.UP);
        assertEquals("Your worker isn't available.", last(host));
        assertTrue(!w.hasArea());

        w.hire(host.player);
        // Empties the hand slot so the well selection below starts with nothing held.
        host.player.m_150109_().m_6836_(0, ItemStack.f_41583_);
        host.sync();
        openPanel(host, w);
        host.click("Select well");
        host.moveTo(host.player, 0.5, 64, 0.5, 0, 40);
        // No water has been placed at the well spot in this test yet, so the selection is refused.
        host.useItem();
        assertEquals("Look at a water source block and right-click it.", last(host));
        host.level.m_7731_(new BlockPos(0, 63, 2), Blocks.f_49990_.m_49966_(), 3);
        // Water is now there, but he is hired away again, so the refusal is about availability and
        // the well stays unset.
        w.hire(alex);
        host.useItem();
        assertEquals("Your farmer isn't available.", last(host));
        assertNull(w.getWellPos());
    }

    @Test
    void seedPlotsStayInsideHisLandUpToEight() {
        Host host = HireTest.world();
        WorkerEntity w = seedScreen(host);
        host.level.m_7731_(at(12, 12), Blocks.f_50493_.m_49966_(), 3);
        // Without land, pressing Plant is refused and no marker is handed out.
        w.clearArea();
        host.click("Plant", 0);
        assertEquals("Select his land first.", last(host));
        assertEquals(0, markers(host));
        w.setArea(at(2, 2), at(7, 7));
        // Only a built-in seed or one of the shared list gets a marker.
        ModNetwork.CHANNEL.sendToServer(new FarmSeedPacket(w.m_19879_(), FarmSeedPacket.MARKER, "minecraft:torchflower_seeds"));
        ModNetwork.CHANNEL.sendToServer(new FarmSeedPacket(w.m_19879_(), FarmSeedPacket.MARKER, "minecraft:emerald"));
        host.tick();
        assertEquals(0, markers(host));

        openPanel(host, w);
        host.click("SEEDS  -  what to plant");
        host.click("Plant", 2);
        host.useOnBlock(at(12, 12), Direction.UP);
        assertEquals("That's outside his land. Click inside the land.", last(host));
        // Fills all MAX_PLOTS (8) with one-block plots: i 0 to 5 give (2..7, 2), and i 6 and 7
        // give (2, 3) and (3, 3).
        for (int i = 0; i < WorkerEntity.MAX_PLOTS; i++) w.addFarmPlot(at(2 + i % 6, 2 + i / 6), at(2 + i % 6, 2 + i / 6), FarmSeed.of("minecraft:carrot"));
        corners(host, at(6, 6), at(7, 7));
        // The refused plot does not use up a marker either, as the count after shows.
        assertEquals("Too many plots (max 8). Remove one first. Give him a hoe in Tools & Food.", last(host));
        assertEquals(0, markers(host));
        openPanel(host, w);
        host.click("SEEDS  -  what to plant");
        host.click("Plant", 3);
        corners(host, at(2, 2), at(3, 3));
        // The 2 x 2 beetroot plot covers (2, 2), (3, 2), (2, 3) and (3, 3), replacing those four
        // one-block plots: 8 - 4 + 1 = 5 plots remain.
        assertEquals("Beetroot Seeds plot saved: 2x2 (replaced 4 old plots). Give him a hoe in Tools & Food.", last(host));
        assertEquals(5, w.getFarmPlots().size());
        openPanel(host, w);
        host.click("Clear land");
        host.click("Sure?");
        // Clearing the land also removes every plot.
        assertTrue(w.getFarmPlots().isEmpty());
        assertTrue(!w.hasArea());
    }

    static void hold(Host host, ItemStack stack) {
        // Puts the stack in slot 0 and syncs so the server sees it as the held item on the next
        // click.
        host.player.m_150109_().m_6836_(0, stack);
        host.sync();
    }

    @Test
    void theSharedSeedListTakesTheHeldSeedForEveryoneAndLosesOneByItsCross() {
        Host host = HireTest.world();
        WorkerEntity w = seedScreen(host);
        hold(host, new ItemStack(Items.TORCHFLOWER_SEEDS, 5));
        host.click("+  Add seed");
        assertEquals("Torchflower Seeds added to the seeds list.", last(host));
        // The seed goes into the server-wide SeedData list, not into this farmer.
        assertEquals(List.of("minecraft:torchflower_seeds"), SeedData.get(host.server).list());
        assertTrue(host.screenText().contains("[Torchflower Seeds]"), host.screenText().toString());

        // A player who logs in later gets the list: here the same client after a save and reload.
        ClientState.setCustomSeeds(List.of());
        host.saveAndReload();
        host.moveTo(host.player, 0.5, 64, 0.5, 0, 0);
        // The reload creates new entity objects, so the farmer is looked up again by his UUID.
        WorkerEntity again = (WorkerEntity) host.level.m_8791_(w.m_20148_());
        openPanel(host, again);
        host.click("SEEDS  -  what to plant");
        assertTrue(host.screenText().contains("[Torchflower Seeds]"), host.screenText().toString());
        hold(host, ItemStack.f_41583_);
        // Entry 7 of the seed screen is the added torchflower seed here, and planting it gives a
        // marker like the other seeds.
        host.click("Plant", 7);
        assertEquals(1, markers(host));

        openPanel(host, again);
        host.click("SEEDS  -  what to plant");
        // The single cross on the screen belongs to the added seed; clicking it empties the shared
        // list.
        host.click("✕");
        assertTrue(SeedData.get(host.server).list().isEmpty());
        assertTrue(!host.screenText().contains("[Torchflower Seeds]"), host.screenText().toString());
    }

    @Test
    void theSeedListRefusesAnEmptyHandWhatCannotGrowOnFarmlandTwiceTheSameAndAFifteenth() {
        Host host = HireTest.world();
        seedScreen(host);
        host.click("+  Add seed");
        assertEquals("Hold the seed in your hand, then press +.", last(host));
        hold(host, new ItemStack(Items.f_42616_));
        host.click("+  Add seed");
        assertEquals("Emerald can't be planted on farmland.", last(host));
        hold(host, new ItemStack(Items.NETHER_WART));
        host.click("+  Add seed");
        // Nether wart is refused because it cannot be planted on farmland.
        assertEquals("Nether Wart can't be planted on farmland.", last(host));
        hold(host, new ItemStack(Items.WHEAT_SEEDS));
        host.click("+  Add seed");
        // Wheat seeds are a built-in entry and count as already listed.
        assertEquals("Wheat Seeds is already in the list.", last(host));
        hold(host, new ItemStack(Items.TORCHFLOWER_SEEDS));
        host.click("+  Add seed");
        host.click("+  Add seed");
        assertEquals("Torchflower Seeds is already in the list.", last(host));

        SeedData data = SeedData.get(host.server);
        data.remove("minecraft:torchflower_seeds");
        // After the torchflower seed is removed, made-up ids fill the list up to MAX_CUSTOM (14);
        // the counter only keeps the ids distinct.
        for (int i = 0; data.list().size() < SeedData.MAX_CUSTOM; i++) data.add("othermod:seed_" + i);
        host.click("+  Add seed");
        assertEquals("The list is full (max 14 added seeds). Remove one first.", last(host));
        // The refused add leaves the list without the torchflower seed.
        assertTrue(!data.list().contains("minecraft:torchflower_seeds"));
    }

    /** A farmer at work: land with a wheat plot and a pumpkin plot, hoe, bucket, bone meal, well, chest and bed. */
    static WorkerEntity atWork(Host host) {
        WorkerEntity w = farmer(host, 4, 0);
        w.setArea(at(2, 2), at(7, 7));
        // A 3 x 3 wheat plot of 9 cells and a 2 x 3 pumpkin plot at (6..7, 5..7).
        w.addFarmPlot(at(2, 2), at(4, 4), FarmSeed.of("minecraft:wheat_seeds"));
        w.addFarmPlot(at(6, 5), at(7, 7), FarmSeed.of("minecraft:pumpkin_seeds"));
        host.level.m_7731_(new BlockPos(-2, 63, 3), Blocks.f_49990_.m_49966_(), 3);
        w.setWellPos(new BlockPos(-2, 63, 3));
        host.level.m_7731_(new BlockPos(0, 64, -3), Blocks.CHEST.m_49966_(), 3);
        w.setHomePos(new BlockPos(0, 64, -3));
        host.level.m_7731_(new BlockPos(-3, 64, -3), Blocks.RED_BED.m_49966_(), 3);
        w.setBedPos(new BlockPos(-3, 64, -3));
        // Slot 0 is his hoe, which getHoe returns and which empties when it breaks in the message
        // test; slot 1 holds the bucket.
        w.getToolInv().m_6836_(0, new ItemStack(Items.f_42387_));
        w.getToolInv().m_6836_(1, new ItemStack(Items.f_42446_));
        // Day time 1000 is during the day, so he works rather than going home.
        host.setDayTime(1000);
        return w;
    }

    static Container chest(Host host) {
        return (Container) host.level.m_7702_(new BlockPos(0, 64, -3));
    }

    static int count(Container c, Item item) {
        int n = 0;
        // Sums stack sizes of the item over every slot, so split stacks are counted in full.
        for (int i = 0; i < c.m_6643_(); i++) if (c.m_8020_(i).m_150930_(item)) n += c.m_8020_(i).m_41613_();
        return n;
    }

    @Test
    void byDayHeTillsPlantsWatersHarvestsFeedsAndStoresTheHarvest() {
        Host host = HireTest.world();
        WorkerEntity w = atWork(host);
        chest(host).m_6836_(0, new ItemStack(Items.WHEAT_SEEDS, 20));
        chest(host).m_6836_(1, new ItemStack(Items.PUMPKIN_SEEDS, 4));
        w.getToolInv().m_6836_(2, new ItemStack(Items.f_42499_, 3));
        // A pumpkin stem from an earlier day, with its fruit on the free column beside it.
        host.level.m_7731_(new BlockPos(6, 63, 7), Blocks.f_50093_.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(6, 64, 7), Blocks.ATTACHED_PUMPKIN_STEM.m_49966_(), 3);
        host.level.m_7731_(new BlockPos(7, 64, 7), Blocks.PUMPKIN.m_49966_(), 3);
        host.tick(1600);
        for (BlockPos p : BlockPos.m_121940_(at(2, 2), at(4, 4))) {
            assertTrue(host.level.m_8055_(p).m_60713_(Blocks.f_50093_), "tilled " + p);
            // Each of the 9 wheat cells must be farmland with moisture above 0 and wheat on top.
            assertTrue(host.level.m_8055_(p).m_61143_(FarmBlock.f_53243_) > 0, "watered " + p);
            assertTrue(host.level.m_8055_(p.m_7494_()).m_60713_(Blocks.WHEAT), "planted " + p);
        }
        assertTrue(host.level.m_8055_(new BlockPos(6, 64, 5)).m_60713_(Blocks.PUMPKIN_STEM));
        assertTrue(host.level.m_8055_(new BlockPos(7, 64, 7)).m_60795_());
        // All 3 bone meal put in slot 2 are used up.
        assertEquals(0, w.countBoneMeal());
        // 9 seeds were planted, so 20 - 9 = 11 must remain between his pack and the chest.
        assertEquals(20 - 9, count(w.getPack(), Items.WHEAT_SEEDS) + count(chest(host), Items.WHEAT_SEEDS));

        BlockPos ripe = new BlockPos(3, 64, 3);
        host.level.m_7731_(ripe, Blocks.WHEAT.m_49966_().m_61124_(BlockStateProperties.AGE_7, 7), 3);
        host.tick(200);
        // A fully grown wheat is placed by hand; after 200 ticks the spot holds wheat that is not
        // fully grown, so it was harvested and replanted.
        assertTrue(host.level.m_8055_(ripe).m_60713_(Blocks.WHEAT) && !Blocks.WHEAT.m_52307_(host.level.m_8055_(ripe)));
        int harvested = count(w.getCargo(), Items.WHEAT);
        assertTrue(harvested >= 1, "harvested " + harvested);
        // Day time 12000 ends the workday: he takes his harvest home, so the chest then holds
        // exactly what he carried and his cargo is empty.
        host.setDayTime(12000);
        host.tick(400);
        assertEquals(harvested, count(chest(host), Items.WHEAT));
        assertTrue(count(chest(host), Items.PUMPKIN) >= 1);
        assertTrue(w.getCargo().m_7983_());
    }

    @Test
    void heTellsHisOwnerOfAMissingSeedADryWellAndABrokenHoe() {
        Host host = HireTest.world();
        WorkerEntity w = atWork(host);
        // Replaces the well's water, so the well is dry.
        host.level.m_7731_(w.getWellPos(), Blocks.f_50016_.m_49966_(), 3);
        host.tick(1200);
        // No pumpkin seeds were put in his chest in this test, so the pumpkin plot reports missing
        // seeds.
        assertTrue(host.chat().contains("Fred has no Pumpkin Seeds to plant. Put some in his chest."), host.chat().toString());
        assertTrue(host.chat().contains("Fred's well at -2, 63, 3 has no water. Press Select well and click a water source."));
        // Sets the hoe's damage so that the next tilling breaks it.
        w.getHoe().setDamageValue(249);
        // Fresh dirt inside the wheat plot gives him one block to till; it still ends up as
        // farmland even though the hoe breaks.
        host.level.m_7731_(at(3, 3), Blocks.f_50493_.m_49966_(), 3);
        host.tick(200);
        assertTrue(host.chat().contains("Fred's hoe broke! Give him a new one in Tools & Food."), host.chat().toString());
        assertTrue(w.getToolInv().m_8020_(0).m_41619_());
        assertTrue(host.level.m_8055_(at(3, 3)).m_60713_(Blocks.f_50093_));
    }

    @Test
    void aWellHeCannotReachIsLeftForAWhileAndTheFarmWorkGoesOn() {
        Host host = HireTest.world();
        WorkerEntity w = atWork(host);
        chest(host).m_6836_(0, new ItemStack(Items.WHEAT_SEEDS, 20));
        // Buried in stone, out of his reach: he used to walk for it again after every failed walk.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-6, 55, -1), new BlockPos(1, 63, 7))) {
            host.level.m_7731_(p, Blocks.STONE.m_49966_(), 3);
        }
        BlockPos buried = new BlockPos(-2, 61, 3);
        host.level.m_7731_(buried, Blocks.f_49990_.m_49966_(), 3);
        w.setWellPos(buried);
        // After 1600 ticks every wheat cell is planted, so the unreachable well did not stop the
        // rest of his farm work.
        host.tick(1600);
        for (BlockPos p : BlockPos.m_121940_(at(2, 2), at(4, 4))) {
            assertTrue(host.level.m_8055_(p.m_7494_()).m_60713_(Blocks.WHEAT), "planted " + p);
        }
    }
}
