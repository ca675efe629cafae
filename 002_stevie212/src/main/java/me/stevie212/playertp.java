/*
 * Handles /ptpa <player> by teleporting the sender to the named player. An online target is joined
 * at its current position. An offline target who has joined before is reached through the
 * Location.world/x/y/z keys that Listeners writes into that player's YAML file on quit. A name
 * that has never played only produces a message.
 */
package me.stevie212;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class playertp implements CommandExecutor {
	
	public Info plugin;
	private Info instance = Info.getMainInstance();

	public playertp(Info plugin){
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if (command.getName().equalsIgnoreCase("ptpa")) {	
			// The sender is cast to Player before any check, since every successful path teleports
			// the sender.
			Player p = (Player)sender;
			if(args.length <= 0){
				sender.sendMessage(ChatColor.AQUA + "Incorrect Usage! /ptpa <player>");
				return true;
			}
			// Either the ptpa.use permission or operator status is enough.
			if(sender.hasPermission("ptpa.use") || sender.isOp()){
				
				Player player = Bukkit.getServer().getPlayer(args[0]);
				OfflinePlayer offlinePlayer = plugin.getServer().getOfflinePlayer(args[0]);
				// Opens the target's file, which is only needed in the offline branch.
				File PlayerFile = new File(instance.Accounts + File.separator + offlinePlayer.getName() + ".yml");
				FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);

				if(player != null || offlinePlayer.hasPlayedBefore()){
					if(player == null){

						// Reads the keys written on quit
						double x = playerData.getDouble("Location.x");
						double y = playerData.getDouble("Location.y");
						double z = playerData.getDouble("Location.z");
						// The world is resolved by name, so the stored name must still match a
						// loaded world.
						World world = Bukkit.getWorld(playerData.getString("Location.world"));
						Location location = new Location(world, x, y, z);
						p.teleport(location);
						// Reports an offline teleport using the name as typed in args[0].
						sender.sendMessage(ChatColor.AQUA + args[0] + " is not online. You have been teleported to an offlinePlayer ");

					} else {
						// The self-teleport check only runs when the target is online, because an
						// offline target cannot be the sender.
						if(player == sender){
							sender.sendMessage("§BYou cannot teleport to yourself");
							return true;
						}
						// The online branch uses the target's live location, not the file.
						Location location = player.getLocation();
						p.teleport(location);
						sender.sendMessage(ChatColor.AQUA + "You teleported to " + player.getName());
					}
				} else {
					sender.sendMessage("§BThis player has never played before");
				}

			} else {
				sender.sendMessage("§BYou do not have permission to do that.");
			}
		}
		return true;
	}
}
