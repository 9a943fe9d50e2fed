/*
 * Carries a client request about a farmer worker's seed list and applies it on the server thread.
 * The client sends an entity id, one of the three action codes and a seed id, and encode and
 * decode write and read those fields in the same order. handle resolves the entity and requires a
 * worker owned by the sender, with FARMER role, within 16 blocks. It then either hands the player
 * a seed-plot marker item, adds the held seed to the shared SeedData list, or removes a seed id
 * from that list. List changes are pushed to all players through SeedData.sync.
 */
package com.example.workersmod.network;

import com.example.workersmod.SeedData;
import com.example.workersmod.entity.FarmSeed;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.registry.ModItems;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Farmer seeds list (shared by all players): add the seed you're holding, remove a seed by id, or
 * get a planting marker to place over a plot inside the farmer's land. */
public class FarmSeedPacket {

    /**
     * Action codes travel as plain ints, and any other value reaches the default branch and does
     * nothing.
     */
    public static final int MARKER = 0, ADD_HELD = 1, REMOVE = 2;

    private final int entityId;
    private final int action;
    /**
     * Only MARKER and REMOVE read this; ADD_HELD takes the seed from the held stack, so the sender
     * may pass any string there.
     */
    private final String seedId;

    public FarmSeedPacket(int entityId, int action, String seedId) {
        this.entityId = entityId;
        this.action = action;
        this.seedId = seedId;
    }

    public static void encode(FarmSeedPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        buf.writeInt(msg.action);
        buf.m_130072_(msg.seedId, 256);
    }

    public static FarmSeedPacket decode(FriendlyByteBuf buf) {
        return new FarmSeedPacket(buf.readInt(), buf.readInt(), buf.m_130136_(256));
    }

    public static void handle(FarmSeedPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The body runs later on the server thread, so the entity lookup and every world change
        // happen there rather than on the network thread.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Entity e = player.m_9236_().m_6815_(msg.entityId);
            // Any failed check (wrong entity, not the owner, not a farmer, farther than 16) drops
            // the packet without a reply.
            if (!(e instanceof WorkerEntity worker) || !worker.isOwnedBy(player)
                    || worker.getRole() != WorkerRole.FARMER || player.m_20270_(e) > 16) return;
            SeedData data = SeedData.get(player.f_8924_);
            switch (msg.action) {
                case MARKER -> {
                    FarmSeed seed = FarmSeed.of(msg.seedId);
                    // A marker is given only for a built-in seed or one already on the shared
                    // list, so an arbitrary seed id sent by a client gets nothing.
                    if (seed == null || !(seed.isBuiltIn() || data.list().contains(seed.id()))) return;
                    if (!worker.hasArea()) { msg(player, "Select his land first."); return; }
                    ItemStack mark = new ItemStack(ModItems.WORKER_MARKER.get());
                    // Worker, Mode and SeedId are the tag keys that tie this marker to the worker
                    // and the chosen seed.
                    CompoundTag tag = mark.m_41784_();
                    tag.m_128362_("Worker", worker.m_20148_());
                    tag.m_128359_("Mode", "SEED_PLOT");
                    tag.m_128359_("SeedId", seed.id());
                    // When the first call returns false, the marker goes through the second call
                    // instead.
                    if (!player.m_150109_().m_36054_(mark)) player.m_36176_(mark, false);
                    msg(player, "Marker added: right-click two corners inside his land to plant "
                            + seed.getDisplayName() + ".");
                }
                case ADD_HELD -> {
                    ItemStack held = player.m_21205_();
                    // The emptiness test guards FarmSeed.of, so it is never called with an empty
                    // stack; the empty case is reported just below.
                    FarmSeed seed = held.m_41619_() ? null : FarmSeed.of(held.m_41720_());
                    if (held.m_41619_()) { msg(player, "Hold the seed in your hand, then press +."); return; }
                    // Unknown items and nether seeds get the same refusal message.
                    if (seed == null || seed.isNether()) {
                        msg(player, held.m_41786_().getString() + " can't be planted on farmland.");
                        return;
                    }
                    // Built-in seeds count as already listed, so SeedData only ever stores extra
                    // seeds.
                    if (seed.isBuiltIn() || data.list().contains(seed.id())) {
                        msg(player, seed.getDisplayName() + " is already in the list.");
                        return;
                    }
                    // add returns false when the list cannot take more; the message states the cap
                    // as 14 added seeds.
                    if (!data.add(seed.id())) {
                        msg(player, "The list is full (max 14 added seeds). Remove one first.");
                        return;
                    }
                    data.sync(PacketDistributor.ALL.noArg());
                    msg(player, seed.getDisplayName() + " added to the seeds list.");
                }
                // REMOVE sends no chat reply, and syncs only when remove reports that an entry was
                // removed.
                case REMOVE -> { if (data.remove(msg.seedId)) data.sync(PacketDistributor.ALL.noArg()); }
                default -> {}
            }
        });
        ctx.get().setPacketHandled(true);
    }

    private static void msg(ServerPlayer player, String text) {
        player.m_5661_(Component.m_237113_(text), true);
    }
}
