// Stand-in for Minecraft class net.minecraft.world.level.ClipContext: the ray a Level clip walks.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from, to;
    private final Block block;
    private final Fluid fluid;

    /**
     * Ignores the entity, which the game's class turns into a collision context.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from; this.to = to; this.block = block; this.fluid = fluid;
    }

    public Vec3 from() { return from; }
    public Vec3 to() { return to; }
    public Block blockMode() { return block; }
    public Fluid fluidMode() { return fluid; }

    public enum Block { COLLIDER, OUTLINE }

    public enum Fluid { NONE, SOURCE_ONLY, ANY }
}
