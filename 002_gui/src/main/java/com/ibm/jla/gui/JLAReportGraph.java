/*
 * Draws one bar for each filled monitor row of a JLAReport, for the kind chosen at construction.
 * The constructor copies the row count and the largest SLOW value; paintComponent then centres the
 * bars, sizes each one from SLOW against that maximum, colours it from %MISS and writes each name
 * vertically. Because the count and maximum are taken only once, rows added to the report later
 * are not drawn.
 */
package com.ibm.jla.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import javax.swing.JPanel;

/**JLA Report Graph.
 * 
 * This class creates a graphical drawing JPanel showing the values of each monitor - bar height shows SLOW, bar colour shows %MISS.
 * Takes a JLAReport as well as the type of report (system or java based) as parameters in the constructor.
 * 
 *
 */
public class JLAReportGraph extends JPanel{
	JLAReport report;
	boolean javaMonitorReport;
	/**
	 * Width of the light-grey backing box, 35 pixels per bar plus 15; for example, 4 bars give
	 * 155.
	 */
	int graphWidth = 0;
	int barWidth = 30;
	int barSpacer = 5;
	/**
	 * Starts at 1, so the division in paintComponent never divides by zero, even when every SLOW
	 * is zero.
	 */
	long maxHeightScale = 1;
	int numberOfBars = 0;
	
	JLAReportGraph()
	{
		
	}
	JLAReportGraph(JLAReport rep, String monitorType)
	{
		
		// Any type other than "javaMonitor" selects the system monitors.
		if(monitorType.equals("javaMonitor"))
		{
			javaMonitorReport = true;
		}
		else
		{
			javaMonitorReport = false;
		}
		report=rep;
		setupInitialData();
		
	}
	void setupInitialData()
	{
		if(javaMonitorReport)
		{
			numberOfBars = report.numJavaEntries;
		}
		else
		{
			numberOfBars = report.numSystemEntries;
		}
		calculateMaxHeightScaleValue();
		graphWidth = barWidth*numberOfBars + barSpacer*numberOfBars + 15;	
	}
	private void calculateMaxHeightScaleValue()
	{
		if(javaMonitorReport)
		{
			for(int i=0 ; i<report.numJavaEntries ; i++)
			{
				if(maxHeightScale < report.javaMonitors[i].getSlow())
				{
					maxHeightScale = report.javaMonitors[i].getSlow();
				}
			}
		}
		else
		{
			for(int i=0 ; i<report.numSystemEntries ; i++)
			{
				if(maxHeightScale < report.systemMonitors[i].getSlow())
				{
					maxHeightScale = report.systemMonitors[i].getSlow();
				}
			}
		}
	}
	public void paintComponent(Graphics g) 
	{
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D)g;
		int dy = getSize().height;
		int dx = getSize().width;
		// 40 pixels of height go to two 20-pixel margins; graphTopY is the baseline near the lower
		// edge (screen y grows downward), and graphBottomY is the upper margin.
		int maxHeightOfGraph= dy - 40;
		int graphTopY = dy - 20;
		int graphBottomY = 20;
		int startX;
		setBackground(Color.GRAY);
		float graphUnitOfMeasure=0;                                         //Unit of measure used to draw the graph
		// Pixels per SLOW count. Example: a 340-pixel-high panel gives 300 pixels; with a maximum
		// SLOW of 600 the unit is 0.5, so a SLOW of 200 draws a bar 100 pixels high.
		graphUnitOfMeasure = (float)maxHeightOfGraph / maxHeightScale;
		// Example: a width of 1000 with 4 bars gives (1000 - (120 + 15)) / 2 = 432.
		startX = (dx - ((barWidth*numberOfBars) + (barSpacer * (numberOfBars-1))))/2;              //Used to center the bars 
		g.setColor(Color.LIGHT_GRAY); 
		g.fill3DRect(startX-10, graphBottomY-5, graphWidth, graphTopY-graphBottomY+10, true);
		//Draw bars
		drawBars(g, startX, graphTopY, graphUnitOfMeasure);
		//Label bars
		labelBars(g2, startX, graphTopY);
	}
	private void drawBars(Graphics g, int startX, int graphTopY, float graphUnitOfMeasure)
	{
		float tempMissValue=1;
		long tempHeightValue=1;
		int rd = 0, gr = 0;
		for(int barNum=0 ; barNum<numberOfBars ; barNum++)
		{
			tempMissValue = 1;          //Reset at start of each Monitor
			if(javaMonitorReport)
			{
				if(report.javaMonitors[barNum].getMiss() > 0)
				{
					tempMissValue = report.javaMonitors[barNum].getMiss();
				}
			}
			else
			{
				if(report.systemMonitors[barNum].getMiss() > 0)
				{
					tempMissValue = report.systemMonitors[barNum].getMiss();
				}
			}
			
			// Shifts from green to red as %MISS rises: below 50, green stays 200 and red is four
			// times the value (25 gives red 100); from 50 up, red stays 200 and green falls from
			// 200 to 0 at 100. Color accepts only 0 to 255, so this expects %MISS within 0 to 100.
			// A zero or negative %MISS is treated as 1.
			if(tempMissValue < 50){gr = 200; rd = (int)tempMissValue * 4;}
			else{gr = 400 - ((int)tempMissValue * 4); rd = 200;}
			g.setColor(new Color(rd, gr, 40)); 
			tempHeightValue=1;
			if(javaMonitorReport)
			{
				if(report.javaMonitors[barNum].getSlow() > 0)
				{
					tempHeightValue = report.javaMonitors[barNum].getSlow();
				}
			}
			else
			{
				if(report.systemMonitors[barNum].getSlow() > 0)
				{
					tempHeightValue = report.systemMonitors[barNum].getSlow();
				}
			}
			// A SLOW of zero or one draws a fixed 1-pixel bar; only larger values are scaled by
			// graphUnitOfMeasure.
			if(tempHeightValue <= 1)
			{
				g.fill3DRect(startX+(barNum*(barWidth+barSpacer)), (int)(graphTopY-tempHeightValue), barWidth, (int)tempHeightValue, true);
			}
			else
			{
				g.fill3DRect(startX+(barNum*(barWidth+barSpacer)), (int)(graphTopY-(graphUnitOfMeasure*tempHeightValue)), barWidth, (int)(graphUnitOfMeasure*tempHeightValue), true);
			}
		}
	}
	private void labelBars(Graphics2D g2, int startX, int graphTopY)
	{
		AffineTransform fontAT = new AffineTransform();
	    // rotate the labels to run vertically
		fontAT.rotate(-1*Math.PI/2);
	    Font theFont = new Font("Dialog", Font.PLAIN, 12);
	    Font theDerivedFont = theFont.deriveFont(fontAT);
	    g2.setColor(Color.BLACK);
	    g2.setFont(theDerivedFont);
	    for(int barNum=0 ; barNum<numberOfBars ; barNum++)
		{
			if(javaMonitorReport)
			{
				// With the font turned a quarter turn counterclockwise, each name runs upward from
				// the baseline, 20 pixels into its 30-pixel bar.
				g2.drawString(report.javaMonitors[barNum].getMonitorName(), startX+(barNum*(barWidth+barSpacer))+20, graphTopY);
			}
			else
			{
				g2.drawString(report.systemMonitors[barNum].getMonitorName(), startX+(barNum*(barWidth+barSpacer))+20, graphTopY);
			}
		}
	}

}
