// Stand-in for Minecraft class net.minecraft.resources.ResourceLocation: a namespaced id "namespace:path".
package net.minecraft.resources;

import java.util.Objects;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        if (!validNamespace(namespace) || !validPath(path)) {
            // Throws IllegalArgumentException, where Minecraft throws its own
            // ResourceLocationException.
            throw new IllegalArgumentException("Invalid resource location: " + namespace + ":" + path);
        }
        this.namespace = namespace;
        this.path = path;
    }

    /** Parses "namespace:path"; without a colon the namespace is "minecraft". */
    public ResourceLocation(String id) {
        this(split(id)[0], split(id)[1]);
    }

    private static String[] split(String id) {
        int i = id.indexOf(':');
        return i < 0 ? new String[] {"minecraft", id} : new String[] {i == 0 ? "minecraft" : id.substring(0, i), id.substring(i + 1)};
    }

    private static boolean validNamespace(String s) {
        return !s.isEmpty() && s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    private static boolean validPath(String s) {
        return s.chars().allMatch(c -> c == '_' || c == '-' || c == '.' || c == '/' || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
    }

    /** tryParse: null when the text is not a valid id. */
    public static ResourceLocation m_135820_(String id) {
        if (id == null) return null;
        String[] p = split(id);
        return validNamespace(p[0]) && validPath(p[1]) ? new ResourceLocation(p[0], p[1]) : null;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, path);
    }

    @Override
    public int compareTo(ResourceLocation o) {
        // Orders by the whole "namespace:path" text, namespace first, unlike Minecraft, which
        // compares paths first and namespaces only on a tie.
        return toString().compareTo(o.toString());
    }
}
