// Stand-in for the Bukkit API: something a player may ride.
package org.bukkit.entity;

public interface Entity {
}
