package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.client.CommandScreen;
import com.example.workersmod.entity.GuardStance;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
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
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** G1 to G4: guards' stances, targets and fights, their equipment, their horses and their XP. */
class GuardsTest {

    /** A plain hostile monster that walks at the players and hits them. */
    static class Zombie extends Monster {
        static final EntityType<Zombie> TYPE = new EntityType<>(Zombie::new, MobCategory.MONSTER, 0.6f, 1.95f, "zombie");

        static {
            DefaultAttributes.put(TYPE, Mob.m_21552_().m_22268_(Attributes.f_22276_, 20)
                    .m_22268_(Attributes.f_22279_, 0.2).m_22268_(Attributes.f_22281_, 1).m_22265_());
        }

        Zombie(EntityType<? extends Zombie> type, Level level) {
            super(type, level);
        }

        @Override
        protected void m_8099_() {
            f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true));
            f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        }
    }

    /** A monster that hits players (neutral: guards don't pick it on their own). */
    static class Wolf extends Zombie implements NeutralMob {
        static final EntityType<Zombie> TYPE = new EntityType<>(Wolf::new, MobCategory.MONSTER, 0.6f, 0.85f, "wolf");

        static {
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

    static final Item ARROW = item("arrow", new ArrowItem(new Item.Properties()));
    static final Item HELMET = item("iron_helmet", new Item(new Item.Properties().m_41487_(1)));
    static final Item SHIELD = item("shield", new ShieldItem(new Item.Properties().m_41487_(1)));

    static Item item(String id, Item item) {
        ForgeRegistries.ITEMS.register("guardstest:" + id, item);
        return item;
    }

    static <T extends Mob> T spawn(Host host, EntityType<T> type, double x, double z) {
        T m = type.m_20615_(host.level);
        m.m_7678_(x, 64, z, 0, 0);
        host.level.m_7967_(m);
        return m;
    }

    /** A hired, named guard with a bed, paid for today. */
    static WorkerEntity guard(Host host, int x, int z) {
        WorkerEntity w = ExampleHost.spawnWorker(host, x, z);
        w.hire(host.player);
        w.setRole(WorkerRole.GUARD);
        w.setWorkerName("Rex" + w.m_19879_());
        BlockPos bed = new BlockPos(x, 64, z - 6);
        host.level.m_7731_(bed, Blocks.RED_BED.m_49966_(), 3);
        w.setBedPos(bed);
        host.sync();
        return w;
    }

    /** Opens the command screen with R and clicks one of its buttons. */
    static void order(Host host, String button) {
        host.pressKey(GLFW.GLFW_KEY_R);
        host.click(button);
    }

    static String last(Host host) {
        return host.actionBar().get(host.actionBar().size() - 1);
    }

    static void tickUntil(Host host, int max, java.util.function.BooleanSupplier done) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) host.tick();
        assertTrue(done.getAsBoolean(), "not done after " + max + " ticks");
    }

    @Test
    void stancesAndAnOrderedTargetFromTheCommandScreen() {
        Host host = HireTest.world();
        WorkerEntity g = guard(host, 3, 0);
        Zombie z = spawn(host, Zombie.TYPE, 0.5, 10.5);
        Zombie far = spawn(host, Zombie.TYPE, 0.5, 22.5);
        far.m_21051_(Attributes.f_22279_).m_22100_(0);

        order(host, "Passive");
        assertEquals("Command sent to 1 warrior(s).", last(host));
        assertEquals(GuardStance.PASSIVE, g.getStance());
        assertEquals(NavMode.FREE, g.getNavMode());
        host.pressKey(GLFW.GLFW_KEY_R);
        assertTrue(host.screenText().contains("Target: " + z.m_7755_().getString()), host.screenText().toString());
        host.click("Attack target");
        assertEquals(z, g.m_5448_());
        tickUntil(host, 300, () -> !z.m_6084_());
        assertEquals(10, g.getXp());

        order(host, "Attack target");
        assertEquals(far, g.m_5448_());
        order(host, "Clear target");
        assertNull(g.m_5448_());
        host.tick(40);
        assertNull(g.m_5448_());
        assertTrue(far.m_6084_());

        order(host, "Defense");
        assertEquals(GuardStance.DEFEND, g.getStance());
        assertEquals(NavMode.FOLLOW, g.getNavMode());
        order(host, "Attack");
        assertEquals(GuardStance.ATTACK, g.getStance());
    }
}
