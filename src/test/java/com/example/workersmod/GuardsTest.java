/*
 * Tests warriors end to end: stances and ordered targets from the R command screen, combat type
 * and equipment through the manage screen, a horse that is selected, mounted and parked, fighting
 * on their own, XP from kills, and refusals of invalid orders. Three small test mobs are defined
 * here, each with its own entity type and default attributes: a hostile Zombie, a neutral Wolf
 * built on it, and a Horse that can be tamed. Three items are registered under a test namespace.
 * The helpers spawn mobs, make a hired guard with a bed, press R and click an order, take a marker
 * from the manage screen, and tick until a condition holds. Other test classes reuse guard and
 * spawn.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.client.WorkerEquipmentScreen;
import com.example.workersmod.entity.CombatType;
import com.example.workersmod.entity.GuardStance;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import java.util.List;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** Guards' stances, targets and fights, their equipment, their horses and their XP. */
class GuardsTest {

    /** A plain hostile monster that walks at the players and hits them. */
    static class Zombie extends Monster {
        /**
         * The two floats give the hitbox width and height. MONSTER is the category used for
         * hostiles.
         */
        static final EntityType<Zombie> TYPE = new EntityType<>(Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, "zombie");

        static {
            // The attributes are registered in a static block so they exist before any instance is
            // built. The first value, 20, is the health that the kill-XP test halves into 10 XP.
            DefaultAttributes.put(TYPE, Mob.m_21552_().m_22268_(Attributes.f_22276_, 20)
                    .m_22268_(Attributes.f_22279_, 0.2).m_22268_(Attributes.f_22281_, 1).m_22265_());
        }

        Zombie(EntityType<? extends Zombie> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_8099_() {
            // Priority 2 goals: chase and strike in melee, and pick the nearest player as target.
            // Nothing here makes the zombie aim at guards.
            f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
            f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
    }

    /** A monster that hits players (neutral: guards don't pick it on their own). */
    static class Wolf extends Zombie implements NeutralMob {
        /**
         * Typed as EntityType<Zombie> so spawn hands back a Zombie. It keeps the zombie's width
         * but has a shorter hitbox.
         */
        static final EntityType<Zombie> TYPE = new EntityType<>(Wolf::new, MobCategory.MONSTER, 0.6f, 0.85f, "wolf");

        static {
            // Copies the zombie's attribute supplier, so the stats match. Zombie.TYPE is already
            // set, because Java initializes the superclass before Wolf.
            DefaultAttributes.put(TYPE, DefaultAttributes.getSupplier(Zombie.TYPE));
        }

        Wolf(EntityType<Zombie> type, Level level) {
            super(type, level);
        }
    }

    static class Horse extends AbstractHorse {
        static final EntityType<Horse> TYPE = new EntityType<>(Horse::new, MobCategory.CREATURE, 1.4f, 1.6f, "horse");

        static {
            DefaultAttributes.put(TYPE, Mob.m_21552_().m_22268_(Attributes.f_22276_, 30)
                    .m_22268_(Attributes.f_22279_, 0.3).m_22265_());
        }

        Horse(EntityType<Horse> type, Level level) {
            super(type, level);
        }
    }

    /**
     * The items are registered under the guardstest namespace when the class loads. ARROW is an
     * ArrowItem, and the equipment test counts it as ammo.
     */
    static final Item ARROW = item("arrow", new ArrowItem(new Item.Properties()));
    static final Item HELMET = item("iron_helmet", new Item(new Item.Properties().m_41487_(1)));
    static final Item SHIELD = item("shield", new ShieldItem(new Item.Properties().m_41487_(1)));

    static Item item(String id, Item item) {
        ForgeRegistries.ITEMS.register("guardstest:" + id, item);
        return item;
    }

    /**
     * y 64 is one above the block layer at 63 that the tests click on. The mob is positioned with
     * zero rotations before it is added to the level.
     */
    static <T extends Mob> T spawn(Host host, EntityType<T> type, double x, double z) {
        T m = type.m_20615_(host.level);
        m.m_7678_(x, 64, z, 0, 0);
        host.level.m_7967_(m);
        return m;
    }

    /** A hired, named guard with a bed, paid for today. */
    static WorkerEntity guard(Host host, int x, int z) {
        // The name is Rex followed by x*100+z, so guards at different spots get different names.
        // For example, x 3, z 0 gives Rex300, and x -4, z 3 gives Rex-397.
        WorkerEntity w = HireTest.hired(host, WorkerRole.GUARD, "Rex" + (x * 100 + z), x, z);
        BlockPos bed = new BlockPos(x, 64, z - 6);
        // Flag 3 places the bed with the usual neighbour update and client sync. A guard without a
        // bed does not hunt, as the passive test shows, so most tests need it.
        host.level.m_7731_(bed, Blocks.RED_BED.m_49966_(), 3);
        w.setBedPos(bed);
        host.sync();
        return w;
    }

    /** Opens the command screen with R and clicks one of its buttons. */
    static void order(Host host, String button) {
        // R opens the command screen, so every order goes through the same path a player would
        // use.
        host.pressKey(GLFW.GLFW_KEY_R);
        host.click(button);
    }

    /** Takes a marker from his manage screen and closes it. */
    static void marker(Host host, WorkerEntity g, String button) {
        host.rightClick(g);
        host.click(button);
        // Escape closes the manage screen so that the marker can be used on the world next.
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);
    }

