/*
 * Drives the Info plug-in through the stub Bukkit server. Each test writes the plug-in's config
 * file with chosen switches and then builds a Server, whose constructor loads and enables the
 * plug-in. Players are then joined and made to chat, move or type commands. Results are read from
 * each player's messages list, the server's console log and the plug-in's static switch fields,
 * which flags() joins into one string. The file must be written before the Server is built,
 * because enabling reads it.
 */
package de.dalmevel.info;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.junit.jupiter.api.Test;

class InfoTest {
	static final Path CONFIG = Path.of("plugins/fixes/config.yml");
	/**
	 * start writes the keys in this order. flags.contains(key) is a substring test, so a key is
	 * switched on when it appears anywhere in the flags string.
	 */
	static final List<String> KEYS = List.of("chathistory", "multiverse", "position", "flykick", "antispam", "tospawnatjoin", "special");
	/**
	 * The stub server sends this to a sender whose command is not listed in plugin.yml.
	 */
	static final String UNKNOWN = "Unknown command. Type \"/help\" for help.";
	Server server;

	/**
	 * For example, start("position") writes position: true and the other six keys as false, then
	 * builds the Server and keeps it in the server field.
	 */
	Server start(String flags) throws Exception {
		StringBuilder yml = new StringBuilder("Fixes:\n");
		for (String key : KEYS) yml.append("  " + key + ": " + flags.contains(key) + "\n");
		Files.createDirectories(CONFIG.getParent());
		Files.writeString(CONFIG, yml);
		return server = new Server();
	}

	Info plugin() { return (Info) server.getPlugin(); }
	static String last(Player p) { return p.messages.get(p.messages.size() - 1); }
	/**
	 * Joins the seven switches in KEYS order, so with only position on the result equals POSITION.
	 */
	static String flags() { return "" + Info.ChatHistory + Info.Multiversefix + Info.Positionsfix + Info.flyblock + Info.spamb + Info.spawnatjoin + Info.special; }
	static final String POSITION = "falsefalsetruefalsefalsefalsefalse";
	boolean logged(String line) { return server.consoleLog.contains(line); }

	/**
	 * A blank name sends "/enablefix ", whose trailing empty part String.split drops, so no
	 * argument arrives. The blank name and "nope" are both under five characters and must get the
	 * usage line, while the six fix names get the given reply. special is left out so that later
	 * checks see it as start set it.
	 */
	void typeAll(Player p, String command, String reply) {
		for (String name : List.of("", "nope", "chathistory", "multiverse", "position", "flykick", "antispam", "tospawnatjoin")) {
			p.chat(command + " " + name);
			assertTrue(last(p).endsWith(name.length() < 5 ? "/enablefix (chathistory, multiverse, position, flykick, antispam, tospawnatjoin)" : reply), name);
		}
	}

	@Test
	void enableReadsFlagsAndWritesTheDefaultFile() throws Exception {
		start("position flykick special");
		assertEquals("falsefalsetruetruefalsefalsetrue", flags());
		assertTrue(server.consoleLog.get(0).endsWith("Loading all fixes..."));
		// Only position is given here. The missing keys read as false, because the stub's
		// getBoolean gives false for an absent path.
		Files.writeString(CONFIG, "Fixes:\n  position: true\n");
		server = new Server();
		assertEquals(POSITION, flags());
		// With no file, the next Server copies the bundled config.yml into place. Its values are
		// checked, and its bytes must equal the resource's.
		Files.delete(CONFIG);
		server = new Server();
		assertEquals("truetruetruetruetruefalsefalse", flags());
		assertArrayEquals(getClass().getResourceAsStream("/config.yml").readAllBytes(), Files.readAllBytes(CONFIG));
	}

	@Test
	void fixLiftsThePlayerOneBlock() throws Exception {
		Player p = start("position").join("Admin", true);
		p.chat("/fix");
		assertEquals(65, p.getLocation().getY());
		assertTrue(last(p).endsWith("Your position has been set correctly"));
	}

	@Test
	void fixallMakesEveryPlayerPerformFix() throws Exception {
		Player admin = start("position").join("Admin", true), bob = server.join("Bob", false);
		admin.chat("/fixall");
		assertEquals(65, bob.getLocation().getY());
		assertTrue(last(bob).endsWith("Your position has been set correctly"));
		// An unlisted command would log the unknown-command reply to the console. An unchanged log
		// size therefore shows that all seven commands are known and that none of them answers the
		// console.
		int logged = server.consoleLog.size();
		for (String line : List.of("fixall", "fix", "newyear", "special", "enablefix", "disablefix", "fixrl")) server.dispatchCommand(server.getConsoleSender(), line);
		assertEquals(logged, server.consoleLog.size());
	}

	@Test
	void newyearAnswersWithoutMoving() throws Exception {
		Player p = start("position").join("Admin", true);
		p.chat("/newyear");
		assertEquals(64, p.getLocation().getY());
		assertTrue(last(p).endsWith("Your position has been set correctly"));
	}

