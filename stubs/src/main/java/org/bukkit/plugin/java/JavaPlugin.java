/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

/**
 * A plug-in's main class. It takes its description, file and folder from the PluginClassLoader
 * that made it, so getDescription already works in a subclass's field initializers.
 */
public abstract class JavaPlugin implements Plugin, CommandExecutor {

    private final PluginClassLoader loader = (PluginClassLoader) getClass().getClassLoader();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private boolean enabled;

    public PluginDescriptionFile getDescription() {
        return loader.description;
    }

    public Logger getLogger() {
        return Logger.getLogger(getDescription().getName());
    }

    /** plugins/<name>/ */
    public File getDataFolder() {
        return new File(loader.folder, getDescription().getName());
    }

    /** The jar (or classes folder) the plug-in was loaded from. */
    public File getFile() {
        return loader.file;
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Runs onEnable or onDisable when the state changes. */
    public void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    /** A command that plugin.yml names, or null. */
    public PluginCommand getCommand(String name) {
        Map<String, Object> command = getDescription().getCommands().get(name);
        if (command == null) return null;
        return commands.computeIfAbsent(name, key -> new PluginCommand(key, String.valueOf(command.getOrDefault("usage", "")), this));
    }

    /** Copies a file from the plug-in's jar into its data folder, unless it is there and replace is false. */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(getDataFolder(), resourcePath);
        if (out.exists() && !replace) return;
        try (InputStream in = loader.getResource(resourcePath).openStream()) {
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
