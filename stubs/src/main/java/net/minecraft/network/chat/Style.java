// Stand-in for Minecraft class net.minecraft.network.chat.Style: immutable text style (colour, bold, underline, click and hover events).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false, null, null);

    private final ChatFormatting color;
    private final boolean bold;
    private final boolean underlined;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;

    private Style(ChatFormatting color, boolean bold, boolean underlined, ClickEvent click, HoverEvent hover) {
        this.color = color;
        this.bold = bold;
        this.underlined = underlined;
        this.clickEvent = click;
        this.hoverEvent = hover;
    }

    /** withColor(ChatFormatting) */
    public Style m_131140_(ChatFormatting c) {
        return new Style(c, bold, underlined, clickEvent, hoverEvent);
    }

    /** withUnderlined */
    public Style m_131162_(Boolean u) {
        return new Style(color, bold, Boolean.TRUE.equals(u), clickEvent, hoverEvent);
    }

    /** withClickEvent */
    public Style m_131142_(ClickEvent e) {
        return new Style(color, bold, underlined, e, hoverEvent);
    }

    /** withHoverEvent */
    public Style m_131144_(HoverEvent e) {
        return new Style(color, bold, underlined, clickEvent, e);
    }

    /** A colour replaces the colour; BOLD switches bold on. */
    public Style applyFormat(ChatFormatting f) {
        if (f == ChatFormatting.BOLD) return new Style(color, true, underlined, clickEvent, hoverEvent);
        // Every format but BOLD becomes the colour, so UNDERLINE or RESET does too, unlike
        // Minecraft, which sets underline or clears the style for them.
        return m_131140_(f);
    }

    public ClickEvent getClickEvent() {
        return clickEvent;
    }

}
