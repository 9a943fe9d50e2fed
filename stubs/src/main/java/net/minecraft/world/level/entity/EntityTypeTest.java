// Stand-in for Minecraft class net.minecraft.world.level.entity.EntityTypeTest: picks entities of a class.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> type) {
        return b -> type.isInstance(b) ? type.cast(b) : null;
    }

    /** The entity as T, or null when it is not one. */
    T tryCast(B b);
}
