// Stand-in for Minecraft class net.minecraft.client.renderer.entity.EntityRenderer: base of entity renderers; inert.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** render: draws the entity for one frame. */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    /** getTextureLocation */
    public abstract ResourceLocation m_5478_(T entity);
}
