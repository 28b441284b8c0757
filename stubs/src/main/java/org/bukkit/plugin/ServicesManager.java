/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

/** Where a plug-in offers a service, such as a Vault economy, for other plug-ins to load. */
public class ServicesManager {

    private final Map<Class<?>, Object> providers = new HashMap<>();

    /** One provider per service here, so the priority has nothing to choose between. */
    public <T> void register(Class<T> service, T provider, Plugin plugin, ServicePriority priority) {
        providers.put(service, provider);
    }

    public void unregister(Class<?> service, Object provider) {
        providers.remove(service, provider);
    }

    /** The registered provider, or null. */
    public <T> T load(Class<T> service) {
        return service.cast(providers.get(service));
    }
}
