// Stand-in for Minecraft class net.minecraft.world.level.GameRules: named boolean game rules.
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.Map;

public class GameRules {
    /** doMobSpawning. */
    public static final Key<BooleanValue> f_46134_ = new Key<>("doMobSpawning", true);

    private final Map<String, Boolean> values = new HashMap<>();

    public boolean m_46207_(Key<BooleanValue> key) { return values.getOrDefault(key.name, key.defaultValue); }

    /** Sets a rule (what /gamerule does). */
    public void set(Key<BooleanValue> key, boolean value) { values.put(key.name, value); }

    public static final class Key<T> {
        final String name;
        final boolean defaultValue;

        Key(String name, boolean defaultValue) { this.name = name; this.defaultValue = defaultValue; }

        @Override public String toString() { return name; }
    }

    /**
     * Holds no value here, unlike the game's BooleanValue; rule values live in the name-keyed map
     * above.
     */
    public static final class BooleanValue {
        private BooleanValue() {}
    }
}
