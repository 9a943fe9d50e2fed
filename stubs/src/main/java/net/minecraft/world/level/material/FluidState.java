// Stand-in for Minecraft class net.minecraft.world.level.material.FluidState: the fluid in a block (source or flowing).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    private final Fluid fluid;
    private final boolean source;

    FluidState(Fluid fluid, boolean source) { this.fluid = fluid; this.source = source; }


    public boolean m_76178_() { return fluid == Fluids.f_76191_; }

    public boolean m_76170_() { return source && !m_76178_(); }

    public boolean m_205070_(TagKey<Fluid> tag) { return !m_76178_() && tag.contains(fluid.id()); }

    @Override public String toString() { return fluid + (source ? "" : "[flowing]"); }
}
