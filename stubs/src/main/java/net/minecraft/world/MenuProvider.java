// Stand-in for Minecraft interface net.minecraft.world.MenuProvider: a menu builder with a window title.
package net.minecraft.world;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuConstructor;

public interface MenuProvider extends MenuConstructor {
    /** getDisplayName: the window title. */
    Component m_5446_();
}
