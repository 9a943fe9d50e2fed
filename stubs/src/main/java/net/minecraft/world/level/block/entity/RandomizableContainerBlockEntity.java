// Stand-in for Minecraft class net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity: a block entity with item slots.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
    /** The slots; a change marks this block entity changed. */
    private final SimpleContainer items;

    protected RandomizableContainerBlockEntity(BlockPos pos, BlockState state, int size) {
        super(pos, state);
        this.items = new SimpleContainer(size) {
            @Override public void m_6596_() { RandomizableContainerBlockEntity.this.m_6596_(); }
        };
    }

    @Override public int m_6643_() { return items.m_6643_(); }

    @Override public boolean m_7983_() { return items.m_7983_(); }

    @Override public ItemStack m_8020_(int slot) { return items.m_8020_(slot); }

    @Override public ItemStack m_7407_(int slot, int amount) { return items.m_7407_(slot, amount); }

    @Override public ItemStack m_8016_(int slot) { return items.m_8016_(slot); }

    @Override public void m_6836_(int slot, ItemStack stack) { items.m_6836_(slot, stack); }

    @Override public int m_6893_() { return 64; }

    /**
     * Any player may use it in this stub, unlike Minecraft, which also requires the block entity
     * to be in place and the player within reach.
     */
    @Override public boolean m_6542_(Player player) { return true; }

    @Override public void m_6211_() { items.m_6211_(); }
}
