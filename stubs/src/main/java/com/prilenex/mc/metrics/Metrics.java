/*
 * Stand-in for the Metrics class that both plug-ins start: the real one sends usage figures to a
 * statistics service, which is not rebuilt here. This one only logs that it was started and sends
 * nothing. See README.md.
 */
package com.prilenex.mc.metrics;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

    public Metrics(JavaPlugin plugin) {
        plugin.getLogger().info("Metrics started (stand-in: nothing is sent)");
    }
}
