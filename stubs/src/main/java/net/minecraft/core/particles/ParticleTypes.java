// Stand-in for Minecraft class net.minecraft.core.particles.ParticleTypes: the particles the mod shows.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123769_ = new SimpleParticleType("splash");
    public static final SimpleParticleType f_175827_ = new SimpleParticleType("marker_poof");

    private ParticleTypes() {}
}
