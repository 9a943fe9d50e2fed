// Stand-in for Minecraft class com.mojang.blaze3d.vertex.VertexConsumer: takes vertices; inert.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /** A consumer that drops every vertex. */
    VertexConsumer NONE = new VertexConsumer() {
    };

    /** vertex (position through a matrix) */
    default VertexConsumer m_252986_(PoseStack.Matrix matrix, float x, float y, float z) {
        return this;
    }

    /** color */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return this;
    }

    /** normal (through a matrix) */
    default VertexConsumer m_252939_(PoseStack.Matrix matrix, float x, float y, float z) {
        return this;
    }

    /** endVertex */
    default void m_5752_() {
    }
}
