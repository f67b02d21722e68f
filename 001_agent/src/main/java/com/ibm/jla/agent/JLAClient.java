/*
 * Registers a JLAClientBean with the platform MBean server on a separate thread, which exposes its
 * start, stop and report operations to JMX clients under a fixed object name.
 */
package com.ibm.jla.agent;

import java.lang.management.ManagementFactory;

import javax.management.MBeanServer;
import javax.management.ObjectName;

public class JLAClient {
	public static void main (String args[]) {
		System.out.println("JLA Client registering MBeanServer");
		JLAClient jlmC = new JLAClient();
		jlmC.createControlThread();
	}
	
	private void createControlThread() {
		controlThread ct = new controlThread();
		new Thread(ct).start();
	}
	
	
	private class controlThread implements Runnable {
		
		
		public void run() {
			try {
				MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
				ObjectName name = new ObjectName("IBM:type=JLAClientBean");
				JLAClientBean mbean = new JLAClientBean();
				mbs.registerMBean(mbean, name);
			} catch (Exception e) {
				// Failures, such as the name already being registered, are only printed, and main
				// never learns of them.
				e.printStackTrace();
			}
	
			
		}
		
	}

}
