// Stand-in for Minecraft class net.minecraft.client.gui.components.events.GuiEventListener: takes mouse and key input.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    /** mouseClicked */
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseScrolled */
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    /** keyPressed */
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** charTyped */
    default boolean m_5534_(char c, int modifiers) {
        return false;
    }

    /**
     * Does nothing, so isFocused stays false; Minecraft declares both methods abstract.
     */
    default void setFocused(boolean focused) {
    }

    default boolean isFocused() {
        return false;
    }
}
