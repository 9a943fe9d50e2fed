// Stand-in for Minecraft class net.minecraft.server.MinecraftServer: the server: its overworld, players and rules.
package net.minecraft.server;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;

public class MinecraftServer {
    private final GameRules gameRules = new GameRules();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerLevel overworld;

    public MinecraftServer() { this.overworld = new ServerLevel(this); }

    public ServerLevel m_129783_() { return overworld; }

    public Iterable<ServerLevel> m_129785_() { return List.of(overworld); }

    public PlayerList m_6846_() { return playerList; }

    public GameRules m_129900_() { return gameRules; }

    /** One server tick: every level ticks. */
    public void tick() {
        for (ServerLevel level : m_129785_()) level.tick();
    }
}
