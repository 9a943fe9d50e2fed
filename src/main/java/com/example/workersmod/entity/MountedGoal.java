package com.example.workersmod.entity;

import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.phys.Vec3;

/**
 * Lets a mounted guard ride an {@link AbstractHorse}, steering it by setting
 * its rotation and motion directly.
 */
public class MountedGoal extends Goal {
    private final WorkerEntity worker;

    /** Game time until which riding stays off after the horse got stuck. */
    private long blockedUntil = 0L;
    /**
     * atkCd is the melee cooldown, pause a count of idle ticks, driveTicks the driven ticks since the
     * last stuck check, and retry the ticks between mount attempts.
     */
    private int atkCd, pause, driveTicks, stuckCount, retry;
    private Vec3 lastPos = Vec3.f_82478_;
    /** True only if we drove the horse this tick; gates the stuck check. */
    private boolean drove;

    public MountedGoal(WorkerEntity worker) {
        this.worker = worker;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    @Nullable
    private AbstractHorse riding() {
        return worker.m_20202_() instanceof AbstractHorse h ? h : null;
    }

    private boolean wanted() {
        if (worker.getRole() != WorkerRole.GUARD || !worker.isMountedType() || !worker.wantsMounted()) return false;
        if (worker.isParking() || worker.isParked() || worker.m_5803_()) return false;
        if (worker.m_9236_().m_46467_() < blockedUntil) return false;
        // A guard holding a bow does not ride.
        if (worker.m_21205_().m_41720_() instanceof BowItem) return false;
        // The guard is either already on a horse or has one from worker.horse() to mount.
        return riding() != null || worker.horse() != null;
    }

    @Override public boolean m_8036_() { return wanted(); }
    @Override public boolean m_8045_() { return wanted(); }

    @Override
    public void m_8056_() {
        atkCd = 0; pause = 0; driveTicks = 0; stuckCount = 0; retry = 0;
        // Seed at the current spot for the stuck check.
        lastPos = worker.m_20182_();
    }

    /**
     * Drives the horse toward {@code dest} on the horizontal plane: turns horse
     * and rider to face it and sets the horse's motion, slowing down near the point.
     */
    private void drive(AbstractHorse h, Vec3 dest, double speed) {
        double dx = dest.f_82479_ - h.m_20185_();
        double dz = dest.f_82481_ - h.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.6) return;      // close enough; don't orbit the point
        // atan2 measures from +x; minus 90 turns it into a yaw where 0 faces +z. A dest straight
        // along +z gives atan2 90, so yaw 0.
        float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90f;  // yaw facing dest
        h.m_146922_(yaw);
        h.m_5618_(yaw);
        h.m_5616_(yaw);
        worker.m_146922_(yaw);       // face where he walks
        double sp = dist < 3.0 ? speed * 0.5 : speed;   // slow down near the point
        double vy = h.m_20184_().f_82480_;
        // Jump when blocked sideways while on the ground.
        if (h.f_19862_ && h.m_20096_()) vy = 0.62;
        // Example: dx 3, dz 4, dist 5, sp 0.35 gives motion (0.21, vy, 0.28).
        h.m_20334_(dx / dist * sp, vy, dz / dist * sp);
        h.f_19864_ = true;
        drove = true;
    }

    @Override
    public void m_8037_() {
        ServerLevel l = (ServerLevel) worker.m_9236_();
        long now = l.m_46467_();
        AbstractHorse h = riding();
        if (h == null) {                      // not mounted yet
            if (++retry >= 10) { retry = 0; worker.mountCommand(); }   // try to mount every 10 ticks
            return;
        }
        // drive() sets this again, so it stays true only on ticks that steered the horse.
        drove = false;
        if (atkCd > 0) atkCd--;
        // A pause returns before the stuck check, so driveTicks and stuckCount keep their values
        // meanwhile.
        if (pause > 0) { pause--; return; }

        NavMode m = worker.getNavMode();
        boolean hold = m == NavMode.STAND || m == NavMode.STOP;
        LivingEntity t = worker.m_5448_();

        if (t != null && t.m_6084_()) {
            worker.m_21563_().m_24960_(t, 30f, 30f);
            // This is a squared distance: 12.0 is about 3.46 blocks, and 225 is 15 squared.
            double dd = worker.m_20280_(t);
            if (dd <= 12.0) {
                if (atkCd <= 0) { worker.m_6674_(InteractionHand.MAIN_HAND); worker.m_7327_(t); atkCd = 20; }
            } else if (!(hold && dd > 225.0)) {    // stand/stop only chases within 15 blocks
                drive(h, t.m_20182_(), 0.38);
            }
        } else {
            BlockPos home = worker.getHomePos();
            Player owner = worker.getOwnerPlayer();
            if (worker.needsChest() && home != null && !hold) {
                // Resupply at home first; STAND and STOP skip this.
                Vec3 c = Vec3.m_82512_(home);
                // Within 3 blocks of home's center, collect and unload.
                if (worker.m_20238_(c) <= 9.0) { worker.collectFromHome(); worker.unloadCargo(); }
                else drive(h, c, 0.35);
            } else if (m == NavMode.FOLLOW && owner != null) {
                double dd = worker.m_20280_(owner);
                // Thresholds are squared: 900 is 30 blocks, 400 is 20 blocks where the horse
                // speeds up, and 36 is 6 blocks, inside which it doesn't move.
                if (dd > 900.0) {             // 30 blocks away: teleport, don't walk
                    h.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
                    // Fall distance is zeroed on horse and rider so the teleport causes no fall
                    // damage.
                    h.m_20256_(Vec3.f_82478_); h.f_19789_ = 0f; worker.markFlight(); worker.f_19789_ = 0f;
                } else if (dd > 36.0) {
                    drive(h, owner.m_20182_(), dd > 400.0 ? 0.45 : 0.32);
                }
            } else if (m == NavMode.COME && worker.getComeTarget() != null) {
                BlockPos ct = worker.getComeTarget();
                Vec3 c = new Vec3(ct.m_123341_() + 0.5, ct.m_123342_(), ct.m_123343_() + 0.5);
                // 16 is 4 blocks squared.
                if (worker.m_20238_(c) <= 16.0) worker.finishCome(); else drive(h, c, 0.35);
            } else if (m == NavMode.FREE && worker.isPatrolling() && worker.patrolPoint() != null) {
                BlockPos p = worker.patrolPoint();
                double dx = worker.m_20185_() - (p.m_123341_() + 0.5);
                double dz = worker.m_20189_() - (p.m_123343_() + 0.5);
                // Within 3 blocks horizontally, the patrol advances and the guard waits 40 ticks.
                if (dx * dx + dz * dz < 9.0) { worker.advancePatrol(); pause = 40; }
                else drive(h, new Vec3(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5), 0.3);
            }
            // Otherwise: hold position, no steering at all
        }

        // Stuck check: every 20 driven ticks; after 4 checks without movement,
        // dismount and stay off the horse for a while.
        if (drove) {
            if (++driveTicks >= 20) {
                driveTicks = 0;
                // Under 0.5 blocks of movement over 20 driven ticks counts as one stuck check.
                if (h.m_20182_().m_82557_(lastPos) < 0.25) {
                    if (++stuckCount >= 4) { worker.m_8127_(); blockedUntil = now + 600L; stuckCount = 0; }
                } else stuckCount = 0;
                lastPos = h.m_20182_();
            }
        } else {
            // Not driving this tick: the horse stands still on purpose, so clear the record.
            driveTicks = 0;
            stuckCount = 0;
        }
    }
}
