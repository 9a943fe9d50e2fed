// Stand-in for Minecraft class net.minecraft.tags.TagKey: a named tag holding the ids of its members.
package net.minecraft.tags;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TagKey<T> {
    private final String name;
    private final Set<String> members;

    private TagKey(String name, List<String> members) {
        this.name = name;
        this.members = new LinkedHashSet<>(members);
    }

    /** A tag named {@code name} whose members are the given ids ("minecraft:oak_door"). */
    public static <T> TagKey<T> of(String name, String... memberIds) { return new TagKey<>(name, List.of(memberIds)); }

    public String name() { return name; }

    public boolean contains(String id) { return members.contains(id); }

    @Override public String toString() { return "TagKey[" + name + "]"; }
}
