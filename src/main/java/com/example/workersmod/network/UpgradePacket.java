/*
 * Handles a client's request to upgrade one of their workers. The packet carries only the worker's
 * entity id as a single int. On the server's main thread, handle checks the sender, the target's
 * type and ownership, canUpgrade and the emerald balance, in that order. It stops at the first
 * check that fails. Only when all of them pass does it charge the cost, call upgrade and report
 * the result.
 */
package com.example.workersmod.network;

import com.example.workersmod.Economy;
import com.example.workersmod.entity.WorkerEntity;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class UpgradePacket {
    private final int entityId;

    public UpgradePacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(UpgradePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
    }

    public static UpgradePacket decode(FriendlyByteBuf buf) {
        return new UpgradePacket(buf.readInt());
    }

    public static void handle(UpgradePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued instead of run on the network thread, and setPacketHandled below is
        // set as soon as it is queued, not after the work has run.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Entity e = player.m_9236_().m_6815_(msg.entityId);
            if (!(e instanceof WorkerEntity w) || !w.isOwnedBy(player)) return;

            if (!w.canUpgrade()) {
                player.m_5661_(Component.m_237113_("He needs more XP first."), true);
                return;
            }

            int cost = w.upgradeCost();
            // The balance is checked before anything is taken. With 4 emeralds and a cost of 5,
            // nothing is removed and only the message is sent.
            if (Economy.countEmeralds(player) < cost) {
                player.m_5661_(
                        Component.m_237113_("You need " + cost + " emeralds to upgrade him."), true);
                return;
            }

            // cost was read before upgrade, so the charge is the price at the pre-upgrade level.
            Economy.removeEmeralds(player, cost);
            w.upgrade();
            w.m_9236_().m_5594_(null, w.m_20183_(), SoundEvents.f_12275_,
                    SoundSource.NEUTRAL, 0.8F, 1.2F);
            // Level, health and wage are read after upgrade, so the message shows the new values.
            // The value after "Health:" is cast to int, which drops any fraction.
            player.m_5661_(
                    Component.m_237113_("Upgraded to level " + w.getWorkerLevel()
                            + "! Health: " + (int) w.m_21233_()
                            + ", wage: " + w.getDailyWage() + " emeralds / day")
                            .m_130940_(ChatFormatting.GOLD), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
