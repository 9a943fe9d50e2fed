/*
 * Asks the server to dismiss one worker. handle, on the server thread, looks up the entity id and
 * requires a WorkerEntity owned by the sender and no more than 8 away, then calls fire on it. Any
 * failed check drops the request without a reply.
 */
package com.example.workersmod.network;

import com.example.workersmod.entity.WorkerEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/** Owner fires (dismisses) one of their workers nearby. */
public class FireWorkerPacket {

    private final int entityId;

    public FireWorkerPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(FireWorkerPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
    }

    public static FireWorkerPacket decode(FriendlyByteBuf buf) {
        return new FireWorkerPacket(buf.readInt());
    }

    public static void handle(FireWorkerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e = player.m_9236_().m_6815_(msg.entityId);
            if (!(e instanceof WorkerEntity worker)) return;
            // This dismissal range of 8 is tighter than the 16 the farmer seed packet allows.
            if (!worker.isOwnedBy(player) || player.m_20270_(e) > 8) return;
            worker.fire();
        });
        ctx.get().setPacketHandled(true);
    }
}
