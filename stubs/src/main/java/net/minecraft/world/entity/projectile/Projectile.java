// Stand-in for Minecraft class net.minecraft.world.entity.projectile.Projectile: a flying thing with an owner that hits blocks and entities.
package net.minecraft.world.entity.projectile;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    @Nullable
    public Entity m_19749_() { return cachedOwner; }

    @Nullable
    public UUID getOwnerUUID() { return ownerUUID; }

    /** Gravity per tick. */
    protected float getGravity() { return 0.03f; }

    /** shoot: flies along (x, y, z) at the given speed, spread by inaccuracy. */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        double len = Math.sqrt(x * x + y * y + z * z);
        // A zero direction leaves the motion as it was, where Minecraft still sets it from the
        // random spread.
        if (len < 1.0E-7) return;
        double s = 0.0075 * inaccuracy;
        Vec3 v = new Vec3(x / len + f_19796_.m_188500_() * s - s / 2, y / len + f_19796_.m_188500_() * s - s / 2,
                z / len + f_19796_.m_188500_() * s - s / 2).m_82490_(velocity);
        m_20256_(v);
        double h = Math.sqrt(v.f_82479_ * v.f_82479_ + v.f_82481_ * v.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(v.f_82479_, v.f_82481_)));
        setXRot((float) Math.toDegrees(Math.atan2(v.f_82480_, h)));
    }

    /** shootFromRotation: shoots where the shooter looks (pitch, yaw), adding the shooter's own motion. */
    public void m_37251_(Entity shooter, float xRot, float yRot, float zRot, float velocity, float inaccuracy) {
        double p = Math.toRadians(xRot), yw = Math.toRadians(yRot), pz = Math.toRadians(xRot + zRot);
        double x = -Math.sin(yw) * Math.cos(p);
        double y = -Math.sin(pz);
        double z = Math.cos(yw) * Math.cos(p);
        m_6686_(x, y, z, velocity, inaccuracy);
        Vec3 sv = shooter.m_20184_();
        m_20256_(m_20184_().m_82520_(sv.f_82479_, shooter.m_20096_() ? 0.0 : sv.f_82480_, sv.f_82481_));
    }

    /** onHit: sends the hit on to the entity or block handler. */
    protected void m_6532_(HitResult result) {
        if (result instanceof EntityHitResult e) onHitEntity(e);
        else if (result instanceof BlockHitResult b) onHitBlock(b);
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }

    protected boolean canHitEntity(Entity e) {
        // The owner is never hit here; Minecraft can hit it once the projectile has left it.
        return e != this && e != cachedOwner && e.m_6084_() && e.m_6087_() && !e.m_5833_() && !(e instanceof Projectile);
    }

    /** Moves along the delta movement; the first block or entity on the way is hit (server side only). */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        // Nothing moves on a client level, where Minecraft's projectiles also move on the client.
        if (level == null || level.f_46443_ || !m_6084_()) return;
        Vec3 from = m_20182_();
        Vec3 v = m_20184_();
        Vec3 to = from.m_82549_(v);
        HitResult hit = clipBlocks(from, to);
        Vec3 end = hit != null ? hit.m_82450_() : to;
        EntityHitResult eh = ProjectileUtil.entityOnPath(this, from, end,
                m_20191_().m_82369_(v).m_82400_(1.0D), this::canHitEntity);
        if (eh != null) hit = eh;
        if (hit != null) {
            m_146884_(hit.m_82450_());
            m_6532_(hit);
            return;
        }
        m_146884_(to);
        // Drag is 0.99 even in water, where Minecraft's arrows slow much more.
        m_20256_(v.m_82490_(0.99).m_82520_(0, -getGravity(), 0));
    }

    /** The first solid block on the segment, sampled every 0.1 block. */
    @Nullable
    private BlockHitResult clipBlocks(Vec3 from, Vec3 to) {
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        int steps = Math.max(1, (int) Math.ceil(len / 0.1));
        BlockPos last = BlockPos.m_274561_(from.f_82479_, from.f_82480_, from.f_82481_);
        for (int i = 1; i <= steps; i++) {
            double f = (double) i / steps;
            Vec3 p = new Vec3(from.f_82479_ + dx * f, from.f_82480_ + dy * f, from.f_82481_ + dz * f);
            BlockPos pos = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            if (solidAt(pos)) return new BlockHitResult(p, face(last, pos), pos, false);
            last = pos;
        }
        return null;
    }

    /** The face of block `in` that was entered coming from block `prev`. */
    private static Direction face(BlockPos prev, BlockPos in) {
        if (prev.m_123342_() > in.m_123342_()) return Direction.UP;
        if (prev.m_123342_() < in.m_123342_()) return Direction.DOWN;
        if (prev.m_123341_() > in.m_123341_()) return Direction.EAST;
        if (prev.m_123341_() < in.m_123341_()) return Direction.WEST;
        if (prev.m_123343_() > in.m_123343_()) return Direction.SOUTH;
        if (prev.m_123343_() < in.m_123343_()) return Direction.NORTH;
        return Direction.UP;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
    }
}
