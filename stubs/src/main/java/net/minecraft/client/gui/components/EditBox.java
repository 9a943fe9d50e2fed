// Stand-in for Minecraft class net.minecraft.client.gui.components.EditBox: a one-line text field.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;

    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int ticks;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: a longer value is cut. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
        }
    }

    /** setValue */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    /** tick (drives the caret blink) */
    public void m_94120_() {
        ticks++;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!f_93623_ || !isFocused() || c < ' ' || c == 127) {
            return false;
        }
        if (value.length() < maxLength) {
            // Always appends at the end, since there is no cursor or selection, unlike Minecraft's
            // box, which inserts at the cursor.
            value = value + c;
        }
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!f_93623_ || !isFocused()) {
            return false;
        }
        if (keyCode == KEY_BACKSPACE) {
            if (!value.isEmpty()) {
                // Removes the last character, where Minecraft's box deletes at the cursor or
                // removes the selection.
                value = value.substring(0, value.length() - 1);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        setFocused(true);
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Font f = font != null ? font : Minecraft.m_91087_().f_91062_;
        // Only the text is drawn, with no border, background or caret.
        g.m_280056_(f, value, m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xFFE0E0E0, true);
    }
}
