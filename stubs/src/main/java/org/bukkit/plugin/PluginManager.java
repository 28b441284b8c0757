/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.java.PluginClassLoader;

/** Loads, enables and disables the plug-ins, and passes events to their listeners. */
public class PluginManager {

    private record Handler(Plugin plugin, Listener listener, Method method, EventPriority priority) {}

    private final File folder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();

    /** folder is where the plug-ins keep their data folders. */
    public PluginManager(File folder) {
        this.folder = folder;
    }

    /** Loads a plug-in jar, or a folder of classes, in a class loader of its own. */
    public Plugin loadPlugin(File file) throws Exception {
        JavaPlugin plugin = new PluginClassLoader(file, folder, getClass().getClassLoader()).getPlugin();
        plugins.put(plugin.getDescription().getName(), plugin);
        return plugin;
    }

    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    public List<JavaPlugin> getPlugins() {
        return new ArrayList<>(plugins.values());
    }

    public void enablePlugin(Plugin plugin) {
        ((JavaPlugin) plugin).setEnabled(true);
        callEvent(new PluginEnableEvent(plugin));
    }

    public void disablePlugin(Plugin plugin) {
        callEvent(new PluginDisableEvent(plugin));
        ((JavaPlugin) plugin).setEnabled(false);
        handlers.removeIf(handler -> handler.plugin() == plugin);
    }

    /** Every method of the listener marked @EventHandler handles the event type it takes. */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation != null && method.getParameterCount() == 1) {
                handlers.add(new Handler(plugin, listener, method, annotation.priority()));
            }
        }
        handlers.sort(Comparator.comparing(Handler::priority));
    }

    /** Runs the handlers in priority order; one that throws is logged and the rest still run. */
    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method().getParameterTypes()[0].isInstance(event)) continue;
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (ReflectiveOperationException e) {
                Bukkit.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
                        + handler.plugin().getDescription().getName(), e.getCause() != null ? e.getCause() : e);
            }
        }
    }
}