    static String last(Host host) {
        // Returns the newest action-bar message. With no messages, size() - 1 is -1 and get
        // throws.
        return host.actionBar().get(host.actionBar().size() - 1);
    }

    static void tickUntil(Host host, int max, java.util.function.BooleanSupplier done) {
        // The condition is checked before each tick and the loop stops as soon as it holds. max is
        // only an upper bound, and the assert checks the condition once more after the loop.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick();
        assertTrue(done.getAsBoolean(), "not done after " + max + " ticks");
    }

    @Test
    void stancesAndAnOrderedTargetFromTheCommandScreen() {
        Host host = HireTest.world();
        WorkerEntity g = guard(host, 3, 0);
        Zombie z = spawn(host, Zombie.TYPE, 0.5, 10.5);
        Zombie far = spawn(host, Zombie.TYPE, 0.5, 22.5);
        // far is the second target candidate: after z dies, Attack target picks it, and it must
        // still be alive after Clear target.
        far.m_21051_(Attributes.f_22279_).m_22100_(0);

        order(host, "Passive");
        assertEquals("Command sent to 1 warrior(s).", last(host));
        assertEquals(GuardStance.PASSIVE, g.getStance());
        assertEquals(NavMode.FREE, g.getNavMode());
        host.pressKey(GLFW.GLFW_KEY_R);
        // The command screen names the current target by display name; z is the nearer zombie, 10
        // blocks away against 22.
        assertTrue(host.screenText().contains("Target: " + z.m_7755_().getString()), host.screenText().toString());
        host.click("Attack target");
        assertEquals(z, g.m_5448_());
        tickUntil(host, 300, () -> !z.m_6084_());
        // 10 XP is half of the zombie's 20 health.
        assertEquals(10, g.getXp());

        order(host, "Attack target");
        assertEquals(far, g.m_5448_());
        order(host, "Clear target");
        assertNull(g.m_5448_());
        // After Clear target, 40 more ticks pass with no new target, because the guard is passive.
        host.tick(40);
        assertNull(g.m_5448_());
        assertTrue(far.m_6084_());

        order(host, "Defense");
        assertEquals(GuardStance.DEFEND, g.getStance());
        // Besides the stance, Defense also changes the navigation mode to FOLLOW.
        assertEquals(NavMode.FOLLOW, g.getNavMode());
        order(host, "Attack");
        assertEquals(GuardStance.ATTACK, g.getStance());
    }

