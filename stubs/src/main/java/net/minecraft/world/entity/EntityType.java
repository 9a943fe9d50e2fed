// Stand-in for Minecraft class net.minecraft.world.entity.EntityType: a kind of entity, its factory, category and size.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final String name;
    public String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, String name) {
        this.factory = factory;
        this.category = category;
        this.dimensions = new EntityDimensions(width, height);
        this.name = name;
        this.descriptionId = "entity.minecraft." + name;
    }

    /** entity.<namespace>.<path> from the registry id, so the lang file names it. */
    public String getDescriptionId() {
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(this);
        return id == null ? descriptionId : "entity." + id.getNamespace() + "." + id.getPath();
    }

    public T m_20615_(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public EntityDimensions getDimensions() { return dimensions; }

    public String getName() { return name; }

    @Override
    public String toString() { return "EntityType[" + name + "]"; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;
        private int trackingRange = 5, updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            this.trackingRange = range;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /**
         * The tracking range and update interval set on the builder are dropped; Minecraft's built
         * type keeps them.
         */
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, width, height, name);
        }
    }
}
