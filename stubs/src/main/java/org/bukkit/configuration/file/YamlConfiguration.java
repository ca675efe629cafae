// Stand-in for Bukkit's YamlConfiguration: loads a YAML file; a missing file loads as empty.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	@SuppressWarnings("unchecked")
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		if (file.exists()) {
			try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
				Object loaded = new Yaml().load(in);
				if (loaded instanceof Map) {
					config.root = (Map<String, Object>) read(loaded);
				}
			} catch (IOException e) {
				// Bukkit logs a failed load and returns the empty configuration instead of
				// throwing.
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}
}
