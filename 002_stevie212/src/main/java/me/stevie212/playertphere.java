/*
 * Handles /ptphere <player> by bringing the named player to the sender. An online target is
 * teleported at once. For an offline target who has joined before, the sender's current world and
 * coordinates go into the target's YAML file under loc.*, and the target is added to
 * plugin.tphere. Listeners.onJoin later looks for the joining player in the main instance's
 * tphere, moves them to those coordinates and removes them from the collection.
 */
package me.stevie212;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class playertphere implements CommandExecutor {
	
	public Info plugin;
	private Info instance = Info.getMainInstance();

	public playertphere(Info plugin){
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if (command.getName().equalsIgnoreCase("ptphere")) {	
			// The sender's location is needed in both branches, so the sender is cast to Player up
			// front.
			Player p = (Player)sender;
			if(args.length <= 0){
				sender.sendMessage(ChatColor.AQUA + "Incorrect Usage! /ptphere <player>");
				return true;
			}
			// Either the ptphere.use permission or operator status is enough.
			if(sender.hasPermission("ptphere.use") || sender.isOp()){
				
				Player target = Bukkit.getServer().getPlayer(args[0]);
				OfflinePlayer offlinePlayer = plugin.getServer().getOfflinePlayer(args[0]);
				// The target's file is named from the offline player's name, matching the files
				// that Listeners reads on join.
				File PlayerFile = new File(instance.Accounts + File.separator + offlinePlayer.getName() + ".yml");
				FileConfiguration playerData = YamlConfiguration.loadConfiguration(PlayerFile);

				if(target != null || offlinePlayer.hasPlayedBefore()){
					if(target == null){
						
						try {
							playerData.save(PlayerFile);
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						// Written under loc.* rather than the Location.* keys that onLeave uses,
						// so the target's own quit data cannot overwrite this destination.
						playerData.set("loc.world", p.getLocation().getWorld().getName());
						playerData.set("loc.x", p.getLocation().getX());
						playerData.set("loc.y", p.getLocation().getY());
						playerData.set("loc.z", p.getLocation().getZ());
						try {
							playerData.save(PlayerFile);
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						sender.sendMessage(ChatColor.AQUA + args[0] + " is not online. You have teleported " + args[0] + " to you");
						// Queues the target; onJoin only teleports players it finds in tphere.
						plugin.tphere.add(offlinePlayer);

					} else {
						// Only an online target can equal the sender, so this check lives in this
						// branch alone.
						if(target == sender){
							sender.sendMessage("§BYou cannot teleport to yourself");
							return true;
						}
						Location location = p.getLocation();
						target.teleport(location);
						// The target is told who moved them, and the sender gets a separate
						// confirmation.
						target.sendMessage(ChatColor.AQUA + "You teleported to " + sender.getName());
						sender.sendMessage(ChatColor.AQUA + "You teleported " + target.getName() + " to you");
						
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
