package me.stevie212;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class player implements CommandExecutor
{
			// Reference to the main plugin
			public vMode plugin;
			public player(vMode plugin) 
			{
				this.plugin = plugin;
			}

	@Override
	public boolean onCommand(CommandSender sender, Command command,
				String label, String[] args) {
			if(command.getName().equalsIgnoreCase("Player"))
			{
				if(args.length<=0)
				{
					sender.sendMessage(ChatColor.AQUA+"Usage /Player <player>");
					return true;
				}
				
				// Checks to see if the player has permission to use command
				else{			
					if(sender.hasPermission("vmode.use"))
					{
		// Looks up the target player by name
						 Player target = Bukkit.getServer().getPlayer(args[0]);
						if(target != null) 
						{
		// If the target is already in player mode, restore their armor
							if (plugin.Player.contains(target.getName())) 
							{
								plugin.loadPlayerArmor(target);
								plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), "pex user " + target.getName() + " group set player");
								sender.sendMessage(ChatColor.AQUA + "You have moved " + target.getName() + " to Player mode!");
								target.sendMessage(ChatColor.AQUA + "You have been moved to Player mode!");
								plugin.Staff.remove(target.getName());
								return true;
							} 
							
		// If the target is not in vMode, save their inventory and put them in player mode
							if (!plugin.vMode.contains(target.getName())) 
							{
								plugin.savePlayerSurvivalInventoryClear(target);
								plugin.savePlayerArmorClear(target);
								plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), "pex user " + target.getName() + " group set player");
								sender.sendMessage(ChatColor.AQUA + "You have moved " + target.getName() + " to Player mode!");
								target.sendMessage(ChatColor.AQUA + "You have been moved to Player mode!");
								plugin.Player.add(target.getName());
								plugin.Staff.remove(target.getName());
								return true;
							}
							
							else
		// If player is in vMode, then put them in player mode
							if(plugin.vMode.contains(target.getName())) 
							{
								plugin.vModeS.add(target.getName());
								plugin.Staff.remove(target.getName());
								plugin.saveStaffSurvivalInventory(target);
								plugin.saveStaffArmor(target);
								plugin.loadPlayerSurvivalInventory(target);
								plugin.loadPlayerArmor(target);
								plugin.vMode.remove(target.getName());
							}
							plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), "pex user " + target.getName() + " group set player");
							sender.sendMessage(ChatColor.AQUA + "You have moved " + target.getName() + " to Player mode!");
							target.sendMessage(ChatColor.AQUA + "You have been moved to Player mode!");
							plugin.Player.add(target.getName());
							return true;
						} 
						else 	
						{
						sender.sendMessage("The player is not online!");
						}
					}
					else
					{
						sender.sendMessage(ChatColor.AQUA+"No Permissions");
					}
				}
			}
    	return true;
	}
}
