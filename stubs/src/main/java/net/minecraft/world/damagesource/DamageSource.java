// Stand-in for Minecraft class net.minecraft.world.damagesource.DamageSource: the cause of a hit, with its attacker.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final String type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(String type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public String getType() { return type; }

    /** The entity that caused the damage (the shooter for an arrow). */
    @Nullable public Entity m_7639_() { return causingEntity; }

    @Override
    public String toString() { return "DamageSource[" + type + "]"; }
}
