package com.ibm.jla.gui;

import javax.swing.JTabbedPane;

/**JLATabbedPane extends JTabbedPane so that a JLAReport can be attached to the pane.
 */
public class JLATabbedPane extends JTabbedPane{
	/**
	 * Null until setJLAReport is called.
	 */
	JLAReport _report;
	
	public void setJLAReport(JLAReport report)
	{
		_report=report;
	}
	public JLAReport getJLAReport()
	{
		return _report;
	}
}
