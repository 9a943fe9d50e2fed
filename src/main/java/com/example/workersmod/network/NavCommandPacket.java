/*
 * Carries a movement command from the client to the server and applies it to one worker, a group,
 * or nearby workers. The packet is four ints: command type, worker id, audience ordinal and group
 * id. On the server, handle() checks the type, resolves who is addressed through targets(), runs
 * the command on each worker, and sends back a summary. STAND works in two steps: handle() only
 * hands out a stand marker holding the raw addressing values, and standAt() later resolves the
 * targets again through the same targets() call. For a worker that has nothing to do,
 * nothingToDo() builds a chat line with a clickable link to his card.
 */
package com.example.workersmod.network;

import com.example.workersmod.GroupData;
import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.item.StandMarkerItem;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/** Movement commands for one worker, a group, or every worker of an audience nearby. */
public class NavCommandPacket {
    /**
     * Holds an ordinal of Type. It is checked against the range of Type in handle(), and a packet
     * whose value is out of range is dropped.
     */
    private final int type;
    private final int workerId; // -1 when the command addresses a group instead
    private final int audience; // ordinal of Audience, ignored for a single worker
    private final int groupId;  // -1, or a group id

    /**
     * Only the ordinal is sent, so the order of these constants is part of the packet format.
     * STAND never reaches the command loop in handle(); it returns early.
     */
    public enum Type { FOLLOW, STAND, STOP, FREE, COME, GO_CHEST, BACK_TO_WORK }

    /** Who a command addresses in a multi-selection. */
    public enum Audience {
        ALL("All"),
        WORKERS("Workers"),
        WARRIORS("Warriors");

        private final String label;

        Audience(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }

        /**
         * WORKERS is every role except GUARD, including NONE, and WARRIORS is GUARD alone.
         * Together they split ALL with no overlap.
         */
        public boolean includes(WorkerEntity w) {
            return switch (this) {
                case ALL -> true;
                case WORKERS -> w.getRole() != WorkerRole.GUARD;
                case WARRIORS -> w.getRole() == WorkerRole.GUARD;
            };
        }
    }

    /** A command for one worker, addressed by entity id. */
    public NavCommandPacket(int type, int workerId) {
        // The audience and group id passed here have no effect, because targets() checks workerId
        // first whenever it is 0 or greater.
        this(type, workerId, Audience.ALL.ordinal(), -1);
    }

    public NavCommandPacket(int type, int workerId, int audience, int groupId) {
        this.type = type;
        this.workerId = workerId;
        this.audience = audience;
        this.groupId = groupId;
    }

