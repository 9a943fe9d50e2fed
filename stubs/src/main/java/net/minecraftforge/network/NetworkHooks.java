// Stand-in for Forge class net.minecraftforge.network.NetworkHooks: opens a server menu and its client screen.
package net.minecraftforge.network;

import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class NetworkHooks {
    private static int nextWindowId;

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> { });
    }

    /**
     * Builds the server menu and makes it the player's open menu, then, when the player is this
     * process's local player, builds the client menu from the extra bytes and opens its screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraData) {
        int id = nextWindowId = nextWindowId % 100 + 1;
        AbstractContainerMenu menu = provider.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        player.f_36096_ = menu;
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        extraData.accept(buf);
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer local = mc == null ? null : mc.f_91074_;
        if (local == null || !local.m_20148_().equals(player.m_20148_())) return;
        openClient(menu.m_6772_(), id, local, buf, provider.m_5446_());
    }

    private static <T extends AbstractContainerMenu> void openClient(MenuType<T> type, int id, LocalPlayer local,
            FriendlyByteBuf buf, Component title) {
        T clientMenu = type.create(id, local.m_150109_(), buf);
        local.f_36096_ = clientMenu;
        MenuScreens.open(type, clientMenu, title);
    }
}
