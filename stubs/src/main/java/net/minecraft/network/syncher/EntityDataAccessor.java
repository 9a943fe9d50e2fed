// Stand-in for Minecraft class net.minecraft.network.syncher.EntityDataAccessor: key of one synched entity value.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public int getId() { return id; }

    public EntityDataSerializer<T> getSerializer() { return serializer; }
}
