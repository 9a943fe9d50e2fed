package com.example.workersmod.network;

import com.example.workersmod.client.ClientState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → client list of the seed ids added to the shared seeds list (SeedData).
 */
public class SeedListPacket {

    private final List<String> ids;

    public SeedListPacket(List<String> ids) {
        this.ids = ids;
    }

    /** The count goes first, so decode knows how many ids to read. */
    public static void encode(SeedListPacket msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.ids.size());
        for (String id : msg.ids) {
            buf.m_130072_(id, 256);
        }
    }

    public static SeedListPacket decode(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        List<String> ids = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ids.add(buf.m_130136_(256));
        }
        return new SeedListPacket(ids);
    }

    public static void handle(SeedListPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientState.setCustomSeeds(msg.ids)));
        ctx.get().setPacketHandled(true);
    }
}
