/*
 * Teleports the sender to a standing spot near a requested target, but only if the target is
 * within 3 blocks of a place tied to the player's workers or routes. handle runs allowed first,
 * then safeSpotNear to find the spot. It then turns the player to face the target and plays a
 * sound at the new spot. A failure at either check sends a message and stops.
 */
package com.example.workersmod.network;

import com.example.workersmod.RouteData;
import com.example.workersmod.entity.WorkerEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: teleport the player next to one of their workers' places. */
public class TeleportToPacket {

    private final BlockPos target;

    public TeleportToPacket(BlockPos target) {
        this.target = target;
    }

    public static void encode(TeleportToPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.target);
    }

    public static TeleportToPacket decode(FriendlyByteBuf buf) {
        return new TeleportToPacket(buf.m_130135_());
    }

    public static void handle(TeleportToPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!allowed(player, msg.target)) {
                player.m_5661_(Component.m_237113_("You can only teleport to your workers' places."), true);
                return;
            }
            Vec3 spot = safeSpotNear(player, msg.target);
            if (spot == null) {
                player.m_5661_(Component.m_237113_("No safe place to stand near " + msg.target.m_123344_() + "."), true);
                return;
            }
            // Face the target from eye height at the new spot.
            Vec3 look = Vec3.m_82512_(msg.target).m_82546_(spot.m_82520_(0, player.m_20192_(), 0));
            // Yaw uses the same atan2(dz, dx)-in-degrees-minus-90 form as the route teleport.
            // Pitch is the negative of the angle above the horizontal, so a target above the eye
            // gives a negative pitch, which looks up. Example: a target 3 blocks above the eye and
            // 4 blocks away horizontally gives atan2(3,4) ≈ 36.9°, so pitch ≈ -36.9.
            float yaw = (float) (Mth.m_14136_(look.f_82481_, look.f_82479_) * 57.2957763671875) - 90F;
            float pitch = (float) -(Mth.m_14136_(look.f_82480_,
                    Math.sqrt(look.f_82479_ * look.f_82479_ + look.f_82481_ * look.f_82481_)) * 57.2957763671875);

            // Pitch is clamped to the range -80..80 before the teleport.
            player.m_8999_(player.m_284548_(), spot.f_82479_, spot.f_82480_, spot.f_82481_,
                    yaw, Mth.m_14036_(pitch, -80F, 80F));
            player.m_9236_().m_5594_(null, BlockPos.m_274446_(spot),
                    SoundEvents.f_11852_, SoundSource.PLAYERS, 0.6F, 1.1F);
        });
        ctx.get().setPacketHandled(true);
    }

    /** True if the target is within 3 blocks (Manhattan) of a place of the player's workers or routes. */
    private static boolean allowed(ServerPlayer player, BlockPos target) {
        List<BlockPos> known = new ArrayList<>();
        // Only workers the player owns inside a box extended 2048 blocks around the player are
        // considered; each adds its current position and every stored place that isn't null.
        for (WorkerEntity w : player.m_9236_().m_6443_(WorkerEntity.class,
                player.m_20191_().m_82400_(2048), w -> w.isOwnedBy(player))) {
            known.add(w.m_20183_());
            if (w.getHomePos() != null) known.add(w.getHomePos());
            if (w.getBedPos() != null) known.add(w.getBedPos());
            if (w.getParkPos() != null) known.add(w.getParkPos());
            if (w.getMineSite() != null) known.add(w.getMineSite());
            if (w.getWellPos() != null) known.add(w.getWellPos());
            if (w.getAreaMin() != null) known.add(w.getAreaMin());
            if (w.getAreaMax() != null) known.add(w.getAreaMax());
        }
        // Both end points of each of the player's stored routes are also accepted.
        for (var r : RouteData.get(player.f_8924_).list(player.m_20148_())) {
            known.add(r.a());
            known.add(r.b());
        }
        for (BlockPos p : known) {
            // Uses Manhattan distance. A known place at (10,64,10) and a target at (11,65,11) give
            // 1+1+1=3 and pass; a target at (12,65,11) gives 4 and fails.
            if (p.m_123333_(target) <= 3) return true;
        }
        return false;
    }

    /**
     * A spot for the player to stand near the target: a floor with collision
     * below, no fluid at feet, head or floor, and room for the player's body.
     * Searches rings of growing radius up to 4 around the target, each at
     * several heights. null if none is found.
     */
    @Nullable
    public static Vec3 safeSpotNear(ServerPlayer player, BlockPos target) {
        ServerLevel level = player.m_284548_();
        // Same level first, then alternating up and down, up to 3 blocks each way.
        int[] heights = {0, 1, -1, 2, -2, 3, -3};
        // Every height of a ring is tried before the next ring, so a spot 1 block out and 3 up
        // wins over one 2 blocks out at the same level. The target's own column (r=0) is never
        // tried.
        for (int r = 1; r <= 4; r++) {
            for (int dy : heights) {
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // Keeps only the cells on the square ring where the larger of |dx| and
                        // |dz| equals r. Ring r has 8r cells, so radii 1 to 4 give 80 cells, and
                        // at most 560 checks across the 7 heights.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        BlockPos feet = target.m_7918_(dx, dy, dz);
                        BlockPos below = feet.m_7495_();
                        // Skips the cell unless the block under the feet has a collision shape.
                        if (level.m_8055_(below).m_60812_(level, below).m_83281_()) continue;
                        if (!level.m_6425_(feet).m_76178_()
                                || !level.m_6425_(feet.m_7494_()).m_76178_()
                                || !level.m_6425_(below).m_76178_()) continue;
                        // Centred on the feet block horizontally, at its bottom face vertically.
                        Vec3 spot = new Vec3(feet.m_123341_() + 0.5, feet.m_123342_(), feet.m_123343_() + 0.5);
                        // The player's bounding box for their current pose, moved to the spot; the
                        // spot is returned only if that box collides with nothing.
                        AABB body = player.m_6972_(player.m_20089_()).m_20393_(spot);
                        if (level.m_45756_(player, body)) return spot;
                    }
                }
            }
        }
        return null;
    }
}
