// Stand-in for Bukkit's PotionEffectType.
package org.bukkit.potion;

public final class PotionEffectType {
	/**
	 * The only type defined here, unlike Bukkit.
	 */
	public static final PotionEffectType INVISIBILITY = new PotionEffectType("INVISIBILITY");

	private final String name;

	private PotionEffectType(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
