package com.example.workersmod.client;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.entity.WorkerRole;
import com.example.workersmod.network.SetupPacket;

import net.minecraft.client.Minecraft;

/**
 * Opening screens on the client.
 */
public class ClientHooks {

    /** Hire menu. */
    public static void openHireScreen(int entityId) {
        Minecraft.m_91087_().m_91152_(new HireScreen(entityId));
    }

    /** Control menu, preceded by the unfinished hire steps. */
    public static void openManageScreen(int entityId) {
        Minecraft mc = Minecraft.m_91087_();
        // If the entity is not loaded on the client, the gates are skipped and ManageScreen opens
        // directly.
        if (mc.f_91073_ != null && mc.f_91073_.m_6815_(entityId) instanceof WorkerEntity w) {
            // Unfinished hire gates, before the real menu: first a career, then a name.
            if (w.getRole() == WorkerRole.NONE) {
                // Step 0 picks a career and step 1 picks a name.
                SetupScreens.show(entityId, SetupPacket.ROLE, "");
                return;
            }
            if (!w.hasWorkerName()) {
                SetupScreens.show(entityId, SetupPacket.NAME, "");
                return;
            }
        }
        mc.m_91152_(new ManageScreen(entityId));
    }
}
