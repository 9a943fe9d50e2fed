// Stand-in for Minecraft class net.minecraft.network.chat.Component: chat text with a style and sibling parts.
package net.minecraft.network.chat;

import java.util.List;

public interface Component {
    /** literal: a component holding plain text. */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text == null ? "" : text);
    }

    /** empty: a component with no text of its own. */
    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    /** This part's own text, without siblings. */
    String getContents();

    Style getStyle();

    List<Component> getSiblings();

    /** The whole text: own text then each sibling's, in order. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }
}
