// Stand-in for Forge class net.minecraftforge.network.simple.SimpleChannel: indexed messages, delivered between the two sides of this process.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SimpleChannel {
    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    /** Packets in flight, per receiving side; each side handles its own in its tick (drain). */
    private static final List<Runnable> TO_SERVER = new ArrayList<>();
    private static final List<Runnable> TO_CLIENT = new ArrayList<>();

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, Message<?>> byIndex = new TreeMap<>();
    private final List<Message<?>> messages = new ArrayList<>();

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public ResourceLocation getName() {
        return name;
    }

    public synchronized <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " already used on " + name);
        for (Message<?> m : messages) {
            if (m.type() == type) throw new IllegalArgumentException("Message type " + type.getName() + " already registered on " + name);
        }
        Message<M> m = new Message<>(index, type, encoder, decoder, handler);
        byIndex.put(index, m);
        messages.add(m);
    }

    /** Number of registered message types. */
    public synchronized int messageCount() {
        return messages.size();
    }

    /** Client -> server: the handler runs with the ServerPlayer whose UUID is the local player's. */
    public <M> void sendToServer(M msg) {
        FriendlyByteBuf buf = encode(msg);
        ServerPlayer sender = null;
        UUID local = localPlayerId();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) throw new IllegalStateException("sendToServer with no running server");
        // The sender is the server player with the local player's UUID, or null when there is no
        // local player; Forge takes the sender from the connection the packet arrived on.
        if (local != null) sender = server.m_6846_().m_11259_(local);
        NetworkEvent.Context ctx = new NetworkEvent.Context(LogicalSide.SERVER, sender);
        synchronized (TO_SERVER) {
            TO_SERVER.add(() -> deliver(buf, ctx));
        }
    }

    /** Server -> client: delivered when a target player is the local player of this process. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        UUID local = localPlayerId();
        if (local == null) return;
        for (ServerPlayer p : target.players()) {
            // Only the local player of this process has a client, so copies for any other target
            // player are dropped; Forge sends one to every target.
            if (p != null && local.equals(p.m_20148_())) {
                FriendlyByteBuf buf = encode(msg);
                synchronized (TO_CLIENT) {
                    TO_CLIENT.add(() -> deliver(buf, new NetworkEvent.Context(LogicalSide.CLIENT, null)));
                }
            }
        }
    }

    /** Handles the packets that arrived for one side, in arrival order; the runner calls it in that side's tick. */
    public static void drain(LogicalSide side) {
        List<Runnable> queue = side == LogicalSide.SERVER ? TO_SERVER : TO_CLIENT;
        while (true) {
            Runnable next;
            synchronized (queue) {
                if (queue.isEmpty()) return;
                next = queue.remove(0);
            }
            // Handlers run on the thread that drains, during that side's tick, not on a network
            // thread as in Forge.
            next.run();
        }
    }

    private static UUID localPlayerId() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return null;
        LocalPlayer lp = mc.f_91074_;
        return lp == null ? null : lp.m_20148_();
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> FriendlyByteBuf encode(M msg) {
        Message<M> m = null;
        for (Message<?> x : messages) {
            if (x.type() == msg.getClass()) m = (Message<M>) x;
        }
        if (m == null) throw new IllegalArgumentException("Unregistered message " + msg.getClass().getName() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.m_130130_(m.index());
        m.encoder().accept(msg, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(FriendlyByteBuf buf, NetworkEvent.Context ctx) {
        int index = buf.m_130242_();
        Message<M> m;
        synchronized (this) {
            m = (Message<M>) byIndex.get(index);
        }
        if (m == null) throw new IllegalStateException("Unknown message index " + index + " on " + name);
        M decoded = m.decoder().apply(buf);
        m.handler().accept(decoded, () -> ctx);
    }
}
