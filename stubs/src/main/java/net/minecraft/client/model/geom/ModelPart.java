// Stand-in for Minecraft class net.minecraft.client.model.geom.ModelPart: a baked model part; inert.
package net.minecraft.client.model.geom;

public class ModelPart {
    private final ModelLayerLocation layer;

    public ModelPart(ModelLayerLocation layer) {
        this.layer = layer;
    }

}
