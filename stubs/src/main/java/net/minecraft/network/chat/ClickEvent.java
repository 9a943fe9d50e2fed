// Stand-in for Minecraft class net.minecraft.network.chat.ClickEvent: what clicking a chat text does (e.g. run a command).
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action { OPEN_URL, RUN_COMMAND, SUGGEST_COMMAND, COPY_TO_CLIPBOARD }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ClickEvent{" + action + ", " + value + "}";
    }
}
