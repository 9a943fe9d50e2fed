// Stand-in for Minecraft class com.mojang.blaze3d.systems.RenderSystem: render state switches; inert.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void disableDepthTest() {
    }

    public static void enableDepthTest() {
    }
}
