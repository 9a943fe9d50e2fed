// Stand-in for Minecraft class net.minecraft.client.renderer.RenderType: names a kind of geometry (lines).
package net.minecraft.client.renderer;

public class RenderType {
    private static final RenderType LINES = new RenderType("lines");

    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    /** lines */
    public static RenderType m_110504_() {
        return LINES;
    }

    @Override
    public String toString() {
        return name;
    }
}
