/*
 * Throwable that carries a worker id, audience and group from the thrower's constructor to its
 * impact. On impact the server picks a ground position and sends NavCommandPacket.standAt for
 * them. It then broadcasts event byte 3, which m_7822_ turns into particles. The three ints are
 * saved in m_7380_ and read back in m_7378_ under Worker, Audience and Group, so a marker loaded
 * in flight keeps them.
 */
package com.example.workersmod.entity;

import com.example.workersmod.network.NavCommandPacket;
import com.example.workersmod.registry.ModEntities;
import com.example.workersmod.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Thrown marker. On impact it lowers the position onto the ground below
 * (at most 8 blocks), sends a stand-at command for the given worker,
 * audience and group, and shows a burst of particles on clients.
 */
public class StandMarkerEntity extends ThrowableItemProjectile {
    /**
     * The level-only constructor leaves these defaults, so such a marker sends workerId -1,
     * audience 0 and groupId -1 to standAt.
     */
    private int workerId = -1;
    private int audience = 0;
    private int groupId = -1;

    public StandMarkerEntity(EntityType<? extends StandMarkerEntity> type, Level level) {
        super(type, level);
    }

    public StandMarkerEntity(Level level, LivingEntity thrower, int workerId, int audience, int groupId) {
        super(ModEntities.STAND_MARKER.get(), thrower, level);
        this.workerId = workerId;
        this.audience = audience;
        this.groupId = groupId;
    }

    @Override
    protected Item m_7881_() {
        return ModItems.STAND_MARKER.get();
    }

    @Override
    protected void m_6532_(HitResult result) {
        super.m_6532_(result);
        // Position choice and the command run only when f_46443_ is false; the other side returns
        // here.
        if (m_9236_().f_46443_) return;

        // A block hit starts from the neighbour on the struck face, so the marker lands in front
        // of the face rather than inside the block; any other hit uses the block at the hit
        // location.
        BlockPos pos = result instanceof BlockHitResult block
                ? block.m_82425_().m_121945_(block.m_82434_())
                : BlockPos.m_274446_(result.m_82450_());
        int i = 0;
        // Steps down while the block below reports an m_83281_ shape, at most 8 times; thrown at a
        // wall face 10 blocks up, pos ends 8 blocks lower, still in the air.
        while (i < 8 && m_9236_().m_8055_(pos.m_7495_()).m_60812_(m_9236_(), pos.m_7495_()).m_83281_()) {
            pos = pos.m_7495_();
            i++;
        }

        // A non-ServerPlayer owner sends no command, but the marker still shows particles and is
        // removed.
        if (m_19749_() instanceof ServerPlayer player) {
            NavCommandPacket.standAt(player, pos, workerId, audience, groupId);
        }
        m_9236_().m_7605_(this, (byte) 3);
        m_146870_();
    }

    @Override
    public void m_7822_(byte id) {
        // 3 must match the byte sent in m_6532_; other ids go to the superclass.
        if (id == 3) {
            for (int i = 0; i < 12; i++) {
                m_9236_().m_7106_(ParticleTypes.f_175827_, m_20185_(), m_20186_(), m_20189_(),
                        (f_19796_.m_188500_() - 0.5) * 0.2, f_19796_.m_188500_() * 0.2, (f_19796_.m_188500_() - 0.5) * 0.2);
            }
        } else {
            super.m_7822_(id);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Worker", workerId);
        tag.m_128405_("Audience", audience);
        tag.m_128405_("Group", groupId);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        workerId = tag.m_128451_("Worker");
        audience = tag.m_128451_("Audience");
        groupId = tag.m_128451_("Group");
    }
}
