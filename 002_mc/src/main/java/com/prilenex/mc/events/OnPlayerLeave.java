/*
 * Removes a quitting player's User from the shared UserManager cache. This happens only when that
 * player has a stored file; otherwise nothing is done.
 */
package com.prilenex.mc.events;

import com.prilenex.mc.server.User;
import com.prilenex.mc.server.UserManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class OnPlayerLeave implements Listener {

    private UserManager userManager = UserManager.getInstance();

    @EventHandler
    public void onLeave(PlayerQuitEvent ev) {
    	Player player = ev.getPlayer();
    	User user = new User(player.getUniqueId().toString(), player.getName());
    	if(user.doesPlayerFileExists()){
    		// The freshly built User only serves the file check; removal uses the cached instance
    		// looked up by its id.
    		user = userManager.getUser(user.getUniqueId());
    		userManager.removeUser(user);
    	}
    }
}
