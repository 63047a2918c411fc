// Stand-in for the Bukkit API: hands events to the registered listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	private final Map<Method, Listener> handlers = new LinkedHashMap<>();

	/**
	 * Ignores plugin and priority; Bukkit orders handlers by priority.
	 */
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method m : listener.getClass().getMethods()) {
			if (m.isAnnotationPresent(EventHandler.class)) handlers.put(m, listener);
		}
	}

	public <T> T callEvent(T event) {
		handlers.forEach((m, listener) -> {
			if (m.getParameterTypes()[0].isInstance(event)) {
				try {
					m.invoke(listener, event);
				} catch (ReflectiveOperationException e) {
					System.out.println("Could not pass " + event.getClass().getSimpleName() + " to " + m.getName() + ": " + e.getCause());
				}
			}
		});
		return event;
	}
}
