/*
 * Holds one lock-analysis report: a date, a report number, an interval time and two fixed-size
 * arrays of JLAReportEntry rows, one for system monitors and one for Java monitors, each with a
 * count of filled slots. Rows arrive through extractReportData, which parses the comma-separated
 * string that createSaveFileString produces, after checkFileHeader has checked its first two
 * tokens. The same rows feed a Swing JTable with header tooltips, a padded plain-text report in a
 * scrolling panel, and the bar graph, which reads the arrays and counts directly. Only the first
 * numJavaEntries or numSystemEntries slots of each array hold data, and every reader loops only to
 * those counts.
 */
package com.ibm.jla.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**JLA Report.
 * 
 * This class handles all the details of the JLA Report. It stores all the details of a JLA report, generates tables or printed reports and has methods to write and read a JLA report to/from a save file string
 *
 */
public class JLAReport {
	/**
	 * Preallocated in initialiseReportData; slots at or beyond numSystemEntries hold blank entries
	 * that no view reads.
	 */
	JLAReportEntry[] systemMonitors;
	JLAReportEntry[] javaMonitors;
	/**
	 * Platform line separator, so the text report, header and legend use the host's line ending.
	 */
	private static String newline = System.getProperty("line.separator");
	/**
	 * Written as the second token of the save string and compared by checkFileHeader; a file with
	 * any other value is refused.
	 */
	private static String reportVersion = "1.0";
	private String _date;
	private String _intervalTime;
	private int _reportNumber=0;
	/**
	 * Capacity of each monitor array, read by initialiseReportData, so it sets how many rows of
	 * each kind can be stored.
	 */
	int numEntries = 1000;
	/**
	 * Count of filled slots in javaMonitors and systemMonitors; only initialiseReportData resets
	 * them and only extractReportData raises them.
	 */
	int numJavaEntries, numSystemEntries;
	/**
	 * Column width that padString pads each text-report field to.
	 */
	int reportFieldSize = 12;
 
	JLAReport()
	{
		// Allocates both arrays with blank entries and stamps the current date, so a new report
		// has a date before any data is loaded.
		initialiseReportData();
		
	}
	JLAReport(int repNum)
	{
		this();
		setReportNumber(repNum);
		
	}
	public int getReportNumber()
	{
		return _reportNumber;
	}
	public void setReportNumber(int num)
	{
		_reportNumber = num;
	}
	public void setReportNumber(String num)
	{
		// Throws NumberFormatException when the trimmed text is not an integer; extractReportData
		// reads the report-number token through this.
		_reportNumber = Integer.parseInt(num.trim());
		
	}
	public String getDate()
	{
		return _date;
	}
	public void setDate(String date)
	{
		_date = date;
	}
	/**
	 * Sets both counts to zero and replaces both arrays with numEntries new entries, discarding
	 * any rows held before.
	 */
	void initialiseReportData()
	{
		numJavaEntries = 0;
		numSystemEntries = 0;
		systemMonitors = new JLAReportEntry[numEntries];
		javaMonitors = new JLAReportEntry[numEntries];
		for(int i=0 ; i<numEntries ; i++)
		{
			systemMonitors[i] = new JLAReportEntry();
			javaMonitors[i] = new JLAReportEntry();
		}
		Date dateNow = new Date();
		// The save file is split on commas, so the date is written without one.
		_date = DateFormat.getInstance().format(dateNow).replace(",", "");			
	}
	
