package com.example.workersmod.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Shared widgets and palette for the clickable screens — one consistent look. */
public final class Ui {

    // Palette (ARGB).
    public static final int PANEL = 0xF0181A20;
    public static final int HEADER = 0xFF20232A;
    public static final int BORDER = 0xFF3A3F4B;
    public static final int CARD = 0xFF22252D;
    public static final int CARD_HOVER = 0xFF2A2E38;
    public static final int SLOT = 0xFF14161B;
    public static final int GOLD = 0xFFFFD25A;
    public static final int WHITE = 0xFFFFFFFF;
    public static final int GRAY = 0xFF8C909A;
    public static final int DIM = 0xFF5E626C;
    public static final int GREEN = 0xFF55D66B;
    public static final int RED = 0xFFFF5A5A;
    public static final int ORANGE = 0xFFFFA040;
    public static final int AQUA = 0xFF5AD2FF;

    private Ui() {
    }

    /** Backdrop + border + coloured header. Returns the y of the first content row under the header. */
    public static int panel(GuiGraphics g, Font font, int x, int y, int w, int h, String title) {
        // The border rectangle is 1 px larger on every side; the panel drawn over it leaves only a
        // 1 px outline.
        g.m_280509_(x - 1, y - 1, x + w + 1, y + h + 1, BORDER);
        g.m_280509_(x, y, x + w, y + h, PANEL);
        g.m_280509_(x, y, x + w, y + 24, HEADER);
        g.m_280056_(font, title, x + 8, y + 8, GOLD, false);
        // 24 px header plus a 6 px gap.
        return y + 30;
    }

    /** A card behind a list row, highlighted on hover. */
    public static void card(GuiGraphics g, int x, int y, int w, int h, boolean hover) {
        g.m_280509_(x, y, x + w, y + h, hover ? CARD_HOVER : CARD);
    }

    public static boolean inside(double mx, double my, int x, int y, int w, int h) {
        // Half-open box: the right and bottom edges are excluded, so adjacent boxes never both
        // claim a pixel.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Small uppercase section label. */
    public static void section(GuiGraphics g, Font font, String text, int x, int y) {
        g.m_280056_(font, text.toUpperCase(), x, y, GRAY, false);
    }

    /** Filled progress bar (fraction 0..1) with a coloured fill and a dark track. */
    public static void bar(GuiGraphics g, int x, int y, int w, int h, float fraction) {
        // Clamping keeps the fill inside the track. NaN passes through unchanged and then draws as
        // red with no fill.
        fraction = Math.max(0f, Math.min(1f, fraction));
        // Exactly 0.5 counts as orange and exactly 0.25 as red.
        int color = fraction > 0.5f ? GREEN : fraction > 0.25f ? ORANGE : RED;
        g.m_280509_(x, y, x + w, y + h, SLOT);
        // Fill width truncates: 50 px at 0.33 gives 16 px.
        g.m_280509_(x, y, x + (int) (w * fraction), y + h, color);
    }

    /** "Label: value" inline stat. */
    public static void stat(GuiGraphics g, Font font, String label, String value, int x, int y, int color) {
        g.m_280056_(font, label, x, y, GRAY, false);
        g.m_280056_(font, value, x + font.m_92895_(label) + 4, y, color, false);
    }

    /** Item slot with a top border line (empty frame when the stack is empty). */
    public static void slot(GuiGraphics g, Font font, int x, int y, ItemStack stack) {
        g.m_280509_(x, y, x + 18, y + 18, SLOT);
        g.m_280509_(x, y, x + 18, y + 1, BORDER);
        if (!stack.m_41619_()) {
            g.m_280480_(stack, x + 1, y + 1);
            g.m_280370_(font, stack, x + 1, y + 1);
        }
    }

    /**
     * One shared stack reused for every draw; it must not be modified.
     */
    private static final ItemStack EMERALD = new ItemStack(Items.f_42616_);

    /** Draw an emerald icon followed by the count; returns the width consumed. */
    public static int emeralds(GuiGraphics g, Font font, int x, int y, int amount, int color) {
        // The transform is set up here and undone after the icon, so the count text below stays
        // unscaled.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, y - 2, 0);
        // The 0.75 factors shrink the 16 px icon to 12 px, leaving 1 px before the count at x +
        // 13.
        g.m_280168_().m_85841_(0.75f, 0.75f, 1f);
        g.m_280480_(EMERALD, 0, 0);
        g.m_280168_().m_85849_();
        String text = String.valueOf(amount);
        g.m_280056_(font, text, x + 13, y, color, false);
        // Width is the 13 px icon step plus the text; statEmeralds adds its own 2 px gap after it.
        return 13 + font.m_92895_(text);
    }

    /** "Label: [emerald] amount" followed by {@code after}. */
    public static void statEmeralds(GuiGraphics g, Font font, String label, int amount, String after, int x, int y, int color) {
        g.m_280056_(font, label, x, y, GRAY, false);
        int ex = x + font.m_92895_(label) + 4;
        int w = emeralds(g, font, ex, y, amount, color);
        g.m_280056_(font, after, ex + w + 2, y, color, false);
    }

    /** Truncate a string with "..." to fit a pixel width. */
    public static String fit(Font font, String text, int maxWidth) {
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        // The width of "..." is reserved first. For very narrow widths the kept text is empty and
        // the result is just "...", which can still exceed maxWidth.
        return font.m_92834_(text, Math.max(0, maxWidth - font.m_92895_("..."))) + "...";
    }
}
