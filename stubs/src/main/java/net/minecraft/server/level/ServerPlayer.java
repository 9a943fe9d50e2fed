// Stand-in for Minecraft class net.minecraft.server.level.ServerPlayer: the server's copy of a player.
package net.minecraft.server.level;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final MinecraftServer f_8924_;
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** teleportTo(level, x, y, z, yaw, pitch): moves the player there (the level must be the one it is in). */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        if (m_20159_()) m_8127_();
        if (level != null && level != m_9236_()) setLevel(level);
        m_7678_(x, y, z, yRot, xRot);
    }
}
