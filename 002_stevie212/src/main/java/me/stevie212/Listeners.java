/*
 * Records player activity into one YAML file per player, stored under the Accounts folder of the
 * main Info instance and named after the player. Chat and command handlers each overwrite a single
 * key, so a file only ever holds the latest message and command. On quit, the player's state is
 * written for /pinfo and /ptpa to read later. On join, a player waiting in the shared tphere
 * collection is moved to the "loc" coordinates that /ptphere wrote, then removed from the
 * collection.
 */
package me.stevie212;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Listeners implements Listener {
	
	/**
	 * Captured once when the listener is built; every handler reaches Accounts, location and
	 * tphere through this reference.
	 */
	private Info instance = Info.getMainInstance();

	/**
	 * Saves the last message that the player sent
	 * @param e
	 * @throws IOException
	 */
	@EventHandler
	public void ChatSave(AsyncPlayerChatEvent e) throws IOException
	{
		Player p = e.getPlayer();
		String player = p.getName();
		String msg = e.getMessage();
		// The path is keyed by the current name, so a player called Alex maps to
		// Accounts/Alex.yml. If the file does not exist yet, loadConfiguration gives an empty
		// configuration and save then creates the file.
		File PlayerFile = new File(instance.Accounts + File.separator + player + ".yml");
		FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
		// Overwrites the previous value, so only the most recent chat line survives.
		playerData.set("Chat", msg);
		playerData.save(PlayerFile);
	}
	
	/**
	 * Saves the last command that the player used
	 * @param e
	 * @throws IOException
	 */
	@EventHandler
	public void CommandSave(PlayerCommandPreprocessEvent e) throws IOException
	{
		Player p = e.getPlayer();
		String player = p.getName();
		// The preprocess message is the full typed line, including the leading slash and any
		// arguments.
		String command = e.getMessage();
		File PlayerFile = new File(instance.Accounts + File.separator + player + ".yml");
		FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
		playerData.set("Command", command);
		playerData.save(PlayerFile);
	}
	
	/**
	 * Stores the player's location
	 * @param p
	 */
	public void saveLocation(Player p)
	{
		Location loc = p.getLocation();
		// Keyed by the Player object, so a second call for the same player replaces the earlier
		// location.
		instance.location.put(p, loc);
	}
	
	/**
	 * Teleports the player to their stored location
	 * @param p
	 */
	public void loadLocation(Player p)
	{
		// Reads the entry that saveLocation put in the map, which onLeave stores on every quit.
		Location loc1 = instance.location.get(p);
		p.teleport(loc1);
	}
	
	/**
	 * Teleports the waiting player to the location saved by the /ptphere command
	 * @param e
	 * @throws IOException
	 */
	@EventHandler
	public void onJoin(PlayerJoinEvent e) throws IOException
	{
		Player p = e.getPlayer();
		String player = p.getName();
		File PlayerFile = new File(instance.Accounts + File.separator + player + ".yml");
		FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
		
		// Only players queued by /ptphere while offline are moved; everyone else joins where they
		// logged out.
		if(instance.tphere.contains(p))
		{
			double x = playerData.getDouble("loc.x");
			double y = playerData.getDouble("loc.y");
			double z = playerData.getDouble("loc.z");
			// The world is resolved by the name /ptphere stored in loc.world.
			World world = Bukkit.getWorld(playerData.getString("loc.world"));
			Location location = new Location(world, x, y, z);
			p.teleport(location);
			e.getPlayer().sendMessage("§BWhiles you were away you were teleported here");
			// Removing the entry makes the teleport happen on one join only.
			instance.tphere.remove(p);
			playerData.save(PlayerFile);
		}
	}
	
	/**
	 * Saves all of the information about the player when they leave
	 * @param e
	 * @throws IOException
	 */
	@EventHandler
	public void onLeave(PlayerQuitEvent e) throws IOException
	{
		Player p = e.getPlayer();
		String player = p.getName();
		File PlayerFile = new File(instance.Accounts + File.separator + player + ".yml");
		FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
		
		// Keeps an in-memory copy alongside the file copy written below.
		saveLocation(p);
		String Game = p.getGameMode().name().toUpperCase();
		// A food level of 17 is stored as the text "17/20".
		String Food = p.getFoodLevel() + "/20";
		int Level = p.getLevel();
		// Stored as the material name, a comma, then the numeric type id.
		String Hand = p.getItemInHand().getType() + ", " + p.getItemInHand().getTypeId();
		
		String world = p.getLocation().getWorld().getName();
		Location loc = p.getLocation();
		
		playerData.set("Gamemode", Game);
		playerData.set("Level", Level);
		playerData.set("Food_Level", Food);
		playerData.set("Item_In_Hand", Hand);
		
		// These Location.* keys are what /ptpa reads to send someone to an offline player's last
		// position.
		playerData.set("Location.world", world);
		playerData.set("Location.x", loc.getX());
		playerData.set("Location.y", loc.getY());
		playerData.set("Location.z", loc.getZ());		
		
		// The whole Location object is stored as well; /pinfo prints it as the offline location.
		playerData.set("OfflineLocation", loc);
		// Group and balance are captured at quit because /pinfo has no live source for them once
		// the player is offline.
		playerData.set("Group", Info.permission.getPrimaryGroup(p));
		playerData.set("Balance", Info.economy.getBalance(p));
		
		playerData.save(PlayerFile);
	}
}
