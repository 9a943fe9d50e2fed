// Stand-in for Minecraft class net.minecraft.world.level.material.Fluid: a fluid kind by id.
package net.minecraft.world.level.material;

public class Fluid {
    private final String id;
    private final FluidState source;

    Fluid(String id) {
        this.id = id;
        this.source = new FluidState(this, true);
    }

    public String id() { return id; }

    /** The still (source) state of this fluid. */
    public FluidState source() { return source; }

    @Override public String toString() { return id; }
}
