/*
 * Roles a worker can take, each with a display name.
 */
package com.example.workersmod.entity;

public enum WorkerRole {
    NONE("None"),
    GUARD("Guard"),
    MINER("Miner"),
    BUILDER("Builder"),
    FARMER("Farmer");

    private final String displayName;

    WorkerRole(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Maps an ordinal to a role, so reordering constants changes decoding; out-of-range ids such
     * as -1 or 7 give NONE.
     */
    public static WorkerRole byId(int id) {
        WorkerRole[] v = values();
        return id >= 0 && id < v.length ? v[id] : NONE;
    }
}
