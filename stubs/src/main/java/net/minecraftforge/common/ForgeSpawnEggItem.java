// Stand-in for Forge class net.minecraftforge.common.ForgeSpawnEggItem: a spawn egg for a registered entity type.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;
    private final int backgroundColor, highlightColor;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor,
                             Properties props) {
        super(props);
        this.type = type;
        this.backgroundColor = backgroundColor;
        this.highlightColor = highlightColor;
    }

    public EntityType<? extends Mob> getType() { return type.get(); }

    /** Used on a block: spawns the entity on the clicked face and uses up one egg. */
    @Override public InteractionResult useOn(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        if (level.f_46443_) return InteractionResult.SUCCESS;
        BlockPos pos = ctx.m_8083_().m_121945_(ctx.getClickedFace());
        Entity e = type.get().m_20615_(level);
        if (e == null) return InteractionResult.FAIL;
        e.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, 0.0F, 0.0F);
        // As the game spawns from an egg: the mob's own spawn set-up first.
        if (e instanceof net.minecraft.world.entity.Mob mob && level instanceof net.minecraft.server.level.ServerLevel sl) {
            mob.m_6518_(sl, sl.m_6436_(pos), net.minecraft.world.entity.MobSpawnType.SPAWN_EGG, null, null);
        }
        level.m_7967_(e);
        ctx.getItemInHand().m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
