/*
 * Holds a Material together with the hunger points and saturation it restores, as one entry of the
 * listener's food table.
 */
package com.prilenex.mc;

import org.bukkit.Material;

public class Food {

	private int foodPoints;
	private float saturation;
	/**
	 * A Material, not display text; the listener compares it with Material constants and uses it
	 * for inventory lookups.
	 */
	private Material foodName;
	
	public Food(Material foodName, int foodPoints, float saturation) {
		this.foodName = foodName;
		this.foodPoints = foodPoints;
		this.saturation = saturation;
	}
	
	public int getFoodPoints() {
		return foodPoints;
	}

	public void setFoodPoints(int foodPoints) {
		this.foodPoints = foodPoints;
	}

	public float getSaturation() {
		return saturation;
	}

	public void setSaturation(float saturation) {
		this.saturation = saturation;
	}

	public Material getFoodName() {
		return foodName;
	}

	public void setFoodName(Material foodName) {
		this.foodName = foodName;
	}

	@Override
	public String toString() {
		return "Food Name: " + foodName + " Food Points: " + foodPoints + " Food Saturation: " + saturation;
	}
}
