// Stand-in for Minecraft class net.minecraft.world.entity.ai.navigation.PathNavigation: straight-line travel to a goal.
package net.minecraft.world.entity.ai.navigation;

import java.util.List;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Node;
import net.minecraft.world.level.pathfinder.Path;

public class PathNavigation {
    /** Arrived when this close (blocks) to the goal. */
    private static final double REACH = 0.5;
    protected final Mob mob;
    protected final Level level;
    private Path path;
    private double targetX, targetY, targetZ, speedModifier;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** moveTo(x, y, z, speed): a one-node straight path to the spot. */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetX = x;
        targetY = y;
        targetZ = z;
        speedModifier = speed;
        path = new Path(List.of(new Node((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z))));
        return true;
    }

    /** moveTo(entity, speed): toward where the entity stands now. */
    public boolean m_5624_(Entity e, double speed) {
        return m_26519_(e.m_20185_(), e.m_20186_(), e.m_20189_(), speed);
    }

    /** stop */
    public void m_26573_() {
        path = null;
    }

    /** getPath */
    public Path m_26570_() { return path; }

    /** isDone */
    public boolean m_26571_() { return path == null || path.m_77392_(); }

    /** isInProgress */
    public boolean m_26572_() { return !m_26571_(); }

    /** tick: one step along the path, then the mob's MoveControl (for spots goals set on it directly). */
    public void m_7638_() {
        MoveControl move = mob.m_21566_();
        if (m_26572_()) {
            if (move != null) move.clearWanted();
            if (MoveControl.stepToward(mob, targetX, targetY, targetZ, speedModifier) <= REACH) path.advance();
        } else if (move != null) {
            move.tick();
        }
    }
}
