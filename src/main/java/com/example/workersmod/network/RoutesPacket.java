/*
 * Carries the patrol screen's data from server to client: a list of routes, each with its two end
 * positions and the guards bound to it. encode writes a route count, then for each route its id,
 * both positions, a guard count and each guard's entity id, label and patrolling flag. decode
 * reads the same fields in the same order, and handle passes the rebuilt list to PatrolScreen on
 * the client.
 */
package com.example.workersmod.network;

import com.example.workersmod.client.PatrolScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class RoutesPacket {

    /**
     * entityId is the id the server sent for the entity; type holds a display label, not an id.
     */
    public record Guard(int entityId, String type, boolean patrolling) {}

    public record Entry(int id, BlockPos a, BlockPos b, List<Guard> guards) {
        /** How many of its warriors are currently patrolling. */
        public long patrolling() {
            // Counted from the list on every call rather than stored, so it always matches guards.
            return guards.stream().filter(Guard::patrolling).count();
        }
    }

    private final List<Entry> entries;

    public RoutesPacket(List<Entry> entries) {
        this.entries = entries;
    }

    public static void encode(RoutesPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entries.size());
        for (Entry e : msg.entries) {
            buf.writeInt(e.id());
            buf.m_130064_(e.a());
            buf.m_130064_(e.b());
            buf.writeInt(e.guards().size());
            for (Guard g : e.guards()) {
                buf.writeInt(g.entityId());
                buf.m_130070_(g.type());
                buf.writeBoolean(g.patrolling());
            }
        }
    }

    public static RoutesPacket decode(FriendlyByteBuf buf) {
        int n = buf.readInt();
        List<Entry> list = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int id = buf.readInt();
            BlockPos a = buf.m_130135_();
            BlockPos b = buf.m_130135_();
            int count = buf.readInt();
            List<Guard> guards = new ArrayList<>();
            for (int j = 0; j < count; j++) {
                // Java evaluates the arguments left to right, which matches the int, string,
                // boolean order that encode writes.
                guards.add(new Guard(buf.readInt(), buf.m_130277_(), buf.readBoolean()));
            }
            list.add(new Entry(id, a, b, guards));
        }
        return new RoutesPacket(list);
    }

    public static void handle(RoutesPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the call only on the client, so the server never loads the client-side
        // screen class.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> PatrolScreen.receive(msg.entries)));
        ctx.get().setPacketHandled(true);
    }
}
