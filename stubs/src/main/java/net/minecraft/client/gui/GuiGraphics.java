// Stand-in for Minecraft class net.minecraft.client.gui.GuiGraphics: 2D drawing; here it records the text drawn.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** One piece of text drawn at (x, y); items show as "[name]". */
    public record Text(String text, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    private final List<Text> drawn = new ArrayList<>();

    /** What was drawn, in order. */
    public List<Text> drawn() {
        return Collections.unmodifiableList(drawn);
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x0, int y0, int x1, int y1, int color) {
    }

    /** drawString(font, text, x, y, colour, shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return x;
        }
        drawn.add(new Text(text, x, y));
        return x + font.m_92895_(text);
    }

    /** drawString(font, component, x, y, colour, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawCenteredString(font, text, centreX, y, colour) */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /** renderTooltip(font, component, x, y) */
    public void m_280557_(Font font, Component text, int x, int y) {
        drawn.add(new Text(text.getString(), x + 12, y - 12));
    }

    /** renderTooltip(font, stack, x, y): the item's name */
    public void m_280153_(Font font, ItemStack stack, int x, int y) {
        drawn.add(new Text(stack.m_41786_().getString(), x + 12, y - 12));
    }

    /** renderItem(stack, x, y) */
    public void m_280480_(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            drawn.add(new Text("[" + stack.m_41786_().getString() + "]", x, y));
        }
    }

    /** renderItemDecorations(font, stack, x, y): the count when above one */
    public void m_280370_(Font font, ItemStack stack, int x, int y) {
        if (!stack.m_41619_() && stack.m_41613_() > 1) {
            String count = String.valueOf(stack.m_41613_());
            drawn.add(new Text(count, x + 17 - font.m_92895_(count), y + 9));
        }
    }
}
