// Stand-in for Minecraft class net.minecraft.client.Camera: where the view is and how it is turned.
package net.minecraft.client;

import com.mojang.math.Axis;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position;
    private Axis.Rotation rotation = Axis.Rotation.IDENTITY;

    public Camera(Vec3 position) {
        this.position = position;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }

    /** rotation */
    public Axis.Rotation m_253121_() {
        return rotation;
    }

    /** Runner: move and turn the camera. */
    public void set(Vec3 position, Axis.Rotation rotation) {
        this.position = position;
        this.rotation = rotation;
    }
}
