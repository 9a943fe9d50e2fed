/*
 * Declares the mod's entity types in a deferred register under the "workersmod" namespace, so each
 * type is built only when Forge fires the entity-type registry event. That only happens once
 * ENTITIES is attached to the mod event bus. Other registries look up the resulting types through
 * the static RegistryObject handles.
 */
package com.example.workersmod.registry;

import com.example.workersmod.entity.StandMarkerEntity;
import com.example.workersmod.entity.WorkerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "workersmod");

    /**
     * Registered as "workersmod:worker" with the CREATURE category. The builder is given the
     * floats 0.6 and 1.95 and the string "worker".
     */
    public static final RegistryObject<EntityType<WorkerEntity>> WORKER =
            ENTITIES.register("worker", () -> EntityType.Builder.<WorkerEntity>m_20704_(WorkerEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6f, 1.95f).m_20712_("worker"));

    /**
     * Registered as "workersmod:stand_marker" in MISC. The chain passes 0.25 twice, then 4, then
     * 10, then its name.
     */
    public static final RegistryObject<EntityType<StandMarkerEntity>> STAND_MARKER =
            ENTITIES.register("stand_marker", () -> EntityType.Builder.<StandMarkerEntity>m_20704_(StandMarkerEntity::new, MobCategory.MISC)
                    .m_20699_(0.25f, 0.25f)
                    .m_20702_(4)
                    .m_20717_(10)
                    .m_20712_("stand_marker"));
}
