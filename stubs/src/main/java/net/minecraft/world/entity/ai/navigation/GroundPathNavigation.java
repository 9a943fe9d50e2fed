// Stand-in for Minecraft class net.minecraft.world.entity.ai.navigation.GroundPathNavigation: navigation of walking mobs.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class GroundPathNavigation extends PathNavigation {
    private boolean doorFlagA;
    private boolean doorFlagB;

    public GroundPathNavigation(Mob mob, Level level) {
        super(mob, level);
    }

    /** Door-handling flags the mod sets (no pathfinder reads them: paths are straight lines). */
    public void m_26477_(boolean b) { doorFlagA = b; }

    public void m_148214_(boolean b) { doorFlagB = b; }
}
