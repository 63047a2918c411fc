// Stand-in for the Bukkit API: a player on the server, typed in on its console.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.BlockFace;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerMoveEvent;

public class Player implements CommandSender, Entity {
	public final List<String> messages = new ArrayList<>();
	private final Server server;
	private final String name;
	private final boolean op;
	private final int entityId;
	private final Set<String> permissions;
	private Location location;
	private double health = 20;
	private float fallDistance;
	private boolean allowFlight;
	private Entity vehicle;

	public Player(Server server, String name, boolean op, int entityId, Location location, String... permissions) {
		this.server = server;
		this.name = name;
		this.op = op;
		this.entityId = entityId;
		this.location = location;
		this.permissions = Set.of(permissions);
	}

	public String getName() { return name; }
	public String getDisplayName() { return name; }
	public boolean isOp() { return op; }
	public boolean hasPermission(String node) { return op || permissions.contains(node); }
	public int getEntityId() { return entityId; }
	public Location getLocation() { return location; }
	public World getWorld() { return location.getWorld(); }
	public double getHealth() { return health; }
	public void setHealth(double health) { this.health = health; }
	public double getMaxHealth() { return 20; }
	public float getFallDistance() { return fallDistance; }
	public boolean getAllowFlight() { return allowFlight; }
	public void setAllowFlight(boolean allowFlight) { this.allowFlight = allowFlight; }
	public Entity getVehicle() { return vehicle; }
	public void setVehicle(Entity vehicle) { this.vehicle = vehicle; }
	public boolean isOnGround() { return location.getBlock().getRelative(BlockFace.DOWN).getType() != Material.AIR; }

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		System.out.println("[" + name + "] " + message);
	}

	/**
	 * Only prints; Bukkit shows the title on the player's screen.
	 */
	public void sendTitle(String title, String subtitle) { System.out.println("[" + name + "] title: " + title + " / " + subtitle); }

	public void teleport(Location to) {
		location = to;
		System.out.println(name + " teleported to " + to);
	}

	/**
	 * Only drops the player from the online list; Bukkit also fires kick and quit events.
	 */
	public void kickPlayer(String reason) {
		server.getOnlinePlayers().remove(this);
		System.out.println(name + " kicked: " + reason);
	}

	public boolean performCommand(String command) { return server.dispatchCommand(this, command); }

	public void chat(String text) {
		if (text.startsWith("/")) {
			PlayerCommandPreprocessEvent e = server.getPluginManager().callEvent(new PlayerCommandPreprocessEvent(this, text));
			if (e.isCancelled()) return;
			server.getConsoleSender().sendMessage(name + " issued server command: " + e.getMessage());
			performCommand(e.getMessage().substring(1));
		} else {
			AsyncPlayerChatEvent e = server.getPluginManager().callEvent(new AsyncPlayerChatEvent(this, text));
			// Sends a fixed <name> message line to all players and the console; Bukkit uses the
			// event's format and recipients.
			if (!e.isCancelled()) server.broadcastMessage("<" + name + "> " + e.getMessage());
		}
	}

	public void move(double x, double y, double z) {
		Location from = location, to = new Location(getWorld(), x, y, z);
		if (server.getPluginManager().callEvent(new PlayerMoveEvent(this, from, to)).isCancelled() || !server.getOnlinePlayers().contains(this)) return;
		location = to;
		fallDistance = isOnGround() ? 0 : fallDistance + (float) Math.max(0, from.getY() - y);
	}
}
