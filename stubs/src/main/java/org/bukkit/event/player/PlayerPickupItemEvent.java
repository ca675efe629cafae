// Stand-in for Bukkit's PlayerPickupItemEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerPickupItemEvent extends PlayerEvent implements Cancellable {
	/**
	 * Carries no item, unlike Bukkit's.
	 */
	public PlayerPickupItemEvent(Player player) {
		super(player);
	}
}
