/*
 * Exposes player balances to Vault as an economy whose unit is the whole level, while each User
 * stores experience, so reads and writes convert through ExpFix. Only the overloads taking an
 * OfflinePlayer do any work: those taking a player name return false, 0 or null, and every bank
 * call fails. Reads for an offline player build a User from its file. Reads for an online player,
 * and all withdrawals and deposits, go through the users held by UserManager. A nested listener
 * clears and restores the plugin reference as the plugin is disabled and enabled, and isEnabled
 * reports that state.
 */
package com.prilenex.mc.server.economy;

import com.prilenex.mc.XPDeposit;
import com.prilenex.mc.server.User;
import com.prilenex.mc.server.UserManager;
import com.prilenex.mc.utils.ExpFix;

import java.util.List;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.server.PluginDisableEvent;
import org.bukkit.event.server.PluginEnableEvent;
import org.bukkit.plugin.Plugin;

public class XPDepositEconomy implements Economy {

    private XPDeposit plugin;
    private String name = "XP-Deposit";
    /**
     * Captured once when this object is built, so UserManager must be constructed first.
     */
    private UserManager userManager = UserManager.getInstance();

    public XPDepositEconomy(XPDeposit plugin) {
        this.plugin = plugin;

        // Each instance registers its own listener.
        Bukkit.getServer().getPluginManager().registerEvents(new EconomyServerListener(), plugin);
    }

    public boolean isEnabled() {
        // Turns false once the listener sees the plugin disabled.
        return plugin != null;
    }

    public String getName() {
        return name;
    }

    public boolean hasBankSupport() {
        return false;
    }

    public int fractionalDigits() {
        return 0;
    }

    public String format(double amount) {
        // The cast truncates, so 2.9 formats as "2 levels".
        return (int) amount + " levels";
    }

    public String currencyNamePlural() {
        return "exp";
    }

    public String currencyNameSingular() {
        return "exp";
    }

    public boolean hasAccount(String playerName) {
        return false;
    }

    public boolean hasAccount(OfflinePlayer offlinePlayer) {
        // An account is a stored user file; building the User here also reads that file when it is
        // present.
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        return user.doesPlayerFileExists();
    }

    public boolean hasAccount(String playerName, String worldName) {
        return false;
    }

    public boolean hasAccount(OfflinePlayer offlinePlayer, String worldName) {
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        return user.doesPlayerFileExists();
    }

    public double getBalance(String playerName) {
        return 0;
    }

    /**
     * The balance in whole levels, the unit that has, withdraw, deposit and format use. Offline
     * players are read from their file, or 0 when the balance is below one level. Online players
     * are read from UserManager, which must already hold them.
     */
    public double getBalance(OfflinePlayer offlinePlayer) {
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        if(!offlinePlayer.isOnline()) {
            // Reads the file again; with no file nothing is read and the balance stays 0.
            user.getUserDefaults();
            if(ExpFix.convertExpToLevel(user.getExpBalance()) < 1) {
                return 0;
            }
            return ExpFix.convertExpToLevel(user.getExpBalance());
        }
        user = userManager.getUser(user.getUniqueId());
        return ExpFix.convertExpToLevel(user.getExpBalance());
    }

    public double getBalance(String playerName, String worldName) {
        return 0;
    }

    /**
     * Like the overload without a world, this one returns whole levels, not experience.
     */
    public double getBalance(OfflinePlayer offlinePlayer, String worldName) {
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        if (!offlinePlayer.isOnline()) {
            user.getUserDefaults();
            // Nothing is clamped below one level here; the converted level is returned as it is.
            return ExpFix.convertExpToLevel(user.getExpBalance());
        }
        user = userManager.getUser(user.getUniqueId());
        return ExpFix.convertExpToLevel(user.getExpBalance());
    }

    public boolean has(String playerName, double amount) {
        return false;
    }

    public boolean has(OfflinePlayer offlinePlayer, double amount) {
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        if (!offlinePlayer.isOnline()) {
            user.getUserDefaults();
            // The amount is truncated to whole levels, while withdrawPlayer rounds, so has(p, 2.7)
            // checks 2 levels where a withdrawal of 2.7 takes 3.
            return user.getExpBalance() >= ExpFix.convertLevelToExp((int) amount);
        }
        user = userManager.getUser(user.getUniqueId());
        if (user.getExpBalance() >= ExpFix.convertLevelToExp((int) amount)) {
            return true;
        }
        return false;
    }

    public boolean has(String playerName, String worldName, double amount) {
        return false;
    }

    public boolean has(OfflinePlayer offlinePlayer, String worldName, double amount) {
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        // Same checks as the overload without a world; the world name is not used.
        if (!offlinePlayer.isOnline()) {
            user.getUserDefaults();
            return user.getExpBalance() >= ExpFix.convertLevelToExp((int) amount);
        }
        user = userManager.getUser(user.getUniqueId());
        return user.getExpBalance() >= ExpFix.convertLevelToExp((int) amount);
    }

    public EconomyResponse withdrawPlayer(String playerName, double amount) {
        return null;
    }

    public EconomyResponse withdrawPlayer(OfflinePlayer offlinePlayer, double amount) {
        // Math.round gives the nearest whole level, with halves going up, so 2.5 becomes 3.
        int value = (int) Math.round(amount);
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        // Only users loaded in UserManager can be charged; for anyone else the call fails without
        // touching a file.
        if (userManager.containsById(user.getUniqueId())) {        //if user exists
            user = userManager.getUser(user.getUniqueId());
            // For example, with 50 experience and a request worth 60, done is -10 and the balance
            // is left unchanged.
            double done = user.getExpBalance() - ExpFix.convertLevelToExp(value);
            if (done >= 0) {
                user.setExpBalance((int) done);
                // The response amount here is in experience, and the balance is the remaining
                // experience.
                return new EconomyResponse(ExpFix.convertLevelToExp(value), done, EconomyResponse.ResponseType.SUCCESS, "Success");
            }
        }
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Failed");
    }

