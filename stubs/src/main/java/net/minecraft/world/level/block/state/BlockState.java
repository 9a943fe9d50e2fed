// Stand-in for Minecraft class net.minecraft.world.level.block.state.BlockState: an immutable block with property values.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class BlockState {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;
    private final int stateId = NEXT_ID.getAndIncrement();

    /** Made by {@link Block#stateFor}, which keeps one object per value set. */
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = java.util.Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    public int stateId() { return stateId; }

    public Block m_60734_() { return block; }

    public boolean m_60713_(Block b) { return block == b; }

    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block.id()); }

    public boolean m_60795_() { return block.isAir(); }

    public boolean m_247087_() { return block.isReplaceable(); }

    /** Solid: has a collision shape. */
    public boolean m_280296_() { return !block.collisionShape(this).m_83281_(); }

    public boolean m_155947_() { return block.hasBlockEntity(); }

    public boolean m_60710_(Level level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    public float m_60800_(Level level, BlockPos pos) { return block.hardness(); }

    public boolean m_60834_() { return block.requiresToolForDrops(); }

    public VoxelShape m_60812_(Level level, BlockPos pos) { return block.collisionShape(this); }

    /** The face is a full solid square: only full-cube blocks count. */
    public boolean m_60783_(Level level, BlockPos pos, Direction face) {
        // This ignores the face asked about and accepts only a single full-cube box, so a slab or
        // stairs never has a sturdy face in this stub; Minecraft tests the shape of the given
        // face.
        var boxes = block.collisionShape(this).m_83299_();
        if (boxes.size() != 1) return false;
        AABB b = boxes.get(0);
        return b.f_82288_ <= 0 && b.f_82289_ <= 0 && b.f_82290_ <= 0 && b.f_82291_ >= 1 && b.f_82292_ >= 1 && b.f_82293_ >= 1;
    }

    public FluidState m_60819_() { return block.fluidState(this); }

    public SoundType m_60827_() { return block.soundType(); }

    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        Comparable<?> v = values.get(p);
        if (v == null) throw new IllegalArgumentException("No property " + p + " on " + block);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("No property " + p + " on " + block);
        if (!p.m_6908_().contains(value)) throw new IllegalArgumentException(value + " is not a value of " + p);
        if (values.get(p).equals(value)) return this;
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(p, value);
        return block.stateFor(next);
    }

    public Collection<Property<?>> m_61147_() { return values.keySet(); }

    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    @Override public String toString() {
        if (values.isEmpty()) return block.id();
        StringBuilder sb = new StringBuilder(block.id()).append('[');
        values.forEach((k, v) -> sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append(k.m_61708_()).append('=').append(v));
        return sb.append(']').toString();
    }
}
