// Stand-in for Bukkit's ItemStack: an amount of one material.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Equal only by identity; Bukkit's ItemStack compares type and amount.
 */
public class ItemStack {
	private final Material type;
	private final int amount;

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

	public int getTypeId() {
		return type.id;
	}

	public int getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		return type + " x " + amount;
	}
}
