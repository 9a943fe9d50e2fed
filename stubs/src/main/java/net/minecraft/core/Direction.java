// Stand-in for Minecraft class net.minecraft.core.Direction: the six block faces with their unit steps.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;

import net.minecraft.util.RandomSource;

public enum Direction {
    DOWN(0, -1, 0, -1), UP(0, 1, 0, -1), NORTH(0, 0, -1, 2), SOUTH(0, 0, 1, 0), WEST(-1, 0, 0, 1), EAST(1, 0, 0, 3);

    private final int dx, dy, dz, horizontalIndex;

    Direction(int dx, int dy, int dz, int horizontalIndex) {
        this.dx = dx; this.dy = dy; this.dz = dz; this.horizontalIndex = horizontalIndex;
    }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }

    /** Horizontal index: south 0, west 1, north 2, east 3 (-1 for up and down). */
    public int m_122416_() { return horizontalIndex; }

    /** Horizontal direction from its index (wraps around). */
    public static Direction m_122407_(int index) {
        int i = Math.floorMod(index, 4);
        for (Direction d : values()) if (d.horizontalIndex == i) return d;
        return SOUTH;
    }

    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** Clockwise turn seen from above (north, east, south, west). */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> this;
        };
    }

    /** Yaw in degrees facing this way (south 0, west 90, north 180, east 270). */
    public float m_122435_() { return (horizontalIndex & 3) * 90f; }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL, VERTICAL;

        @Override
        public Iterator<Direction> iterator() {
            return faces().iterator();
        }

        private List<Direction> faces() { return this == HORIZONTAL ? List.of(NORTH, EAST, SOUTH, WEST) : List.of(UP, DOWN); }

        public Direction m_235690_(RandomSource random) {
            List<Direction> f = faces();
            return f.get(random.m_188503_(f.size()));
        }
    }
}
