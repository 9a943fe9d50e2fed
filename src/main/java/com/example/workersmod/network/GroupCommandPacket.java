/*
 * Applies a player's group command on the server and answers with the refreshed group list. The
 * enum ordinal travels as the type, together with a group id and a text that only RENAME reads.
 * handle validates the ordinal, runs the matching GroupData operation keyed by the player's UUID,
 * then calls sendList. sendList rebuilds GroupsPacket entries from GroupData, resolving each
 * stored member UUID to a loaded worker owned by the player. REQUEST changes nothing and only
 * triggers that reply.
 */
package com.example.workersmod.network;

import com.example.workersmod.GroupData;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Owner's group orders: create/delete/rename, give a grouping marker, summon all. Every action is
 * answered by a fresh {@link GroupsPacket} so the groups screen stays current. */
public class GroupCommandPacket {

    /**
     * The ordinal is the wire value, so reordering or inserting constants changes what the numbers
     * sent by clients mean.
     */
    public enum Type { REQUEST, CREATE, DELETE, RENAME, GIVE_MARKER, SUMMON }

    private final int type;
    private final int groupId;
    private final String text;

    public GroupCommandPacket(Type type, int groupId, String text) {
        this(type.ordinal(), groupId, text);
    }

    /**
     * Private so that outside callers pass a Type, while decode passes the raw int, which handle
     * range-checks before indexing.
     */
    private GroupCommandPacket(int type, int groupId, String text) {
        this.type = type;
        this.groupId = groupId;
        this.text = text;
    }

    public static void encode(GroupCommandPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.type);
        buf.writeInt(msg.groupId);
        buf.m_130072_(msg.text, 64);
    }

    public static GroupCommandPacket decode(FriendlyByteBuf buf) {
        return new GroupCommandPacket(buf.m_130242_(), buf.readInt(), buf.m_130136_(64));
    }

    /** Sends {@code player} their current group list. */
    public static void sendList(ServerPlayer player) {
        List<GroupsPacket.Entry> out = new ArrayList<>();
        // Only the groups stored under this player's UUID are listed.
        for (GroupData.Group g : GroupData.get(player.f_8924_).list(player.m_20148_())) {
            List<GroupsPacket.Member> members = new ArrayList<>();
            for (UUID id : g.members) {
                // A member UUID that resolves to nothing, to a non-worker, or to a worker no
                // longer owned by this player is left out of the detail list.
                if (player.m_284548_().m_8791_(id) instanceof WorkerEntity worker
                        && worker.isOwnedBy(player)) {
                    members.add(new GroupsPacket.Member(worker.m_19879_(),
                            worker.getCombatType().getDisplayName(), worker.activityText(),
                            worker.getStance().getDisplayName()));
                }
            }
            // The total counts every stored member, loaded or not.
            out.add(new GroupsPacket.Entry(g.id, g.name, g.members.size(), members));
        }
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new GroupsPacket(out));
    }

    public static void handle(GroupCommandPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Type[] types = Type.values();
            // Out-of-range ordinals are dropped here, before types[msg.type] could throw.
            if (msg.type < 0 || msg.type >= types.length) return;
            GroupData data = GroupData.get(player.f_8924_);
            switch (types[msg.type]) {
                case REQUEST -> {}
                case CREATE -> {
                    // create returns null when the player is at the cap, which the message states
                    // as 20.
                    if (data.create(player.m_20148_()) == null) {
                        player.m_5661_(Component.m_237113_(
                                "You have too many groups (max 20)."), true);
                    }
                }
                // Any return value of remove and rename is ignored; the list sent at the end shows
                // the outcome.
                case DELETE -> data.remove(player.m_20148_(), msg.groupId);
                case RENAME -> data.rename(player.m_20148_(), msg.groupId, msg.text);
                case GIVE_MARKER -> {
                    GroupData.Group g = data.get(player.m_20148_(), msg.groupId);
                    // An unknown group id returns before sendList, so no list goes back in that
                    // case; SUMMON does the same.
                    if (g == null) return;
                    ItemStack mark = new ItemStack(ModItems.WORKER_MARKER.get());
                    // The GROUP mode and the group id are the tag keys this marker carries.
                    mark.m_41784_().m_128359_("Mode", "GROUP");
                    mark.m_41784_().m_128405_("Group", g.id);
                    if (!player.m_150109_().m_36054_(mark)) player.m_36176_(mark, false);
                    player.m_5661_(Component.m_237113_(
                            "Marker added: right-click warriors to add or remove them from " + g.name
                                    + ". Right-click a block when you're done."), true);
                }
                case SUMMON -> {
                    GroupData.Group g = data.get(player.m_20148_(), msg.groupId);
                    if (g == null) return;
                    int called = 0;
                    for (UUID id : g.members) {
                        if (player.m_284548_().m_8791_(id) instanceof WorkerEntity worker
                                && worker.isOwnedBy(player)) {
                            if (worker.m_5803_()) worker.m_5796_(); // wake him first
                            // Each worker is placed 0.9 radians further round a circle of radius
                            // 1.5: the third one (called = 2) gets angle 1.8, so x + cos(1.8)*1.5
                            // ≈ x - 0.34 and z + sin(1.8)*1.5 ≈ z + 1.46.
                            double angle = called * 0.9; // spread around the player
                            worker.safeTeleport(player.m_20185_() + Math.cos(angle) * 1.5, player.m_20186_(),
                                    player.m_20189_() + Math.sin(angle) * 1.5);
                            called++;
                        }
                    }
                    player.m_5661_(Component.m_237113_(
                            called + " warrior(s) from " + g.name + " came to you."), true);
                }
            }
            // Reached for every type, including REQUEST, except when GIVE_MARKER or SUMMON
            // returned early for a missing group.
            sendList(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
