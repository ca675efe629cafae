// Stand-in for Bukkit's FileConfiguration: nested sections in memory, saved as YAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	Map<String, Object> root = new LinkedHashMap<String, Object>();

	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for (int i = 0; i < keys.length - 1; i++) {
			if (!(section.get(keys[i]) instanceof Map)) {
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if (value == null) {
			section.remove(keys[keys.length - 1]);
		} else {
			section.put(keys[keys.length - 1], value);
		}
	}

	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			// An empty path finds nothing here, whereas Bukkit returns the section itself.
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public List<?> getList(String path) {
		return get(path) instanceof List<?> list ? list : null;
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		if (get(path) instanceof List<?> values) {
			// Every element, null included, becomes a string here; Bukkit keeps only strings and
			// primitive wrappers.
			values.forEach(value -> list.add(String.valueOf(value)));
		}
		return list;
	}

	public String getString(String path) {
		return Objects.toString(get(path), null);
	}

	public int getInt(String path) {
		return get(path) instanceof Number number ? number.intValue() : 0;
	}

	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/** Defaults are not kept apart here: saveDefaultConfig writes them to the file. */
	public FileConfiguration options() {
		return this;
	}

	public FileConfiguration copyDefaults(boolean value) {
		return this;
	}

	public void save(File file) throws IOException {
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		options.setDereferenceAliases(true);
		try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
			new Yaml(options).dump(write(root), out);
		}
	}

	private static Object write(Object value) {
		if (value instanceof ItemStack item) {
			// Bukkit marks a serialized object with an == key naming its class, not with this
			// class key.
			return map("class", "ItemStack", "type", item.getType().name(), "amount", item.getAmount());
		}
		if (value instanceof Location l) {
			// No yaw or pitch is kept, though Bukkit's serialized Location holds both.
			return map("class", "Location", "world", l.getWorld() == null ? null : l.getWorld().getName(), "x", l.getX(), "y", l.getY(), "z", l.getZ());
		}
		if (value instanceof Object[] array) {
			value = Arrays.asList(array);
		}
		if (value instanceof List<?> list) {
			return list.stream().map(FileConfiguration::write).toList();
		}
		if (value instanceof Map<?, ?> map) {
			Map<Object, Object> out = new LinkedHashMap<Object, Object>();
			map.forEach((k, v) -> out.put(k, write(v)));
			return out;
		}
		return value;
	}

	private static Map<Object, Object> map(Object... keysAndValues) {
		Map<Object, Object> map = new LinkedHashMap<Object, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	static Object read(Object value) {
		if (value instanceof Map<?, ?> map) {
			if ("ItemStack".equals(map.get("class"))) {
				return new ItemStack(Material.valueOf((String) map.get("type")), ((Number) map.get("amount")).intValue());
			}
			if ("Location".equals(map.get("class"))) {
				return new Location(Bukkit.getWorld((String) map.get("world")), ((Number) map.get("x")).doubleValue(),
						((Number) map.get("y")).doubleValue(), ((Number) map.get("z")).doubleValue());
			}
			Map<String, Object> out = new LinkedHashMap<String, Object>();
			((Map<String, Object>) map).forEach((k, v) -> out.put(k, read(v)));
			return out;
		}
		if (value instanceof List<?> list) {
			return new ArrayList<Object>(list.stream().map(FileConfiguration::read).toList());
		}
		return value;
	}
}
