package com.example.workersmod.client;

import com.example.workersmod.entity.WorkerEntity;

import java.util.function.Predicate;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge event bus, client side only.
 */
@Mod.EventBusSubscriber(modid = "workersmod", value = Dist.CLIENT)
public class ClientEvents {

    /** Game tick: when the key is pressed, perform a raycast and open the command menu. */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Ticks fire in two phases; only END is handled, so this runs once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        // Drains every queued press. Presses made while a screen is open are consumed and dropped.
        while (KeyBindings.COMMAND_KEY.m_90859_()) {
            if (mc.f_91074_ != null && mc.f_91080_ == null) {
                LocalPlayer me = mc.f_91074_;
                // Nearest living entity in sight that is not a player (monster, animal, villager).
                // Another player's worker counts as a target; our own workers do not.
                LivingEntity target = findLookedAt(me, 64, e ->
                        e instanceof LivingEntity
                                && !(e instanceof Player)
                                && (!(e instanceof WorkerEntity w) || !w.isOwnedBy(me)));
                // Nearest worker owned by us in sight, within 32 blocks.
                LivingEntity worker = findLookedAt(me, 32, e ->
                        e instanceof WorkerEntity w && w.isOwnedBy(me));
                // -1 and an empty name mean nothing was found in that slot.
                mc.m_91152_(new CommandScreen(
                        target != null ? target.m_19879_() : -1,
                        target != null ? target.m_7755_().getString() : "",
                        worker != null ? worker.m_19879_() : -1,
                        worker != null ? worker.m_7755_().getString() : ""));
            }
        }
    }

    /**
     * Returns the nearest entity along the player's gaze direction that has passed the
     * filter, up to distance range. Null if nothing is being looked at.
     */
    private static LivingEntity findLookedAt(LocalPlayer player, double range, Predicate<Entity> filter) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0F);
        Vec3 end = eye.m_82549_(look.m_82490_(range));
        // Search box is the player's box stretched along the look vector and grown by 1 block on
        // every side.
        AABB scan = player.m_20191_().m_82369_(look.m_82490_(range)).m_82400_(1.0D);
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, end, scan,
                e -> !e.m_5833_() && e.m_6087_() && filter.test(e),
                range * range);
        return hit != null && hit.m_82443_() instanceof LivingEntity l ? l : null;
    }
}
