// Stand-in for Forge class net.minecraftforge.fml.DistExecutor: runs code for one physical side; this process is the client.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    /** The physical side of this one-process stand-in. */
    public static final Dist SIDE = Dist.CLIENT;

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == SIDE) toRun.get().run();
    }
}
