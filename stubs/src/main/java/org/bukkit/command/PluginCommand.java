// Stand-in for Bukkit's PluginCommand: a command of a plugin.yml, run by its executor or the plugin.
package org.bukkit.command;

import org.bukkit.plugin.java.JavaPlugin;

public class PluginCommand extends Command {
	private final String usage;
	private final JavaPlugin plugin;
	private CommandExecutor executor;

	public PluginCommand(String name, String usage, JavaPlugin plugin) {
		super(name);
		this.usage = usage;
		this.plugin = plugin;
	}

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	public void execute(CommandSender sender, String label, String[] args) {
		try {
			if (!(executor != null ? executor : plugin).onCommand(sender, this, label, args)) {
				// Usage goes out as written; Bukkit replaces <command> in it with the label.
				sender.sendMessage(usage);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
	}
}
