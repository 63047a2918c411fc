/*
 * A Bukkit plugin that reads on/off switches for several player-facing fixes from a YAML file,
 * lets admins toggle them by command, and applies them through event handlers. onEnable registers
 * this object as the listener and loads the static flags. onCommand dispatches on the command
 * name. The join, move, chat and command-preprocess handlers read those flags on every event. Chat
 * and command cooldowns are kept as per-player deadline timestamps in two maps. Toggles made by
 * command change only the static fields, so the next onEnable run replaces them with the file's
 * values.
 */
package de.dalmevel.info;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Info extends JavaPlugin implements Listener {

	/**
	 * Maps each player to the epoch-millis time before which further chat is cancelled. It is a
	 * concurrent map because onWrote handles an async chat event.
	 */
	ConcurrentHashMap<Player, Long> spam = new ConcurrentHashMap<Player, Long>();
	/**
	 * Maps each player to the epoch-millis time before which further commands are cancelled (3000
	 * ms windows). It is written only from onCD.
	 */
	HashMap<Player, Long> cmdspam = new HashMap<Player, Long>();

	/**
	 * Section-sign formatting codes put in front of most messages this plugin sends.
	 */
	private String prefix = "§f[§4§lFix§r§f]§8 ->§2";

	/**
	 * These flags are shared by onCommand and every listener. They are static, so all readers see
	 * the latest toggle.
	 */
	public static boolean ChatHistory, Multiversefix, Positionsfix, flyblock, spamb, spawnatjoin, special;
	public static File f;
	public static FileConfiguration cfg;
	@Override
	public void onEnable() {
		Bukkit.broadcastMessage(this.prefix+" §eLoading all fixes...");
		PluginManager pm = Bukkit.getPluginManager();
		pm.registerEvents(this, this);

		this.saveDefaultConfig();
		// The flags come from plugins/fixes/config.yml, a fixed path relative to the server's
		// working directory, not from getConfig().
		f = new File("plugins/fixes", "config.yml");
		cfg = YamlConfiguration.loadConfiguration(f);

		// A missing key reads as false, so that fix stays off.
		ChatHistory = cfg.getBoolean("Fixes.chathistory");
		Multiversefix = cfg.getBoolean("Fixes.multiverse");
		Positionsfix = cfg.getBoolean("Fixes.position");
		flyblock = cfg.getBoolean("Fixes.flykick");
		spamb = cfg.getBoolean("Fixes.antispam");
		spawnatjoin = cfg.getBoolean("Fixes.tospawnatjoin");
		special = cfg.getBoolean("Fixes.special");

		}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String lable, String[] args) {
		
		// Each command name is checked in its own block. Console senders never get a reply, and
		// the method always returns true, so Bukkit never prints a usage line.
		if(command.getName().equalsIgnoreCase("fixall")) {
			if(sender instanceof Player) {
			Player p = (Player) sender;
			
				if(p.hasPermission("fix.admin")) {
					if (args.length == 0) {
						if(Positionsfix == true) {
							p.sendMessage(this.prefix+" §2The position of all players has been set correctly");
							// Runs /fix as every online player, so each one goes through the /fix
							// branch below, which has no permission check of its own.
							for( Player players : Bukkit.getOnlinePlayers() ) {
								players.performCommand("fix");
							}
						} else {
							p.sendMessage(this.prefix+" §cthe fix is set to false");
						}
					}
				} else {
					p.sendMessage(this.prefix+" §cYou have no right");
				}
			}
		}
		if(command.getName().equalsIgnoreCase("fix")) {
				if(sender instanceof Player) {
			Player p = (Player) sender;
			
			// One block above the current spot, in the same world. This constructor leaves yaw and
			// pitch at 0, so the teleport also resets the player's facing.
			Location loc = new Location(p.getWorld(), p.getLocation().getX(), p.getLocation().getY() + 1, p.getLocation().getZ()); 
				if (args.length == 0) {
					if(Positionsfix == true) {
						p.teleport(loc);
						p.sendMessage(this.prefix+" §2Your position has been set correctly");
					} else {
						p.sendMessage(this.prefix+" §cthe fix is set to false");
					}
				}
			
			}
		}
		// Under the position flag this branch only sends a reply and moves nobody.
		if(command.getName().equalsIgnoreCase("newyear")) {

			if(sender instanceof Player) {
				Player p = (Player) sender;
				if (args.length == 0) {
					if(Positionsfix == true) {

						p.sendMessage(this.prefix+" §2Your position has been set correctly");
					} else {
						p.sendMessage(this.prefix+" §cthe fix is set to false");
					}
				}
			
			}

		}
		// Restricted to operators. For every online player it shows a title, makes them chat a
		// line, runs /spawn as them, and sets their health to the maximum.
		if(command.getName().equalsIgnoreCase("special")) {
			String subprefix = "§4Special §8->";

			if(sender instanceof Player) {
				Player p = (Player) sender;
				if (args.length == 0) {
					if(special == true) {
					if (p.isOp()) {
							for(Player players : Bukkit.getOnlinePlayers()) {
							players.sendTitle("§e100 downloads!", "§2Thank you!");
							players.chat("§e#Fixitall");
							players.performCommand("spawn");
						players.setHealth(players.getMaxHealth());
						
							}
					} else {
						p.sendMessage("§4No");
					}
					} else {
						p.sendMessage(subprefix + " §cthe special is false");
					}
				}
			
			}

		}
		// Each recognised name sets one flag in memory only; nothing is written back to the file.
		// The match ignores case, so "/enablefix AntiSpam" turns on spamb. The special flag cannot
		// be toggled here. Two or more arguments get no reply.
		if(command.getName().equalsIgnoreCase("enablefix")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				if(p.hasPermission("fix.admin")) {
				
					if (args.length == 0) {
						p.sendMessage(this.prefix+" §cUsage: /enablefix (chathistory, multiverse, position, flykick, antispam, tospawnatjoin)");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("chathistory"))) {
						ChatHistory = true;
						p.sendMessage(this.prefix+" §aThe fix has been temporarily activated");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("antispam"))) {
						spamb = true;
						p.sendMessage(this.prefix+" §aThe fix has been temporarily activated");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("multiverse"))) {
						Multiversefix = true;
						p.sendMessage(this.prefix+" §aThe fix has been temporarily activated");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("flykick"))) {
						flyblock = true;
						p.sendMessage(this.prefix+" §aThe fix has been temporarily activated");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("position"))) {
						Positionsfix = true;
						p.sendMessage(this.prefix+" §aThe fix has been temporarily activated");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("tospawnatjoin"))) {
						spawnatjoin = true;
						p.sendMessage(this.prefix+" §aThe fix has been temporarily activated");
					}

					// Prints the usage line for a single argument that matched none of the six
					// names above.
					if ((args.length == 1) && (!args[0].equalsIgnoreCase("position")) && (!args[0].equalsIgnoreCase("multiverse")) && (!args[0].equalsIgnoreCase("chathistory")) && (!args[0].equalsIgnoreCase("flykick")) && (!args[0].equalsIgnoreCase("antispam")) && (!args[0].equalsIgnoreCase("tospawnatjoin"))) {
						p.sendMessage(this.prefix+" §cUsage: /enablefix (chathistory, multiverse, position, flykick, antispam, tospawnatjoin)");
					}

				} else {
					p.sendMessage(this.prefix+" §cYou have no right");
				}
			}
		}
		// Mirrors enablefix, but sets the flag to false. Its usage text still names /enablefix.
		if(command.getName().equalsIgnoreCase("disablefix")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				if(p.hasPermission("fix.admin")) {

					if (args.length == 0) {
						p.sendMessage(this.prefix+"§cUsage: /enablefix (chathistory, multiverse, position, flykick, antispam, tospawnatjoin)");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("chathistory"))) {
						ChatHistory = false;
						p.sendMessage(this.prefix+" §cYou have temporarily disabled the fix");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("antispam"))) {
						spamb = false;
						p.sendMessage(this.prefix+" §cYou have temporarily disabled the fix");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("multiverse"))) {
						Multiversefix = false;
						p.sendMessage(this.prefix+" §cYou have temporarily disabled the fix");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("position"))) {
						Positionsfix = false;
						p.sendMessage(this.prefix+" §cYou have temporarily disabled the fix");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("flykick"))) {
						flyblock = false;
						p.sendMessage(this.prefix+" §cYou have temporarily disabled the fix");
					}
					if ((args.length == 1) && (args[0].equalsIgnoreCase("tospawnatjoin"))) {
						spawnatjoin = false;
						p.sendMessage(this.prefix+" §cYou have temporarily disabled the fix");
					}

					if ((args.length == 1) && (!args[0].equalsIgnoreCase("position")) && (!args[0].equalsIgnoreCase("multiverse")) && (!args[0].equalsIgnoreCase("chathistory")) && (!args[0].equalsIgnoreCase("flykick")) && (!args[0].equalsIgnoreCase("tospawnatjoin")) && (!args[0].equalsIgnoreCase("antispam"))) {
						p.sendMessage(this.prefix+"§cUsage: /enablefix (chathistory, multiverse, position, flykick, antispam, tospawnatjoin)");
					}

				} else {
					p.sendMessage(this.prefix+" §cYou have no right");
				}
			}
		}
		
		// Prints the current state of the six toggleable flags, then one fixed line.
		if(command.getName().equalsIgnoreCase("fixes")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				   if((args.length == 0)) {
					   p.sendMessage(this.prefix+" Fixes:");
					   if(ChatHistory == true) {
						p.sendMessage("  §8- §eChatHistory-fix §8| §atrue");
					} else {
						p.sendMessage("  §8- §eChatHistory-fix §8| §4false");
					}
					   if(Multiversefix == true) {
						p.sendMessage("  §8- §eMultiverse-fix §8| §atrue");
					} else {
						p.sendMessage("  §8- §eMultiverse-fix §8| §4false");
					}
					   if(Positionsfix == true) {
						p.sendMessage("  §8- §ePositions-fix §8| §atrue");
					} else {
						p.sendMessage("  §8- §ePositions-fix §8| §4false");
					}
					if(flyblock == true) {
						p.sendMessage("  §8- §eAnti-flight §8| §atrue");
					} else {
						p.sendMessage("  §8- §eAnti-flight §8| §4false");
					}
					if(spamb == true) {
						p.sendMessage("  §8- §eAnti-Spam §8| §atrue");
					} else {
						p.sendMessage("  §8- §eAnti-Spam §8| §4false");
					}
					if(spawnatjoin == true) {
						p.sendMessage("  §8- §e/Spawn at join §8| §atrue");
					} else {
						p.sendMessage("  §8- §e/Spawn at join §8| §4false");
					}
					
					
					p.sendMessage("  §8- §3Information locked §8| §aalways true");

					
				   }
			}
		}
		if(command.getName().equalsIgnoreCase("fixrl")) {
			if(sender instanceof Player) {
				Player p = (Player) sender;
				 if (p.hasPermission("fix.admin")) {
						if(((args.length == 0))) {
							// reloadConfig refreshes getConfig(), which this class never reads.
							// Bukkit.reload then reloads every plugin, and the resulting onEnable
							// rereads the flags from the file, which drops any command-made
							// toggles.
							reloadConfig();
							p.sendMessage(this.prefix+"§2Reload config....");
							Bukkit.reload();
							p.sendMessage(this.prefix+"§eConfig reloaded!");
						}
		  }
		}
		
			}
		return true;	
	}
	
	
	
	
	
	/**
	 * With the multiverse flag on, every '.' is removed from commands whose text starts with /mv
	 * or /multiverse-core:mv. For example, "/mvtp world.nether" becomes "/mvtp worldnether". The
	 * startsWith check is case-sensitive.
	 */
	@EventHandler
	public void onCommand(PlayerCommandPreprocessEvent e) {
		if (this.Multiversefix == true)
			if ((e.getMessage().startsWith("/mv")) || (e.getMessage().startsWith("/multiverse-core:mv"))) {
				e.setMessage(e.getMessage().replace(".", ""));
			}
	}


	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		Player p = e.getPlayer();

		// The 110 blank lines push earlier chat out of the player's visible chat window.
		if ((this.ChatHistory == true) && (!p.hasPermission("fix.bypass"))) {
			// push older chat lines out of view with blank messages
			for (int i = 0; i < 110; i++) {
				p.sendMessage("                                        ");
			}
			p.sendMessage(this.prefix+" ChatHistory fix enabled");
		}
		if(this.spawnatjoin == true) {
			p.performCommand("spawn");
		}
		// 40 ticks later the player runs /fix whatever the flags are. The /fix branch itself
		// checks Positionsfix and replies with either outcome.
		this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {

			@Override
			public void run() {

				p.performCommand("fix");

			}

		}, 40);

	}

	@EventHandler
	public void onCMD(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		// Drops the leading slash and splits on spaces, so "/pl list" gives cmd[0] = "pl".
		String[] cmd = e.getMessage().substring(1).split(" ");

		// The prefix tests are case-sensitive and also catch namespaced labels such as
		// "bukkit:plugins". The second list compares whole labels and ignores case.
		if (((cmd[0].startsWith("bukkit")) || (cmd[0].startsWith("minecraft")) ||(cmd[0].startsWith("pex"))) && (!p.isOp())) {
			p.sendMessage(this.prefix+" §4You have no right");
			e.setCancelled(true);
		}
		if (((cmd[0].equalsIgnoreCase("plugins")) || (cmd[0].equalsIgnoreCase("pl")) || (cmd[0].equalsIgnoreCase("?")) || (cmd[0].equalsIgnoreCase("me")) || (cmd[0].equalsIgnoreCase("help")))
				&& (!p.isOp())) {
			p.sendMessage(this.prefix+" §4You have no right");
			e.setCancelled(true);
		}
	}
	@EventHandler
	public void onMove(PlayerMoveEvent e) {
		Player p = e.getPlayer();
		Location to = e.getTo();
		Location from = e.getFrom();

		if (flyblock == true) {
			// Straight-line distance in blocks covered by this single move event.
			final double distance = to.toVector().distance(from.toVector());

			// Players are exempt while standing above a sponge, riding a vehicle, or allowed to
			// fly. The entity-id test also exempts one specific entity id.
			if (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.SPONGE))
				return;
			if (p.getEntityId() == 100)
				return;
			if (p.getVehicle() != null)
				return;
			if (p.getAllowFlight())
				return;
			
			// A kick needs all of the following: fall distance 0, air at head height, more than
			// 0.60 blocks covered in one event, and the player not on the ground. For example, a
			// 0.8-block airborne step that is not yet falling triggers it.
			if (p.getFallDistance() == 0.0f && p.getLocation().getBlock().getRelative(BlockFace.UP).getType().equals(Material.AIR) && distance > 0.60)
			{
				if(p.isOnGround() == true) {
					return;
				}
				if(!p.hasPermission("fix.bypass")) {
					
					// The move is cancelled and the player is kicked, then teleported back to the
					// event's start point.
					e.setCancelled(true);
					p.kickPlayer("§4Fly is not allow");
					p.teleport(e.getFrom());
					
				}
			}
		}

	}

	@EventHandler
	public void onWrote(final AsyncPlayerChatEvent e) {
		Player p = e.getPlayer();
		// Only holders of fix.colorchat get '&' codes turned into colours, so "&aHi" becomes green
		// text. For everyone else the message is set back unchanged.
		if (!p.hasPermission("fix.colorchat")) {
			e.setMessage(e.getMessage());
		} else {
			e.setMessage(ChatColor.translateAlternateColorCodes('&', e.getMessage()));
		}
		// contains is a case-sensitive substring test, so it also matches inside longer words. On
		// a match the whole message is replaced by a fixed mask but is still sent.
		if ((e.getMessage().contains("hure")) || (e.getMessage().contains("fuck")) || (e.getMessage().contains("penis")) || (e.getMessage().contains("bitch"))) {
			e.setMessage("*!@*!!#°^*#@");
			p.sendMessage(this.prefix+" §4Dont say that!");
		}
		// Two seconds (40 ticks) later this logs the display name and message to the console. It
		// reads e.getMessage() at that point, after any masking above.
		this.getServer().getScheduler().scheduleSyncDelayedTask(this, new Runnable() {
			@Override
			public void run() {
				Bukkit.getConsoleSender().sendMessage("Debug test message: "+ p.getDisplayName() + " : " + e.getMessage());

			}

		}, 40);

		// The first message sets a deadline 2000 ms ahead. Messages before it are cancelled
		// without extending it. Example: a message at t=0 sets 2000, one at 1500 is cancelled, and
		// one at 2100 passes and sets 4100.
		if ((this.spamb == true) && (!p.hasPermission("fix.bypass"))) {
			if (this.spam.containsKey(p)) {
				if (this.spam.get(e.getPlayer()) > System.currentTimeMillis()) {
					e.setCancelled(true);
					p.sendMessage(this.prefix+" §cBitte nicht spammen§e "+p.getDisplayName());
				} else {
					this.spam.put(p, System.currentTimeMillis() + 2000L);
				}
			} else {
				this.spam.put(p, System.currentTimeMillis() + 2000L);
			}
		}
	}

	/**
	 * Applies the same deadline scheme to commands with 3000 ms windows. Unlike chat, it is not
	 * gated by the antispam flag, only by fix.bypass.
	 */
	@EventHandler
	public void onCD(PlayerCommandPreprocessEvent e) {
		Player p = e.getPlayer();
		if (!p.hasPermission("fix.bypass")) {
			if (this.cmdspam.containsKey(p)) {
				if (this.cmdspam.get(e.getPlayer()) > System.currentTimeMillis()) {
					e.setCancelled(true);
					p.sendMessage(this.prefix+" §cBitte nicht spammen§e "+p.getDisplayName());
				} else {
					this.cmdspam.put(p, System.currentTimeMillis() + 3000L);
				}
			} else {
				this.cmdspam.put(p, System.currentTimeMillis() + 3000L);
			}
		}
	}

}
