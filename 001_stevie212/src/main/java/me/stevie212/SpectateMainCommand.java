/*
 * Executor for /spectate. With no arguments it prints the usage lines. Otherwise the first
 * argument, matched case-insensitively, selects a fresh Warp or Leave handler, and any other first
 * argument reports incorrect usage.
 */
package me.stevie212;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class SpectateMainCommand implements CommandExecutor 
{
	public Spectate plugin;
	public SpectateMainCommand(Spectate plugin)
	{
		this.plugin = plugin;
		
		}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {
		if (args.length == 0) {
			sender.sendMessage(ChatColor.RED + "Created By ExampleDev");
			sender.sendMessage(ChatColor.DARK_GREEN + "---------------------");
			sender.sendMessage(ChatColor.GREEN + "Commands " + ChatColor.DARK_GRAY + ">");
			sender.sendMessage(ChatColor.GREEN + "/spectate leave");
			sender.sendMessage(ChatColor.GREEN + "/spectate warp <WarpName>");
			sender.sendMessage(ChatColor.DARK_GREEN + "---------------------");
			// Every branch returns true, so each path handles its own messages.
			return true;
		}
		if (args[0].equalsIgnoreCase("Warp"))
		{
			// A new handler is built on each call; it holds only the plugin reference.
			new Warp (plugin).executeCommand(sender, cmd, args);
		return true;
		}
		if (args[0].equalsIgnoreCase("Leave"))
		{
			new Leave (plugin).executeCommand(sender, cmd, args);
			return true;
		}
		else	
		 
		{
			sender.sendMessage(ChatColor.AQUA + "Incorrect Usuage!");
			return true;
		}
	}

}