	@Test
	void specialGreetsAndHealsEveryPlayer() throws Exception {
		Player admin = start("special").join("Admin", true), bob = server.join("Bob", false, "fix.bypass");
		bob.setHealth(5);
		admin.chat("/special");
		assertEquals(20, bob.getHealth());
		assertTrue(logged("<Bob> §e#Fixitall") && logged("<Admin> §e#Fixitall") && bob.messages.contains(UNKNOWN));
		bob.chat("/special");
		assertEquals("§4No", last(bob));
	}

	@Test
	void enablefixSwitchesEachFlagOnInMemory() throws Exception {
		typeAll(start("").join("Admin", true), "/enablefix", "The fix has been temporarily activated");
		assertEquals("truetruetruetruetruetruefalse", flags());
		assertFalse(Files.readString(CONFIG).contains("true"));
	}

	@Test
	void disablefixSwitchesEachFlagOff() throws Exception {
		typeAll(start(String.join(" ", KEYS)).join("Admin", true), "/disablefix", "You have temporarily disabled the fix");
		assertEquals("falsefalsefalsefalsefalsefalsetrue", flags());
	}

	@Test
	void adminCommandsAreRefusedWithoutFixAdmin() throws Exception {
		// fix.bypass lets Bob type commands back to back, which
		// commandCooldownCancelsCommandsUntilItPassed shows a plain player cannot do.
		Player bob = start("position").join("Bob", false, "fix.bypass");
		for (String line : List.of("/fixall", "/enablefix flykick", "/disablefix position")) {
			bob.chat(line);
			assertTrue(last(bob).endsWith("You have no right"), line);
		}
		Info before = plugin();
		bob.chat("/fixrl");
		assertSame(before, plugin());
		assertEquals(POSITION, flags());
	}

	@Test
	void fixesListsTheSwitchableFlags() throws Exception {
		Player p = start("chathistory flykick").join("Bob", false);
		p.chat("/fixes");
		String list = String.join("\n", p.messages);
		for (String line : List.of("ChatHistory-fix §8| §atrue", "Multiverse-fix §8| §4false", "Positions-fix §8| §4false", "Anti-flight §8| §atrue", "Anti-Spam §8| §4false", "/Spawn at join §8| §4false", "Information locked §8| §aalways true")) assertTrue(list.contains(line), line);
	}

	@Test
	void fixrlBringsEveryFlagBackFromTheFile() throws Exception {
		Player p = start("position").join("Admin", true);
		Info before = plugin();
		p.chat("/disablefix position");
		p.chat("/enablefix antispam");
		p.chat("/fixrl");
		assertNotSame(before, plugin());
		assertEquals(POSITION, flags());
		assertTrue(last(p).endsWith("Config reloaded!"));
	}

	@Test
	void multiverseFixDropsDotsFromMvCommands() throws Exception {
		Player p = start("multiverse").join("Admin", true);
		p.chat("/mv.tp a.b");
		p.chat("/multiverse-core:mv.c");
		// Lower-case mv commands lose every dot, arguments included, so "/mv.tp a.b" becomes
		// "/mvtp ab". Upper-case MV is left alone.
		p.chat("/MV.d");
		assertTrue(logged("Admin issued server command: /mvtp ab") && logged("Admin issued server command: /multiverse-core:mvc") && logged("Admin issued server command: /MV.d"));
	}

	@Test
	void joinClearsChatSendsToSpawnAndPerformsFixLater() throws Exception {
		Player bob = start("chathistory tospawnatjoin position").join("Bob", false), admin = server.join("Admin", false, "fix.bypass");
		// Bob gets 112 lines: 110 before the ChatHistory notice at index 110, and UNKNOWN last.
		// Admin holds fix.bypass and gets UNKNOWN as the very first message, so none of those
		// earlier lines reach them.
		assertEquals(112, bob.messages.size());
		assertTrue(bob.messages.get(110).endsWith("ChatHistory fix enabled"));
		assertEquals(List.of(UNKNOWN, UNKNOWN), List.of(bob.messages.get(111), admin.messages.get(0)));
		server.tick(40);
		assertEquals(65, bob.getLocation().getY());
	}

	@Test
	void commandBlockerStopsNonOps() throws Exception {
		Player bob = start("").join("Bob", false, "fix.bypass"), admin = server.join("Admin", true);
		for (String line : List.of("/bukkit:help", "/pex user", "/PL", "/?")) {
			bob.chat(line);
			assertTrue(last(bob).endsWith("You have no right"), line);
		}
		admin.chat("/pl");
		// subList(1, ...) skips the first console line, written while enabling. Cancelled commands
		// are never logged, so Admin's /pl is the only line left.
		assertEquals(List.of("Admin issued server command: /pl"), server.consoleLog.subList(1, server.consoleLog.size()));
	}

