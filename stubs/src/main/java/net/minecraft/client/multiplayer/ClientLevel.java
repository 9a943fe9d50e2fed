// Stand-in for Minecraft class net.minecraft.client.multiplayer.ClientLevel: the client's copy of the level.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true, Level.f_46428_); }
}
