// Stand-in for the Bukkit API: the base class of a plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class JavaPlugin {
	private FileConfiguration config;

	public Server getServer() { return Bukkit.getServer(); }
	public File getDataFolder() { return new File("plugins", getServer().getName()); }
	public void onEnable() {}
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }
	/**
	 * Reads only the file; Bukkit's reloadConfig also sets defaults from the bundled config.yml.
	 */
	public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "config.yml")); }

	public void saveDefaultConfig() {
		File file = new File(getDataFolder(), "config.yml");
		if (file.exists()) return;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			if (in == null) throw new IllegalArgumentException("The embedded resource 'config.yml' cannot be found");
			getDataFolder().mkdirs();
			Files.copy(in, file.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
