/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit;

import java.util.logging.Logger;

import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicesManager;

public final class Bukkit {

    private static Server server;

    private Bukkit() {}

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static ServicesManager getServicesManager() {
        return server.getServicesManager();
    }

    public static Logger getLogger() {
        return server.getLogger();
    }
}
