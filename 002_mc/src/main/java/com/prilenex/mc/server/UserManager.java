/*
 * Holds the in-memory list of loaded users and exposes the most recently constructed manager as a
 * static instance. Lookups scan the list and compare unique ids. getOfflineUsers instead builds a
 * new User, read from its file, for each offline player the server knows, and adds none of them to
 * the list.
 */
package com.prilenex.mc.server;

import com.prilenex.mc.XPDeposit;

import java.util.ArrayList;

import org.bukkit.OfflinePlayer;

public class UserManager {

    public static final int MAX_SHOW = 11;

    private ArrayList<User> users;
    private static UserManager instance;

    public UserManager() {
        this.users = new ArrayList<>();
        instance = this;
    }

    public static UserManager getInstance() {
        return instance;
    }

    public void putUser(User user) {
        // User does not override equals, so this rejects only the same object; two User objects
        // with one id can both be added.
        if (!this.users.contains(user)) {
            this.users.add(user);
        }
    }

    public void removeUser(User user) {
        if (this.users.contains(user)) {
            this.users.remove(user);
        }
    }

    public void clear() {
        users.clear();
    }

    public boolean containsById(String id) {
        for(User user : this.users) {
            if(user.getUniqueId().equals(id))
                return true;
        }
        return false;
    }

    /**
     * Returns the live list, so changes made by the caller affect the manager.
     */
    public ArrayList<User> getAll() {
        return this.users;
    }

    public User getUser(String uniqueId) {
        for(User user : this.users) {
            if(user.getUniqueId().equals(uniqueId)) {
                return user;
            }
        }
        // null when no loaded user has this id.
        return null;
    }

    public ArrayList<User> getOfflineUsers() {
        OfflinePlayer[] players = XPDeposit.getInstance().getServer().getOfflinePlayers();
        ArrayList<User> users = new ArrayList<>();
        for(OfflinePlayer player : players) {
            users.add(new User(player.getUniqueId().toString(), player.getName()));
        }
        return users;
    }
}
