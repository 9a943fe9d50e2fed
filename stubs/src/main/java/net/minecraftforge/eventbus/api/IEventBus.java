// Stand-in for Forge's net.minecraftforge.eventbus.api.IEventBus: posts events to the static @SubscribeEvent methods of registered classes and to listeners.
package net.minecraftforge.eventbus.api;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Returns true when a listener canceled the event. */
    boolean post(Event event);

    static IEventBus create() {
        return new IEventBus() {
            private final List<Method> methods = new ArrayList<>();
            private final List<Consumer<Event>> listeners = new ArrayList<>();

            @Override
            public void register(Object target) {
                Class<?> c = target instanceof Class<?> k ? k : target.getClass();
                for (Method m : c.getDeclaredMethods()) {
                    // Only static methods are taken, even when an instance is registered; Forge
                    // also registers an instance's non-static handlers.
                    if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers())
                            && m.getParameterCount() == 1) {
                        m.setAccessible(true);
                        methods.add(m);
                    }
                }
            }

            @Override
            @SuppressWarnings("unchecked")
            public <T extends Event> void addListener(Consumer<T> listener) {
                listeners.add(e -> {
                    try {
                        // A ClassCastException thrown inside the listener's own body is swallowed
                        // too, which Forge does not do.
                        listener.accept((T) e);
                    } catch (ClassCastException ignored) {
                        // listener for another event type
                    }
                });
            }

            @Override
            public boolean post(Event event) {
                // There are no priorities here, and canceling stops nothing; Forge skips later
                // listeners that do not receive canceled events.
                for (Method m : new ArrayList<>(methods)) {
                    if (!m.getParameterTypes()[0].isInstance(event)) continue;
                    try {
                        m.invoke(null, event);
                    } catch (InvocationTargetException e) {
                        if (e.getCause() instanceof RuntimeException r) throw r;
                        if (e.getCause() instanceof Error er) throw er;
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
                for (Consumer<Event> l : new ArrayList<>(listeners)) l.accept(event);
                return event.isCanceled();
            }
        };
    }
}
