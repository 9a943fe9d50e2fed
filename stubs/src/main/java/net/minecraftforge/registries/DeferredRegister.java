// Stand-in for Forge class net.minecraftforge.registries.DeferredRegister: collects a mod's entries and registers them when RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (registered) throw new IllegalStateException("Cannot register " + name + " after RegisterEvent");
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name));
        for (RegistryObject<? extends T> o : entries.keySet()) {
            if (o.getId().equals(ro.getId())) throw new IllegalArgumentException("Duplicate registration " + name);
        }
        entries.put(ro, sup);
        return ro;
    }

    /** Adds the listener that fills this register's objects when RegisterEvent fires for its registry. */
    public void register(IEventBus modBus) {
        // Calling this twice only adds a second listener, which the registered flag makes
        // harmless; Forge throws when a register is added to a second bus.
        modBus.addListener((Event e) -> {
            if (e instanceof RegisterEvent re && re.getRegistry() == registry) addEntries();
        });
    }

    @SuppressWarnings("unchecked")
    private void addEntries() {
        if (registered) return;
        registered = true;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> en : entries.entrySet()) {
            T value = en.getValue().get();
            // The handle is given the supplied value directly; Forge's RegistryObject reads it
            // back from the registry by id.
            registry.register(en.getKey().getId(), value);
            ((RegistryObject<T>) en.getKey()).set(value);
        }
    }

    public IForgeRegistry<T> getRegistry() {
        return registry;
    }

    public String getNamespace() {
        return modid;
    }
}
