package com.dalveria.ontime.eclipse.tests;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;

/**
 * Starts the stand-in OnTime server (stubs/ontime-server) from its built classes once for the test run,
 * on a free port of this machine, and stops it when the test JVM ends.
 */
public final class StandInServer {
	private static Process process;
	private static int port;

	private StandInServer() {
	}

	/** The site URL a user would type in the login dialog. */
	public static synchronized String siteUrl() throws Exception {
		if (process == null || !process.isAlive()) {
			start();
		}
		return "http://127.0.0.1:" + port + "/ontime/";
	}

	/** Starts a fresh server, so that a test begins from the seed data. */
	public static synchronized String restart() throws Exception {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
		return siteUrl();
	}

	private static void start() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		process = new ProcessBuilder(java, "-cp", System.getProperty("ontime.server.classes"),
				"ontime.standin.OnTimeServer", String.valueOf(port)).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = out.readLine()) != null && !line.contains("listening")) {
			System.out.println(line);
		}
		if (line == null) {
			throw new IllegalStateException("the stand-in OnTime server did not start");
		}
		Process started = process;
		Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		new Thread(() -> out.lines().forEach(System.out::println)).start();
	}
}
