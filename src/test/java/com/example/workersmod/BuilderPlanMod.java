package com.example.workersmod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.example.workersmod.api.WorkersApi;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The calling mod's side: a small mod that keeps blueprints by name, hands them to a player's
 * builder through {@link WorkersApi} and keeps the builders' queues in step with them.
 */
public class BuilderPlanMod implements WorkersApi.PlanProvider {
    public static final String NAMESPACE = "blueprints";
    private final Map<String, WorkersApi.Plan> blueprints = new HashMap<>();

    public BuilderPlanMod() {
        WorkersApi.registerPlanProvider(NAMESPACE, this);
    }

    public static String sourceId(String name) {
        return NAMESPACE + ":" + name;
    }

    /** Saves a blueprint; a changed one reaches the builders that have it queued. */
    public void save(MinecraftServer server, String name, List<WorkersApi.PlanBlock> blocks) {
        WorkersApi.Plan old = blueprints.get(sourceId(name));
        blueprints.put(sourceId(name), new WorkersApi.Plan(old == null ? 1 : old.version() + 1, name, () -> blocks));
        if (old != null) WorkersApi.planChanged(server);
    }

    public void remove(MinecraftServer server, String name) {
        blueprints.remove(sourceId(name));
        WorkersApi.planChanged(server);
    }

    /** The player hands a blueprint to the entity he clicked; the answer is shown to him. */
    public String handTo(Entity entity, Player player, String name) {
        if (!WorkersApi.isWorker(entity)) return "Click one of your builders.";
        WorkersApi.Plan plan = blueprints.get(sourceId(name));
        List<WorkersApi.PlanBlock> blocks = plan == null ? List.of() : plan.blocks().get();
        return WorkersApi.addBuildPlan(entity, player, name, blocks, sourceId(name),
                plan == null ? 0 : plan.version()).message();
    }

    /** One line per builder on this blueprint: "id: placed/total (building)". */
    public List<String> status(MinecraftServer server, String name) {
        return WorkersApi.assignedTo(server, sourceId(name)).stream()
                .map(a -> a.entityId() + ": " + a.placed() + "/" + a.total() + (a.building() ? " (building)" : ""))
                .toList();
    }

    @Override
    public WorkersApi.Plan get(MinecraftServer server, String sourceId) {
        return blueprints.get(sourceId);
    }
}
