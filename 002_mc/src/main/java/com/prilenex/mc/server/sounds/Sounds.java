/*
 * Plays a configured sound to a player for four events (deposit, withdraw, send and receive),
 * reading the plugin config afresh on each call. The caller picks a Type, and playSound reads the
 * matching "sounds.sound-..." entry and plays that sound at the player's location with volume and
 * pitch 1.0.
 */
package com.prilenex.mc.server.sounds;

import com.prilenex.mc.utils.Configuration;

import org.bukkit.Sound;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class Sounds {

    private Sounds() {}

    /**
     * Each constant matches one key: DEPOSIT reads "sounds.sound-deposit", and so on.
     */
    public enum Type {
        DEPOSIT,
        WITHDRAW,
        SEND,
        RECEIVE,
    }

    /**
     * Nothing plays when "sound-effects" is false or absent, or when the event's key is missing.
     * Sound.valueOf needs the exact enum constant name and throws IllegalArgumentException for any
     * other string.
     */
    public static void playSound(Type sound, Player player) {
        FileConfiguration cfg = Configuration.getCfg();
        if (cfg.getBoolean("sound-effects")) {
            if (sound.equals(Type.DEPOSIT)) {
                if (cfg.get("sounds.sound-deposit") != null) {
                    Sound playSound = Sound.valueOf(cfg.getString("sounds.sound-deposit"));
                    player.playSound(player.getLocation(), playSound, 1.0F, 1.0F);
                }
            } else if (sound.equals(Type.WITHDRAW)) {
                if (cfg.get("sounds.sound-withdraw") != null) {
                    Sound playSound = Sound.valueOf(cfg.getString("sounds.sound-withdraw"));
                    player.playSound(player.getLocation(), playSound, 1.0F, 1.0F);
                }
            } else if (sound.equals(Type.SEND)) {
                if (cfg.get("sounds.sound-send") != null) {
                    Sound playSound = Sound.valueOf(cfg.getString("sounds.sound-send"));
                    player.playSound(player.getLocation(), playSound, 1.0F, 1.0F);
                }
            } else if (sound.equals(Type.RECEIVE)) {
                if (cfg.get("sounds.sound-receive") != null) {
                    Sound playSound = Sound.valueOf(cfg.getString("sounds.sound-receive"));
                    player.playSound(player.getLocation(), playSound, 1.0F, 1.0F);
                }
            }
        }
    }
}
