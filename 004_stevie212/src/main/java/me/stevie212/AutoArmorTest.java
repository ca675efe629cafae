/*
 * Strips a named player's worn armor, gives them a leather helmet, checks for two seconds whether
 * any helmet appears on their head, then restores the armor. onCommand calls saveInv and schedules
 * a per-target task; that task, or onQuit if the player leaves first, calls loadInv. A name
 * present in StaffArmor marks a test in progress.
 */
package me.stevie212;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class AutoArmorTest extends JavaPlugin implements Listener{
	public HashMap<String, Long> cooldowns = new HashMap<String, Long>();
	/**
	 * Keyed by player name; holds the armor removed by saveInv until loadInv puts it back.
	 */
	public HashMap<String, ItemStack[]> StaffArmor = new HashMap<String, ItemStack[]>();

	/**
	 * Seconds elapsed in each running test, paired with the task stored in cooldownTask.
	 */
	public HashMap<Player, Integer> cooldownTime;
	public HashMap<Player, BukkitRunnable> cooldownTask;

	public void onEnable(){
		getServer().getPluginManager().registerEvents(this, this);

		cooldownTime = new HashMap<Player, Integer>();
		cooldownTask = new HashMap<Player, BukkitRunnable>();
	}

	public void onDisable(){
		getLogger().info(getName() + " disabled");
	}
	public void saveInv(Player player){
		ItemStack[] armor = player.getInventory().getArmorContents();
		StaffArmor.put(player.getName(), armor);
		player.getInventory().setArmorContents(null);
		ItemStack item = new ItemStack(Material.LEATHER_HELMET, 1);
		// The task only inspects the helmet slot, so this helmet lands in the inventory rather
		// than on the head.
		player.getInventory().addItem(item);
		player.updateInventory();
	}

	public void loadInv(Player player){
		// Whatever is worn now, such as a re-equipped helmet, is moved to the inventory so that
		// setting the saved armor below does not erase it.
		for(ItemStack worn : player.getInventory().getArmorContents()){
			if(worn != null){
				player.getInventory().addItem(worn);
			}
		}
		player.getInventory().setArmorContents(StaffArmor.get(player.getName()));
		StaffArmor.remove(player.getName());
		ItemStack item = new ItemStack(Material.LEATHER_HELMET, 1);
		player.getInventory().removeItem(item);
		player.updateInventory();	
	}

	// A target who quits during the test gets the armor back before leaving, and the test ends
	@EventHandler
	public void onQuit(PlayerQuitEvent e){
		if(cooldownTask.containsKey(e.getPlayer())){
			// remove returns the running task, which is cancelled so it no longer ticks for a
			// player who has left.
			cooldownTask.remove(e.getPlayer()).cancel();
			cooldownTime.remove(e.getPlayer());
			loadInv(e.getPlayer());
		}
	}

	public boolean onCommand(final CommandSender sender, Command command, String label, String[] args) {
		if(command.getName().equalsIgnoreCase("strip")){
			if(args.length > 0){
				if(sender.hasPermission("aat.strip")){
					final Player target = Bukkit.getServer().getPlayer(args[0]);
					if(target != null){
						if(StaffArmor.containsKey(target.getName())){
							sender.sendMessage(ChatColor.AQUA + target.getName() + " is already being tested!");
							return true;
						}
						saveInv(target);
						sender.sendMessage(ChatColor.AQUA + "You removed " + target.getName() + " Armor!");
						cooldownTime.put(target, 0);
						// Ticks once a second: reports a re-equipped helmet during the first two ticks, restores the armor on the third
						cooldownTask.put(target, new BukkitRunnable() {
							@Override
							public void run() {
								// The counter reads 1, 2 and 3 at one, two and three seconds after
								// the start.
								cooldownTime.put(target, cooldownTime.get(target) + 1);
								if(cooldownTime.get(target) < 3){

									if(target.getInventory().getHelmet() != null){
										sender.sendMessage(target.getName() + ChatColor.AQUA + " might be using AutoArmor");
									}
								}
								// Map entries are cleared before loadInv, so a later quit does not
								// restore the armor a second time.
								if(cooldownTime.get(target) == 3){	
									cooldownTime.remove(target);
									cooldownTask.remove(target);
									loadInv(target);
									sender.sendMessage("Test completed the player armor is now back on");
									this.cancel();
								}

							}

						});
						// A 20-tick delay and period make the task run roughly once a second.
						cooldownTask.get(target).runTaskTimer(this, 20L, 20L); 
					}else{
						sender.sendMessage("The player is not online!");
					}
				}else{
					sender.sendMessage(ChatColor.AQUA + "No Permissions");
	
				}	
			}else{
				sender.sendMessage(ChatColor.AQUA + "Usuage /Strip <player>");
			}
			return true;
		}
		// Returning false lets Bukkit handle commands other than strip.
		return false;
	}
}
