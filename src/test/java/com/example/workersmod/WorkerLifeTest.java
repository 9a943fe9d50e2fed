package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;

/** H6, H11 to H14, H16, H17: the worker's life (fire, upkeep, chest trips, sleep, save, death). */
class WorkerLifeTest {

    /** Food for the tests; the mod names none. */
    static final Item BREAD = new Item(new Item.Properties().food(new FoodProperties(5, 0.6F, List.of())));

    static {
        net.minecraftforge.registries.ForgeRegistries.ITEMS.register("test:bread", BREAD);
    }

    /** A hired, named worker of this role, his name claimed as the name screen does. */
    static WorkerEntity hired(Host host, WorkerRole role, String name, int x, int z) {
        WorkerEntity w = ExampleHost.spawnWorker(host, x, z);
        w.hire(host.player);
        w.setRole(role);
        w.setWorkerName(name);
        NameData.get(host.server).claim(name, w.m_20148_());
        host.sync();
        return w;
    }

    static int dropped(Host host, Item item) {
        return host.level.allEntities().stream().filter(e -> e instanceof ItemEntity i && !i.isRemoved()
                && i.getItem().m_150930_(item)).mapToInt(e -> ((ItemEntity) e).getItem().m_41613_()).sum();
    }

    @Test
    void fireTakesTwoClicksDropsHisThingsAndFreesHisName() {
        Host host = HireTest.world();
        WorkerEntity w = hired(host, WorkerRole.GUARD, "Bob", 3, 0);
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
}
