// Stand-in for Minecraft class net.minecraft.core.particles.SimpleParticleType: a particle kind without options.
package net.minecraft.core.particles;

public class SimpleParticleType implements ParticleOptions {
    private final String name;

    public SimpleParticleType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
