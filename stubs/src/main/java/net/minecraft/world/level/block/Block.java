// Stand-in for Minecraft class net.minecraft.world.level.block.Block: a block kind with its states, flags and drops.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

public class Block implements ItemLike {
    private final String id;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;
    private float hardness = 1.0F;
    private boolean requiresTool;
    private boolean replaceable;
    private boolean air;
    private VoxelShape shape = Shapes.m_83144_();
    private FluidState fluid = Fluids.f_76191_.source();
    private String itemId;
    private String dropId;
    private SoundType soundType = SoundType.DEFAULT;

    /** A block named {@code id} ("minecraft:stone") with the given state properties. */
    public Block(String id, Property<?>... properties) {
        this.id = id;
        this.itemId = id;
        this.dropId = id;
        this.properties = List.of(properties);
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) {
            values.put(p, p instanceof BooleanProperty ? Boolean.FALSE : p.m_6908_().iterator().next());
        }
        this.defaultState = stateFor(values);
    }

    // ---- settings, chained when the Blocks constants are made ----
    public Block hardness(float h) { this.hardness = h; return this; }
    public Block requiresTool() { this.requiresTool = true; return this; }
    public Block replaceable() { this.replaceable = true; return this; }
    public Block air() { this.air = true; this.replaceable = true; this.hardness = 0; return noCollision().item("minecraft:air").drops(null); }
    public Block noCollision() { this.shape = Shapes.m_83040_(); return this; }
    /** Collision as one box in block-local coordinates (0..1). */
    public Block shape(double x0, double y0, double z0, double x1, double y1, double z1) {
        this.shape = new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
        return this;
    }
    public Block fluid(FluidState f) { this.fluid = f; return this; }
    /** The item that places this block (its {@code asItem}). */
    public Block item(String itemId) { this.itemId = itemId; return this; }
    /** The item it drops when broken (null: nothing). */
    public Block drops(String itemId) { this.dropId = itemId; return this; }
    public Block sound(SoundType s) { this.soundType = s; return this; }

    public String id() { return id; }

    /** The canonical state of this block with exactly these property values. */
    public BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, values));
    }

    protected void registerDefaultState(BlockState state) { this.defaultState = state; }

    public BlockState m_49966_() { return defaultState; }

    public MutableComponent m_49954_() {
        String path = id.substring(id.indexOf(':') + 1);
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return Component.m_237113_(sb.toString());
    }

    @Override
    public Item m_5456_() { return itemById(itemId); }

    /** The registered item with that id, or the empty (air) item. */
    protected static Item itemById(String id) {
        ResourceLocation rl = id == null ? null : ResourceLocation.m_135820_(id);
        Item item = rl == null ? null : ForgeRegistries.ITEMS.getValue(rl);
        return item == null ? Items.f_41852_ : item;
    }

    protected static ItemStack stack(String itemId, int count) {
        Item item = itemById(itemId);
        if (item == Items.f_41852_ || count <= 0) return ItemStack.f_41583_;
        ItemStack s = new ItemStack(item);
        s.m_41764_(count);
        return s;
    }

    /** A stable number for each state. */
    public static int m_49956_(BlockState state) { return state == null ? 0 : state.stateId(); }

    /** What breaking the block with the tool yields: nothing when it needs a correct tool and this is not one. */
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity be,
                                           Entity breaker, ItemStack tool) {
        List<ItemStack> out = new ArrayList<>();
        if (state.m_60834_() && !tool.m_41735_(state)) return out;
        for (ItemStack s : state.m_60734_().dropsFor(state, level.f_46441_)) if (!s.m_41619_()) out.add(s);
        return out;
    }

    /** Drops a stack into the world at the position. */
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        if (!level.f_46443_ && !stack.m_41619_()) level.dropItem(pos, stack);
    }

    // ---- behaviour; block kinds override these ----
    public List<ItemStack> dropsFor(BlockState state, RandomSource random) {
        ItemStack s = stack(dropId, 1);
        return s.m_41619_() ? List.of() : List.of(s);
    }

    public boolean canSurvive(BlockState state, Level level, BlockPos pos) { return true; }

    public VoxelShape collisionShape(BlockState state) { return shape; }

    public FluidState fluidState(BlockState state) { return fluid; }

    public float hardness() { return hardness; }

    public boolean requiresToolForDrops() { return requiresTool; }

    public boolean isReplaceable() { return replaceable; }

    public boolean isAir() { return air; }

    public SoundType soundType() { return soundType; }

    public boolean hasBlockEntity() { return false; }

    /** A new block entity for a placed state, or null for blocks without one. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    /** Whether the level calls {@link #randomTick} for this block now and then. */
    public boolean isRandomlyTicking(BlockState state) { return false; }

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {}

    @Override public String toString() { return "Block{" + id + "}"; }
}
