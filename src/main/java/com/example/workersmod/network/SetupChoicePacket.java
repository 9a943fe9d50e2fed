/*
 * Handles the player's choice from the setup screens on the server thread and answers each
 * accepted step with a SetupPacket naming the next stage. A non-negative role buys one of four
 * professions for emeralds, but only while the worker has no role. A negative role names the
 * worker, after the text passes validation and NameData reports the name free. The role branch
 * moves on to NAME or DONE depending on whether the worker already has a name, and the name branch
 * ends at DONE, so the client goes from role to name to done. Requests for a missing worker, one
 * the player doesn't own, or one farther than 16 blocks get no reply.
 */
package com.example.workersmod.network;

import com.example.workersmod.Economy;
import com.example.workersmod.NameData;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client -> server: the player's pick in the setup screen.
 *  - non-negative role id -> buy that profession (paying emeralds)
 *  - role id < 0          -> save `name` as the worker's name
 */
public class SetupChoicePacket {
    private final int entityId;
    private final int role;
    private final String name;

    public SetupChoicePacket(int entityId, int role, String name) {
        this.entityId = entityId;
        this.role = role;
        this.name = name;
    }

    public static void encode(SetupChoicePacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.role);
        // The name is capped at 64 characters when written, and decode reads it with the same
        // limit.
        buf.m_130072_(msg.name, 64);
    }

    public static SetupChoicePacket decode(FriendlyByteBuf buf) {
        return new SetupChoicePacket(buf.readInt(), buf.readInt(), buf.m_130136_(64));
    }

    /**
     * Sends a SetupPacket to this player only; replies that carry no problem pass an empty error.
     */
    static void reply(ServerPlayer player, int entityId, int stage, String error) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SetupPacket(entityId, stage, error));
    }

    public static void handle(SetupChoicePacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity found = player.m_9236_().m_6815_(msg.entityId);
            // The reach here is 16 blocks, wider than the 8 used by the combat-type and role
            // packets.
            if (!(found instanceof WorkerEntity w) || !w.isOwnedBy(player)
                    || player.m_20270_(w) > 16.0F) return;

            if (msg.role >= 0) {
                // Buy a profession.
                if (w.getRole() != WorkerRole.NONE) {
                    // A worker that already has a role is not charged again; the client is only
                    // told which stage to continue from.
                    reply(player, msg.entityId, w.hasWorkerName() ? SetupPacket.DONE : SetupPacket.NAME, "");
                    return;
                }
                WorkerRole role = WorkerRole.byId(msg.role);
                // Only these four roles can be bought; any other result, including NONE, drops the
                // request without a reply.
                if (role != WorkerRole.GUARD && role != WorkerRole.MINER && role != WorkerRole.BUILDER
                        && role != WorkerRole.FARMER) return;
                int price = w.getRolePrice(role);
                // Example: a player with 5 emeralds asking for a price of 10 gets the ROLE stage
                // again with "You need 10 emeralds for that.", and no emeralds are removed.
                if (Economy.countEmeralds(player) < price) {
                    reply(player, msg.entityId, SetupPacket.ROLE,
                            "You need " + price + " emeralds for that.");
                    return;
                }
                // Payment is taken only after the balance check above, and before the role is set.
                Economy.removeEmeralds(player, price);
                w.setRole(role);
                reply(player, msg.entityId, w.hasWorkerName() ? SetupPacket.DONE : SetupPacket.NAME, "");
            } else {
                // Name the worker.
                String name = msg.name.strip();
                // A null result from validate means there is no problem. The taken check runs only
                // in that case, so a validation message wins over the taken message.
                String problem = NameData.validate(name);
                NameData names = NameData.get(player.f_8924_);
                if (problem == null && names.isTaken(name, w.m_20148_())) {
                    problem = "\"" + name + "\" is taken. Choose another name.";
                }
                if (problem != null) {
                    reply(player, msg.entityId, SetupPacket.NAME, problem);
                    return;
                }
                // The name is claimed in NameData for this worker's UUID before it is stored on
                // the worker.
                names.claim(name, w.m_20148_());
                w.setWorkerName(name);
                player.m_5661_(Component.m_237113_("Meet " + name + "!"), true);
                reply(player, msg.entityId, SetupPacket.DONE, "");
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
