/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.inventory;

import org.bukkit.Material;

public class ItemStack {

    private final Material type;
    private int amount;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    /** Stews and soups do not stack; everything else stacks to 64. */
    public int getMaxStackSize() {
        return type.name().endsWith("_STEW") || type.name().endsWith("_SOUP") ? 1 : 64;
    }

    @Override
    public String toString() {
        return type + " x" + amount;
    }
}
