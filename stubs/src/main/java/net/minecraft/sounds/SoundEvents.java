// Stand-in for Minecraft class net.minecraft.sounds.SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    /**
     * These names are plain labels, unlike Minecraft's dotted sound ids such as
     * entity.player.levelup.
     */
    public static final SoundEvent f_11778_ = new SoundEvent("water_pour");
    public static final SoundEvent f_11781_ = new SoundEvent("bone_meal_use");
    public static final SoundEvent f_11839_ = new SoundEvent("crop_plant");
    public static final SoundEvent f_11852_ = new SoundEvent("teleport");
    public static final SoundEvent f_11872_ = new SoundEvent("door_close");
    public static final SoundEvent f_11873_ = new SoundEvent("door_open");
    public static final SoundEvent f_11911_ = new SoundEvent("equip_a");
    public static final SoundEvent f_11912_ = new SoundEvent("equip_b");
    public static final SoundEvent f_11955_ = new SoundEvent("hoe_till");
    public static final SoundEvent f_12114_ = new SoundEvent("nether_wart_plant");
    public static final SoundEvent f_12275_ = new SoundEvent("level_up");
    public static final SoundEvent f_12382_ = new SoundEvent("arrow_shoot");
    public static final SoundEvent f_12473_ = new SoundEvent("throw");
    /** Placing an ordinary block. */
    public static final SoundEvent BLOCK_PLACE = new SoundEvent("block_place");

    private SoundEvents() {}
}
