/*
 * Carries a client's patrol-screen command to the server as two ints: an index into Type, and an
 * argument that is a route id for GIVE_ASSIGN, TELEPORT and DELETE. handle runs the command on the
 * server thread for the sending player. It hands out marker items, resumes or pauses the player's
 * guards, teleports the player to a route's first point, or deletes a route and clears the guards
 * bound to it. START, STOP, DELETE and REQUEST end with sendList, which pairs the player's stored
 * routes with nearby owned guards and sends the result back as a RoutesPacket.
 */
package com.example.workersmod.network;

import com.example.workersmod.RouteData;
import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.registry.ModItems;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class PatrolCommandPacket {

    /**
     * Each constant travels as its ordinal, so reordering or inserting constants changes what the
     * ints sent by clients mean; both sides must agree on this order.
     */
    public enum Type {
        ADD_ROUTE, STOP, GIVE_ASSIGN, DELETE, REQUEST, START, TELEPORT
    }

    /**
     * Ordinal of a Type, kept as a raw int so that handle can reject an out-of-range value instead
     * of decode failing on it.
     */
    private final int type;
    private final int arg;

    public PatrolCommandPacket(int type, int arg) {
        this.type = type;
        this.arg = arg;
    }

    /**
     * Writes type, then arg; decode must read them in this same order.
     */
    public static void encode(PatrolCommandPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.arg);
    }

    public static PatrolCommandPacket decode(FriendlyByteBuf buf) {
        return new PatrolCommandPacket(buf.readInt(), buf.readInt());
    }

    /**
     * Returns the workers in a box around the player that is extended by range on each side,
     * keeping only those the player owns whose role is GUARD. Every command that uses it skips
     * guards outside that box.
     */
    private static List<WorkerEntity> myGuards(ServerPlayer p, double range) {
        return p.m_9236_().m_6443_(WorkerEntity.class,
                p.m_20191_().m_82400_(range),
                w -> w.isOwnedBy(p) && w.getRole() == WorkerRole.GUARD);
    }

    /** Gives the player a worker marker carrying the tag; drops it if the inventory is full. */
    private static void give(ServerPlayer p, CompoundTag tag) {
        ItemStack stack = new ItemStack(ModItems.WORKER_MARKER.get());
        stack.m_41784_().m_128391_(tag);
        if (!p.m_150109_().m_36054_(stack)) {
            p.m_36176_(stack, false);
        }
    }

    /** Sends the player's routes with their assigned warriors to the patrol screen. */
    private static void sendList(ServerPlayer p) {
        // A guard counts for a route only if its route id matches and it still has a patrol route,
        // so a guard with no route is not listed even when its stored id matches. With R routes
        // and G guards, this compares R×G pairs.
        List<WorkerEntity> guards = myGuards(p, 1024.0);
        List<RoutesPacket.Entry> out = new ArrayList<>();
        for (RouteData.Route r : RouteData.get(p.f_8924_).list(p.m_20148_())) {
            List<RoutesPacket.Guard> assigned = new ArrayList<>();
            for (var g : guards) {
                if (g.getPatrolRouteId() == r.id() && g.hasPatrolRoute()) {
                    assigned.add(new RoutesPacket.Guard(
                            g.m_19879_(), g.getCombatType().getDisplayName(), g.isPatrolling()));
                }
            }
            out.add(new RoutesPacket.Entry(r.id(), r.a(), r.b(), assigned));
        }
        // Sent to this player only; every route is listed, and a route with no guards carries an
        // empty guard list.
        ModNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> p), new RoutesPacket(out));
    }

    public static void handle(PatrolCommandPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // Network handlers run off the main thread, so the work is queued onto the server thread;
        // a return inside this lambda ends only the queued task.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            Type[] types = Type.values();
            // Rejects any int outside 0..6, so types[msg.type] cannot throw; such packets are
            // dropped without a reply.
            if (msg.type < 0 || msg.type >= types.length) return;
            switch (types[msg.type]) {
                case ADD_ROUTE -> {
                    CompoundTag t = new CompoundTag();
                    t.m_128359_("Mode", "ROUTE");
                    give(player, t);
                    player.m_5661_(Component.m_237113_("Marker added: right-click the two points of the patrol route."), true);
                }
                case START -> {
                    int n = 0;
                    for (WorkerEntity g : myGuards(player, 1024.0)) {
                        // n counts only the guards for which resumePatrol returns true, and a
                        // count of 0 selects the hint message below.
                        if (g.resumePatrol()) n++;
                    }
                    player.m_5661_(Component.m_237113_(n > 0
                            ? "Patrol started for " + n + " warrior(s)."
                            : "No warrior is assigned to a route. Use Assign on a route first."), true);
                    // Resends the list so the screen shows each guard's new patrolling flag.
                    sendList(player);
                }
                case STOP -> {
                    int n = 0;
                    for (WorkerEntity g : myGuards(player, 1024.0)) {
                        if (g.pausePatrol()) n++;
                    }
                    player.m_5661_(Component.m_237113_("Patrol stopped for " + n + " warrior(s)."), true);
                    sendList(player);
                }
                case GIVE_ASSIGN -> {
                    RouteData.Route r = RouteData.get(player.f_8924_).get(player.m_20148_(), msg.arg);
                    // A null route ends the task with a message, and no marker is given.
                    if (r == null) {
                        player.m_5661_(Component.m_237113_("That route no longer exists."), true);
                        return;
                    }
                    CompoundTag t = new CompoundTag();
                    t.m_128359_("Mode", "ROUTE_ASSIGN");
                    t.m_128405_("Route", r.id());
                    give(player, t);
                    player.m_5661_(Component.m_237113_(
                            "Marker added: right-click a warrior to assign him to route #" + r.id() + "."), true);
                }
                case TELEPORT -> {
                    RouteData.Route r = RouteData.get(player.f_8924_).get(player.m_20148_(), msg.arg);
                    if (r == null) return; // route no longer exists
                    BlockPos a = r.a();
                    BlockPos b = r.b();
                    // atan2(dz, dx) in radians, times the radians-to-degrees factor, minus 90,
                    // gives a yaw that faces from a toward b. With a=(0,64,0) and b=(0,64,10),
                    // atan2(10,0) is 90°, so yaw is 0 and the player faces +Z. With b=(10,64,0),
                    // yaw is -90 and the player faces +X.
                    float yaw = (float) (Mth.m_14136_(b.m_123343_() - a.m_123343_(),
                            b.m_123341_() - a.m_123341_()) * 57.2957763671875) - 90F;
                    // Places the player at the centre of block a, one block up, with pitch 0.
                    player.m_8999_(player.m_284548_(),
                            a.m_123341_() + 0.5, a.m_123342_() + 1.0, a.m_123343_() + 0.5,
                            yaw, 0.0F);
                    player.m_9236_().m_5594_(null, a, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.7F, 1.0F);
                }
                case DELETE -> {
                    // Guards are unbound only if the removal succeeded; the list is resent either
                    // way.
                    if (RouteData.get(player.f_8924_).remove(player.m_20148_(), msg.arg)) {
                        for (WorkerEntity g : myGuards(player, 1024.0)) {
                            if (g.getPatrolRouteId() == msg.arg) g.clearPatrol();
                        }
                    }
                    sendList(player);
                }
                case REQUEST -> sendList(player);
            }
        });
        // Marked handled right after queuing, before the queued work has run.
        ctx.get().setPacketHandled(true);
    }
}
