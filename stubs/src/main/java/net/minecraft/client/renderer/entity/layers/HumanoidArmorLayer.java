// Stand-in for Minecraft class net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer: worn armour pass; inert.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>>
        extends RenderLayer<T, M> {
    protected final A innerModel;
    protected final A outerModel;

    /**
     * The model manager is ignored here, whereas Minecraft takes the armour-trim atlas from it.
     */
    public HumanoidArmorLayer(RenderLayerParent<T, M> parent, A innerModel, A outerModel, ModelManager models) {
        super(parent);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }
}
