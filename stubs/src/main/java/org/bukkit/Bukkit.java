// Stand-in for the Bukkit API: the static front of the running Server.
package org.bukkit;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	/**
	 * Each new Server replaces it; Bukkit allows setting it once.
	 */
	static Server server;

	public static Server getServer() { return server; }
	public static void broadcastMessage(String message) { server.broadcastMessage(message); }
	public static PluginManager getPluginManager() { return server.getPluginManager(); }
	public static List<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
	public static CommandSender getConsoleSender() { return server.getConsoleSender(); }
	public static void reload() { server.reload(); }
}
