// Stand-in for Minecraft class net.minecraft.ChatFormatting: chat colours and formats.
package net.minecraft;

public enum ChatFormatting {
    /**
     * Only some of Minecraft's colours and formats exist here.
     */
    DARK_GRAY('8', 0x555555),
    GRAY('7', 0xAAAAAA),
    GREEN('a', 0x55FF55),
    AQUA('b', 0x55FFFF),
    RED('c', 0xFF5555),
    YELLOW('e', 0xFFFF55),
    GOLD('6', 0xFFAA00),
    BOLD('l', null);

    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) {
        this.code = code;
        this.color = color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
