package jp.co.albebex.bom6.indicator;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** Starts the web application once per test run, as the start command does, on a new database. */
public final class AppServer {
	private static Server server;
	private static int port;
	private static final Map<String, String> AGENTS = new LinkedHashMap<String, String>();

	private AppServer() {
	}

	public static synchronized String url() throws Exception {
		if (server == null) {
			// A millisecond timestamp gives each run a new database directory under
			// target/test-db.
			File db = new File("target/test-db/" + System.currentTimeMillis());
			// This is set before start so the web application sees this path when it starts.
			System.setProperty("indicator.db", db.getAbsolutePath() + "/indicator");
			writeAgents();
			// Port 0 lets the system pick a free port; the real port is read after start.
			server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
			WebAppContext app = new WebAppContext();
			app.setContextPath("/Indicator");
			app.setWar("src/main/webapp");
			// Classes on the test classpath are found before those of the web application.
			app.setParentLoaderPriority(true);
			server.setHandler(app);
			server.start();
			port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return "http://127.0.0.1:" + port + "/Indicator";
	}

	/**
	 * Sets the agent blocks (format in stubs/native/BomHelperWrap.c) that a test class keeps under
	 * its key in the native stand-in's data file of this run (environment BOMHELPER_DATA, set by
	 * the pom). The file holds the default agents of stubs/native/agents.txt and every key's
	 * blocks; it is renamed over the old one, so the library never reads half of it.
	 */
	public static synchronized void agents(String key, String blocks) throws IOException {
		AGENTS.put(key, blocks);
		writeAgents();
	}

	private static void writeAgents() throws IOException {
		// Each write starts again from the defaults and appends every key's current blocks, so a
		// replaced key keeps none of its old blocks.
		StringBuilder text = new StringBuilder(Files.readString(Path.of("stubs/native/agents.txt")));
		AGENTS.values().forEach(blocks -> text.append('\n').append(blocks));
		Path data = Path.of(System.getenv("BOMHELPER_DATA"));
		Path tmp = data.resolveSibling(data.getFileName() + ".tmp");
		Files.writeString(tmp, text);
		Files.move(tmp, data, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
	}
}
