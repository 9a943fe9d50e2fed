// Stand-in for Minecraft class net.minecraft.world.inventory.MenuType: a kind of menu, keeping the factory that builds its client copy.
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** Builds the menu from the window id, the player's inventory and the opener's extra bytes. */
    public T create(int windowId, Inventory inv, FriendlyByteBuf data) {
        return factory.create(windowId, inv, data);
    }
}