    /**
     * Writes four ints in a fixed order.
     */
    public static void encode(NavCommandPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.workerId);
        buf.writeInt(msg.audience);
        buf.writeInt(msg.groupId);
    }

    public static NavCommandPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the four reads line up with the encode order:
        // type, workerId, audience, groupId.
        return new NavCommandPacket(buf.readInt(), buf.readInt(), buf.readInt(), buf.readInt());
    }

    static Audience audience(int id) {
        Audience[] all = Audience.values();
        // Unlike the type, a bad audience is not rejected. It falls back to ALL, so both 3 and -1
        // give ALL.
        return id >= 0 && id < all.length ? all[id] : Audience.ALL;
    }

    /**
     * The workers a command addresses: one by id, a group's members present in this world,
     * or every owned worker of an audience nearby.
     */
    public static List<WorkerEntity> targets(ServerPlayer player, int workerId,
                                              Audience audience, int groupId) {
        List<WorkerEntity> workers = new ArrayList<>();
        // The branches are tried in priority order: a worker id wins even if a group id is also
        // set, then the group, then the nearby search. Ownership is checked in every branch, but
        // the audience is applied only in the last one.
        if (workerId >= 0) {
            Entity e = player.m_9236_().m_6815_(workerId);
            if (e instanceof WorkerEntity w && w.isOwnedBy(player)) {
                workers.add(w);
            }
        } else if (groupId >= 0) {
            // The group is looked up by the player's UUID together with the group id, so one
            // player cannot address another player's group id. A missing group yields an empty
            // list.
            GroupData.Group group = GroupData.get(player.f_8924_).get(player.m_20148_(), groupId);
            if (group != null) {
                for (UUID id : group.members) {
                    // Members the lookup does not return as a WorkerEntity, or that the player
                    // does not own, are skipped without any message.
                    if (player.m_284548_().m_8791_(id) instanceof WorkerEntity w && w.isOwnedBy(player)) {
                        workers.add(w);
                    }
                }
            }
        } else {
            workers.addAll(player.m_9236_().m_6443_(WorkerEntity.class,
                    player.m_20191_().m_82400_(64.0),
                    w -> w.isOwnedBy(player) && audience.includes(w)));
        }
        return workers;
    }

    public static void handle(NavCommandPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work runs on the server's main thread. setPacketHandled below is called straight
        // away, outside the queued task.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender means no player sent this packet, so there is no one to act for.
            if (player == null) return;
            Type[] types = Type.values();
            if (msg.type < 0 || msg.type >= types.length) return; // ignore a malformed packet
            Type type = types[msg.type];
            Audience audience = audience(msg.audience);

            // STAND is not checked against targets here. The marker keeps the raw ids, and whether
            // anyone answers is decided only when standAt() runs.
            if (type == Type.STAND) {
                // Hand over the stand marker - the workers are sent once it's used.
                StandMarkerItem.give(player, msg.workerId, msg.audience, msg.groupId);
                return;
            }

            List<WorkerEntity> workers = targets(player, msg.workerId, audience, msg.groupId);
            if (workers.isEmpty()) {
                // The message follows the same priority as targets(). For example, a worker id of
                // 0 or more gives the single-worker text even if a group id is also set.
                player.m_5661_(Component.m_237113_(
                        msg.workerId >= 0 ? "That worker isn't here."
                                : msg.groupId >= 0 ? "No one from that group is in this world."
                                : "No " + audience.label().toLowerCase() + " nearby."), true);
                return;
            }
            // noChest only adds to the summary, while idle workers are also taken out of the count
            // of workers the command reached.
            int noChest = 0;
            int idle = 0;
            for (WorkerEntity w : workers) {
                switch (type) {
                    case FOLLOW -> w.setNavMode(NavMode.FOLLOW);
                    case STOP -> w.stopAll();
                    case FREE -> w.setNavMode(NavMode.FREE);
                    case COME -> w.comeTo(player.m_20183_());
                    case GO_CHEST -> {
                        if (!w.goToChest()) noChest++;
                    }
                    case BACK_TO_WORK -> {
                        if (!w.backToWork()) {
                            idle++;
                            // This per-worker line is sent during the loop, so it appears before
                            // the summary sent at the end.
                            player.m_213846_(nothingToDo(w)); // say why, with a card link
                        }
                    }
                    default -> {
                    }
                }
            }
            // For example, BACK_TO_WORK with four targets where one is idle reads "Command sent to
            // 3 workers. 1 have nothing to do."; a GO_CHEST case with two chestless workers still
            // counts them as sent.
            String text = "Command sent to " + (workers.size() - idle) + " "
                    + (msg.workerId >= 0 ? "worker" : audience.label().toLowerCase()) + ".";
            if (type == Type.GO_CHEST && noChest > 0) {
                text += " " + noChest + " have no chest.";
            }
            if (type == Type.BACK_TO_WORK && idle > 0) {
                text += " " + idle + " have nothing to do.";
            }
            player.m_5661_(Component.m_237113_(text), true);
        });
        ctx.get().setPacketHandled(true);
    }

    /** Sends the addressed workers to the chosen position (the stand marker's use). */
    public static void standAt(ServerPlayer player, BlockPos pos,
                                int workerId, int audience, int groupId) {
        // The targets are worked out again when the marker is used, so the nearby branch looks
        // around the player where they stand at that moment, not where they were when the marker
        // was handed out.
        List<WorkerEntity> workers = targets(player, workerId, audience(audience), groupId);
        if (workers.isEmpty()) {
            player.m_5661_(Component.m_237113_("No one to send there."), true);
            return;
        }
        for (WorkerEntity w : workers) {
            // Every target gets the same position. Unlike handle(), no per-worker failure is
            // counted.
            w.comeTo(pos);
        }
        player.m_5661_(Component.m_237113_(
                workers.size() + " going to stand at " + pos.m_123344_() + "."), true);
    }

    /** His line when there is nothing to send him to. */
    private static Component nothingToDo(WorkerEntity w) {
        String who = w.getRole() == WorkerRole.NONE ? "Worker" : w.getRole().getDisplayName();
        // Only the first queued op is checked for payment.
        boolean unpaid = !w.getQueueOps().isEmpty() && !w.getQueueOps().get(0).isPaid();
        String why = switch (w.getRole()) {
            // Builders and miners are checked in order: an empty queue first, then an unpaid first
            // job, and otherwise the chest reason. For example, an unpaid first op priced at 12
            // gives "my next job isn't paid yet (12 emeralds)".
            case BUILDER, MINER -> w.getQueueOps().isEmpty() ? "my queue is empty"
                    : unpaid ? "my next job isn't paid yet ("
                            + w.getQueueOps().get(0).price + " emeralds)"
                            : "I don't have a chest";
            case FARMER -> w.farmMissing();
            default -> "I don't have a role";
        };
        // Clicking the link runs "/workerscard" followed by this worker's m_19879_() value, and
        // hovering shows the tip text.
        MutableComponent link = Component.m_237113_("[Open card]").m_130938_(style -> style
                .m_131140_(ChatFormatting.AQUA)
                .m_131162_(true)
                .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/workerscard " + w.m_19879_()))
                .m_131144_(new HoverEvent(HoverEvent.Action.f_130831_,
                        Component.m_237113_("Click to open his card"))));
        return Component.m_237113_("[" + who + " at " + w.m_20183_().m_123344_() + "] ")
                .m_130940_(ChatFormatting.GOLD)
                .m_7220_(Component.m_237113_("I have nothing to do - " + why + ". ")
                        .m_130940_(ChatFormatting.YELLOW))
                .m_7220_(link);
    }
}
