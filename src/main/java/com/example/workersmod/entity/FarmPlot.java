/*
 * Describes an inclusive box of block positions paired with the seed a farmer plants there, with
 * containment and overlap tests and a round trip through a compound tag. Every check and size here
 * assumes min holds the smaller coordinate on each axis.
 */
package com.example.workersmod.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * A rectangular crop field a farmer works within.
 */
public record FarmPlot(BlockPos min, BlockPos max, FarmSeed seed) {
    /**
     * Sorts each axis separately so corners can come in any order, e.g. (5,64,2) and (1,60,9) give
     * min (1,60,2) and max (5,64,9).
     */
    public static FarmPlot of(BlockPos a, BlockPos b, FarmSeed seed) {
        return new FarmPlot(
                new BlockPos(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()), Math.min(a.m_123343_(), b.m_123343_())),
                new BlockPos(Math.max(a.m_123341_(), b.m_123341_()), Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_())),
                seed);
    }

    public boolean contains(BlockPos p) {
        return p.m_123341_() >= min.m_123341_() && p.m_123341_() <= max.m_123341_()
                && p.m_123342_() >= min.m_123342_() && p.m_123342_() <= max.m_123342_()
                && p.m_123343_() >= min.m_123343_() && p.m_123343_() <= max.m_123343_();
    }

    /** True when the two boxes overlap on every axis. */
    public boolean intersects(FarmPlot o) {
        return min.m_123341_() <= o.max.m_123341_() && max.m_123341_() >= o.min.m_123341_()
                && min.m_123342_() <= o.max.m_123342_() && max.m_123342_() >= o.min.m_123342_()
                && min.m_123343_() <= o.max.m_123343_() && max.m_123343_() >= o.min.m_123343_();
    }

    /**
     * Bounds are inclusive on both ends, so x from 1 to 5 gives a width of 5.
     */
    public int sizeX() { return max.m_123341_() - min.m_123341_() + 1; }
    public int sizeZ() { return max.m_123343_() - min.m_123343_() + 1; }

    public CompoundTag toTag() {
        CompoundTag t = new CompoundTag();
        // Each corner is packed into one long and unpacked again by fromTag.
        t.m_128356_("Min", min.m_121878_());
        t.m_128356_("Max", max.m_121878_());
        t.m_128359_("SeedId", seed.id());
        return t;
    }

    /** Null when the saved seed no longer resolves to a plantable item. */
    @Nullable
    public static FarmPlot fromTag(CompoundTag t) {
        // The string id takes precedence when the key is present.
        FarmSeed seed = t.m_128441_("SeedId")
                ? FarmSeed.of(t.m_128461_("SeedId"))
                : FarmSeed.byLegacyId(t.m_128451_("Seed")); // older saves stored an index
        if (seed == null) return null;
        return new FarmPlot(BlockPos.m_122022_(t.m_128454_("Min")), BlockPos.m_122022_(t.m_128454_("Max")), seed);
    }
}
