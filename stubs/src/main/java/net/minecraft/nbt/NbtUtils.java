// Stand-in for Minecraft class net.minecraft.nbt.NbtUtils: NBT helpers for UUIDs, block positions and block states.
package net.minecraft.nbt;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public class NbtUtils {
    /** createUUID: four ints, most significant first. */
    public static IntArrayTag m_129226_(UUID id) {
        long m = id.getMostSignificantBits(), l = id.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (m >> 32), (int) m, (int) (l >> 32), (int) l});
    }

    /** loadUUID: reads the four-int form. */
    public static UUID m_129233_(Tag tag) {
        if (!(tag instanceof IntArrayTag t) || t.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID as an int array of 4, got " + tag);
        }
        int[] a = t.getAsIntArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    /** writeBlockPos: {X, Y, Z}. */
    public static CompoundTag m_129224_(BlockPos pos) {
        CompoundTag t = new CompoundTag();
        t.m_128405_("X", pos.m_123341_());
        t.m_128405_("Y", pos.m_123342_());
        t.m_128405_("Z", pos.m_123343_());
        return t;
    }

    /** readBlockPos. */
    public static BlockPos m_129239_(CompoundTag t) {
        return new BlockPos(t.m_128451_("X"), t.m_128451_("Y"), t.m_128451_("Z"));
    }

    /** writeBlockState: {Name: block id, Properties: {name: value}}. */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag t = new CompoundTag();
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        t.m_128359_("Name", id == null ? state.m_60734_().id() : id.toString());
        if (!state.m_61148_().isEmpty()) {
            CompoundTag props = new CompoundTag();
            state.m_61148_().forEach((p, v) -> props.m_128359_(p.m_61708_(), valueName(p, v)));
            t.m_128365_("Properties", props);
        }
        return t;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String valueName(Property<T> p, Comparable<?> v) {
        return p.m_6940_((T) v);
    }

    /** readBlockState: the named block with the saved properties; air when the name is unknown. */
    public static BlockState m_247651_(IForgeRegistry<Block> blocks, CompoundTag t) {
        // Uses tryParse, so a malformed name falls back to air here, whereas Minecraft builds the
        // id with the throwing ResourceLocation constructor.
        ResourceLocation id = ResourceLocation.m_135820_(t.m_128461_("Name"));
        Block b = id == null ? null : blocks.getValue(id);
        if (b == null) b = blocks.getValue(new ResourceLocation("minecraft:air"));
        BlockState state = b.m_49966_();
        CompoundTag props = t.m_128469_("Properties");
        for (Property<?> p : state.m_61147_()) {
            // A saved value that does not parse is skipped silently here; Minecraft also keeps the
            // state but logs a warning.
            if (props.m_128425_(p.m_61708_(), 8)) state = withValue(state, p, props.m_128461_(p.m_61708_()));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState s, Property<T> p, String text) {
        return p.m_6215_(text).map(v -> s.m_61124_(p, v)).orElse(s);
    }
}
