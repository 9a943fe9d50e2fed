/*
 * Carries the owner's group list from server to client and hands it to GroupsScreen.receive.
 * encode writes the entry count, then for each entry its id, name, total and member count,
 * followed by each member's four fields. decode reads them back in exactly that order, so the two
 * methods must change together. handle runs the screen update only on the client dist.
 */
package com.example.workersmod.network;

import com.example.workersmod.client.GroupsScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client list of the owner's groups: id, name, total size and the loaded members (entity id,
 * combat type, activity line, stance).
 */
public class GroupsPacket {

    public record Member(int entityId, String type, String activity, String stance) {
    }

    /** {@code total} is the size of the whole group, while {@code members} only covers the loaded
     * ones. */
    public record Entry(int id, String name, int total, List<Member> members) {
    }

    private final List<Entry> entries;

    public GroupsPacket(List<Entry> entries) {
        this.entries = entries;
    }

    public static void encode(GroupsPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.m_130130_(e.id());
            buf.m_130070_(e.name());
            buf.m_130130_(e.total());
            // The member count is written separately from total because decode needs it to know
            // how many Member records follow each entry.
            buf.m_130130_(e.members().size());
            for (Member m : e.members()) {
                buf.m_130130_(m.entityId());
                buf.m_130070_(m.type());
                buf.m_130070_(m.activity());
                buf.m_130070_(m.stance());
            }
        }
    }

    public static GroupsPacket decode(FriendlyByteBuf buf) {
        // The entry count read here presizes the list and bounds the outer loop.
        int n = buf.m_130242_();
        List<Entry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            int id = buf.m_130242_();
            String name = buf.m_130277_();
            int total = buf.m_130242_();
            int count = buf.m_130242_();
            List<Member> members = new ArrayList<>(count);
            for (int j = 0; j < count; j++) {
                members.add(new Member(buf.m_130242_(), buf.m_130277_(), buf.m_130277_(), buf.m_130277_()));
            }
            list.add(new Entry(id, name, total, members));
        }
        return new GroupsPacket(list);
    }

    public static void handle(GroupsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier delays the GroupsScreen reference, so that class is only used when
        // running on the client dist.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> GroupsScreen.receive(msg.entries)));
        ctx.get().setPacketHandled(true);
    }
}
