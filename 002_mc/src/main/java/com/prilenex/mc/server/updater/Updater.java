package com.prilenex.mc.server.updater;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Asks the update server for a project's files and, when the newest one carries a higher version
 * than the plug-in's own, downloads it into the server's update folder under the plug-in jar's
 * name, for the server to install at its next start. The server's address is the system property
 * "xpdeposit.update-server", so that runs and tests can point it at this machine.
 */
public class Updater {

    public enum UpdateType {
        /** Check, and download a newer version. */
        DEFAULT
    }

    private static final String QUERY = "/servermods/files?projectIds=";

    private final JavaPlugin plugin;

    /**
     * Runs the check at once. A failure is logged and never stops the plug-in; announce also logs
     * a download.
     */
    public Updater(JavaPlugin plugin, int id, File file, UpdateType type, boolean announce) {
        this.plugin = plugin;
        String host = System.getProperty("xpdeposit.update-server", "https://servermods.forgesvc.net");
        try (Reader reader = new InputStreamReader(open(host + QUERY + id), StandardCharsets.UTF_8)) {
            // The files come oldest first, and each name ends in its version, such as "XP-Deposit v1.2".
            JsonArray files = JsonParser.parseReader(reader).getAsJsonArray();
            if (files.isEmpty()) return;
            JsonObject latest = files.get(files.size() - 1).getAsJsonObject();
            String name = latest.get("name").getAsString();
            String version = name.substring(name.lastIndexOf(' ') + 1).replaceFirst("^[vV]", "");
            if (!isNewer(version, plugin.getDescription().getVersion())) return;

            File folder = plugin.getServer().getUpdateFolderFile();
            folder.mkdirs();
            try (InputStream in = open(latest.get("downloadUrl").getAsString())) {
                Files.copy(in, new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            if (announce) plugin.getLogger().info("Downloaded " + name + " into " + folder);
        } catch (Exception e) {
            plugin.getLogger().warning("Could not check for updates: " + e);
        }
    }

    private InputStream open(String url) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        connection.setRequestProperty("User-Agent", plugin.getDescription().getName() + " Updater");
        return connection.getInputStream();
    }

    /**
     * Compares dotted versions part by part, by the number each part starts with: 1.10 is newer
     * than 1.9, and 1.0 is the same as 1.
     */
    private static boolean isNewer(String remote, String local) {
        String[] remoteParts = remote.split("\\.");
        String[] localParts = local.split("\\.");
        for (int i = 0; i < Math.max(remoteParts.length, localParts.length); i++) {
            int a = i < remoteParts.length ? number(remoteParts[i]) : 0;
            int b = i < localParts.length ? number(localParts[i]) : 0;
            if (a != b) return a > b;
        }
        return false;
    }

    private static int number(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
