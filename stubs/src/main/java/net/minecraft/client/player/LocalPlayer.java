// Stand-in for Minecraft class net.minecraft.client.player.LocalPlayer: the player on the client level.
package net.minecraft.client.player;

import java.util.UUID;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class LocalPlayer extends Player {
    public LocalPlayer(Level level, String name, UUID uuid) {
        super(level, name, uuid);
    }
}
