/*
 * JMX exposes JLAClientBean's three operations through this interface, matched by its name.
 */
package com.ibm.jla.agent;

public interface JLAClientBeanMBean {
	
	public void startNativeJLA();
 	public void stopNativeJLA();
	public String reportNativeJLA();
	
}
