// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.BlockStateProperties: the shared properties.
package net.minecraft.world.level.block.state.properties;

public final class BlockStateProperties {
    /** Horizontal facing. */
    public static final DirectionProperty f_61374_ = DirectionProperty.horizontal("facing");
    /** Bed half. */
    public static final EnumProperty<BedPart> f_61391_ = EnumProperty.m_61587_("part", BedPart.class);
    /** Slab type. */
    public static final EnumProperty<SlabType> f_61397_ = EnumProperty.m_61587_("type", SlabType.class);
    /** Upper or lower half of a door or tall plant. */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    /** Open door, trapdoor or gate. */
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
    /** Occupied bed. */
    public static final BooleanProperty OCCUPIED = BooleanProperty.m_61465_("occupied");
    /** Chest type. */
    public static final EnumProperty<ChestType> CHEST_TYPE = EnumProperty.m_61587_("type", ChestType.class);
    /** Farmland moisture 0..7. */
    public static final IntegerProperty MOISTURE = IntegerProperty.m_61631_("moisture", 0, 7);
    /** Crop age 0..7. */
    public static final IntegerProperty AGE_7 = IntegerProperty.m_61631_("age", 0, 7);
    /** Age 0..3 (nether wart, beetroots). */
    public static final IntegerProperty AGE_3 = IntegerProperty.m_61631_("age", 0, 3);

    private BlockStateProperties() {}
}