    @Test
    void theManageScreenSetsHisTypeAndTheEquipmentMenuArmsHim() {
        Host host = HireTest.world();
        WorkerEntity g = guard(host, 3, 0);
        g.setStance(GuardStance.PASSIVE);
        for (Item i : new Item[]{HELMET, Items.f_42411_, SHIELD}) host.give(new ItemStack(i));
        host.give(new ItemStack(ARROW, 16));

        host.rightClick(g);
        // The button label shows the current type, and a click moves it on from Sword to Bow.
        host.click("Type: Sword  >");
        assertEquals(CombatType.BOW, g.getCombatType());
        host.click("Equipment");
        assertInstanceOf(WorkerEquipmentScreen.class, host.screen());
        assertTrue(host.screenText().containsAll(List.of("Guard Equipment", "Weapon", "Arrows")), host.screenText().toString());
        // hotbar slot i is menu slot 9 (six worn, three arrows) + 27 + i; shift-click moves it to his slots
        for (int i = 0; i < 4; i++) host.clickSlot(36 + i, true);
        assertEquals(HELMET, g.m_6844_(EquipmentSlot.HEAD).m_41720_());
        assertEquals(Items.f_42411_, g.m_21205_().m_41720_());
        assertEquals(SHIELD, g.m_21206_().m_41720_());
        assertEquals(16, g.ammoCount());
        host.pressKey(GLFW.GLFW_KEY_ESCAPE);

        order(host, "Attack");
        Zombie z = spawn(host, Zombie.TYPE, 3.5, 14.5);
        tickUntil(host, 400, () -> !z.m_6084_());
        // The bow guard must have fired at least one arrow and at most six before the zombie died.
        assertTrue(g.ammoCount() < 16 && g.ammoCount() >= 10, "arrows left " + g.ammoCount());
        assertEquals(10, g.getXp());

        // killed, he drops what the equipment menu gave him
        g.m_6469_(host.player.m_269291_().m_269333_(host.player), 1000);
        host.tick();
        for (Item i : new Item[]{HELMET, Items.f_42411_, SHIELD}) assertEquals(1, WorkerLifeTest.dropped(host, i), i.toString());
    }

    static Horse tamedHorse(Host host, Player owner, double x, double z) {
        Horse h = spawn(host, Horse.TYPE, x, z);
        // Tamed and owned by the player: the select-horse marker accepts only such a horse, as the
        // refusal test shows.
        h.setTamed(true);
        h.setOwnerUUID(owner.m_20148_());
        return h;
    }

    @Test
    void hisHorseIsAssignedParkedMountedAndFollowsAndFights() {
        Host host = HireTest.world();
        WorkerEntity g = guard(host, 3, 0);
        g.setStance(GuardStance.PASSIVE);
        g.setCombatType(CombatType.MOUNTED_SWORD);
        Horse h = tamedHorse(host, host.player, -4.5, 0.5);

        marker(host, g, "Select horse");
        host.rightClick(h);
        assertEquals(h.m_20148_(), g.getHorseId());
        assertEquals("Horse selected. It belongs to your warrior now.", last(host));
        assertTrue(host.player.m_21205_().m_41619_());
        marker(host, g, "Select park");
        // Clicking the top face of the block at y 63 stores the park spot one block up, at (-10,
        // 64, -10).
        host.useOnBlock(new BlockPos(-10, 63, -10), Direction.UP);
        assertEquals(new BlockPos(-10, 64, -10), g.getParkPos());

        order(host, "Mount");
        assertEquals(h, g.m_20202_());
        assertEquals("Command sent to 1 warrior(s).", last(host));
        order(host, "Follow");
        host.moveTo(host.player, 0.5, 64, 14.5, 0, 0);
        // The result is compared with 7 * 7, that is 49, the square of 7 blocks; he must still be
        // mounted once he gets there.
        tickUntil(host, 200, () -> g.m_20280_(host.player) < 7 * 7);
        assertEquals(h, g.m_20202_());

        order(host, "Demount");
        assertNull(g.m_20202_());
        host.moveTo(host.player, 0.5, 64, -8.5, 180, 0);
        // After Demount he walks back to the player and the horse is expected to stay with him,
        // within 4.5 blocks.
        tickUntil(host, 300, () -> g.m_20280_(host.player) < 4 * 4 && h.m_20280_(g) < 4.5 * 4.5);
        Zombie z = spawn(host, Zombie.TYPE, 0.5, -20.5);
        z.m_21051_(Attributes.f_22279_).m_22100_(0);
        order(host, "Attack target");
        assertEquals(z, g.m_5448_());
        // Waits until the horse, not the dismounted guard, is the value recorded on the target
        // zombie.
        tickUntil(host, 200, () -> z.m_21188_() == h);

        order(host, "Park horse");
        tickUntil(host, 300, () -> g.isParked());
        host.tick(40);
        // (-9.5, 64, -9.5) is the centre of the park block, and the horse must end within 2.6
        // blocks of it.
        assertTrue(h.m_20238_(new Vec3(-9.5, 64, -9.5)) < 2.6 * 2.6, h.toString());
    }

