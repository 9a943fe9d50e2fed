// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.Property: a named block state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final Class<T> valueClass;
    private final List<T> values;

    protected Property(String name, Class<T> valueClass, List<T> values) {
        this.name = name; this.valueClass = valueClass; this.values = List.copyOf(values);
    }

    public String m_61708_() { return name; }
    public Collection<T> m_6908_() { return values; }

    /** The value's text as saved (lower-case enum name, number, true/false). */
    public String m_6940_(T value) {
        return value instanceof Enum<?> e ? e.name().toLowerCase(java.util.Locale.ROOT) : String.valueOf(value);
    }

    /** Parses a saved value text back, empty when it is not one of the allowed values. */
    public Optional<T> m_6215_(String text) {
        for (T v : values) if (m_6940_(v).equals(text)) return Optional.of(v);
        return Optional.empty();
    }

    @Override public String toString() { return name; }
}
