/*
 * Part of the stand-in server (see README.md): a player, online or not. What it is sent is
 * printed with its name.
 */
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.inventory.PlayerInventory;

public class StandInPlayer implements Player {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    final Set<String> permissions = new HashSet<>();
    boolean online;
    private int foodLevel = 20;
    private float saturation = 5;
    private int level;
    private float exp;

    public StandInPlayer(String name) {
        this.name = name;
    }

    /** The offline-mode id, made from the name. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    public boolean isOnline() {
        return online;
    }

    /**
     * Only permissions added to this set count here; Bukkit also grants permissions through their
     * defaults and to operators.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    /**
     * Printed under the player's name rather than sent to a client as in Bukkit.
     */
    public void sendMessage(String message) {
        Bukkit.getServer().print(name, message);
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.getServer().print(name, "(sound " + sound + ")");
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int value) {
        this.foodLevel = value;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float value) {
        this.saturation = value;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public float getExp() {
        return exp;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    /**
     * A fixed loopback address on port 25565 for every player, where Bukkit gives the player's own
     * connection address.
     */
    public InetSocketAddress getAddress() {
        return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
    }

    public Location getLocation() {
        return new Location();
    }

    @Override
    public String toString() {
        return name + ": level " + level + ", progress " + exp + ", food " + foodLevel + ", saturation " + saturation
                + ", inventory " + inventory;
    }
}
