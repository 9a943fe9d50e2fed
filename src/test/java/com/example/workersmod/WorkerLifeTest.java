/*
 * Follows a hired worker through his life on a live host: firing him, upkeep and wages, trips to
 * his chest, sleeping, save and reload, and being hunted and killed. Most tests hire workers
 * through HireTest, set the state they need directly or through setSaved, then run host.tick and
 * check the worker, his inventories, the chest, dropped items and the owner's chat. The static
 * helpers and the two monster types defined here are reused by WorkerManageTest.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerRole;

import java.util.List;

import com.example.workersmod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import java.util.UUID;
import com.example.workersmod.entity.CombatType;
import com.example.workersmod.entity.GuardStance;
import net.minecraft.world.level.block.BedBlock;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The worker's life (fire, upkeep, chest trips, sleep, save, death). */
class WorkerLifeTest {

    /** Food for the tests; the mod names none. */
    static final Item BREAD = new Item(new Item.Properties().food(new FoodProperties(5, 0.6F, List.of())));

    static {
        // Gives the test food a registry id outside the workersmod namespace, so it can be saved
        // with the worker's food inventory without entering StartTest's id lists.
        net.minecraftforge.registries.ForgeRegistries.ITEMS.register("test:bread", BREAD);
    }

    /** Prepares one saved value of his (e.g. Hunger) by reloading him from his own tag. */
    static void setSaved(WorkerEntity w, String key, int value) {
        // Round-trips through his own full save tag, so only the one key changes and the rest of
        // his state loads back as it was; the key must match a name that save writes, such as
        // "Hunger".
        CompoundTag tag = w.save(new CompoundTag());
        tag.m_128405_(key, value);
        w.load(tag);
    }

    /**
     * Substring match over every chat line, so a test can check just the stable part of a longer
     * message.
     */
    static boolean said(Host host, String text) {
        return host.chat().stream().anyMatch(m -> m.contains(text));
    }

    static int dropped(Host host, Item item) {
        // Counts item entities that have not been removed and sums their stack sizes, so a drop
        // split across several entities still adds up to the full count.
        return host.level.allEntities().stream().filter(e -> e instanceof ItemEntity i && !i.isRemoved()
                && i.getItem().m_150930_(item)).mapToInt(e -> ((ItemEntity) e).getItem().m_41613_()).sum();
    }

