/*
 * Client-to-server role-change request that never changes the role. When the target is a
 * WorkerEntity owned by the sender and within 8 blocks, the server only sends a status message
 * saying the profession is fixed; otherwise nothing happens.
 */
package com.example.workersmod.network;

import com.example.workersmod.entity.WorkerEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class SetRolePacket {
    private final int entityId;
    private final int roleId;

    public SetRolePacket(int entityId, int roleId) {
        this.entityId = entityId;
        this.roleId = roleId;
    }

    public static void encode(SetRolePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.roleId);
    }

    public static SetRolePacket decode(FriendlyByteBuf buf) {
        return new SetRolePacket(buf.readInt(), buf.readInt());
    }

    public static void handle(SetRolePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e = player.m_9236_().m_6815_(msg.entityId);
            // Uses the same ownership and 8-block reach checks as SetCombatTypePacket, so a
            // distant worker, or one the player doesn't own, produces no message at all.
            if (e instanceof WorkerEntity worker && worker.isOwnedBy(player)
                    && !(player.m_20270_(e) > 8.0F)) {
                // The role can't be changed once chosen; only tell the player.
                player.m_5661_(Component.m_237113_(
                        "His profession is fixed. Fire him to choose a new one."), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
