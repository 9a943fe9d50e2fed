package com.example.workersmod;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/** Reglas compartidas de la economía de los trabajadores. */
public class Economy {
    /** Esmeraldas que cuesta contratar a un aldeano. */
    public static final int HIRE_COST = 10;
    /** Límites de la contratación. */
    public static final int MIN_HIRE = 4;
    public static final int MAX_HIRE = 32;

    /** Límites del precio de un rol. */
    public static final int MIN_ROLE_PRICE = 10;
    public static final int MAX_ROLE_PRICE = 32;

    /** Sueldo base diario de cada trabajador. */
    public static final int DAILY_WAGE = 2;
    /** Sueldo de los granjeros. */
    public static final int FARMER_WAGE = 4;
    public static final int FARMER_WAGE_STEP = 6;

    /** Tics del día de Minecraft (24000 = 20 minutos reales). */
    public static final long DAY_TICKS = 24000L;

    /** Hambre: 20 puntos que se consumen 1 cada 1200 tics. */
    public static final int MAX_HUNGER = 20;
    /**
     * With one point lost every 1200 ticks, a full bar of 20 lasts 24000 ticks, exactly one
     * DAY_TICKS.
     */
    public static final int HUNGER_TICKS = 1200;
    /** Por debajo de esto come. */
    public static final int EAT_BELOW = 12;
    /** Por debajo de esto va a por comida, 16 cada viaje. */
    public static final int FETCH_FOOD_BELOW = 14;
    /**
     * FETCH_FOOD_BELOW (14) is above EAT_BELOW (12), so it is crossed first as the bar drops from
     * 20.
     */
    public static final int FOOD_PER_TRIP = 16;

    /** Sed: 20 puntos que se consumen 1 cada 1200 tics. */
    public static final int MAX_THIRST = 20;
    public static final int THIRST_TICKS = 1200;
    public static final int DRINK_BELOW = 12;
    /** Por debajo de esto va a por agua. */
    public static final int FETCH_WATER_BELOW = 14;
    public static final int WATER_PER_TRIP = 16;
    /** Puntos de sed que restaura beber. */
    public static final int WATER_RESTORE = 6;

    /**
     * Adds up every emerald stack in every slot. An empty container gives 0.
     */
    public static int countEmeralds(Container inv) {
        int count = 0;
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(Items.f_42616_)) count += stack.m_41613_();
        }
        return count;
    }

    /**
     * Takes from the first emerald slots onward and stops once the amount is covered. If the
     * container holds fewer, all of them are taken and the rest is dropped without error. Zero or
     * a negative amount takes nothing.
     */
    public static void removeEmeralds(Container inv, int amount) {
        for (int i = 0; i < inv.m_6643_() && amount > 0; i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_150930_(Items.f_42616_)) {
                // Never more than the slot holds. For example, 10 owed over stacks of 6 and 8
                // takes 6, then 4.
                int take = Math.min(amount, stack.m_41613_());
                stack.m_41774_(take);
                amount -= take;
            }
        }
        inv.m_6596_();
    }

    public static int countEmeralds(Player player) {
        return countEmeralds(player.m_150109_());
    }

    public static void removeEmeralds(Player player, int amount) {
        removeEmeralds(player.m_150109_(), amount);
    }
}
