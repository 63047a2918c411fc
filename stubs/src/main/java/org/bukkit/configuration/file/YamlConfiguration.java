// Stand-in for the Bukkit API: settings read from a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration c = new YamlConfiguration();
		if (!file.exists()) return c;
		try (Reader r = Files.newBufferedReader(file.toPath())) {
			if (new Yaml().load(r) instanceof Map<?, ?> m) c.root = m;
		} catch (IOException e) {
			// Throws; Bukkit logs the error and returns empty settings.
			throw new UncheckedIOException(e);
		}
		return c;
	}
}
