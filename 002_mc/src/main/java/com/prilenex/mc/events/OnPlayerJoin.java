/*
 * Caches a User for each joining player. An existing file supplies the stored values through
 * getUserDefaults, otherwise a new file is created. Either way the user is put into the shared
 * UserManager.
 */
package com.prilenex.mc.events;

import com.prilenex.mc.server.User;
import com.prilenex.mc.server.UserManager;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class OnPlayerJoin implements Listener {

    private UserManager userManager = UserManager.getInstance();

    @EventHandler
    public void onJoin(PlayerJoinEvent ev) {
    	Player player = ev.getPlayer();
    	User user = new User(player.getUniqueId().toString(), player.getName());
    	if(user.doesPlayerFileExists()){
    		user.getUserDefaults();
    		userManager.putUser(user);
    	}else{
    		user.createFile();
    		userManager.putUser(user);
    	}
    }
}
