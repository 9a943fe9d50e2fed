// Stand-in for Minecraft class net.minecraft.client.renderer.MultiBufferSource: hands out vertex buffers; inert.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    /** The frame's buffers, flushed by type or all at once. */
    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return VertexConsumer.NONE;
        }

        /** endBatch(type) */
        public void m_109912_(RenderType type) {
        }

        /** endBatch() */
        public void m_109911_() {
        }
    }
}
