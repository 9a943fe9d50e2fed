/*
 * Keeps one world-wide list of up to 14 extra seed ids on the server, saved as workersmod_seeds,
 * and sends it to clients as a SeedListPacket. add rejects duplicates and additions once the list
 * is full, and remove drops one entry; each calls m_77762_ only when the list changed. Neither
 * resends the list, so clients see a change only after sync is called with a target.
 */
package com.example.workersmod;

import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.SeedListPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.network.PacketDistributor;

/** Catálogo de semillas extra del mundo. Vive en el servidor. */
public class SeedData extends SavedData {

    /** Máximo de semillas extra. */
    public static final int MAX_CUSTOM = 14;

    private final List<String> custom = new ArrayList<>();

    public static SeedData get(MinecraftServer server) {
        return server.m_129783_().m_8895_().m_164861_(
                SeedData::load, SeedData::new, "workersmod_seeds");
    }

    public List<String> list() {
        // Returns the stored list itself, not a copy, so changes should go through add and remove
        // to keep the limit and the m_77762_ call.
        return custom;
    }

    public boolean add(String id) {
        // Ids match by exact string equality, and a 15th distinct id is refused.
        if (custom.contains(id) || custom.size() >= MAX_CUSTOM) return false;
        custom.add(id);
        m_77762_();
        return true;
    }

    public boolean remove(String id) {
        boolean removed = custom.remove(id);
        if (removed) m_77762_();
        return removed;
    }

    /** Manda el catálogo entero al destino dado. */
    public void sync(PacketDistributor.PacketTarget target) {
        ModNetwork.CHANNEL.send(target,
                new SeedListPacket(new ArrayList<>(custom)));
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (String id : custom) {
            list.add(StringTag.m_129297_(id));
        }
        tag.m_128365_("Custom", list);
        return tag;
    }

    public static SeedData load(CompoundTag tag) {
        SeedData data = new SeedData();
        // Entries are read back in their saved order.
        ListTag list = tag.m_128437_("Custom", 8);
        for (int i = 0; i < list.size(); i++) {
            data.custom.add(list.m_128778_(i));
        }
        return data;
    }
}
