// Stand-in for Minecraft enum net.minecraft.world.InteractionResult: the outcome of a use or interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, CONSUME, PASS, FAIL;

}
