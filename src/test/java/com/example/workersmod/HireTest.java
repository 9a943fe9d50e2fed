/*
 * Tests hiring a worker through the client screens. A right-click opens the hire screen, Hire
 * takes emeralds and ownership, a profession is chosen and paid for, and a saved name leads to the
 * manage screen. world builds the shared setup: a started host, a flat world and a logged-in
 * player at 0.5, 64, 0.5. hired builds a fully set-up worker without the screens. Both helpers are
 * used by the other test classes. The remaining tests check refusals: too few emeralds, standing
 * too far away, an invalid or taken name, and a worker owned by another player.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.client.HireScreen;
import com.example.workersmod.client.ManageScreen;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Hire a worker from the right click to the manage screen, with their checks. */
class HireTest {

    static Host world() {
        Host host = Host.start();
        ExampleHost.flatWorld(host);
        host.moveTo(host.login("Steve"), 0.5, 64, 0.5, 0, 0);
        return host;
    }

    /** A free worker spawned at x, z, then hired by the player with this role and name. */
    static WorkerEntity hired(Host host, WorkerRole role, String name, int x, int z) {
        WorkerEntity w = ExampleHost.spawnWorker(host, x, z);
        w.hire(host.player);
        w.setRole(role);
        w.setWorkerName(name);
        // The name is claimed on the server so that later name checks count it as taken.
        NameData.get(host.server).claim(name, w.m_20148_());
        host.sync();
        return w;
    }

    static int emeralds(Host host) {
        return Economy.countEmeralds(host.player);
    }

    @Test
    void hireChooseAProfessionAndNameHim() {
        Host host = world();
        WorkerEntity w = ExampleHost.spawnWorker(host, 3, 0);
        host.give(new ItemStack(Items.f_42616_, 64));
        // The price is read before hiring so the balance can be checked afterwards: 64 minus the
        // price.
        int price = w.getHirePrice();

        host.rightClick(w);
        assertInstanceOf(HireScreen.class, host.screen());
        host.click("Hire");
        assertTrue(w.isOwnedBy(host.player));
        assertEquals(64 - price, emeralds(host));
        assertTrue(host.screenText().contains("Choose his profession"), host.screenText().toString());

        int rolePrice = w.getRolePrice(WorkerRole.MINER);
        // The index picks which Choose button is clicked. Here it gives MINER, and later in this
        // class index 3 gives FARMER.
        host.click("Choose", 2);
        assertEquals(WorkerRole.MINER, w.getRole());
        assertEquals(64 - price - rolePrice, emeralds(host));

        host.type("Bob");
        host.click("Save");
        assertEquals("Bob", w.getWorkerName());
        assertInstanceOf(ManageScreen.class, host.screen());
        // The greeting may arrive in chat or in the action bar; either one passes.
        assertTrue(host.chat().stream().anyMatch(m -> m.contains("Meet Bob!"))
                || host.actionBar().stream().anyMatch(m -> m.contains("Meet Bob!")), host.chat().toString());
    }

    @Test
    void hireRefusesAPlayerShortOfEmeraldsOrTooFar() {
        Host host = world();
        WorkerEntity w = ExampleHost.spawnWorker(host, 3, 0);
        host.give(new ItemStack(Items.f_42616_, 64));
        host.rightClick(w);
        // He spends his emeralds while the screen is open; Hire was enabled when it was built.
        Economy.removeEmeralds(host.player, 64 - (w.getHirePrice() - 1));
        host.sync();
        host.click("Hire");
        assertTrue(host.actionBar().contains("Not enough emeralds! He asks for " + w.getHirePrice() + "."));
        assertTrue(!w.isOwned());

        host.give(new ItemStack(Items.f_42616_, 64));
        host.rightClick(w);
        // Moving the player out to x 12.5 after the screen opened makes Hire refuse, and the
        // worker stays unowned.
        host.moveTo(host.player, 12.5, 64, 0.5, 0, 0);
        host.click("Hire");
        assertTrue(!w.isOwned());
    }

    @Test
    void aProfessionCostsItsPriceAndTheNameMustBeValidAndFree() {
        Host host = world();
        WorkerEntity first = ExampleHost.spawnWorker(host, 3, 0);
        host.give(new ItemStack(Items.f_42616_, 64));
        first.hire(host.player);
        first.setRole(WorkerRole.GUARD);
        first.setWorkerName("Bob");
        NameData.get(host.server).claim("Bob", first.m_20148_());

        WorkerEntity w = ExampleHost.spawnWorker(host, -3, 0);
        w.hire(host.player);
        host.sync();
        host.rightClick(w);
        assertTrue(host.screenText().contains("Choose his profession"));
        // The same one-short trick, this time against the farmer price, so the profession is
        // refused and the role stays NONE.
        Economy.removeEmeralds(host.player, 64 - (w.getRolePrice(WorkerRole.FARMER) - 1));
        host.sync();
        host.click("Choose", 3);
        assertEquals(WorkerRole.NONE, w.getRole());
        assertTrue(host.screenText().stream().anyMatch(t -> t.contains("emeralds for that")), host.screenText().toString());

        host.give(new ItemStack(Items.f_42616_, 64));
        host.rightClick(w);
        host.click("Choose", 3);
        assertEquals(WorkerRole.FARMER, w.getRole());
        // A one-letter name is rejected, and the naming prompt stays open.
        host.type("B");
        host.click("Save");
        assertTrue(!w.hasWorkerName());
        assertTrue(host.screenText().stream().anyMatch(t -> t.contains("Name your farmer")));
        // "bob" is refused as taken, although it was "Bob" that was claimed, so the name check
        // ignores case.
        host.type("bob");
        host.click("Save");
        assertTrue(!w.hasWorkerName());
        assertTrue(host.screenText().stream().anyMatch(t -> t.contains("is taken")), host.screenText().toString());
    }

    @Test
    void rightClickingAHiredWorkerOpensTheNextStepOrTellsWhoOwnsHim() {
        Host host = world();
        WorkerEntity w = ExampleHost.spawnWorker(host, 3, 0);
        w.hire(host.player);
        host.sync();
        host.rightClick(w);
        assertTrue(host.screenText().contains("Choose his profession"));
        w.setRole(WorkerRole.BUILDER);
        host.sync();
        host.rightClick(w);
        assertTrue(host.screenText().stream().anyMatch(t -> t.contains("Name your builder")));
        w.setWorkerName("Ann");
        host.sync();
        host.rightClick(w);
        assertInstanceOf(ManageScreen.class, host.screen());

        var alex = host.login("Alex");
        // Hiring him again for the second player makes that player the owner. The first player's
        // right-click then shows no screen, only a message naming the owner.
        w.hire(alex);
        host.sync();
        host.mc.m_91152_(null);
        host.rightClick(w);
        assertNull(host.screen());
        assertTrue(host.actionBar().contains("This worker belongs to Alex."), host.actionBar().toString());
    }
}
