// Test support for the plugins' tests: a stand-in server in a folder, with the module's plugin loaded.
package org.bukkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class TestServer {
	public final Server server;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** Starts a server in home with the plugin of the module under test, loaded from its classes. */
	public TestServer(File home, String... lines) throws Exception {
		server = new Server(home, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.start(List.of(new File("target/classes")));
		run(lines);
	}

	/** Runs the console lines and gives what the server printed meanwhile. */
	public String run(String... lines) {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Runs the ticks of that many seconds and gives what the server printed meanwhile. */
	public String seconds(int seconds) {
		out.reset();
		for (int i = 0; i < seconds * 20; i++) {
			server.tick();
		}
		return out.toString(StandardCharsets.UTF_8);
	}
}
