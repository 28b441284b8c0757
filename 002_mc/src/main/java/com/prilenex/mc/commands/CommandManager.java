/*
 * Handles the /xpd command for an experience bank, where players move experience between their own
 * bar and a stored balance kept on a User object. onCommand prints plugin info when there are no
 * arguments. For players it runs a chain of subcommand branches keyed on args[0]. Any other
 * sender, such as the console, goes to handleConsole, which offers only info, the admin xp actions
 * and reload. Typed amounts are levels and pass through ExpFix.convertLevelToExp before they touch
 * balances, which are kept and compared in experience. Shared state comes from the plugin,
 * Messages and UserManager singletons held by the constructor, plus Configuration, which is read
 * on demand.
 */
package com.prilenex.mc.commands;

import com.prilenex.mc.XPDeposit;
import com.prilenex.mc.messages.Messages;
import com.prilenex.mc.server.User;
import com.prilenex.mc.server.UserManager;
import com.prilenex.mc.server.sounds.Sounds;
import com.prilenex.mc.utils.Configuration;
import com.prilenex.mc.utils.ExpFix;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Serves as the command executor. onCommand returns true only on the branches that return it
 * explicitly; every other path ends in false, and Bukkit then shows the command's usage text.
 */
public class CommandManager implements CommandExecutor {

    /**
     * Plugin instance, used for its description file when printing the version and for its server
     * when looking up players by name.
     */
    private XPDeposit xpDeposit;
    /**
     * Source of the feedback texts; only the fixed info, help, balance top and player info lines
     * are built in this class with ChatColor.
     */
    private Messages messages;
    /**
     * Registry of loaded accounts, queried by the UUID string of a player.
     */
    private UserManager userManager;

