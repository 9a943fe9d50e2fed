// Stand-in for Forge interface net.minecraftforge.registries.IForgeRegistry: a two-way map between ids and registered values.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The registry's own name, e.g. minecraft:item. */
    ResourceLocation getRegistryName();

    /** Registers under "namespace:path" ("minecraft" when no namespace is given). */
    void register(String id, V value);

    void register(ResourceLocation id, V value);

    ResourceLocation getKey(V value);

    V getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    Collection<V> getValues();

    Set<Map.Entry<ResourceLocation, V>> getEntries();
}
