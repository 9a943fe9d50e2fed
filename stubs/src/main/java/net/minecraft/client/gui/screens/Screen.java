// Stand-in for Minecraft class net.minecraft.client.gui.screens.Screen: a full-window GUI with widgets.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    private static final int KEY_ESCAPE = 256;

    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<Renderable> renderables = new ArrayList<>();
    private final List<GuiEventListener> children = new ArrayList<>();
    private GuiEventListener focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Opened by Minecraft.setScreen: takes the window size, then lays out the widgets. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_232761_();
    }

    /** init: the screen's own layout. */
    protected void m_7856_() {
    }

    /** rebuildWidgets */
    protected void m_232761_() {
        clearWidgets();
        m_7856_();
    }

    protected void clearWidgets() {
        renderables.clear();
        children.clear();
        focused = null;
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        children.add(widget);
        return widget;
    }

    /** setInitialFocus */
    protected void m_264313_(GuiEventListener listener) {
        setFocused(listener);
    }

    public void setFocused(GuiEventListener listener) {
        if (focused != null && focused != listener) {
            focused.setFocused(false);
        }
        focused = listener;
        if (listener != null) {
            listener.setFocused(true);
        }
    }

    /** render: the widgets */
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (Renderable r : new ArrayList<>(renderables)) {
            r.m_88315_(g, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics g) {
    }

    /** tick */
    public void m_86600_() {
    }

    /** mouseClicked: the first widget under the point that takes it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                if (children.contains(child)) {
                    setFocused(child);
                }
                return true;
            }
        }
        return false;
    }

    /** mouseScrolled */
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (GuiEventListener child : new ArrayList<>(children)) {
            if (child.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    /** keyPressed: Escape closes; other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == KEY_ESCAPE && m_6913_()) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped: to the focused widget. */
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() {
        return true;
    }

    /** onClose */
    public void m_7379_() {
        if (f_96541_ != null) {
            f_96541_.m_91152_(null);
        } else {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    // ---- for the runner ----

    /** The widgets on the screen, in the order they were added. */
    public List<AbstractWidget> widgets() {
        List<AbstractWidget> out = new ArrayList<>();
        for (GuiEventListener child : children) {
            if (child instanceof AbstractWidget w) {
                out.add(w);
            }
        }
        return out;
    }

    /** Clicks, at its centre, the visible and active button whose label equals (or else starts with) the text. */
    public void clickButton(String label) {
        Button target = null;
        for (int pass = 0; pass < 2 && target == null; pass++) {
            for (AbstractWidget w : widgets()) {
                if (w instanceof Button b && b.f_93624_ && b.f_93623_) {
                    String text = b.m_6035_().getString();
                    if (pass == 0 ? text.equals(label) : text.startsWith(label)) {
                        target = b;
                        break;
                    }
                }
            }
        }
        if (target == null) {
            throw new IllegalArgumentException("no active button \"" + label + "\" on " + getClass().getSimpleName()
                    + "; buttons: " + buttonLabels());
        }
        m_6375_(target.m_252754_() + target.f_93618_ / 2.0, target.m_252907_() + target.f_93619_ / 2.0, 0);
    }

    /** Labels of the buttons on the screen; inactive ones are marked "(off)". */
    public List<String> buttonLabels() {
        List<String> out = new ArrayList<>();
        for (AbstractWidget w : widgets()) {
            if (w instanceof Button b && b.f_93624_) {
                out.add(b.m_6035_().getString() + (b.f_93623_ ? "" : " (off)"));
            }
        }
        return out;
    }

    /** Types text into the focused text box, else into the first one (which then takes the focus). */
    public void type(String text) {
        if (!(focused instanceof EditBox)) {
            EditBox first = null;
            for (AbstractWidget w : widgets()) {
                if (w instanceof EditBox e) {
                    first = e;
                    break;
                }
            }
            if (first == null) {
                throw new IllegalArgumentException("no text box on " + getClass().getSimpleName());
            }
            setFocused(first);
        }
        for (char c : text.toCharArray()) {
            m_5534_(c, 0);
        }
    }

    /** Renders once (mouse outside the window) and returns the text drawn, in order. */
    public List<String> drawnText() {
        GuiGraphics g = new GuiGraphics();
        m_88315_(g, -1, -1, 0f);
        List<String> out = new ArrayList<>();
        for (GuiGraphics.Text t : g.drawn()) {
            out.add(t.text());
        }
        return out;
    }
}
