/*
 * Feeds listed players from their own inventory whenever their food level changes. The handler
 * takes the first table entry the player holds, cancels the event and sets hunger and saturation
 * itself, then removes one item. Starvation damage raises a synthetic food event so feeding
 * happens before hunger runs out. The join and quit handlers keep the shared list in step with
 * online players.
 */
package com.prilenex.mc.server.event;

import com.prilenex.mc.Food;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;

public class EventHandler implements Listener {

	private List<String> playerList;

	public EventHandler(List<String> playerList) {
		this.playerList = playerList;
	}

	/**
	 * Ordered by food points, highest first, so the loop's first match is the best food held;
	 * among equal points, listing order decides.
	 */
	private static final Food[] foods = {
			new Food(Material.RABBIT_STEW, 10, 12),
			new Food(Material.COOKED_BEEF, 8, 12.8f),
			new Food(Material.PUMPKIN_PIE, 8, 4.8f),
			new Food(Material.COOKED_PORKCHOP, 8, 12.8f),
			new Food(Material.MUSHROOM_STEW, 6, 7.2f),
			new Food(Material.COOKED_SALMON, 6, 9.6f),
			new Food(Material.COOKED_MUTTON, 6, 9.6f),
			new Food(Material.BEETROOT_SOUP, 6, 7.2f),
			new Food(Material.COOKED_CHICKEN, 6, 7.2f),
			new Food(Material.COOKED_RABBIT, 5, 6.0f),
			new Food(Material.COOKED_COD, 5, 6.0f),
			new Food(Material.BREAD, 5, 6.0f),
			new Food(Material.BAKED_POTATO, 5, 6.0f),
			new Food(Material.APPLE, 4, 2.4f),
			new Food(Material.CARROT, 3, 3.6f),
			new Food(Material.MELON_SLICE, 2, 1.2f),
			new Food(Material.COOKIE, 2, 0.4f),
			new Food(Material.BEETROOT, 1, 1.2f) };

	@org.bukkit.event.EventHandler
	public void foodChange(FoodLevelChangeEvent e) {
		Player player = (Player) e.getEntity();
		if (!playerList.contains(player.getUniqueId().toString()))
			return;

		if (!player.hasPermission("autofeed.toggle"))
			return;

		// Uses the player's current level, not the event's new value. Example: level 17 plus
		// cooked beef's 8 gives 25, which is capped at 20.
		int playerFood = player.getFoodLevel();
		if (playerFood >= 20)
			return;

		for (Food food : foods) {
			if (!player.getInventory().contains(food.getFoodName()))
				continue;

			// The contains check above guarantees a match, so first returns a real slot, the
			// lowest-index one.
			int slot = player.getInventory().first(food.getFoodName());
			int now = playerFood + food.getFoodPoints();
			if (now > 20) {
				// Cancelling keeps the event's own level from replacing the one set here.
				e.setCancelled(true);
				player.setFoodLevel(20);
				// Saturation is added to the existing value. Example: 2.0 plus 12.8 gives 14.8.
				player.setSaturation(food.getSaturation() + player.getSaturation());
			} else {
				e.setCancelled(true);
				player.setFoodLevel(now);
				player.setSaturation(food.getSaturation() + player.getSaturation());
			}

			// Stews are used up whole and leave an empty bowl behind
			if (food.getFoodName() == Material.RABBIT_STEW || food.getFoodName() == Material.MUSHROOM_STEW
					|| food.getFoodName() == Material.BEETROOT_SOUP) {

				// The stew slot is cleared and one bowl is added to the first bowl stack. With no
				// bowl stack, or a full one, a new bowl goes wherever addItem places it.
				if (player.getInventory().contains(Material.BOWL)) {
					player.getInventory().setItem(slot, new ItemStack(Material.AIR));
					int bowlSlot = player.getInventory().first(Material.BOWL);
					ItemStack itemBowl = player.getInventory().getItem(bowlSlot);
					// Example: a bowl stack already at its max stack size would go one over, so a
					// separate bowl is added instead.
					int total = itemBowl.getAmount() + 1;
					if (total > itemBowl.getMaxStackSize()) {
						player.getInventory().addItem(new ItemStack(Material.BOWL));
					} else {
						itemBowl.setAmount(total);
					}
				} else {
					player.getInventory().setItem(slot, new ItemStack(Material.AIR));
					player.getInventory().addItem(new ItemStack(Material.BOWL));
				}
			} else {

				ItemStack itemStack = player.getInventory().getItem(slot);
				int totalFood = itemStack.getAmount();
				// Pre-decrement: a stack of 1 becomes 0 and the slot is cleared; a stack of 5
				// becomes 4.
				if (--totalFood == 0) {
					player.getInventory().setItem(slot, new ItemStack(Material.AIR));
				} else {
					itemStack.setAmount(totalFood);
				}
			}

			// Only the best available food is eaten
			break;
		}
	}

	@org.bukkit.event.EventHandler
	public void starvation(EntityDamageEvent e) {
		Entity player = e.getEntity();

		// The list check runs before the Player check, so damage to any entity is looked up by
		// UUID.
		if (!playerList.contains(player.getUniqueId().toString()))
			return;

		if (player instanceof Player) {
			if (e.getCause() == EntityDamageEvent.DamageCause.STARVATION) {
				// The level 0 given here is not used, because foodChange reads getFoodLevel from
				// the player.
				Bukkit.getServer().getPluginManager().callEvent(new FoodLevelChangeEvent((HumanEntity) player, 0));
			}
		}
	}

	@org.bukkit.event.EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player player = e.getPlayer();
		// Anyone with the permission is added on join, so a player who toggled feeding off has it
		// back on after rejoining.
		if (!playerList.contains(player.getUniqueId().toString()) && player.hasPermission("autofeed.toggle")) {
			playerList.add(player.getUniqueId().toString());
		}
	}

	@org.bukkit.event.EventHandler
	public void onLeave(PlayerQuitEvent e) {
		Player player = e.getPlayer();
		// Entries are dropped on quit, so the list holds only players who joined or toggled during
		// this session.
		playerList.remove(player.getUniqueId().toString());
	}
}
