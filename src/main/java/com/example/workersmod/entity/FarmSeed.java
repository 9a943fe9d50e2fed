package com.example.workersmod.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.NetherWartBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.StemGrownBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.IPlantable;
import net.minecraftforge.common.PlantType;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Everything a farmer needs to know about one plantable crop, resolved generically off the block
 * the seed places — so addon seeds work too. Stem crops (pumpkin/melon) also track their fruit and
 * attached stem.
 */
public final class FarmSeed {
    /** Seeds in the order of the legacy numeric id, used by {@link #byLegacyId}. */
    public static final List<String> BUILT_IN = List.of(
            "minecraft:wheat_seeds", "minecraft:carrot", "minecraft:potato", "minecraft:beetroot_seeds",
            "minecraft:melon_seeds", "minecraft:pumpkin_seeds", "minecraft:nether_wart");

    /**
     * Holds null for ids that failed to resolve, so a bad id is looked up only once.
     */
    private static final Map<String, FarmSeed> CACHE = new HashMap<>();

    private final String id;
    private final Item item;
    private final Block crop;   // what the seed becomes when planted (the stem block for pumpkin/melon)
    @Nullable private final Block fruit;          // the stem's fruit block, or null for a single-block crop
    @Nullable private final Block attachedStem;   // the fruit's attached stem, or null for a single-block crop
    public final float r, g, b;

    private FarmSeed(String id, Item item, Block crop) {
        this.id = id; this.item = item; this.crop = crop;
        if (crop instanceof StemBlock sb) {
            StemGrownBlock f = sb.m_57056_();
            this.fruit = f;                             // what grows next to the stem
            this.attachedStem = f.m_7810_();            // the stem once it is attached to a fruit
        } else {
            this.fruit = null;
            this.attachedStem = null;
        }
        float[] c = color(id);
        this.r = c[0]; this.g = c[1]; this.b = c[2];
    }

    @Nullable
    public static FarmSeed of(@Nullable String id) {
        if (id == null || id.isEmpty()) return null;
        // containsKey rather than a null check from get, so a cached miss returns null without a
        // new lookup.
        if (CACHE.containsKey(id)) return CACHE.get(id);
        FarmSeed seed = null;
        ResourceLocation rl = ResourceLocation.m_135820_(id);
        // A malformed id gives no location and resolves to null, which is cached too.
        Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
        if (item instanceof BlockItem bi && isPlantable(bi.m_40614_())) {
            seed = new FarmSeed(id, item, bi.m_40614_());
        }
        CACHE.put(id, seed); // negative lookups cached too
        return seed;
    }

    @Nullable
    public static FarmSeed of(Item item) {
        ResourceLocation rl = ForgeRegistries.ITEMS.getKey(item);
        return rl == null ? null : of(rl.toString());
    }

    /** Resolves an index into {@link #BUILT_IN}. */
    @Nullable
    public static FarmSeed byLegacyId(int legacyIndex) {
        // Out-of-range indices give null. Reordering BUILT_IN would change what saved indices
        // mean.
        return legacyIndex < 0 || legacyIndex >= BUILT_IN.size() ? null : of(BUILT_IN.get(legacyIndex));
    }

    /**
     * Crop, stem and nether wart blocks are plantable; otherwise an {@link IPlantable} whose plant
     * type is {@link PlantType#CROP}.
     */
    public static boolean isPlantable(Block b) {
        if (b instanceof CropBlock
                || b instanceof StemBlock
                || b instanceof NetherWartBlock) return true;
        if (b instanceof IPlantable ip) {
            try { return ip.getPlantType(null, null) == PlantType.CROP; }
            catch (RuntimeException ex) { return false; } // getPlantType may not accept the null arguments
        }
        return false;
    }

    public String id() { return id; }
    public Item getSeed() { return item; }
    public ItemStack iconStack() { return new ItemStack(item); }
    public String getDisplayName() { return item.m_41466_().getString(); }

    public Block getCrop() { return crop; }

    @Nullable
    public Block getFruit() { return fruit; }

    public boolean isBuiltIn() { return BUILT_IN.contains(id); }
    public boolean isNether() { return crop instanceof NetherWartBlock; }
    public Block soil() { return isNether() ? Blocks.f_50135_ : Blocks.f_50093_; }

    /**
     * An empty stack never matches.
     */
    public boolean isSeed(ItemStack stack) { return !stack.m_41619_() && stack.m_150930_(item); }

    /** The planted crop, or the stem once it is attached to a fruit. */
    public boolean isCrop(BlockState state) {
        // The attached stem counts only for stem crops; otherwise attachedStem is null.
        return state.m_60713_(crop) || (attachedStem != null && state.m_60713_(attachedStem));
    }

    /**
     * Whether a single-block crop is ready to harvest: a {@code CropBlock} by its own check, any
     * other crop once its integer {@code age} property is at its maximum. Stem crops never are.
     */
    public boolean isMature(BlockState state) {
        // Stem crops return false here because fruit is set. A state of another block is never
        // mature.
        if (fruit != null || !state.m_60713_(crop)) return false;
        if (state.m_60734_() instanceof CropBlock cb) return cb.m_52307_(state);
        // The first integer property named "age" decides. Without one the crop is never mature.
        for (Property<?> p : state.m_61147_()) {
            if (p instanceof IntegerProperty ip && p.m_61708_().equals("age")) {
                // With no allowed values the maximum falls back to 0.
                int max = ip.m_6908_().stream().mapToInt(Integer::intValue).max().orElse(0);
                return state.m_61143_(ip) >= max;
            }
        }
        return false;
    }

    private static float[] color(String id) {
        return switch (id) {
            case "minecraft:wheat_seeds" -> new float[]{0.95f, 0.85f, 0.3f};
            case "minecraft:carrot" -> new float[]{1.0f, 0.55f, 0.1f};
            case "minecraft:potato" -> new float[]{0.85f, 0.7f, 0.35f};
            case "minecraft:beetroot_seeds" -> new float[]{0.85f, 0.15f, 0.25f};
            case "minecraft:melon_seeds" -> new float[]{0.35f, 0.85f, 0.2f};
            case "minecraft:pumpkin_seeds" -> new float[]{1.0f, 0.6f, 0.0f};
            case "minecraft:nether_wart" -> new float[]{0.7f, 0.1f, 0.15f};
            default -> {
                // Stable per-id hue so two unknown addon seeds still read as distinct in the UI.
                float hue = (id.hashCode() & 0xFFFF) / 65535f;
                int rgb = Mth.m_14169_(hue, 0.7f, 1.0f);
                yield new float[]{((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f};
            }
        };
    }

    /** Fully opaque ARGB colour of this seed's swatch. */
    public int argb() {
        // Channels are in 0..1. Carrot (1.0, 0.55, 0.1) becomes 255, 140, 25, which is 0xFFFF8C19.
        return 0xFF000000 | ((int) (r * 255) << 16) | ((int) (g * 255) << 8) | (int) (b * 255);
    }

    /**
     * Identity is the id alone, matching the cache key.
     */
    @Override public boolean equals(Object o) { return o instanceof FarmSeed s && s.id.equals(id); }
    @Override public int hashCode() { return Objects.hash(id); }
}
