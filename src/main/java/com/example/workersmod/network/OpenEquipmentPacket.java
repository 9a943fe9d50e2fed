/*
 * Lets a player ask the server to open a guard's equipment menu. The handler quietly drops the
 * request unless the sender exists, the entity is their own WorkerEntity within the 8.0F limit
 * checked through m_20270_, and its role is GUARD. It then opens a WorkerEquipmentMenu bound to
 * that worker. The worker's m_19879_() value is written as extra data so the client-side menu is
 * built for the same entity.
 */
package com.example.workersmod.network;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.menu.WorkerEquipmentMenu;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

public class OpenEquipmentPacket {
    private final int entityId;

    public OpenEquipmentPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(OpenEquipmentPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
    }

    public static OpenEquipmentPacket decode(FriendlyByteBuf buf) {
        return new OpenEquipmentPacket(buf.readInt());
    }

    public static void handle(OpenEquipmentPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e = player.m_9236_().m_6815_(msg.entityId);
            // Ownership and the distance limit are checked before the role, and every refusal
            // returns without telling the player anything.
            if (!(e instanceof WorkerEntity worker) || !worker.isOwnedBy(player)
                    || player.m_20270_(e) > 8.0F) return;
            if (worker.getRole() != WorkerRole.GUARD) return;
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                    (id, inv, p) -> new WorkerEquipmentMenu(id, inv, worker),
                    Component.m_237113_("Guard Equipment")),
                    buf -> buf.writeInt(worker.m_19879_()));
        });
        ctx.get().setPacketHandled(true);
    }
}
