// Stand-in for Minecraft class net.minecraft.client.gui.components.Button: a widget that runs an action when pressed.
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    /** DEFAULT_NARRATION */
    protected static final CreateNarration f_252438_ = message -> message.get();

    protected final OnPress onPress;
    protected final CreateNarration createNarration;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress,
                     CreateNarration createNarration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
        this.createNarration = createNarration;
    }

    /** Press: runs the action. */
    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        onPress();
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        var font = Minecraft.m_91087_().f_91062_;
        String text = m_6035_().getString();
        // Only the centred label is drawn, with no button background, unlike Minecraft's button.
        g.m_280137_(font, text, m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, 0xFFFFFFFF);
    }

    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    /** Builds the narration of a button from its default message. */
    @FunctionalInterface
    public interface CreateNarration {
        Component createNarrationMessage(Supplier<Component> defaultMessage);
    }
}
