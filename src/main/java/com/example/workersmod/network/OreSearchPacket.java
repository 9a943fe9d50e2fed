/*
 * Lets the owner of a miner start or stop his search for an ore. The packet carries the entity id
 * and an OreTarget id. On the server the handler accepts only the sender's own MINER, then decides
 * what to do from the target. An id that matches no target stops the search. A real target starts
 * the search only if the miner has a mine site, the target allows that site, and his tool
 * inventory holds an item that can dig as a pickaxe. Each refusal sends the player a message
 * explaining why.
 */
package com.example.workersmod.network;

import com.example.workersmod.entity.OreTarget;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: have this miner dig for the chosen ore, or stop searching. */
public class OreSearchPacket {
    private final int entityId;
    private final int target; // OreTarget id; an unknown id stops the search

    public OreSearchPacket(int entityId, int target) {
        this.entityId = entityId;
        this.target = target;
    }

    public static void encode(OreSearchPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.target);
    }

    public static OreSearchPacket decode(FriendlyByteBuf buf) {
        return new OreSearchPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(OreSearchPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e = player.m_9236_().m_6815_(msg.entityId);
            // A wrong entity, a worker the sender does not own, or a role other than MINER is
            // dropped with no message.
            if (!(e instanceof WorkerEntity w) || !w.isOwnedBy(player)
                    || w.getRole() != WorkerRole.MINER) return;

            OreTarget target = OreTarget.byId(msg.target);
            // Stopping comes before the mine-site and pickaxe checks, so a search can be stopped
            // even without a mine or a pickaxe.
            if (target == null) {
                w.stopOreSearch();
                player.m_5661_(Component.m_237113_(w.displayName() + " stopped searching."), true);
                return;
            }
            if (w.getMineSite() == null) {
                player.m_5661_(Component.m_237113_(
                        "Select a mine first (Select mine) - he only digs there."), true);
                return;
            }
            // Which sites count as allowed is decided by the target itself through siteAllowed();
            // this handler only passes it the mine site and reacts to the answer.
            if (!target.siteAllowed(w.getMineSite())) {
                player.m_5661_(Component.m_237113_(
                        target.getDisplayName() + " is only found high in mountains."
                        + " Select a mine above Y 80 first."), true);
                return;
            }
            // He needs a pickaxe to dig it out.
            boolean hasPickaxe = false;
            // Every slot of the tool inventory is scanned, and one slot that can perform
            // PICKAXE_DIG is enough.
            for (int i = 0; i < w.getToolInv().m_6643_(); i++) {
                if (w.getToolInv().m_8020_(i).canPerformAction(ToolActions.PICKAXE_DIG)) {
                    hasPickaxe = true;
                }
            }
            if (!hasPickaxe) {
                player.m_5661_(Component.m_237113_(
                        w.displayName() + " needs a pickaxe (Tools & Food) to dig."), true);
                return;
            }
            // Reached only after all the checks above pass, so the search never starts without a
            // mine site, an allowed site and a pickaxe.
            w.startOreSearch(target);
            player.m_5661_(Component.m_237113_(w.displayName()
                    + " is digging for " + target.getDisplayName() + ". He'll tell you when he finds it."), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
