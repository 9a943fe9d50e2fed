// Stand-in for Minecraft class net.minecraft.world.level.levelgen.structure.StructureStart: a placed structure, or none.
package net.minecraft.world.level.levelgen.structure;

public class StructureStart {
    public static final StructureStart f_73561_ = new StructureStart(false);

    private final boolean valid;

    public StructureStart(boolean valid) { this.valid = valid; }

    public boolean m_73603_() { return valid; }
}
