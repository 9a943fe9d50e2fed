// Stand-in for Minecraft class net.minecraft.util.RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Seeds come from one sequence, so a run of the same steps repeats itself. */
    java.util.concurrent.atomic.AtomicLong SEEDS = new java.util.concurrent.atomic.AtomicLong(1);

    /** The next seed, mixed (times a large odd constant) so that the first rolls of neighbouring seeds spread. */
    static long nextSeed() { return SEEDS.getAndIncrement() * 0x9E3779B97F4A7C15L; }

    static RandomSource m_216327_() { return new Simple(new Random(nextSeed())); }

    int m_188503_(int bound);
    float m_188501_();
    double m_188500_();

    final class Simple implements RandomSource {
        private final Random random;
        Simple(Random random) { this.random = random; }
        @Override public int m_188503_(int bound) { return random.nextInt(bound); }
        @Override public float m_188501_() { return random.nextFloat(); }
        @Override public double m_188500_() { return random.nextDouble(); }
    }
}
