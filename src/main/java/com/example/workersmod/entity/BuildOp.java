package com.example.workersmod.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * One build/mine job the foreman runs. Mines a rectangular volume, or fills it
 * in with a single block, or follows an exact block-by-block plan (the hologram
 * printer).
 */
public class BuildOp {

    public static final String MINE = "mine";
    /** An exact, block-accurate plan: the hologram printer. */
    public static final String PLAN = "plan";
    /**
     * min is the lower corner and max the upper one only when they come from plan() or a caller
     * that ordered them. An empty plan leaves min above max.
     */
    public final BlockPos min, max;          // inclusive bounds
    public final String blockId;             // the block to fill with, or "mine" / "plan"
    public final int total;                  // target block count, for progress
    public int placed;                       // progress

    /** Set when this op IS the hologram printer: one exact placement per block. */
    public final @Nullable List<Placement> plan;
    /** What the plan was made from, empty if none. */
    public final String sourceId;
    /**
     * Stays 0 for jobs made by the public constructor or the unsourced plan(). It is only written
     * to a tag when sourceId is non-empty.
     */
    public final int sourceVersion;
    /** Emeralds the job costs. 0 or less = free. */
    public int price;
    /** Whether the price has been paid. */
    public boolean paid;

    /** True once paid, or if it costs nothing. */
    public boolean isPaid() { return paid || price <= 0; }

    /** One block to put down, and the blockstate to put down. */
    public record Placement(BlockPos pos, BlockState state) {}

    /**
     * A plain fill or mine job: no label, no plan, no source. price is 0 until set, so isPaid() is
     * true.
     */
    public BuildOp(BlockPos min, BlockPos max, String blockId, int total, int placed) {
        this(min, max, blockId, total, placed, "", null, "", 0);
    }

    private BuildOp(BlockPos min, BlockPos max, String blockId, int total, int placed,
                    String label, @Nullable List<Placement> plan,
                    String sourceId, int sourceVersion) {
        this.min = min;
        this.max = max;
        this.blockId = blockId;
        this.total = total;
        this.placed = placed;
        this.label = label;
        this.plan = plan;
        this.sourceId = sourceId;
        this.sourceVersion = sourceVersion;
    }

    /** What the hologram is called — shown where the block name goes. */
    public final String label;

    /** Build an op from an exact plan. Sorted bottom layer first, then by block. */
    public static BuildOp plan(String label, List<Placement> placements) {
        // An empty sourceId, so hasSource() is false for this op.
        return plan(label, placements, "", 0);
    }

    /** A plan made from a specific source, at a specific version of it. */
    public static BuildOp plan(String label, List<Placement> placements,
                               String sourceId, int sourceVersion) {
        // The placements are copied first, so the caller's list keeps its own order.
        List<Placement> sorted = new ArrayList<>(placements);
        // Same-layer ties compare an int derived from each placement's state. Placements with
        // equal keys sit together, and List.sort is stable, so they keep their input order.
        sorted.sort((a, b) -> a.pos().m_123342_() != b.pos().m_123342_()
                ? Integer.compare(a.pos().m_123342_(), b.pos().m_123342_())
                : Integer.compare(Block.m_49956_(a.state().m_60734_().m_49966_()),
                                  Block.m_49956_(b.state().m_60734_().m_49966_())));
        // Starting from the opposite extremes means an empty list gives min above max and total 0.
        // The counting loops over such bounds run zero times.
        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (Placement p : sorted) {
            minX = Math.min(minX, p.pos().m_123341_());
            maxX = Math.max(maxX, p.pos().m_123341_());
            minY = Math.min(minY, p.pos().m_123342_());
            maxY = Math.max(maxY, p.pos().m_123342_());
            minZ = Math.min(minZ, p.pos().m_123343_());
            maxZ = Math.max(maxZ, p.pos().m_123343_());
        }
        // total is the number of placements, not the volume of the box. blockId is PLAN, so
        // block() returns air.
        return new BuildOp(new BlockPos(minX, minY, minZ), new BlockPos(maxX, maxY, maxZ),
                PLAN, sorted.size(), 0, label, sorted, sourceId, sourceVersion);
    }

