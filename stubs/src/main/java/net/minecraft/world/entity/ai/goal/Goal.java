// Stand-in for Minecraft class net.minecraft.world.entity.ai.goal.Goal: one behaviour a mob's GoalSelector runs.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** canUse */
    public abstract boolean m_8036_();

    /** canContinueToUse */
    public boolean m_8045_() { return m_8036_(); }

    /** isInterruptable */
    public boolean m_6767_() { return true; }

    /** start */
    public void m_8056_() {}

    /** stop */
    public void m_8041_() {}

    /** requiresUpdateEveryTick */
    public boolean m_183429_() { return false; }

    /** tick */
    public void m_8037_() {}

    /** setFlags */
    public void m_7021_(EnumSet<Flag> set) {
        flags.clear();
        flags.addAll(set);
    }

    public EnumSet<Flag> getFlags() { return flags; }

    public enum Flag { MOVE, LOOK, JUMP, TARGET }
}
