// Stand-in for Minecraft class net.minecraft.client.renderer.entity.RenderLayerParent: a renderer that holds layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    M getModel();
}
