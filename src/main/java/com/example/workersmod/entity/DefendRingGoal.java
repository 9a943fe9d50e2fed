package com.example.workersmod.entity;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps a worker in a guard ring around its owner and fights threats near the owner.
 *
 * <p>An enemy attacking the owner gets priority; otherwise a hostile within {@link #THREAT_RANGE}
 * of the owner becomes the target. Melee guards chase only targets close to the owner; ranged
 * guards stay on their slot and shoot.
 */
public class DefendRingGoal extends Goal {

    /** How far from the OWNER a hostile registers as a threat. */
    private static final double THREAT_RANGE = 12.0;
    /** Won't engage past this from the owner. */
    private static final double MAX_FROM_OWNER = 4.5;
    private static final double MELEE_REACH_SQR = 3.2 * 3.2;

    private final WorkerEntity worker;
    private Player owner;
    private int scan;
    private int repath;
    private int attackCooldown;
    private int shieldDown;

    public DefendRingGoal(WorkerEntity worker) {
        this.worker = worker;
        // Claiming both movement and looking keeps other goals that need either from running while
        // the guard holds its ring.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    private boolean modeOn() {
        return worker.isDefendingOwner() && worker.canGuard() && !worker.m_5803_() && !worker.needsChest();
    }

    @Override
    public boolean m_8036_() {
        // The owner is re-read on every check, and the methods below assume it is non-null once
        // this has passed.
        if (!modeOn()) return false;
        owner = worker.getOwnerPlayer();
        return owner != null && owner.m_6084_() && owner.m_9236_() == worker.m_9236_();
    }

    @Override
    public boolean m_8045_() {
        // Continuing needs exactly the same conditions as starting, including a fresh owner
        // lookup.
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        scan = 0;
        repath = 0;
    }

    @Override
    public void m_8041_() {
        // Leaving the goal stops the route and lowers a raised shield so neither outlasts the
        // guard duty.
        worker.m_21573_().m_26573_();
        if (isShieldUp()) worker.m_5810_();
    }

    private boolean valid(@Nullable LivingEntity e) {
        // Players and anything on the owner's side never count. The distance test is squared, so
        // 144 means 12 blocks from the owner.
        return e != null && e.m_6084_() && !(e instanceof Player) && !worker.isOwnerSide(e)
                && e.m_20280_(owner) < THREAT_RANGE * THREAT_RANGE;
    }

    /** An enemy hitting the owner wins; otherwise the nearest hostile mob in range of the owner. */
    @Nullable
    private LivingEntity findThreat() {
        LivingEntity best = null;
        double bestD = Double.MAX_VALUE;

        LivingEntity hurter = owner.m_21188_();
        if (valid(hurter) && owner.f_19797_ - owner.m_21213_() < 200) {
            best = hurter;
            // Halving the squared distance shortens the effective distance by about 0.71, so an
            // attacker 10 blocks out ranks like one about 7 blocks out.
            bestD = hurter.m_20280_(owner) * 0.5; // an attacker on the owner beats mere proximity
        }
        LivingEntity last = owner.m_21214_();
        // Both gap tests use 200; an older entry is ignored even if that entity is still close.
        if (valid(last) && owner.f_19797_ - owner.m_21215_() < 200) {
            double d = last.m_20280_(owner);
            if (d < bestD) { best = last; bestD = d; }
        }
        // A mob counts if it targets the owner or an owner-side worker, or is hostile and not
        // neutral.
        List<Mob> near = worker.m_9236_().m_6443_(Mob.class,
                owner.m_20191_().m_82400_(THREAT_RANGE),
                e -> e != worker && valid(e) && (e.m_5448_() == owner
                        || (e.m_5448_() instanceof WorkerEntity w && worker.isOwnerSide(w))
                        || (e instanceof Enemy && !(e instanceof NeutralMob))));
        for (Mob m : near) {
            double d = m.m_20280_(owner);
            if (d < bestD) { best = m; bestD = d; }
        }
        return best;
    }

    /**
     * Where this worker should stand: a slot on a ring around the owner. Idle, the slots are spread
     * evenly and turn with the owner's facing; in a fight they fan out toward the threat.
     */
    private Vec3 slot(@Nullable LivingEntity threat) {
        // Fan by the number of this owner's defending workers nearby.
        UUID mine = owner.m_20148_();
        List<WorkerEntity> guards = worker.m_9236_().m_6443_(WorkerEntity.class,
                owner.m_20191_().m_82400_(32.0),
                w -> mine.equals(w.getOwnerUUID()) && w.isDefendingOwner());
        // Sort by entity id so every worker ranks the guards identically and takes a distinct slot.
        guards.sort(Comparator.comparingInt(WorkerEntity::m_19879_));
        int n = Math.max(1, guards.size());
        // A worker missing from the list, for example one outside the 32-block box, falls back to
        // slot 0. n is at least 1, which avoids division by zero.
        int idx = Math.max(0, guards.indexOf(worker));
        // The ring radius grows with the number of guards.
        double slotR = Math.min(3.0, Math.max(1.6, 1.3 + n * 0.15));
        double ang;
        if (threat != null) {
            // Spread the guards across 55 deg of arc per guard toward the threat, capped at a full ring.
            double toThreat = Math.atan2(threat.m_20189_() - owner.m_20189_(),
                                         threat.m_20185_() - owner.m_20185_());
            double arc = Math.min(2 * Math.PI, n * Math.toRadians(55.0));
            // A lone guard stands straight toward the threat.
            double step = n == 1 ? 0 : arc / (arc >= 2 * Math.PI - 0.01 ? n : n - 1);
            ang = toThreat - arc / 2 + (n == 1 ? arc / 2 : step * idx);
        } else {
            // Ring slot turns with the owner's facing.
            ang = (2 * Math.PI * idx / n) + owner.m_146908_() * Math.PI / 180.0;
        }
        return new Vec3(owner.m_20185_() + Math.cos(ang) * slotR,
                        owner.m_20186_(),
                        owner.m_20189_() + Math.sin(ang) * slotR);
    }

    private boolean holdsShield() {
        return worker.m_21206_().m_41720_() instanceof ShieldItem;
    }

    private boolean isShieldUp() {
        return worker.m_6117_() && worker.m_21211_().m_41720_() instanceof ShieldItem;
    }

    @Override
    public void m_8037_() {
        LivingEntity target = worker.m_5448_();
        // A target that fails the threat test, for example one that moved over 12 blocks from the
        // owner, is dropped.
        if (target != null && !valid(target)) {
            worker.m_6710_(null);
            target = null;
        }
        if (--scan <= 0) {
            // The threat search runs once every 5 calls. An empty result keeps the current target.
            scan = 5;
            LivingEntity threat = findThreat();
            if (threat != null && threat != target) {
                worker.m_6710_(threat);
                target = threat;
            }
        }

        double dOwner = worker.m_20280_(owner);
        Vec3 slot = slot(target);

        // More than 30 blocks from the owner: teleport straight to the slot.
        if (dOwner > 30 * 30) {
            worker.safeTeleport(slot.f_82479_, slot.f_82480_, slot.f_82481_);
            return;
        }
        // Engage only a close target that is itself within MAX_FROM_OWNER of the owner.
        boolean engage = target != null
                && worker.m_20280_(target) < 4 * 4 && target.m_20280_(owner) < MAX_FROM_OWNER * MAX_FROM_OWNER;
        // Melee guards chase; ranged guards keep to their slot and shoot from there.
        boolean shouldChase = engage && !worker.useRanged();
        if (shouldChase) {
            if (--repath <= 0) {
                repath = 5;
                worker.m_21573_().m_5624_(target, 1.3);
            }
        } else {
            // Hard stop within 0.6 blocks of the slot.
            double slotDx = slot.f_82479_ - worker.m_20185_();
            double slotDz = slot.f_82481_ - worker.m_20189_();
            // 0.36 is 0.6 squared.
            if ((slotDx * slotDx + slotDz * slotDz) < 0.36) {
                worker.m_21573_().m_26573_();
            } else if (--repath <= 0) {
                repath = 5;
                worker.m_21573_().m_26519_(slot.f_82479_, slot.f_82480_, slot.f_82481_,
                        dOwner > 64 ? 1.5 : 1.3);
            }
        }
        if (target != null) {
            worker.m_21563_().m_24960_(target, 30f, 30f);
        } else {
            // Look outward, away from the owner through the slot.
            worker.m_21563_().m_24946_(
                    slot.f_82479_ + (slot.f_82479_ - owner.m_20185_()),
                    worker.m_20188_(),
                    slot.f_82481_ + (slot.f_82481_ - owner.m_20189_()));
        }

        // Both counters run down once per call before fight() can set them again.
        if (attackCooldown > 0) attackCooldown--;
        if (shieldDown > 0) shieldDown--;
        if (target != null) fight(target);

        // Raise the shield while a threat is near the owner and no swing just happened.
        boolean threatNear = target != null && target.m_20280_(owner) < THREAT_RANGE * THREAT_RANGE;
        if (holdsShield() && threatNear && shieldDown == 0) {
            if (!isShieldUp()) worker.m_6672_(InteractionHand.OFF_HAND);
        } else if (isShieldUp()) {
            worker.m_5810_();
        }
    }

    private void fight(LivingEntity target) {
        // Nothing fires or swings while cooling down or without line of sight.
        if (attackCooldown > 0 || !worker.m_142582_(target)) return;
        if (worker.useRanged()) {
            double d = worker.m_20280_(target);
            // Ranged shots only reach up to 15 blocks; each shot costs 25 calls of cooldown.
            if (d < 15 * 15) {
                worker.m_6504_(target, 1.0f);
                attackCooldown = 25;
            }
            return;
        }
        if (worker.m_20280_(target) <= MELEE_REACH_SQR) {
            if (isShieldUp()) worker.m_5810_();
            // The shield is lowered before the swing and kept down for 8 calls. Until shieldDown
            // is 0 again it cannot be raised.
            shieldDown = 8;
            worker.m_6674_(InteractionHand.MAIN_HAND);
            worker.m_7327_(target);
            attackCooldown = 20;
        }
    }
}
