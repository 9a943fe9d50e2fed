// Stand-in for Minecraft class net.minecraft.world.level.ServerLevelAccessor: server-side level access for spawning.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.DifficultyInstance;

public interface ServerLevelAccessor {
    ServerLevel m_6018_();

    DifficultyInstance m_6436_(BlockPos pos);
}
