/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {

    public PlayerJoinEvent(Player who) {
        super(who);
    }
}
