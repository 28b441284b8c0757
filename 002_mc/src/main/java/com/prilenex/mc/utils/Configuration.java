/*
 * Keeps config.yml and messages.yml from the plugin data folder as static YAML configurations that
 * are loaded lazily. The getters load a file the first time, while its File field is still null,
 * and return the cached copy after that. Only the reload methods or reloadAll read the disk again.
 */
package com.prilenex.mc.utils;

import com.prilenex.mc.XPDeposit;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Configuration {

    private static File msg;
    private static File config;
    private static FileConfiguration conf;
    private static FileConfiguration msgConf;

    private Configuration() {}

    /**
     * The bundled default files are written to the data folder before the final loads, so a first
     * run reads their contents and not an empty configuration.
     */
    public static void reloadAll() {
        registerMsg();
        checkMsg();
        reloadMsg();
        registerConfig();
        reloadCfg();
    }

    public static FileConfiguration getCfg() {
        if (config == null) reloadCfg();
        return conf;
    }

    public static void reloadCfg() {
        if (config == null) config = new File(XPDeposit.getInstance().getDataFolder(), "config.yml");
        conf = YamlConfiguration.loadConfiguration(config);
    }

    private static void saveDefaultCfg() {
        if (config == null) config = new File(XPDeposit.getInstance().getDataFolder(), "config.yml");
        // Passing false means an existing config.yml, including one a server owner edited, is
        // never overwritten.
        if (!config.exists()) XPDeposit.getInstance().saveResource("config.yml", false);
    }

    private static void registerConfig() {
        getCfg().options().copyDefaults(true);
        saveDefaultCfg();
    }

    public static void reloadMsg() {
        if(msg == null) msg = new File(XPDeposit.getInstance().getDataFolder(), "messages.yml");
        msgConf = YamlConfiguration.loadConfiguration(msg);
    }

    public static FileConfiguration getMsg() {
        if (msg == null) reloadMsg();
        return msgConf;
    }

    private static void saveDefaultMsg() {
        if(msg == null) msg = new File(XPDeposit.getInstance().getDataFolder(), "messages.yml");
        if (!msg.exists()) XPDeposit.getInstance().saveResource("messages.yml", false);
    }

    private static void registerMsg() {
        getMsg().options().copyDefaults(true);
        saveDefaultMsg();
    }

    /**
     * Unlike reloadMsg, this always builds a new File and reloads it, so the messages.yml just
     * saved by registerMsg is read.
     */
    private static void checkMsg() {
        msg = new File(XPDeposit.getInstance().getDataFolder(), "messages.yml");
        msgConf = YamlConfiguration.loadConfiguration(msg);
    }

    /**
     * Bukkit's getInt returns 0 when "deposit-limit.default" is missing or not a number.
     */
    public static int getDepositLimitDefault() {
        return getCfg().getInt("deposit-limit.default");
    }
}
