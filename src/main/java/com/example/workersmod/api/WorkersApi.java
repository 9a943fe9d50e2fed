package com.example.workersmod.api;

import com.example.workersmod.entity.BuildOp;
import com.example.workersmod.entity.WorkerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;

/**
 * The tiny public face of the mod, for OTHER mods to push work to
 * workers. Everything neutral here is plain Minecraft types (Entity,
 * BlockPos, BlockState, Supplier) plus the records below.
 *
 * Entry points:
 *   - registerPlanProvider / planChanged -- let this mod fetch a plan a
 *     worker is linked to and keep workers up to date when it changes
 *     (a provider per namespace).
 *   - addBuildPlan -- the primitive: hand a worker a ready pile of blocks.
 * A consumer extracts its own blocks into List<PlanBlock>.
 */
public final class WorkersApi {
    public static final String MODID = "workersmod";

    /** One block to place: a position + the state it should become. */
    public record PlanBlock(BlockPos pos, BlockState state) {}

    /** A fetched plan: label + (lazily resolved) blocks + a version to detect updates. */
    public record Plan(int version, String label, Supplier<List<PlanBlock>> blocks) {}

    /**
     * Supplies plans for a "sourceId" namespace (the part before ":").
     * get() returns the plan in current server memory, or null if the
     * source is unknown/removed.
     */
    public interface PlanProvider {
        /**
         * A null result is passed straight through by lookup.
         */
        @Nullable
        Plan get(MinecraftServer server, String sourceId);

        /** OPTIONAL: recognise a region that lost its source link and
         *  return the live source id for it. Return null to not adopt.
         *  Default no-op. */
        @Nullable
        default String match(MinecraftServer server, String label, BlockPos min, BlockPos max) {
            return null;
        }
    }

    /** Ask each registered provider (in no guaranteed order) to recognise
     *  the region; first id wins. Used to relink a lost source. */
    @Nullable
    public static String match(MinecraftServer server, String label, BlockPos min, BlockPos max) {
        // The first non-null id returns immediately, and providers after it are not asked.
        for (PlanProvider p : PROVIDERS.values()) {
            String id = p.match(server, label, min, max);
            if (id != null) return id;
        }
        return null;
    }

    /** Register a plan provider for a namespace.
     *  Re-call to replace. */
    public static void registerPlanProvider(String namespace, PlanProvider provider) {
        // A second registration for the same namespace replaces the first.
        PROVIDERS.put(namespace, provider);
    }
    private static final Map<String, PlanProvider> PROVIDERS = new HashMap<>();
    /**
     * Only the namespace is checked, so "x:a" and "x:b" resolve through the same provider.
     */
    public static boolean hasProvider(String sourceId) { return PROVIDERS.containsKey(namespace(sourceId)); }

    /** Resolve a sourceId to its current plan via the namespace's provider, or null. */
    @Nullable
    public static Plan lookup(MinecraftServer server, String sourceId) {
        PlanProvider p = PROVIDERS.get(namespace(sourceId));
        return p == null ? null : p.get(server, sourceId);
    }

    /**
     * The namespace is the text before the first ':'. Given "farm:plot:3" it returns "farm", and
     * an id without ':' is its own namespace.
     */
    private static String namespace(String sourceId) {
        int i = sourceId.indexOf(':');
        return i < 0 ? sourceId : sourceId.substring(0, i);
    }

    /** Is this entity a workers-mod worker? */
    public static boolean isWorker(Entity entity) {
        return entity instanceof WorkerEntity;
    }

    public record Result(boolean success, String message) {}

    /** One worker's progress on a given source (for a consumer's status UI). */
    public record Assigned(int entityId, boolean building, int placed, int total) {}

    /** Report every worker currently holding work from this source, with
     *  live placed/total progress. */
    public static List<Assigned> assignedTo(MinecraftServer server, String sourceId) {
        List<Assigned> out = new ArrayList<>();
        // Visits every worker in every level, so the cost grows with the total worker count.
        for (ServerLevel lvl : server.m_129785_()) {
            for (WorkerEntity w : lvl.m_143280_(
                    EntityTypeTest.m_156916_(WorkerEntity.class), e -> true)) {
                List<BuildOp> ops = w.getQueueOps();
                for (int i = 0; i < ops.size(); i++) {
                    BuildOp op = ops.get(i);
                    if (sourceId.equals(op.sourceId)) {
                        // Only the head of the queue can report building. Later ops report false
                        // even while the worker is busy.
                        boolean active = (i == 0) && w.isBuilding();
                        out.add(new Assigned(w.m_19879_(), active, op.placed, op.total));
                        // Stops at the first matching op, so each worker yields at most one entry
                        // even if several ops share the source.
                        break;
                    }
                }
            }
        }
        return out;
    }

    /** Push a consumer-side plan change to every worker: each worker
     *  re-syncs its plans. */
    public static void planChanged(MinecraftServer server) {
        // Every worker in every level re-syncs, whichever source changed.
        for (ServerLevel lvl : server.m_129785_())
            for (WorkerEntity w : lvl.m_143280_(
                    EntityTypeTest.m_156916_(WorkerEntity.class), e -> true))
                w.syncPlans();
    }

    private WorkersApi() {}

    public static Result addBuildPlan(Entity entity,
                                      Player player,
                                      String label, List<PlanBlock> blocks) {
        // For a plan not linked to any source: the id argument is left blank and the version is 0.
        return addBuildPlan(entity, player, label, blocks, "", 0);
    }

    public static Result addBuildPlan(Entity entity,
                                      Player player,
                                      String label, List<PlanBlock> blocks,
                                      String sourceId, int version) {
        // The checks run in this order, and only the first failure is reported.
        if (!(entity instanceof WorkerEntity worker))
            return new Result(false, "That's not a worker.");
        if (!worker.isOwnedBy(player))
            return new Result(false, "That worker doesn't work for you.");
        if (blocks.isEmpty())
            return new Result(false, "Nothing to build.");
        // Success is judged by whether the queue grew. The message from addPlanToQueue is returned
        // either way, including when it refused the plan.
        int before = worker.getQueueOps().size();
        String message = worker.addPlanToQueue(label, toPlacements(blocks), sourceId, version);
        return new Result(worker.getQueueOps().size() > before, message);
    }

    /** PlanBlocks -> internal placements, so the contract stays decoupled. */
    public static List<BuildOp.Placement> toPlacements(List<PlanBlock> blocks) {
        List<BuildOp.Placement> placements = new ArrayList<>(blocks.size());
        // Placements keep the order of the given blocks.
        for (PlanBlock b : blocks)
            placements.add(new BuildOp.Placement(b.pos().m_7949_(), b.state()));
        return placements;
    }

}
