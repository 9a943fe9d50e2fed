// Stand-in for Minecraft class net.minecraft.client.gui.components.Renderable: something a screen draws.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

public interface Renderable {
    /** render */
    void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick);
}
