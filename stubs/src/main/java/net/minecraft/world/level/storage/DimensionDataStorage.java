// Stand-in for Minecraft class net.minecraft.world.level.storage.DimensionDataStorage: a level's saved data, one per name.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved = new LinkedHashMap<>();

    /** An empty storage. */
    public DimensionDataStorage() {}

    /** A storage that loads each name from these saved tags (as {@link #saveAll} gave them) when first asked. */
    public DimensionDataStorage(Map<String, CompoundTag> savedTags) { saved.putAll(savedTags); }

    /** The data under the name: already loaded, loaded from a saved tag, or made new. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData d = cache.get(name);
        if (d == null) {
            CompoundTag tag = saved.remove(name);
            d = tag != null ? load.apply(tag) : create.get();
            cache.put(name, d);
        }
        return (T) d;
    }

    /** Every data's tag by name (saved data not asked for since loading is kept as it was). */
    public Map<String, CompoundTag> saveAll() {
        Map<String, CompoundTag> out = new LinkedHashMap<>(saved);
        cache.forEach((name, d) -> {
            out.put(name, d.m_7176_(new CompoundTag()));
            d.m_77760_(false);
        });
        return out;
    }
}
