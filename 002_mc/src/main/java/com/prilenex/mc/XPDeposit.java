/*
 * Starts and stops the XP deposit plugin. onEnable publishes the static instance, reloads
 * configuration and message texts, creates the user manager, registers the listeners and the xpd
 * command, and hooks an economy if enabled. It then loads online players who already have stored
 * files. onDisable clears cached users, unhooks the economy when the flag is set and nulls the
 * shared references, so getInstance returns null outside the enabled period.
 */
package com.prilenex.mc;

import com.prilenex.mc.commands.CommandManager;
import com.prilenex.mc.events.OnDeath;
import com.prilenex.mc.events.OnPlayerJoin;
import com.prilenex.mc.events.OnPlayerLeave;
import com.prilenex.mc.events.OnXPChange;
import com.prilenex.mc.messages.Messages;
import com.prilenex.mc.metrics.Metrics;
import com.prilenex.mc.server.User;
import com.prilenex.mc.server.UserManager;
import com.prilenex.mc.server.economy.VaultHook;
import com.prilenex.mc.server.economy.XPDepositEconomy;
import com.prilenex.mc.server.updater.Updater;
import com.prilenex.mc.utils.Configuration;

import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class XPDeposit extends JavaPlugin{
	
    private VaultHook vaultHook;
    private UserManager userManager;
    
    /**
     * Set at the start of onEnable and cleared in onDisabling; null before enabling and after
     * disabling.
     */
    private static XPDeposit instance;
    
	public PluginDescriptionFile pdfile = this.getDescription();
    public Logger log;
    public XPDepositEconomy economy;
    
    public static XPDeposit getInstance() {
        return instance;
    }
    
    public void onEnable() {
    	// Assigned before anything else so code run during loading that calls getInstance already
    	// finds this plugin.
    	instance = this;
    	log = getLogger();
    	onLoading();
    	// The "economy" flag is read only after onLoading has reloaded the configuration, so it
    	// reflects the current file.
    	if(Configuration.getCfg().getBoolean("economy")) {
            setupEconomy();
        }
        // Runs last because it uses userManager, which onLoading assigns.
        onReload();
    }
    
    public void onDisable() {
    	userManager.clear();
    	if(Configuration.getCfg().getBoolean("economy")) {
    		vaultHook.unHook();
        }
    	onDisabling();
    }
    
	private void onDisabling(){
		instance = null;
		economy = null;
		vaultHook = null;
	}
	
    private void setupEconomy() {
        economy = new XPDepositEconomy(this);
        vaultHook = new VaultHook(this);
        vaultHook.hook();
    }
	
	private void onLoading(){
		Configuration.reloadAll();
		Messages messages = new Messages();
		messages.reloadAll();
		// The manager and Messages are built before registerEvents because each listener reads
		// their getInstance in its field initializers, at construction time.
		new UserManager();
		new Metrics(this);
		checkForUpdate();
		registerEvents();
		userManager = UserManager.getInstance();
		getCommand("xpd").setExecutor(new CommandManager());
	}
	
	private void onReload(){
		// Players online at enable time get no join event, so they are loaded here, but only those
		// whose file already exists; no file is created for the rest.
		for(Player player : this.getServer().getOnlinePlayers()){
			User user = new User(player.getUniqueId().toString(), player.getName());
	    	if(user.doesPlayerFileExists()){
	    		user.getUserDefaults();
	    		userManager.putUser(user);
	    	}
		}
	}
	
	private void registerEvents(){
		Bukkit.getServer().getPluginManager().registerEvents(new OnXPChange(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new OnPlayerJoin(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new OnPlayerLeave(), this);
		Bukkit.getServer().getPluginManager().registerEvents(new OnDeath(), this);
	}
	
	private void checkForUpdate(){
		// Update checking happens only when "auto-update" is true in the config.
		if(Configuration.getCfg().getBoolean("auto-update")){
			int ID = 102261;
			new Updater(this, ID, getFile(), Updater.UpdateType.DEFAULT, false);
		}
	}
}
