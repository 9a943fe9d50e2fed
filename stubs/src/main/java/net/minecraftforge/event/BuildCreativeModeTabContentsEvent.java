// Stand-in for Forge class net.minecraftforge.event.BuildCreativeModeTabContentsEvent: mod-bus event, once per creative tab, collecting its items.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<?> tabKey;
    private final List<Item> accepted = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<?> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<?> getTabKey() {
        return tabKey;
    }

    public void accept(Supplier<? extends Item> item) {
        accepted.add(item.get());
    }

    /** The items added to this tab, in order. */
    public List<Item> getAccepted() {
        return Collections.unmodifiableList(accepted);
    }
}
