// Stand-in for Minecraft class net.minecraft.client.renderer.entity.ItemRenderer: draws items in the world; inert.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemRenderer {
    /** The items drawn in the world since the runner last cleared the list. */
    public static final List<ItemStack> DRAWN = new ArrayList<>();

    /** renderStatic(stack, context, light, overlay, pose, buffers, level, seed) */
    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        DRAWN.add(stack);
    }
}
