/*
 * Carries a snapshot of a worker from the server to its owner's details screen, together with the
 * nested Request that asks for it. Request.handle checks the sender and ownership on the server,
 * then calls send. send builds a Data record with collect and addresses it to that one player
 * through CHANNEL. encode writes the record field by field and decode reads the fields in the same
 * order. On the client, handle passes the Data to WorkerDetailsScreen.receive.
 */
package com.example.workersmod.network;

import com.example.workersmod.client.WorkerDetailsScreen;
import com.example.workersmod.entity.WorkerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Snapshot of a worker's state for the details screen, sent from the server to his owner.
 */
public class WorkerDetailsPacket {

    /**
     * Enums travel as ordinals in role, combatType, stance and navMode, so both sides must share
     * the same constant order. chest and bed may be null.
     */
    public record Data(
            int entityId,
            List<ItemStack> equipment,   // head, chest, legs, feet, main, off
            List<ItemStack> food,
            List<ItemStack> water,
            List<ItemStack> ammo,
            List<ItemStack> tools,
            List<ItemStack> cargo,
            List<ItemStack> pack,
            float health,
            float maxHealth,
            int hunger,
            int thirst,
            boolean paidToday,
            boolean wageOverdue,
            int role,                    // WorkerRole ordinal
            int combatType,
            int stance,
            int navMode,
            String activity,
            int routeId,
            boolean patrolling,
            boolean hasHorse,
            boolean riding,              // currently riding
            @Nullable BlockPos chest,
            @Nullable BlockPos bed,
            int queueSize,
            int level,
            int xp,
            int xpNeeded,
            int wage
    ) {}

    /**
     * Fixed order of the six equipment slots sent in {@link Data#equipment()}.
     */
    public static final EquipmentSlot[] EQUIPMENT = {
            EquipmentSlot.HEAD,
            EquipmentSlot.CHEST,
            EquipmentSlot.LEGS,
            EquipmentSlot.FEET,
            EquipmentSlot.MAINHAND,
            EquipmentSlot.OFFHAND
    };

    private final Data data;

    public WorkerDetailsPacket(Data data) {
        this.data = data;
    }

    /** Builds the snapshot of a worker that is sent to his owner. */
    public static Data collect(WorkerEntity w) {
        List<ItemStack> equipment = new ArrayList<>();
        // Equipment always has six entries in EQUIPMENT order, so the client can read each slot by
        // its position.
        for (EquipmentSlot slot : EQUIPMENT) {
            equipment.add(w.m_6844_(slot).m_41777_());
        }
        // The argument order must match the record's component order exactly. hasHorse comes from
        // getHorseId being non-null, and only the queue's size is sent, not its entries.
        return new Data(
                w.m_19879_(), equipment,
                items(w.getFoodInv()), items(w.getWaterInv()),
                items(w.getAmmoInv()), items(w.getToolInv()),
                items(w.getCargo()), items(w.getPack()),
                w.m_21223_(), w.m_21233_(),
                w.getHunger(), w.getThirst(), w.isPaidToday(), w.isWageOverdue(),
                w.getRole().ordinal(), w.getCombatType().ordinal(),
                w.getStance().ordinal(), w.getNavMode().ordinal(), w.activityText(),
                w.getPatrolRouteId(), w.isPatrolling(), w.getHorseId() != null, w.m_20159_(),
                w.getHomePos(), w.getBedPos(), w.getQueueOps().size(),
                w.getWorkerLevel(), w.getXp(), w.xpNeeded(), w.getDailyWage());
    }

    private static List<ItemStack> items(Container c) {
        List<ItemStack> list = new ArrayList<>();
        // The list holds one entry per container slot, empty slots included, so positions match
        // slot indices. A container with no slots yields an empty list.
        for (int i = 0; i < c.m_6643_(); i++) {
            list.add(c.m_8020_(i).m_41777_());
        }
        return list;
    }

