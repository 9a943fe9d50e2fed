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

    public boolean hasWanted() { return hasWanted; }

    public void clearWanted() { hasWanted = false; }

    /** One step toward the wanted spot; the mob's PathNavigation tick calls this each tick. */
    public void tick() {
        if (!hasWanted) return;
        if (stepToward(mob, wantedX, wantedY, wantedZ, speedModifier) < 1.0E-3) hasWanted = false;
    }

    /** Moves the mob up to speed * MOVEMENT_SPEED blocks toward (x,y,z), facing it; returns the distance left. */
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
        double nx = mob.m_20185_() + dx * f, ny = mob.m_20186_() + dy * f, nz = mob.m_20189_() + dz * f;
        // Walls stop it: it walks into no solid block but a one-block step up.
        net.minecraft.core.BlockPos feet = net.minecraft.core.BlockPos.m_274561_(nx, ny + 0.01, nz);
        if (entering(mob, feet) || entering(mob, feet.m_7494_())) {
            if (entering(mob, feet.m_7494_()) || entering(mob, feet.m_6630_(2))) return dist;
            ny = feet.m_123342_() + 1;
        }
        mob.m_6034_(nx, ny, nz);
        if (dx * dx + dz * dz > 1.0E-6) {
            float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
            mob.m_146922_(yaw);
            mob.m_5616_(yaw);
        }
        return dist - step;
    }

    /** A solid block in a cell the mob's body is not in yet. */
    private static boolean entering(Mob mob, net.minecraft.core.BlockPos p) {
        var level = mob.m_9236_();
        net.minecraft.core.BlockPos at = mob.m_20183_();
        if (p.equals(at) || p.equals(at.m_7494_())) return false;
        return !level.m_8055_(p).m_60812_(level, p).m_83281_();
    }
}
