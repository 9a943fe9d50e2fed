// Stand-in for Minecraft class net.minecraft.world.level.pathfinder.Path: a list of nodes and the index of the next one.
package net.minecraft.world.level.pathfinder;

import java.util.ArrayList;
import java.util.List;

public class Path {
    private final List<Node> nodes;
    private int nextNodeIndex;

    public Path(List<Node> nodes) {
        this.nodes = new ArrayList<>(nodes);
    }

    /** getNode */
    public Node m_77375_(int i) { return nodes.get(i); }

    /** isDone */
    public boolean m_77392_() { return nextNodeIndex >= nodes.size(); }

    /** getNodeCount */
    public int m_77398_() { return nodes.size(); }

    /** getNextNodeIndex */
    public int m_77399_() { return nextNodeIndex; }

    public void advance() { nextNodeIndex++; }

}
