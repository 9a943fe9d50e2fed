// Stand-in for Minecraft class net.minecraft.client.gui.screens.MenuScreens: which screen opens for which menu type.
package net.minecraft.client.gui.screens;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> FACTORIES = new ConcurrentHashMap<>();

    /** register */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type,
                                                                                   ScreenConstructor<M, U> factory) {
        // A second registration for the same type quietly replaces the first here, whereas
        // Minecraft's register throws on a duplicate.
        FACTORIES.put(type, factory);
    }

    /** Builds the screen registered for the type with the local player's inventory and opens it; false if none. */
    @SuppressWarnings("unchecked")
    public static boolean open(MenuType<?> type, AbstractContainerMenu menu, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> factory =
                (ScreenConstructor<AbstractContainerMenu, ?>) FACTORIES.get(type);
        if (factory == null) {
            return false;
        }
        Minecraft mc = Minecraft.m_91087_();
        Screen screen = factory.create(menu, mc.f_91074_.m_150109_(), title);
        mc.m_91152_(screen);
        return true;
    }

    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
