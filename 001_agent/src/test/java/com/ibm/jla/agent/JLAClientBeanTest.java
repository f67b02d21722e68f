/*
 * Runs the lock example under the agent in a child JVM and, through a JMX proxy of
 * IBM:type=JLAClientBean, checks three things. A report names the example's lock, startNativeJLA
 * lowers its count, and after stopNativeJLA the report stays the same even once the example has
 * ended.
 */
package com.ibm.jla.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import javax.management.JMX;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;

import org.junit.Test;

public class JLAClientBeanTest {

	/** SLOW of the example's lock in a report, 0 where the lock has no record. */
	static long lockSlow(String report) {
		String[] fields = report.split(",");
		// Each record spans eleven fields from the monitor type to the lock name, so i + 10 must
		// stay in range. For "javaMonitor,100,7,7,7,0,0,0,40,12,LockExample@1f" the value read at
		// i + 4 is 7.
		for (int i = 0; i + 10 < fields.length; i++) {
			if (fields[i].equals("javaMonitor") && fields[i + 10].startsWith("LockExample@")) {
				return Long.parseLong(fields[i + 4]);
			}
		}
		return 0;
	}

	@Test
	public void agentReportsResetsStopsAndKeepsTheFinalReport() throws Exception {
		WatchedExample example = new WatchedExample(10);
		try {
			JMXConnector connector = example.connect();
			MBeanServerConnection connection = connector.getMBeanServerConnection();
			ObjectName name = new ObjectName("IBM:type=JLAClientBean");
			assertTrue(connection.isInstanceOf(name, JLAClientBeanMBean.class.getName()));
			JLAClientBeanMBean bean = JMX.newMBeanProxy(connection, name, JLAClientBeanMBean.class);

			// Lets the four threads contend on the lock for a second, so that the count checked
			// below is above zero.
			Thread.sleep(1000);
			String report = bean.reportNativeJLA();
			assertTrue(report, report.matches("(.*,)?IntervalTime,\\d+,reportcomplete"));
			long before = lockSlow(report);
			assertTrue(report, before > 0);
			bean.startNativeJLA();
			assertTrue(lockSlow(bean.reportNativeJLA()) < before);

			Thread.sleep(500);
			bean.stopNativeJLA();
			String stopped = bean.reportNativeJLA();
			// Two reports taken 300 ms apart must match, since collection is stopped while the
			// example still runs.
			Thread.sleep(300);
			assertEquals(stopped, bean.reportNativeJLA());

			assertTrue(example.awaitLine("JLA has finished"));
			assertEquals(stopped, bean.reportNativeJLA());
			assertTrue(example.awaitLine("Data collected, press 'enter' to exit"));
			connector.close();
			example.process.getOutputStream().write('\n');
			example.process.getOutputStream().flush();
			assertTrue(example.process.waitFor(10, TimeUnit.SECONDS));
		} finally {
			// Ends the child even when an assertion fails.
			example.process.destroyForcibly();
		}
	}
}
