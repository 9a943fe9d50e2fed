// Stand-in for Minecraft class net.minecraft.nbt.ListTag: an NBT list of tags of one type.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type = 0;

    /** The type id of the elements (0 while empty). */
    public byte elementType() { return type; }

    @Override public Tag get(int i) { return list.get(i); }
    @Override public int size() { return list.size(); }
    @Override public Tag set(int i, Tag t) { check(t); return list.set(i, t); }
    @Override public void add(int i, Tag t) { check(t); list.add(i, t); }
    @Override public Tag remove(int i) { Tag t = list.remove(i); if (list.isEmpty()) type = 0; return t; }

    private void check(Tag t) {
        if (t == null) throw new IllegalArgumentException("null tag in list");
        if (type == 0) type = t.getId();
        else if (t.getId() != type) throw new IllegalArgumentException("Trying to add tag of type " + t.getId() + " to list of " + type);
    }

    /** getCompound(i): an empty compound when that element is not one. */
    public CompoundTag m_128728_(int i) {
        return i >= 0 && i < list.size() && list.get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getString(i): "" when out of range. */
    public String m_128778_(int i) {
        return i >= 0 && i < list.size() ? list.get(i).getAsString() : "";
    }

    @Override public byte getId() { return 9; }

    @Override public ListTag m_6426_() {
        ListTag c = new ListTag();
        for (Tag t : list) c.add(t.m_6426_());
        return c;
    }

    @Override public String toString() { return list.toString(); }
}