    /**
     * Fetches the three singletons once, so every later command uses the instances returned at
     * construction time.
     */
    public CommandManager() {
        this.xpDeposit = XPDeposit.getInstance();
        this.messages = Messages.getInstance();
        this.userManager = UserManager.getInstance();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("xpd")) {
            // With no arguments any sender, console included, gets the plugin info. The help hint
            // is sent only to players, because help is handled only on the player path.
            if (args.length == 0) {
                // plugin info
                sender.sendMessage(ChatColor.GREEN + "Author: " + ChatColor.DARK_GREEN + "PluginAuthor");
                sender.sendMessage(ChatColor.GREEN + "Name: " + ChatColor.DARK_GREEN + "XP-Deposit");
                // pdfile holds the plugin description, whose version string is printed after a v.
                sender.sendMessage(ChatColor.GREEN + "Version: " + ChatColor.DARK_GREEN + "v" + xpDeposit.pdfile.getVersion());
                if (sender instanceof Player) {
                    sender.sendMessage(ChatColor.GREEN.toString() + ChatColor.BOLD + "/xpd help " + ChatColor.DARK_GREEN + "for list of commands");
                }
                return true;
            } else {
                // Players go through the subcommand chain below. Any other sender is handed to
                // handleConsole, which is reached only when args has at least one element.
                if (sender instanceof Player) {
                    Player player = (Player) sender;
                    // Fetched before the account check so that the branches after that check can
                    // use user for messages and balances; the help branch does not use it.
                    User user = userManager.getUser(player.getUniqueId().toString());
                    // Help is answered before the account check, so players without an account can
                    // still read it. Plain help prints page one and help 2 prints the admin page,
                    // which is limited to xpd.* holders. Any other argument combination prints
                    // nothing but still returns true.
                    if (args[0].equalsIgnoreCase("help")) {
                        if (args.length == 1) {
                            player.sendMessage(ChatColor.AQUA + "-------------- XPDeposit Help --------------");
                            player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd <d/deposit>" + ChatColor.GREEN + " - To deposit your XP to storage");
                            player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd <w/withdraw>" + ChatColor.GREEN + " - To withdraw your XP from storage");
                            player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd <g/give>" + ChatColor.GREEN + " - Gives another player XP");
                            player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd <b/balance>" + ChatColor.GREEN + " - To check your XP balance");
                            player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd <baltop/balancetop>" + ChatColor.GREEN + " - Shows top 10 players with highest balance.");
                            player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd <tog/toggle> " + ChatColor.GREEN + " - Toggles auto-deposit");
                            // The pointer to page two is offered only to holders of xpd.*, the
                            // same permission that page two checks.
                            if (player.hasPermission("xpd.*")) {
                                player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "type" + ChatColor.RED.toString() + ChatColor.BOLD + " /xpd help 2" + ChatColor.AQUA.toString() + ChatColor.BOLD + " to read next page");
                            }
                        }
                        // Page two needs exactly two arguments with 2 as the second; help 2 sent
                        // by a player without xpd.* prints nothing.
                        if (player.hasPermission("xpd.*")) {
                            if (args.length == 2) {
                                if (args[1].equalsIgnoreCase("2")) {
                                    player.sendMessage(ChatColor.AQUA + "-------------- XPDeposit Help (Admin) --------------");
                                    player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd <i/info>" + ChatColor.GREEN + " - Gives you info about player");
                                    player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd xp give" + ChatColor.GREEN + " - Gives a player specific amount of XP");
                                    player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd xp set" + ChatColor.GREEN + " - Sets a balance to specific number");
                                    player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd xp take" + ChatColor.GREEN + " - Takes XP from players account");
                                    player.sendMessage(ChatColor.AQUA.toString() + ChatColor.BOLD + "/xpd xp reset" + ChatColor.GREEN + " - Resets players balance");
                                }
                            }
                        }
                        return true;
                    }

                    // Every subcommand below needs an account already present in userManager for
                    // this player's UUID. Without one the player is told to open an account and
                    // the command returns false.
                    if (!userManager.containsById(player.getUniqueId().toString())) {
                        player.sendMessage(messages.openAccountFirst());
                        return false;
                    }

                    // Toggle has two forms. With no extra argument it flips auto-deposit on or
                    // off. With a number it sets the auto-deposit threshold and turns the feature
                    // on. Either form needs xpd.deposit.auto or xpd.*, and any other argument
                    // count gets the toggle usage message.
                    if (args[0].equalsIgnoreCase("toggle") || args[0].equalsIgnoreCase("tog")) {
                        if (player.hasPermission("xpd.deposit.auto") || player.hasPermission("xpd.*")) {
                            if (args.length == 1) {
                                // The on or off state is stored on the User; this branch only
                                // flips it and reports the new state.
                                if (user.isAutoDepositToggle()) {
                                    user.setAutoDepositToggle(false);
                                    user.sendMessage(messages.autoDepositOff());
                                } else {
                                    user.setAutoDepositToggle(true);
                                    user.sendMessage(messages.autoDepositOn());
                                }
                            } else if (args.length == 2) {
                                int setNumber;
                                int cfgLimit;
                                int playerNumber;
                                // A non-integer such as abc, or a value outside the int range,
                                // makes parseInt throw, and that is reported as an invalid number.
                                try {
                                    setNumber = Integer.parseInt(args[1]);
                                } catch (Exception e) { user.sendMessage(messages.notValidNumber()); return false; }
                                // The configured auto-deposit-limit is the lowest threshold a
                                // player may choose. For example, with a limit of 10 and a current
                                // threshold of 20, tog 20 reports that it is already set, tog 5 is
                                // refused with the minimum, and tog 30 stores 30.
                                cfgLimit = Configuration.getCfg().getInt("auto-deposit-limit");
                                playerNumber = user.getAutoDepositNumber();
                                // An unchanged value is reported and returns false before the
                                // minimum check, so entering the current threshold again never
                                // touches the toggle.
                                if (setNumber == playerNumber) {
                                    user.sendMessage(messages.toggleAllSet(Integer.toString(setNumber)));
                                    return false;
                                }
                                if (setNumber < cfgLimit) {
                                    user.sendMessage(messages.minAutoDeposit(Integer.toString(cfgLimit)));
                                    return false;
                                }
                                if (setNumber >= cfgLimit) {
                                    user.setAutoDepositNumber(setNumber);
                                    user.sendMessage(messages.toggleLimitChanged(Integer.toString(setNumber)));
                                    // Choosing a threshold also turns auto-deposit on if it was
                                    // off; when it is already on, only the limit-changed message
                                    // is sent.
                                    if (!user.isAutoDepositToggle()) {
                                        user.setAutoDepositToggle(true);
                                        user.sendMessage(messages.autoDepositOn());
                                    }
                                }
                                return true;
                            } else {
                                user.sendMessage(messages.toggleWrongArgs());
                                return false;
                            }
                        } else {
                            user.sendMessage(messages.noPermission());
                            return false;
                        }
                    } else if (args[0].equalsIgnoreCase("deposit") || args[0].equalsIgnoreCase("d") || args[0].equalsIgnoreCase("dep")) {
                        if (player.hasPermission("xpd.deposit") || player.hasPermission("xpd.normal.*")) {
                            if (args.length == 2) {
                                if (player.hasPermission("xpd.deposit.limit")) {
                                    FileConfiguration cfg = Configuration.getCfg();
                                    // Bukkit's getInt returns 0 for a missing key, in which case
                                    // any positive deposit passes the minimum check below.
                                    int minDeposit = cfg.getInt("min-deposit");
                                    int limit = 0;
                                    // limit stays 0 for holders of the unlimited permission, and 0
                                    // means "no cap" further down. A stored limit of 0 on the user
                                    // falls back to the configured default. Either way the limit
                                    // is held in levels and turned into experience before use.
                                    if (!player.hasPermission("xpd.deposit.limit.unlimited")) {
                                        limit = user.getLimit();
                                        if (limit == 0) {
                                            limit = Configuration.getDepositLimitDefault();
                                            limit = ExpFix.convertLevelToExp(limit);
                                        } else {
                                            limit = ExpFix.convertLevelToExp(limit);
                                        }
                                    }

                                    // check is the player's current total experience and is the
                                    // ceiling for any deposit; deposit ends up in experience
                                    // whichever form the argument took.
                                    int deposit;
                                    int totalExp;
                                    int check = ExpFix.getTotalExperience(player);
                                    // all takes the whole bar as it stands, already in experience,
                                    // so it skips the level conversion that a typed number goes
                                    // through.
                                    if (args[1].equalsIgnoreCase("all")) {
                                        deposit = check;
                                    } else {
                                        try {
                                            deposit = Integer.parseInt(args[1]);
                                        } catch (Exception e) {
                                            user.sendMessage(messages.notValidNumber());
                                            return false;
                                        }
                                        // A typed number is read as levels, so it is converted to
                                        // experience here, before the minimum and limit checks
                                        // compare it.
                                        deposit = ExpFix.convertLevelToExp(deposit);
                                    }

                                    // A bar of zero with all, or a typed amount that converts to
                                    // zero or less, is rejected as not enough experience.
                                    if (deposit <= 0) {
                                        user.sendMessage(messages.notEnoughXp());
                                        return false;
                                    }
                                    // min-deposit is compared against the experience value, not
                                    // the typed level count.
                                    if (deposit < minDeposit) {
                                        user.sendMessage(messages.minimumDeposit(Integer.toString(minDeposit)));
                                        return false;
                                    }

                                    // Capped path: the stored balance plus the deposit must not
                                    // exceed limit. For example, with check 600, a stored balance
                                    // of 100, limit 1000 and a deposit of 200, total is 300, the
                                    // bar is set to 400 and the balance to 300.
                                    if (limit != 0) {
                                        int total = 0;
                                        if (deposit <= check) {
                                            total = deposit + user.getExpBalance();
                                            if (total > limit) {
                                                user.sendMessage(messages.limitReached(Integer.toString(limit)));
                                                return false;
                                            }
                                        }
                                        // The bar is lowered to check minus deposit, and the
                                        // balance is replaced by the total computed above, only
                                        // when the player holds enough. Asking for more than the
                                        // bar holds sends the not-enough message and ends at the
                                        // final return false.
                                        if (deposit <= check) {
                                            int set = check - deposit;
                                            ExpFix.setTotalExperience(player, set);
                                            user.setExpBalance(total);
                                            user.sendMessage(messages.depositSuccessful());
                                            Sounds.playSound(Sounds.Type.DEPOSIT, player);
                                            return true;
                                        } else {
                                            user.sendMessage(messages.notEnoughXp());
                                        }
                                    } else {
                                        // Uncapped path for holders of
                                        // xpd.deposit.limit.unlimited: the same transfer, with the
                                        // balance increased by the deposit and no ceiling.
                                        if (deposit <= check) {
                                            int done = check - deposit;
                                            ExpFix.setTotalExperience(player, done);
                                            totalExp = user.getExpBalance() + deposit;
                                            user.setExpBalance(totalExp);
                                            user.sendMessage(messages.depositSuccessful());
                                            Sounds.playSound(Sounds.Type.DEPOSIT, player);
                                            return true;
                                        } else {
                                            user.sendMessage(messages.notEnoughXp());
                                        }
                                    }

                                } else {
                                    user.sendMessage(messages.limitPermission());
                                    return false;
                                }
                            } else {
                                user.sendMessage(messages.wrongDeposit());
                                return false;
                            }
                        } else {
                            user.sendMessage(messages.noPermission());
                            return false;
                        }
                    } else if (args[0].equalsIgnoreCase("withdraw") || args[0].equalsIgnoreCase("w")) {
                        int withdraw;
                        int draw;
                        int done;
                        int check;

                        if (player.hasPermission("xpd.withdraw")) {
                            if (args.length == 2) {
                                // check holds the stored balance in experience and is the most
                                // that can be withdrawn.
                                check = user.getExpBalance();
                                if (args[1].equalsIgnoreCase("all")) {
                                    // all withdraws the whole balance as it is, with no level
                                    // conversion.
                                    withdraw = check;
                                } else {
                                    try {
                                        withdraw = Integer.parseInt(args[1]);
                                    } catch (Exception e) {
                                        user.sendMessage(messages.notValidNumber());
                                        return false;
                                    }
                                    // The level count is converted to experience, and zero or a
                                    // negative result is refused after the conversion.
                                    withdraw = ExpFix.convertLevelToExp(withdraw);
                                    if (withdraw <= 0) {
                                        user.sendMessage(messages.notValidNumber());
                                        return false;
                                    }
                                }

                                // An empty balance is refused before the amount comparison, which
                                // also stops all from going through as a withdrawal of zero.
                                if (user.getExpBalance() == 0) {
                                    user.sendMessage(messages.notEnoughXp());
                                    return false;
                                }
                                // For example, with a balance of 300 and a request that converts
                                // to 120, the balance becomes 180 and 120 is added to the player's
                                // current total experience. The balance is lowered before the bar
                                // is raised.
                                if (withdraw <= check) {
                                    draw = user.getExpBalance() - withdraw;
                                    user.setExpBalance(draw);
                                    done = withdraw + ExpFix.getTotalExperience(player);
                                    ExpFix.setTotalExperience(player, done);
                                    user.sendMessage(messages.withdrawSuccessful());
                                    Sounds.playSound(Sounds.Type.WITHDRAW, player);
                                    return true;
                                } else {
                                    user.sendMessage(messages.notEnoughXp());
                                    return false;
                                }
                            } else {
                                user.sendMessage(messages.withdrawError());
                                return false;
                            }
                        } else {
                            user.sendMessage(messages.noPermission());
                            return false;
                        }
                    } else if (args[0].equalsIgnoreCase("balance") || args[0].equalsIgnoreCase("b") || args[0].equalsIgnoreCase("bal")) {
                        if (player.hasPermission("xpd.balance") || player.hasPermission("xpd.normal.*")) {
                            if (args.length == 1) {
                                int balance = user.getExpBalance();
                                user.sendMessage(messages.balance(Integer.toString(ExpFix.convertExpToLevel(balance))));
                                return true;
                            } else if (args.length == 2) {
                                // getPlayer is tried first. Only when no online player matches is
                                // the name looked up as an offline player, whose account is read
                                // from its file rather than from userManager.
                                Player tplayer = xpDeposit.getServer().getPlayer(args[1]);
                                if (tplayer == null) {
                                    OfflinePlayer offlinePlayer = xpDeposit.getServer().getOfflinePlayer(args[1]);
                                    // A new User built from the offline player's UUID and name; it
                                    // is not added to userManager, and doesPlayerFileExists
                                    // decides whether that player has an account.
                                    User target = new User(offlinePlayer.getUniqueId().toString(), offlinePlayer.getName());
                                    if (!target.doesPlayerFileExists()) {
                                        user.sendMessage(messages.accNotOpen());
                                        return false;
                                    } else {
                                        // getUserDefaults runs before getExpBalance, so the
                                        // balance shown is the one loaded for this player.
                                        target.getUserDefaults();
                                        user.sendMessage(messages.balanceCheck(target.getName(), Integer.toString(ExpFix.convertExpToLevel(target.getExpBalance()))));
                                    }
                                } else {
                                    // An online target is read from userManager; if that player
                                    // has no loaded account, nothing is sent.
                                    if (userManager.containsById(tplayer.getUniqueId().toString())) {
                                        User target = userManager.getUser(tplayer.getUniqueId().toString());
                                        user.sendMessage(messages.balanceCheck(tplayer.getDisplayName(), Integer.toString(ExpFix.convertExpToLevel(target.getExpBalance()))));
                                    }
                                }
                            }
                        } else {
                            user.sendMessage(messages.noPermission());
                            return false;
                        }
                    } else if (args[0].equalsIgnoreCase("balancetop") || args[0].equalsIgnoreCase("baltop")) {
                        // Balance top lists up to ten accounts from getOfflineUsers, ordered from
                        // the highest stored balance down. It needs xpd.balancetop or
                        // xpd.normal.*.
                        if (player.hasPermission("xpd.balancetop") || player.hasPermission("xpd.normal.*")) {
                            ArrayList<User> users = userManager.getOfflineUsers();
                            // The comparator sorts by ascending balance and the reverse below
                            // flips the list, so the largest balance comes first.
                            users.sort(new Comparator<User>() {
                                @Override
                                public int compare(User o1, User o2) {
                                    return Integer.compare(o1.getExpBalance(), o2.getExpBalance());
                                }
                            });
                            Collections.reverse(users);
                            player.sendMessage(ChatColor.AQUA + "---" + ChatColor.GREEN + " Balance Top " + ChatColor.AQUA + "---");
                            // max serves as both the printed rank and the stop counter. Ranks 1 to
                            // 10 are printed and the loop breaks at 11; with fewer than ten
                            // accounts, fewer lines are printed.
                            int max = 1;
                            for (User top : users) {
                                if (max >= 11) break;
                                // Each line shows the balance in levels and, through
                                // convertExpToString, as an experience figure.
                                user.sendMessage(max + ". " + top.getName() + ", " + ExpFix.convertExpToLevel(top.getExpBalance()) + " lvl (" + ExpFix.convertExpToString(top.getExpBalance()) + " exp)");
                                max++;
                            }

                            return true;
                        } else {
                            user.sendMessage(messages.noPermission());
                            return false;
                        }

                    } else if (args[0].equalsIgnoreCase("give") || args[0].equalsIgnoreCase("g")) {
                        int done;
                        if (player.hasPermission("xpd.give")) {
                            if (args.length == 3) {
                                // An unknown or offline name gets playerDoesntExist.
                                Player tplayer = xpDeposit.getServer().getPlayer(args[1]);
                                int giveExp;
                                int levels;
                                if (tplayer != null) {
                                    // A temporary User is built only to test for an account file;
                                    // the account actually changed is the one held by userManager,
                                    // fetched just after.
                                    User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                                    if (target.doesPlayerFileExists()) {
                                        target = userManager.getUser(tplayer.getUniqueId().toString());
                                        try {
                                            // The same argument is parsed twice: giveExp is
                                            // converted to experience for the transfer, while
                                            // levels keeps the typed count for the messages.
                                            giveExp = Integer.parseInt(args[2]);
                                            levels = Integer.parseInt(args[2]);
                                        } catch (Exception e) {
                                            user.sendMessage(messages.notValidNumber());
                                            return false;
                                        }
                                        if (giveExp > 0) {
                                            giveExp = ExpFix.convertLevelToExp(giveExp);
                                            // Giving to oneself is refused with giveExpYou.
                                            if (!sender.equals(tplayer)) {
                                                int limit = 0;
                                                // balance is the sender's stored experience, read
                                                // before any change.
                                                int balance = user.getExpBalance();
                                                // The cap is checked against the receiver, not the
                                                // sender. The receiver's stored balance plus the
                                                // gift must not exceed the receiver's limit, unless
                                                // the receiver holds xpd.deposit.limit.unlimited.
                                                if (!tplayer.hasPermission("xpd.deposit.limit.unlimited")) {
                                                    FileConfiguration cfg = Configuration.getCfg();
                                                    // Requires a deposit-limit section in the
                                                    // configuration. The first key the target's
                                                    // permission matches sets the cap, in levels, and
                                                    // with no match the default applies.
                                                    for (String key : cfg.getConfigurationSection("deposit-limit").getKeys(false)) {
                                                        if (tplayer.hasPermission("xpd.deposit.limit." + key)) {
                                                            limit = cfg.getInt("deposit-limit." + key);
                                                            break;
                                                        }
                                                    }
                                                    // A receiver who matches no tier, or whose tier
                                                    // value is 0, gets Configuration's default level
                                                    // limit.
                                                    if (limit == 0) {
                                                        limit = Configuration.getDepositLimitDefault();
                                                    }
                                                    // The level cap is converted to experience before
                                                    // the comparison. For example, if it converts to
                                                    // 1000, a receiver holding 900 cannot be given an
                                                    // amount that converts to 150, since 1050 exceeds
                                                    // 1000.
                                                    limit = ExpFix.convertLevelToExp(limit);
                                                    done = giveExp + target.getExpBalance();
                                                    if (done > limit) {
                                                        user.sendMessage(messages.limitGive(tplayer.getDisplayName(), Integer.toString(limit)));
                                                        return false;
                                                    }
                                                }
                                                // The sender must hold the full amount. For example,
                                                // with a balance of 500 and a gift of 200, the
                                                // sender is left with 300 and the receiver gains
                                                // 200. The sender is debited before the receiver is
                                                // credited. A sender short of experience makes the
                                                // command return false with no message.
                                                if (giveExp <= balance) {
                                                    done = balance - giveExp;
                                                    user.setExpBalance(done);
                                                    done = target.getExpBalance() + giveExp;
                                                    target.setExpBalance(done);
                                                    target.sendMessage(messages.xpReceived(player.getDisplayName(), Integer.toString(levels)));
                                                    user.sendMessage(messages.xpSent(tplayer.getDisplayName(), Integer.toString(levels)));
                                                    // Each side hears its own sound: the sender hears
                                                    // the send sound and the receiver the receive sound.
                                                    Sounds.playSound(Sounds.Type.SEND, player);
                                                    Sounds.playSound(Sounds.Type.RECEIVE, tplayer);
                                                } else {
                                                    return false;
                                                }
                                            } else {
                                                user.sendMessage(messages.giveExpYou());
                                                return false;
                                            }

                                        } else {
                                            user.sendMessage(messages.notValidNumber());
                                            return false;
                                        }
                                    } else {
                                        user.sendMessage(messages.accNotOpen());
                                        return false;
                                    }
                                } else {
                                    user.sendMessage(messages.playerDoesntExist());
                                    return false;
                                }
                            } else {
                                user.sendMessage(messages.giveError());
                                return false;
                            }
                        } else {
                            user.sendMessage(messages.noPermission());
                            return false;
                        }
                    } else if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i")) {
                        if (player.hasPermission("xpd.info")) {
                            if (args.length == 2) {
                                // Only online players can be inspected, because the address and
                                // permissions come from the live Player; an unknown or offline
                                // name gets the account-not-open message.
                                Player tplayer = xpDeposit.getServer().getPlayer(args[1]);
                                if (tplayer != null) {
                                    User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                                    if (target.doesPlayerFileExists()) {
                                        target = userManager.getUser(target.getUniqueId());
                                        // getAddress returns the socket address of the player's
                                        // connection, and its string form is shown as it is.
                                        String ip = tplayer.getAddress().toString();
                                        boolean keepxp = false;
                                        String limit = "";
                                        // level starts as Unlimited and limit as empty; the checks
                                        // below overwrite them depending on the target's
                                        // permissions.
                                        String level = "Unlimited";
                                        // limit can end up as an experience count, "Unlimited", "No
                                        // permission", or the configured default entry. "No
                                        // permission" is replaced if a tier or the unlimited
                                        // permission applies.
                                        if (!tplayer.hasPermission("xpd.deposit.limit")) {
                                            limit = "No permission";
                                        }
                                        // Tier keys in the deposit-limit section are tried in
                                        // order against the target's permissions. level takes the
                                        // configured text and limit its experience value.
                                        if (!tplayer.hasPermission("xpd.deposit.limit.unlimited")) {
                                            for (String key : Configuration.getCfg().getConfigurationSection("deposit-limit").getKeys(false)) {
                                                if (tplayer.hasPermission("xpd.deposit.limit." + key)) {
                                                    level = Configuration.getCfg().getString("deposit-limit." + key);
                                                    // The configured tier value must be an integer
                                                    // string, since parseInt throws on anything else.
                                                    limit = Integer.toString(ExpFix.convertLevelToExp(Integer.parseInt(level)));
                                                    break;
                                                }
                                            }
                                        } else {
                                            limit = "Unlimited";
                                        }
                                        // An empty limit here means the target has
                                        // xpd.deposit.limit, lacks the unlimited permission and
                                        // matched no tier, so deposit-limit.default supplies both
                                        // level and limit.
                                        if (limit.equalsIgnoreCase("")) {
                                            level = Configuration.getCfg().getString("deposit-limit.default");
                                            limit = Integer.toString(ExpFix.convertLevelToExp(Integer.parseInt(level)));
                                        }
                                        // keepxp only reports whether the target holds the
                                        // permission.
                                        if (tplayer.hasPermission("xpd.keepxp")) {
                                            keepxp = true;
                                        }
                                        // storage is in experience. It is printed raw and as
                                        // levels, followed by getExpTowardsLevel from the account.
                                        int storage = target.getExpBalance();
                                        user.sendMessage(ChatColor.DARK_GREEN + "--------(" + ChatColor.WHITE + "Info " + tplayer.getDisplayName() + ChatColor.DARK_GREEN + ")--------");
                                        user.sendMessage(ChatColor.DARK_GREEN + "Player: " + ChatColor.WHITE + tplayer.getDisplayName());
                                        user.sendMessage(ChatColor.DARK_GREEN + "IP Address: " + ChatColor.WHITE + ip + ChatColor.DARK_GREEN);
                                        user.sendMessage(ChatColor.DARK_GREEN + "Keep XP on death:" + ChatColor.WHITE + " " + keepxp);
                                        user.sendMessage(ChatColor.DARK_GREEN + "Level Limit: " + ChatColor.WHITE + level + " (" + limit + " EXP)");
                                        user.sendMessage(ChatColor.DARK_GREEN + "Experience on storage: " + ChatColor.WHITE + storage);
                                        user.sendMessage(ChatColor.DARK_GREEN + "Levels on storage: " + ChatColor.WHITE + ExpFix.convertExpToLevel(storage));
                                        user.sendMessage(ChatColor.DARK_GREEN + "Experience to level up: " + ChatColor.WHITE + target.getExpTowardsLevel());
                                        user.sendMessage(ChatColor.DARK_GREEN + "--------(" + ChatColor.WHITE + "Info " + tplayer.getDisplayName() + ChatColor.DARK_GREEN + ")--------");
                                    } else {
                                        user.sendMessage(messages.accNotOpen());
                                        return false;
                                    }
                                } else {
                                    user.sendMessage(messages.accNotOpen());
                                    return false;
                                }
                            } else {
                                user.sendMessage(messages.infoWrong());
                                return false;
                            }
                        } else {
                            user.sendMessage(messages.noPermission());
                            return false;
                        }
                    } else if (args[0].equalsIgnoreCase("reload")) {
                        if (player.hasPermission("xpd.reload")) {
                            messages.reloadAll();
                            user.sendMessage(messages.xpdReload());
                            Configuration.reloadCfg();
                        } else {
                            user.sendMessage(messages.noPermission());
                            return false;
                        }
                    } else if (args[0].equalsIgnoreCase("xp")) {
                        if (args.length == 4) {
                            if (args[1].equalsIgnoreCase("set")) {
                                if (player.hasPermission("xpd.admin.set")) {
                                    Player tplayer = xpDeposit.getServer().getPlayer(args[2]);
                                    if (tplayer != null) {
                                        User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                                        if (target.doesPlayerFileExists()) {
                                            target = userManager.getUser(target.getUniqueId());
                                            int set;

                                            try {
                                                // set accepts zero, which empties the balance, but
                                                // not a negative number. The typed levels are
                                                // converted to experience and replace the balance
                                                // outright.
                                                set = Integer.parseInt(args[3]);
                                                if (set < 0) throw new Exception();
                                            } catch (Exception e) {
                                                sender.sendMessage(messages.notValidNumber());
                                                return false;
                                            }
                                            target.setExpBalance(ExpFix.convertLevelToExp(set));

                                            // The target is told who set the balance, and the
                                            // admin gets a confirmation, both with the typed level
                                            // count rather than the experience stored.
                                            target.sendMessage(messages.adminSetXp(player.getDisplayName(), Integer.toString(set)));
                                            player.sendMessage(messages.playerSetXp(tplayer.getDisplayName(), Integer.toString(set)));
                                            return true;
                                        }
                                    }

                                } else {
                                    user.sendMessage("you don't have permission");
                                    return false;
                                }
                            } else if (args[1].equalsIgnoreCase("take")) {
                                if (player.hasPermission("xpd.admin.take")) {
                                    Player tplayer = xpDeposit.getServer().getPlayer(args[2]);
                                    if (tplayer != null) {
                                        User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                                        if (target.doesPlayerFileExists()) {
                                            target = userManager.getUser(target.getUniqueId());
                                            int take;
                                            try {
                                                // take must be positive. For example, with a balance
                                                // of 300, a take that converts to 120 leaves 180,
                                                // while one that converts to 400 would give -100 and
                                                // is refused, so this branch never sets a balance
                                                // below zero.
                                                take = Integer.parseInt(args[3]);
                                                if (take <= 0) {
                                                    throw new Exception();
                                                }
                                            } catch (Exception e) {
                                                player.sendMessage(messages.notValidNumber());
                                                return false;
                                            }
                                            int balance = target.getExpBalance();
                                            int done = balance - ExpFix.convertLevelToExp(take);
                                            if (done >= 0) {
                                                target.setExpBalance(done);
                                                target.sendMessage(messages.playerTakeXp(player.getDisplayName(), Integer.toString(take)));
                                                player.sendMessage(messages.adminTakeXp(tplayer.getDisplayName(), Integer.toString(take)));
                                            } else {
                                                player.sendMessage(messages.notEnoughXp());
                                                return false;
                                            }
                                        }
                                    }
                                } else {
                                    user.sendMessage(messages.noPermission());
                                    return false;
                                }
                            } else if (args[1].equalsIgnoreCase("give")) {
                                if (player.hasPermission("xpd.admin.give")) {
                                    Player tplayer = xpDeposit.getServer().getPlayer(args[2]);
                                    int give;

                                    if (tplayer != null) {
                                        User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                                        if (target.doesPlayerFileExists()) {
                                            target = userManager.getUser(target.getUniqueId());
                                            try {
                                                // give must be positive. Its experience value is
                                                // added to whatever the target holds, with no
                                                // deposit limit applied.
                                                give = Integer.parseInt(args[3]);
                                                if (give <= 0) throw new Exception();
                                            } catch (Exception e) {
                                                sender.sendMessage(messages.notValidNumber());
                                                return false;
                                            }
                                            int balance = target.getExpBalance();
                                            int done = balance + ExpFix.convertLevelToExp(give);
                                            target.setExpBalance(done);
                                            player.sendMessage(messages.adminGiveXp(tplayer.getDisplayName(), Integer.toString(give)));
                                            target.sendMessage(messages.playerGiveXp(player.getDisplayName(), Integer.toString(give)));
                                        } else {
                                            sender.sendMessage(messages.accNotOpen());
                                            return false;
                                        }
                                    } else {
                                        sender.sendMessage(messages.playerDoesntExist());
                                        return false;
                                    }
                                } else {
                                    user.sendMessage(messages.noPermission());
                                    return false;
                                }
                            }
                        } else if (args.length == 3 && args[1].equalsIgnoreCase("reset")) {
                            if (player.hasPermission("xpd.admin.reset")) {
                                Player tplayer = xpDeposit.getServer().getPlayer(args[2]);
                                if (tplayer != null) {
                                    User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                                    if (target.doesPlayerFileExists()) {
                                        target = userManager.getUser(target.getUniqueId());
                                        target.setExpBalance(0);
                                        target.sendMessage(messages.playerResetXp(player.getDisplayName()));
                                        player.sendMessage(messages.adminResetXp(tplayer.getDisplayName()));
                                    }
                                }
                            } else {
                                user.sendMessage(messages.noPermission());
                                return false;
                            }
                        } else {
                            // Any other argument count under xp, such as a missing amount, gets
                            // the unknown-command message.
                            player.sendMessage(messages.unknownCommand());
                        }

                    } else {
                        // Subcommands that match none of the branches above end here.
                        user.sendMessage(messages.unknownCommand());
                    }
                } else {
                    handleConsole(sender, args);
                }
            }
        }
        return false;
    }

    /**
     * Console counterpart of the player branches, limited to info, xp set, take, give and reset,
     * and reload, with no permission checks. Messages to the target name Console as the actor.
     * onCommand calls it only when args has at least one element, because the empty case is
     * answered there.
     */
    private void handleConsole(CommandSender sender, String[] args) {
        // Builds the same report as the player info branch, but an offline or unknown name gets
        // playerDoesntExist instead of the account message.
        if (args[0].equalsIgnoreCase("info") || args[0].equalsIgnoreCase("i")) {
            if (args.length == 2) {
                Player tplayer = xpDeposit.getServer().getPlayer(args[1]);
                if (tplayer != null) {
                    User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                    if (target.doesPlayerFileExists()) {
                        target = userManager.getUser(target.getUniqueId());
                        String ip = tplayer.getAddress().toString();
                        boolean keepxp = false;
                        String limit = "";
                        String level = "Unlimited";
                        if (!tplayer.hasPermission("xpd.deposit.limit")) {
                            limit = "No permission";
                        }
                        if (!tplayer.hasPermission("xpd.deposit.limit.unlimited")) {
                            // Reads the deposit-limit section for tier keys, the same way the
                            // player branch does.
                            for (String key : Configuration.getCfg().getConfigurationSection("deposit-limit").getKeys(false)) {
                                if (tplayer.hasPermission("xpd.deposit.limit." + key)) {
                                    level = Configuration.getCfg().getString("deposit-limit." + key);
                                    limit = Integer.toString(ExpFix.convertLevelToExp(Integer.parseInt(level)));
                                    break;
                                }
                            }
                        } else {
                            limit = "Unlimited";
                        }
                        // Falls back to the default entry only when nothing else set limit.
                        if (limit.equalsIgnoreCase("")) {
                            level = Configuration.getCfg().getString("deposit-limit.default");
                            limit = Integer.toString(ExpFix.convertLevelToExp(Integer.parseInt(level)));
                        }
                        if (tplayer.hasPermission("xpd.keepxp")) {
                            keepxp = true;
                        }
                        int storage = target.getExpBalance();
                        sender.sendMessage(ChatColor.DARK_GREEN + "--------(" + ChatColor.WHITE + "Info " + tplayer.getDisplayName() + ChatColor.DARK_GREEN + ")--------");
                        sender.sendMessage(ChatColor.DARK_GREEN + "Player: " + ChatColor.WHITE + tplayer.getDisplayName());
                        sender.sendMessage(ChatColor.DARK_GREEN + "IP Address: " + ChatColor.WHITE + ip + ChatColor.DARK_GREEN);
                        sender.sendMessage(ChatColor.DARK_GREEN + "Keep XP on death:" + ChatColor.WHITE + " " + keepxp);
                        sender.sendMessage(ChatColor.DARK_GREEN + "Level Limit: " + ChatColor.WHITE + level + " (" + limit + " EXP)");
                        sender.sendMessage(ChatColor.DARK_GREEN + "Experience on storage: " + ChatColor.WHITE + storage);
                        sender.sendMessage(ChatColor.DARK_GREEN + "Levels on storage: " + ChatColor.WHITE + ExpFix.convertExpToLevel(storage));
                        sender.sendMessage(ChatColor.DARK_GREEN + "Experience to level up: " + ChatColor.WHITE + target.getExpTowardsLevel());
                        sender.sendMessage(ChatColor.DARK_GREEN + "--------(" + ChatColor.WHITE + "Info " + tplayer.getDisplayName() + ChatColor.DARK_GREEN + ")--------");
                    } else {
                        sender.sendMessage(messages.accNotOpen());
                        return;
                    }
                } else {
                    sender.sendMessage(messages.playerDoesntExist());
                    return;
                }
            }
        } else if (args[0].equalsIgnoreCase("xp")) {
            // Same argument layout as the player xp commands: four arguments for set, take and
            // give, and three for reset.
            if (args.length == 4) {
                if (args[1].equalsIgnoreCase("set")) {
                    Player tplayer = xpDeposit.getServer().getPlayer(args[2]);
                    if (tplayer != null) {
                        User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                        if (target.doesPlayerFileExists()) {
                            target = userManager.getUser(target.getUniqueId());
                            int set;
                            try {
                                // Zero is accepted and clears the balance; the value is in levels
                                // and replaces the stored experience.
                                set = Integer.parseInt(args[3]);
                                if (set < 0) throw new Exception();
                            } catch (Exception e) {
                                sender.sendMessage(messages.notValidNumber());
                                return;
                            }
                            target.setExpBalance(ExpFix.convertLevelToExp(set));

                            target.sendMessage(messages.adminSetXp("Console", Integer.toString(set)));
                            sender.sendMessage(messages.playerSetXp(tplayer.getDisplayName(), Integer.toString(set)));
                        }
                    }
                } else if (args[1].equalsIgnoreCase("take")) {

                    Player tplayer = xpDeposit.getServer().getPlayer(args[2]);
                    if (tplayer != null) {
                        User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                        if (target.doesPlayerFileExists()) {
                            target = userManager.getUser(target.getUniqueId());
                            int take;
                            try {
                                take = Integer.parseInt(args[3]);
                                if (take <= 0) {
                                    throw new Exception();
                                }
                            } catch (Exception e) {
                                sender.sendMessage(messages.notValidNumber());
                                return;
                            }
                            int balance = target.getExpBalance();
                            // The difference is checked before saving, so a take larger than the
                            // balance is refused and the balance is left unchanged.
                            int done = balance - ExpFix.convertLevelToExp(take);
                            if (done >= 0) {
                                target.setExpBalance(done);
                                sender.sendMessage(messages.adminTakeXp(tplayer.getDisplayName(), Integer.toString(take)));
                                target.sendMessage(messages.playerTakeXp("Console", Integer.toString(take)));
                            } else {
                                sender.sendMessage(messages.notEnoughXp());
                                return;
                            }
                        }
                    }
                } else if (args[1].equalsIgnoreCase("give")) {

                    Player tplayer = xpDeposit.getServer().getPlayer(args[2]);
                    int give;
                    if (tplayer != null) {
                        User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                        if (target.doesPlayerFileExists()) {
                            target = userManager.getUser(target.getUniqueId());
                            try {
                                give = Integer.parseInt(args[3]);
                                if (give <= 0) throw new Exception();
                            } catch (Exception e) {
                                sender.sendMessage(messages.notValidNumber());
                                return;
                            }
                            int balance = target.getExpBalance();
                            // The amount is added with no deposit limit, as in the player admin
                            // give.
                            int done = balance + ExpFix.convertLevelToExp(give);
                            target.setExpBalance(done);
                            sender.sendMessage(messages.adminGiveXp(tplayer.getDisplayName(), Integer.toString(give)));
                            target.sendMessage(messages.playerGiveXp("Console", Integer.toString(give)));
                        } else {
                            sender.sendMessage(messages.accNotOpen());
                            return;
                        }
                    } else {
                        sender.sendMessage(messages.playerDoesntExist());
                        return;
                    }
                }
            } else if (args.length == 3 && args[1].equalsIgnoreCase("reset")) {

                Player tplayer = xpDeposit.getServer().getPlayer(args[2]);
                if (tplayer != null) {
                    User target = new User(tplayer.getUniqueId().toString(), tplayer.getName());
                    if (target.doesPlayerFileExists()) {
                        target = userManager.getUser(target.getUniqueId());
                        target.setExpBalance(0);
                        sender.sendMessage(messages.adminResetXp(tplayer.getDisplayName()));
                        target.sendMessage(messages.playerResetXp("Console"));
                    } else {
                        sender.sendMessage(messages.playerDoesntExist());
                        return;
                    }

                } else {
                    sender.sendMessage(messages.recieverOffline());
                }
            } else {
                // Other argument counts under xp, including a bare xp, get the unknown-command
                // message.
                sender.sendMessage(messages.unknownCommand());
            }
        } else if (args[0].equalsIgnoreCase("reload")) {
            messages.reloadAll();
            sender.sendMessage(messages.xpdReload());
            Configuration.reloadCfg();
        }
    }
}
