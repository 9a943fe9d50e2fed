// Stand-in for Minecraft class net.minecraft.network.syncher.SynchedEntityData: an entity's synched values, keyed by accessor id.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private static final class Item<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        long version;
        Item(EntityDataAccessor<T> accessor, T value) { this.accessor = accessor; this.value = value; }
    }

    private final Entity entity;
    private final Map<Integer, Item<?>> items = new LinkedHashMap<>();
    private long version;
    private boolean dirty;

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // The owner class is ignored: one counter numbers the keys of every class, so ids run on
        // across classes with no upper limit, unlike Minecraft, which counts per class hierarchy
        // and throws above 254.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.getId())) throw new IllegalArgumentException("Duplicate id value for " + key.getId());
        items.put(key.getId(), new Item<>(key, value));
    }

    @SuppressWarnings("unchecked")
    private <T> Item<T> item(EntityDataAccessor<T> key) {
        Item<T> it = (Item<T>) items.get(key.getId());
        if (it == null) throw new IllegalArgumentException("Unknown synched data key " + key.getId() + " for " + entity);
        return it;
    }

    public <T> T m_135370_(EntityDataAccessor<T> key) {
        return item(key).value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        Item<T> it = item(key);
        if (!Objects.equals(value, it.value)) {
            it.value = value;
            it.version = ++version;
            dirty = true;
        }
    }

    /** Copies the values changed since the last copy from another entity's data (server copy to client copy). */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void copyFrom(SynchedEntityData from) {
        for (Item<?> src : from.items.values()) {
            Item dst = items.get(src.accessor.getId());
            if (dst == null) {
                items.put(src.accessor.getId(), new Item(src.accessor, ((EntityDataSerializer) src.accessor.getSerializer()).copy(src.value)));
            } else if (src.version > dst.version || !Objects.equals(src.value, dst.value)) {
                dst.value = ((EntityDataSerializer) src.accessor.getSerializer()).copy(src.value);
                dst.version = src.version;
            }
        }
        from.dirty = false;
    }

    public Map<Integer, Object> values() {
        Map<Integer, Object> m = new HashMap<>();
        items.forEach((k, v) -> m.put(k, v.value));
        return m;
    }
}
