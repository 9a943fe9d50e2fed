// Stand-in for Minecraft class net.minecraft.world.entity.Pose: an entity's body pose.
package net.minecraft.world.entity;

public enum Pose {
    STANDING, SLEEPING, CROUCHING
}
