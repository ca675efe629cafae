// Stand-in for Bukkit's BukkitRunnable: a task that the server's ticks run.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public abstract class BukkitRunnable implements Runnable {
	private boolean cancelled;

	/** Runs the task after delay ticks, then every period ticks until it is cancelled. */
	public void runTaskTimer(Plugin plugin, long delay, long period) {
		long[] wait = { delay };
		plugin.getServer().schedule(() -> {
			if (!cancelled && --wait[0] <= 0) {
				wait[0] = period;
				run();
			}
			return cancelled;
		});
	}

	public void cancel() {
		cancelled = true;
	}
}
