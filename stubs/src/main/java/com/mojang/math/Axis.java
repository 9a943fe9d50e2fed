// Stand-in for Minecraft class com.mojang.math.Axis: turns an angle about a unit axis into a rotation.
package com.mojang.math;

public interface Axis {
    /** The +Y axis. */
    Axis f_252436_ = deg -> Rotation.about(0, 1, 0, deg);

    /** Rotation of the given degrees about this axis. */
    Rotation m_252977_(float degrees);

    /** A unit quaternion (x, y, z, w); the poses of the stand-in only carry it. */
    record Rotation(float x, float y, float z, float w) {
        public static final Rotation IDENTITY = new Rotation(0, 0, 0, 1);

        public static Rotation about(float ax, float ay, float az, float degrees) {
            double half = Math.toRadians(degrees) / 2;
            float s = (float) Math.sin(half);
            return new Rotation(ax * s, ay * s, az * s, (float) Math.cos(half));
        }
    }
}