    public EconomyResponse withdrawPlayer(String playerName, String worldName, double amount) {
        return null;
    }

    public EconomyResponse withdrawPlayer(OfflinePlayer offlinePlayer, String worldName, double amount) {
        int value = (int) Math.round(amount);
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        if (userManager.containsById(user.getUniqueId())) {        //if user exists
            user = userManager.getUser(user.getUniqueId());
            // Worked out in int here, where the overload without a world uses double; both store
            // an int.
            int done = user.getExpBalance() - ExpFix.convertLevelToExp(value);
            if (done >= 0) {
                user.setExpBalance(done);
                // Unlike the overload without a world, the response amount here is in levels; the
                // balance is still experience.
                return new EconomyResponse(value, done, EconomyResponse.ResponseType.SUCCESS, "Success");
            }
        }
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "Not enough xp");
    }

    public EconomyResponse depositPlayer(String playerName, double amount) {
        return null;
    }

    /**
     * The amount is taken as levels, as in withdrawPlayer: it is rounded, then converted to
     * experience before adding. For example, 2.5 rounds to 3 levels, 27 experience points.
     */
    public EconomyResponse depositPlayer(OfflinePlayer offlinePlayer, double amount) {
        int value = (int) Math.round(amount);
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        // Deposits, like withdrawals, reach only users loaded in UserManager; others get a failure
        // that still reports the rounded amount.
        if (userManager.containsById(user.getUniqueId())) {        //if user exists
            user = userManager.getUser(user.getUniqueId());
            double done = user.getExpBalance() + ExpFix.convertLevelToExp(value);
            user.setExpBalance((int) done);
            // The amount is reported in levels and the balance in experience.
            return new EconomyResponse(value, done, EconomyResponse.ResponseType.SUCCESS, "Success");
        }
        return new EconomyResponse(value, 0, EconomyResponse.ResponseType.FAILURE, "Failed");
    }

    public EconomyResponse depositPlayer(String playerName, String worldName, double amount) {
        return null;
    }

    public EconomyResponse depositPlayer(OfflinePlayer offlinePlayer, String worldName, double amount) {
        int value = (int) Math.round(amount);
        User user = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
        if (userManager.containsById(user.getUniqueId())) {        //if user exists
            user = userManager.getUser(user.getUniqueId());
            // Same steps as the overload without a world; the world name is ignored.
            double done = user.getExpBalance() + ExpFix.convertLevelToExp(value);
            user.setExpBalance((int) done);
            return new EconomyResponse(value, done, EconomyResponse.ResponseType.SUCCESS, "nice");
        }
        return new EconomyResponse(value, 0, EconomyResponse.ResponseType.FAILURE, "fail");
    }

    public EconomyResponse createBank(String bankName, String playerName) {
        // Each bank operation answers FAILURE with a zero amount and balance.
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse createBank(String bankName, OfflinePlayer offlinePlayer) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse deleteBank(String bankName) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse bankBalance(String bankName) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse bankHas(String bankName, double amount) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse bankWithdraw(String bankName, double amount) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse bankDeposit(String bankName, double amount) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse isBankOwner(String bankName, String playerName) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse isBankOwner(String bankName, OfflinePlayer offlinePlayer) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse isBankMember(String bankName, String playerName) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public EconomyResponse isBankMember(String bankName, OfflinePlayer offlinePlayer) {
        return new EconomyResponse(0, 0, EconomyResponse.ResponseType.FAILURE, "XP-Deposit doesn't support banks");
    }

    public List<String> getBanks() {
        // No banks are reported; the result is null.
        return null;
    }

    public boolean createPlayerAccount(String playerName) {
        return false;
    }

    public boolean createPlayerAccount(OfflinePlayer offlinePlayer) {
        // Always false and writes nothing; a user file is made by User.createFile.
        return false;
    }

    public boolean createPlayerAccount(String playerName, String worldName) {
        return false;
    }

    public boolean createPlayerAccount(OfflinePlayer offlinePlayer, String worldName) {
        return false;
    }

    /**
     * Keeps the outer plugin field in step with the plugin registered under name, found through
     * the plugin manager. MONITOR priority makes these handlers run after the other handlers for
     * the same event.
     */
    public class EconomyServerListener implements Listener {

        @EventHandler(priority = EventPriority.MONITOR)
        public void onPluginEnable(PluginEnableEvent ev) {
            // Re-attaches only after the reference has been cleared, and only once the plugin is
            // enabled; the cast assumes the plugin found under that name is an XPDeposit.
            if (plugin == null) {
                Plugin p = Bukkit.getServer().getPluginManager().getPlugin(name);

                if (p != null && p.isEnabled()) {
                    plugin = (XPDeposit) p;
                    plugin.log.info("Vault support enabled.");
                }
            }
        }

        @EventHandler(priority = EventPriority.MONITOR)
        public void onPluginDisable(PluginDisableEvent ev) {
            if (plugin != null) {
                // Other plugins being disabled are ignored; only the plugin whose descriptor name
                // matches clears the reference, after which isEnabled returns false.
                if (ev.getPlugin().getDescription().getName().equals(name)) {
                    plugin = null;
                    Bukkit.getLogger().info("Vault support disabled.");
                }
            }
        }
    }
}
