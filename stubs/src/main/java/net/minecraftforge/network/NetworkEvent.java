// Stand-in for Forge class net.minecraftforge.network.NetworkEvent: holds the Context a packet handler receives.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class NetworkEvent extends Event {
    /** What a handler knows about a packet: the side it arrived on and, on the server, who sent it. */
    public static class Context {
        private final LogicalSide receptionSide;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(LogicalSide receptionSide, ServerPlayer sender) {
            this.receptionSide = receptionSide;
            this.sender = sender;
        }

        /** The sending player on the server side; null on the client side. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once: the packet is already being handled in the receiving side's tick. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            this.packetHandled = handled;
        }

    }
}
