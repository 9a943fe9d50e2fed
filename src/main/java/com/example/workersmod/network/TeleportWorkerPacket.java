package com.example.workersmod.network;

import com.example.workersmod.entity.WorkerEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> server: move a worker. mode 0 = teleport the player TO the worker,
 * mode 1 = teleport the worker TO the player.
 */
public class TeleportWorkerPacket {

    private final int entityId;
    private final int mode;

    public TeleportWorkerPacket(int entityId, int mode) {
        this.entityId = entityId;
        this.mode = mode;
    }

    public static void encode(TeleportWorkerPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.mode);
    }

    public static TeleportWorkerPacket decode(FriendlyByteBuf buf) {
        return new TeleportWorkerPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(TeleportWorkerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e = player.m_9236_().m_6815_(msg.entityId);
            // Only existence and ownership are checked before either move.
            if (!(e instanceof WorkerEntity w) || !w.isOwnedBy(player)) return;

            // Any mode other than 0 moves the worker to the player.
            if (msg.mode == 0) {
                // Player teleports to the worker's position.
                player.f_8906_.m_9774_(w.m_20185_(), w.m_20186_(), w.m_20189_(),
                        player.m_146908_(), player.m_146909_());
            } else {
                // Worker teleports to the player's position.
                if (w.m_5803_()) w.m_5796_(); // leave a bed first
                // The worker arrives at the player's exact coordinates, not at a searched safe
                // spot.
                w.safeTeleport(player.m_20185_(), player.m_20186_(), player.m_20189_());
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
