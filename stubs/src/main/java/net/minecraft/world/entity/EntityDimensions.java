// Stand-in for Minecraft class net.minecraft.world.entity.EntityDimensions: an entity's width and height.
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float width;
    public final float height;

    public EntityDimensions(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /** The box of this size standing at pos (feet centre). */
    public AABB m_20393_(Vec3 pos) {
        return Entity.box(pos.f_82479_, pos.f_82480_, pos.f_82481_, width, height);
    }
}
