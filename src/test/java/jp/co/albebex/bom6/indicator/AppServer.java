package jp.co.albebex.bom6.indicator;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/** Starts the web application once per test run, as the start command does, on a new database. */
public final class AppServer {
	private static Server server;
	private static int port;

	private AppServer() {
	}

	public static synchronized String url() throws Exception {
		if (server == null) {
			File db = new File("target/test-db/" + System.currentTimeMillis());
			System.setProperty("indicator.db", db.getAbsolutePath() + "/indicator");
			server = new Server(new java.net.InetSocketAddress("127.0.0.1", 0));
			WebAppContext app = new WebAppContext();
			app.setContextPath("/Indicator");
			app.setWar("001_albebex/src/main/webapp");
			app.setParentLoaderPriority(true);
			server.setHandler(app);
			server.start();
			port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
		}
		return "http://127.0.0.1:" + port + "/Indicator";
	}
}