	/**
	 * Builds a ten-column table from the filled rows of the chosen array; type must be exactly
	 * "systemMonitor" or "javaMonitor", and any other string returns null. The long counters are
	 * boxed into the cell array and names are trimmed. Example: with numSystemEntries 3,
	 * "systemMonitor" gives a 3 by 10 table.
	 */
	public JTable generateMonitorTable(String type)
	{
		String columnNames[] = {"%MISS ", "GETS", "NONREC","SLOW","REC","TIER2","TIER3","%UTIL","AVER_HTM","MONITOR NAME"};
		JTable table = null;
		if(type.equals("systemMonitor"))
		{
			Object data[][] = new Object[numSystemEntries][10];
			for(int i=0 ; i<numSystemEntries ; i++)
			{
				data[i][0] = systemMonitors[i].getMiss();
				data[i][1] = systemMonitors[i].getGets();  
				data[i][2] = systemMonitors[i].getNonrec();
				data[i][3] = systemMonitors[i].getSlow();  
				data[i][4] = systemMonitors[i].getRec() ;  
				data[i][5] = systemMonitors[i].getTier2(); 
				data[i][6] = systemMonitors[i].getTier3();
				data[i][7] = systemMonitors[i].getUtil();
				data[i][8] = systemMonitors[i].getAverhtm();
				data[i][9] = systemMonitors[i].getMonitorName().trim();
			}
			table =  new JTable(data, columnNames);
		}
		else if(type.equals("javaMonitor"))
		{
			Object data[][] = new Object[numJavaEntries][10];
			for(int i=0 ; i<numJavaEntries ; i++)
			{
				data[i][0] = javaMonitors[i].getMiss();
				data[i][1] = javaMonitors[i].getGets();  
				data[i][2] = javaMonitors[i].getNonrec();
				data[i][3] = javaMonitors[i].getSlow();  
				data[i][4] = javaMonitors[i].getRec() ;  
				data[i][5] = javaMonitors[i].getTier2(); 
				data[i][6] = javaMonitors[i].getTier3();
				data[i][7] = javaMonitors[i].getUtil();
				data[i][8] = javaMonitors[i].getAverhtm();
				data[i][9] = javaMonitors[i].getMonitorName().trim();
			}
			table =  new JTable(data, columnNames);
		}
		else
		{
			return table;
		}
		// Tooltips go on the header, not the cells; columns 0 to 8 each get one, while the name
		// column (index 9) gets none, so hovering it clears the tooltip.
		JTableHeader header = table.getTableHeader(); 
		ColumnHeaderToolTips tips = new ColumnHeaderToolTips(); 
		// Set up tooltip for specified columns                           
		TableColumn col = table.getColumnModel().getColumn(0); 
		tips.setToolTip(col, "%MISS : 100 * SLOW / NONREC");                                     
		col = table.getColumnModel().getColumn(1);                        
		tips.setToolTip(col, "GETS : Lock Entries");                                      
		col = table.getColumnModel().getColumn(2);                        
		tips.setToolTip(col, "NONREC : Non Recursive Gets");                                      
		col = table.getColumnModel().getColumn(3);                        
		tips.setToolTip(col, "SLOW : Non Recursive that Wait");                                      
		col = table.getColumnModel().getColumn(4);                        
		tips.setToolTip(col, "REC : Recursive Gets");                                      
		col = table.getColumnModel().getColumn(5);                        
		tips.setToolTip(col, "TIER2 : SMP: Total try-enter spin loop cnt (middle for 3 tier)");                                      
		col = table.getColumnModel().getColumn(6);                        
		tips.setToolTip(col, "TIER3 : SMP: Total yield spin loop cnt (outer for 3 tier)");                                      
		col = table.getColumnModel().getColumn(7);                        
		tips.setToolTip(col, "%UTIL : 100 * Hold-Time / Total-Time");                                      
		col = table.getColumnModel().getColumn(8);                        
		tips.setToolTip(col, "AVER_HTM : Hold-Time / NONREC");                                      
		              
		// Add tool tips to the header 
		header.addMouseMotionListener(tips);	
		
		return table;	
	}
	
	/**
	 * Mouse-motion listener for a table header that shows a tooltip per column, looked up from the
	 * tips map keyed by TableColumn.
	 */
	private class ColumnHeaderToolTips extends MouseMotionAdapter {                
		// Current column whose tooltip is being displayed.                
		// This variable is used to minimize the calls to setToolTipText().                
		TableColumn curCol;                
		                
		// Maps TableColumn objects to tooltips                        
		HashMap tips = new HashMap();                                   
		                
		// If tooltip is null, removes any tooltip text.                           
		public void setToolTip(TableColumn col, String tooltip) {               
		   if (tooltip == null) {                                                
		      tips.remove(col);                                                  
		   } else {                                                              
		      tips.put(col, tooltip);                                            
		   }                                                                     
		}                                                                       
		public void mouseMoved(MouseEvent evt) {                                
    		TableColumn col = null;                                               
		    // The source is the header this listener was added to in generateMonitorTable.
		    JTableHeader header = (JTableHeader)evt.getSource();                    
		    JTable table = header.getTable();                                       
		    TableColumnModel colModel = table.getColumnModel();                     

		    // The column index at the event location.
		    int vColIndex = colModel.getColumnIndexAtX(evt.getX());                 
		    // Get the column object if over a column.  If not over a column,                    
		    // vColIndex will be -1 and col will be null.    
		    if (vColIndex >= 0) {                                                 
		       col = colModel.getColumn(vColIndex);                               
		    }                                                                     

		    // Only update the tooltip when the column has changed.
		    if (col != curCol) {                                                  
		       // Off any column, col is null and HashMap.get(null) finds no entry here, so the
		       // header tooltip is cleared.
		       header.setToolTipText((String)tips.get(col));                      
		        // Remember current column.                                           
		        curCol = col;                                                      
		    }                                                                     
		}
	}
	
