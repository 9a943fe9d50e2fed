// Stand-in for Minecraft class net.minecraft.core.registries.BuiltInRegistries: vanilla registries, viewed through ForgeRegistries.
package net.minecraft.core.registries;

import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class BuiltInRegistries {
    /** BLOCK */
    public static final Registry<Block> f_256975_ = new Registry<>(ForgeRegistries.BLOCKS);

    /** A vanilla registry; its lookup is the backing id/value registry. */
    public static final class Registry<T> {
        private final IForgeRegistry<T> backing;

        Registry(IForgeRegistry<T> backing) {
            this.backing = backing;
        }

        /** asLookup: the id -> value lookup (used to read block states from NBT). */
        public IForgeRegistry<T> m_255303_() {
            return backing;
        }
    }
}
