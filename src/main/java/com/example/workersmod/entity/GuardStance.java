/*
 * Three guard stances with display labels, plus lookup of a stance by its ordinal id.
 */
package com.example.workersmod.entity;

public enum GuardStance {
    ATTACK("Attack"),
    DEFEND("Defense"),
    PASSIVE("Passive");

    private final String displayName;

    GuardStance(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public static GuardStance byId(int id) {
        GuardStance[] values = values();
        // Out-of-range ids, such as -1 or 3, fall back to ATTACK instead of throwing.
        return id >= 0 && id < values.length ? values[id] : ATTACK;
    }
}
