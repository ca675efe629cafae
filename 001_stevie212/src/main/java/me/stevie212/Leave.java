/*
 * Handles the leave subcommand. After checking the spectate.use permission, it undoes what
 * entering spectate mode set up: it turns off flight and invisibility and restores the saved
 * location and inventory. It also drops the player from the plugin's restriction lists, so the
 * listeners in Spectate stop cancelling their actions.
 */
package me.stevie212;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;

public class Leave extends SpectateCommand {
	public Leave(Spectate plugin) {
        super(plugin);
    }
	
	
	
	@Override
	public void executeCommand(CommandSender sender, Command cmd, String[] args) {
		Player p = (Player) sender;
		// SpectateMainCommand routes here only after args[0] matched leave, so args is non-empty;
		// any extra argument makes the command do nothing.
		if (args[0].equalsIgnoreCase("leave") && args.length == 1) {
            if (p.hasPermission("spectate.use")) {
                p.sendMessage("§BYou are no longer spectating");
                // Take back the Essentials teleport delay bypass granted on entering
                this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), "pex user " + p.getName() + " remove essentials.teleport.timer.bypass");
                p.setAllowFlight(false);
                p.setFlying(false);
                p.removePotionEffect(PotionEffectType.INVISIBILITY);
                     
                 this.plugin.blockbroke.remove(p);
                 this.plugin.blockplace.remove(p);
                 // Location and inventory come from the maps filled when spectating began, and
                 // their entries are removed as they are restored.
                 plugin.loadLocation(p);
                 plugin.loadSurvivalInventory(p);
                 plugin.damage.remove(p);
                 plugin.damagePlayer.remove(p);
                 plugin.allowedCmd.remove(p);
                 plugin.pickup.remove(p);
                 plugin.Logout.remove(p);
                 plugin.allowedCmd.remove(p.getUniqueId());
             } else {
                 sender.sendMessage( ChatColor.AQUA + "No Permissions!");
             }
		}
	}
}
