/*
 * Handles /pinfo <player> by printing a report on the named player to whoever ran the command. It
 * looks the name up both as an online player and as an offline player, and opens that name's YAML
 * file under Accounts. Online players get live values from the server, permission and economy
 * services. Offline players who have joined before get the values Listeners saved when they quit.
 * The last chat line and last command always come from the file, since only the listeners record
 * them.
 */
package me.stevie212;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class playerinfo implements CommandExecutor {

	/**
	 * Used only to reach the server for the offline-player lookup.
	 */
	public Info plugin;
	/**
	 * Supplies the Accounts folder that the player files live in.
	 */
	private Info instance = Info.getMainInstance();

	public playerinfo(Info plugin){
		this.plugin = plugin;
	}

	/**
	 * Checks if the sender usage was typed correctly, if the sender has sufficient permission,
	 * and if the targeted player exists, then displays all the saved information on the player
	 */
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		// Any other command name falls through to the final return true without output.
		if (command.getName().equalsIgnoreCase("pinfo")) {
			// Returns before the permission check, so a sender without permission still sees the
			// usage hint.
			if(args.length <= 0){
				sender.sendMessage(ChatColor.AQUA + "Incorrect Usage! /pinfo <player>");
				return true;
			}
			// Either the pinfo.use permission or operator status is enough.
			if(sender.hasPermission("pinfo.use") || sender.isOp()){

				// Null when nobody by that name is online, which selects the offline branch below.
				Player player = Bukkit.getServer().getPlayer(args[0]);
				OfflinePlayer offlinePlayer = plugin.getServer().getOfflinePlayer(args[0]);
				// The file name comes from the offline player's name, matching the name-keyed
				// files that Listeners writes.
				File PlayerFile = new File(instance.Accounts + File.separator + offlinePlayer.getName() + ".yml");
				FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);

				// A name that is offline and has never joined gets the "never played" message
				// instead of a report.
				if(player != null || offlinePlayer.hasPlayedBefore()){
					if(player == null){
						sender.sendMessage(ChatColor.AQUA + "------" + offlinePlayer.getName() + "------");
						sender.sendMessage(ChatColor.GREEN + "Stats: " + "§EOffline");
						// Keys that were never written, for example when the player has not quit
						// since the plugin was installed, print as "null".
						sender.sendMessage(ChatColor.GREEN + "Group: " + playerData.getString("Group"));
						sender.sendMessage(ChatColor.GREEN+ "Balance: " + playerData.getString("Balance"));
						sender.sendMessage(ChatColor.GREEN + "Last Message: " + playerData.getString("Chat"));
						sender.sendMessage(ChatColor.GREEN + "Last Command: " + playerData.getString("Command"));
						sender.sendMessage(ChatColor.GREEN + "Gamemode: " + playerData.getString("Gamemode"));
						// Prints the Location object saved under OfflineLocation at quit, not the
						// separate Location.* coordinates.
						sender.sendMessage(ChatColor.GREEN + "Location: " + playerData.getString("OfflineLocation"));
						sender.sendMessage(ChatColor.GREEN + "Food Level: " + playerData.getString("Food_Level"));
						sender.sendMessage(ChatColor.GREEN + "Item In Hand: " + playerData.getString("Item_In_Hand"));
						sender.sendMessage(ChatColor.GREEN + "Level: " + playerData.getString("Level"));
					} else {
						sender.sendMessage(ChatColor.AQUA + "------" + player.getName() + "------");
						sender.sendMessage(ChatColor.GREEN + "Stats: " + "§EOnline");
						// The online branch reads group and balance live instead of from the file.
						sender.sendMessage(ChatColor.GREEN + "Group: " + Info.permission.getPrimaryGroup(player));
						// The balance is looked up by the argument exactly as typed, not by
						// player.getName().
						sender.sendMessage(ChatColor.GREEN + "Balance: " + Info.economy.getBalance(args[0]));
						// Even for an online player these two lines come from the file, since
						// nothing else records them.
						sender.sendMessage(ChatColor.GREEN + "Last Message: " + playerData.getString("Chat")); 
						sender.sendMessage(ChatColor.GREEN + "Last Command: " + playerData.getString("Command"));
						sender.sendMessage(ChatColor.GREEN + "Gamemode: " + player.getGameMode().name().toUpperCase());
						sender.sendMessage(ChatColor.GREEN + "Location: " + "(" + player.getWorld().getName() + ", " + player.getLocation().getX() + ", " + player.getLocation().getY() + ", " + player.getLocation().getZ() + ")");
						sender.sendMessage(ChatColor.GREEN + "Food Level: " + player.getFoodLevel() + "/20");
						sender.sendMessage(ChatColor.GREEN + "Item In Hand: " + player.getItemInHand().getType() + ", " + player.getItemInHand().getTypeId());
						sender.sendMessage(ChatColor.GREEN + "Level: " + player.getLevel());
						// Op and whitelist status are shown only for online players; they are not
						// saved at quit.
						sender.sendMessage(ChatColor.GREEN + "Op: " + player.isOp());
						sender.sendMessage(ChatColor.GREEN + "Whitelist: " + player.isWhitelisted());
					}
				} else {
					sender.sendMessage("§BThis player has never played before");
				}

			} else {
				sender.sendMessage("§BYou do not have permission to do that.");
			}
		}
		// Returning true in every path stops Bukkit from printing the command's usage text.
		return true;
	}
}
