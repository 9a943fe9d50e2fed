// Stand-in for Forge class net.minecraftforge.network.NetworkRegistry: creates the mod's channels.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    /**
     * Both sides run in this process with the same build, so the version check is done here once:
     * the offered version must pass the client's and the server's acceptance tests.
     */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " refuses its own protocol version " + version);
        }
        if (CHANNELS.containsKey(name)) throw new IllegalArgumentException("Channel " + name + " already exists");
        SimpleChannel channel = new SimpleChannel(name, version);
        CHANNELS.put(name, channel);
        return channel;
    }

}
