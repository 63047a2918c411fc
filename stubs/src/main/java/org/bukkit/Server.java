// Stand-in for the Bukkit API: the server, whose console loads, enables and drives the plug-in.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
	public final List<String> consoleLog = new ArrayList<>();
	private final CommandSender console = m -> { consoleLog.add(m); System.out.println("[console] " + m); };
	private final List<Player> players = new ArrayList<>();
	private final World world = new World();
	private PluginManager pluginManager;
	private BukkitScheduler scheduler;
	private JavaPlugin plugin;
	private String name;
	private Set<String> commands;
	private int entityIds;

	public Server() throws ReflectiveOperationException {
		Bukkit.server = this;
		load();
	}

	@SuppressWarnings("unchecked")
	private void load() throws ReflectiveOperationException {
		Map<String, Object> yml = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		name = (String) yml.get("name");
		commands = ((Map<String, Object>) yml.get("commands")).keySet();
		pluginManager = new PluginManager();
		scheduler = new BukkitScheduler();
		plugin = (JavaPlugin) Class.forName((String) yml.get("main")).getConstructor().newInstance();
		plugin.onEnable();
	}

	/**
	 * Builds a fresh plug-in manager, scheduler and plug-in and enables it. Bukkit's reload first
	 * disables the running plug-ins, which this stub skips.
	 */
	public void reload() {
		try {
			load();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getName() { return name; }
	public JavaPlugin getPlugin() { return plugin; }
	public PluginManager getPluginManager() { return pluginManager; }
	public BukkitScheduler getScheduler() { return scheduler; }
	public CommandSender getConsoleSender() { return console; }
	public List<Player> getOnlinePlayers() { return players; }

	/**
	 * Needs the exact name and throws when no such player is online. Bukkit's getPlayer matches a
	 * name prefix ignoring case and returns null.
	 */
	public Player getPlayer(String name) {
		return players.stream().filter(p -> p.getName().equals(name)).findFirst().orElseThrow(() -> new IllegalArgumentException("no player " + name));
	}

	public Player join(String name, boolean op, String... permissions) {
		Player p = new Player(this, name, op, ++entityIds, new Location(world, 0.5, 64, 0.5), permissions);
		players.add(p);
		pluginManager.callEvent(new PlayerJoinEvent(p));
		return p;
	}

	public void broadcastMessage(String message) {
		for (Player p : players) p.sendMessage(message);
		console.sendMessage(message);
	}

	public boolean dispatchCommand(CommandSender sender, String line) {
		String[] w = line.split(" ");
		if (!commands.contains(w[0].toLowerCase())) {
			sender.sendMessage("Unknown command. Type \"/help\" for help.");
			return false;
		}
		try {
			plugin.onCommand(sender, new Command(w[0].toLowerCase()), w[0], Arrays.copyOfRange(w, 1, w.length));
		} catch (RuntimeException e) {
			sender.sendMessage("An internal error occurred while attempting to perform this command");
		}
		return true;
	}

	/**
	 * Time moves only when this is called, 50 ms per tick on the caller's thread; Bukkit's server
	 * ticks by itself.
	 */
	public void tick(int ticks) throws InterruptedException {
		for (int i = 0; i < ticks; i++) {
			Thread.sleep(50);
			scheduler.tick();
		}
	}

	public static void main(String[] args) throws Exception {
		Server s = new Server();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] w = line.trim().split(" +");
			try {
				switch (w[0]) {
					case "join" -> {
						boolean op = w.length > 2 && w[2].equals("op");
						s.join(w[1], op, Arrays.copyOfRange(w, op ? 3 : 2, w.length));
					}
					case "chat" -> s.getPlayer(w[1]).chat(line.trim().split(" +", 3)[2]);
					case "move" -> s.getPlayer(w[1]).move(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]));
					case "wait" -> s.tick(Integer.parseInt(w[1]));
					default -> {
						if (!s.dispatchCommand(s.getConsoleSender(), line.trim())) System.out.println("join NAME [op] [PERMISSION ...] | chat NAME TEXT | move NAME X Y Z | wait TICKS | COMMAND");
					}
				}
			} catch (RuntimeException e) {
				System.out.println("? " + e);
			}
		}
	}
}
