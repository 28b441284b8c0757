/*
 * Plays a configured sound to a player for one of four event types, if the config's sound-effects
 * flag is on. The config is re-read through Configuration.getCfg on every call. The constructor
 * stores the new object in a static field that getInstance returns. That field stays null before
 * construction and after setNull.
 */
package com.prilenex.mc.utils;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Sounds {

    /**
     * Each constructor call overwrites this, so only the latest object is reachable.
     */
    private static Sounds instance;
    
    public static Sounds getInstance() {
        return instance;
    }
    
    public Sounds() {
        instance = this;
    }
    
    public static void setNull(){
    	instance = null;
    }

    public enum Type {
        DEPOSIT, WITHDRAW, SEND, RECEIVE;
    }

    /**
     * The type selects a key under "sounds."; an absent key plays nothing. The value must exactly
     * match a Sound constant name, or valueOf throws IllegalArgumentException. Volume and pitch
     * are fixed at 1.
     */
    public void playSound(Type sound, Player player) {
        FileConfiguration cfg = Configuration.getCfg();
        
        // Bukkit's getBoolean returns false for a missing key, so an unset flag silences all
        // sounds.
        if (!cfg.getBoolean("sound-effects")) {
            return;
        }
        
        if (sound.equals(Type.DEPOSIT)) {
            if (cfg.get("sounds.sound-deposit") != null) {
                Sound playSound = Sound.valueOf(cfg.getString("sounds.sound-deposit"));
                player.playSound(player.getLocation(), playSound, 1, 1);
            }
        } else if (sound.equals(Type.WITHDRAW)) {
            if (cfg.get("sounds.sound-withdraw") != null) {
                Sound playSound = Sound.valueOf(cfg.getString("sounds.sound-withdraw"));
            	player.playSound(player.getLocation(), playSound, 1, 1);
            }
        } else if (sound.equals(Type.SEND)) {
            if (cfg.get("sounds.sound-send") != null) {
                Sound playSound = Sound.valueOf(cfg.getString("sounds.sound-send"));
                player.playSound(player.getLocation(), playSound, 1, 1);
            }
        } else if (sound.equals(Type.RECEIVE)) {
            if (cfg.get("sounds.sound-receive") != null) {
                Sound playSound = Sound.valueOf(cfg.getString("sounds.sound-receive"));
            	player.playSound(player.getLocation(), playSound, 1, 1);
            }
        }
    }

}
