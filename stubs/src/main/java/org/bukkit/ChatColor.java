// Stand-in for Bukkit's chat colours: toString gives the colour code.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), RED('c'), GREEN('a'), DARK_GREEN('2'), DARK_GRAY('8');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
