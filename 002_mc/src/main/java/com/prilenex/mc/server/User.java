/*
 * Keeps one player's stored experience balance and auto-deposit settings in a YAML file named
 * after the player's unique id in the plugin's users folder, with every value nested under the
 * player's current name. The constructor loads the file only when it exists and then reads it into
 * the fields. For a new player, createFile writes starting values first. Each setter updates its
 * field and saves the whole file straight away, so the fields and the file stay in step. Balances
 * are held as experience points, and ExpFix converts between experience and levels.
 */
package com.prilenex.mc.server;

import com.prilenex.mc.XPDeposit;
import com.prilenex.mc.utils.Configuration;
import com.prilenex.mc.utils.ExpFix;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class User {

    /**
     * The top-level key in the YAML file under which all of this player's values are stored.
     */
    private String name;
    private int expBalance;
    private int autoDepositNumber;
    private boolean autoDepositToggle;

    private String uniqueId;

    /**
     * Both stay null until a file exists, and the setters need them loaded.
     */
    private File userFile;
    private FileConfiguration userConf;

    public User(String uniqueId, String name) {
        this.name = name;
        this.uniqueId = uniqueId;

        // Without a file nothing is loaded, so getUserDefaults returns early and the fields keep 0
        // and false until createFile runs.
        if(doesPlayerFileExists()) {
            this.userFile = new File(XPDeposit.getInstance().getDataFolder() + File.separator + "users", uniqueId + ".yml");
            this.userConf = YamlConfiguration.loadConfiguration(userFile);
        }

        getUserDefaults();
    }

    private FileConfiguration getUserConf() {
        return this.userConf;
    }

    private void saveUser() {
        try {
            this.userConf.save(this.userFile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getUserDefaults() {
        // no user file loaded yet, nothing to read
        if(getUserConf() == null) {
            return;
        }

        // Keys are looked up under the current name. A player who changed name still has the data
        // under the earlier name, which is moved to the current one.
        if (getName() != null && getUserConf().getConfigurationSection(getName()) == null) {
            // Only the first top-level key is taken as the old name: the loop moves that one
            // entry, saves, and stops.
            for (String oldName : getUserConf().getKeys(false)) {
                getUserConf().set(getName(), getUserConf().get(oldName));
                getUserConf().set(oldName, null);
                saveUser();
                break;
            }
        }
        this.expBalance = getUserConf().getInt(getName() + ".experience");
        this.autoDepositNumber = getUserConf().getInt(getName() + ".auto-deposit.deposit-number");
        this.autoDepositToggle = getUserConf().getBoolean(getName() + ".auto-deposit.toggle");

        //convert legacy level balance to experience
        if(getUserConf().get(getName() + ".XP-Balance") != null) {
            int level = getUserConf().getInt(getName() + ".XP-Balance");
            // The converted experience is written and saved before the legacy keys are removed, so
            // the new balance is already on disk when the second save runs.
            setExpBalance(ExpFix.convertLevelToExp(level));

            getUserConf().set(getName() + ".access", null);
            getUserConf().set(getName() + ".sent-xp", null);
            getUserConf().set(getName() + ".XP-Balance", null);
            saveUser();
        }
    }

    /**
     * Returns -1 for unlimited and 0 when the player holds neither limit permission. Otherwise it
     * returns the value of the first deposit-limit key whose permission they hold, or the default
     * if none matches. For example, a player with xpd.deposit.limit and xpd.deposit.limit.vip, and
     * a config entry deposit-limit.vip of 500, gets 500. The player is looked up by name, so they
     * must be online.
     */
    public int getLimit() {
        FileConfiguration cfg = Configuration.getCfg();
        Player player = Bukkit.getPlayer(getName());

        if(player.hasPermission("xpd.deposit.limit") || player.hasPermission("xpd.deposit.limit.unlimited")) {
            if(!player.hasPermission("xpd.deposit.limit.unlimited")) {
                for (String key : cfg.getConfigurationSection("deposit-limit").getKeys(false)) {
                    if (player.hasPermission("xpd.deposit.limit." + key)) {
                        return cfg.getInt("deposit-limit." + key);
                    }
                }
                return Configuration.getDepositLimitDefault();
            }
            return -1;
        }
        return 0;
    }

    public void createFile() {
        this.userFile = new File(XPDeposit.getInstance().getDataFolder() + File.separator + "users", uniqueId + ".yml");
        this.userConf = YamlConfiguration.loadConfiguration(userFile);

        // balance-start is given in levels and stored as experience.
        int start = Configuration.getCfg().getInt("balance-start");

        getUserConf().set(getName() + ".experience", ExpFix.convertLevelToExp(start));
        getUserConf().set(getName() + ".auto-deposit.toggle", false);
        getUserConf().set(getName() + ".auto-deposit.deposit-number", 0);
        saveUser();
        // Reads the values just written back into the fields.
        getUserDefaults();
    }

    public void sendMessage(String message) {
        // Does nothing when the player is not online.
        Player player = XPDeposit.getInstance().getServer().getPlayer(getName());
        if(player != null) {
            player.sendMessage(message);
        }
    }

    public String getName() {
        return this.name;
    }

    public String getUniqueId() {
        return this.uniqueId;
    }

    public int getExpBalance() {
        return this.expBalance;
    }

    public void setExpBalance(int expBalance) {
        this.expBalance = expBalance;
        getUserConf().set(getName() + ".experience", expBalance);
        saveUser();
    }

    public int getAutoDepositNumber() {
        return this.autoDepositNumber;
    }

    public void setAutoDepositNumber(int autoDepositNumber) {
        this.autoDepositNumber = autoDepositNumber;
        getUserConf().set(getName() + ".auto-deposit.deposit-number", autoDepositNumber);
        saveUser();
    }

    public boolean isAutoDepositToggle() {
        return this.autoDepositToggle;
    }

    public void setAutoDepositToggle(boolean autoDepositToggle) {
        this.autoDepositToggle = autoDepositToggle;
        getUserConf().set(getName() + ".auto-deposit.toggle", autoDepositToggle);
        saveUser();
    }

    /**
     * Experience still needed to reach the next whole level: the level after the current one is
     * converted back to experience, and the balance is subtracted from it.
     */
    public int getExpTowardsLevel() {
        int lvlUp = ExpFix.convertExpToLevel(getExpBalance()) + 1;
        return ExpFix.convertLevelToExp(lvlUp) - getExpBalance();
    }

    /**
     * Uses the same path as the constructor and createFile, so it tells whether the constructor
     * loaded anything.
     */
    public boolean doesPlayerFileExists() {
        return new File(XPDeposit.getInstance().getDataFolder() + File.separator + "users", uniqueId + ".yml").exists();
    }
}
