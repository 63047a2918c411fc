// Stand-in for the Bukkit API: one block of the flat world.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	private final int x, y, z;

	public Block(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType() { return y < 64 ? Material.STONE : Material.AIR; }
	public Block getRelative(BlockFace face) { return new Block(x, y + face.dy, z); }
}
