/*
 * The stand-in server (see README.md): it plays the part of a Minecraft server for the two
 * plug-ins. It is no game: typed lines stand for what players do.
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLevelChangeEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Run in a server folder with the plug-in jars as arguments: it loads and enables them, then reads
 * lines until "stop" or the end of input, and disables them. The tests drive it the same way.
 */
public class StandInServer {

    static final String LINES = "join NAME [PERMISSION...] | perm NAME [-]PERMISSION... | quit NAME | cmd NAME COMMAND [ARG...]"
            + " | console COMMAND [ARG...] | level NAME N | hunger NAME N | starve NAME | item NAME MATERIAL AMOUNT"
            + " | die NAME | eco NAME has|balance|deposit|withdraw [AMOUNT] | show NAME | stop";

    private final Server server;

    public StandInServer(File folder) {
        this.server = new Server(folder);
        Bukkit.setServer(server);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        StandInServer standIn = new StandInServer(new File("."));
        standIn.enable(Arrays.stream(args).map(File::new).toArray(File[]::new));
        System.out.println("Lines: " + LINES);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (!line.isBlank()) standIn.run(line);
        }
        standIn.stop();
    }

    /** Loads every plug-in, then enables them in the same order. */
    public void enable(File... files) throws Exception {
        PluginManager manager = server.getPluginManager();
        for (File file : files) manager.loadPlugin(file);
        for (JavaPlugin plugin : manager.getPlugins()) {
            manager.enablePlugin(plugin);
            server.getLogger().info("Enabled " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
        }
    }

    /** Disables the plug-ins, last loaded first. */
    public void stop() {
        List<JavaPlugin> plugins = server.getPluginManager().getPlugins();
        Collections.reverse(plugins);
        for (JavaPlugin plugin : plugins) server.getPluginManager().disablePlugin(plugin);
    }

    /** Runs typed lines one after another and returns the lines they printed. */
    public List<String> run(String... lines) {
        List<String> output = server.getOutput();
        int start = output.size();
        for (String line : lines) {
            try {
                handle(line.trim().split("\\s+"));
            } catch (RuntimeException e) {
                server.getLogger().log(Level.SEVERE, "Could not run: " + line, e);
                server.print("Server", "error: " + e);
            }
        }
        return new ArrayList<>(output.subList(start, output.size()));
    }

    private void handle(String[] words) {
        switch (words[0]) {
            case "join" -> {
                StandInPlayer player = server.player(words[1]);
                player.permissions.addAll(Arrays.asList(words).subList(2, words.length));
                player.online = true;
                call(new PlayerJoinEvent(player));
            }
            case "perm" -> {
                StandInPlayer player = server.player(words[1]);
                for (String permission : Arrays.asList(words).subList(2, words.length)) {
                    if (permission.startsWith("-")) player.permissions.remove(permission.substring(1));
                    else player.permissions.add(permission);
                }
            }
            case "quit" -> {
                StandInPlayer player = online(words[1]);
                call(new PlayerQuitEvent(player));
                player.online = false;
            }
            case "cmd" -> server.dispatchCommand(online(words[1]), String.join(" ", Arrays.asList(words).subList(2, words.length)));
            case "console" -> server.dispatchCommand(server.getConsoleSender(), String.join(" ", Arrays.asList(words).subList(1, words.length)));
            case "level" -> {
                StandInPlayer player = online(words[1]);
                player.setLevel(Integer.parseInt(words[2]));
                player.setExp(0);
                call(new PlayerLevelChangeEvent(player, player.getLevel()));
            }
            case "hunger" -> {
                StandInPlayer player = online(words[1]);
                FoodLevelChangeEvent event = new FoodLevelChangeEvent(player, Integer.parseInt(words[2]));
                call(event);
                if (!event.isCancelled()) player.setFoodLevel(event.getFoodLevel());
            }
            // Only the event is called: no damage follows, unlike a real server, which lowers the
            // player's health unless the event is cancelled.
            case "starve" -> call(new EntityDamageEvent(online(words[1]), EntityDamageEvent.DamageCause.STARVATION));
            case "item" -> online(words[1]).getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), Integer.parseInt(words[3])));
            case "die" -> {
                StandInPlayer player = online(words[1]);
                // Only level and experience change on death: the inventory stays as it is, where a
                // real server drops it unless the event keeps it.
                PlayerDeathEvent event = new PlayerDeathEvent(player, Math.min(player.getLevel() * 7, 100));
                call(event);
                if (!event.getKeepLevel()) {
                    player.setLevel(0);
                    player.setExp(0);
                }
                server.print("Server", player.getName() + " died: level " + (event.getKeepLevel() ? "kept" : "lost") + ", "
                        + event.getDroppedExp() + " experience dropped");
            }
            case "eco" -> economy(words);
            case "show" -> server.print("Server", online(words[1]).toString());
            default -> server.print("Server", "Lines: " + LINES);
        }
    }

    /** What another plug-in does with the registered Vault economy. */
    private void economy(String[] words) {
        Economy economy = server.getServicesManager().load(Economy.class);
        if (economy == null) {
            server.print("Server", "no economy is registered");
            return;
        }
        OfflinePlayer player = server.getOfflinePlayer(words[1]);
        double amount = words.length > 3 ? Double.parseDouble(words[3]) : 0;
        String result = switch (words[2]) {
            case "has" -> "has " + amount + ": " + economy.has(player, amount);
            case "balance" -> {
                double balance = economy.getBalance(player);
                yield "account " + economy.hasAccount(player) + ", balance " + balance + " (formatted: " + economy.format(balance) + ")";
            }
            case "deposit" -> response(economy.depositPlayer(player, amount));
            case "withdraw" -> response(economy.withdrawPlayer(player, amount));
            default -> "eco NAME has|balance|deposit|withdraw [AMOUNT]";
        };
        server.print("Server", economy.getName() + (economy.isEnabled() ? "" : " (not enabled)") + " " + words[1] + ": " + result);
    }

    private static String response(EconomyResponse response) {
        return response.type + " (" + response.errorMessage + "), amount " + response.amount + ", balance " + response.balance;
    }

    private StandInPlayer online(String name) {
        StandInPlayer player = (StandInPlayer) server.getPlayer(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private void call(Event event) {
        server.getPluginManager().callEvent(event);
    }
}
