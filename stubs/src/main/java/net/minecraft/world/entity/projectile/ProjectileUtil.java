// Stand-in for Minecraft class net.minecraft.world.entity.projectile.ProjectileUtil: ray hits on entities, mob arrows.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public class ProjectileUtil {
    /** getEntityHitResult: the nearest entity in the box whose box the ray from→to crosses, within maxDistSqr. */
    @Nullable
    public static EntityHitResult m_37287_(Entity shooter, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter, double maxDistSqr) {
        double best = maxDistSqr;
        EntityHitResult result = null;
        for (Entity e : shooter.m_9236_().m_6443_(Entity.class, box, x -> x != shooter && filter.test(x))) {
            Vec3 at = clip(e.m_20191_().m_82400_(0.3D), from, to);
            if (at == null) continue;
            double d = from.m_82557_(at);
            if (d < best || (d == 0 && best == 0)) {
                best = d;
                result = new EntityHitResult(e, at);
            }
        }
        return result;
    }

    /** The nearest entity the projectile's path crosses. */
    @Nullable
    static EntityHitResult entityOnPath(Entity projectile, Vec3 from, Vec3 to, AABB box, Predicate<Entity> filter) {
        EntityHitResult best = null;
        double bestD = Double.MAX_VALUE;
        for (Entity e : projectile.m_9236_().m_6443_(Entity.class, box, filter)) {
            Vec3 at = clip(e.m_20191_().m_82400_(0.3D), from, to);
            if (at == null) continue;
            double d = from.m_82557_(at);
            if (d < bestD) {
                bestD = d;
                best = new EntityHitResult(e, at);
            }
        }
        return best;
    }

    /** Where the segment from→to first enters the box (from itself when it starts inside), or null. */
    @Nullable
    static Vec3 clip(AABB b, Vec3 from, Vec3 to) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_};
        double[] d = {to.f_82479_ - o[0], to.f_82480_ - o[1], to.f_82481_ - o[2]};
        double[] min = {b.f_82288_, b.f_82289_, b.f_82290_}, max = {b.f_82291_, b.f_82292_, b.f_82293_};
        double t0 = 0, t1 = 1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < min[i] || o[i] > max[i]) return null;
                continue;
            }
            double a = (min[i] - o[i]) / d[i], c = (max[i] - o[i]) / d[i];
            t0 = Math.max(t0, Math.min(a, c));
            t1 = Math.min(t1, Math.max(a, c));
            if (t0 > t1) return null;
        }
        return new Vec3(o[0] + d[0] * t0, o[1] + d[1] * t0, o[2] + d[2] * t0);
    }

    /** getMobArrow: a new arrow shot by the mob (not yet aimed nor added to the level). */
    public static AbstractArrow m_37300_(LivingEntity shooter, ItemStack arrowStack, float power) {
        Arrow arrow = new Arrow(shooter.m_9236_(), shooter);
        arrow.setBaseDamage(arrow.getBaseDamage() + power * 0.5);
        return arrow;
    }
}
