/*
 * Prints what loading workersmod set up and then plays a short session, writing what the player
 * sees at each step. It starts the host, echoes the load log, lists the entity types, items and
 * menu types registered under the workersmod namespace, the channel's message count, the server
 * commands and key mappings. It then lays a flat floor, logs a player in, spawns a free worker
 * beside him, ticks, and compares the server's worker with the client's copy. Finally it goes
 * through hiring by clicks and typing, printing the open screen, action bar and screen lines after
 * each one. flatWorld and spawnWorker are public so that other code can build the same scene.
 */
package com.example.workersmod;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Host;

/**
 * The example host: loads workersmod through the stand-in's loader, starts the server and the
 * client, logs a player in, spawns a worker near him and ticks, printing what the player sees.
 */
public class ExampleHost {

    public static void main(String[] args) {
        Host host = Host.start();
        host.log.forEach(l -> System.out.println("[load] " + l));
        ForgeRegistries.ENTITY_TYPES.getEntries().stream().filter(e -> e.getKey().getNamespace().equals("workersmod"))
                .forEach(e -> System.out.println("[entity type] " + e.getKey()));
        ForgeRegistries.ITEMS.getEntries().stream().filter(e -> e.getKey().getNamespace().equals("workersmod"))
                .forEach(e -> System.out.println("[item] " + e.getKey()));
        ForgeRegistries.MENU_TYPES.getEntries().stream().filter(e -> e.getKey().getNamespace().equals("workersmod"))
                .forEach(e -> System.out.println("[menu] " + e.getKey()));
        System.out.println("[channel] " + ModNetwork.CHANNEL.messageCount() + " messages");
        host.commands.getDispatcher().getRoot().getChildren()
                .forEach(c -> System.out.println("[command] /" + c.getName()));
        // Casting the key code to char prints letter keys correctly, since GLFW letter codes equal
        // their uppercase ASCII codes.
        host.keyMappings.forEach(k -> System.out.println("[key] " + k.getName() + " = " + (char) k.getKey()));

        flatWorld(host);
        var steve = host.login("Steve");
        host.moveTo(steve, 0.5, 64, 0.5, 0, 0);
        WorkerEntity worker = spawnWorker(host, 3, 0);
        host.tick(40);
        System.out.println("[world] a worker at " + worker.m_20183_().m_123344_()
                + ", hire price " + worker.getHirePrice() + ", running goals "
                + worker.f_21345_.getRunningGoals().stream().map(g -> g.getClass().getSimpleName()).toList());
        // The client-side copy of the same worker shows whether his name, id and position reached
        // the client.
        WorkerEntity seen = host.clientCopy(worker);
        System.out.println("[client] the player sees " + seen.m_7755_().getString() + " (id " + seen.m_19879_()
                + ") at " + seen.m_20183_().m_123344_());

        // Hiring him, as the player does it.
        host.give(new ItemStack(Items.f_42616_, 64));
        host.rightClick(worker);
        show(host, "right-click the worker");
        host.click("Hire");
        show(host, "click Hire");
        // Picks the third Choose button, which this run labels as the Miner.
        host.click("Choose", 2);
        show(host, "choose the Miner");
        host.type("Bob");
        host.click("Save");
        show(host, "name him Bob");
    }

    private static void show(Host host, String action) {
        System.out.println("[player] " + action + ": screen " + (host.screen() == null ? "none"
                : host.screen().getClass().getSimpleName()) + ", action bar " + host.actionBar());
        host.screenText().forEach(t -> System.out.println("    | " + t));
    }

    /** A stone floor at y 63 around the origin. */
    public static void flatWorld(Host host) {
        // A 49 x 49 stone floor at y 63 from -24 to 24 on both axes, so entities placed at y 64
        // stand on it.
        for (int x = -24; x <= 24; x++) {
            for (int z = -24; z <= 24; z++) {
                host.level.m_7731_(new BlockPos(x, 63, z), Blocks.STONE.m_49966_(), 3);
            }
        }
    }

    /** A free worker, spawned as WorkerSpawner does. */
    public static WorkerEntity spawnWorker(Host host, int x, int z) {
        WorkerEntity w = ModEntities.WORKER.get().m_20615_(host.level);
        w.m_7678_(x + 0.5, 64, z + 0.5, 0, 0);
        // Runs the spawn setup with a natural spawn type before adding the worker to the level;
        // the tick after lets him settle before he is returned.
        w.m_6518_(host.level, host.level.m_6436_(w.m_20183_()), MobSpawnType.NATURAL, null, null);
        host.level.m_7967_(w);
        host.tick();
        return w;
    }
}
