/*
 * Gives a commander one throwable marker stamped with worker, audience and group ids, and turns
 * each use into a thrown projectile that carries those ids. give first clears every stack of this
 * item from the player's inventory, then adds one freshly tagged stack, so after a call the player
 * holds one marker. Using it plays a throw sound on both sides, builds and launches the entity
 * only on the server, and empties the hand. The display name and tooltip are fixed text.
 */
package com.example.workersmod.item;

import com.example.workersmod.entity.StandMarkerEntity;
import com.example.workersmod.registry.ModItems;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

/**
 * Throwable marker: the worker stands where it lands. One use.
 * The stack's NBT keeps the worker, audience and group this marker belongs to,
 * and they are handed to the thrown entity.
 */
public class StandMarkerItem extends Item {

    public StandMarkerItem(Properties props) {
        super(props);
    }

    /** Clear any old marker and hand the commander a fresh one. */
    public static void give(ServerPlayer player, int worker, int audience, int group) {
        // Every slot holding this item is cleared first, so an older marker with stale ids can't
        // be thrown after a newer order.
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            if (inv.m_8020_(i).m_150930_(ModItems.STAND_MARKER.get())) {
                inv.m_6836_(i, ItemStack.f_41583_);
            }
        }
        ItemStack marker = new ItemStack(ModItems.STAND_MARKER.get());
        // The three ids are stored as int tags; the use handler reads them back and treats an
        // absent Worker or Group as -1.
        CompoundTag tag = marker.m_41784_();
        tag.m_128405_("Worker", worker);
        tag.m_128405_("Audience", audience);
        tag.m_128405_("Group", group);
        // When the inventory has no room, the marker is dropped from the player instead of being
        // lost.
        if (!player.m_150109_().m_36054_(marker)) {
            player.m_36176_(marker, false);
        }
        player.m_5661_(Component.m_237113_(
                "Throw the Stand Marker where they should stand."), true);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        // The sound plays on both sides. Pitch is 0.4 / (0.4r + 0.8) for a random r in [0, 1): r =
        // 0 gives 0.5, and r near 1 gives about 0.33.
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_12473_, SoundSource.NEUTRAL,
                0.5F, 0.4F / (level.m_213780_().m_188501_() * 0.4F + 0.8F));
        // Only the server creates the entity; the client just plays the sound and clears the hand.
        if (!level.f_46443_) {
            CompoundTag tag = held.m_41784_();
            // An absent Audience tag reads as 0, while absent Worker and Group fall back to -1.
            StandMarkerEntity marker = new StandMarkerEntity(level, player,
                    tag.m_128441_("Worker") ? tag.m_128451_("Worker") : -1,
                    tag.m_128451_("Audience"),
                    tag.m_128441_("Group") ? tag.m_128451_("Group") : -1);
            // The held stack becomes the projectile's item before the hand is emptied below.
            marker.m_37446_(held);
            // Launched along the player's current pitch and yaw at speed 1.5 with spread 1.0.
            marker.m_37251_(player, player.m_146909_(), player.m_146908_(), 0.0F, 1.5F, 1.0F);
            level.m_7967_(marker);
        }
        // The hand is emptied on both sides with no creative-mode exception, which is what makes
        // the marker single use.
        player.m_21008_(hand, ItemStack.f_41583_);
        return InteractionResultHolder.m_19092_(ItemStack.f_41583_, level.m_5776_());
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        return Component.m_237113_("Stand Marker").m_130940_(ChatFormatting.AQUA);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Throw it: they walk to where it lands and stand there")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Single use").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
