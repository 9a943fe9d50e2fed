/*
 * Lists the ores a worker can hunt. Each one pairs a display name, an icon item, a preferred y
 * level and a block-state test. OreSearchGoal uses matches to recognise ore and getBestY to set
 * its tunnelling floor, and byId maps ordinals back to constants.
 */
package com.example.workersmod.entity;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

/**
 * The ores a worker can be sent to hunt, each with a display icon and the best
 * depth level to mine at.
 */
public enum OreTarget {
    /**
     * Columns: display name, icon, best y level, and the test deciding whether a block state
     * counts as this ore. GOLD also accepts one block beyond its tag.
     */
    COAL     ("Coal",     Items.f_42413_,           40,  s -> s.m_204336_(BlockTags.f_144262_)),
    IRON     ("Iron",     Items.f_151050_,          16,  s -> s.m_204336_(BlockTags.f_144258_)),
    COPPER   ("Copper",   Items.f_151051_,          48,  s -> s.m_204336_(BlockTags.f_144264_)),
    GOLD     ("Gold",     Items.f_151053_,         -16,  s -> s.m_204336_(BlockTags.f_13043_) || s.m_60713_(Blocks.f_49998_)),
    REDSTONE ("Redstone", Items.f_42451_,          -56,  s -> s.m_204336_(BlockTags.f_144260_)),
    LAPIS    ("Lapis",    Items.f_42534_,            0,  s -> s.m_204336_(BlockTags.f_144261_)),
    DIAMOND  ("Diamond",  Items.f_42415_,          -56,  s -> s.m_204336_(BlockTags.f_144259_)),
    EMERALD  ("Emerald",  Items.f_42616_,           80,  s -> s.m_204336_(BlockTags.f_144263_)),
    /**
     * QUARTZ and ANCIENT_DEBRIS test single blocks rather than tags.
     */
    QUARTZ   ("Quartz",   Items.f_42692_,           15,  s -> s.m_60713_(Blocks.f_50331_)),
    ANCIENT_DEBRIS("Ancient Debris", Items.f_42419_, 15, s -> s.m_60713_(Blocks.f_50722_));

    private final String displayName;
    private final Item icon;
    private final int bestY;
    private final Predicate<net.minecraft.world.level.block.state.BlockState> matcher;

    OreTarget(String displayName, Item icon, int bestY, Predicate<net.minecraft.world.level.block.state.BlockState> matcher) {
        this.displayName = displayName;
        this.icon = icon;
        this.bestY = bestY;
        this.matcher = matcher;
    }

    public String getDisplayName() { return displayName; }
    public Item getIcon() { return icon; }
    public int getBestY() { return bestY; }
    /** Ores that need a mine site above HIGH_MINE_Y. */
    public boolean needsHighMine() { return this == EMERALD; }
    /**
     * Only EMERALD is restricted. It needs a site strictly above y 80, so a site at y 80 or a null
     * site is refused; every other ore accepts any site, null included.
     */
    public boolean siteAllowed(BlockPos site) { return !needsHighMine() || (site != null && site.m_123342_() > HIGH_MINE_Y); }
    public static final int HIGH_MINE_Y = 80;
    public boolean matches(net.minecraft.world.level.block.state.BlockState state) { return matcher.test(state); }

    /** Unknown ids resolve to null. */
    public static OreTarget byId(int id) {
        OreTarget[] v = values();
        return id >= 0 && id < v.length ? v[id] : null;
    }
}
