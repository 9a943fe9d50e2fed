/*
 * Handles the buttons of a worker's screens on the server. The packet carries three ints: the
 * worker's entity id, an Action ordinal, and one argument whose meaning depends on the action.
 * handle checks the sender, the target's type, ownership and the m_20270_ limit, then turns the
 * ordinal back into an Action. It gates each action on the worker's role before calling into
 * WorkerEntity. Marker actions give the player a WORKER_MARKER stack tagged with a Worker value
 * and a Mode string. The other actions change the worker directly and often answer through msg.
 */
package com.example.workersmod.network;

import com.example.workersmod.entity.NavMode;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.menu.MinerToolsMenu;
import com.example.workersmod.registry.ModItems;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Button / menu actions a player performs on one of his workers, handled on the server.
 */
public class WorkerActionPacket {

    /**
     * Only the ordinal travels, so the order of these constants is the wire format. Inserting or
     * reordering one changes which action every existing index selects.
     */
    public enum Action {
        GET_AREA_MARKER, GET_CHEST_MARKER, GET_HOME_MARKER,
        CLEAR_AREA, CLEAR_CHEST, CLEAR_HOME,
        TOGGLE_ACTIVE, OPEN_INVENTORY, SET_BUILD_BLOCK,
        ADD_TO_QUEUE, REMOVE_OP, CLEAR_QUEUE,
        GET_BED_MARKER, CLEAR_BED,
        GET_HELPER_ROD, RELEASE_HELPERS,
        GET_HORSE_MARKER, GET_PARK_MARKER, CLEAR_HORSE,
        PAY_OP, GET_MINE_MARKER, GET_FARM_MARKER, GET_WELL_MARKER, REMOVE_PLOT, CLEAR_PLOTS, CLEAR_MINE, ORE_ANSWER, CLEAR_WELL
    }

    private final int entityId;
    private final int action;
    /**
     * Only REMOVE_PLOT, REMOVE_OP, PAY_OP and ORE_ANSWER read arg; every other action ignores it.
     */
    private final int arg;

    public WorkerActionPacket(int entityId, int action, int arg) {
        this.entityId = entityId;
        this.action = action;
        this.arg = arg;
    }

