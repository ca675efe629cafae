// Stand-in for Bukkit's World: its name and the block states (signs) written in it.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.BlockState;

public class World {
	private final String name;
	final Map<String, BlockState> states = new HashMap<String, BlockState>();

	World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	static String block(Location l) {
		return (int) Math.floor(l.getX()) + "," + (int) Math.floor(l.getY()) + "," + (int) Math.floor(l.getZ());
	}
}
