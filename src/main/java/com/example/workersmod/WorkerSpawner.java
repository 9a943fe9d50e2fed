/*
 * Periodically tops up hireable, unowned workers near each player who appears to be in a village,
 * running on the server at the end of a tick. onLevelTick gates the work, then gathers nearby
 * villagers once per player. It passes that same list to inVillage as the first village test and
 * to findSpot as spawn anchors. findSpot samples random surface columns and hands each one to
 * valid for a floor and headroom check, giving up after 16 tries. Each spawned worker is set up
 * and made persistent before it is added to the level.
 */
package com.example.workersmod;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.registry.ModEntities;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.StructureTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Every 100 ticks, top up the area around each player who is in a village
 * to keep a minimum number of unowned workers available to hire.
 */
@Mod.EventBusSubscriber(modid = "workersmod")
public class WorkerSpawner {
    /** How often to run the check (ticks). */
    private static final int CHECK_EVERY = 100;
    /** Keep at least this many unowned workers near the player. */
    private static final int MIN_FREE = 5;
    /** Range around the player searched for villagers. */
    private static final double VILLAGE_RANGE = 48;

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        // Tick events fire in both the START and END phases, so filtering to END makes the body
        // run once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        // Client levels receive this event too; the pattern binding rejects them and also gives
        // the ServerLevel used below.
        if (!(event.level instanceof ServerLevel level)) return;
        // Only the one dimension matching this Level constant is topped up.
        if (level.m_46472_() != Level.f_46428_) return;
        // With CHECK_EVERY = 100 the body runs at game times 0, 100, 200 and so on; every other
        // tick returns here.
        if (level.m_46467_() % CHECK_EVERY != 0) return;
        // Respect the doMobSpawning game rule.
        if (!level.m_46469_().m_46207_(GameRules.f_46134_)) return;

        // Each player is checked on their own against the same world state, so players standing
        // close together each count the same free workers.
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) continue;
            // Villagers within VILLAGE_RANGE (48) of the player's box are gathered once and
            // reused, both as the first village test and as spawn anchors.
            List<Villager> nearbyVillagers = level.m_45976_(
                    Villager.class, player.m_20191_().m_82400_(VILLAGE_RANGE));
            if (!inVillage(level, player.m_20183_(), nearbyVillagers)) continue;

            // Free workers are counted in a wider box (64) than the villager search, so unowned
            // workers 48 to 64 blocks away still count toward MIN_FREE.
            int free = level.m_6443_(WorkerEntity.class,
                    player.m_20191_().m_82400_(64),
                    w -> !w.isOwned()).size();

            // Only the shortfall is spawned: with 2 free workers the loop runs for i = 2, 3 and 4,
            // so at most 3 spawns; with 5 or more it does not run.
            for (int i = free; i < MIN_FREE; i++) {
                BlockPos spot = findSpot(level, player, nearbyVillagers);
                // A failed search only skips this one spawn; the next check, 100 ticks later,
                // tries again.
                if (spot == null) continue;   // no valid spot on this attempt
                WorkerEntity worker = ModEntities.WORKER.get().m_20615_(level);
                if (worker == null) continue;
                // Centres the worker on the block (x + 0.5, z + 0.5) at floor height, with a
                // random yaw scaled to 0..360 and zero pitch.
                worker.m_7678_(spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5,
                        level.f_46441_.m_188501_() * 360, 0);
                worker.m_6518_(level, level.m_6436_(spot),
                        MobSpawnType.NATURAL, null, null);
                worker.m_21530_();   // never despawn
                // Added to the level last, so the worker enters the world already positioned and
                // set up.
                level.m_7967_(worker);
            }
        }
    }

    /**
     * Three tests, cheapest first: any villager already found near the player, then a level check
     * of pos with radius argument 3, then a structure lookup at pos for the given structure tag.
     */
    private static boolean inVillage(ServerLevel level, BlockPos pos, List<Villager> nearVillagers) {
        if (!nearVillagers.isEmpty()) return true;
        if (level.m_8736_(pos, 3)) return true;
        StructureManager structures = level.m_215010_();
        return structures.m_220491_(pos, StructureTags.f_215889_).m_73603_();
    }

    /** A random dry, solid-floored, walkable spot 8-40 blocks from the player. */
    @Nullable
    private static BlockPos findSpot(ServerLevel level, ServerPlayer player,
                                     List<Villager> nearVillagers) {
        // The level's own random source drives all sampling below.
        RandomSource r = level.f_46441_;
        for (int attempt = 0; attempt < 16; attempt++) {
            // When villagers are present, each attempt anchors on a randomly picked villager,
            // which spreads spawns among them; otherwise it anchors on the player.
            BlockPos around = nearVillagers.isEmpty()
                    ? player.m_20183_()
                    : nearVillagers.get(r.m_188503_(nearVillagers.size())).m_20183_();
            // The random value below 17, minus 8, gives an offset of -8..8 on each axis, so an
            // anchor at x = 100 yields x between 92 and 108.
            int x = around.m_123341_() + r.m_188503_(17) - 8;
            int z = around.m_123343_() + r.m_188503_(17) - 8;
            // Columns that fail this level check at y = 0 are skipped before any heightmap read.
            if (!level.m_46805_(new BlockPos(x, 0, z))) continue;
            // Y comes from the heightmap that ignores leaves, so the candidate sits on the ground
            // rather than on a tree canopy.
            BlockPos pos = new BlockPos(x, level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z), z);

            // Distance is measured from the block centre, and a villager anchor can be far from
            // the player, so many candidates fall outside 8-40 and that attempt is spent.
            double distToPlayer = Math.sqrt(player.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5));
            if (distToPlayer < 8 || distToPlayer > 40) continue;

            if (valid(level, pos)) return pos;
        }
        // All 16 attempts failed, and the caller skips this spawn.
        return null;
    }

    /** Solid floor under the feet, 2 blocks without collision, no fluid. */
    private static boolean valid(ServerLevel level, BlockPos pos) {
        // The block below must present a sturdy upward face to stand on.
        if (!level.m_8055_(pos.m_7495_()).m_60783_(level, pos.m_7495_(), Direction.UP)) return false;
        // Both the feet block and the head block are checked, which gives the two blocks of
        // headroom.
        for (BlockPos p : new BlockPos[]{pos, pos.m_7494_()}) {
            BlockState s = level.m_8055_(p);
            // An empty collision shape means the worker can occupy the block.
            if (!s.m_60812_(level, p).m_83281_()) return false;
            // Any fluid in either block rejects the spot, including a fluid held in a block state.
            if (!s.m_60819_().m_76178_()) return false;
        }
        return true;
    }
}
