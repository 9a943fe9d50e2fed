/*
 * Draws a button in one of six colour styles: a fill picked by the enabled state and a hover
 * check, an extra 2-pixel gold strip along the bottom for SELECTED, and a label cut to fit and
 * centred. tip and enabled return the button itself, so they can be chained after the constructor.
 */
package com.example.workersmod.client.ui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;

/**
 * Styled flat button: a solid fill colour per style, plus a gold underline for the selected one.
 */
public class FlatButton extends Button {

    /** Colour schemes (packed ARGB). */
    public enum Style {
        /**
         * Each constant holds base fill, hover fill and text colour, in that order.
         */
        NEUTRAL(0xFF2E323C, 0xFF404552, 0xFFE6E6E6),
        PRIMARY(0xFFC9961A, 0xFFE0AE2E, 0xFF1A1A1A),
        GOOD(0xFF2F6B3A, 0xFF3C8A4A, 0xFFFFFFFF),
        DANGER(0xFF7A2E2E, 0xFFA03C3C, 0xFFFFFFFF),
        /**
         * The base colour has zero alpha, so the tab gets no fill until hovered.
         */
        TAB(0x00000000, 0xFF2A2E38, 0xFF9A9EA8),
        SELECTED(0xFF3A3F4B, 0xFF454B58, 0xFFFFD25A);

        final int base;
        final int hover;
        final int text;

        Style(int base, int hover, int text) {
            this.base = base;
            this.hover = hover;
            this.text = text;
        }
    }

    private final Style style;

    public FlatButton(int x, int y, int w, int h, String label, Style style, OnPress onPress) {
        super(x, y, w, h, Component.m_237113_(label), onPress, f_252438_);
        this.style = style;
    }

    public FlatButton tip(String text) {
        m_257544_(Tooltip.m_257550_(Component.m_237113_(text)));
        return this;
    }

    public FlatButton enabled(boolean on) {
        this.f_93623_ = on;
        return this;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // When the flag set by enabled is off, a fixed dark fill replaces the style's colours.
        int bg = !f_93623_ ? 0xFF24272E : (m_274382_() ? style.hover : style.base);
        // The top byte is alpha; a zero alpha skips the fill entirely.
        if ((bg >>> 24) != 0) {
            g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, bg);
        }
        if (style == Style.SELECTED) {
            // Gold underline for the active tab / option.
            g.m_280509_(m_252754_(), m_252907_() + f_93619_ - 2, m_252754_() + f_93618_, m_252907_() + f_93619_, Ui.GOLD);
        }

        Font font = Minecraft.m_91087_().f_91062_;
        // The width minus 4 leaves a 2-pixel margin on each side.
        String label = Ui.fit(font, m_6035_().getString(), f_93618_ - 4);
        int color = f_93623_ ? style.text : Ui.DIM;
        // Centring assumes 8-pixel text height, so a height of 18 puts the text 5 pixels down.
        g.m_280056_(font, label, m_252754_() + (f_93618_ - font.m_92895_(label)) / 2,
                m_252907_() + (f_93619_ - 8) / 2, color, false);
    }
}
