/*
 * Keeps a world-wide map from normalized worker names to the UUID of the worker holding each name,
 * saved on the server as workersmod_names. Names are compared after stripping and lowercasing with
 * Locale.ROOT, so "Bob" and " bob " collide. validate checks length and characters without reading
 * the map, while isTaken, claim and release keep the map up to date.
 */
package com.example.workersmod;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/** Nombres de trabajador ya dados en el mundo. Viven en el servidor (SavedData). */
public class NameData extends SavedData {

    public static final int MIN_LENGTH = 2;
    public static final int MAX_LENGTH = 16;

    /** Nombre en minúsculas → trabajador que lo lleva. */
    private final Map<String, UUID> names = new HashMap<>();

    public static NameData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                NameData::load, NameData::new, "workersmod_names");
    }

    private static String key(String name) {
        return name.strip().toLowerCase(Locale.ROOT);
    }

    /** Comprueba que el nombre sea válido. Devuelve el motivo o null. */
    public static String validate(String name) {
        // Length is measured after stripping: "  a  " counts as 1 character and fails, while 16
        // letters pass.
        String trimmed = name.strip();
        if (trimmed.length() < MIN_LENGTH || trimmed.length() > MAX_LENGTH) {
            return "The name must be " + MIN_LENGTH + "-" + MAX_LENGTH + " characters.";
        }
        // Allowed characters are Unicode letters and digits, space, underscore, apostrophe and
        // hyphen.
        if (!trimmed.matches("[\\p{L}\\p{N} _'-]+")) {
            return "Use only letters, numbers, spaces, - and _.";
        }
        return null;
    }

    public boolean isTaken(String name, UUID self) {
        UUID owner = names.get(key(name));
        // A name held by the same worker counts as free, so resubmitting a worker's own name
        // passes.
        return owner != null && !owner.equals(self);
    }

    public void claim(String name, UUID worker) {
        // Releasing first drops the worker's previous name. claim does not call isTaken, so it
        // overwrites any other holder of the same key.
        release(worker);
        names.put(key(name), worker);
        m_77762_();
    }

    public void release(UUID worker) {
        // Removes entries through the values view, so every key mapped to this worker goes, and
        // m_77762_ is called only if something was removed.
        if (names.values().removeIf(worker::equals)) {
            m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag map = new CompoundTag();
        names.forEach((key, owner) -> map.m_128362_(key, owner));
        tag.m_128365_("Names", map);
        return tag;
    }

    public static NameData load(CompoundTag tag) {
        NameData data = new NameData();
        CompoundTag map = tag.m_128469_("Names");
        for (String key : map.m_128431_()) {
            // Entries of any other tag type are skipped.
            if (map.m_128425_(key, 11)) {
                data.names.put(key, map.m_128342_(key));
            }
        }
        return data;
    }
}
