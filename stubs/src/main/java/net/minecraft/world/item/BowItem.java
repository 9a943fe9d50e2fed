// Stand-in for Minecraft class net.minecraft.world.item.BowItem: a bow.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties props) {
        super(props);
    }
}
