// Stand-in for Forge class net.minecraftforge.registries.RegistryObject: a handle to a value that a DeferredRegister fills at registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    void set(T value) {
        this.value = value;
    }

    @Override
    public T get() {
        // This throws IllegalStateException, where Forge's RegistryObject throws a
        // NullPointerException.
        if (value == null) throw new IllegalStateException("Registry object not present: " + id);
        return value;
    }

    public boolean isPresent() {
        return value != null;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
