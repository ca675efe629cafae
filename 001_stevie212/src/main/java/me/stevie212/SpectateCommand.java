/*
 * Base for the Warp and Leave subcommands, giving them the plugin whose lists and config they
 * share.
 */
package me.stevie212;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class SpectateCommand {
	protected Spectate plugin;

    public SpectateCommand(Spectate plugin) {
        this.plugin = plugin;
    }
    
    public abstract void executeCommand(CommandSender sender, Command cmd, String[] args);

}
