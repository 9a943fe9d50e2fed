/*
 * Renders workers as humanoid mobs with one fixed texture, an armour layer built from two armour
 * models, and a 0.5 shadow radius. Its nested model overrides arm poses before the usual humanoid
 * posing, so fighting workers show drawing and blocking poses.
 */
package com.example.workersmod.client;

import com.example.workersmod.entity.WorkerEntity;

import net.minecraft.client.model.HumanoidArmorModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.HumanoidMobRenderer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ShieldItem;

public class WorkerRenderer extends HumanoidMobRenderer<WorkerEntity, HumanoidModel<WorkerEntity>> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("textures/entity/player/wide/steve.png");

    public WorkerRenderer(EntityRendererProvider.Context context) {
        // The armour layer gets separate inner and outer armour models baked from the context's
        // model layers.
        super(context, new WorkerModel(context.m_174023_(ModelLayers.f_171162_)), 0.5F);
        this.m_115326_(new HumanoidArmorLayer<>(this,
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171164_)),
                new HumanoidArmorModel<>(context.m_174023_(ModelLayers.f_171165_)),
                context.m_266367_()));
    }

    @Override
    public ResourceLocation m_5478_(WorkerEntity entity) {
        return TEXTURE;
    }

    /** Plain humanoid that also poses bow-draw and shield-block when the worker is fighting. */
    private static class WorkerModel extends HumanoidModel<WorkerEntity> {
        WorkerModel(ModelPart root) {
            super(root);
        }

        @Override
        public void m_6839_(WorkerEntity worker, float limbSwing, float limbSwingAmount, float partialTick) {
            // Both arm poses are reset every call, because one model instance poses every worker
            // this renderer draws and a pose set for one worker would otherwise carry over to the
            // next.
            this.f_102815_ = HumanoidModel.ArmPose.EMPTY;
            this.f_102816_ = HumanoidModel.ArmPose.EMPTY;

            // The BOW_AND_ARROW pose is applied only when the main-hand item matches and m_5912_
            // is true.
            if (worker.m_21205_().m_150930_(Items.f_42411_) && worker.m_5912_()) {
                this.f_102816_ = HumanoidModel.ArmPose.BOW_AND_ARROW;
            }
            // The block pose goes on the arm of the hand holding the shield: the off-hand field
            // for OFF_HAND and the other arm field otherwise. It can replace the bow pose set just
            // above.
            if (worker.m_6117_() && worker.m_21211_().m_41720_() instanceof ShieldItem) {
                if (worker.m_7655_() == InteractionHand.OFF_HAND) {
                    this.f_102815_ = HumanoidModel.ArmPose.BLOCK;
                } else {
                    this.f_102816_ = HumanoidModel.ArmPose.BLOCK;
                }
            }

            // The poses are set before delegating, so the superclass works with the poses chosen
            // here.
            super.m_6839_(worker, limbSwing, limbSwingAmount, partialTick);
        }
    }
}
