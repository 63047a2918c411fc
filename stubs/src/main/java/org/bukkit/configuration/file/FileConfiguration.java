// Stand-in for the Bukkit API: settings read from a file.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
	Map<?, ?> root = Map.of();

	public boolean getBoolean(String path) {
		Object value = root;
		for (String key : path.split("\\.")) value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		return Boolean.TRUE.equals(value);
	}
}
