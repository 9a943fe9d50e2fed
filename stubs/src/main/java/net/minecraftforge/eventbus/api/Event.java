// Stand-in for Forge's net.minecraftforge.eventbus.api.Event: an event that a bus posts, cancellable where the subclass says so.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public void setCanceled(boolean cancel) {
        canceled = cancel;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
