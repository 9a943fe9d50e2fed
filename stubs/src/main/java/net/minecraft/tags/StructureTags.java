// Stand-in for Minecraft class net.minecraft.tags.StructureTags: the structure tags the mod asks about.
package net.minecraft.tags;

import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
    /** Villages. */
    public static final TagKey<Structure> f_215889_ = TagKey.of("minecraft:village");

    private StructureTags() {}
}
