// Stand-in for Minecraft class net.minecraft.world.entity.projectile.Arrow: the plain arrow a bow shoots.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;

/**
 * Unlike Minecraft's Arrow, carries no potion effects.
 */
public class Arrow extends AbstractArrow {
    public static final EntityType<Arrow> TYPE = new EntityType<>(Arrow::new, MobCategory.MISC, 0.5f, 0.5f, "arrow");

    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, LivingEntity shooter) {
        super(TYPE, shooter, level);
    }
}
