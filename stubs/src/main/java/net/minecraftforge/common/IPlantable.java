// Stand-in for Forge interface net.minecraftforge.common.IPlantable: a block that is planted on soil.
package net.minecraftforge.common;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface IPlantable {
    PlantType getPlantType(Level level, BlockPos pos);
}
