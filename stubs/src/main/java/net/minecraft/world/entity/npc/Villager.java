// Stand-in for Minecraft class net.minecraft.world.entity.npc.Villager: a villager (marks a village for spawning).
package net.minecraft.world.entity.npc;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class Villager extends PathfinderMob {
    public static final EntityType<Villager> TYPE =
            new EntityType<>(Villager::new, MobCategory.CREATURE, 0.6f, 1.95f, "villager");

    public Villager(EntityType<? extends Villager> type, Level level) {
        super(type, level);
    }
}
