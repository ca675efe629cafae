// Stand-in for Bukkit's Player: an online player of the stand-in server, its state held in memory.
package org.bukkit.entity;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements Entity, CommandSender, OfflinePlayer {
	private final String name;
	private final UUID id;
	private Location location = new Location(Bukkit.getWorld("world"), 0, 64, 0);
	private PlayerInventory inventory = new PlayerInventory();
	private Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
	private GameMode gameMode = GameMode.SURVIVAL;
	private int foodLevel = 20, level;
	private boolean allowFlight, flying;

	/** A player joining as name, with what the last player of that name had when they quit. */
	public Player(String name, Player last) {
		this.name = name;
		id = Server.offlineId(name);
		if (last != null) {
			location = last.location;
			inventory = last.inventory;
			effects = last.effects;
			gameMode = last.gameMode;
			foodLevel = last.foodLevel;
			level = last.level;
			allowFlight = last.allowFlight;
			flying = last.flying;
		}
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		return id;
	}

	public boolean hasPlayedBefore() {
		// Always true here; Bukkit answers false on a player's first join.
		return true;
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[to " + name + "] " + message);
	}

	public boolean hasPermission(String permission) {
		return Bukkit.getServer().permits(name, permission);
	}

	public boolean isOp() {
		return Bukkit.getServer().permits(name, null);
	}

	public boolean isWhitelisted() {
		// Always false, whatever the server's whitelist holds.
		return false;
	}

	public PlayerInventory getInventory() {
		return inventory;
	}

	/**
	 * Does nothing here; Bukkit resends the inventory to the client.
	 */
	public void updateInventory() {
	}

	public ItemStack getItemInHand() {
		// Always slot 0 here; Bukkit uses the selected hotbar slot.
		ItemStack item = inventory.getContents()[0];
		return item == null ? new ItemStack(Material.AIR) : item;
	}

	public boolean teleport(Location location) {
		// No teleport event is fired here, so this never fails; in Bukkit a cancelled teleport
		// gives false.
		this.location = location;
		return true;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void setAllowFlight(boolean allowFlight) {
		this.allowFlight = allowFlight;
	}

	public void setFlying(boolean flying) {
		this.flying = flying;
	}

	public void addPotionEffect(PotionEffect effect) {
		effects.put(effect.getType(), effect);
	}

	public void removePotionEffect(PotionEffectType type) {
		effects.remove(type);
	}

	public int getFoodLevel() {
		return foodLevel;
	}

	public void setFoodLevel(int foodLevel) {
		this.foodLevel = foodLevel;
	}

	public GameMode getGameMode() {
		return gameMode;
	}

	public void setGameMode(GameMode gameMode) {
		this.gameMode = gameMode;
	}

	public int getLevel() {
		return level;
	}

	/** Equal only to itself among players, and to a plain OfflinePlayer of the same unique id. */
	@Override
	public boolean equals(Object o) {
		return o == this || !(o instanceof Player) && o instanceof OfflinePlayer other && other.getUniqueId().equals(id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	@Override
	public String toString() {
		return name + ": " + location + ", " + gameMode + ", food " + foodLevel + ", level " + level + ", flight "
				+ (allowFlight ? "allowed" : "not allowed") + (flying ? ", flying" : "") + ", effects " + effects.values() + ", " + inventory;
	}
}
