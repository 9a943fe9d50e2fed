// Stand-in for Minecraft class net.minecraft.sounds.SoundEvent: a named sound (sounds are inert here).
package net.minecraft.sounds;

public class SoundEvent {
    private final String name;

    public SoundEvent(String name) { this.name = name; }

    public String name() { return name; }

    @Override public String toString() { return "SoundEvent[" + name + "]"; }
}