	/**
	 * Stacks the header, system-monitor section, Java-monitor section and legend in one read-only
	 * text area; the monospaced font is what lines up the 12-character padded columns.
	 */
	public JPanel createSummaryReport()
	{
		JPanel reportPanel = new JPanel();
		JTextArea reportArea = new JTextArea();
		reportArea.setFont(new Font("monospaced", Font.PLAIN, 12));
		reportArea.setEditable(false);
		reportArea.append(generateSummaryHeader());
		reportArea.append(generateMonitorReport("systemMonitor"));
		reportArea.append(generateMonitorReport("javaMonitor"));
		reportArea.append(generateLegend());
		JScrollPane rAScrollPane = new JScrollPane(reportArea,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		reportPanel.setLayout(new BorderLayout());
		reportPanel.setBackground(Color.GRAY);
		reportPanel.setPreferredSize(new Dimension(1100,300));
		reportPanel.add(rAScrollPane, BorderLayout.CENTER);
		return reportPanel;
	}
	/**
	 * The interval time prints as "null" until setIntervalTime has been called.
	 */
	private String generateSummaryHeader()
	{
		String sumHead = "The IBM Lock Analyzer for Java" + newline + newline
		+ "Report number : " + getReportNumber() + newline 
		+ "Time created  : " + getDate() + newline
		+ newline
		+ "Interval time : " + getIntervalTime() + newline;
		return sumHead;
	}
	/**
	 * Returns a section title, a header row and one line per filled entry, with each number padded
	 * to reportFieldSize and the trimmed name last and unpadded; a type other than the two
	 * recognised strings yields an empty string.
	 */
	public String generateMonitorReport(String type)
	{
		String report = "";
		if(type.equals("systemMonitor"))
		{
			report = newline + "System Monitors";
			report+=buildRepHeader();
			for(int i=0 ; i<numSystemEntries ; i++)
			{
			    report += padString(systemMonitors[i].getMiss());
			    report += padString(systemMonitors[i].getGets());  
				report += padString(systemMonitors[i].getNonrec());
				report += padString(systemMonitors[i].getSlow());  
				report += padString(systemMonitors[i].getRec());
				report += padString(systemMonitors[i].getTier2()); 
				report += padString(systemMonitors[i].getTier3());
				report += padString(systemMonitors[i].getUtil());
				report += padString(systemMonitors[i].getAverhtm());
				report += systemMonitors[i].getMonitorName().trim();
				report += newline;
			}
		}
		if(type.equals("javaMonitor"))
		{
			report = newline + "Java (Inflated) Monitors";
			report+=buildRepHeader();
			for(int i=0 ; i<numJavaEntries ; i++)
			{
				report += padString(javaMonitors[i].getMiss());
				report += padString(javaMonitors[i].getGets());  
				report += padString(javaMonitors[i].getNonrec());
				report += padString(javaMonitors[i].getSlow());  
				report += padString(javaMonitors[i].getRec()) ;
				report += padString(javaMonitors[i].getTier2()); 
				report += padString(javaMonitors[i].getTier3());
				report += padString(javaMonitors[i].getUtil());
				report += padString(javaMonitors[i].getAverhtm());
				report += javaMonitors[i].getMonitorName().trim();
				report += newline;
			}
		}
		return report;
	}
	
	/**
	 * Header row that starts on a new line; labels are padded to the same width as the data so
	 * they sit above their values.
	 */
	private String buildRepHeader()
	{
		String reportHead = newline;                        
	    reportHead+=padString("%MISS");
	    reportHead+=padString("GETS");
	    reportHead+=padString("NONREC");
	    reportHead+=padString("SLOW");
	    reportHead+=padString("REC");
	    reportHead+=padString("TIER2");
	    reportHead+=padString("TIER3");
	    reportHead+=padString("%UTIL");
	    reportHead+=padString("AVER_HTM");
	    reportHead+=padString("MON-NAME");
	    reportHead+=newline;
		return reportHead;
	}
	/**
	 * Trims, then appends spaces until the length reaches reportFieldSize. Example: "GETS" gets 8
	 * spaces to reach 12 characters; text of 12 or more characters is returned without padding, so
	 * it runs into the next column.
	 */
	private String padString(String tempString)
	{
		String stringToPad=tempString.trim();
		for(int i=tempString.trim().length() ; i<reportFieldSize ; i++)
		{
			stringToPad+=" ";
		}
		return stringToPad;
	}
	/**
	 * The numeric overloads turn the value into decimal text and pad it like any other field.
	 */
	private String padString(int temp)
	{
		return padString(Integer.toString(temp));
	}
	private String padString(long temp)
	{
		return padString(Long.toString(temp));
	}
	/**
	 * Static, so it needs no report data; the tabs indent the definitions, whose wording matches
	 * the table tooltips.
	 */
	static String generateLegend()
	{
		String legend = newline + newline + newline
		        + "\t\t\t\t"
				+ "%MISS \t\t: 100 * SLOW / NONREC" + newline
				+ "\t\t\t\t"
				+ "GETS \t\t: Lock Entries" + newline         
				+ "\t\t\t\t"
				+ "NONREC \t\t: Non Recursive Gets" + newline         
				+ "\t\t\t\t"
				+ "SLOW \t\t: Non Recursive that Wait" + newline        
				+ "\t\t\t\t"
				+ "REC \t\t: Recursive Gets" + newline             
				+ "\t\t\t\t"
				+ "TIER2 \t\t: SMP: Total try-enter spin loop cnt (middle for 3 tier)" + newline
				+ "\t\t\t\t"
				+ "TIER3 \t\t: SMP: Total yield spin loop cnt (outer for 3 tier)" + newline  
				+ "\t\t\t\t"
				+ "%UTIL \t\t: 100 * Hold-Time / Total-Time" + newline
				+ "\t\t\t\t"
				+ "AVER_HTM \t: Hold-Time / NONREC" + newline + newline;
		return legend;
			
	}
	/**
	 * Checks the first 2 variables in the imported file are consistent with the current Version
	 * @param reportData the char string from the Report File
	 * @return boolean true if the file is compatible with the current version
	 */
	public boolean checkFileHeader(String reportData)
	{
		// An empty string yields no token, so nextToken throws NoSuchElementException instead of
		// returning false.
		StringTokenizer st = new StringTokenizer(reportData,",");
		String repType = st.nextToken();
		//if file is erroneous or version doesn't match
		if(repType.equals("JLA"))
		{
			// A string holding only "JLA" has no second token, so this throws
			// NoSuchElementException.
			String repVersion = st.nextToken();
			if(repVersion.equals(reportVersion))
			{
				return true;
			}
			else
			{
				return false;
				
				
			}
		}
		else
		{
			return false;
		}
	}
	/**
	 * Parses the string written by createSaveFileString: "JLA,version,date,number," then per
	 * monitor a tag and ten fields, then "IntervalTime,value," and finally "reportcomplete".
	 * Fields are split on commas with nothing escaped, so a comma inside a monitor name shifts
	 * every later field.
	 */
	public void extractReportData(String reportData) throws NoSuchElementException
	{
		// Appends after the rows already held, continuing from the current counts, so it expects a
		// report whose counts are still zero. StringTokenizer drops empty fields, so an empty
		// value between two commas is skipped and every later field shifts.
		StringTokenizer st = new StringTokenizer(reportData,",");
		// The first token is read as an entry tag; a string that never reaches "reportcomplete"
		// runs out of tokens and nextToken throws NoSuchElementException.
		String repType = st.nextToken();
		//Step through the report token by token, splitting by commas
		//Entries can either be headers (JLA or IntervalTime), reportComplete or MonitorType specific (systemMonitor or javaMonitor)
		while(!(repType.equalsIgnoreCase("reportcomplete")))
		{
			if(repType.equals("JLA"))
			{	
			    st.nextToken();                       //consume version number 
				// The date token holds no commas because initialiseReportData strips them before
				// saving.
				setDate(st.nextToken());             
				setReportNumber(st.nextToken());
			}
			else if(repType.equals("systemMonitor"))
			{
				// Each systemMonitor tag is followed by exactly ten fields in save order: %MISS,
				// GETS, NONREC, SLOW, REC, TIER2, TIER3, %UTIL, AVER_HTM, name. The nine numbers
				// go through Long.parseLong, so non-numeric text throws NumberFormatException.
				systemMonitors[numSystemEntries].setMiss(st.nextToken());
				systemMonitors[numSystemEntries].setGets(st.nextToken());
				systemMonitors[numSystemEntries].setNonrec(st.nextToken());
				systemMonitors[numSystemEntries].setSlow(st.nextToken());
				systemMonitors[numSystemEntries].setRec(st.nextToken());
				systemMonitors[numSystemEntries].setTier2(st.nextToken());
				systemMonitors[numSystemEntries].setTier3(st.nextToken());
				systemMonitors[numSystemEntries].setUtil(st.nextToken());
				systemMonitors[numSystemEntries].setAverhtm(st.nextToken());
				systemMonitors[numSystemEntries].setMonitorName(st.nextToken());
				// The count rises only after all ten fields are read, so a failure partway leaves
				// that slot partly written but uncounted.
				numSystemEntries++;
			}
			else if(repType.equals("javaMonitor"))
			{
				// Same ten-field layout and parsing as the system block.
				javaMonitors[numJavaEntries].setMiss(st.nextToken());
				javaMonitors[numJavaEntries].setGets(st.nextToken());
				javaMonitors[numJavaEntries].setNonrec(st.nextToken());
				javaMonitors[numJavaEntries].setSlow(st.nextToken());
				javaMonitors[numJavaEntries].setRec(st.nextToken());
				javaMonitors[numJavaEntries].setTier2(st.nextToken());
				javaMonitors[numJavaEntries].setTier3(st.nextToken());
				javaMonitors[numJavaEntries].setUtil(st.nextToken());
				javaMonitors[numJavaEntries].setAverhtm(st.nextToken());
				javaMonitors[numJavaEntries].setMonitorName(st.nextToken());
				numJavaEntries++;
			}
			else if(repType.equals("IntervalTime"))
			{                              // Grab Interval Time
				setIntervalTime(st.nextToken());
			}
			
			// A tag not matched above is skipped as a single token, and parsing resumes with the
			// token after it.
			repType = st.nextToken();
		}
		
	}
	/**
	 * Writes the header, one ten-field record per filled system entry, then one per Java entry,
	 * then the interval time and the terminator. Example with one system monitor:
	 * "JLA,1.0,<date>,2,systemMonitor,5,50,40,2,10,0,0,7,3,lockA,IntervalTime,<time>,reportcomplete".
	 * An entry whose name is null makes trim throw NullPointerException, as the throws clause
	 * declares.
	 */
	public String createSaveFileString() throws NullPointerException
	{
			String outputString = "";
			outputString = outputString.concat("JLA,"+reportVersion+",");
			// The report number is written in decimal so setReportNumber(String) can parse it
			// back.
			outputString = outputString.concat(getDate()+ "," + getReportNumber() + ",");
			for(int i=0 ; i<numSystemEntries ; i++)
			{
			    outputString = outputString.concat(
			    	"systemMonitor," + 		
			        systemMonitors[i].getMiss() + "," + 
					systemMonitors[i].getGets() + "," +
					systemMonitors[i].getNonrec() + "," +
					systemMonitors[i].getSlow() + "," +
					systemMonitors[i].getRec() + "," +
					systemMonitors[i].getTier2() + "," +
					systemMonitors[i].getTier3() + "," +
					systemMonitors[i].getUtil() + "," +
					systemMonitors[i].getAverhtm() + "," +
					systemMonitors[i].getMonitorName().trim() +
					",");
			}
			for(int i=0 ; i<numJavaEntries ; i++)
			{
			    outputString = outputString.concat(
				    "javaMonitor," + 	
			        javaMonitors[i].getMiss() + "," + 
					javaMonitors[i].getGets() + "," +
					javaMonitors[i].getNonrec() + "," +
					javaMonitors[i].getSlow() + "," +
					javaMonitors[i].getRec() + "," +
					javaMonitors[i].getTier2() + "," +
					javaMonitors[i].getTier3() + "," +
					javaMonitors[i].getUtil() + "," +
					javaMonitors[i].getAverhtm() + "," +
					javaMonitors[i].getMonitorName().trim() +
					",");
			}
			// If no interval time was set, concatenation writes the text "null", which
			// extractReportData later reads back as that string.
			outputString = outputString.concat("IntervalTime," + getIntervalTime() + ",");
			outputString = outputString.concat("reportcomplete");
			return outputString;
			
	}
	public void setIntervalTime(String intervalTime)
	{
		_intervalTime = intervalTime;
	}
	public String getIntervalTime()
	{
		return _intervalTime;
	}
}
