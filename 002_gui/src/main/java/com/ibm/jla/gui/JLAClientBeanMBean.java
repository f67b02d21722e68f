package com.ibm.jla.gui;

/**
 *  <code>JLAClientBeanMBean</code> is a Java interface, which 
 *  declares the management operations offered by the
 *  MBean implementation.
 *
 */

public interface JLAClientBeanMBean
{
    /**
     * Reached through a JMX proxy that calls these by name on the agent's MBean.
     */
    public abstract void startNativeJLA();
    public abstract void stopNativeJLA();
    public abstract String reportNativeJLA();   
}
