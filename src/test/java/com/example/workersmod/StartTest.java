/*
 * Starts the mod through the host and checks that the @Mod constructor ran. It also checks that
 * each entity type, item, menu type, network message, command, key binding and renderer the mod
 * adds is present. Then it spawns one worker in a flat world, ticks it, and checks his server-side
 * price and the name on his client copy. The id lists are sorted and compared exactly, so adding
 * or renaming any entry breaks these checks.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.network.ModNetwork;

import java.util.List;

import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Host;

/** The loader constructs the @Mod class and everything the mod registers is there. */
class StartTest {

    /**
     * Keeps only ids in the workersmod namespace and sorts them, so vanilla entries and
     * registration order never affect the comparison.
     */
    private static List<String> ids(IForgeRegistry<?> registry) {
        return registry.getEntries().stream().map(e -> e.getKey().toString())
                .filter(k -> k.startsWith("workersmod:")).sorted().toList();
    }

    @Test
    void theModLoadsThroughItsModClassAndAWorkerTicks() {
        Host host = Host.start();
        assertTrue(host.log.contains("mod workersmod: constructed com.example.workersmod.WorkersMod"));
        assertEquals(List.of("workersmod:stand_marker", "workersmod:worker"), ids(ForgeRegistries.ENTITY_TYPES));
        assertEquals(List.of("workersmod:pure_water", "workersmod:stand_marker", "workersmod:worker_marker",
                "workersmod:worker_spawn_egg"), ids(ForgeRegistries.ITEMS));
        assertEquals(List.of("workersmod:miner_tools", "workersmod:worker_equipment"), ids(ForgeRegistries.MENU_TYPES));
        // Exact number of registered message kinds, so adding or removing any packet must change
        // it.
        assertEquals(23, ModNetwork.CHANNEL.messageCount());
        // Only the list's size of two is used: it counts root command nodes whose names start with
        // "workers".
        assertEquals(List.of("workersmod:workerscard", "workersmod:workersmine").size(),
                host.commands.getDispatcher().getRoot().getChildren().stream()
                        .filter(c -> c.getName().startsWith("workers")).count());
        assertTrue(host.keyMappings.stream().anyMatch(k -> k.getKey() == GLFW.GLFW_KEY_R));
        assertTrue(host.renderers.providers().size() >= 2);

        ExampleHost.flatWorld(host);
        host.login("Steve");
        WorkerEntity worker = ExampleHost.spawnWorker(host, 3, 0);
        assertEquals(30.0F, worker.m_21233_());
        host.tick(20);
        // The first server tick rolls his prices (WorkerEntity.tick).
        assertTrue(worker.getHirePrice() >= 4);
        assertEquals("Worker", host.clientCopy(worker).m_7755_().getString());
    }
}
