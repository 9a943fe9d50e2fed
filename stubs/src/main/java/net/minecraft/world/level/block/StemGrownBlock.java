// Stand-in for Minecraft class net.minecraft.world.level.block.StemGrownBlock: a melon or pumpkin, grown by a stem.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

public class StemGrownBlock extends Block {
    private final Supplier<Block> attachedStem;

    public StemGrownBlock(String id, Supplier<Block> attachedStem) {
        super(id);
        this.attachedStem = attachedStem;
        hardness(1.0F);
    }

    /** The stem block once it is attached to this fruit. */
    public Block m_7810_() { return attachedStem.get(); }
}
