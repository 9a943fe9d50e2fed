// Stand-in for Minecraft class net.minecraft.client.renderer.entity.ThrownItemRenderer: draws an entity as its item; inert.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class ThrownItemRenderer<T extends Entity> extends EntityRenderer<T> {
    private static final ResourceLocation ATLAS = new ResourceLocation("textures/atlas/blocks.png");

    public ThrownItemRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(T entity) {
        return ATLAS;
    }
}
