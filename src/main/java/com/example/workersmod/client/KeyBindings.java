/*
 * Defines one key mapping, which defaults to the R key, under the mod's own category.
 */
package com.example.workersmod.client;

import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;

public class KeyBindings {

    public static final KeyMapping COMMAND_KEY = new KeyMapping(
            "key.workersmod.commands",
            GLFW.GLFW_KEY_R,
            "key.categories.workersmod"
    );
}
