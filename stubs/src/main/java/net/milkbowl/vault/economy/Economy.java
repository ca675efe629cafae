// Stand-in for Vault's Economy service; the stand-in server provides it from its eco balances.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
	double getBalance(OfflinePlayer player);

	double getBalance(String playerName);
}
