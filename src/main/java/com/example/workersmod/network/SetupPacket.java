/*
 * Tells the client which setup screen to show for a worker, ROLE, NAME or DONE, together with an
 * error text. The stage travels as a variable-length int and the error as a string, and handle
 * passes all three values to SetupScreens, on the client only.
 */
package com.example.workersmod.network;

import com.example.workersmod.client.SetupScreens;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server -> client: show the profession/name screen. stage 0=role, 1=name, 2=done. */
public class SetupPacket {

    public static final int ROLE = 0;
    public static final int NAME = 1;
    public static final int DONE = 2;

    private final int entityId;
    private final int stage;
    private final String error;

    public SetupPacket(int entityId, int stage, String error) {
        this.entityId = entityId;
        this.stage = stage;
        this.error = error;
    }

    public static void encode(SetupPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.entityId);
        // Written as a variable-length int, and read back in decode with the matching
        // variable-length reader.
        buf.m_130130_(msg.stage);
        buf.m_130070_(msg.error);
    }

    public static SetupPacket decode(FriendlyByteBuf buf) {
        return new SetupPacket(buf.readInt(), buf.m_130242_(), buf.m_130277_());
    }

    public static void handle(SetupPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor limits the call to the client, so the server never loads SetupScreens.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SetupScreens.show(msg.entityId, msg.stage, msg.error)));
        ctx.get().setPacketHandled(true);
    }
}
