// Stand-in for Minecraft class net.minecraft.client.model.geom.ModelLayerLocation: names a model layer.
package net.minecraft.client.model.geom;

public record ModelLayerLocation(String model, String layer) {
    @Override
    public String toString() {
        return model + "#" + layer;
    }
}
