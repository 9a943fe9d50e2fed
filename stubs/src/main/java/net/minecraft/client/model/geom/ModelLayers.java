// Stand-in for Minecraft class net.minecraft.client.model.geom.ModelLayers: the model layers the mod bakes.
package net.minecraft.client.model.geom;

public class ModelLayers {
    /** PLAYER */
    public static final ModelLayerLocation f_171162_ = new ModelLayerLocation("minecraft:player", "main");
    /** PLAYER_INNER_ARMOR */
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation("minecraft:player", "inner_armor");
    /** PLAYER_OUTER_ARMOR */
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation("minecraft:player", "outer_armor");
}
