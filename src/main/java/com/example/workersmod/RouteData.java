/*
 * Saves each player's routes, each made of an id and two block positions, as server-side data
 * named workersmod_routes. Route lists are keyed by the owner's UUID. Ids come from one counter
 * that all owners share, and the counter is written and read together with the routes. Lookups and
 * removals search only the given owner's list, so another player's route id is not found.
 */
package com.example.workersmod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Rutas de cada jugador: pares de posiciones guardados en el servidor.
 */
public class RouteData extends SavedData {

    /**
     * A player with 30 routes gets null from add until one route is removed.
     */
    public static final int MAX_PER_PLAYER = 30;

    /**
     * Immutable record; a and b are the two endpoints that add stores.
     */
    public record Route(int id, BlockPos a, BlockPos b) {}

    private final Map<UUID, List<Route>> routes = new HashMap<>();
    private int next = 1;

    public static RouteData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                RouteData::load, RouteData::new, "workersmod_routes");
    }

    /** Crea una ruta. Devuelve null si el jugador ya tiene el máximo. */
    @Nullable
    public Route add(UUID owner, BlockPos a, BlockPos b) {
        List<Route> owned = routes.computeIfAbsent(owner, k -> new ArrayList<>());
        if (owned.size() >= MAX_PER_PLAYER) return null;
        // Both endpoints pass through m_7949_ before they are stored.
        Route route = new Route(next++, a.m_7949_(), b.m_7949_());
        owned.add(route);
        m_77762_();
        return route;
    }

    public List<Route> list(UUID owner) {
        // Copy of the owner's list, empty for an unknown owner; changing the copy does not touch
        // the stored routes.
        return new ArrayList<>(routes.getOrDefault(owner, List.of()));
    }

    @Nullable
    public Route get(UUID owner, int id) {
        for (Route route : routes.getOrDefault(owner, List.of())) {
            if (route.id() == id) return route;
        }
        return null;
    }

    public boolean remove(UUID owner, int id) {
        List<Route> owned = routes.get(owner);
        // An unknown owner returns false without creating an entry, unlike add.
        if (owned == null) return false;
        boolean ok = owned.removeIf(route -> route.id() == id);
        if (ok) m_77762_();
        return ok;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, List<Route>> entry : routes.entrySet()) {
            for (Route route : entry.getValue()) {
                CompoundTag r = new CompoundTag();
                r.m_128362_("Owner", entry.getKey());
                r.m_128405_("Id", route.id());
                // Each endpoint is written as one long from m_121878_, and load turns it back into
                // a position through BlockPos.m_122022_.
                r.m_128356_("A", route.a().m_121878_());
                r.m_128356_("B", route.b().m_121878_());
                list.add(r);
            }
        }
        tag.m_128365_("Routes", list);
        tag.m_128405_("Next", next);
        return tag;
    }

    public static RouteData load(CompoundTag tag) {
        RouteData data = new RouteData();
        // A missing or non-positive Next falls back to 1, so new ids never start at 0.
        data.next = Math.max(1, tag.m_128451_("Next"));
        ListTag list = tag.m_128437_("Routes", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag r = list.m_128728_(i);
            // Entries without an Owner are skipped.
            if (!r.m_128403_("Owner")) continue;
            data.routes.computeIfAbsent(r.m_128342_("Owner"), k -> new ArrayList<>())
                    .add(new Route(r.m_128451_("Id"),
                            BlockPos.m_122022_(r.m_128454_("A")), BlockPos.m_122022_(r.m_128454_("B"))));
        }
        return data;
    }
}