    @Test
    void fireTakesTwoClicksDropsHisThingsAndFreesHisName() {
        Host host = HireTest.world();
        // Firing takes two steps: "Fire" alone leaves him owned, and only "Sure?" confirms. The
        // confirm closes the screen, clears his role and name, drops his food and held item, and
        // frees "Bob" in NameData.
        WorkerEntity w = HireTest.hired(host, WorkerRole.GUARD, "Bob", 3, 0);
        w.getFoodInv().m_6836_(0, new ItemStack(BREAD, 5));
        w.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42383_));
        host.rightClick(w);
        host.click("Fire");
        assertTrue(w.isOwned());
        host.click("Sure?");
        assertNull(host.screen());
        assertFalse(w.isOwned());
        assertEquals(WorkerRole.NONE, w.getRole());
        assertFalse(w.hasWorkerName());
        assertEquals(5, dropped(host, BREAD));
        assertEquals(1, dropped(host, Items.f_42383_));
        assertFalse(NameData.get(host.server).isTaken("Bob", null));
    }

    @Test
    void upkeepEatsDrinksAndTakesTheDailyWageFromHisChest() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        BlockPos chest = WorkerManageTest.chest(host, 4, 1);
        w.setHomePos(chest);
        Container home = (Container) host.level.m_7702_(chest);
        home.m_6836_(0, new ItemStack(Items.f_42616_, 10));
        w.getFoodInv().m_6836_(0, new ItemStack(BREAD, 2));
        w.getWaterInv().m_6836_(0, new ItemStack(ModItems.PURE_WATER.get(), 2));
        // Both values start at 13 so the expected results below can be traced.
        setSaved(w, "Hunger", 13);
        setSaved(w, "Thirst", 13);
        // After 1220 ticks the expected values read as 13 falling to 12, then one item eaten and
        // one drunk. Bread adds 5, giving 17, and one pure water adds 6, giving 18. This matches
        // both stacks going from 2 to 1.
        host.tick(1220);
        assertEquals(12 + 5, w.getHunger());
        assertEquals(12 + 6, w.getThirst());
        assertEquals(1, w.getFoodInv().m_8020_(0).m_41613_());
        assertEquals(1, w.getWaterInv().m_8020_(0).m_41613_());

        // Moving day time to 24000 starts a new day. The next 300 ticks give him time to take his
        // wage from the chest he was given, which holds 10 emeralds.
        host.setDayTime(24000);
        host.tick(300);
        assertTrue(w.isPaidToday());
        assertEquals(10 - w.getDailyWage(), Economy.countEmeralds(home));
        // The full chat log is passed as the failure message, so a miss shows what was actually
        // said.
        assertTrue(said(host, "Your worker collected today's wage"), host.chat().toString());
    }

    @Test
    void anUnpaidWageStopsHimAndHeQuitsAfterTwoDaysOrWhenStarvingOrThirsty() {
        Host host = HireTest.world();
        WorkerEntity unpaid = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        WorkerEntity hungry = HireTest.hired(host, WorkerRole.MINER, "Ann", -3, 0);
        WorkerEntity thirsty = HireTest.hired(host, WorkerRole.MINER, "Cid", 0, 3);
        setSaved(hungry, "Hunger", 1);
        setSaved(thirsty, "Thirst", 1);
        host.tick(1220);
        assertFalse(hungry.isOwned());
        assertFalse(thirsty.isOwned());
        assertTrue(said(host, "Your worker quit: it starved"));
        assertTrue(said(host, "Your worker quit: it died of thirst"));

        host.setDayTime(24000);
        host.tick(20);
        assertTrue(unpaid.isWageOverdue());
        assertFalse(unpaid.isPaidToday());
        assertTrue(said(host, "wasn't paid for the new day and stopped working!"));
        host.setDayTime(48000);
        host.tick(20);
        assertFalse(unpaid.isOwned());
        assertTrue(said(host, "Your worker quit: you didn't pay its wage."));
    }

    /**
     * Places a chest, makes it the worker's home, and puts the stacks into its slots in order
     * starting at 0, so a test knows which slot holds what.
     */
    static Container chestWith(Host host, WorkerEntity w, int x, int z, ItemStack... stacks) {
        BlockPos pos = WorkerManageTest.chest(host, x, z);
        w.setHomePos(pos);
        Container c = (Container) host.level.m_7702_(pos);
        for (int i = 0; i < stacks.length; i++) c.m_6836_(i, stacks[i]);
        return c;
    }

    @Test
    void chestTripFetchesFoodAndWaterAndUnloadsHisCargo() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        // The chest is several blocks away at (-8, 8), so the 400 ticks cover the walk there and
        // the exchange.
        Container home = chestWith(host, w, -8, 8, new ItemStack(BREAD, 20), new ItemStack(ModItems.PURE_WATER.get(), 20));
        w.getCargo().m_6836_(0, new ItemStack(Items.f_151050_, 5));
        setSaved(w, "Hunger", 14);
        setSaved(w, "Thirst", 14);
        host.tick(400);
        // He takes 16 of each, leaving 4 in the chest's slot 0. The water slot 1 also still holds
        // 4, so his 5-item cargo is unloaded into slot 2, the first empty one.
        assertEquals(16, w.getFoodInv().m_8020_(0).m_41613_());
        assertEquals(16, w.getWaterInv().m_8020_(0).m_41613_());
        assertEquals(4, home.m_8020_(0).m_41613_());
        assertTrue(w.getCargo().m_7983_());
        assertEquals(5, home.m_8020_(2).m_41613_());
    }

    @Test
    void aStoppedWorkerIsNaggedAndAFullChestRefusesHisCargo() {
        // Two workers on one host. The first is set to STOP with hunger 14 and a bread-filled
        // chest, and he is expected to nag instead of fetching. The second has a chest with no
        // room, and he is expected to keep his cargo.
        Host host = HireTest.world();
        WorkerEntity stopped = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        chestWith(host, stopped, -8, 8, new ItemStack(BREAD, 20));
        setSaved(stopped, "Hunger", 14);
        stopped.setNavMode(NavMode.STOP);
        WorkerEntity full = HireTest.hired(host, WorkerRole.MINER, "Ann", 10, 10);
        ItemStack[] dirt = new ItemStack[27];
        // 27 stacks of 64 fill every slot of a single chest, so none has room for his cargo.
        java.util.Arrays.setAll(dirt, i -> new ItemStack(Items.f_42329_, 64));
        chestWith(host, full, 11, 11, dirt);
        full.getCargo().m_6836_(0, new ItemStack(Items.f_151050_, 5));
        host.tick(100);
        assertTrue(said(host, "needs to get its food from the chest, but he is in 'Stopped' mode."), host.chat().toString());
        assertTrue(stopped.getFoodInv().m_7983_());
        assertTrue(said(host, "Your worker's chest is full! Empty it so he can unload."));
        assertEquals(5, full.getCargo().m_8020_(0).m_41613_());
    }

    @Test
    void atNightHeWalksToHisBedAndSleepsAndWakesByDay() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        BlockPos head = WorkerManageTest.bed(host, -8, 8);
        w.setBedPos(head);
        host.setDayTime(13000);
        host.tick(300);
        assertTrue(w.m_5803_());
        assertEquals(head, w.m_20183_());
        assertTrue(host.level.m_8055_(head).m_61143_(BedBlock.f_49441_));
        host.setDayTime(23500);
        host.tick(20);
        assertFalse(w.m_5803_());
        assertFalse(host.level.m_8055_(head).m_61143_(BedBlock.f_49441_));
    }

    @Test
    void anOccupiedBedOrAStopOrderKeepsHimAwake() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        BlockPos head = WorkerManageTest.bed(host, 5, 2);
        w.setBedPos(head);
        host.level.m_7731_(head, host.level.m_8055_(head).m_61124_(BedBlock.f_49441_, true), 3);
        host.setDayTime(13000);
        host.tick(200);
        assertFalse(w.m_5803_());
        host.level.m_7731_(head, host.level.m_8055_(head).m_61124_(BedBlock.f_49441_, false), 3);
        w.setNavMode(NavMode.STOP);
        host.tick(200);
        assertFalse(w.m_5803_());
        w.setNavMode(NavMode.FREE);
        host.tick(200);
        assertTrue(w.m_5803_());
    }

    /**
     * Writes the four server-wide data sets to new tags in a fixed order, so a before-and-after
     * comparison lines up item by item.
     */
    static List<CompoundTag> savedData(Host host) {
        var server = host.server;
        return List.of(NameData.get(server).m_7176_(new CompoundTag()), RouteData.get(server).m_7176_(new CompoundTag()),
                GroupData.get(server).m_7176_(new CompoundTag()), SeedData.get(server).m_7176_(new CompoundTag()));
    }

    @Test
    void saveAndReloadBringsBackTheWorkersAndTheSavedData() {
        Host host = HireTest.world();
        UUID me = host.player.m_20148_();
        WorkerEntity miner = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        miner.setHomePos(WorkerManageTest.chest(host, 5, 5));
        miner.setBedPos(WorkerManageTest.bed(host, -5, 5));
        miner.setArea(new BlockPos(0, 60, 0), new BlockPos(4, 63, 4));
        miner.addMineToQueue();
        miner.setMineSite(new BlockPos(9, 64, 9));
        miner.addXp(30);
        miner.getToolInv().m_6836_(0, new ItemStack(Items.f_42385_));
        miner.getCargo().m_6836_(3, new ItemStack(Items.f_151050_, 7));
        miner.getFoodInv().m_6836_(0, new ItemStack(BREAD, 3));
        WorkerEntity guard = HireTest.hired(host, WorkerRole.GUARD, "Ann", -3, 0);
        // The route is stored in RouteData, and the guard gets its id and both end points, so both
        // sides have to survive the reload.
        RouteData.Route route = RouteData.get(host.server).add(me, new BlockPos(0, 64, 8), new BlockPos(8, 64, 8));
        guard.assignRoute(route.id(), route.a(), route.b());
        guard.setCombatType(CombatType.BOW);
        guard.setStance(GuardStance.DEFEND);
        GroupData.get(host.server).toggle(me, GroupData.get(host.server).create(me).id, guard.m_20148_());
        SeedData.get(host.server).add("minecraft:sweet_berries");
        host.setDayTime(30000);
        host.tick(20);
        List<CompoundTag> workers = List.of(miner.save(new CompoundTag()), guard.save(new CompoundTag()));
        List<CompoundTag> data = savedData(host);
        List<Long> time = List.of(host.level.m_46467_(), host.level.m_46468_());

        host.saveAndReload();
        assertEquals(time, List.of(host.level.m_46467_(), host.level.m_46468_()));
        for (CompoundTag before : workers) {
            // Finds each reloaded worker by the UUID stored in his own saved tag.
            var back = host.level.m_8791_(before.m_128342_("UUID"));
            assertInstanceOf(WorkerEntity.class, back);
            // Compares the whole tag, so any field that save writes but load does not restore
            // makes this fail.
            assertEquals(before, back.save(new CompoundTag()));
        }
        assertEquals(data, savedData(host));
    }

    /** A hostile monster for the tests; Calm is a neutral one. */
    static class Brute extends Monster {
        /**
         * A plain hostile mob of size 0.6 by 1.95 in the MONSTER category, registered under the id
         * "brute" for these tests.
         */
        static final EntityType<Brute> TYPE = new EntityType<>(Brute::new, MobCategory.MONSTER, 0.6F, 1.95F, "brute");

        Brute(EntityType<? extends Brute> type, Level level) {
            super(type, level);
        }
    }

    /**
     * The same as Brute apart from NeutralMob, so the test that expects it to ignore the worker
     * depends only on that interface.
     */
    static class Calm extends Brute implements NeutralMob {
        static final EntityType<Calm> TYPE = new EntityType<>(Calm::new, MobCategory.MONSTER, 0.6F, 1.95F, "calm");

        Calm(EntityType<? extends Calm> type, Level level) {
            super(type, level);
        }
    }

    /**
     * Spawns at (x, 64, 0.5) on the worker's row, so x alone sets the distance from him.
     */
    static <T extends Monster> T monster(Host host, EntityType<T> type, double x) {
        T m = type.m_20615_(host.level);
        m.m_7678_(x, 64, 0.5, 0, 0);
        host.level.m_7967_(m);
        return m;
    }

    @Test
    void hostileMonstersHuntWorkersAndADeadWorkerDropsHisThingsAndFreesHisName() {
        Host host = HireTest.world();
        WorkerEntity w = HireTest.hired(host, WorkerRole.MINER, "Bob", 3, 0);
        w.getCargo().m_6836_(0, new ItemStack(Items.f_151050_, 7));
        w.getToolInv().m_6836_(0, new ItemStack(Items.f_42385_));
        w.setNavMode(NavMode.STOP);
        Brute brute = monster(host, Brute.TYPE, 8.5);
        Calm calm = monster(host, Calm.TYPE, -1.5);
        host.tick(60);
        assertEquals(w, brute.m_5448_());
        assertNull(calm.m_5448_());

        // 100 damage is far above the 30 max health StartTest shows for a new worker, so one hit
        // and one tick leave him dead with his cargo and tool dropped and his name free again.
        w.m_6469_(brute.m_269291_().m_269333_(brute), 100);
        host.tick();
        assertFalse(w.m_6084_());
        assertEquals(7, dropped(host, Items.f_151050_));
        assertEquals(1, dropped(host, Items.f_42385_));
        assertFalse(NameData.get(host.server).isTaken("Bob", null));
    }
}
