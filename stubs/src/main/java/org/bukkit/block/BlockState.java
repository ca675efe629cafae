// Stand-in for Bukkit's BlockState: a plain block.
package org.bukkit.block;

public class BlockState {
}
