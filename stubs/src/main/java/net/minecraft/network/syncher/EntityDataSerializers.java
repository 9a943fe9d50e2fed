// Stand-in for Minecraft class net.minecraft.network.syncher.EntityDataSerializers: the kinds of synched entity values.
package net.minecraft.network.syncher;

import java.util.Optional;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

public class EntityDataSerializers {
    public static final EntityDataSerializer<Integer> f_135028_ = v -> v;
    public static final EntityDataSerializer<String> f_135030_ = v -> v;
    public static final EntityDataSerializer<Boolean> f_135035_ = v -> v;
    public static final EntityDataSerializer<Optional<BlockPos>> f_135039_ = v -> v;
    public static final EntityDataSerializer<Optional<UUID>> f_135041_ = v -> v;
    // A tag is mutable: a copy makes the client side see a new object.
    public static final EntityDataSerializer<CompoundTag> f_135042_ = v -> v == null ? null : v.m_6426_();
}
