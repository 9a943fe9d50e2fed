// Stand-in for Minecraft class net.minecraft.nbt.CompoundTag: an NBT map from names to tags.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte getId() { return 10; }

    @Override public CompoundTag m_6426_() {
        CompoundTag c = new CompoundTag();
        tags.forEach((k, v) -> c.tags.put(k, v.m_6426_()));
        return c;
    }

    /** Reads a tag by name (null when absent). */
    public Tag get(String key) { return tags.get(key); }

    /** put: stores any tag; returns the one it replaced. */
    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }

    public void m_128344_(String key, byte v) { tags.put(key, new ByteTag(v)); }
    public void m_128379_(String key, boolean v) { tags.put(key, new ByteTag((byte) (v ? 1 : 0))); }
    public void m_128405_(String key, int v) { tags.put(key, new IntTag(v)); }
    public void m_128356_(String key, long v) { tags.put(key, new LongTag(v)); }
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    public void m_128385_(String key, int[] v) { tags.put(key, new IntArrayTag(v)); }
    public void m_128388_(String key, long[] v) { tags.put(key, new LongArrayTag(v)); }

    /** putUUID: stored as four ints. */
    public void m_128362_(String key, UUID id) { tags.put(key, NbtUtils.m_129226_(id)); }

    /** hasUUID. */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag t && t.getAsIntArray().length == 4;
    }

    /** getUUID. */
    public UUID m_128342_(String key) { return NbtUtils.m_129233_(tags.get(key)); }

    /** contains. */
    public boolean m_128441_(String key) { return tags.containsKey(key); }

    /** contains(key, type): 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        int id = t.getId();
        return id == type || (type == 99 && id >= 1 && id <= 6);
    }

    /** getAllKeys. */
    public Set<String> m_128431_() { return tags.keySet(); }

    public int size() { return tags.size(); }
    public boolean isEmpty() { return tags.isEmpty(); }

    /** merge: copies the other's entries in; nested compounds are merged, anything else replaced. */
    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag oc && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(k, v.m_6426_());
        });
        return this;
    }

    /** remove. */
    public void m_128473_(String key) { tags.remove(key); }

    private long number(String key) {
        Tag t = tags.get(key);
        if (t instanceof ByteTag b) return b.value();
        if (t instanceof IntTag i) return i.value();
        if (t instanceof LongTag l) return l.value();
        return 0;
    }

    public byte m_128445_(String key) { return (byte) number(key); }
    public int m_128451_(String key) { return (int) number(key); }
    public long m_128454_(String key) { return number(key); }
    public boolean m_128471_(String key) { return number(key) != 0; }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    public int[] m_128465_(String key) {
        return tags.get(key) instanceof IntArrayTag t ? t.getAsIntArray() : new int[0];
    }

    public long[] m_128467_(String key) {
        return tags.get(key) instanceof LongArrayTag t ? t.getAsLongArray() : new long[0];
    }

    /** getCompound: a new empty compound (not stored) when absent. */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the stored list when its elements have that type (or it is empty), else a new empty list. */
    public ListTag m_128437_(String key, int type) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.elementType() == type)) return l;
        return new ListTag();
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }
    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> { if (sb.length() > 1) sb.append(','); sb.append(k).append(':').append(v); });
        return sb.append('}').toString();
    }
}
