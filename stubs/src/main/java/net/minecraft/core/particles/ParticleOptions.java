// Stand-in for Minecraft class net.minecraft.core.particles.ParticleOptions: a particle kind (particles are inert).
package net.minecraft.core.particles;

public interface ParticleOptions {
}
