// Stand-in for Bukkit's Block: gives the state of the block.
package org.bukkit.block;

public class Block {
	private final BlockState state;

	public Block(BlockState state) {
		this.state = state;
	}

	public BlockState getState() {
		return state;
	}
}
