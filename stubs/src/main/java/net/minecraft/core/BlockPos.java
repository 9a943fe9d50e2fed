// Stand-in for Minecraft class net.minecraft.core.BlockPos: an integer block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {

    private static final int XZ_BITS = 26, Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1, Y_MASK = (1L << Y_BITS) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    /** Packs the position into one long (26 bits x, 26 bits z, 12 bits y). */
    public long m_121878_() { return m_121882_(m_123341_(), m_123342_(), m_123343_()); }

    public static long m_121882_(int x, int y, int z) {
        return ((x & XZ_MASK) << (XZ_BITS + Y_BITS)) | ((z & XZ_MASK) << Y_BITS) | (y & Y_MASK);
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << 0 >> (XZ_BITS + Y_BITS));
        int z = (int) (packed << XZ_BITS >> (XZ_BITS + Y_BITS));
        int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
        return new BlockPos(x, y, z);
    }

    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos m_274446_(Vec3 v) { return m_274561_(v.f_82479_, v.f_82480_, v.f_82481_); }

    /** Every position in the box spanned by the two corners (inclusive). */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int x0 = Math.min(a.m_123341_(), b.m_123341_()), x1 = Math.max(a.m_123341_(), b.m_123341_());
        int y0 = Math.min(a.m_123342_(), b.m_123342_()), y1 = Math.max(a.m_123342_(), b.m_123342_());
        int z0 = Math.min(a.m_123343_(), b.m_123343_()), z1 = Math.max(a.m_123343_(), b.m_123343_());
        List<BlockPos> out = new ArrayList<>();
        // The order here is x fastest, then z, then y, with a fresh BlockPos each time, whereas
        // Minecraft goes x, then y, then z and hands out one reused mutable position.
        for (int y = y0; y <= y1; y++)
            for (int z = z0; z <= z1; z++)
                for (int x = x0; x <= x1; x++) out.add(new BlockPos(x, y, z));
        return out;
    }

    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    public BlockPos m_7494_() { return m_6630_(1); }
    public BlockPos m_6630_(int n) { return m_7918_(0, n, 0); }
    public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos m_6625_(int n) { return m_7918_(0, -n, 0); }
    public BlockPos m_121996_(Vec3i o) { return m_7918_(-o.m_123341_(), -o.m_123342_(), -o.m_123343_()); }

    /** An immutable copy (a plain BlockPos is already one). */
    public BlockPos m_7949_() { return this; }

    /** Squared distance between the two positions. */
    public double m_123331_(Vec3i o) {
        double dx = m_123341_() - o.m_123341_(), dy = m_123342_() - o.m_123342_(), dz = m_123343_() - o.m_123343_();
        return dx * dx + dy * dy + dz * dz;
    }

    public int m_123333_(Vec3i o) {
        return Math.abs(m_123341_() - o.m_123341_()) + Math.abs(m_123342_() - o.m_123342_()) + Math.abs(m_123343_() - o.m_123343_());
    }

    public String m_123344_() { return m_123341_() + ", " + m_123342_() + ", " + m_123343_(); }

    /** A position that can be moved in place. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { super(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }

        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
