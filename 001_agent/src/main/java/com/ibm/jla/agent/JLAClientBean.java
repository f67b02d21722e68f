/*
 * Wraps a native agent as an MBean: construction starts native collection, and two shutdown hooks
 * hold the JVM at exit until the final report is fetched through reportNativeJLA or 'enter' is
 * read. The volatile flags coordinate these hooks with JMX calls on other threads.
 */
package com.ibm.jla.agent;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class JLAClientBean implements JLAClientBeanMBean {
	
	private volatile boolean isFinalReport = false;
	private volatile boolean reportDataCollected = false;
	private volatile boolean keyPressed = false;
	private String finalReport;
	
	
	static {
		// This must succeed before any native method runs, or class initialisation fails with
		// UnsatisfiedLinkError.
		System.loadLibrary("JLAtiagent");
	}
	
	private native void startJLA();
	private native void stopJLA();
	private native String reportJLA();
	
	public JLAClientBean() {
		
		// On shutdown, keep the final report available until it is fetched or a key is pressed
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {				    	
				System.out.println("JLA has finished, please run JLAGui to collect final data or press 'enter' to exit");
				// The snapshot is taken once at shutdown, and isFinalReport is set only
				// afterwards, so callers never receive a null report.
				finalReport = reportNativeJLA();
				isFinalReport = true;
				
				while (!reportDataCollected && !keyPressed) {
					try {
						sleep(1000L);
					} catch (InterruptedException e) {}
				}
				
				if (!keyPressed) {
					System.out.println("Data collected, press 'enter' to exit");
				}				
			}
		});
		
		// Waits for 'enter' on standard input during shutdown
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {

			    try
			    {
			        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
			        while(!keyPressed)
			        {	
			        	in.readLine();
			            keyPressed = true;
			        }
			    }catch(Exception e)
			    {}
			}
		});
		
		startNativeJLA();
	}
	
	public  void startNativeJLA() {
		startJLA();
	}
	
	public void stopNativeJLA() {
		stopJLA();
	}

	public String reportNativeJLA() {
		if (!isFinalReport) {
			return reportJLA();
		} else {
			// This lets the first hook stop waiting.
			reportDataCollected = true;
			return finalReport;
		}
	}

}
