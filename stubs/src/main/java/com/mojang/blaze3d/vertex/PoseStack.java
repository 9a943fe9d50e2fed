// Stand-in for Minecraft class com.mojang.blaze3d.vertex.PoseStack: a stack of transforms; inert but balanced.
package com.mojang.blaze3d.vertex;

import com.mojang.math.Axis;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.push(new Pose());
    }

    /** push */
    public void m_85836_() {
        stack.push(new Pose());
    }

    /** pop; the base pose always stays. */
    public void m_85849_() {
        if (stack.size() > 1) {
            stack.pop();
        }
    }

    /** last */
    public Pose m_85850_() {
        return stack.peek();
    }

    /** translate (double) */
    public void m_85837_(double x, double y, double z) {
    }

    /** translate (float) */
    public void m_252880_(float x, float y, float z) {
    }

    /** scale */
    public void m_85841_(float x, float y, float z) {
    }

    /** mulPose */
    public void m_252781_(Axis.Rotation rotation) {
    }

    /** One entry: a position matrix and a normal matrix, both inert. */
    public static final class Pose {
        private final Matrix pose = new Matrix(4);
        private final Matrix normal = new Matrix(3);

        /** pose matrix */
        public Matrix m_252922_() {
            return pose;
        }

        /** normal matrix */
        public Matrix m_252943_() {
            return normal;
        }
    }

    /** An identity matrix of the given size; nothing is computed with it. */
    public record Matrix(int size) {
    }
}
