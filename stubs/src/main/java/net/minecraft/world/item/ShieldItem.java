// Stand-in for Minecraft class net.minecraft.world.item.ShieldItem: a shield.
package net.minecraft.world.item;

public class ShieldItem extends Item {
    public ShieldItem(Properties props) {
        super(props);
    }
}
