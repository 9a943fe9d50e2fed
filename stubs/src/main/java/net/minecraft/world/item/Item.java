// Stand-in for Minecraft class net.minecraft.world.item.Item: an item kind with its stack size, durability, food and use hooks.
package net.minecraft.world.item;

import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final int maxDamage;
    @Nullable private final FoodProperties food;

    public Item(Properties props) {
        this.maxDamage = props.maxDamage;
        this.maxStackSize = props.maxDamage > 0 ? 1 : props.maxStackSize;
        this.food = props.food;
    }

    /** asItem. */
    @Override public Item m_5456_() { return this; }

    /** getMaxStackSize. */
    public int m_41459_() { return maxStackSize; }

    /** Durability; 0 when the item does not wear out. */
    public int getMaxDamage() { return maxDamage; }

    /** The id this item was registered under (null before registration). */
    @Nullable public ResourceLocation id() { return ForgeRegistries.ITEMS.getKey(this); }

    /** getDescription: the item's display name, made from its id ("iron_pickaxe" -> "Iron Pickaxe"). */
    public Component m_41466_() {
        ResourceLocation id = id();
        String path = id == null ? "unknown" : id.getPath();
        String text = id == null ? null : net.minecraft.locale.Language.get("item." + id.getNamespace() + "." + path);
        if (text != null) return Component.m_237113_(text);
        StringBuilder sb = new StringBuilder();
        for (String w : path.split("_")) {
            if (w.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(w.substring(0, 1).toUpperCase(Locale.ROOT)).append(w.substring(1));
        }
        return Component.m_237113_(sb.toString());
    }

    /** getName: the name shown for a stack of this item. */
    public Component m_7626_(ItemStack stack) { return m_41466_(); }

    /** use: right-click in the air. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** Forge: right-click on a block, before the block's own use. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext ctx) { return InteractionResult.PASS; }

    /** Right-click on a block, after the block's own use passed. */
    public InteractionResult useOn(UseOnContext ctx) { return InteractionResult.PASS; }

    /** appendHoverText. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { }

    /** getPlayerPOVHitResult: the block (or fluid, per mode) the player looks at within 5 blocks. */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.m_146892_();
        Vec3 end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(5.0D));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, fluid, player));
    }

    /** Forge: the food this stack gives, or null when it is not edible. */
    @Nullable public FoodProperties getFoodProperties(ItemStack stack, @Nullable LivingEntity entity) { return food; }

    /** Forge: whether this tool can do the action (dig with a pickaxe, till...). */
    public boolean canPerformAction(ItemStack stack, ToolAction action) { return false; }

    /** Mining speed against the block; 1 for a non-tool. */
    public float getDestroySpeed(ItemStack stack, BlockState state) { return 1.0F; }

    /** Whether breaking the block with this item yields its drops when the block needs a tool. */
    public boolean isCorrectToolForDrops(ItemStack stack, BlockState state) { return false; }

    @Override public String toString() {
        ResourceLocation id = id();
        return id == null ? getClass().getSimpleName() : id.toString();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        FoodProperties food;

        /** stacksTo. */
        public Properties m_41487_(int max) { this.maxStackSize = max; return this; }

        /** Durability (makes the stack size 1). */
        public Properties durability(int damage) { this.maxDamage = damage; return this; }

        public Properties food(FoodProperties food) { this.food = food; return this; }
    }
}
