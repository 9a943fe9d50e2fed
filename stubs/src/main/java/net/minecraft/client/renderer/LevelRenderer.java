// Stand-in for Minecraft class net.minecraft.client.renderer.LevelRenderer: draws world outlines; here it records them.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /** One outlined box, in the coordinates it was drawn with (camera-relative), and its colour. */
    public record Box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ,
                      float r, float g, float b, float a) {
    }

    /** Every box asked for since the runner last cleared the list. */
    public static final List<Box> BOXES = new ArrayList<>();

    /** renderLineBox(pose, consumer, corners, colour) */
    public static void m_109608_(PoseStack pose, VertexConsumer lines, double minX, double minY, double minZ,
                                 double maxX, double maxY, double maxZ, float r, float g, float b, float a) {
        BOXES.add(new Box(minX, minY, minZ, maxX, maxY, maxZ, r, g, b, a));
    }

    /** renderLineBox(pose, consumer, box, colour) */
    public static void m_109646_(PoseStack pose, VertexConsumer lines, AABB box, float r, float g, float b, float a) {
        m_109608_(pose, lines, box.f_82288_, box.f_82289_, box.f_82290_, box.f_82291_, box.f_82292_, box.f_82293_,
                r, g, b, a);
    }
}
