// Stand-in for Forge class net.minecraftforge.server.ServerLifecycleHooks: holds the running server.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** Set by the runner when its server starts (null when it stops). */
    public static void setCurrentServer(MinecraftServer server) {
        currentServer = server;
    }
}
