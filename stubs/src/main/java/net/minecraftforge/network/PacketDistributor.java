// Stand-in for Forge class net.minecraftforge.network.PacketDistributor: picks which players a server packet goes to.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(s -> () -> List.of(s.get()));
    /** Every player of the current server. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(s -> () -> {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    });

    private final Function<Supplier<T>, Supplier<List<ServerPlayer>>> targets;

    private PacketDistributor(Function<Supplier<T>, Supplier<List<ServerPlayer>>> targets) {
        this.targets = targets;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(targets.apply(input));
    }

    public PacketTarget noArg() {
        return new PacketTarget(targets.apply(() -> null));
    }

    /** The receivers of one send. */
    public static final class PacketTarget {
        /**
         * A target here is only a player list, read on each players() call; Forge's PacketTarget
         * also sends the packet itself and carries its network direction.
         */
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