    /**
     * The three ints are written in a fixed order, and decode reads them back in the same order,
     * so the two methods must change together.
     */
    public static void encode(WorkerActionPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.action);
        buf.writeInt(msg.arg);
    }

    public static WorkerActionPacket decode(FriendlyByteBuf buf) {
        return new WorkerActionPacket(buf.readInt(), buf.readInt(), buf.readInt());
    }

    public static void handle(WorkerActionPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // A return anywhere inside this lambda, including inside the switch, only ends the queued
        // work; setPacketHandled at the end still runs.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            Entity e = player.m_9236_().m_6815_(msg.entityId);
            if (!(e instanceof WorkerEntity worker)) return;

            // Ownership and reach are enforced for every single action.
            if (!worker.isOwnedBy(player) || player.m_20270_(e) > 8.0f) return;

            Action[] values = Action.values();
            // There are 28 constants, so the valid range is 0 to 27. An ordinal such as 28 or -1
            // is dropped silently instead of throwing from the array index.
            if (msg.action < 0 || msg.action >= values.length) return;
            Action act = values[msg.action];
            WorkerRole role = worker.getRole();
            boolean miner = role == WorkerRole.MINER;
            boolean builder = role == WorkerRole.BUILDER;
            boolean guard = role == WorkerRole.GUARD;
            boolean work = miner || builder;     // shared area/chest/queue logic
            // Guards and farmers are outside work, so for them the queue, helper and area-marker
            // actions do nothing and send no message.
            boolean farmer = role == WorkerRole.FARMER;

            switch (act) {
                // --- markers: each hands out a marker item bound to this worker ---
                case GET_AREA_MARKER -> {
                    if (work) giveMarker(player, worker, "AREA",
                            "Marker added: right-click two opposite corners.");
                }
                case GET_CHEST_MARKER -> {
                    // This hands out the same HOME mode as GET_HOME_MARKER, but only for miners
                    // and builders. When a home is already set it stays silent, while
                    // GET_HOME_MARKER explains the refusal.
                    if (work && worker.getHomePos() == null) giveMarker(player, worker, "HOME",
                            "Marker added: right-click a chest.");
                }
                case GET_HOME_MARKER -> {
                    // Refused while a home chest is already set.
                    if (worker.getHomePos() != null) msg(player,
                            "He already has a chest. Break it first to change.");
                    else giveMarker(player, worker, "HOME",
                            "Marker added: right-click the chest.");
                }
                case GET_BED_MARKER -> {
                    // The bed marker has no role check, so any worker without a bed can get one.
                    if (worker.getBedPos() != null) msg(player,
                            "He already has a bed. Break it first to change.");
                    else giveMarker(player, worker, "BED",
                            "Marker added: right-click a bed.");
                }
                case GET_HELPER_ROD -> {
                    // Neither the role refusal nor the give-away refusal below gives out a marker.
                    if (!work) return;
                    if (worker.isHelper()) {
                        msg(player, "He is a helper himself. Release him first.");
                        return;
                    }
                    giveMarker(player, worker, "HELPER",
                            "Marker added: right-click a " + role.getDisplayName()
                                    + " worker of yours to make him help.");
                }
                case GET_MINE_MARKER -> {
                    if (miner) giveMarker(player, worker, "MINE_SITE",
                            "Marker added: right-click the block where he should start digging down.");
                }
                case GET_FARM_MARKER -> {
                    if (farmer) giveMarker(player, worker, "FARM_LAND",
                            "Marker added: right-click two corners of his farmland (max 10x10, same height).");
                }
                case GET_WELL_MARKER -> {
                    if (farmer) giveMarker(player, worker, "WELL",
                            "Marker added: look at a water source and right-click it.");
                }
                case GET_PARK_MARKER -> {
                    // Both horse-related markers need a guard whose combat type reports isMounted;
                    // any other worker gets nothing.
                    if (guard && worker.getCombatType().isMounted()) giveMarker(player, worker, "PARK",
                            "Marker added: right-click the block where the horse should be parked.");
                }
                case GET_HORSE_MARKER -> {
                    if (guard && worker.getCombatType().isMounted())
                        giveMarker(player, worker, "HORSE", "Marker added: right-click your tamed horse.");
                }

                // --- clearing ---
                case CLEAR_MINE -> {
                    // The mine site is kept while getOreSearch is non-null, so CLEAR_MINE quietly
                    // does nothing during an ore search.
                    if (miner && worker.getOreSearch() == null) {
                        worker.setMineSite(null);
                    }
                }
                // CLEAR_HOME and CLEAR_BED have no role check. CLEAR_CHEST below clears the same
                // home position, but only for miners and builders.
                case CLEAR_HOME -> worker.setHomePos(null);
                case CLEAR_BED -> worker.setBedPos(null);
                case CLEAR_WELL -> {
                    if (farmer) worker.setWellPos(null);
                }
                case REMOVE_PLOT -> {
                    if (farmer) worker.removeFarmPlot(msg.arg);
                }
                case CLEAR_PLOTS -> {
                    if (farmer) worker.clearFarmPlots();
                }
                case CLEAR_HORSE -> {
                    if (guard) worker.setHorseId(null);
                }
                case CLEAR_AREA -> {
                    if (work) worker.clearArea();
                    // Farmers lose their plots as well as the area. A role that is neither work
                    // nor farmer sees no change.
                    if (farmer) {
                        worker.clearArea();
                        worker.clearFarmPlots();
                    }
                }
                case CLEAR_CHEST -> {
                    if (work) worker.setHomePos(null);
                }
                case RELEASE_HELPERS -> {
                    if (!work) return;
                    // releaseHelpers returns how many were freed; 0 still produces the "Released 0
                    // helper(s)." message.
                    int n = worker.releaseHelpers();
                    msg(player, "Released " + n + " helper(s).");
                }

                case TOGGLE_ACTIVE -> {
                    // Helpers follow another worker's task and can't be toggled themselves.
                    if (worker.isHelper()) {
                        msg(player, "He is helping another worker's task.");
                        return;
                    }
                    // firstUnpaid is false when the queue is empty. Both start paths check for an
                    // empty queue first, so an empty queue gets its own message rather than the
                    // payment one.
                    boolean firstUnpaid = !worker.getQueueOps().isEmpty()
                            && !worker.getQueueOps().get(0).isPaid();
                    // Only miners and builders are handled. For any other role TOGGLE_ACTIVE
                    // changes nothing and sends no message.
                    if (miner) {
                        if (worker.isMining()) {
                            worker.setMining(false);
                            // Remember that the stop came from the owner.
                            worker.setPausedByOwner(true);
                        } else {
                            if (worker.getQueueOps().isEmpty()) {
                                msg(player, "The queue is empty. Mark an area and press Add to queue.");
                                return;
                            }
                            if (firstUnpaid) {
                                msg(player, "Pay for the first job first.");
                                return;
                            }
                            // Starting clears the owner pause and sets NavMode.FREE before turning
                            // the work flag on.
                            worker.setPausedByOwner(false);
                            worker.setNavMode(NavMode.FREE);
                            worker.setMining(true);
                        }
                    } else if (builder) {
                        if (worker.isBuilding()) {
                            worker.setBuilding(false);
                            worker.setPausedByOwner(true);
                        } else {
                            if (worker.getQueueOps().isEmpty()) {
                                msg(player, "The queue is empty.");
                                return;
                            }
                            // Builders must also have getChestPos non-null to start; miners can
                            // start without it.
                            if (worker.getChestPos() == null) {
                                msg(player, "Select a chest first.");
                                return;
                            }
                            if (firstUnpaid) {
                                msg(player, "Pay for the first job first.");
                                return;
                            }
                            worker.setPausedByOwner(false);
                            worker.setNavMode(NavMode.FREE);
                            worker.setBuilding(true);
                        }
                    }
                }
                case OPEN_INVENTORY -> {
                    // This action has no role check, so the Tools & Food menu opens for a worker
                    // of any role.
                    var provider = new SimpleMenuProvider(
                            (id, inv, p) -> new MinerToolsMenu(id, inv, worker),
                            Component.m_237113_("Tools & Food"));
                    // The worker's entity id goes along so the client menu can find him.
                    NetworkHooks.openScreen(player, provider, buf -> buf.writeInt(worker.m_19879_()));
                }

                // --- build queue ---
                case SET_BUILD_BLOCK -> {
                    if (!builder) return;
                    ItemStack held = player.m_21205_();
                    // Building needs a BlockItem in hand. A block whose default state gives true
                    // for m_155947_ is refused.
                    if (!(held.m_41720_() instanceof BlockItem bi)) {
                        msg(player, "Hold a block in your hand first.");
                        return;
                    }
                    var block = bi.m_40614_();
                    if (block.m_49966_().m_155947_()) {
                        msg(player, "That block can't be used for building.");
                        return;
                    }
                    ResourceLocation key = ForgeRegistries.BLOCKS.getKey(block);
                    // The block is stored as its registry key string; a block without a key ends
                    // the action with no message.
                    if (key == null) return;
                    worker.setBuildBlockId(key.toString());
                    msg(player, "Block selected: " + block.m_49954_().getString());
                }
                case ADD_TO_QUEUE -> {
                    // Helpers follow another worker's task; they never receive tasks themselves.
                    if (worker.isHelper()) {
                        msg(player, "He is helping another worker's task.");
                        return;
                    }
                    // addCurrentToQueue and addMineToQueue return the text to show, so both
                    // success and refusal wording come from WorkerEntity. Other roles get no
                    // reply.
                    if (builder) {
                        msg(player, worker.addCurrentToQueue());
                    } else if (miner) {
                        msg(player, worker.addMineToQueue());
                    }
                }
                case REMOVE_OP -> {
                    if (work) worker.removeOp(msg.arg);
                }
                case CLEAR_QUEUE -> {
                    if (work) worker.clearQueue();
                }
                case ORE_ANSWER -> {
                    // An arg of 1 means yes; any other value, 0 included, counts as no. The answer
                    // is only taken while isAwaitingOreAnswer is true, so a late or repeated click
                    // is ignored.
                    if (miner && worker.isAwaitingOreAnswer()) worker.answerOre(msg.arg == 1);
                }
                case PAY_OP -> {
                    // payOp receives the paying player and the queue index in arg, and returns the
                    // text shown to the player.
                    if (work) msg(player, worker.payOp(player, msg.arg));
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void msg(ServerPlayer player, String text) {
        // Every reply in this class goes through this helper with the same second argument, true.
        player.m_5661_(Component.m_237113_(text), true);
    }

    private static void giveMarker(ServerPlayer player, WorkerEntity worker,
                                   String mode, String message) {
        // Writes only the Worker and Mode keys.
        giveMarker(player, worker, mode, message, tag -> {});
    }

    /**
     * extra runs after Worker and Mode are written, so it can add keys or overwrite those two.
     */
    private static void giveMarker(ServerPlayer player, WorkerEntity worker,
                                   String mode, String message,
                                   Consumer<CompoundTag> extra) {
        ItemStack marker = new ItemStack(ModItems.WORKER_MARKER.get());
        var tag = marker.m_41784_();
        tag.m_128362_("Worker", worker.m_20148_());
        tag.m_128359_("Mode", mode);
        extra.accept(tag);
        // If m_36054_ returns false, the same marker stack is passed to m_36176_ instead, and the
        // message is sent either way.
        if (!player.m_150109_().m_36054_(marker)) player.m_36176_(marker, false);
        msg(player, message);
    }
}
