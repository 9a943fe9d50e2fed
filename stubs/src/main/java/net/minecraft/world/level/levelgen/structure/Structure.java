// Stand-in for Minecraft class net.minecraft.world.level.levelgen.structure.Structure: a generated structure kind (none are generated).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
