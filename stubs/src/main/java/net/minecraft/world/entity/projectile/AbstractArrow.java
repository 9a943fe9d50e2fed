// Stand-in for Minecraft class net.minecraft.world.entity.projectile.AbstractArrow: an arrow that damages what it hits.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;

public abstract class AbstractArrow extends Projectile {
    private double baseDamage = 2.0D;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    /** Shot by the shooter: starts at its eyes. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity shooter, Level level) {
        this(type, level);
        m_6034_(shooter.m_20185_(), shooter.m_20188_() - 0.1, shooter.m_20189_());
        setOwner(shooter);
    }

    public double getBaseDamage() { return baseDamage; }

    public void setBaseDamage(double damage) { this.baseDamage = damage; }

    @Override
    protected float getGravity() { return 0.05f; }

    /** Damage is the speed times the base damage, rounded up; the owner is credited. */
    @Override
    protected void onHitEntity(EntityHitResult result) {
        Entity target = result.m_82443_();
        int dmg = (int) Math.ceil(m_20184_().m_82553_() * baseDamage);
        Entity owner = m_19749_();
        target.m_6469_(new DamageSources().arrow(this, owner != null ? owner : this), dmg);
        m_146870_();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        m_146870_();
    }
}
