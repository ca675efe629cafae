/*
 * Drives the Info plugin through a TestServer. Steve holds the three command permissions. Alex has
 * the vip group, a balance of 250, a diamond sword and a position of 12.5, 70, -3.5. The tests
 * read Alex's saved YAML under plugins/Info/Accounts to check what is written on chat, commands
 * and quit. They also check the replies of /pinfo, /ptpa and /ptphere for online players, offline
 * players and refused cases.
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

/** Info loaded by the stand-in server and driven with console lines. */
class InfoTest {
	/**
	 * A fresh folder for each test, so account files from one test are never seen by another.
	 */
	@TempDir
	File home;
	private TestServer server;

	@BeforeEach
	void start() throws Exception {
		server = new TestServer(home, "join Steve", "join Alex", "pex user Steve add pinfo.use", "pex user Steve add ptpa.use", "pex user Steve add ptphere.use",
				"pex user Alex group set vip", "eco give Alex 250", "give Alex DIAMOND_SWORD", "tp Alex 12.5 70 -3.5");
	}

	/**
	 * Loads the saved YAML for a name straight from disk, so each call sees what the plugin has
	 * written so far.
	 */
	private FileConfiguration account(String name) {
		return YamlConfiguration.loadConfiguration(new File(home, "plugins/Info/Accounts/" + name + ".yml"));
	}

	@Test
	void lastChatAndCommandAreSaved() {
		// The command is stored with its slash and argument even though Alex lacks ptpa.use and is
		// refused.
		server.run("Alex chat hello there", "Alex /ptpa Steve");
		assertEquals("hello there", account("Alex").getString("Chat"));
		assertEquals("/ptpa Steve", account("Alex").getString("Command"));
	}

	@Test
	void quitSavesThePlayersState() {
		server.run("quit Alex");
		FileConfiguration file = account("Alex");
		// The values are joined into one string. Item_In_Hand holds the material and its numeric
		// id (276 for a diamond sword), Food_Level is written as 20/20, and Balance matches the
		// eco balance.
		assertEquals("SURVIVAL 0 20/20 DIAMOND_SWORD, 276 vip 250.0", file.getString("Gamemode") + " " + file.getInt("Level") + " "
				+ file.getString("Food_Level") + " " + file.getString("Item_In_Hand") + " " + file.getString("Group") + " " + file.getString("Balance"));
		assertEquals("world 12.5 70.0 -3.5", file.getString("Location.world") + " " + file.get("Location.x") + " " + file.get("Location.y") + " " + file.get("Location.z"));
		// OfflineLocation keeps the Location's text form beside the separate world and coordinate
		// keys.
		assertEquals("Location{world=world,x=12.5,y=70.0,z=-3.5}", file.getString("OfflineLocation"));
	}

	@Test
	void pinfoShowsOnlineAndSavedValues() {
		// pinfo accepts the name in any case. For an online target the reply lists group, balance
		// and last message, then location, food, item in hand, op and whitelist.
		String said = server.run("Alex chat hi", "Steve /pinfo alex");
		assertTrue(said.contains("§EOnline\n[to Steve] §aGroup: vip\n[to Steve] §aBalance: 250.0\n[to Steve] §aLast Message: hi"));
		assertTrue(said.contains("§aLocation: (world, 12.5, 70.0, -3.5)\n[to Steve] §aFood Level: 20/20\n[to Steve] §aItem In Hand: DIAMOND_SWORD, 276"));
		assertTrue(said.contains("§aOp: false\n[to Steve] §aWhitelist: false"));
		// The console can run pinfo too, and its lines are tagged [console].
		assertTrue(server.run("pinfo Alex").contains("[console] §aStats: §EOnline"));
		// After Alex quits, 5 more is given, yet the offline reply still shows 250.0. The offline
		// balance therefore comes from what was saved at quit, and the location is shown as the
		// saved text.
		said = server.run("quit Alex", "eco give Alex 5", "Steve /pinfo Alex");
		assertTrue(said.contains("§EOffline\n[to Steve] §aGroup: vip\n[to Steve] §aBalance: 250.0\n[to Steve] §aLast Message: hi"));
		assertTrue(said.contains("§aLocation: Location{world=world,x=12.5,y=70.0,z=-3.5}"));
	}

	@Test
	void pinfoRefusals() {
		assertTrue(server.run("Steve /pinfo Nobody").contains("This player has never played before"));
		assertTrue(server.run("Steve /pinfo").contains("Incorrect Usage! /pinfo <player>"));
		assertTrue(server.run("Alex /pinfo Steve").contains("You do not have permission to do that."));
		// Being op lets Alex pass without pinfo.use.
		assertTrue(server.run("op Alex", "Alex /pinfo Steve").contains("§EOnline"));
	}

	@Test
	void ptpaTeleportsToAPlayerOrWhereTheyQuit() {
		assertTrue(server.run("Alex /ptpa Steve").contains("You do not have permission to do that."));
		// Steve lands exactly on Alex's position.
		assertTrue(server.run("Steve /ptpa Alex", "show Steve").contains("You teleported to Alex\nSteve: Location{world=world,x=12.5,y=70.0,z=-3.5}"));
		assertTrue(server.run("Steve /ptpa Steve").contains("You cannot teleport to yourself"));
		// Steve is first moved away, so landing on 12.5, 70, -3.5 proves he was sent to the
		// position saved when Alex quit.
		assertTrue(server.run("quit Alex", "tp Steve 0 64 0", "Steve /ptpa Alex", "show Steve").contains("Steve: Location{world=world,x=12.5,y=70.0,z=-3.5}"));
		assertTrue(server.run("Steve /ptpa Nobody").contains("This player has never played before"));
		assertTrue(server.run("Steve /ptpa").contains("Incorrect Usage! /ptpa <player>"));
	}

	@Test
	void ptphereBringsAPlayerNowOrOnTheirNextJoin() {
		// Alex is moved to Steve's position 5, 66, 7, and both players are told.
		String said = server.run("tp Steve 5 66 7", "Steve /ptphere Alex", "show Alex");
		assertTrue(said.contains("[to Alex] §bYou teleported to Steve\n[to Steve] §bYou teleported Alex to you\nAlex: Location{world=world,x=5.0,y=66.0,z=7.0}"));
		// For an offline Alex the request is kept and carried out on the next join, at Steve's
		// position 9.5, 65, -9.5, with a message about being away.
		said = server.run("quit Alex", "tp Steve 9.5 65 -9.5", "Steve /ptphere Alex", "join Alex", "show Alex");
		assertTrue(said.contains("[to Alex] §BWhiles you were away you were teleported here\nAlex: Location{world=world,x=9.5,y=65.0,z=-9.5}"));
		assertTrue(server.run("Steve /ptphere Steve").contains("You cannot teleport to yourself"));
		assertTrue(server.run("Steve /ptphere Nobody").contains("This player has never played before"));
		assertTrue(server.run("Steve /ptphere").contains("Incorrect Usage! /ptphere <player>"));
		// Alex has no ptphere.use, so he is refused.
		assertTrue(server.run("Alex /ptphere Steve").contains("You do not have permission to do that."));
	}
}
