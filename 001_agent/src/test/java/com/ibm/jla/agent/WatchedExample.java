package com.ibm.jla.agent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;

/**
 * The README's example started under the agent in a child JVM, as the README's command does, on a
 * free JMX port, with its standard input a pipe. Paths are taken from a module's folder.
 */
public class WatchedExample {
	public final Process process;
	public final int port;
	private final LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<String>();

	public WatchedExample(int seconds) throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String target = "../001_agent/target/";
		process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-agentpath:" + target + "libjlmstub.so", "-agentpath:" + target + "libJLAtiagent.so",
				"-Djava.library.path=" + target, "-cp", target + "classes",
				"-Dcom.sun.management.jmxremote.port=" + port, "-Dcom.sun.management.jmxremote.authenticate=false",
				"-Dcom.sun.management.jmxremote.ssl=false", "-Djava.rmi.server.hostname=localhost",
				"../example/LockExample.java", String.valueOf(seconds)).redirectErrorStream(true).start();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
				for (String line; (line = in.readLine()) != null; ) {
					System.out.println("example: " + line);
					lines.add(line);
				}
			} catch (Exception e) {}
		});
		reader.setDaemon(true);
		reader.start();
	}

	/** Waits for the agent's MBean to be registered, and connects to it. */
	public JMXConnector connect() throws Exception {
		JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://localhost:" + port + "/jmxrmi");
		ObjectName name = new ObjectName("IBM:type=JLAClientBean");
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(200)) {
			try {
				JMXConnector connector = JMXConnectorFactory.connect(url);
				if (connector.getMBeanServerConnection().isRegistered(name)) return connector;
				connector.close();
			} catch (IOException e) {}
		}
		throw new IllegalStateException("IBM:type=JLAClientBean is not registered");
	}

	/** Waits for a line of the child's output that holds the text. */
	public boolean awaitLine(String text) throws InterruptedException {
		for (String line; (line = lines.poll(30, TimeUnit.SECONDS)) != null; ) {
			if (line.contains(text)) return true;
		}
		return false;
	}
}
