/*
 * Applies a combat command to warriors on the server thread. handle validates the type ordinal,
 * asks NavCommandPacket.targets for the selection and keeps only workers with GUARD role. For
 * ATTACK_TARGET it resolves and checks the target entity once, before the loop. Each guard then
 * receives the command, a counter tracks how many actually took it, and the player sees either
 * that count or a reason none did.
 */
package com.example.workersmod.network;

import com.example.workersmod.entity.GuardStance;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

/** Stance/target/mount command for the warriors picked by {@link NavCommandPacket#targets}: the nearby
 * ones, one picked warrior (worker id >= 0), or a group (group id >= 0). */
public class GuardCommandPacket {

    /**
     * The ordinal is what travels over the wire, so the order of these constants must stay fixed.
     */
    public enum Type {
        STANCE_ATTACK, STANCE_DEFEND,
        ATTACK_TARGET, CLEAR_TARGET,
        STANCE_PASSIVE,
        MOUNT, UNMOUNT, PARK_HORSE
    }

    private final int type;
    private final int targetId;
    private final int workerId; // -1 = not a single-warrior command
    private final int groupId;  // -1 = not a group command

    /**
     * The shorter constructors fill the unused selectors with -1.
     */
    public GuardCommandPacket(int type, int targetId) {
        this(type, targetId, -1, -1);
    }

    public GuardCommandPacket(int type, int targetId, int workerId) {
        this(type, targetId, workerId, -1);
    }

    public GuardCommandPacket(int type, int targetId, int workerId, int groupId) {
        this.type = type;
        this.targetId = targetId;
        this.workerId = workerId;
        this.groupId = groupId;
    }

    public static void encode(GuardCommandPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.targetId);
        buf.writeInt(msg.workerId);
        buf.writeInt(msg.groupId);
    }

    public static GuardCommandPacket decode(FriendlyByteBuf buf) {
        return new GuardCommandPacket(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(GuardCommandPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Type[] types = Type.values();
            if (msg.type < 0 || msg.type >= types.length) return;
            Type type = types[msg.type];

            // targets can return workers of other roles, so this filter is what limits the command
            // to guards; an empty result ends the command below.
            List<WorkerEntity> guards = NavCommandPacket.targets(player, msg.workerId,
                            NavCommandPacket.Audience.WARRIORS, msg.groupId).stream()
                    .filter(w -> w.getRole() == WorkerRole.GUARD).toList();
            if (guards.isEmpty()) {
                // With workerId >= 0 one worker was picked, so an empty list is reported as him
                // not being a warrior.
                String why = msg.workerId >= 0 ? "He isn't a warrior." : "No warriors nearby.";
                player.m_5661_(Component.m_237113_(why), true);
                return;
            }

            LivingEntity target = null;
            if (type == Type.ATTACK_TARGET) {
                Entity e = player.m_9236_().m_6815_(msg.targetId);
                // Valid means a LivingEntity that passes m_6084_, is no player, is not a worker
                // owned by the sender, and is within 80 of the player; workers of other owners or
                // of none can be targeted.
                boolean valid = e instanceof LivingEntity living && living.m_6084_()
                        && !(e instanceof Player)
                        && !(e instanceof WorkerEntity w && w.isOwnedBy(player))
                        && player.m_20270_(e) <= 80;
                if (!valid) {
                    player.m_5661_(Component.m_237113_("No valid target."), true);
                    return;
                }
                target = (LivingEntity) e;
            }

            int count = 0;
            for (WorkerEntity g : guards) {
                // Only mounted combat types take part in MOUNT, UNMOUNT and PARK_HORSE; the others
                // are skipped without being counted.
                boolean mountable = g.getCombatType().isMounted();
                switch (type) {
                    case STANCE_ATTACK -> {
                        g.setStance(GuardStance.ATTACK);
                        count++;
                    }
                    case STANCE_DEFEND -> {
                        // DEFEND and PASSIVE both clear the command target and the m_6710_ target,
                        // then set the nav mode: FOLLOW here, FREE for PASSIVE.
                        g.setStance(GuardStance.DEFEND);
                        g.setCommandTarget(null);
                        g.m_6710_(null);
                        g.setNavMode(NavMode.FOLLOW);
                        count++;
                    }
                    case ATTACK_TARGET -> {
                        g.setCommandTarget(target);
                        count++;
                    }
                    case CLEAR_TARGET -> {
                        g.setCommandTarget(null);
                        count++;
                    }
                    case STANCE_PASSIVE -> {
                        g.setStance(GuardStance.PASSIVE);
                        g.setCommandTarget(null);
                        g.m_6710_(null);
                        g.setNavMode(NavMode.FREE);
                        count++;
                    }
                    case MOUNT -> {
                        if (mountable) {
                            g.mountCommand();
                            // A guard counts for MOUNT only if he has a horse id after
                            // mountCommand, so a mounted type without a horse adds nothing.
                            if (g.getHorseId() != null) count++;
                        }
                    }
                    case UNMOUNT -> {
                        if (mountable && g.getHorseId() != null) {
                            g.unmountCommand();
                            count++;
                        }
                    }
                    case PARK_HORSE -> {
                        // parkCommand's result alone decides whether this guard is counted.
                        if (mountable && g.parkCommand()) count++;
                    }
                }
            }

            // Only the three horse commands can leave count at 0, since the other types count
            // every guard and the list is not empty here.
            if (count == 0) {
                String why = switch (type) {
                    case MOUNT, UNMOUNT -> "No mounted warrior has a horse. Use Select horse first.";
                    case PARK_HORSE -> "No mounted warrior has a horse and a parking spot. "
                            + "Use Select horse and Select park.";
                    default -> "No warriors nearby.";
                };
                player.m_5661_(Component.m_237113_(why), true);
                return;
            }
            player.m_5661_(
                    Component.m_237113_("Command sent to " + count + " warrior(s)."), true);
        });
        ctx.get().setPacketHandled(true);
    }
}
