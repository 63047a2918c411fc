// Stand-in for the Bukkit API: runs tasks once the server has ticked often enough.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
	private final Map<Runnable, Long> due = new LinkedHashMap<>();
	private long ticks;

	public synchronized int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		due.put(task, ticks + delay);
		return due.size();
	}

	public synchronized void tick() {
		ticks++;
		List<Runnable> now = new ArrayList<>();
		due.entrySet().removeIf(e -> e.getValue() <= ticks && now.add(e.getKey()));
		now.forEach(Runnable::run);
	}
}
