// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.FloatGoal: swim up in water; inert (no fluid physics).
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.entity.Mob;

public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        this.m_7021_(EnumSet.of(Goal.Flag.JUMP));
    }

    @Override
    public boolean m_8036_() { return false; }
}
