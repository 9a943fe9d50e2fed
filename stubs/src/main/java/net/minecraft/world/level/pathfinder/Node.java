// Stand-in for Minecraft class net.minecraft.world.level.pathfinder.Node: one block cell of a path.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;

public class Node {
    public final int x;
    public final int y;
    public final int z;

    public Node(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** asBlockPos */
    public BlockPos m_77288_() { return new BlockPos(x, y, z); }
}
