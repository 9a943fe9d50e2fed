// Stand-in for Minecraft class net.minecraft.util.RandomSource: a seedable random number source.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    /** Seeds come from one sequence, so a run of the same steps repeats itself. */
    java.util.concurrent.atomic.AtomicLong SEEDS = new java.util.concurrent.atomic.AtomicLong(1);

    static RandomSource m_216327_() { return new Simple(new Random(SEEDS.getAndIncrement())); }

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
