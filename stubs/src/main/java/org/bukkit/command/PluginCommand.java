/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.command;

/** A command from plugin.yml. Without an executor of its own it goes to its plug-in. */
public class PluginCommand extends Command {

    private final String usage;
    private final CommandExecutor owner;
    private CommandExecutor executor;

    public PluginCommand(String name, String usage, CommandExecutor owner) {
        super(name);
        this.usage = usage;
        this.owner = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** A false answer from the executor shows the sender the usage, as the server does. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        boolean done = (executor != null ? executor : owner).onCommand(sender, this, label, args);
        if (!done && !usage.isEmpty()) {
            for (String line : usage.replace("<command>", label).split("\n")) {
                sender.sendMessage(line);
            }
        }
        return done;
    }
}
