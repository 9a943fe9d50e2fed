/*
 * Handles worker-related game events on the server and registers two chat commands. When a hostile
 * monster that is not a NeutralMob joins a level, it gets an extra target goal against
 * WorkerEntity. A player who logs in receives the seed catalog from SeedData. When a named worker
 * dies its name is freed in NameData, and a guard that kills something gains experience. The
 * workersmine and workerscard commands take an entity id and act only when it is a WorkerEntity
 * owned by the calling player. Main-hand clicks on a worker or horse while holding a marker are
 * cancelled and handed to MarkerItem, and some markers leave the hand on success.
 */
package com.example.workersmod;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.item.MarkerItem;
import com.example.workersmod.network.ModNetwork;
import com.example.workersmod.network.OpenCardPacket;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.NeutralMob;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/** Eventos del bus de Forge: eventos del juego y comandos internos. */
@Mod.EventBusSubscriber(modid = "workersmod")
public class ForgeEvents {

    /** Los monstruos hostiles (no neutrales) también atacan a los trabajadores. */
    @SubscribeEvent
    public static void onJoin(EntityJoinLevelEvent event) {
        // Returns early when the level's f_46443_ flag is set, so the goal is only added where
        // that flag is false.
        if (event.getLevel().f_46443_) return;
        // Monsters that also implement NeutralMob never get this goal, so they keep only their
        // normal targets.
        if (event.getEntity() instanceof Monster monster
                && !(monster instanceof NeutralMob)) {
            // The goal goes into f_21346_ at priority 3 and targets the nearest WorkerEntity.
            monster.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(
                    monster, WorkerEntity.class, true));
        }
    }

    /** Cada cliente recibe el catálogo de semillas al entrar al servidor. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // Sends the whole catalog to this one player only; clients that are already connected
            // are not sent anything here.
            SeedData.get(player.f_8924_).sync(
                    PacketDistributor.PLAYER.with(() -> player));
        }
    }

    /** Libera el nombre cuando muere un trabajador con nombre. */
    @SubscribeEvent
    public static void onWorkerDeath(LivingDeathEvent event) {
        // Only named workers trigger the release, which removes every NameData entry that points
        // at the worker's m_20148_ value.
        if (event.getEntity() instanceof WorkerEntity worker
                && !worker.m_9236_().f_46443_
                && worker.hasWorkerName()) {
            NameData.get(worker.m_9236_().m_7654_()).release(worker.m_20148_());
        }
    }

    /** Los guardias ganan experiencia matando enemigos. */
    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        // Credit goes only when the m_7639_ result of the damage source is a GUARD worker and the
        // victim is not on its owner's side, so other kinds of death give nothing.
        if (event.getSource().m_7639_() instanceof WorkerEntity worker
                && worker.getRole() == WorkerRole.GUARD
                && !worker.isOwnerSide(event.getEntity())) {
            // XP is half of the victim's m_21233_ value, truncated, with a floor of 2. For
            // example, 20 gives 10, while 3 gives 1, which is raised to 2.
            worker.addXp(Math.max(2, (int) (event.getEntity().m_21233_() / 2)));
        }
    }

    /**
     * Respuestas al "¿has encontrado algo?" del trabajador que busca minas.
     * Va como comando y no como paquete: el servidor re-comprueba quién es
     * su dueño de verdad.
     */
    @SubscribeEvent
    public static void onMineCommand(RegisterCommandsEvent event) {
        // Registers the workersmine command with a non-negative integer id, then "continue" or
        // "chest". Continue calls answerMine with keepSearching true, and chest calls it with
        // false.
        event.getDispatcher().register(Commands.m_82127_("workersmine")
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(0))
                        .then(Commands.m_82127_("continue").executes(ctx -> answerMine(
                                ctx.getSource().m_81375_(),
                                IntegerArgumentType.getInteger(ctx, "id"), true)))
                        .then(Commands.m_82127_("chest").executes(ctx -> answerMine(
                                ctx.getSource().m_81375_(),
                                IntegerArgumentType.getInteger(ctx, "id"), false)))));
    }

    /** Aplica la respuesta si el trabajador sigue buscando y es del jugador. */
    private static int answerMine(ServerPlayer player, int id,
                                  boolean keepSearching) {
        // All three checks must pass: the id resolves to a WorkerEntity in the player's level, the
        // player owns it, and getOreSearch is non-null. A stale id, another player's worker, or a
        // worker that has stopped searching falls through to the failure message.
        if (player.m_9236_().m_6815_(id) instanceof WorkerEntity worker
                && worker.isOwnedBy(player)
                && worker.getOreSearch() != null) {
            worker.answerOre(keepSearching);
            player.m_5661_(Component.m_237113_(keepSearching
                    ? worker.displayName() + " keeps searching."
                    : worker.displayName() + " is going back to his chest."),
                    true);
            // Returns 1 on success and 0 on failure as the command result.
            return 1;
        }
        player.m_5661_(Component.m_237113_(
                "He isn't searching anymore."), true);
        return 0;
    }

    /**
     * Comando del servidor que abre el carné del trabajador en el cliente
     * del jugador, tras validar que el trabajador sea suyo.
     */
    @SubscribeEvent
    public static void onCommands(RegisterCommandsEvent event) {
        // The workerscard command only asks the client to open the card, and OpenCardPacket is
        // sent only after the ownership check has passed on this side.
        event.getDispatcher().register(Commands.m_82127_("workerscard")
                .then(Commands.m_82129_("id", IntegerArgumentType.integer(0))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_81375_();
                            int id = IntegerArgumentType.getInteger(ctx, "id");
                            Entity found = player.m_9236_().m_6815_(id);
                            if (found instanceof WorkerEntity worker
                                    && worker.isOwnedBy(player)) {
                                ModNetwork.CHANNEL.send(
                                        PacketDistributor.PLAYER.with(() -> player),
                                        new OpenCardPacket(id));
                                return 1;
                            }
                            // Unlike answerMine, this failure is reported through m_81352_ on the
                            // command source.
                            ctx.getSource().m_81352_(Component.m_237113_(
                                    "That worker isn't here anymore."));
                            return 0;
                        })));
    }

    /** Uso de los marcadores sobre trabajadores y caballos. */
    @SubscribeEvent
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // Only main-hand interactions are handled; off-hand events are left to normal handling.
        if (event.getHand() != InteractionHand.MAIN_HAND) return;
        ItemStack held = event.getEntity().m_21120_(event.getHand());
        // The branches are tried in the order helper, route, group, horse, and the first matching
        // marker returns. Each branch cancels the event with SUCCESS before the f_46443_ check, so
        // the default interaction is suppressed on both sides, while only a ServerPlayer changes
        // state.
        if (event.getTarget() instanceof WorkerEntity target
                && MarkerItem.isHelperMarker(held)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (event.getLevel().f_46443_) return;
            if (event.getEntity() instanceof ServerPlayer player) {
                // wasHelper is read before assignHelper so the marker is consumed only on a
                // false-to-true change. A worker that was already a helper, or that assignHelper
                // left unchanged, leaves the marker in hand.
                boolean wasHelper = target.isHelper();
                MarkerItem.assignHelper(player, held, target);
                // Si pasó a ser ayudante, el marcador se consume.
                if (!wasHelper && target.isHelper()) {
                    player.m_21008_(event.getHand(), ItemStack.f_41583_);
                }
            }
            return;
        }
        if (event.getTarget() instanceof WorkerEntity target
                && MarkerItem.isRouteAssignMarker(held)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (event.getLevel().f_46443_) return;
            // The route marker is replaced with ItemStack.f_41583_ only when assignRoute returns
            // true.
            if (event.getEntity() instanceof ServerPlayer player
                    && MarkerItem.assignRoute(player, held, target)) {
                player.m_21008_(event.getHand(), ItemStack.f_41583_);
            }
            return;
        }
        if (event.getTarget() instanceof WorkerEntity target
                && MarkerItem.isGroupMarker(held)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (event.getLevel().f_46443_) return;
            if (event.getEntity() instanceof ServerPlayer player) {
                // Group markers are never removed, so the same item can toggle membership
                // repeatedly.
                MarkerItem.toggleGroup(player, held, target);
            }
            return;
        }
        if (event.getTarget() instanceof AbstractHorse horse
                && MarkerItem.isHorseMarker(held)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (event.getLevel().f_46443_) return;
            // The horse branch mirrors the route branch: the marker leaves the hand only when
            // assignHorse returns true.
            if (event.getEntity() instanceof ServerPlayer player
                    && MarkerItem.assignHorse(player, held, horse)) {
                player.m_21008_(event.getHand(), ItemStack.f_41583_);
            }
        }
    }
}
