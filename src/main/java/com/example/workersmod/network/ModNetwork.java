/*
 * Sets up the mod's one Forge network channel and gives each packet class its wire id. The channel
 * is built once as a static field, and register() then binds every packet type to it with its
 * encoder, decoder and handler. The ids are handed out from a counter starting at 0, so a packet's
 * id is simply its position in the list: the first registration gets 0 and the twenty-third,
 * FarmSeedPacket, gets 22. Both sides must run the same list in the same order so that each id
 * means the same class on each end.
 */
package com.example.workersmod.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModNetwork {
    // Peers with a different protocol version are refused at connect time.
    private static final String PROTOCOL = "7";
    /**
     * The supplier announces PROTOCOL, and both acceptance predicates compare the peer's string to
     * it. This includes the client-side check and the server-side check. Changing the packet list
     * without also changing PROTOCOL leaves the version check passing while the id table no longer
     * matches.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("workersmod", "main"), () -> PROTOCOL,
            PROTOCOL::equals, PROTOCOL::equals);

    /**
     * Must run before any packet is sent on CHANNEL, since a class that has not been registered
     * has no id to be written with.
     */
    public static void register() {
        // Registration ORDER defines the wire packet index - append new packets to the bottom
        // and never reorder, or client and server disagree and the connection drops.
        int id = 0;
        // Each call ties one id to one class. The decoder must read fields in exactly the order
        // the encoder wrote them, or the packet's values come out shifted.
        CHANNEL.registerMessage(id++, HireWorkerPacket.class,
                HireWorkerPacket::encode, HireWorkerPacket::decode, HireWorkerPacket::handle);
        CHANNEL.registerMessage(id++, SetRolePacket.class,
                SetRolePacket::encode, SetRolePacket::decode, SetRolePacket::handle);
        CHANNEL.registerMessage(id++, FireWorkerPacket.class,
                FireWorkerPacket::encode, FireWorkerPacket::decode, FireWorkerPacket::handle);
        CHANNEL.registerMessage(id++, OpenEquipmentPacket.class,
                OpenEquipmentPacket::encode, OpenEquipmentPacket::decode, OpenEquipmentPacket::handle);
        CHANNEL.registerMessage(id++, SetCombatTypePacket.class,
                SetCombatTypePacket::encode, SetCombatTypePacket::decode, SetCombatTypePacket::handle);
        CHANNEL.registerMessage(id++, GuardCommandPacket.class,
                GuardCommandPacket::encode, GuardCommandPacket::decode, GuardCommandPacket::handle);
        CHANNEL.registerMessage(id++, WorkerActionPacket.class,
                WorkerActionPacket::encode, WorkerActionPacket::decode, WorkerActionPacket::handle);
        CHANNEL.registerMessage(id++, NavCommandPacket.class,
                NavCommandPacket::encode, NavCommandPacket::decode, NavCommandPacket::handle);
        CHANNEL.registerMessage(id++, TeleportWorkerPacket.class,
                TeleportWorkerPacket::encode, TeleportWorkerPacket::decode, TeleportWorkerPacket::handle);
        CHANNEL.registerMessage(id++, PatrolCommandPacket.class,
                PatrolCommandPacket::encode, PatrolCommandPacket::decode, PatrolCommandPacket::handle);
        CHANNEL.registerMessage(id++, RoutesPacket.class,
                RoutesPacket::encode, RoutesPacket::decode, RoutesPacket::handle);
        CHANNEL.registerMessage(id++, WorkerDetailsPacket.class,
                WorkerDetailsPacket::encode, WorkerDetailsPacket::decode, WorkerDetailsPacket::handle);
        // The nested request class gets its own id (12), separate from WorkerDetailsPacket (11),
        // so a request and its reply are told apart on the wire.
        CHANNEL.registerMessage(id++, WorkerDetailsPacket.Request.class,
                WorkerDetailsPacket.Request::encode, WorkerDetailsPacket.Request::decode,
                WorkerDetailsPacket.Request::handle);
        CHANNEL.registerMessage(id++, TeleportToPacket.class,
                TeleportToPacket::encode, TeleportToPacket::decode, TeleportToPacket::handle);
        CHANNEL.registerMessage(id++, GroupCommandPacket.class,
                GroupCommandPacket::encode, GroupCommandPacket::decode, GroupCommandPacket::handle);
        CHANNEL.registerMessage(id++, GroupsPacket.class,
                GroupsPacket::encode, GroupsPacket::decode, GroupsPacket::handle);
        CHANNEL.registerMessage(id++, OpenCardPacket.class,
                OpenCardPacket::encode, OpenCardPacket::decode, OpenCardPacket::handle);
        CHANNEL.registerMessage(id++, UpgradePacket.class,
                UpgradePacket::encode, UpgradePacket::decode, UpgradePacket::handle);
        CHANNEL.registerMessage(id++, SetupPacket.class,
                SetupPacket::encode, SetupPacket::decode, SetupPacket::handle);
        CHANNEL.registerMessage(id++, SetupChoicePacket.class,
                SetupChoicePacket::encode, SetupChoicePacket::decode, SetupChoicePacket::handle);
        CHANNEL.registerMessage(id++, OreSearchPacket.class,
                OreSearchPacket::encode, OreSearchPacket::decode, OreSearchPacket::handle);
        CHANNEL.registerMessage(id++, SeedListPacket.class,
                SeedListPacket::encode, SeedListPacket::decode, SeedListPacket::handle);
        // Last entry, at id 22. A new packet appended below it gets 23.
        CHANNEL.registerMessage(id++, FarmSeedPacket.class,
                FarmSeedPacket::encode, FarmSeedPacket::decode, FarmSeedPacket::handle);
    }
}
