/*
 * Performs auto-deposit when a player's level changes. The player must be cached, hold
 * xpd.deposit.auto and have auto-deposit toggled on. Landing exactly on their chosen level then
 * moves all their experience into the stored balance and plays the deposit sound. The config's
 * auto-deposit-limit is a minimum for both the current and the chosen level, and the user's limit
 * gates the deposit.
 */
package com.prilenex.mc.events;

import com.prilenex.mc.messages.Messages;
import com.prilenex.mc.server.User;
import com.prilenex.mc.server.UserManager;
import com.prilenex.mc.server.sounds.Sounds;
import com.prilenex.mc.utils.Configuration;
import com.prilenex.mc.utils.ExpFix;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLevelChangeEvent;

public class OnXPChange implements Listener {

    private UserManager userManager = UserManager.getInstance();
    private Messages messages = Messages.getInstance();

    @EventHandler
    public void onXpChange(PlayerLevelChangeEvent ev) {
    	Player player = ev.getPlayer();
    	User user = userManager.getUser(player.getUniqueId().toString());
    	if(userManager.containsById(user.getUniqueId())){
	    	if(player.hasPermission("xpd.deposit.auto") && user.isAutoDepositToggle()){
	    		FileConfiguration config = Configuration.getCfg();
	    		if(player.getLevel() >= config.getInt("auto-deposit-limit")){
		    		int autoDepositNumber = user.getAutoDepositNumber();
		    		int cfgNumber = config.getInt("auto-deposit-limit");
		    		int depositLimit = user.getLimit();
		    		// A limit of 0 blocks depositing; the player is told so and nothing moves.
		    		if(depositLimit == 0){
		    			user.sendMessage(messages.limitPermission());
		    			return;
		    			
		    		}
		    		if(autoDepositNumber >= cfgNumber){
		    			int level = player.getLevel();
		    			if(level == 0)
		    				return;
		    			// Only the change that lands on the chosen level triggers. With chosen
		    			// level 20 and limit 30, reaching 20 gives done = 20, which is below 30,
		    			// so everything is deposited. With limit 15 nothing happens.
		    			if(ev.getNewLevel() == autoDepositNumber){
		    				int done = ExpFix.convertExpToLevel(ExpFix.getTotalExperience(player));
		    				// A limit of -1 means no limit. The balance grows by experience
		    				// points, not levels, and the player drops to zero experience.
		    				if(depositLimit == -1){
	    						done = ExpFix.getTotalExperience(player) + user.getExpBalance();
	    						user.setExpBalance(done);
	    						ExpFix.setTotalExperience(player, 0);
					    		Sounds.playSound(Sounds.Type.DEPOSIT, player);
	    					}else if(done < depositLimit){
	    						done = ExpFix.getTotalExperience(player) + user.getExpBalance();
	    						user.setExpBalance(done);
	    						ExpFix.setTotalExperience(player, 0);
					    		Sounds.playSound(Sounds.Type.DEPOSIT, player);
	    					}
		    			}
		    		}
	    		}
	    	}
    	}
    }
}
