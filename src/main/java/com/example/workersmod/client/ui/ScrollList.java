package com.example.workersmod.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * A mouse-wheel-scrolling window over a fixed list: only as many rows as fit the panel are drawn, and the
 * wheel steps a {@code offset} that is clamped so you can never scroll past either end. The caller owns the
 * rows and their drawing; this class only owns the offset, row geometry and the scrollbar.
 */
public class ScrollList {

    private int offset;
    private int x;
    private int top;
    private int w;
    /**
     * Starts at 1 so that before layout, rows() and the scrollbar maths never see zero rows.
     */
    private int rows = 1;
    private int rowH = 14;

    /** Lay out the visible window (absolute coordinates). {@code bottom} is the panel bottom edge. */
    public void layout(int x, int top, int w, int bottom, int rowH) {
        this.x = x;
        this.top = top;
        this.w = w;
        this.rowH = rowH;
        // A partial row at the bottom is dropped: 100 px at 14 px per row gives 7 rows; never
        // fewer than 1.
        this.rows = Math.max(1, (bottom - top) / rowH);
    }

    /** Rows that fit the panel — draw at most this many per frame. */
    public int rows() {
        return rows;
    }

    /** Keep the window in range after the list shrinks (e.g. an item was removed). Call before indexing. */
    public void clamp(int total) {
        // The inner min can go negative when everything fits; the outer max then pins the offset
        // to 0, as it does for an empty list.
        offset = Math.max(0, Math.min(offset, total - rows));
    }

    /** First visible index. */
    public int first() {
        return offset;
    }

    /** One past the last visible index. */
    public int end(int total) {
        return Math.min(total, offset + rows);
    }

    /** Screen y of a row; only meaningful for visible indices ({@code first() <= index < end(total)}). */
    public int rowY(int index) {
        return top + (index - offset) * rowH;
    }

    /** Mouse wheel over the list moves it; returns whether the offset changed. */
    public boolean scroll(double mx, double my, double delta, int total) {
        // The hit area extends 6 px right to cover the scrollbar drawn at x + w + 2; all edges are
        // inclusive.
        if (mx < x || mx > x + w + 6 || my < top || my > top + rows * rowH) {
            return false;
        }
        int old = offset;
        // One row per wheel notch regardless of delta size; positive delta (wheel up) moves toward
        // the top.
        offset -= (int) Math.signum(delta);
        clamp(total);
        return old != offset;
    }

    /** Draw the scrollbar down the list's right edge; nothing is drawn when the whole list already fits. */
    public void drawBar(GuiGraphics g, int total) {
        if (total <= rows) {
            return;
        }
        int h = rows * rowH;
        int bx = x + w + 2;
        g.m_280509_(bx, top, bx + 2, top + h, 0x40FFFFFF);
        // Thumb size is proportional but at least 8 px: 140 px, 10 rows, 40 total gives 35.
        int thumb = Math.max(8, h * rows / total);
        // At the last offset (30 of 30) the thumb reaches the bottom: top + 105.
        int ty = top + (h - thumb) * offset / Math.max(1, total - rows);
        g.m_280509_(bx, ty, bx + 2, ty + thumb, 0xC0FFFFFF);
    }
}
