package com.example.workersmod.client;

import com.example.workersmod.network.GroupsPacket;
import com.example.workersmod.network.RoutesPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static client-side state that outlives any single screen.
 */
public class ClientState {

    /** Entity ids the player has toggled on. */
    public static final Set<Integer> SHOWN = new HashSet<>();

    /** Shown routes: entity id -> entry. */
    public static final Map<Integer, RoutesPacket.Entry> SHOWN_ROUTES = new HashMap<>();

    /** Entity ids whose groups are shown. */
    public static final Set<Integer> SHOWN_GROUPS = new HashSet<>();
    public static List<GroupsPacket.Entry> groups = new ArrayList<>();

    /** Custom seed ids; setCustomSeeds bumps seedsVersion. */
    public static List<String> customSeeds = new ArrayList<>();
    /**
     * Screens can compare this against a saved value to notice a new seed list.
     */
    public static int seedsVersion = 0;

    public static void setCustomSeeds(List<String> ids) {
        // Copies the list, so later changes to the caller's list do not show here.
        customSeeds = new ArrayList<>(ids);
        seedsVersion++;
    }

    public static boolean isShown(int entityId) {
        return SHOWN.contains(entityId);
    }

    public static void toggle(int entityId) {
        // remove returns false when the id was absent, and it is added then, so each call flips
        // the state.
        if (!SHOWN.remove(entityId)) {
            SHOWN.add(entityId);
        }
    }
}