    /** Was this plan made from a source? */
    public boolean hasSource() { return !this.sourceId.isEmpty(); }

    public boolean isMine() { return MINE.equals(this.blockId); }
    public boolean isPlan() { return PLAN.equals(this.blockId); }

    /** Looks up a block by id; air if the id is invalid or unknown. */
    public static Block blockById(String id) {
        ResourceLocation loc = ResourceLocation.m_135820_(id);
        // A null from the id parse means the id is malformed. Treat it like an unknown id.
        if (loc == null) return Blocks.f_50016_;
        Block b = ForgeRegistries.BLOCKS.getValue(loc);
        return b == null ? Blocks.f_50016_ : b;
    }
    /** The block this job fills with; air for mine and plan jobs. */
    public Block block() { return (isMine() || isPlan()) ? Blocks.f_50016_ : blockById(this.blockId); }

    /** Display name for this job. */
    public Component blockName() {
        if (isMine()) return Component.m_237113_("Mine");
        if (isPlan()) return Component.m_237113_("Hologram: " + this.label);
        Block b = block();
        // Falls back to the raw id text whenever the lookup gave air. That covers unknown ids and
        // air's own id.
        return b == Blocks.f_50016_ ? Component.m_237113_(this.blockId) : b.m_49954_();
    }

    public CompoundTag toTag() {
        CompoundTag t = toSyncTag();
        if (this.plan != null) {
            // Each distinct state is stored once in Palette. States holds one palette index per
            // placement, parallel to Positions. For example, 100 stone and 20 glass placements
            // give 2 palette entries and two arrays of length 120.
            ListTag palette = new ListTag();
            Map<BlockState, Integer> indices = new HashMap<>();
            long[] positions = new long[this.plan.size()];
            int[] states = new int[this.plan.size()];
            for (int i = 0; i < this.plan.size(); i++) {
                Placement p = this.plan.get(i);
                positions[i] = p.pos().m_121878_();
                // Palette indices are handed out in first-seen order of the states.
                states[i] = indices.computeIfAbsent(p.state(), s -> {
                    palette.add(NbtUtils.m_129202_(s));
                    return palette.size() - 1;
                });
            }
            t.m_128365_("Palette", palette);
            t.m_128388_("Positions", positions);
            t.m_128385_("States", states);
        }
        return t;
    }

    /** Everything except the plan itself. */
    public CompoundTag toSyncTag() {
        CompoundTag t = new CompoundTag();
        t.m_128365_("Min", NbtUtils.m_129224_(min));
        t.m_128365_("Max", NbtUtils.m_129224_(max));
        t.m_128359_("Block", blockId);
        t.m_128405_("Total", total);
        t.m_128405_("Placed", placed);
        if (!label.isEmpty()) t.m_128359_("Label", label);
        t.m_128405_("Price", price);
        t.m_128379_("Paid", paid);
        if (!sourceId.isEmpty()) { t.m_128359_("Source", sourceId); t.m_128405_("SourceVersion", sourceVersion); }
        return t;
    }

