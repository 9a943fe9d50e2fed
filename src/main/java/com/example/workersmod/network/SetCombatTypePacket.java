/*
 * Client-to-server request to change a guard's combat type. handle applies it on the server thread
 * only when the entity exists, is a WorkerEntity owned by the sender, is within 8 blocks and has
 * the GUARD role; in every other case it does nothing and sends no reply.
 */
package com.example.workersmod.network;

import com.example.workersmod.entity.CombatType;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class SetCombatTypePacket {
    private final int entityId;
    private final int typeId;

    public SetCombatTypePacket(int entityId, int typeId) {
        this.entityId = entityId;
        this.typeId = typeId;
    }

    public static void encode(SetCombatTypePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.typeId);
    }

    public static SetCombatTypePacket decode(FriendlyByteBuf buf) {
        return new SetCombatTypePacket(buf.readInt(), buf.readInt());
    }

    public static void handle(SetCombatTypePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e = player.m_9236_().m_6815_(msg.entityId);
            // The distance test is written as not-greater-than, so a distance of exactly 8.0 still
            // passes.
            if (e instanceof WorkerEntity worker && worker.isOwnedBy(player)
                    && !(player.m_20270_(e) > 8.0F)) {
                if (worker.getRole() != WorkerRole.GUARD) return;
                // CombatType.byId decides how the received typeId maps to a combat type.
                worker.setCombatType(CombatType.byId(msg.typeId));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
