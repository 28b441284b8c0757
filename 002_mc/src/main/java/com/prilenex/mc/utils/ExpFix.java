package com.prilenex.mc.utils;

import java.util.Locale;

import org.bukkit.entity.Player;

/**
 * Experience arithmetic on Minecraft's level curve. A player's experience is worked out from the
 * level and the progress bar, and set through them, so level and experience always agree.
 */
public class ExpFix {

    private ExpFix() {}

    /**
     * The experience needed to reach a whole level from 0. No experience reaches a level below 1,
     * so 0 and negative levels give 0.
     */
    public static int convertLevelToExp(int level) {
        if (level <= 0) return 0;
        if (level <= 16) return level * level + 6 * level;
        // 2.5L^2 - 40.5L + 360 and 4.5L^2 - 162.5L + 2220, in whole numbers
        if (level <= 31) return (5 * level * level - 81 * level) / 2 + 360;
        return (9 * level * level - 325 * level) / 2 + 2220;
    }

    /**
     * The whole level that this much experience reaches. Example: 400 experience reaches level 17
     * (394), not 18 (441).
     */
    public static int convertExpToLevel(int exp) {
        int level = 0;
        while (convertLevelToExp(level + 1) <= exp) level++;
        return level;
    }

    public static int getTotalExperience(Player player) {
        int level = player.getLevel();
        return convertLevelToExp(level) + Math.round(player.getExp() * expToNextLevel(level));
    }

    /**
     * Sets level and progress so that the player holds exactly this much experience.
     */
    public static void setTotalExperience(Player player, int exp) {
        int level = convertExpToLevel(exp);
        player.setLevel(level);
        player.setExp((float) (exp - convertLevelToExp(level)) / expToNextLevel(level));
    }

    /**
     * The experience as /xpd baltop shows it, with thousands grouped: 30970 becomes "30,970".
     */
    public static String convertExpToString(int exp) {
        return String.format(Locale.ROOT, "%,d", exp);
    }

    private static int expToNextLevel(int level) {
        return convertLevelToExp(level + 1) - convertLevelToExp(level);
    }
}