    public static BuildOp fromTag(CompoundTag t) {
        List<Placement> plan = null;
        // Whether a plan exists is decided by Positions alone.
        if (t.m_128441_("Positions")) {
            ListTag paletteTag = t.m_128437_("Palette", 10);
            BlockState[] palette = new BlockState[paletteTag.size()];
            for (int i = 0; i < palette.length; i++)
                palette[i] = NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), paletteTag.m_128728_(i));
            long[] positions = t.m_128467_("Positions");
            int[] states = t.m_128465_("States");
            plan = new ArrayList<>(positions.length);
            // Stops at the shorter of Positions and States, so a length mismatch drops the
            // trailing entries.
            for (int i = 0; i < positions.length && i < states.length; i++)
                plan.add(new Placement(BlockPos.m_122022_(positions[i]), palette[states[i]]));
        }
        BuildOp op = new BuildOp(
                NbtUtils.m_129239_(t.m_128469_("Min")),
                NbtUtils.m_129239_(t.m_128469_("Max")),
                t.m_128461_("Block"), t.m_128451_("Total"), t.m_128451_("Placed"),
                t.m_128461_("Label"), plan,
                t.m_128461_("Source"), t.m_128451_("SourceVersion"));
        // price and paid are not constructor arguments, so they are set after construction.
        op.price = t.m_128451_("Price");
        op.paid = t.m_128471_("Paid");
        return op;
    }

    /** What a job costs: at least one emerald. Mining costs more per block than placing. */
    public static int priceFor(int blocks, int blockTypes, boolean mining) {
        // blocksPerEmerald is a double, so the division is not truncated. Placing 100 blocks of 3
        // types costs ceil(100/40)=3, plus 3/4=0, for 3. Mining 100 blocks of 8 types costs
        // ceil(100/32)=4, plus 2, for 6. Zero blocks still costs 1.
        double blocksPerEmerald = mining ? 32.0 : 40.0;
        int base = (int) Math.ceil(blocks / blocksPerEmerald);
        return Math.max(1, base + (blockTypes / 4));
    }

    /** A part that comes with another block's item: a double block's upper half,
     *  or a bed's head. */
    public static boolean isFreePart(BlockState s) {
        // These halves return 0 from itemCount, so a two-part block is only charged once.
        if (s.m_61138_(BlockStateProperties.f_61401_)
                && s.m_61143_(BlockStateProperties.f_61401_) == DoubleBlockHalf.UPPER) return true;
        if (s.m_61138_(BlockStateProperties.f_61391_)
                && s.m_61143_(BlockStateProperties.f_61391_) == BedPart.HEAD) return true;
        return false;
    }

    /** How many real items it takes to place something. A double slab is two slabs. */
    public static int itemCount(BlockState s) {
        if (isFreePart(s)) return 0;
        if (s.m_61138_(BlockStateProperties.f_61397_)
                && s.m_61143_(BlockStateProperties.f_61397_) == SlabType.DOUBLE) return 2;
        return 1;
    }

    /**
     * Is this cell one we should try to place? Cells already holding the block are
     * skipped. Unloaded counts as needing placement.
     */
    public static boolean needsPlacing(Level level, BlockPos p, Block block) {
        // Unloaded cells count as needing a block, so a count can run high until those chunks
        // load.
        if (!level.m_46805_(p)) return true;
        BlockState s = level.m_8055_(p);
        // A different block must also pass one of the two state checks. Any other occupant is left
        // in place and not counted.
        return !s.m_60713_(block) && (s.m_60795_() || s.m_247087_());
    }

    /** How many cells in the volume still want a block. */
    public static int countNeeded(Level level, BlockPos min, BlockPos max, Block block) {
        // Visits every cell of the inclusive box, so a 3x2x4 box makes 24 checks.
        int n = 0;
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++)
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++)
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++)
                    if (needsPlacing(level, new BlockPos(x, y, z), block)) n++;
        return n;
    }

    /** How many blocks in the volume can be dug out. Skips air, fluids,
     *  unbreakable blocks and blocks with block entities. */
    public static int countMineable(Level level, BlockPos min, BlockPos max) {
        int n = 0;
        for (int x = min.m_123341_(); x <= max.m_123341_(); x++)
            for (int y = min.m_123342_(); y <= max.m_123342_(); y++)
                for (int z = min.m_123343_(); z <= max.m_123343_(); z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    // Unlike needsPlacing, unloaded cells are not counted here.
                    if (level.m_46805_(p)) {
                        BlockState s = level.m_8055_(p);
                        if (!s.m_60795_() && s.m_60819_().m_76178_() && s.m_60800_(level, p) >= 0
                                && !s.m_155947_()) n++;
                    }
                }
        return n;
    }
}
