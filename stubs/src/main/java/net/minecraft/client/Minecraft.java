// Stand-in for Minecraft class net.minecraft.client.Minecraft: the client: its player, level, open screen and font.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;

public class Minecraft {
    /** GUI size every screen is laid out for. */
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;

    private static final Minecraft INSTANCE = new Minecraft();

    /** player */
    public LocalPlayer f_91074_;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    /** getInstance */
    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** setScreen: the new screen (or none) replaces the open one and is laid out. */
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getItemRenderer */
    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    // ---- for the runner ----

    /** One client tick of the open screen. */
    public void tick() {
        if (f_91080_ != null) {
            f_91080_.m_86600_();
        }
    }

    /** A key press: to the open screen, else to every key mapping bound to the key. */
    public void pressKey(int keyCode) {
        if (f_91080_ != null) {
            f_91080_.m_7933_(keyCode, 0, 0);
            return;
        }
        for (KeyMapping mapping : KeyMapping.all()) {
            if (mapping.m_90832_(keyCode, 0)) {
                mapping.press();
            }
        }
    }

    public static void setPlayer(LocalPlayer player) {
        INSTANCE.f_91074_ = player;
    }

    public static void setLevel(ClientLevel level) {
        INSTANCE.f_91073_ = level;
    }
}
