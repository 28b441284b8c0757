/*
 * Stand-in for the Bukkit server API: only the members that the two plug-ins and the stand-in
 * server call. It is not the real API; see README.md.
 */
package org.bukkit.inventory;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;

/** A player's 36 slots. */
public class PlayerInventory {

    private final ItemStack[] slots = new ItemStack[36];

    public boolean contains(Material material) {
        return first(material) >= 0;
    }

    /** The first slot holding that material, or -1. */
    public int first(Material material) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getType() == material) return i;
        }
        return -1;
    }

    public ItemStack getItem(int index) {
        return slots[index];
    }

    public void setItem(int index, ItemStack item) {
        slots[index] = item;
    }

    /** Each item fills the stacks of its material that have room, then the first empty slots. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            int left = item.getAmount();
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] != null && slots[i].getType() == item.getType()) {
                    int put = Math.max(0, Math.min(left, item.getMaxStackSize() - slots[i].getAmount()));
                    slots[i].setAmount(slots[i].getAmount() + put);
                    left -= put;
                }
            }
            for (int i = 0; i < slots.length && left > 0; i++) {
                if (slots[i] == null || slots[i].getType() == Material.AIR) {
                    slots[i] = new ItemStack(item.getType(), Math.min(left, item.getMaxStackSize()));
                    left -= slots[i].getAmount();
                }
            }
        }
    }

    @Override
    public String toString() {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getType() != Material.AIR) items.add(i + ": " + slots[i]);
        }
        return items.toString();
    }
}
