/*
 * Players are switched between a player mode and a staff mode, each with its own saved inventory
 * and armor, and their permission group is set through a "pex" console command. The four name
 * lists hold the mode state; onEnable reads them from the config and onDisable writes them back.
 * The plugin itself handles /staff, and the player executor handles /player; both save and load
 * through the helpers here, which keep one "<name>.yml" per player under PlayerInventory or
 * StaffInventory, with "Inventory" and "Armor" keys. Two listeners cancel a sender's "/player <own
 * name>" or "/staff <own name>" if they are already in that mode.
 */
package me.stevie212;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Serves as the plugin main class, the event listener for both command checks, and the default
 * executor for the staff command.
 */
public class vMode extends JavaPlugin implements Listener {

	private static Plugin plugin;
	final static Plugin main = plugin;
	/**
	 * Staff and Player list who is in each mode; these ArrayLists allow duplicates, and remove
	 * drops only the first match.
	 */
	public final ArrayList<String> Staff = new ArrayList<String>();
	public final ArrayList<String> Player = new ArrayList<String>();
	/**
	 * vMode marks players whose player inventory was saved by /staff; vModeS marks players whose
	 * staff inventory was saved by /player, which /staff checks before loading it back.
	 */
	public final ArrayList<String> vMode = new ArrayList<String>();
	public final ArrayList<String> vModeS = new ArrayList<String>();
	public static Permission permission = null;
	
	
	// Folders where the player inventories are saved and loaded
	public File StaffInventory = new File(getDataFolder() + File.separator + "StaffInventory");
	/**
	 * Inventory and armor files are keyed by player name, so a renamed player has no saved file
	 * under the new name.
	 */
	public File Playerinventory = new File(getDataFolder() + File.separator + "PlayerInventory");
	public File StaffArray = new File(getDataFolder() + File.separator + "StaffArray");
	public File PlayerArray = new File(getDataFolder() + File.separator + "PlayerArray");
	
	
	/**
	 * Stores each list under its own key, and onEnable reads the same keys back; vModeS is saved
	 * as "vModes".
	 */
	public void onDisable() {

			//Clears the config sections, then saves the lists into them
			getConfig().set("PlayerList", null);
			getConfig().set("StaffList", null);
			getConfig().set("vMode", null);
			getConfig().set("vModes", null);
			// This first save writes the config with the four keys removed, before the lists are
			// written and saved again below.
			saveConfig();
			
			getConfig().set("PlayerList", Player);
			getConfig().set("StaffList", Staff);
			getConfig().set("vMode", vMode);
			getConfig().set("vModes", vModeS);
			saveConfig();

	}
	/**
	 * Config Initializer
	 **/
	@Override
	public void onEnable() {
			// Sets the static reference that onCommand uses for dispatchCommand.
			plugin=this;
			
			//This is where player lists are transferred from the config section to temporary arrays
			Player.addAll(getConfig().getStringList("PlayerList"));
			Staff.addAll(getConfig().getStringList("StaffList"));
			vMode.addAll(getConfig().getStringList("vMode"));
			// Lists are appended to and not replaced, and a missing key reads as an empty list, so
			// a first start begins with no one in any mode.
			vModeS.addAll(getConfig().getStringList("vModes"));
		/**
		 * register events
		 **/
		getServer().getPluginManager().registerEvents(this, this);
		
		// Only "player" gets a separate executor; "staff" falls through to this class's onCommand.
		getCommand("player").setExecutor(new player(this));


	}
		
		/**
		 * Sends message if player is already in that mode
		 **/
		@EventHandler		
		public boolean Player(PlayerCommandPreprocessEvent e)
		{
			Player p = e.getPlayer();
			// Matches the whole message ignoring case, so Bob typing "/PLAYER bob" while in Player
			// is stopped, but "/player  bob" with two spaces, or another name, still reaches the
			// executor.
			if(e.getMessage().equalsIgnoreCase("/player " + p.getName()) && Player.contains(p.getName()) )
			{
				e.getPlayer().sendMessage("You are already in Player Mode!");
				// Cancelling keeps the command from reaching the executor, so the inventory is not
				// saved over.
				e.setCancelled(true);
				return true;
			}
			return false;
		}
		
		@EventHandler
		public boolean Staff(PlayerCommandPreprocessEvent e)
		{
			Player p = e.getPlayer();
			// Same check as above for the staff command against the Staff list.
			if(e.getMessage().equalsIgnoreCase("/staff " + p.getName()) && Staff.contains(p.getName()) )
				{
					e.getPlayer().sendMessage("You are already in Staff Mode!");
					e.setCancelled(true);
					return true;
				}
			return false;
		}
		
