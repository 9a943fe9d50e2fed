/*
 * Movement modes of a worker, each with a display name.
 */
package com.example.workersmod.entity;

/** Movement mode of a worker. */
public enum NavMode {
    FREE("Free"),
    FOLLOW("Following you"),
    STAND("Standing here"),
    STOP("Stopped"),
    COME("Coming to you");

    private final String displayName;
    NavMode(String displayName) { this.displayName = displayName; }
    public String getDisplayName() { return displayName; }

    /**
     * Unknown ids such as -1 or 5 fall back to FREE.
     */
    public static NavMode byId(int id) {
        NavMode[] values = values();
        return id >= 0 && id < values.length ? values[id] : FREE;
    }
}
