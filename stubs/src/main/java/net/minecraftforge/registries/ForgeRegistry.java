// Stand-in for Forge class net.minecraftforge.registries.ForgeRegistry: the plain map-backed registry behind ForgeRegistries.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final String bootstrapClass;
    private boolean bootstrapped;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();

    /** bootstrapClass: the vanilla constants class (e.g. Items) loaded before the first lookup, so its entries are present. */
    public ForgeRegistry(String name, String bootstrapClass) {
        this.name = new ResourceLocation(name);
        this.bootstrapClass = bootstrapClass;
    }

    private void bootstrap() {
        if (bootstrapped || bootstrapClass == null) return;
        bootstrapped = true;
        try {
            Class.forName(bootstrapClass, true, ForgeRegistry.class.getClassLoader());
        } catch (ClassNotFoundException ignored) {
            // no vanilla constants of this kind
        }
    }

    @Override
    public ResourceLocation getRegistryName() {
        return name;
    }

    @Override
    public void register(String id, V value) {
        register(new ResourceLocation(id), value);
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        if (value == null) throw new IllegalArgumentException("Null value registered as " + id + " in " + name);
        V old = byId.get(id);
        // Registering the same value again under its id is accepted, and the registry is never
        // frozen, so registering works at any time, unlike Forge's.
        if (old != null && old != value) throw new IllegalStateException("Duplicate id " + id + " in registry " + name);
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        bootstrap();
        return byValue.get(value);
    }

    @Override
    public synchronized V getValue(ResourceLocation id) {
        bootstrap();
        // Unknown ids give null, even for blocks and items, where Forge's defaulted registries
        // give their default entry.
        return id == null ? null : byId.get(id);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation id) {
        bootstrap();
        return byId.containsKey(id);
    }

    @Override
    public synchronized Collection<V> getValues() {
        bootstrap();
        return Collections.unmodifiableCollection(byId.values());
    }

    @Override
    public synchronized Set<Map.Entry<ResourceLocation, V>> getEntries() {
        bootstrap();
        return Collections.unmodifiableSet(byId.entrySet());
    }

    @Override
    public String toString() {
        return "Registry[" + name + "]";
    }
}