    public static void send(ServerPlayer player, WorkerEntity w) {
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new WorkerDetailsPacket(collect(w)));
    }

    private static void writeItems(FriendlyByteBuf buf, List<ItemStack> items) {
        // A count prefix comes first, then the stacks; readItems reads the count and then exactly
        // that many stacks.
        buf.m_130130_(items.size());
        for (ItemStack s : items) buf.m_130055_(s);
    }

    private static List<ItemStack> readItems(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<ItemStack> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) list.add(buf.m_130267_());
        return list;
    }

    private static void writePos(FriendlyByteBuf buf, @Nullable BlockPos pos) {
        // A presence flag comes before the position. readPos returns null when the flag is false,
        // which keeps a null chest or bed round-trippable.
        buf.writeBoolean(pos != null);
        if (pos != null) buf.m_130064_(pos);
    }

    @Nullable
    private static BlockPos readPos(FriendlyByteBuf buf) {
        return buf.readBoolean() ? buf.m_130135_() : null;
    }

    /**
     * The field order here is the wire format. entityId and routeId use writeInt, and the other
     * ints use m_130130_; decode pairs each one with its matching read.
     */
    public static void encode(WorkerDetailsPacket msg, FriendlyByteBuf buf) {
        Data d = msg.data;
        buf.writeInt(d.entityId());
        writeItems(buf, d.equipment());
        writeItems(buf, d.food());
        writeItems(buf, d.water());
        writeItems(buf, d.ammo());
        writeItems(buf, d.tools());
        writeItems(buf, d.cargo());
        writeItems(buf, d.pack());
        buf.writeFloat(d.health());
        buf.writeFloat(d.maxHealth());
        buf.m_130130_(d.hunger());
        buf.m_130130_(d.thirst());
        buf.writeBoolean(d.paidToday());
        buf.writeBoolean(d.wageOverdue());
        buf.m_130130_(d.role());
        buf.m_130130_(d.combatType());
        buf.m_130130_(d.stance());
        buf.m_130130_(d.navMode());
        buf.m_130070_(d.activity());
        buf.writeInt(d.routeId());
        buf.writeBoolean(d.patrolling());
        buf.writeBoolean(d.hasHorse());
        buf.writeBoolean(d.riding());
        writePos(buf, d.chest());
        writePos(buf, d.bed());
        buf.m_130130_(d.queueSize());
        buf.m_130130_(d.level());
        buf.m_130130_(d.xp());
        buf.m_130130_(d.xpNeeded());
        buf.m_130130_(d.wage());
    }

    public static WorkerDetailsPacket decode(FriendlyByteBuf buf) {
        // Java evaluates constructor arguments left to right, so reading straight into the
        // constructor consumes the buffer in encode's order.
        return new WorkerDetailsPacket(new Data(
                buf.readInt(),
                readItems(buf), readItems(buf), readItems(buf), readItems(buf), readItems(buf),
                readItems(buf), readItems(buf),
                buf.readFloat(), buf.readFloat(),
                buf.m_130242_(), buf.m_130242_(), buf.readBoolean(), buf.readBoolean(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_(),
                buf.m_130277_(), buf.readInt(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                readPos(buf), readPos(buf), buf.m_130242_(),
                buf.m_130242_(), buf.m_130242_(), buf.m_130242_(), buf.m_130242_()));
    }

    public static void handle(WorkerDetailsPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The screen is called through DistExecutor only when running on the client, and
        // enqueueWork runs it on the main thread.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> WorkerDetailsScreen.receive(msg.data)));
        ctx.get().setPacketHandled(true);
    }

    /** Client request for a fresh snapshot of one of his workers. */
    public static class Request {
        private final int entityId;

        public Request(int entityId) {
            this.entityId = entityId;
        }

        public static void encode(Request msg, FriendlyByteBuf buf) {
            buf.writeInt(msg.entityId);
        }

        public static Request decode(FriendlyByteBuf buf) {
            return new Request(buf.readInt());
        }

        public static void handle(Request msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                Entity e = player.m_9236_().m_6815_(msg.entityId);
                // A worker owned by someone else, or an id that doesn't resolve to a WorkerEntity,
                // gets no reply at all.
                if (e instanceof WorkerEntity w && w.isOwnedBy(player)) {
                    WorkerDetailsPacket.send(player, w);
                }
            });
            // The packet is marked handled as soon as the work is queued.
            ctx.get().setPacketHandled(true);
        }
    }
}
