// Stand-in for Minecraft class net.minecraft.world.entity.ai.control.JumpControl: records a jump request (no physics).
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

public class JumpControl {
    protected final Mob mob;
    private boolean jump;

    public JumpControl(Mob mob) {
        this.mob = mob;
    }

    /** jump */
    public void m_24901_() { jump = true; }

    /** Reads and clears the request. */
    public boolean consumeJump() {
        boolean j = jump;
        jump = false;
        return j;
    }
}
