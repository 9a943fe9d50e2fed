// Stand-in for Minecraft class net.minecraft.server.level.ServerLevel: the server's level, which ticks.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Chance per tick that a random-ticking block gets its random tick (about 3 in 4096, as per block in a section). */
    private static final int RANDOM_TICK_ONE_IN = 1365;

    private final MinecraftServer server;
    private DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final Set<Long> randomTicking = new LinkedHashSet<>();

    public ServerLevel(MinecraftServer server) {
        super(false, Level.f_46428_);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override public GameRules m_46469_() { return server.m_129900_(); }

    @Override public ServerLevel m_6018_() { return this; }

    /**
     * Built from the level's difficulty alone, unlike Minecraft, which also weighs day time, moon
     * phase and how long the chunk was inhabited.
     */
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(m_46791_()); }

    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** Replaces the saved data (a reload from {@link DimensionDataStorage#saveAll} tags). */
    public void setDataStorage(DimensionDataStorage storage) { this.dataStorage = storage; }

    /** Near a village (no villages are generated, so never). */
    public boolean m_8736_(BlockPos pos, int radius) { return false; }

    public Entity m_8791_(UUID id) { return entityByUuid(id); }

    @SuppressWarnings("unchecked")
    @Override
    public List<ServerPlayer> m_6907_() { return (List<ServerPlayer>) (List<?>) m_143280_(EntityTypeTest.m_156916_(ServerPlayer.class), p -> true); }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : allEntities()) {
            if (e.isRemoved()) continue;
            T t = test.tryCast(e);
            if (t != null && filter.test(t)) out.add(t);
        }
        return out;
    }

    /** Shows particles to the players (inert); returns how many were sent. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return 0;
    }

    @Override
    protected void onBlockChanged(BlockPos pos, BlockState old, BlockState now) {
        if (now.m_60734_().isRandomlyTicking(now)) randomTicking.add(pos.m_121878_());
        else randomTicking.remove(pos.m_121878_());
    }

    /** One game tick: time moves on, the level tick events fire around random block ticks and the entity ticks. */
    public void tick() {
        setGameTime(m_46467_() + 1);
        // Day time moves on every tick, unlike Minecraft, which holds it while the doDaylightCycle
        // game rule is off.
        setDayTime(m_46468_() + 1);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, () -> true));
        for (Long key : new ArrayList<>(randomTicking)) {
            // The chance is fixed and the randomTickSpeed game rule is not read, unlike Minecraft,
            // where that rule sets how many blocks per section get a tick.
            if (f_46441_.m_188503_(RANDOM_TICK_ONE_IN) != 0) continue;
            BlockPos pos = BlockPos.m_122022_(key);
            BlockState s = m_8055_(pos);
            if (s.m_60734_().isRandomlyTicking(s)) s.m_60734_().randomTick(s, this, pos, f_46441_);
        }
        for (Entity e : allEntities()) {
            if (e.isRemoved()) {
                removeEntity(e);
                continue;
            }
            e.f_19797_++;
            e.m_8119_();
            if (e.isRemoved()) removeEntity(e);
        }
        for (Entity e : allEntities()) e.positionPassengers();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, () -> true));
    }
}
