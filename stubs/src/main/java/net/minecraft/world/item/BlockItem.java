// Stand-in for Minecraft class net.minecraft.world.item.BlockItem: the item form of a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Properties props) {
        super(props);
        this.block = block;
    }

    /** getBlock. */
    public Block m_40614_() { return block; }
}
