package com.syrevex.hotel;

import stubserver.StubServer;

/** Starts the server stand-in of stubs/server in this process, once, on a free port. */
public final class AppHost {

	private static StubServer server;

	private AppHost() {
	}

	/** The running stand-in, started on first use. */
	public static synchronized StubServer server() throws Exception {
		if (server == null) {
			server = StubServer.start(0);
		}
		return server;
	}

	/** Starts the stand-in and returns its address, the form EnvironmentSelActivity.Host takes. */
	public static String startServer() throws Exception {
		return "http://127.0.0.1:" + server().getPort();
	}
}
