// Stand-in for Bukkit's JavaPlugin: a plugin made from a jar (or class folder) and its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin implements Plugin, CommandExecutor {
	/** The plugin.yml of the plugin being constructed, read while the subclass's fields are set. */
	private static Map<String, Object> loading;
	private final String name = (String) loading.get("name");
	private final File dataFolder = new File(Bukkit.getServer().home, "plugins" + File.separator + name);
	private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();
	private FileConfiguration config;

	@SuppressWarnings("unchecked")
	protected JavaPlugin() {
		((Map<String, Map<String, Object>>) loading.getOrDefault("commands", Map.of())).forEach((command, values) ->
				commands.put(command.toLowerCase(), new PluginCommand(command, (String) values.get("usage"), this)));
	}

	/** Makes the plugin of a jar or class folder, in a class loader of its own. */
	public static JavaPlugin load(File file) throws ReflectiveOperationException, IOException {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, JavaPlugin.class.getClassLoader());
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			loading = new Yaml().load(in);
		}
		return (JavaPlugin) Class.forName((String) loading.get("main"), true, loader).getDeclaredConstructor().newInstance();
	}

	/** Makes a plugin with a name and a data folder only, as the server's stand-ins for other plugins. */
	public static JavaPlugin named(String name) {
		loading = Map.of("name", name);
		return new JavaPlugin();
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public String getName() {
		return name;
	}

	public Server getServer() {
		return Bukkit.getServer();
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public PluginCommand getCommand(String name) {
		return commands.get(name.toLowerCase());
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
	}

	public void saveConfig() {
		try {
			getConfig().save(new File(dataFolder, "config.yml"));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Copies config.yml out of the plugin's jar unless the data folder has one. */
	public void saveDefaultConfig() {
		File file = new File(dataFolder, "config.yml");
		if (!file.exists()) {
			try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
				dataFolder.mkdirs();
				Files.copy(in, file.toPath());
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
	}
}
