// Stand-in for Minecraft class net.minecraft.client.resources.model.ModelManager: the baked models; inert.
package net.minecraft.client.resources.model;

public class ModelManager {
}
