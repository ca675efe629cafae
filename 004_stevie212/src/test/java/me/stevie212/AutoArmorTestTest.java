package me.stevie212;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** AutoArmorTest loaded by the stand-in server and driven with console lines and ticks. */
class AutoArmorTestTest {
	@TempDir
	File home;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	@BeforeEach
	void start() throws Exception {
		server = new Server(home, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.start(List.of(new File("target/classes")));
		run("join Steve", "join Alex", "pex user Steve add aat.strip", "Alex wear IRON_HELMET", "Alex wear IRON_BOOTS");
	}

	private String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private String seconds(int seconds) {
		out.reset();
		for (int i = 0; i < seconds * 20; i++) {
			server.tick();
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void stripTakesTheArmourOffForThreeSeconds() {
		String said = run("Steve /strip alex", "show Alex");
		assertTrue(said.contains("[to Steve] §bYou removed Alex Armor!"));
		assertTrue(said.contains("inventory [LEATHER_HELMET x 1], armour [null, null, null, null]"));
		assertEquals("", seconds(1));
		run("Alex wear LEATHER_HELMET");
		assertEquals("[to Steve] Alex§b might be using AutoArmor\n", seconds(1));
		assertEquals("[to Steve] Test completed the player armor is now back on\n", seconds(1));
		assertTrue(run("show Alex").contains("inventory [], armour [IRON_BOOTS x 1, null, null, IRON_HELMET x 1]"));
		assertEquals("", seconds(2));
	}

	@Test
	void stripRefusals() {
		assertTrue(run("Steve /strip").contains("Usuage /Strip <player>"));
		assertTrue(run("Alex /strip Steve").contains("§bNo Permissions"));
		assertTrue(run("Steve /strip Nobody").contains("The player is not online!"));
	}
}
