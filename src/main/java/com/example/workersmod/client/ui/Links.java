package com.example.workersmod.client.ui;

import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.TeleportToPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Coordinate link-buttons. {@link #draw} renders a clickable {@code "x, y, z"} text and records it; the
 * owning screen calls {@link #clear} at the start of each redraw, then routes {@link #click},
 * {@link #hovering} and {@link #tooltip} from its own input. A click sends a {@link TeleportToPacket}
 * and closes the screen.
 */
public final class Links {

    /**
     * Hit box in absolute screen coordinates, exactly as drawn in the last frame.
     */
    private record Link(int x, int y, int w, int h, BlockPos target) {
    }

    private final List<Link> links = new ArrayList<>();

    /** Forget all links; call at the start of a redraw before drawing. */
    public void clear() {
        // Links accumulate on every draw; without this, boxes from earlier frames stay clickable
        // and the list grows each frame.
        links.clear();
    }

    /** {@code x, y, z} of a position. */
    public static String text(BlockPos p) {
        return p.m_123341_() + ", " + p.m_123342_() + ", " + p.m_123343_();
    }

    /** Draw a clickable coordinate link at (x,y); returns its rendered width. */
    public int draw(GuiGraphics g, Font font, BlockPos target, int x, int y, int mouseX, int mouseY) {
        String text = text(target);
        int w = font.m_92895_(text);
        // The box starts 1 px above the text and is 10 px tall, so it covers the text and the
        // underline row at y + 9.
        boolean hover = Ui.inside(mouseX, mouseY, x, y - 1, w, 10);
        int color = hover ? Ui.WHITE : Ui.AQUA;
        g.m_280056_(font, text, x, y, color, false);
        g.m_280509_(x, y + 9, x + w, y + 10, hover ? Ui.WHITE : 0xFF2E7A99);   // underline
        // The recorded box matches the hover test above, so hover, tooltip and click always agree
        // on the same area.
        links.add(new Link(x, y - 1, w, 10, target));
        return w;
    }

    /** "Label: x, y, z" with the coordinate as a link, inline. */
    public void stat(GuiGraphics g, Font font, String label, BlockPos target, String after,
                     int x, int y, int mouseX, int mouseY) {
        g.m_280056_(font, label, x, y, Ui.GRAY, false);
        // A 4 px gap separates the label from the link; the same gap precedes the trailing text.
        int lx = x + font.m_92895_(label) + 4;
        int w = draw(g, font, target, lx, y, mouseX, mouseY);
        if (!after.isEmpty()) {
            g.m_280056_(font, after, lx + w + 4, y, Ui.GRAY, false);
        }
    }

    /** True while the cursor is over any link. */
    public boolean hovering(double mouseX, double mouseY) {
        for (Link l : links) {
            if (Ui.inside(mouseX, mouseY, l.x(), l.y(), l.w(), l.h())) {
                return true;
            }
        }
        return false;
    }

    /** Show the teleport hint beside the cursor while hovering a link. */
    public void tooltip(GuiGraphics g, Font font, int mouseX, int mouseY) {
        if (hovering(mouseX, mouseY)) {
            g.m_280557_(font, Component.m_237113_("Click to teleport here"), mouseX, mouseY);
        }
    }

    /** Click on a link requests a teleport and closes the screen. */
    public boolean click(double mouseX, double mouseY) {
        // When boxes overlap, the first link drawn wins.
        for (Link l : links) {
            if (Ui.inside(mouseX, mouseY, l.x(), l.y(), l.w(), l.h())) {
                ModNetwork.CHANNEL.sendToServer(new TeleportToPacket(l.target()));
                // The screen closes right after the request is sent; returning true tells the
                // caller the click was consumed.
                Minecraft.m_91087_().m_91152_(null);
                return true;
            }
        }
        return false;
    }
}
