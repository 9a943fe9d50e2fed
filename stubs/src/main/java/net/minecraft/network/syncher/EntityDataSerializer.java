// Stand-in for Minecraft class net.minecraft.network.syncher.EntityDataSerializer: how one kind of synched value is copied.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    T copy(T value);
}
