/*
 * A Bukkit plugin that keeps a list of player UUID strings opted into automatic feeding. It passes
 * that same list object to the listener it registers at enable, and the autofeed command adds or
 * removes the sender's entry.
 */
package com.prilenex.mc;

import com.prilenex.mc.server.event.EventHandler;
import com.prilenex.mc.metrics.Metrics;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoFeeder extends JavaPlugin {

	/**
	 * This is the list object the listener also reads and changes, so command toggles and join or
	 * quit updates all act on one list.
	 */
	private List<String> playerList;

	public AutoFeeder() {
		playerList = new ArrayList<String>();
	}
	
	@Override
	public void onEnable() {
		new Metrics(this);
		Bukkit.getServer().getPluginManager().registerEvents(new EventHandler(playerList), this);
	}

	@Override
	public void onDisable() {

	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Console senders and commands other than autofeed fall through to the superclass handler.
		if (cmd.getName().equalsIgnoreCase("autofeed") && sender instanceof Player) {
			Player player = (Player) sender;
			if (!player.hasPermission("autofeed.toggle")) {
				player.sendMessage("You don't have permission");
				return false;
			}

			// Only a bare autofeed with no arguments toggles; any arguments fall through to the
			// superclass handler.
			if (args.length == 0) {

				if (!playerList.contains(player.getUniqueId().toString())) {
					playerList.add(player.getUniqueId().toString());
					player.sendMessage("AutoFeed enabled");
				} else {
					playerList.remove(player.getUniqueId().toString());
					player.sendMessage("AutoFeed disabled");
				}

				return true;
			}
		}

		return super.onCommand(sender, cmd, label, args);
	}
}
