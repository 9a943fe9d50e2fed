// Stand-in for Minecraft class net.minecraft.world.entity.ai.control.MoveControl: steps a mob straight toward a wanted spot.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl {
    protected final Mob mob;
    private double wantedX, wantedY, wantedZ, speedModifier;
    private boolean hasWanted;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    /** setWantedPosition: the mob walks there (straight line) on the following ticks. */
    public void m_6849_(double x, double y, double z, double speed) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        speedModifier = speed;
        hasWanted = true;
    }

    public void clearWanted() { hasWanted = false; }

    /** One step toward the wanted spot; the mob's PathNavigation tick calls this each tick. */
    public void tick() {
        if (!hasWanted) return;
        if (stepToward(mob, wantedX, wantedY, wantedZ, speedModifier) < 1.0E-3) hasWanted = false;
    }

    /** Moves the mob up to speed * MOVEMENT_SPEED blocks toward (x,y,z), facing it, unless blocks are in the way; returns the distance left. */
    public static double stepToward(Mob mob, double x, double y, double z, double speed) {
        double dx = x - mob.m_20185_();
        double dy = y - mob.m_20186_();
        double dz = z - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (dist < 1.0E-6) return 0.0;
        AttributeInstance ms = mob.m_21051_(Attributes.f_22279_);
        double perTick = speed * (ms != null ? ms.getValue() : Attributes.f_22279_.getDefaultValue());
        double step = Math.min(dist, perTick);
        if (step <= 0.0) return dist;
        double f = step / dist;
        // Full blocks stop him: a step whose box would enter one is taken level, or not at all.
        double sy = free(mob, dx * f, dy * f, dz * f) ? dy * f : 0.0;
        mob.f_19862_ = sy == 0.0 && !free(mob, dx * f, 0.0, dz * f);
        if (mob.f_19862_) {
            if (mob.m_20096_()) mob.m_21569_().m_24901_(); // jumps at a step
            return dist;
        }
        mob.m_6034_(mob.m_20185_() + dx * f, mob.m_20186_() + sy, mob.m_20189_() + dz * f);
        if (dx * dx + dz * dz > 1.0E-6) {
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            mob.m_146922_(yaw);
            mob.m_5616_(yaw);
        }
        return dist - step;
    }

    private static boolean free(Mob mob, double dx, double dy, double dz) {
        return mob.m_9236_().m_45756_(mob, mob.m_20191_().m_82386_(dx, dy, dz).m_82406_(1.0E-3));
    }
}
