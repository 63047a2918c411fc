// Stand-in for the Bukkit API: a flat world, STONE below y 64 and AIR above.
package org.bukkit;

import org.bukkit.block.Block;

public class World {
	public Block getBlockAt(int x, int y, int z) { return new Block(x, y, z); }
}
