// Stand-in for Minecraft class net.minecraft.world.level.block.state.properties.DirectionProperty: a facing property.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    private DirectionProperty(String name, List<Direction> values) { super(name, Direction.class, values); }

    /** A facing limited to the four horizontal directions. */
    public static DirectionProperty horizontal(String name) {
        return new DirectionProperty(name, List.of(Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST));
    }
}
