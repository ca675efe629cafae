/*
 * Drives the AutoArmorTest plugin's /strip, which takes a player's armour off, puts a leather
 * helmet in the inventory, and restores the armour after three seconds. If the player wears armour
 * in between, the sender is told. Each seconds call returns what was printed over that many
 * seconds. The tests check this timing, two strips running at once, refusal of a second strip of
 * the same player, and a target who quits.
 */
package me.stevie212;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.bukkit.TestServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AutoArmorTest loaded by the stand-in server and driven with console lines and ticks. */
class AutoArmorTestTest {
	@TempDir
	File home;
	private TestServer server;

	@BeforeEach
	void start() throws Exception {
		// Alex wears an iron helmet and iron boots, so there is armour to take off.
		server = new TestServer(home, "join Steve", "join Alex", "pex user Steve add aat.strip", "Alex wear IRON_HELMET", "Alex wear IRON_BOOTS");
	}

	@Test
	void stripTakesTheArmourOffForThreeSeconds() {
		String said = server.run("Steve /strip alex", "show Alex");
		assertTrue(said.contains("[to Steve] §bYou removed Alex Armor!"));
		assertTrue(said.contains("inventory [LEATHER_HELMET x 1], armour [null, null, null, null]"));
		// Nothing is said during the first second.
		assertEquals("", server.seconds(1));
		server.run("Alex wear LEATHER_HELMET");
		// Alex puts on the given leather helmet, and in the second second Steve is warned.
		assertEquals("[to Steve] Alex§b might be using AutoArmor\n", server.seconds(1));
		// In the third second the armour returns and Steve is told; the leather helmet ends up
		// back in the inventory.
		assertEquals("[to Steve] Test completed the player armor is now back on\n", server.seconds(1));
		assertTrue(server.run("show Alex").contains("inventory [LEATHER_HELMET x 1], armour [IRON_BOOTS x 1, null, null, IRON_HELMET x 1]"));
		// Two more quiet seconds show that the check runs once and does not repeat.
		assertEquals("", server.seconds(2));
	}

	@Test
	void theConsoleStripsTwoPlayersAtOnceButNotOneTwice() {
		// The console strips Alex, is refused a second strip even with the name in lower case, and
		// strips Steve at the same time.
		assertTrue(server.run("strip Alex", "strip alex", "strip Steve").contains("[console] §bAlex is already being tested!"));
		server.seconds(2);
		// Both strips finish together, so the completion message appears twice.
		assertEquals("[console] Test completed the player armor is now back on\n".repeat(2), server.seconds(1));
		assertTrue(server.run("show Alex").contains("armour [IRON_BOOTS x 1, null, null, IRON_HELMET x 1]"));
	}

	@Test
	void aTargetWhoQuitsDuringTheTestKeepsTheArmour() {
		// Alex quits right after being stripped. Nothing is printed over the three seconds, and on
		// rejoining Alex wears the armour again with an empty inventory.
		server.run("Steve /strip Alex", "quit Alex");
		assertEquals("", server.seconds(3));
		assertTrue(server.run("join Alex", "show Alex").contains("inventory [], armour [IRON_BOOTS x 1, null, null, IRON_HELMET x 1]"));
	}

	@Test
	void stripRefusals() {
		assertTrue(server.run("Steve /strip").contains("Usuage /Strip <player>"));
		assertTrue(server.run("Alex /strip Steve").contains("§bNo Permissions"));
		assertTrue(server.run("Steve /strip Nobody").contains("The player is not online!"));
	}
}
