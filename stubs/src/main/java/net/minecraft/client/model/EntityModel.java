// Stand-in for Minecraft class net.minecraft.client.model.EntityModel: base of entity models; inert.
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    /** prepareMobModel, called before each frame's pose setup. */
    public void m_6839_(T entity, float limbSwing, float limbSwingAmount, float partialTick) {
    }
}
