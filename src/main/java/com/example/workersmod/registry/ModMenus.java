/*
 * Registers two menu types whose client-side factories rebuild a menu from the network buffer sent
 * when a menu is opened. Each factory reads an entity id and resolves it in the player's level. It
 * then hands the result, cast to WorkerEntity, to the matching menu constructor.
 */
package com.example.workersmod.registry;

import com.example.workersmod.entity.WorkerEntity;
import com.example.workersmod.menu.MinerToolsMenu;
import com.example.workersmod.menu.WorkerEquipmentMenu;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "workersmod");

    public static final RegistryObject<MenuType<WorkerEquipmentMenu>> EQUIPMENT =
            MENUS.register("worker_equipment",
                    () -> IForgeMenuType.create((id, inv, data) -> {
                        // The int read must be the first value the opening side wrote into the
                        // extra data. It is looked up in the level reached through the inventory's
                        // f_35978_ field.
                        Entity e = inv.f_35978_.m_9236_().m_6815_(data.readInt());
                        // A null lookup result passes through the cast unchanged. An entity of
                        // another class throws ClassCastException.
                        return new WorkerEquipmentMenu(id, inv, (WorkerEntity) e);
                    }));

    public static final RegistryObject<MenuType<MinerToolsMenu>> MINER_TOOLS =
            MENUS.register("miner_tools",
                    () -> IForgeMenuType.create((id, inv, data) -> {
                        // This uses the same id protocol as EQUIPMENT, so opening either menu must
                        // write the worker's entity id first.
                        Entity e = inv.f_35978_.m_9236_().m_6815_(data.readInt());
                        return new MinerToolsMenu(id, inv, (WorkerEntity) e);
                    }));
}
