// Stand-in for Minecraft class net.minecraft.world.item.ArrowItem: an arrow (ammunition).
package net.minecraft.world.item;

public class ArrowItem extends Item {
    public ArrowItem(Properties props) {
        super(props);
    }
}
