// Stand-in for Minecraft class net.minecraft.client.renderer.entity.layers.RenderLayer: an extra pass of a renderer; inert.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.Entity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    protected final RenderLayerParent<T, M> parent;

    protected RenderLayer(RenderLayerParent<T, M> parent) {
        this.parent = parent;
    }
}
