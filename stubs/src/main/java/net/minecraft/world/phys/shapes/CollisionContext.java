// Stand-in for Minecraft class net.minecraft.world.phys.shapes.CollisionContext: who a collision is checked for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {};

    static CollisionContext m_82749_() { return EMPTY; }
}
