/*
 * Checks what the client draws. The Show and Hide buttons on a worker's screen add and remove
 * highlight boxes and a "Well" label. The worker's arm pose follows what he holds, and the stand
 * marker entity is drawn as its item. Each test sets state on the server, copies it to the client
 * with host.sync, calls host.render, and then reads the boxes, labels and stacks the renderer
 * recorded.
 */
package com.example.workersmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.workersmod.entity.StandMarkerEntity;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.registry.ModEntities;
import com.example.workersmod.registry.ModItems;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import standin.Host;

/** What the player sees in the world. */
class ViewTest {

    @Test
    void showMarksAWorkersPlacesInTheWorldAndHideTakesThemAway() {
        Host host = HireTest.world();
        WorkerEntity w = ExampleHost.spawnWorker(host, 3, 0);
        w.hire(host.player);
        w.setRole(WorkerRole.FARMER);
        w.setWorkerName("Ann");
        BlockPos chest = new BlockPos(5, 64, 5);
        // The home position must hold a real chest block, so one is placed before setHomePos
        // points at it.
        host.level.m_7731_(chest, Blocks.CHEST.m_49966_(), 3);
        w.setHomePos(chest);
        w.setWellPos(new BlockPos(-5, 63, 5));
        w.setBedPos(WorkerManageTest.bed(host, -8, 8));
        // Syncs before the right-click so the client copy already has the role, name and positions
        // that the screen and the boxes read.
        host.sync();

        host.rightClick(w);
        host.click("Show");
        host.render();
        // chest, well, and both halves of the bed
        assertEquals(4, LevelRenderer.BOXES.size());
        assertTrue(Font.WORLD_LABELS.stream().map(GuiGraphics.Text::text).anyMatch("Well"::equals));
        host.click("Hide");
        host.render();
        assertTrue(LevelRenderer.BOXES.isEmpty());
    }

    @Test
    void theWorkerIsPosedWithBowAndShieldAndTheMarkerIsDrawnAsItsItem() {
        Host host = HireTest.world();
        WorkerEntity w = ExampleHost.spawnWorker(host, 3, 0);
        // A bow in the main hand and a shield in the off hand, set up by the next calls, are what
        // the renderer should turn into the BOW_AND_ARROW and BLOCK poses checked below.
        w.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
        w.m_21561_(true);
        w.m_8061_(EquipmentSlot.OFFHAND, new ItemStack(new ShieldItem(new Item.Properties())));
        w.m_6672_(InteractionHand.OFF_HAND);
        StandMarkerEntity marker = ModEntities.STAND_MARKER.get().m_20615_(host.level);
        marker.m_7678_(0.5, 70, 3.5, 0, 0);
        host.level.m_7967_(marker);
        host.sync();

        host.render();
        // Assumes the renderer registered for WORKER is a LivingEntityRenderer whose model is a
        // HumanoidModel; if not, the casts throw.
        var model = (HumanoidModel<?>) ((LivingEntityRenderer<?, ?>) host.entityRenderers.get(ModEntities.WORKER.get())).getModel();
        assertEquals(HumanoidModel.ArmPose.BOW_AND_ARROW, model.f_102816_);
        assertEquals(HumanoidModel.ArmPose.BLOCK, model.f_102815_);
        // The marker entity has no model of its own, so it must show up among the item stacks the
        // item renderer drew.
        assertTrue(ItemRenderer.DRAWN.stream().anyMatch(s -> s.m_150930_(ModItems.STAND_MARKER.get())));

        assertEquals("Worker", host.clientCopy(w).m_7755_().getString());
        assertEquals("Pure Water", new ItemStack(ModItems.PURE_WATER.get()).m_41786_().getString());
    }
}
