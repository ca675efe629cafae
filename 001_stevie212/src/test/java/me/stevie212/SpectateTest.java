/*
 * Drives the Spectate plugin through a TestServer built on a fresh temporary folder, feeding it
 * console lines that join players, grant permissions and run player commands and actions, then
 * checking the printed transcript for the expected replies and player states. Each test first
 * calls start, which writes an Essentials warp file named arena and, when asked, a Spectate
 * config. The tests cover the help and usage replies, sending oneself or another player to a warp,
 * the refusals, leaving, blocked actions, config switches, signs, quitting and server stop.
 */
package me.stevie212;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.bukkit.TestServer;
import org.bukkit.event.block.SignChangeEvent;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Spectate loaded by the stand-in server and driven with console lines. */
class SpectateTest {
	/** Steve as he was before spectating: place, flight, effects, inventory, armour and permissions. */
	private static final String RESTORED = "x=0.0,y=64.0,z=0.0}, SURVIVAL, food 100, level 0, flight not allowed, effects [], "
			+ "inventory [DIAMOND x 2], armour [null, null, null, IRON_HELMET x 1], group default, permissions [spectate.use, spectate.warp.arena]";

	/**
	 * JUnit makes a new empty folder for each test, so warps, config and saved player state never
	 * carry over from one test to another.
	 */
	@TempDir
	File home;
	private TestServer server;

	/**
	 * Must run before anything else in a test. Steve and Alex join; only Steve gets spectate.use,
	 * spectate.warp.arena, two diamonds and an iron helmet, so Alex serves as the player without
	 * permissions.
	 */
	private void start(String config) throws Exception {
		File warps = new File(home, "plugins/Essentials/warps");
		warps.mkdirs();
		// The arena warp sits at 100, 70, 20 in world, which is the position the spectate
		// assertions look for.
		Files.writeString(new File(warps, "arena.yml").toPath(), "world: world\nx: 100\ny: 70\nz: 20\n");
		// A null config writes no config.yml, so the plugin runs on whatever defaults it has.
		if (config != null) {
			new File(home, "plugins/Spectate").mkdirs();
			Files.writeString(new File(home, "plugins/Spectate/config.yml").toPath(), config);
		}
		// The files are written first, so they already exist when the server is made from this
		// home folder.
		server = new TestServer(home, "join Steve", "join Alex", "pex user Steve add spectate.use", "pex user Steve add spectate.warp.arena",
				"give Steve DIAMOND 2", "Steve wear IRON_HELMET");
	}

	@Test
	void spectateAloneShowsHelpAndAnythingElseIsIncorrect() throws Exception {
		start(null);
		// A bare /spectate must answer Steve with the warp usage line, and an unknown subcommand
		// gets the usage error.
		assertTrue(server.run("Steve /spectate").contains("[to Steve] §a/spectate warp <WarpName>"));
		assertTrue(server.run("Steve /spectate dance").contains("Incorrect Usuage!"));
	}

	@Test
	void warpSendsThePlayerToSpectate() throws Exception {
		start(null);
		// show prints Steve's state after the warp, so one transcript holds both the reply and the
		// new position, flight, effects and emptied inventory.
		String said = server.run("Steve /spectate warp arena", "show Steve");
		assertTrue(said.contains("[to Steve] §BYou are now spectating warp arena"));
		// Spectating moves Steve to the arena point, allows flight and adds an invisibility
		// effect.
		assertTrue(said.contains("x=100.0,y=70.0,z=20.0}, SURVIVAL, food 100, level 0, flight allowed, effects [INVISIBILITY"));
		// Inventory and armour are cleared and a teleport timer bypass permission is added;
		// RESTORED later shows both undone.
		assertTrue(said.contains("inventory [], armour [null, null, null, null], group default, permissions [essentials.teleport.timer.bypass"));
	}

	@Test
	void warpNeedsAWarpNamePermissionsAndAWarpFile() throws Exception {
		start(null);
		// A missing warp name is refused first. Alex lacks spectate.use and Steve lacks a
		// permission for hub, so both are refused. Only after spectate.warp.hub is granted does
		// the missing hub file show.
		assertTrue(server.run("Steve /spectate warp").contains("Please Specify a warp"));
		assertTrue(server.run("Alex /spectate warp arena").contains("No Permissions!"));
		assertTrue(server.run("Steve /spectate warp hub").contains("No Permissions!"));
		assertTrue(server.run("pex user Steve add spectate.warp.hub", "Steve /spectate warp hub").contains("No warp found"));
	}

	@Test
	void warpSendsAnotherOnlinePlayer() throws Exception {
		start(null);
		// Sending someone else needs spectate.others as well; Steve lacks it until it is granted
		// below.
		assertTrue(server.run("Steve /spectate warp arena Alex").contains("[to Steve] §bNo Permissions!"));
		String said = server.run("pex user Steve add spectate.others", "Steve /spectate warp arena Alex", "show Alex");
		assertTrue(said.contains("[to Steve] §bYou have sent Alex to spectate warp arena"));
		assertTrue(said.contains("[to Alex] §BYou have been sent to spectate warp arena by Steve"));
		assertTrue(said.contains("x=100.0,y=70.0,z=20.0"));
		// Alex is still spectating, so a second send is refused.
		assertTrue(server.run("Steve /spectate warp arena Alex").contains("[to Steve] §bAlex is already spectating"));
		// Nobody never joined. A lower-case steve still counts as Steve himself, so the self check
		// ignores case.
		assertTrue(server.run("Steve /spectate warp arena Nobody").contains("The player is not online!"));
		assertTrue(server.run("Steve /spectate warp arena steve").contains("You cannot send yourself to spectate a warp"));
	}

