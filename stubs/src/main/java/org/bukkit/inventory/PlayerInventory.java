// Stand-in for Bukkit's PlayerInventory: 36 slots and 4 armour slots (boots, leggings, chestplate, helmet).
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.Objects;

import org.bukkit.Material;

public class PlayerInventory {
	private ItemStack[] contents = new ItemStack[36];
	private ItemStack[] armor = new ItemStack[4];

	public ItemStack[] getContents() {
		return contents.clone();
	}

	public ItemStack[] getArmorContents() {
		return armor.clone();
	}

	public void setContents(ItemStack[] items) {
		contents = fill(items, 36);
	}

	public void setArmorContents(ItemStack[] items) {
		armor = fill(items, 4);
	}

	public void clear() {
		contents = new ItemStack[36];
	}

	public void addItem(ItemStack item) {
		// Takes only the first empty slot, without merging like stacks, and loses the item when
		// full; Bukkit merges and returns what did not fit.
		int slot = Arrays.asList(contents).indexOf(null);
		if (slot >= 0) {
			contents[slot] = item;
		}
	}

	public void removeItem(ItemStack item) {
		int left = item.getAmount();
		for (int i = 0; i < contents.length && left > 0; i++) {
			if (contents[i] != null && contents[i].getType() == item.getType()) {
				int taken = Math.min(left, contents[i].getAmount());
				left -= taken;
				contents[i] = taken == contents[i].getAmount() ? null : new ItemStack(item.getType(), contents[i].getAmount() - taken);
			}
		}
	}

	public ItemStack getHelmet() {
		return armor[3];
	}

	/** Copies items into a new array of the given size; AIR stacks become empty slots. */
	private static ItemStack[] fill(ItemStack[] items, int size) {
		ItemStack[] slots = new ItemStack[size];
		for (int i = 0; items != null && i < Math.min(size, items.length); i++) {
			slots[i] = items[i] == null || items[i].getType() == Material.AIR ? null : items[i];
		}
		return slots;
	}

	@Override
	public String toString() {
		return "inventory " + Arrays.stream(contents).filter(Objects::nonNull).toList() + ", armour " + Arrays.toString(armor);
	}
}
