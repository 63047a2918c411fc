// Stand-in for the Bukkit API: the faces of a block.
package org.bukkit.block;

public enum BlockFace {
	UP(1), DOWN(-1);

	final int dy;

	BlockFace(int dy) { this.dy = dy; }
}
