// Stand-in for Minecraft class net.minecraft.util.Mth: small math helpers.
package net.minecraft.util;

public final class Mth {
    private Mth() {}

    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); }

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }


    /** Hue, saturation and value (each 0..1) to an RGB int 0xRRGGBB. */
    public static int m_14169_(float hue, float saturation, float value) {
        int h = (int) (hue * 6.0F) % 6;
        float f = hue * 6.0F - (float) Math.floor(hue * 6.0F);
        float p = value * (1.0F - saturation), q = value * (1.0F - f * saturation), t = value * (1.0F - (1.0F - f) * saturation);
        float r, g, b;
        switch (h) {
            case 0 -> { r = value; g = t; b = p; }
            case 1 -> { r = q; g = value; b = p; }
            case 2 -> { r = p; g = value; b = t; }
            case 3 -> { r = p; g = q; b = value; }
            case 4 -> { r = t; g = p; b = value; }
            default -> { r = value; g = p; b = q; }
        }
        // Rounds each channel, where Minecraft truncates and clamps to 0..255, so a channel of 0.5
        // gives 128 here and 127 there.
        return Math.round(r * 255) << 16 | Math.round(g * 255) << 8 | Math.round(b * 255);
    }
}
