// Stand-in for Minecraft class net.minecraft.client.gui.components.AbstractWidget: a box on a screen with a message.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    private int x;
    private int y;
    /** width */
    public int f_93618_;
    /** height */
    public int f_93619_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    private boolean hovered;
    private boolean focused;
    private Component message;
    private Tooltip tooltip;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() {
        return x;
    }

    /** getY */
    public int m_252907_() {
        return y;
    }

    /** isHovered */
    public boolean m_274382_() {
        return hovered;
    }

    /** getMessage */
    public Component m_6035_() {
        return message;
    }

    /** setTooltip */
    public void m_257544_(Tooltip tooltip) {
        this.tooltip = tooltip;
    }

    public boolean isMouseOver(double mx, double my) {
        // Ignores the active flag, unlike Minecraft's isMouseOver, which also requires the widget
        // to be active.
        return f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) {
            return;
        }
        hovered = isMouseOver(mouseX, mouseY);
        // The stored tooltip is never shown, whereas Minecraft's widget also updates its tooltip
        // after drawing.
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (!f_93623_ || !f_93624_ || button != 0 || !isMouseOver(mouseX, mouseY)) {
            return false;
        }
        // No click sound is played, unlike Minecraft, which plays one before onClick.
        onClick(mouseX, mouseY);
        return true;
    }

    protected void onClick(double mouseX, double mouseY) {
    }

    @Override
    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    @Override
    public boolean isFocused() {
        return focused;
    }
}
