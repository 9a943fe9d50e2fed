// Stand-in for Minecraft class net.minecraft.world.entity.animal.horse.AbstractHorse: a rideable horse with a tamer.
package net.minecraft.world.entity.animal.horse;

import java.util.UUID;
import javax.annotation.Nullable;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public abstract class AbstractHorse extends PathfinderMob {
    private boolean tamed;
    @Nullable private UUID owner;

    protected AbstractHorse(EntityType<? extends AbstractHorse> type, Level level) {
        super(type, level);
    }

    public boolean m_30614_() { return tamed; }

    public void setTamed(boolean tamed) { this.tamed = tamed; }

    @Nullable public UUID m_21805_() { return owner; }

    public void setOwnerUUID(@Nullable UUID owner) { this.owner = owner; }

    /**
     * Writes only Tame and Owner, whereas the game's horse also saves fields such as Temper and
     * its saddle.
     */
    @Override
    public CompoundTag save(CompoundTag tag) {
        tag.m_128379_("Tame", tamed);
        if (owner != null) tag.m_128362_("Owner", owner);
        return super.save(tag);
    }

    @Override
    public void load(CompoundTag tag) {
        tamed = tag.m_128471_("Tame");
        owner = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        super.load(tag);
    }
}
