// Stand-in for Minecraft class net.minecraft.network.chat.HoverEvent: what hovering a chat text shows.
package net.minecraft.network.chat;

public class HoverEvent {
    public static final class Action<T> {
        /** SHOW_TEXT */
        public static final Action<Component> f_130831_ = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    /**
     * Takes no action, unlike Minecraft's getValue(Action), which gives null when the action does
     * not match.
     */
    public Object getValue() {
        return value;
    }
}
