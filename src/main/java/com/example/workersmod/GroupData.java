/*
 * Keeps each player's worker groups as server-side saved data named workersmod_groups, with lists
 * keyed by the owner's UUID. Group ids come from one counter that all owners share, and the
 * counter is saved and reloaded with the groups, so ids keep increasing after a reload. Lookups,
 * renames and toggles search only the given owner's list, and every change calls m_77762_. toggle
 * keeps a worker in at most one of that owner's groups.
 */
package com.example.workersmod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Grupos de trabajadores de cada jugador, guardados en el servidor.
 * Un trabajador pertenece a un grupo a la vez.
 */
public class GroupData extends SavedData {

    /** Máximo de grupos por jugador. */
    public static final int MAX_PER_PLAYER = 20;
    /**
     * Longest name that rename keeps; longer input is cut to this many characters.
     */
    public static final int MAX_NAME = 24;

    public static class Group {
        public final int id;
        public String name;
        /**
         * LinkedHashSet keeps members in insertion order and ignores duplicates.
         */
        public final Set<UUID> members = new LinkedHashSet<>();

        Group(int id, String name) { this.id = id; this.name = name; }
    }

    private final Map<UUID, List<Group>> groups = new HashMap<>();
    /**
     * Next id to hand out. It only grows, so ids freed by remove are not reused.
     */
    private int next = 1;

    public static GroupData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                GroupData::load, GroupData::new, "workersmod_groups");
    }

    public List<Group> list(UUID owner) {
        // Returns a copy of the list, so callers can iterate over it or reorder it freely, but the
        // Group objects inside are the stored ones.
        return new ArrayList<>(groups.getOrDefault(owner, List.of()));
    }

    @Nullable
    public Group get(UUID owner, int id) {
        for (Group group : groups.getOrDefault(owner, List.of())) {
            if (group.id == id) return group;
        }
        return null;
    }

    /** Crea un grupo con nombre provisional. Devuelve null si ya hay el máximo. */
    @Nullable
    public Group create(UUID owner) {
        List<Group> owned = groups.computeIfAbsent(owner, k -> new ArrayList<>());
        // At 20 groups the method returns null and stores nothing, though computeIfAbsent may
        // already have left an empty list for a new owner.
        if (owned.size() >= MAX_PER_PLAYER) return null;
        // The default name uses the count after adding: an owner with 2 groups gets "Group 3".
        Group group = new Group(next++, "Group " + (owned.size() + 1));
        owned.add(group);
        m_77762_();
        return group;
    }

    /** Borra el grupo del dueño. */
    public boolean remove(UUID owner, int id) {
        List<Group> owned = groups.get(owner);
        boolean ok = owned != null && owned.removeIf(g -> g.id == id);
        if (ok) m_77762_();
        return ok;
    }

    public void rename(UUID owner, int id, String name) {
        Group group = get(owner, id);
        // Names are stripped first, and blank input or an unknown id leaves the group unchanged. A
        // 30-character name keeps its first 24 characters.
        String clean = name.strip();
        if (group == null || clean.isEmpty()) return;
        group.name = clean.length() > MAX_NAME ? clean.substring(0, MAX_NAME) : clean;
        m_77762_();
    }

    /** Mete o saca a un trabajador. Devuelve true si ahora está dentro. */
    public boolean toggle(UUID owner, int id, UUID member) {
        Group group = get(owner, id);
        if (group == null) return false;
        // m_77762_ is called before either outcome, because both taking the worker out and putting
        // it in change the members.
        m_77762_();
        // If the worker was already in this group, the call only takes it out and returns false.
        if (group.members.remove(member)) return false;
        // Un trabajador solo pertenece a un grupo: al entrar aquí sale del
        // anterior.
        for (Group other : groups.getOrDefault(owner, List.of())) {
            other.members.remove(member);
        }
        group.members.add(member);
        return true;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<UUID, List<Group>> entry : groups.entrySet()) {
            for (Group group : entry.getValue()) {
                CompoundTag g = new CompoundTag();
                g.m_128362_("Owner", entry.getKey());
                g.m_128405_("Id", group.id);
                g.m_128359_("Name", group.name);
                ListTag members = new ListTag();
                for (UUID member : group.members) {
                    members.add(NbtUtils.m_129226_(member));
                }
                g.m_128365_("Members", members);
                list.add(g);
            }
        }
        tag.m_128365_("Groups", list);
        tag.m_128405_("Next", next);
        return tag;
    }

    public static GroupData load(CompoundTag tag) {
        GroupData data = new GroupData();
        // A missing or non-positive Next falls back to 1.
        data.next = Math.max(1, tag.m_128451_("Next"));
        ListTag list = tag.m_128437_("Groups", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag g = list.m_128728_(i);
            // Entries without an Owner are dropped.
            if (!g.m_128403_("Owner")) continue;
            Group group = new Group(g.m_128451_("Id"), g.m_128461_("Name"));
            for (Tag memberTag : g.m_128437_("Members", 11)) {
                group.members.add(NbtUtils.m_129233_(memberTag));
            }
            data.groups.computeIfAbsent(g.m_128342_("Owner"), k -> new ArrayList<>())
                    .add(group);
        }
        return data;
    }
}