	@Test
	void leaveRestoresThePlayer() throws Exception {
		start(null);
		// Leaving must bring back everything RESTORED lists: start point, no flight, diamonds,
		// helmet, and only the two original permissions.
		String said = server.run("Steve /spectate warp arena", "Steve /spectate leave", "show Steve");
		assertTrue(said.contains("You are no longer spectating"));
		assertTrue(said.contains(RESTORED));
		// Alex never spectated, so leave is refused.
		assertTrue(server.run("Alex /spectate leave").contains("You can only use this command whiles spectating!"));
	}

	@Test
	void spectatorsCannotBuildFightPickUpOrUseCommands() throws Exception {
		start(null);
		// With default settings every one of these events must come out cancelled, so no done
		// appears; a hit on the spectator by Alex is blocked too. The repeated /spectate is
		// refused as a command used while spectating.
		String said = server.run("Steve /spectate warp arena", "Steve break", "Steve place", "Steve fall", "Steve hit Alex",
				"Alex hit Steve", "Steve pickup STONE", "Steve /spectate warp arena");
		assertFalse(said.contains("done"));
		assertTrue(said.contains("PlayerPickupItemEvent cancelled"));
		assertTrue(said.contains("You cannot use commands whiles spectating!"));
		// Alex is not spectating, so the same actions go through; the blocking depends on
		// spectator state alone.
		assertTrue(server.run("Alex break", "Alex hit Alex").contains("BlockBreakEvent done\nEntityDamageByEntityEvent done"));
	}

	@Test
	void theConfigCanAllowWhatSpectatorsDo() throws Exception {
		// Block place, block break and the command block are switched off and flight is turned
		// off. Damage, pickup and fall switches stay on.
		start("DisableBlockPlace: false\nDisableBlockBreak: false\nDisableEntityDamageByPlayer: true\nDisablePlayerDamageByEntity: true\n"
				+ "DisablePlayerPickup: true\nDisablePlayerFallDamage: true\nDisableCommands: false\nEnableFly: false\n");
		// With commands allowed, the second /spectate reaches the plugin, which answers that Steve
		// is already spectating.
		String said = server.run("Steve /spectate warp arena", "Steve break", "Steve place", "Steve /spectate warp arena", "show Steve");
		assertTrue(said.contains("BlockBreakEvent done\nBlockPlaceEvent done"));
		assertFalse(said.contains("You cannot use commands"));
		assertTrue(said.contains("[to Steve] §BYou are already spectating"));
		assertTrue(said.contains("flight not allowed"));
		// Restoring still works under this config.
		assertTrue(server.run("Steve /spectate leave", "show Steve").contains(RESTORED));
	}

	@Test
	void signsAreMadeAndClickedToSpectate() throws Exception {
		start(null);
		// Steve lacks spectate.create here, so the first line must stay plain. The event is fired
		// directly so that the array it holds can be checked afterwards.
		String[] plain = { "[SpectateWarp]", "arena", "", "" };
		server.server.getPluginManager().callEvent(new SignChangeEvent(server.server.getPlayer("Steve"), plain));
		assertEquals("[SpectateWarp]", plain[0]);
		// A copy is used for the second try so the first array's outcome cannot affect it.
		String[] lines = plain.clone();
		server.run("pex user Steve add spectate.create");
		server.server.getPluginManager().callEvent(new SignChangeEvent(server.server.getPlayer("Steve"), lines));
		// With spectate.create, the first line turns aqua and the third becomes a bold white click
		// prompt. The warp name is left as written.
		assertArrayEquals(new String[] { "§b[SpectateWarp]", "arena", "§F§L Click here", "" }, lines);
		// sign puts |-separated lines on the block at Steve's position, and click right-clicks the
		// block at Alex's position. Both start at 0, 64, 0, so Alex clicks Steve's sign. A hub
		// sign fails because there is no hub warp file.
		assertTrue(server.run("Steve sign [SpectateWarp]|hub", "pex user Alex add spectate.use", "Alex click").contains("[to Alex] §bNo warp found"));
		assertTrue(server.run("Steve sign [SpectateWarp]|arena", "Alex click").contains("[to Alex] §BYou are now spectating warp arena"));
		// Steve moves to the arena point and writes a sign there, and Alex, already spectating
		// there, is refused. Leaving returns Alex to 0, 64, 0, not the arena.
		String said = server.run("tp Steve 100 70 20", "Steve sign [SpectateWarp]|arena", "Alex click", "Alex /spectate leave", "show Alex");
		assertTrue(said.contains("[to Alex] §BYou are already spectating"));
		assertTrue(said.contains("Alex: Location{world=world,x=0.0,y=64.0,z=0.0}"));
	}

	@Test
	void aSpectatorWhoQuitsIsRestored() throws Exception {
		start(null);
		// Quitting while spectating and joining again must bring back the full earlier state.
		assertTrue(server.run("Steve /spectate warp arena", "quit Steve", "join Steve", "show Steve").contains(RESTORED));
	}

	@Test
	void stopRestoresSpectators() throws Exception {
		start(null);
		server.run("Steve /spectate warp arena");
		// Stopping disables the plugin, which must restore Steve. show still works afterwards
		// because it reads the remembered players.
		server.server.stop();
		assertTrue(server.run("show Steve").contains(RESTORED));
	}
}
