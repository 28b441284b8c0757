/*
 * When "keep-xp" is enabled and the dying player holds xpd.keepxp, the player keeps their level
 * and drops no experience.
 */
package com.prilenex.mc.events;

import com.prilenex.mc.utils.Configuration;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class OnDeath implements Listener {

    @EventHandler
    public void onDeath(PlayerDeathEvent ev) {
        Player player = ev.getEntity();
        if (Configuration.getCfg().getBoolean("keep-xp") && player.hasPermission("xpd.keepxp")) {
        	ev.setKeepLevel(true);
        	ev.setDroppedExp(0);
        }
    }
}