	@Test
	void antiFlightKicksAPlayerMovingUpInTheAir() throws Exception {
		Player bob = start("flykick").join("Bob", false);
		// At y 65 the block below, at y 64, is air in the stub world, so Bob is airborne and
		// moving up gets him kicked. The stub then keeps his location at 65, since he is no longer
		// online.
		bob.move(0.5, 65, 0.5);
		bob.move(0.5, 66, 0.5);
		assertFalse(server.getOnlinePlayers().contains(bob));
		assertEquals(65, bob.getLocation().getY());
	}

	@Test
	void antiFlightExemptions() throws Exception {
		Player ground = start("flykick").join("Ground", false), flyer = server.join("Flyer", false), rider = server.join("Rider", false), bypass = server.join("Bypass", false, "fix.bypass");
		flyer.setAllowFlight(true);
		rider.setVehicle(flyer);
		for (Player p : List.of(ground, flyer, rider, bypass)) {
			// Ground rises straight from 64, where it stands on stone. The other three rise from
			// the air at 65 and are exempt through allowed flight, a vehicle or fix.bypass.
			if (p != ground) p.move(0.5, 65, 0.5);
			p.move(0.5, 66, 0.5);
			assertEquals(66, p.getLocation().getY(), p.getName());
		}
		assertEquals(4, server.getOnlinePlayers().size());
	}

	@Test
	void chatTranslatesColoursFiltersWordsAndLogsLater() throws Exception {
		Player bob = start("").join("Bob", false, "fix.colorchat"), carl = server.join("Carl", false);
		// Only Bob holds fix.colorchat, so his &a becomes §a, while &z, not a colour code, stays.
		// Carl's lines are logged exactly as typed.
		bob.chat("&aHi &zx");
		carl.chat("&aHi");
		bob.chat("&Bitch");
		carl.chat("&Bitch");
		assertTrue(logged("<Bob> §aHi &zx") && logged("<Carl> &aHi") && logged("<Bob> *!@*!!#°^*#@") && logged("<Carl> &Bitch"));
		assertTrue(bob.messages.stream().anyMatch(m -> m.endsWith("Dont say that!")));
		server.tick(40);
		assertTrue(logged("Debug test message: Bob : *!@*!!#°^*#@"));
	}

	@Test
	void antispamCancelsChatUntilTheCooldownPassed() throws Exception {
		Player bob = start("antispam").join("Bob", false), admin = server.join("Admin", false, "fix.bypass");
		bob.chat("one");
		bob.chat("two");
		assertTrue(last(bob).endsWith("Bitte nicht spammen§e Bob") && !logged("<Bob> two"));
		// A stored time of 0 puts Bob's cooldown far in the past, so his next line goes through.
		plugin().spam.put(bob, 0L);
		bob.chat("three");
		admin.chat("a");
		admin.chat("b");
		assertTrue(logged("<Bob> three") && logged("<Admin> b"));
		// 300000 players fire chat events in parallel through callEvent, which skips the
		// broadcast. Every one must then be in spam, so the check fails if concurrent puts lose
		// entries.
		List<Player> crowd = IntStream.range(0, 300000).mapToObj(i -> server.join("P" + i, false)).toList();
		crowd.parallelStream().forEach(p -> server.getPluginManager().callEvent(new AsyncPlayerChatEvent(p, "hi")));
		assertTrue(crowd.stream().allMatch(plugin().spam::containsKey));
	}

	@Test
	void commandCooldownCancelsCommandsUntilItPassed() throws Exception {
		Player bob = start("").join("Bob", false);
		bob.chat("/fixes");
		bob.chat("/newyear");
		assertTrue(last(bob).endsWith("Bitte nicht spammen§e Bob") && !logged("Bob issued server command: /newyear"));
		plugin().cmdspam.put(bob, 0L);
		bob.chat("/newyear");
		assertTrue(logged("Bob issued server command: /newyear"));
	}

	@Test
	void switchedOffFlagsStopTheirJobs() throws Exception {
		Player bob = start("").join("Bob", false, "fix.bypass"), carl = server.join("Carl", false);
		assertTrue(bob.messages.isEmpty());
		for (String line : List.of("/fix", "/newyear")) {
			bob.chat(line);
			assertTrue(last(bob).endsWith("§cthe fix is set to false"), line);
		}
		bob.chat("/special");
		assertTrue(last(bob).endsWith("the special is false"));
		bob.chat("/mv.x");
		carl.move(0.5, 65, 0.5);
		carl.move(0.5, 66, 0.5);
		carl.chat("a");
		carl.chat("b");
		// With every switch off, /mv.x keeps its dot, Carl stays online after rising in the air,
		// and his second line is broadcast with no cooldown.
		assertTrue(logged("Bob issued server command: /mv.x") && server.getOnlinePlayers().contains(carl) && logged("<Carl> b"));
	}
}
