// Stand-in for the Paper server API, so FightBot builds and runs without a server; not the real class.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/** Collects @EventHandler methods and runs those that take an event, from LOWEST to MONITOR. */
public class PluginManager {
    private record Handler(Listener listener, Method method, EventHandler annotation) {}

    private final List<Handler> handlers = new ArrayList<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1)
                handlers.add(new Handler(listener, method, annotation));
        }
    }

    public void callEvent(Event event) {
        List<Handler> matching = new ArrayList<>(handlers);
        matching.removeIf(h -> !h.method().getParameterTypes()[0].isInstance(event));
        matching.sort(Comparator.comparing(h -> h.annotation().priority()));
        for (Handler h : matching) {
            try {
                h.method().invoke(h.listener(), event);
            } catch (InvocationTargetException e) {
                // Rethrows a handler's failure, whereas Bukkit logs it and still calls the
                // remaining handlers.
                throw new IllegalStateException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
