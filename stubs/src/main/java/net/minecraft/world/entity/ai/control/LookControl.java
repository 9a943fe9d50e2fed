// Stand-in for Minecraft class net.minecraft.world.entity.ai.control.LookControl: turns a mob's head at once toward a spot.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    private double wantedX, wantedY, wantedZ;
    private boolean lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(x, y, z) */
    public void m_24946_(double x, double y, double z) {
        wantedX = x;
        wantedY = y;
        wantedZ = z;
        lookAtCooldown = true;
        double dx = x - mob.m_20185_();
        double dz = z - mob.m_20189_();
        if (dx * dx + dz * dz > 1.0E-6) mob.m_5616_((float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0));
    }

    /** setLookAt(entity, max yaw change, max pitch change): looks at the entity's eyes. */
    public void m_24960_(Entity e, float maxYaw, float maxPitch) {
        m_24946_(e.m_20185_(), e.m_20188_(), e.m_20189_());
    }

}
