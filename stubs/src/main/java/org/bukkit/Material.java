/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit;

public enum Material {
    AIR, BOWL, RABBIT_STEW, COOKED_BEEF, PUMPKIN_PIE, COOKED_PORKCHOP, MUSHROOM_STEW, COOKED_SALMON,
    COOKED_MUTTON, BEETROOT_SOUP, COOKED_CHICKEN, COOKED_RABBIT, COOKED_COD, BREAD, BAKED_POTATO, APPLE,
    CARROT, MELON_SLICE, COOKIE, BEETROOT
}
