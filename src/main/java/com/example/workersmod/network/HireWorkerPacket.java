/*
 * Handles a hire request on the server thread. The sender must be within 8 of an unowned
 * WorkerEntity and have at least its hire price in emeralds. On success the emeralds are removed,
 * the worker is claimed by the player, and SetupChoicePacket.reply starts the profession setup on
 * the client. The price check and the removal are separate Economy calls inside the same enqueued
 * task.
 */
package com.example.workersmod.network;

import com.example.workersmod.Economy;
import com.example.workersmod.entity.WorkerEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/** The player hires an unowned worker: charge the hire price, claim the worker and open the setup. */
public class HireWorkerPacket {

    private final int entityId;

    public HireWorkerPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(HireWorkerPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
    }

    public static HireWorkerPacket decode(FriendlyByteBuf buf) {
        return new HireWorkerPacket(buf.readInt());
    }

    public static void handle(HireWorkerPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e = player.m_9236_().m_6815_(msg.entityId);
            if (!(e instanceof WorkerEntity worker)) return;
            if (worker.isOwned() || player.m_20270_(e) > 8) return; // already hired, or too far away

            int price = worker.getHirePrice();
            // With a price of 5 and 4 emeralds the request stops here and nothing is taken; with 5
            // or more, exactly the price is removed next.
            if (Economy.countEmeralds(player) < price) {
                player.m_5661_(Component.m_237113_(
                        "Not enough emeralds! He asks for " + price + "."), true);
                return;
            }
            // Payment is taken before hire is called, both right after the count check.
            Economy.removeEmeralds(player, price);
            worker.hire(player);
            player.m_5661_(Component.m_237113_("You hired a worker! Now choose his profession."), true);
            // Sent after hire, so the reply concerns a worker the player now owns.
            SetupChoicePacket.reply(player, worker.m_19879_(), 0, "");
        });
        ctx.get().setPacketHandled(true);
    }
}
