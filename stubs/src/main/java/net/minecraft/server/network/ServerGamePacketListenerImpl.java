// Stand-in for Minecraft class net.minecraft.server.network.ServerGamePacketListenerImpl: a player's server connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** teleport: puts the player at the spot with the given rotation. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        if (player.m_20159_()) player.m_8127_();
        player.m_7678_(x, y, z, yRot, xRot);
    }
}
