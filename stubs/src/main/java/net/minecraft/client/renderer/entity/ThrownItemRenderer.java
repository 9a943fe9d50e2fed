// Stand-in for Minecraft class net.minecraft.client.renderer.entity.ThrownItemRenderer: draws an entity as its item; inert.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemDisplayContext;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    private static final ResourceLocation ATLAS = new ResourceLocation("textures/atlas/blocks.png");

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** render: the entity is drawn as its item. */
    @Override
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        if (entity instanceof ThrowableItemProjectile p) {
            Minecraft mc = Minecraft.m_91087_();
            // This passes seed 0 and skips the scaling, the camera-facing turn and the near-camera
            // check on early ticks, whereas Minecraft passes the entity's id as the seed.
            mc.m_91291_().m_269128_(p.getItem(), ItemDisplayContext.GROUND, light, 0, pose, buffers, mc.f_91073_, 0);
        }
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return ATLAS;
    }
}
