/*
 * Drives the vMode plugin, whose /staff and /player commands switch a player between a staff kit
 * and a player kit. The tests check the group, the inventory and armour worn, and the YAML under
 * plugins/vMode/PlayerInventory and StaffInventory where the kit being left is saved. Steve has
 * vmode.use, and Alex carries one diamond and an iron helmet. The tests also cover the refusals
 * and the mode lists kept in the plugin's config across a restart.
 */
package me.stevie212;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.TestServer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** vMode loaded by the stand-in server and driven with console lines. */
class vModeTest {
	/**
	 * What Alex holds in player mode: the diamond and helmet from setup, with the player group.
	 */
	private static final String PLAYER_KIT = "inventory [DIAMOND x 1], armour [null, null, null, IRON_HELMET x 1], group player";

	@TempDir
	File home;
	private TestServer server;

	@BeforeEach
	void start() throws Exception {
		// Also called inside modeListsLastAcrossARestart on the same home folder, so saved kits
		// and config remain for the new server.
		server = new TestServer(home, "join Steve", "join Alex", "pex user Steve add vmode.use", "give Alex DIAMOND", "Alex wear IRON_HELMET");
	}

	@Test
	void staffSavesThePlayerKitAndSwapsBackTheStaffKit() {
		// Steve moves himself to staff, then moves Alex. Alex's first staff kit is empty and his
		// group becomes staff.
		String said = server.run("Steve /staff Steve", "Steve /staff Alex", "show Alex");
		assertTrue(said.contains("[to Steve] §bYou have moved Alex to Staff mode!\n[to Alex] §bYou have been moved to Staff mode1!"));
		assertTrue(said.contains("inventory [], armour [null, null, null, null], group staff"));
		// The first entry of the saved Inventory list is the diamond, so the player kit was
		// written before it was cleared.
		assertEquals("[DIAMOND x 1]", YamlConfiguration.loadConfiguration(new File(home, "plugins/vMode/PlayerInventory/Alex.yml"))
				.getList("Inventory").subList(0, 1).toString());
		assertTrue(server.run("Alex /staff Alex").contains("You are already in Staff Mode!"));
		// Stone and diamond boots are added while Alex is in staff mode. After a round trip
		// through player mode they come back, so the staff kit is saved on leaving and reloaded on
		// return.
		said = server.run("give Alex STONE", "Alex wear DIAMOND_BOOTS", "Steve /staff Alex", "Steve /player Alex", "Steve /staff Alex", "show Alex");
		assertTrue(said.contains("Staff mode2!"));
		assertTrue(said.contains("Staff mode3!"));
		assertTrue(said.contains("inventory [STONE x 1], armour [DIAMOND_BOOTS x 1, null, null, null], group staff"));
	}

	@Test
	void staffAndPlayerRefusals() {
		// Refusals cover a missing name, a sender without vmode.use, and a target who is not
		// online.
		assertTrue(server.run("Steve /staff").contains("Usage /Staff <player>"));
		assertTrue(server.run("Alex /staff Steve").contains("§bNo Permissions"));
		assertTrue(server.run("Steve /staff Nobody").contains("The player is not online!"));
		assertTrue(server.run("Steve /player").contains("Usage /Player <player>"));
		assertTrue(server.run("Alex /player Steve").contains("§bNo Permissions"));
		assertTrue(server.run("Steve /player Nobody").contains("The player is not online!"));
	}

	@Test
	void playerModeFromStaffNeitherOrPlayerMode() {
		// Going to player mode from neither mode gives Alex his own kit and the player group.
		String said = server.run("Steve /player Steve", "Steve /player Alex", "show Alex");
		assertTrue(said.contains("[to Alex] §bYou have been moved to Player mode!"));
		assertTrue(said.contains(PLAYER_KIT));
		assertTrue(server.run("Alex /player Alex").contains("You are already in Player Mode!"));
		// Even after the group is set back to default, another /player still ends with the player
		// kit and the player group.
		assertTrue(server.run("pex user Alex group set default", "Steve /player Alex", "show Alex").contains(PLAYER_KIT));
		// The stone taken while Alex is in staff mode is saved to StaffInventory, and the player
		// kit comes back.
		said = server.run("Steve /staff Alex", "give Alex STONE", "Steve /player Alex", "show Alex");
		assertTrue(said.contains(PLAYER_KIT));
		assertEquals("[STONE x 1]", YamlConfiguration.loadConfiguration(new File(home, "plugins/vMode/StaffInventory/Alex.yml"))
				.getList("Inventory").subList(0, 1).toString());
	}

	@Test
	void modeListsLastAcrossARestart() throws Exception {
		// Alex ends in player mode and Steve in staff mode; the server then stops and starts again
		// on the same home.
		server.run("Steve /staff Alex", "Steve /player Alex", "Steve /staff Steve");
		server.server.stop();
		start();
		assertTrue(server.run("Alex /player Alex").contains("You are already in Player Mode!"));
		assertTrue(server.run("Steve /staff Steve").contains("You are already in Staff Mode!"));
		server.server.stop();
		FileConfiguration config = YamlConfiguration.loadConfiguration(new File(home, "plugins/vMode/config.yml"));
		// After the second stop, PlayerList and vModes hold Alex, and StaffList and vMode hold
		// Steve.
		assertEquals("[Alex] [Steve] [Steve] [Alex]", config.getStringList("PlayerList") + " " + config.getStringList("StaffList") + " "
				+ config.getStringList("vMode") + " " + config.getStringList("vModes"));
	}
}
