// Stand-in for Minecraft class net.minecraft.client.model.HumanoidModel: the biped model with its arm poses.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends EntityModel<T> {
    protected final ModelPart root;
    /** leftArmPose */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    /** rightArmPose */
    public ArmPose f_102816_ = ArmPose.EMPTY;

    public HumanoidModel(ModelPart root) {
        this.root = root;
    }

    public enum ArmPose {
        EMPTY,
        BOW_AND_ARROW,
        BLOCK
    }
}
