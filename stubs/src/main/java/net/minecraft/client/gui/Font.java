// Stand-in for Minecraft class net.minecraft.client.gui.Font: fixed-width text metrics (6 px a character, 9 px a line).
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;

import com.mojang.blaze3d.vertex.PoseStack;

public class Font {
    /** Width of every character, in pixels. */
    public static final int CHAR_WIDTH = 6;

    /** Labels drawn in the world (drawInBatch), since the runner last cleared the list. */
    public static final List<GuiGraphics.Text> WORLD_LABELS = Collections.synchronizedList(new ArrayList<>());

    /** width */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String m_92834_(String text, int maxWidth) {
        int n = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, n);
    }

    /** drawInBatch(text, x, y, colour, shadow, matrix, buffers, mode, background, light): records the label. */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, PoseStack.Matrix matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        WORLD_LABELS.add(new GuiGraphics.Text(text, (int) x, (int) y));
        return (int) x + m_92895_(text);
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH
    }
}
