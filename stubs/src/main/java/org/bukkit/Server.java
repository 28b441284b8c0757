/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

import standin.StandInPlayer;

/**
 * The server in one folder: its plug-ins live in plugins/, every player who joined is remembered,
 * and whatever a player or the console is sent is printed with the receiver's name.
 */
public class Server {

    private final File folder;
    private final PluginManager pluginManager;
    private final ServicesManager servicesManager = new ServicesManager();
    private final Logger logger = Logger.getLogger("Server");
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<String> output = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print("Console", message);
        }

        public boolean hasPermission(String permission) {
            return true;
        }

        public String getName() {
            return "CONSOLE";
        }
    };

    public Server(File folder) {
        this.folder = folder;
        this.pluginManager = new PluginManager(new File(folder, "plugins"));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public Logger getLogger() {
        return logger;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Where downloaded plug-in updates wait for the next start. */
    public File getUpdateFolderFile() {
        return new File(folder, "plugins/update");
    }

    /** The player of that name, made on first use; players are only online after they join. */
    public StandInPlayer player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(name));
    }

    public List<Player> getOnlinePlayers() {
        List<Player> online = new ArrayList<>();
        for (StandInPlayer player : players.values()) {
            if (player.isOnline()) online.add(player);
        }
        return online;
    }

    public Player getPlayer(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    /** Every player who has joined, online or not. */
    public OfflinePlayer[] getOfflinePlayers() {
        return players.values().toArray(new OfflinePlayer[0]);
    }

    public OfflinePlayer getOfflinePlayer(String name) {
        StandInPlayer player = players.get(name.toLowerCase());
        return player != null ? player : new StandInPlayer(name);
    }

    /** Runs a typed command: its plug-in's executor gets it, and a false answer shows its usage. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            PluginCommand command = plugin.getCommand(words[0].toLowerCase());
            if (command != null && plugin.isEnabled()) {
                return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command.");
        return false;
    }

    /** Prints one line for a receiver, without colour codes, and keeps it for the tests. */
    public void print(String receiver, String message) {
        String line = "[" + receiver + "] " + ChatColor.stripColor(message);
        output.add(line);
        System.out.println(line);
    }

    public List<String> getOutput() {
        return output;
    }
}
