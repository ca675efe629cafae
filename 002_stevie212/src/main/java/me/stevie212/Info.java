package me.stevie212;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Info extends JavaPlugin {

	private static Info instance;
	public static Permission permission = null;
	public static Economy economy = null;
	public final HashMap<Player, Location> location = new HashMap<Player, Location>();
	public final ArrayList<OfflinePlayer> tphere = new ArrayList<OfflinePlayer>();
	
	// Folder where the player files are saved and loaded
	public File Accounts = new File(getDataFolder() + File.separator + "Accounts");
	
	public static Info getMainInstance() {
		return instance;
	}
	
	/**
	 * Sets the instance first, since the listener and the commands read it when they are made
	 **/
	@Override
	public void onEnable() {
			instance = this;
			
			//Takes the group and balance providers from Vault
			permission = getServer().getServicesManager().load(Permission.class);
			economy = getServer().getServicesManager().load(Economy.class);
		/**
		 * register events and commands
		 **/
		getServer().getPluginManager().registerEvents(new Listeners(), this);
		
		getCommand("pinfo").setExecutor(new playerinfo(this));
		getCommand("ptpa").setExecutor(new playertp(this));
		getCommand("ptphere").setExecutor(new playertphere(this));
	}
}
