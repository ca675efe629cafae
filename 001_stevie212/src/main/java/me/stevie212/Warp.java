/*
 * Handles /spectate warp <name> [player]. It checks permissions, that the warp file exists and
 * that the target is not already spectating. It then runs the same entry sequence as a sign click
 * in Spectate, either on the sender or, given a third argument and spectate.others, on another
 * online player.
 */
package me.stevie212;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Warp extends SpectateCommand {
	public Warp(Spectate plugin) {
        super(plugin);
    }
	
	@Override
	public void executeCommand(CommandSender sender, Command cmd, String[] args)
	{
		Player p = (Player) sender;
		if(args[0].equalsIgnoreCase("warp"))
        {
        	if (!p.hasPermission("spectate.use"))
            {
                sender.sendMessage("§bNo Permissions!");
                return;
            }
            if (args.length == 1)
            {
            	sender.sendMessage(ChatColor.AQUA + "Please Specify a warp");
            	return;
            }
            // Per-warp permission; for example, /spectate warp spawn needs spectate.warp.spawn.
            if( !p.hasPermission("spectate.warp." + args[1] ) )
            {
                sender.sendMessage( ChatColor.AQUA + "No Permissions!");
                return;
            }
            // The warp name becomes a path under the Essentials data folder, warps/spawn.yml for
            // the example above.
            File f = new File( Bukkit.getPluginManager().getPlugin( "Essentials")
            		.getDataFolder() + File.separator + "warps" + File.separator + args[1] + ".yml" );
            if( !f.exists() )
            {
                p.sendMessage( ChatColor.AQUA + "No warp found" );
                return;
            }
            if( f.exists() )
            {
            	// Two arguments mean the sender spectates; a third names a target player in
            	// args[2].
            	if (args.length == 2)
            	{
            		if (plugin.allowedCmd.contains(p.getUniqueId()))
            		{
            			p.sendMessage( "§BYou are already spectating");
            			return;
            		}
                    // Location and inventory saved here are what Leave restores, so both are
                    // captured before the warp and the inventory clear.
                    plugin.saveLocation(p);
                    this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), "pex user " 
                    		+ p.getName() + " add essentials.teleport.timer.bypass");
                	this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), "warp " + args[1] + " " + p.getName());
                    p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 999999, 1));
                    plugin.blockbroke.add(p);
                    plugin.blockplace.add(p);
                    plugin.allowedCmd.add(p.getUniqueId());
                    plugin.damage.add(p);
                    p.setFoodLevel(100);
                    plugin.damagePlayer.add(p);
                    plugin.pickup.add(p);
                    plugin.Logout.add(p);
                 	p.setGameMode(GameMode.SURVIVAL);
                 	plugin.saveSurvivalInventory(p);
                	p.sendMessage( "§BYou are now spectating warp " + args[1]);
                	if(plugin.getConfig().getBoolean("EnableFly"))
                	{
                		p.sendMessage( "§BFly is enabled!");
                		p.setAllowFlight(true);
            		}
                	return;
            	}
            		if( !p.hasPermission("spectate.others") )
            		{
            			sender.sendMessage( ChatColor.AQUA + "No Permissions!");
            			return;
            		}
            		Player p1 = Bukkit.getServer().getPlayer( args[ 2 ] );
            		// A null result means no online player matched args[2].
            		if( p1 == null )
                	{
            			sender.sendMessage( "The player is not online!" );
                	}
            		else if (args.length == 3)
            		{
            			// Compares the sender and the looked-up player by identity.
            			if (sender == p1)
            			{
            				sender.sendMessage("§eYou cannot send yourself to spectate a warp ");
            				return;
            			}
            			if (plugin.allowedCmd.contains(p1.getUniqueId()))
            			{
            				sender.sendMessage("§b" + p1.getName() + " is already spectating");
            				return;
            			}
                        plugin.saveLocation(p1);
                        this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), "pex user " 
                        		+ p1.getName() + " add essentials.teleport.timer.bypass");
                    	this.plugin.getServer().dispatchCommand(this.plugin.getServer().getConsoleSender(), "warp " + args[1] + " " + p1.getName());
                        p1.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 999999, 1));
                        plugin.blockbroke.add(p1);
                        plugin.blockplace.add(p1);
                        plugin.allowedCmd.add(p1.getUniqueId());
                        plugin.damage.add(p1);
                        p1.setFoodLevel(100);
                        plugin.damagePlayer.add(p1);
                        plugin.pickup.add(p1);
                        plugin.Logout.add(p1);
                     	p1.setGameMode(GameMode.SURVIVAL);
                     	plugin.saveSurvivalInventory(p1);
                     	// Both sides are told, and the sender's message echoes args[2] as typed.
                     	sender.sendMessage("§bYou have sent " + args[2] + " to spectate warp " + args[1]);
                    	p1.sendMessage( "§BYou have been sent to spectate warp " + args[1] + " by " + sender.getName());
                       if(plugin.getConfig().getBoolean("EnableFly"))
                    	{
                    		p1.sendMessage( "§BFly is enabled!");
                    		p1.setAllowFlight(true);
                		}
  						return;
            		}
            		// With four or more arguments and an online target, nothing is done.
            		return;
			}
        }	

	}
}
