// Stand-in for Forge class net.minecraftforge.client.event.RegisterKeyMappingsEvent: collects the mod's key mappings.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        mappings.add(mapping);
    }

    /** What was registered, for the runner. */
    public List<KeyMapping> mappings() {
        return Collections.unmodifiableList(mappings);
    }
}