	/**
		 * Saves player survival inventory when turning into
		 * 
		 * 
		 * player or mod mode so we can retrieve it next time
		 **/
		@SuppressWarnings("deprecation")
		public void savePlayerSurvivalInventory(Player player) {
			File PlayerFile = new File(this.Playerinventory + File.separator + player.getName() + ".yml");
			FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
			ItemStack[] in = player.getInventory().getContents();
			ArrayList<ItemStack> list = new ArrayList<ItemStack>();
			// Writes AIR for empty slots so the list keeps the slot positions when it is read back
			// by index.
			for (int i = 0; i < in.length; i++) {
				ItemStack item = in[i];
				if (item != null) {
					list.add(item);
				} else {
					list.add(new ItemStack(Material.AIR));
				}
			}
			// Clears before the file is saved, so on an IOException the items are gone from the
			// player and are not in the file.
			player.getInventory().clear();
            player.updateInventory();
            
			playerData.set("Inventory", list);
			try {
				playerData.save(PlayerFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		@SuppressWarnings("deprecation")
		public void savePlayerSurvivalInventoryClear(Player player) {
			File PlayerFile = new File(this.Playerinventory + File.separator + player.getName() + ".yml");
			FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
			ItemStack[] in = player.getInventory().getContents();
			ArrayList<ItemStack> list = new ArrayList<ItemStack>();
			for (int i = 0; i < in.length; i++) {
				ItemStack item = in[i];
				if (item != null) {
					list.add(item);
				} else {
					list.add(new ItemStack(Material.AIR));
				}
			}
            
			playerData.set("Inventory", list);
			try {
				playerData.save(PlayerFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Loads the player's saved player mode inventory
		 **/
		@SuppressWarnings({ "unchecked", "deprecation" })
		public void loadPlayerSurvivalInventory(Player player) {
			File PlayerFile = new File(this.Playerinventory + File.separator + player.getName() + ".yml");
			FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
			player.getInventory().clear();
			ItemStack[] contents = player.getInventory().getContents();
			List<ItemStack> inv = (List<ItemStack>) playerData.getList("Inventory");
			ArrayList<ItemStack> list = new ArrayList<ItemStack>();
			for (int i = 0; i < inv.size(); i++) {
				list.add(inv.get(i));
			}
			// Copies saved item i into slot i, so the saved list must not be longer than the
			// inventory's contents array.
			for (int i = 0; i < list.size(); i++) {
				contents[i] = list.get(i);
			}
			player.getInventory().setContents(contents);
			player.updateInventory();
			// Removes only the Inventory key after restoring it; the Armor key stays in the same
			// file.
			playerData.set("Inventory", null);
			try {
				playerData.save(PlayerFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		@SuppressWarnings("deprecation")
		public void saveStaffSurvivalInventory(Player player) {
			File PlayerFile = new File(this.StaffInventory + File.separator + player.getName() + ".yml");
			FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
			ItemStack[] in = player.getInventory().getContents();
			ArrayList<ItemStack> list = new ArrayList<ItemStack>();
			for (int i = 0; i < in.length; i++) {
				ItemStack item = in[i];
				if (item != null) {
					list.add(item);
				} else {
					list.add(new ItemStack(Material.AIR));
				}
			}
			player.getInventory().clear();
            player.updateInventory();
            
			playerData.set("Inventory", list);
			try {
				playerData.save(PlayerFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Loads the player's saved staff mode inventory
		 **/
		@SuppressWarnings({ "unchecked", "deprecation" })
		public void loadStaffSurvivalInventory(Player player) {
			File PlayerFile = new File(this.StaffInventory + File.separator + player.getName() + ".yml");
			// Returns without touching the inventory when no staff file exists yet.
			if (!PlayerFile.exists()) {
				return;
			}
			FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
			player.getInventory().clear();
			ItemStack[] contents = player.getInventory().getContents();
			List<ItemStack> inv = (List<ItemStack>) playerData.getList("Inventory");
			ArrayList<ItemStack> list = new ArrayList<ItemStack>();
			for (int i = 0; i < inv.size(); i++) {
				list.add(inv.get(i));
			}
			for (int i = 0; i < list.size(); i++) {
				contents[i] = list.get(i);
			}
			// Unlike the player loader, this leaves the saved staff inventory in the file after
			// loading it.
			player.getInventory().setContents(contents);
			player.updateInventory();
		}
		
		/**
		 * Saves and clears player's armor when they go into player or mod mode
		 **/
		@SuppressWarnings({ "unchecked", "deprecation" })
		public void savePlayerArmor(Player player) {
			File PlayerFile = new File(this.Playerinventory + File.separator + player.getName() + ".yml");
			FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
			playerData.set("Armor", player.getInventory().getArmorContents());
			try {
				playerData.save(PlayerFile);
				// Armor is removed only after a successful save; on an IOException it stays on the
				// player.
				player.getInventory().setArmorContents(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		@SuppressWarnings({ "unchecked", "deprecation" })
		public void savePlayerArmorClear(Player player) {
			// Saves the armor into the player file but leaves it worn.
			File PlayerFile = new File(this.Playerinventory + File.separator + player.getName() + ".yml");
			FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
			playerData.set("Armor", player.getInventory().getArmorContents());
			try {
				playerData.save(PlayerFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}	
		@SuppressWarnings({ "deprecation" })
		public void loadPlayerArmor(Player player){
            File PlayerFile = new File(this.Playerinventory + File.separator + player.getName() + ".yml");
		      FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
		      ItemStack[] content;
		      // Reads the Armor value back as a List of ItemStack and turns it into the array that
		      // setArmorContents takes.
		      content = ((List<ItemStack>) playerData.get("Armor")).toArray(new ItemStack[0]);
			player.getInventory().setArmorContents(content);
            player.updateInventory();
		}
		
		@SuppressWarnings({ "deprecation" })
		public void saveStaffArmor(Player player) {
			File PlayerFile = new File(this.StaffInventory + File.separator + player.getName() + ".yml");
			FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
			playerData.set("Armor", player.getInventory().getArmorContents());
			try {
				playerData.save(PlayerFile);
				// Same rule as savePlayerArmor: armor comes off only once the staff file is saved.
				player.getInventory().setArmorContents(null);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		
		
		@SuppressWarnings({ "deprecation" })
		public void loadStaffArmor(Player player){
            File PlayerFile = new File(this.StaffInventory + File.separator + player.getName() + ".yml");
		      // With no staff file, the current armor is left in place.
		      if (!PlayerFile.exists()) {
		    	  return;
		      }
		      FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);
		      ItemStack[] content;
		      content = ((List<ItemStack>) playerData.get("Armor")).toArray(new ItemStack[0]);
			player.getInventory().setArmorContents(content);
            player.updateInventory();
		}
		
		@Override
		public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
				if (command.getName().equalsIgnoreCase("staff")) {
					Player p = (Player) sender;
						if (args.length <= 0) {
							sender.sendMessage(ChatColor.AQUA + "Usage /Staff <player>");
							return true;
		// Checks to see if the player has permission to use command
						} else {
							if (sender.hasPermission("vmode.use")) {
		// Looks up the target player by name
								Player target = Bukkit.getServer().getPlayer(args[0]);
								if (target != null) {
		// If the target is already in staff mode, restore their staff inventory and armor
									if (Staff.contains(target.getName())) {
										loadStaffSurvivalInventory(target);
										loadStaffArmor(target);
										plugin.getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + target.getName() + " group set staff");
										sender.sendMessage(ChatColor.AQUA + "You have moved "
												+ target.getName() + " to Staff mode!");
										target.sendMessage(ChatColor.AQUA
												+ "You have been moved to Staff mode2!");
										return true;
		// If the target has no saved staff inventory, save their player inventory and put them in staff mode
									}

									// First switch, e.g. Bob in no list: vMode=[Bob], his player
									// inventory and armor are saved to PlayerInventory/Bob.yml and
									// cleared, and Staff=[Bob], so he enters staff mode
									// empty-handed.
									if (!vModeS.contains(target.getName())) {

										vMode.add(target.getName());
										Player.remove(target.getName());
										savePlayerSurvivalInventory(target);
										savePlayerArmor(target);
										plugin.getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + target.getName() + " group set staff");
										sender.sendMessage(ChatColor.AQUA + "You have moved "
												+ target.getName() + " to Staff mode!");
										target.sendMessage(ChatColor.AQUA
												+ "You have been moved to Staff mode1!");
										Staff.add(target.getName());
										
										return true;
									}
									else
		// If the target has a saved staff inventory, swap it in for their player inventory
									if (vModeS.contains(target.getName())) 
									{
										// Swap case: after /player saved Bob's staff gear and set
										// vModeS=[Bob], this saves his player gear and loads the
										// staff gear back.
										vMode.add(target.getName());

										Player.remove(target.getName());
										savePlayerSurvivalInventory(target);
										savePlayerArmor(target);
										loadStaffSurvivalInventory(target);
										loadStaffArmor(target);
									}
									// Reached only when the target is in vModeS, since the other
									// two cases return earlier; clearing it here marks the staff
									// save as consumed.
									vModeS.remove(target.getName());
									plugin.getServer().dispatchCommand(getServer().getConsoleSender(), "pex user " + target.getName() + " group set staff");
									sender.sendMessage(ChatColor.AQUA + "You have moved "
											+ target.getName() + " to Staff mode!");
									target.sendMessage(ChatColor.AQUA
											+ "You have been moved to Staff mode3!");
									Staff.add(target.getName());
									return true;
									
								} else {
									sender.sendMessage("The player is not online!");
								}
							} else {
								sender.sendMessage(ChatColor.AQUA + "No Permissions");
							}
						}
					}
				// Returns true on every path, so Bukkit never prints the command's usage text.
				return true;
		}
 
	
}
