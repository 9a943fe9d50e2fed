// Stand-in for Minecraft class net.minecraft.network.chat.MutableComponent: a component whose style and siblings can change.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private Style style = Style.f_131099_;
    private final List<Component> siblings = new ArrayList<>();

    public MutableComponent(String text) {
        this.text = text;
    }

    @Override
    public String getContents() {
        return text;
    }

    @Override
    public Style getStyle() {
        return style;
    }

    @Override
    public List<Component> getSiblings() {
        return siblings;
    }

    public MutableComponent setStyle(Style style) {
        this.style = style;
        return this;
    }

    /** withStyle(UnaryOperator): edits the style. */
    public MutableComponent m_130938_(UnaryOperator<Style> op) {
        return setStyle(op.apply(style));
    }

    /** withStyle(ChatFormatting): applies a colour or format. */
    public MutableComponent m_130940_(ChatFormatting format) {
        return setStyle(style.applyFormat(format));
    }

    /** withStyle(ChatFormatting...): applies each format in turn. */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) style = style.applyFormat(f);
        return this;
    }

    /** append: adds a sibling part. */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
