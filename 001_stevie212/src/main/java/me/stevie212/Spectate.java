/*
 * Main plugin class and event listener for spectating warps. Entering (by right-clicking a
 * SpectateWarp sign here, or through Warp) saves the player's location and inventory and grants a
 * teleport-timer bypass through a console command. It then warps the player and adds them to
 * several lists. The event handlers check those lists and cancel building, breaking, damage,
 * pickups and commands according to boolean config keys. Leave, quitting and plugin disable
 * reverse these steps, and the lists and maps are the state shared with the command classes.
 */
package me.stevie212;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.block.Sign;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Spectate extends JavaPlugin implements Listener 
{
	
    private static Plugin plugin;
    static final Plugin main = plugin;
    /**
     * Spectating players, one list per restriction; membership is what the listeners below test,
     * and entry adds a player to each list.
     */
    List <Player> blockbroke = new ArrayList<Player>();
    List <Player> blockplace = new ArrayList<Player>();
    List <Player> pickup = new ArrayList<Player>();
    List <Player> Logout = new ArrayList<Player>();
    /**
     * Holds UUIDs rather than Player objects; membership here is what the code treats as currently
     * spectating, both for refusing a second entry and for filtering commands.
     */
    public final List<UUID> allowedCmd = new ArrayList<UUID>();
    /**
     * Typed as Entity lists, but only Players are added to damage and damagePlayer.
     */
    List <Entity> damage = new ArrayList<Entity>();
    List <Entity> damagePlayer = new ArrayList<Entity>();

    
    public HashMap< String, Location > locations = new HashMap< String, Location >();
    /**
     * Pre-spectate position keyed by the Player object, filled by saveLocation and consumed by
     * loadLocation.
     */
    public HashMap<Player, Location> locs = new HashMap<Player, Location>();
    /**
     * Inventory and armour snapshots keyed by player name, written by saveSurvivalInventory and
     * removed by loadSurvivalInventory.
     */
    public HashMap< String, ItemStack[] > inventories = new HashMap< String, ItemStack[] >();
    public HashMap< String, ItemStack[] > armour = new HashMap< String, ItemStack[] >();
    
    @Override
	public void onEnable()
    {
		// The executor dispatches the spectate command to Warp or Leave by its first argument.
		this.getCommand( "spectate" ).setExecutor( new SpectateMainCommand( this ) );
		getServer().getPluginManager().registerEvents(this, this);
		FileConfiguration config = this.getConfig();
		// copyDefaults plus saveDefaultConfig writes the bundled config on first run, so the
		// Disable and EnableFly keys read by the handlers have values; a missing key reads as
		// false.
		config.options().copyDefaults(true);
		this.saveDefaultConfig();
		this.reloadConfig();
    }
	 
    @EventHandler
    public void onSignChange(SignChangeEvent e)
    {
    	Player p = e.getPlayer();
    	if (p.hasPermission("spectate.create"))
    	{
    		if (e.getLine(0).equalsIgnoreCase("[SpectateWarp]")) 
    		{
    			e.setLine(0, "§b[SpectateWarp]");
    			e.setLine(2, "§F§L Click here");
    		}
    	}
	}
    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockPlace(BlockPlaceEvent event)
    {
    	Player p = event.getPlayer();
    	if (blockplace.contains(p))
        {
        	// The config value decides the outcome: with DisableBlockPlace false, a spectator's
        	// event is explicitly set to not cancelled.
        	event.setCancelled(getConfig().getBoolean("DisableBlockPlace"));
        }
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onBlockBreak(BlockBreakEvent event)
    {
    	Player p = event.getPlayer();
    	if (blockbroke.contains(p)) 
    	{
    		event.setCancelled (getConfig().getBoolean("DisableBlockBreak"));
    	}
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onEntityDamage(EntityDamageByEntityEvent e) {
    	Entity p = e.getDamager();
    	// Tests the attacker, so a spectating player hitting any entity is governed by
    	// DisableEntityDamageByPlayer.
    	if (p instanceof Player && damage.contains(p)) 
    	{
    		e.setCancelled(getConfig().getBoolean("DisableEntityDamageByPlayer"));
    	}
    }    
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerDamage(EntityDamageByEntityEvent e) {
    	// Same event type as onEntityDamage but tests the victim, so a hit on a spectator is
    	// governed by a separate key; both handlers run on one event, each setting the flag from
    	// its own key.
    	Entity p = e.getEntity();
    	if (damage.contains(p)) 
    	{
			e.setCancelled(getConfig().getBoolean("DisablePlayerDamageByEntity"));
		}
    } 
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onPickup(PlayerPickupItemEvent e) {
    	Player p = e.getPlayer();
    		if (pickup.contains(p)) 
    		{
    		e.setCancelled(getConfig().getBoolean("DisablePlayerPickup"));
    	}
    }
    
    @EventHandler
    public void onDamageEvent(EntityDamageEvent e) {
    	Entity p = e.getEntity();
    	// Receives every damage cause, not only falls, so all damage to a spectator follows
    	// DisablePlayerFallDamage.
    	if (damagePlayer.contains(p))
    	{
			e.setCancelled(getConfig().getBoolean("DisablePlayerFallDamage"));
			return;
		}
    }
    
    @EventHandler
    public void onCommand(PlayerCommandPreprocessEvent e)
    {
        Player p = e.getPlayer();
        // Only the exact text /spectate or /spectate leave (any case) passes; for example,
        // /spectate warp spawn, or /spectate leave with a trailing space, is blocked for a
        // spectator when DisableCommands is true.
        if ((!(e.getMessage().equalsIgnoreCase("/spectate")) && (!(e.getMessage().equalsIgnoreCase("/spectate leave")))) 
        		&& (allowedCmd.contains(p.getUniqueId()))) 
        {
        	e.setCancelled(getConfig().getBoolean("DisableCommands"));
        	if (getConfig().getBoolean("DisableCommands"))
        	{
        		e.getPlayer().sendMessage("You cannot use commands whiles spectating!");
        	}
        }
     }
    
    @EventHandler
    public boolean onLeaveCommand(PlayerCommandPreprocessEvent e)
    {
        Player p = e.getPlayer();
        // Runs for every command, so Leave is reached through this exact text only by players
        // listed in allowedCmd; the boolean return is not used by the event system.
        if ((e.getMessage().equalsIgnoreCase("/spectate leave")) 
        		&& (!allowedCmd.contains(p.getUniqueId()))) 
        {
        	e.getPlayer().sendMessage("You can only use this command whiles spectating!");
            e.setCancelled(true);
            return true;
        }
		return false;
     }
    
  public void saveSurvivalInventory( Player p )
  {
       // The arrays are stored under the player's name before the inventory is cleared, so the
       // spectator carries nothing while the originals wait in the maps.
       ItemStack[] inv = p.getInventory().getContents();
       ItemStack[] arm = p.getInventory().getArmorContents();
       
       inventories.put( p.getName(), inv );
       armour.put( p.getName(), arm );
       
       p.getInventory().clear();
       p.getInventory().setArmorContents( null );
  }
  
  public void loadSurvivalInventory( Player p )
  {
       // Expects an earlier saveSurvivalInventory under this name; the entries are removed after
       // restoring so no stale snapshot stays behind.
       p.getInventory().setContents( inventories.get( p.getName() ) );
       p.getInventory().setArmorContents( armour.get( p.getName() ) );
       
       inventories.remove( p.getName() );
       armour.remove( p.getName() );
  }
  
  public void saveLocation(Player p)
  {
      Location loc = p.getLocation();
      locs.put(p, loc);
  }
  
  // Teleports the player back to the location saved before spectating
  public void loadLocation(Player p)
  {

      // The entry is removed after the teleport, so each save pairs with one load.
      Location loc1 = locs.get(p);
      p.teleport(loc1);
      locs.remove(p);
  }

    
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerQuit(PlayerQuitEvent e) 
    {
        final Player p = e.getPlayer(); 
        // Logout membership marks a spectator; the same teardown as Leave runs, so the player
        // leaves with their own inventory and position instead of the spectate state.
        if (Logout.contains(p))
    	{
    		 p.setAllowFlight(false);
    		 p.setFlying(false);
    		 p.removePotionEffect(PotionEffectType.INVISIBILITY);
    	  	 blockbroke.remove(p);
    	  	 blockplace.remove(p);
    	  	 allowedCmd.remove(p.getUniqueId());
             damagePlayer.remove(p);
             damage.remove(p);
             pickup.remove(p);
    	  	 p.setAllowFlight(false);
    	     p.setFlying(false);
    	     loadSurvivalInventory(p);
             loadLocation(p);
             this.getServer().dispatchCommand(this.getServer().getConsoleSender(), "pex user " + p.getName() + " remove essentials.teleport.timer.bypass");

        }
    }
    
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract( PlayerInteractEvent e )
    {
        Player p = e.getPlayer();
        if( !p.hasPermission( "spectate.use" ) )
        {
            return;
        }
 
        // Only right-clicks on blocks by players holding spectate.use go further.
        if( e.getAction() != Action.RIGHT_CLICK_BLOCK )
        {
            return;
        }
 
        if( (e.getClickedBlock().getState() instanceof Sign ) )
        {
            Sign s = ( Sign )e.getClickedBlock().getState();
            if( s.getLine( 0 ).equalsIgnoreCase("§b[SpectateWarp]" ) && !s.getLine( 1 ).isEmpty() )
            {
                File f = new File( Bukkit.getPluginManager().
                        getPlugin( "Essentials" ).getDataFolder() +
                        File.separator + "warps" + File.separator + s.getLine( 1 ) + ".yml" );
                if( !f.exists() )
                {
                    p.sendMessage( ChatColor.AQUA + "No warp found" );
                    return;
                }
 
                if( f.exists() )
                {
                    // allowedCmd doubles as the already-spectating test, so a second click does
                    // not overwrite the saved location and inventory.
                    if (allowedCmd.contains(p.getUniqueId()))
                    {
                    	p.sendMessage( "§BYou are already spectating");
                    	return;
                    }
                    // Location is saved before the warp command moves the player, and the bypass
                    // permission is added before that warp command runs.
                    saveLocation(p);
                    this.getServer().dispatchCommand(this.getServer().getConsoleSender(), "pex user " + p.getName() + " add essentials.teleport.timer.bypass");
                    this.getServer().dispatchCommand(this.getServer().getConsoleSender(), 
                            "warp " + s.getLine( 1 ) + " " + p.getName() );     
                    // Lasts 999999 ticks at amplifier 1; each exit path removes it explicitly.
                    p.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, 999999, 1));
                    blockbroke.add(p);
                    blockplace.add(p);
                    allowedCmd.add(p.getUniqueId());
                    damage.add(p);
                    p.setFoodLevel(100);
                    damagePlayer.add(p);
                    pickup.add(p);
                    Logout.add(p);
                    // Same sequence as Warp.executeCommand, so a change to one should be repeated
                    // in the other.
                    p.setGameMode(GameMode.SURVIVAL);
                    saveSurvivalInventory(p);
                    p.sendMessage( "§BYou are now spectating warp " + s.getLine( 1 ));
                    // Only permits flight; whether to fly is left to the player.
                    if (getConfig().getBoolean("EnableFly"))
                    {
                    	p.sendMessage( "§BFly is enabled!"); 
                    	p.setAllowFlight(true);
                    }
                }
            }
        }
    }
    
    public void onDisable()
    {
    	// Spectators still online when the plugin stops are restored, since the in-memory lists
    	// and maps are lost at shutdown.
    	for(Player p : Bukkit.getServer().getOnlinePlayers())
    	{
    		if (Logout.contains(p))
        	{
    			this.getServer().dispatchCommand(this.getServer().getConsoleSender(), "pex user " + p.getName() + " remove essentials.teleport.timer.bypass");
    			p.setAllowFlight(false);
    			p.setFlying(false);
    			p.removePotionEffect(PotionEffectType.INVISIBILITY);
    		  	blockbroke.remove(p);
    	  	 	blockplace.remove(p);
    	  	 	loadLocation(p);
    	  	 	loadSurvivalInventory(p);
    	  	 	damage.remove(p);
    	  	 	damagePlayer.remove(p);
    	  	 	allowedCmd.remove(p.getUniqueId());
    	  	 	pickup.remove(p);
        	}
    	}
    }

}
