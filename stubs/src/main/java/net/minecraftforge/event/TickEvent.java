// Stand-in for Forge class net.minecraftforge.event.TickEvent: the per-tick events, fired at the START and END of each tick.
package net.minecraftforge.event;

import java.util.function.BooleanSupplier;

import net.minecraft.world.level.Level;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.LogicalSide;

public class TickEvent extends Event {
    public enum Phase { START, END }

    public final LogicalSide side;
    public final Phase phase;

    public TickEvent(LogicalSide side, Phase phase) {
        this.side = side;
        this.phase = phase;
    }

    public static class LevelTickEvent extends TickEvent {
        public final Level level;
        /**
         * Forge returns this through haveTime(); the stub has no reader.
         */
        private final BooleanSupplier haveTime;

        public LevelTickEvent(LogicalSide side, Phase phase, Level level, BooleanSupplier haveTime) {
            super(side, phase);
            this.level = level;
            this.haveTime = haveTime;
        }

    }

    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(LogicalSide.CLIENT, phase);
        }
    }
}