    @Test
    void guardsFightHostilesProtectTheirOwnerAndKeepTheRing() {
        Host host = HireTest.world();
        WorkerEntity g = guard(host, 3, 0);
        Zombie z = spawn(host, Zombie.TYPE, 3.5, 16.5);
        tickUntil(host, 300, () -> !z.m_6084_());
        // With no order given, the guard attacks the hostile zombie himself and is recorded on it.
        assertEquals(g, z.m_21188_());

        // a neutral monster is left alone until it goes for his owner
        Zombie w = spawn(host, Wolf.TYPE, 0.5, 20.5);
        w.m_21051_(Attributes.f_22279_).m_22100_(0);
        host.tick(60);
        assertNull(g.m_5448_());
        // Moving the player to z 12.5 brings him near the wolf at 20.5. Its player-targeting goal
        // then goes for him, and the guard answers.
        host.moveTo(host.player, 0.5, 64, 12.5, 0, 0);
        tickUntil(host, 300, () -> !w.m_6084_());
        assertEquals(g, w.m_21188_());

        order(host, "Defense");
        host.moveTo(host.player, -6.5, 64, 0.5, 0, 0);
        // Under Defense he first gets within 3.2 blocks of the player; while z2 is alive he must
        // never be more than 6 blocks from the player.
        tickUntil(host, 100, () -> g.m_20280_(host.player) < 3.2 * 3.2);
        Zombie z2 = spawn(host, Zombie.TYPE, -6.5, 10.5);
        for (int i = 0; i < 300 && z2.m_6084_(); i++) {
            host.tick();
            assertTrue(g.m_20280_(host.player) < 6 * 6, "he left the ring: " + g);
        }
        assertFalse(z2.m_6084_());
        assertEquals(g, z2.m_21188_());
    }

    @Test
    void aKillGivesHalfTheVictimsHealthAtLeastTwoAndFullXpTellsTheOwner() {
        Host host = HireTest.world();
        WorkerEntity g = guard(host, 3, 0);
        Zombie small = spawn(host, Zombie.TYPE, 3.5, 8.5);
        // Health 3 gives half of it, 1.5, which is below the floor of 2, so the XP is 2.
        small.m_21051_(Attributes.f_22276_).m_22100_(3);
        small.setHealth(3);
        tickUntil(host, 300, () -> !small.m_6084_());
        assertEquals(2, g.getXp());

        // Adding xpNeeded(0) - 7 to the 2 he has leaves him 5 short. The next kill would give 10,
        // but he ends at exactly xpNeeded(0), so the gain stops at the threshold.
        g.addXp(WorkerEntity.xpNeeded(0) - 2 - 5);
        assertEquals(List.of(), host.chat().stream().filter(m -> m.contains("ready to upgrade")).toList());
        Zombie z = spawn(host, Zombie.TYPE, 3.5, 8.5);
        tickUntil(host, 300, () -> !z.m_6084_());
        assertEquals(WorkerEntity.xpNeeded(0), g.getXp());
        assertTrue(host.chat().stream().anyMatch(m -> m.contains("is ready to upgrade to level 1!")), host.chat().toString());
    }

