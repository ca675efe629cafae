// Stand-in for a Bukkit server that runs plugin jars from its console, with PermissionsEx, Essentials and Vault.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	/** The folder the server runs in; plugin data goes under plugins/NAME there. */
	public final File home;
	private final PrintStream out;
	final World world = new World("world");
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	/** Players by lower-case name: those online, and the last one of each name that joined. */
	private final Map<String, Player> online = new LinkedHashMap<String, Player>(), known = new HashMap<String, Player>();
	private final Map<String, Set<String>> permissions = new HashMap<String, Set<String>>();
	private final Map<String, String> groups = new HashMap<String, String>();
	private final Map<String, Double> balances = new HashMap<String, Double>();
	private final Set<String> ops = new HashSet<String>();
	private final List<BooleanSupplier> tasks = new ArrayList<BooleanSupplier>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			print("[console] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}

		public boolean isOp() {
			return true;
		}

		public String getName() {
			return "CONSOLE";
		}
	};

	/** A plain offline player: equal to any OfflinePlayer, online or not, of the same unique id. */
	private record Offline(String name, boolean played) implements OfflinePlayer {
		public String getName() {
			return name;
		}

		public UUID getUniqueId() {
			return offlineId(name);
		}

		public boolean hasPlayedBefore() {
			return played;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof OfflinePlayer other && other.getUniqueId().equals(getUniqueId());
		}

		@Override
		public int hashCode() {
			return getUniqueId().hashCode();
		}
	}

	public Server(File home, PrintStream out) {
		this.home = home;
		this.out = out;
		// Replaces any earlier server each time one is made, whereas Bukkit's own setter refuses a
		// second server.
		Bukkit.server = this;
		servicesManager.register(Permission.class, new Permission() {
			public String getPrimaryGroup(Player player) {
				return groups.getOrDefault(player.getName().toLowerCase(), "default");
			}
		});
		servicesManager.register(Economy.class, new Economy() {
			public double getBalance(OfflinePlayer player) {
				return getBalance(player.getName());
			}

			public double getBalance(String playerName) {
				return balances.getOrDefault(playerName.toLowerCase(), 0.0);
			}
		});
		pluginManager.plugins.add(JavaPlugin.named("Essentials"));
	}

	/** The unique id that an offline-mode server gives a name. */
	public static UUID offlineId(String name) {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("."), new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8"));
		server.start(Arrays.stream(args).map(File::new).toList());
		BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				in.lines().forEach(lines::add);
			} catch (Exception e) {
				e.printStackTrace();
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		long next = System.nanoTime();
		while (true) {
			String line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
			if (line != null && !server.console(line)) {
				break;
			}
			for (; System.nanoTime() >= next; next += 50_000_000) {
				server.tick();
			}
		}
		server.stop();
	}

	/** Makes the plugins of the jars in order, then enables them in that order. */
	public void start(List<File> jars) throws Exception {
		List<JavaPlugin> loaded = new ArrayList<JavaPlugin>();
		for (File jar : jars) {
			loaded.add(JavaPlugin.load(jar));
		}
		for (JavaPlugin plugin : loaded) {
			pluginManager.plugins.add(plugin);
			plugin.onEnable();
			print("Enabled " + plugin.getName());
		}
	}

	/** Disables the plugins in reverse order. */
	public void stop() {
		for (int i = pluginManager.plugins.size() - 1; i >= 0; i--) {
			pluginManager.plugins.get(i).onDisable();
		}
	}

	/** One tick: runs the tasks that are due, and drops those that are cancelled. */
	public void tick() {
		for (BooleanSupplier task : List.copyOf(tasks)) {
			try {
				if (task.getAsBoolean()) {
					tasks.remove(task);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	/** Adds a task that runs once a tick and answers true when it is done. */
	public void schedule(BooleanSupplier task) {
		tasks.add(task);
	}

	public void print(String line) {
		out.println(line);
	}

	/** Whether the named player is op (permission null) or has the permission. */
	public boolean permits(String name, String permission) {
		return ops.contains(name.toLowerCase()) || permission != null && permissions.getOrDefault(name.toLowerCase(), Set.of()).contains(permission);
	}

	/** Runs one console line; false for stop. */
	public boolean console(String line) {
		String[] words = line.trim().split("\\s+", 3);
		Player player = online.get(words[0].toLowerCase());
		try {
			if (words[0].equals("stop")) {
				return false;
			} else if (words[0].equals("join")) {
				player = new Player(words[1], known.get(words[1].toLowerCase()));
				online.put(words[1].toLowerCase(), player);
				known.put(words[1].toLowerCase(), player);
				pluginManager.callEvent(new PlayerJoinEvent(player));
			} else if (words[0].equals("quit")) {
				pluginManager.callEvent(new PlayerQuitEvent(online.get(words[1].toLowerCase())));
				online.remove(words[1].toLowerCase());
			} else if (words[0].equals("show")) {
				String name = words[1].toLowerCase();
				print(known.get(name) + ", group " + groups.getOrDefault(name, "default") + ", permissions "
						+ new TreeSet<String>(permissions.getOrDefault(name, Set.of())) + ", op " + ops.contains(name) + ", balance " + balances.getOrDefault(name, 0.0));
			} else if (player != null && words.length > 1) {
				act(player, words[1], words.length > 2 ? words[2] : "");
			} else if (!line.isBlank()) {
				dispatchCommand(console, line);
			}
		} catch (RuntimeException e) {
			print("Could not run '" + line + "': " + e);
		}
		return true;
	}

	/** What a player does at the console: a command, chat, a sign, a click and the other actions. */
	private void act(Player player, String action, String rest) {
		String block = World.block(player.getLocation());
		if (action.startsWith("/")) {
			String message = (action + " " + rest).trim();
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
			pluginManager.callEvent(event);
			if (!event.isCancelled()) {
				dispatchCommand(player, message.substring(1));
			}
		} else if (action.equals("chat")) {
			pluginManager.callEvent(new AsyncPlayerChatEvent(player, rest));
			// The line is printed even if a listener cancelled the chat event, unlike Bukkit,
			// which sends no message then.
			print("<" + player.getName() + "> " + rest);
		} else if (action.equals("sign")) {
			String[] lines = Arrays.copyOf(rest.split("\\|", 4), 4);
			Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
			pluginManager.callEvent(new SignChangeEvent(player, lines));
			// The lines are stored whether or not a listener cancelled the change, while Bukkit
			// leaves the sign unchanged when a SignChangeEvent is cancelled.
			world.states.put(block, new Sign(lines));
		} else if (action.equals("click")) {
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, new Block(world.states.getOrDefault(block, new BlockState()))));
		} else if (action.equals("wear")) {
			ItemStack[] armor = player.getInventory().getArmorContents();
			String name = rest.toUpperCase();
			armor[List.of("BOOTS", "LEGGINGS", "CHESTPLATE", "HELMET").indexOf(name.substring(name.lastIndexOf('_') + 1))] = new ItemStack(Material.valueOf(name));
			player.getInventory().setArmorContents(armor);
		} else {
			Event event = switch (action) {
				case "break" -> new BlockBreakEvent(player);
				case "place" -> new BlockPlaceEvent(player);
				case "fall" -> new EntityDamageEvent(player);
				case "hit" -> new EntityDamageByEntityEvent(player, online.get(rest.toLowerCase()));
				case "pickup" -> new PlayerPickupItemEvent(player);
				default -> throw new IllegalArgumentException("unknown action " + action);
			};
			pluginManager.callEvent(event);
			if (action.equals("pickup") && !event.isCancelled()) {
				player.getInventory().addItem(new ItemStack(Material.valueOf(rest.toUpperCase())));
			}
			print(event.getClass().getSimpleName() + " " + (event.isCancelled() ? "cancelled" : "done"));
		}
	}

	/** A plugin's command, or one of the commands of the server and of the plugins it stands in for. */
	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] words = line.trim().split("\\s+");
		for (JavaPlugin plugin : pluginManager.plugins) {
			PluginCommand command = plugin.getCommand(words[0]);
			if (command != null) {
				command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
				return true;
			}
		}
		String command = String.join(" ", Arrays.copyOf(words, Math.min(words.length, 3)));
		if (command.startsWith("pex user ") && words.length == 6 && words[4].equals("set")) {
			groups.put(words[2].toLowerCase(), words[5]);
		} else if (command.startsWith("pex user ") && words.length == 5 && words[3].matches("add|remove")) {
			Set<String> given = permissions.computeIfAbsent(words[2].toLowerCase(), name -> new HashSet<String>());
			if (words[3].equals("add")) {
				given.add(words[4]);
			} else {
				given.remove(words[4]);
			}
		} else if (words[0].equals("eco") && words[1].equals("give")) {
			balances.merge(words[2].toLowerCase(), Double.parseDouble(words[3]), Double::sum);
		} else if (words[0].equals("op")) {
			ops.add(words[1].toLowerCase());
		} else if (words[0].matches("warp|give|tp")) {
			Player player = online.get(words[words[0].equals("warp") ? 2 : 1].toLowerCase());
			if (player == null) {
				sender.sendMessage("Player not found");
			} else if (words[0].equals("give")) {
				player.getInventory().addItem(new ItemStack(Material.valueOf(words[2].toUpperCase()), words.length > 3 ? Integer.parseInt(words[3]) : 1));
			} else if (words[0].equals("tp")) {
				player.teleport(new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4])));
			} else {
				File file = new File(pluginManager.getPlugin("Essentials").getDataFolder(), "warps" + File.separator + words[1] + ".yml");
				if (!file.exists()) {
					sender.sendMessage("No warp " + words[1]);
					return false;
				}
				FileConfiguration warp = YamlConfiguration.loadConfiguration(file);
				player.teleport(new Location(Bukkit.getWorld(warp.getString("world")), ((Number) warp.get("x")).doubleValue(),
						((Number) warp.get("y")).doubleValue(), ((Number) warp.get("z")).doubleValue()));
			}
		} else {
			sender.sendMessage("Unknown command: " + line);
			return false;
		}
		return true;
	}

	public Player getPlayer(String name) {
		// Only an exact name, in any case, is found, while Bukkit's getPlayer(String) also matches
		// an online player whose name starts with the given text.
		return online.get(name.toLowerCase());
	}

	/** The online player, else a plain OfflinePlayer with the known spelling of the name. */
	public OfflinePlayer getOfflinePlayer(String name) {
		Player last = known.get(name.toLowerCase());
		// hasPlayedBefore is true only for names that joined this server object, since known lives
		// in memory; Bukkit reads it from saved player data, so there it survives a restart.
		return online.containsKey(name.toLowerCase()) ? last : new Offline(last == null ? name : last.getName(), last != null);
	}

	public Collection<Player> getOnlinePlayers() {
		// Returns a copy taken at the time of the call, so later joins and quits do not show in
		// it, unlike Bukkit, which returns a live unmodifiable view.
		return List.copyOf(online.values());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ServicesManager getServicesManager() {
		return servicesManager;
	}

	public CommandSender getConsoleSender() {
		return console;
	}
}
