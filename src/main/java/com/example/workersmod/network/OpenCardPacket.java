/*
 * Tells the client to open a worker's details card. The packet carries one int entity id. The
 * handler queues the work on the main thread and calls WorkerDetailsScreen.open only on the client
 * side, through DistExecutor, so the client screen class is never touched on a dedicated server.
 */
package com.example.workersmod.network;

import com.example.workersmod.client.WorkerDetailsScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Opens the details card for a worker on the client. */
public class OpenCardPacket {
    private final int entityId;

    public OpenCardPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(OpenCardPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
    }

    public static OpenCardPacket decode(FriendlyByteBuf buf) {
        return new OpenCardPacket(buf.readInt());
    }

    public static void handle(OpenCardPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> WorkerDetailsScreen.open(msg.entityId, null)));
        ctx.get().setPacketHandled(true);
    }
}
