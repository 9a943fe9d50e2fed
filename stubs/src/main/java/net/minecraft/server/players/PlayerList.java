// Stand-in for Minecraft class net.minecraft.server.players.PlayerList: the players logged in to a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** Adds a player that logged in. */
    public void add(ServerPlayer player) { if (!players.contains(player)) players.add(player); }

    public void remove(ServerPlayer player) { players.remove(player); }

    public List<ServerPlayer> m_11314_() { return players; }

    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }
}
