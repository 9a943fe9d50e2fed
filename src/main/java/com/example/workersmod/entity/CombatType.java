/*
 * Four combat styles, each with a display name and ranged and mounted flags; next cycles them in
 * declaration order and byId turns an ordinal back into a style.
 */
package com.example.workersmod.entity;

public enum CombatType {
    SWORD("Sword", false, false),
    BOW("Bow", true, false),
    MOUNTED_SWORD("Mounted Sword", false, true),
    MOUNTED_BOW("Mounted Bow", true, true);

    private final String displayName;
    private final boolean ranged;
    private final boolean mounted;

    CombatType(String displayName, boolean ranged, boolean mounted) {
        this.displayName = displayName;
        this.ranged = ranged;
        this.mounted = mounted;
    }

    public String getDisplayName() { return displayName; }
    public boolean isRanged() { return ranged; }
    public boolean isMounted() { return mounted; }

    /**
     * Wraps around: MOUNTED_BOW is ordinal 3, and (3+1)%4 = 0 gives SWORD.
     */
    public CombatType next() {
        return byId((ordinal() + 1) % values().length);
    }

    /**
     * Out-of-range ids, negative or too large, fall back to SWORD.
     */
    public static CombatType byId(int id) {
        CombatType[] v = values();
        return id >= 0 && id < v.length ? v[id] : SWORD;
    }
}
