// Stand-in for Minecraft class net.minecraft.client.KeyMapping: a named key binding that counts its presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final int key;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, int key, String category) {
        this.name = name;
        this.key = key;
        this.category = category;
        synchronized (ALL) {
            ALL.add(this);
        }
    }

    /** consumeClick: takes one queued press, if any. */
    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** matches(keyCode, scanCode) */
    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode == key;
    }

    /** Runner: one press of the key. */
    public void press() {
        clickCount++;
    }

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    /** Every mapping made so far, for the runner's key presses. */
    public static List<KeyMapping> all() {
        synchronized (ALL) {
            return Collections.unmodifiableList(new ArrayList<>(ALL));
        }
    }
}