    @Test
    void warriorOrdersRefuseNonWarriorsAndInvalidTargets() {
        Host host = HireTest.world();
        WorkerEntity miner = ExampleHost.spawnWorker(host, 0, 4);
        miner.hire(host.player);
        miner.setRole(WorkerRole.MINER);
        Zombie z = spawn(host, Zombie.TYPE, 0.5, 12.5);
        z.m_21051_(Attributes.f_22279_).m_22100_(0);
        // With only the miner nearby, the default selection refuses him. Switching to ALL then
        // finds no warrior at all.
        order(host, "Attack");
        assertEquals("He isn't a warrior.", last(host));
        host.pressKey(GLFW.GLFW_KEY_R);
        host.click("ALL");
        host.click("Attack");
        assertEquals("No warriors nearby.", last(host));

        WorkerEntity g = guard(host, 3, 0);
        host.pressKey(GLFW.GLFW_KEY_R);
        host.click("ALL");
        // After this call on z, Attack target reports no valid target and sets none.
        z.m_146870_();
        host.click("Attack target");
        assertEquals("No valid target.", last(host));
        assertNull(g.m_5448_());
    }

    @Test
    void passiveOrUnbeddedGuardsDoNotHuntAndPassiveOnesDoNotHitBack() {
        Host host = HireTest.world();
        WorkerEntity g = guard(host, 3, 0);
        BlockPos bed = g.getBedPos();
        // With the bed cleared he ignores the nearby zombie for 60 ticks; with the bed back he
        // kills it.
        g.setBedPos(null);
        Zombie z = spawn(host, Zombie.TYPE, 3.5, 12.5);
        z.m_21051_(Attributes.f_22279_).m_22100_(0);
        host.tick(60);
        assertNull(g.m_5448_());
        g.setBedPos(bed);
        tickUntil(host, 300, () -> !z.m_6084_());

        order(host, "Passive");
        // The player is moved far off, and a zombie is spawned one block from the guard. He is
        // expected to take damage, yet keep no target and leave z2 alive.
        host.moveTo(host.player, -20.5, 64, -20.5, 0, 0);
        Zombie z2 = spawn(host, Zombie.TYPE, g.m_20185_(), g.m_20189_() + 1);
        host.tick(100);
        assertTrue(g.m_21223_() < g.m_21233_());
        assertNull(g.m_5448_());
        assertTrue(z2.m_6084_());
    }

    @Test
    void horseOrdersNeedAMountedWarriorWithHisOwnHorseAndAParkSpot() {
        Host host = HireTest.world();
        WorkerEntity g = guard(host, 3, 0);
        g.setCombatType(CombatType.MOUNTED_SWORD);
        Horse wild = spawn(host, Horse.TYPE, -4.5, 0.5);
        marker(host, g, "Select horse");
        host.rightClick(wild);
        // A horse that is not tamed is refused, and the marker stays in hand.
        assertEquals("That isn't your tamed horse.", last(host));
        assertNull(g.getHorseId());
        order(host, "Mount");
        assertEquals("No mounted warrior has a horse. Use Select horse first.", last(host));

        Horse h = tamedHorse(host, host.player, -4.5, 4.5);
        // No new marker is taken: after the refusal, the same marker selects the tamed horse.
        host.rightClick(h);
        assertEquals(h.m_20148_(), g.getHorseId());
        order(host, "Park horse");
        // Park horse needs both a horse and a park spot, and no park spot has been set yet.
        assertEquals("No mounted warrior has a horse and a parking spot. Use Select horse and Select park.", last(host));

        host.rightClick(g);
        // Two clicks cycle from Mounted Sword through Mounted Bow to Sword. Leaving the mounted
        // types frees his horse and posts the chat notice.
        host.click("Type: Mounted Sword  >");
        host.click("Type: Mounted Bow  >");
        assertEquals(CombatType.SWORD, g.getCombatType());
        assertNull(g.getHorseId());
        assertTrue(host.chat().contains("Your warrior is no longer mounted, so his horse is free now."), host.chat().toString());
    }
}
