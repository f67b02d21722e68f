/*
 * Builds a Swing window that connects over JMX RMI to a lock-analysis agent MBean, lets the user
 * reset the agent's data collection and pull reports from it, and shows each report as a tab with
 * Java-monitor, system-monitor and summary views. Every button and menu item goes through one
 * actionPerformed method, which dispatches on the action command string. A JMX proxy found at
 * connect time is shared by the reset and report actions, and those two buttons are enabled only
 * once the proxy exists. Reports can also be read from and written to text files. Two counters
 * track the open tabs and the next report number.
 */
package com.ibm.jla.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import javax.management.InstanceNotFoundException;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerInvocationHandler;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;
import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXServiceURL;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

/**
 * The frame is its own ActionListener, so every button and menu item is dispatched by its command
 * string in actionPerformed.
 */
class JLAGui extends JFrame implements ActionListener, KeyListener {
    JButton startButton;
    JButton reportButton;
    JButton deleteReportButton;

    JPanel mainPanel;
    JTabbedPane reportTabbedPane;
    JLATabbedPane innerTabbedPane;
    JTextField statusArea;
    JTextArea reportArea;
    /**
     * One more than the number of report tabs now open; it rises when a tab is added and falls
     * when one is deleted, so it also gives the index of the next tab.
     */
    int repNum=1;
    /**
     * Number used to label and construct the next report; it only ever increases, so deleting tabs
     * never reuses a name such as "Report 3".
     */
    int actualRepNum=1;

    JDialog connectionDialog;
    JMenuBar menuBar; 

    /**
     * Mode flags for processReportData: PROCESS_FILE reads report text from a chosen file, and
     * PROCESS_STREAM asks the agent proxy for it.
     */
    int PROCESS_FILE=1;
    int PROCESS_STREAM=2;
    public static String newline = System.getProperty("line.separator");

    /**
     * Agent-side interface name checked with isInstanceOf while searching the MBean server; the
     * proxy itself is built from this package's interface of the same shape, because the proxy
     * maps method calls to MBean operations by name.
     */
    private final String JLAClientBeanMBean_CLASSNAME = "com.ibm.jla.agent.JLAClientBeanMBean";
    JMXConnector jmxc;
    MBeanServerConnection mbsc;
    /**
     * Null until setupConnection finds a matching MBean; the reset and report buttons stay
     * disabled until then.
     */
    JLAClientBeanMBean proxy;
    /**
     * Filled in by setupConnection from system properties and reused in the text of the failure
     * dialog.
     */
    String port;
	String hostname;

   /**
    * Constructor creates the GUI.
    */

    JLAGui() {
        // Closing the window exits straight away, without closing the JMX connector as the Exit
        // menu item does.
        super("The IBM Lock Analyzer for Java");
        WindowListener l = new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);}
        };
        addWindowListener(l);

        int width = 900;
        int height = 700;
        Dimension sz = Toolkit.getDefaultToolkit().getScreenSize();
        setBounds((sz.width-width)/2, (sz.height-height)/2, width, height);
        // setupDisplay must run first, because setupConnection writes to statusArea and enables
        // buttons that setupDisplay creates.
        setupDisplay();
        getContentPane().add(mainPanel);
        setVisible(true);
        // The connection is attempted after the window is visible, so status messages and failure
        // dialogs appear over it.
        setupConnection();
    }

   /**
    * Called to notify the GUI that the connection to the JLA agent
    * has broken.  Options are provided to force reconnection.
    */

    private void connectionFailed() {

        // A Yes answer closes the old connector and reconnects; since setupConnection calls back
        // here on an I/O or name failure, the user is asked again after every failed attempt until
        // they answer No.
        int n = JOptionPane.showConfirmDialog(
            this,
            "The connection to the JLA agent on "+hostname+"@"+port+" has failed"
            + "\nDo you want to attempt to reconnect?",
            "Connection to JLA agent has failed",
            JOptionPane.YES_NO_OPTION);

        if (n == JOptionPane.YES_OPTION) {
            closeConnections();
            setupConnection();
        }else{
            // Declining only clears the status line and leaves the buttons as they were.
            statusArea.setText("");
        }

    }


   /**
    * Creates the high level display, which consists of a panel to hold
    * the three command buttons, and a bottom panel to write a status
    * string, beneath this will be tabs for each individual report.
    */

    private void setupDisplay(){

        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        JPanel controlPanel = new JPanel();
        startButton = new JButton("Reset data");
        controlPanel.add(startButton);
        startButton.setEnabled(false);

        reportButton = new JButton("Create Report");
        controlPanel.add(reportButton);
        reportButton.setEnabled(false);

        deleteReportButton = new JButton("Delete Report");
        controlPanel.add(deleteReportButton);
        // Enabled only once a report tab has been added.
        deleteReportButton.setEnabled(false);
        
        mainPanel.add(controlPanel, BorderLayout.NORTH);

        statusArea = new JTextField(40);
        statusArea.setEditable(false);
        statusArea.setHorizontalAlignment(JLabel.CENTER);
        mainPanel.add(statusArea, BorderLayout.SOUTH);

        reportTabbedPane = new JTabbedPane();
        mainPanel.add(reportTabbedPane, BorderLayout.CENTER);

        // These action command strings are what actionPerformed compares against, so changing one
        // side without the other leaves the button doing nothing.
        startButton.setActionCommand("resetButton Pressed");
        startButton.addActionListener(this);
        startButton.setToolTipText("Reset the collection data");

        deleteReportButton.setActionCommand("deleteReportButton Pressed");
        deleteReportButton.addActionListener(this);
        deleteReportButton.setToolTipText("Delete the JLM report");
    
        reportButton.setActionCommand("reportButton Pressed");
        reportButton.addActionListener(this);
        reportButton.setToolTipText("Create the JLM report");

        createMenuBar();
    }


   /**
    * Creates the menu bar with options
    */
    
    private void createMenuBar() {
        menuBar = new JMenuBar();
        setJMenuBar(menuBar);

        JMenu fileMenu = new JMenu("File");
        menuBar.add(fileMenu);

        JMenu optionsMenu = new JMenu("Options");
        menuBar.add(optionsMenu);
        
        JMenu helpMenu = new JMenu("Help");
        menuBar.add(helpMenu);
        
        // Menu items get no action command, so each reports its own text, such as "Load Report",
        // and actionPerformed matches on that text; renaming an item means changing the comparison
        // too. The second argument is the mnemonic key.
        JMenuItem menuItem = new JMenuItem("Load Report", KeyEvent.VK_O);
        menuItem.addActionListener(this);
        fileMenu.add(menuItem);
        
        menuItem = new JMenuItem("Save Current Report", KeyEvent.VK_S);
        menuItem.addActionListener(this);
        fileMenu.add(menuItem);
        
        fileMenu.addSeparator();
        menuItem = new JMenuItem("Exit", KeyEvent.VK_X);
        menuItem.addActionListener(this);
        fileMenu.add(menuItem);

        menuItem = new JMenuItem("Help", KeyEvent.VK_H);
        menuItem.addActionListener(this);
        helpMenu.add(menuItem);
        
        menuItem = new JMenuItem("About", KeyEvent.VK_A);
        menuItem.addActionListener(this);
        helpMenu.add(menuItem);
        
        menuItem = new JMenuItem("Connect to JLA agent", KeyEvent.VK_C);
        menuItem.addActionListener(this);
        optionsMenu.add(menuItem);
        
    }

   /**
    * Attempts to find a JMX connection to the JLA agent.
    * If one exists a proxy to its MBean is created and the controls are enabled.
    */
    private void setupConnection(){
		statusArea.setText("Attempting connection to JLA agent");

		try {
			port=System.getProperty("com.ibm.jla.port");
			if (port==null) port = "1972";
			hostname=System.getProperty("com.ibm.jla.hostname");
			if (hostname==null) hostname = "localhost";

			JMXServiceURL url = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://"+hostname+":"+port+"/jmxrmi");
			// No environment map is passed, so no credentials or connection options are supplied.
			jmxc = JMXConnectorFactory.connect(url, null);
			mbsc = jmxc.getMBeanServerConnection(); 

			// MBeans in the IBM domain are checked until the first match, and each non-matching
			// name visited before it sets the status text to not found.
			ObjectName qname=new ObjectName("IBM:*");
			Set names=mbsc.queryNames(qname,null);
			Iterator i=names.iterator();
			while (i.hasNext()){
				ObjectName name=(ObjectName) i.next();
				if (mbsc.isInstanceOf(name, JLAClientBeanMBean_CLASSNAME)) {
					// The final true makes the proxy also implement NotificationBroadcaster.
					proxy = MBeanServerInvocationHandler.newProxyInstance( mbsc,
						name,
						JLAClientBeanMBean.class,
						true);
					reportButton.setEnabled(true);
					startButton.setEnabled(true);
					statusArea.setText("The JLA is now running...");
					break;
				}else{
					statusArea.setText("JLAagent not found...");
				}
			}
			
		} catch (IOException e) {
			// Connection and query failures offer reconnection through connectionFailed, while a
			// missing MBean instance only updates the status line.
			statusArea.setText("There is a problem with the connection");
			connectionFailed();
		} catch (InstanceNotFoundException e) {
			statusArea.setText("The JLA Mbean service does not exist");
		} catch (MalformedObjectNameException e){
			statusArea.setText("There is a problem with the connection");
			connectionFailed();
		}
	} 
	
	/**
	 * Attempts to close JMX connections safely
	 */
	private void closeConnections() {
		repaint();
		try{
			// If no connector was ever created, jmxc is null and the NullPointerException below
			// reports the same message as an I/O failure; the buttons are disabled only after a
			// successful close.
			jmxc.close();
			reportButton.setEnabled(false);
            startButton.setEnabled(false);
		
		}catch(IOException e){
			statusArea.setText("Errors closing connections");
		}catch(NullPointerException e){
			statusArea.setText("Errors closing connections");
		}
	}



   /**
    * Responds to user actions and calls the appropriate processing function
    */

    public void actionPerformed(ActionEvent ev){
        String label = ev.getActionCommand();
        // Each test is independent and the command strings are distinct, so at most one branch
        // runs per event, and an unmatched command does nothing.
        if(label.equals("resetButton Pressed")) {
            try{
                // The reset button calls startNativeJLA on the agent; any exception, including a
                // remote failure raised through the proxy, is treated as a lost connection.
                proxy.startNativeJLA();
                statusArea.setText("The JLM is now running...");
            }catch(Exception e){
                statusArea.setText("There is a problem with the connection");
                connectionFailed();
            }
        }
        if(label.equals("reportButton Pressed")) {
            processReportData(PROCESS_STREAM);
        }
        if(label.equals("deleteReportButton Pressed")) {
            deleteReportData();
            // repNum back at 1 means no report tabs remain, so the delete button stays disabled
            // until addNewReport enables it again.
            if (repNum==1)deleteReportButton.setEnabled(false);
        }
        if(label.equals("Save Current Report")) {
            saveReportToFile();
        }
        if(label.equals("Load Report")) {
            loadReport();
        }
        if(label.equals("Exit")) {
            // Exit closes the connector before ending the process.
            closeConnections();
            System.exit(0);
        }
        if(label.equals("Connect to JLA agent")) {
            // Reconnecting always closes the current connector first, so the old one is not left
            // open beside the new one.
            closeConnections();
            setupConnection();
        }
        if(label.equals("Help")) {
            // The help text is the legend built by JLAReport.generateLegend.
            JOptionPane.showMessageDialog(this, JLAReport.generateLegend(), "Help", JOptionPane.INFORMATION_MESSAGE);
        }
        if(label.equals("About")) {
            // About shows the frame title.
            JOptionPane.showMessageDialog(this, getTitle(), "About", JOptionPane.INFORMATION_MESSAGE);
        }
    }

   /**
    * Deletes the selected tab
    */

    private void deleteReportData() {
        // Removes whichever tab is selected, not necessarily the newest, and decrements repNum;
        // actualRepNum is left alone, so later report names keep counting up.
        reportTabbedPane.remove(reportTabbedPane.getSelectedIndex());
        repNum--;
    }


   /**
    * If the number of tabs is too great an alert is raised
    */

    private boolean checkNumReport() {
        // repNum is one above the tab count, so this refuses a new report once 30 tabs are open:
        // with 30 tabs, repNum is 31.
        if (repNum > 30) {
            JOptionPane.showMessageDialog(this,
                "Max number of report panes reached, please remove one",
                "Warning",
                JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

   /**
    * Processes the report data, from a client agent or file
    */

    private void processReportData(int processType) {
        // Both agent and file reports pass this limit before any data is fetched.
        if (!checkNumReport()) return;
        String reportData="";
        // The report is numbered with actualRepNum even when it comes from a file and its tab
        // takes the file name instead.
        JLAReport newReport = new JLAReport(actualRepNum);

        String nameOfReportToAdd = "Report "+actualRepNum;

        try{
            try{
                // Agent failures are reported and handed to connectionFailed, and the return keeps
                // the partly built report from being added.
                if(processType == PROCESS_STREAM) reportData = proxy.reportNativeJLA();
            }catch(Exception e){
                statusArea.setText("Error processing report data...");
                connectionFailed();
                return;
            }
            if(processType == PROCESS_FILE){
                // Only the first line of the chosen file is read, so a saved report must hold all
                // its data on one line, and that line must pass checkFileHeader before parsing.
                JFileChooser fc = new JFileChooser();
                int returnVal = fc.showOpenDialog(this);

                // If the dialog is cancelled, reportData stays empty and still reaches
                // extractReportData below.
                if (returnVal == JFileChooser.APPROVE_OPTION){
                    File openFile = fc.getSelectedFile();
                    BufferedReader in = new BufferedReader(new FileReader(openFile));
                    reportData = in.readLine();
                    in.close();
                    if(!newReport.checkFileHeader(reportData)){
                        statusArea.setText("File is not a valid JLA file");
                        return;
                    }else{
                        statusArea.setText("File successfully loaded");
                    }
                    nameOfReportToAdd = openFile.getName();
                }
            }

            try{
                // Parsing errors in the report text, such as missing tokens or bad numbers, stop
                // here without adding a tab.
                newReport.extractReportData(reportData);
            }catch(NoSuchElementException e){
                statusArea.setText("Error processing report data...");
                return;
            }catch(NumberFormatException nfe){
                statusArea.setText("Error processing report data...");
                return;
            }
            addNewReport(newReport, nameOfReportToAdd);
            // Clearing the status line here also clears the "File successfully loaded" message set
            // above.
            statusArea.setText("");
        }
        catch(IOException e){
            // Only reading the file throws here; the agent's failures are handled above.
            statusArea.setText("Error processing report data...");}
    }

   /**
    * Adds a new tab to the GUI containing the current report
    */

    private void addNewReport(JLAReport newReport, String reportName) {

        // A fresh inner pane is built for every report; the field keeps only the most recently
        // added one, and each pane carries its own JLAReport so that saving can recover it later.
        innerTabbedPane = new JLATabbedPane();

        innerTabbedPane.addTab("Java (Inflated) Monitors", createReportDisplay(newReport, "javaMonitor"));
        innerTabbedPane.addTab("System Monitors", createReportDisplay(newReport, "systemMonitor"));
        innerTabbedPane.addTab("Summary", newReport.createSummaryReport());
        
        innerTabbedPane.setSelectedIndex(0);
        innerTabbedPane.setJLAReport(newReport);

        reportTabbedPane.addTab(reportName, innerTabbedPane);
        deleteReportButton.setEnabled(true);
        // After addTab the new tab sits at index repNum-1: with two tabs open, repNum is 3 and the
        // third tab is at index 2, so the new report becomes the selected one.
        reportTabbedPane.setSelectedIndex(repNum-1);
        reportTabbedPane.setBackground(Color.DARK_GRAY);
        reportTabbedPane.setForeground(Color.WHITE);
        // Both counters advance only after the tab is in place, so a load that returns early uses
        // up no number.
        repNum++;
        actualRepNum++;
    }

    /**
     * Stacks one monitor type's graph above its table, with the table's panel in a scroll pane
     * that always shows a horizontal bar.
     */
    private JPanel createReportDisplay(JLAReport newReport, String monitorType) {

        JPanel lowerTablePanel = createLowerPanel(newReport, monitorType);
        JScrollPane lowerPanelScrollPane = new JScrollPane(lowerTablePanel,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        JPanel upperGraphPanel = createTopPanel(newReport, monitorType);

        JPanel reportPanel = new JPanel();
        reportPanel.setLayout(new BorderLayout());

        reportPanel.add(upperGraphPanel, BorderLayout.CENTER);
        reportPanel.add(lowerPanelScrollPane, BorderLayout.SOUTH);
        return reportPanel;
    }

    /**
     * Lays out the interval label above the graph, with 100-pixel gray spacers on both sides; the
     * graph's preferred width comes from its graphWidth, and its scroll pane scrolls when that is
     * wider than the space.
     */
    private JPanel createTopPanel(JLAReport report, String monitorType) {
        JPanel intervalPanel = createIntervalPanel(report);
        JLAReportGraph rg = new JLAReportGraph(report, monitorType);
        rg.setPreferredSize(new Dimension(rg.graphWidth,300));
        JScrollPane reportScrollPane = new JScrollPane(rg, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        reportScrollPane.setBorder(null);
        JPanel leftSpacer = new JPanel();
        leftSpacer.setBackground(Color.GRAY);
        leftSpacer.setPreferredSize(new Dimension(100,300));
        JPanel rightSpacer = new JPanel();
        rightSpacer.setBackground(Color.GRAY);
        rightSpacer.setPreferredSize(new Dimension(100,300));

        JPanel topPanel = new JPanel();
        topPanel.setLayout(new BorderLayout());
        topPanel.setBackground(Color.GRAY);
        topPanel.setPreferredSize(new Dimension(1100,300));

        topPanel.add(intervalPanel, BorderLayout.NORTH);
        topPanel.add(leftSpacer, BorderLayout.WEST);
        topPanel.add(reportScrollPane, BorderLayout.CENTER);
        topPanel.add(rightSpacer, BorderLayout.EAST);
        return topPanel;
    }

    /**
     * Wraps the report's monitor table in a bevelled gray panel of 1100 by 190 pixels around a
     * 1000 by 150 viewport.
     */
    private JPanel createLowerPanel(JLAReport report, String monitorType) {
        JTable javaTable=report.generateMonitorTable(monitorType);
        javaTable.setPreferredScrollableViewportSize(new Dimension(1000, 150));
        // Column widths are set before AUTO_RESIZE_LAST_COLUMN is chosen, so when the user drags a
        // column only the last one absorbs the change.
        javaTable = setupColumnDisplay(javaTable);
        javaTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        JScrollPane monitorTableScrollPane = new JScrollPane(javaTable,JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        Border raisedbevel = BorderFactory.createRaisedBevelBorder();
        Border loweredbevel = BorderFactory.createLoweredBevelBorder();
        Border compound = BorderFactory.createCompoundBorder(raisedbevel, loweredbevel);
        JPanel lowerPanel = new JPanel();
        lowerPanel.setBackground(Color.GRAY);
        lowerPanel.add(monitorTableScrollPane);
        lowerPanel.setBorder(compound);
        lowerPanel.setPreferredSize(new Dimension(1100,190));
        return lowerPanel;
    }

    /**
     * Expects the table to have at least ten columns, since getColumn throws for a missing index.
     * The preferred widths add up to 50+60+60+50*5+70+510 = 1000 pixels, the viewport width set in
     * createLowerPanel, and the last column takes about half.
     */
    private JTable setupColumnDisplay(JTable javaTable) {
        TableColumn column = javaTable.getColumnModel().getColumn(0);
        column.setResizable(true);
        column.setPreferredWidth(50);
        column =  javaTable.getColumnModel().getColumn(1);
        column.setResizable(true);
        column.setPreferredWidth(60);
        column =  javaTable.getColumnModel().getColumn(2);
        column.setResizable(true);
        column.setPreferredWidth(60);
        column =  javaTable.getColumnModel().getColumn(3);
        column.setResizable(true);
        column.setPreferredWidth(50);
        column =  javaTable.getColumnModel().getColumn(4);
        column.setResizable(true);
        column.setPreferredWidth(50);
        column =  javaTable.getColumnModel().getColumn(5);
        column.setResizable(true);
        column.setPreferredWidth(50);
        column =  javaTable.getColumnModel().getColumn(6);
        column.setResizable(true);
        column.setPreferredWidth(50);
        column =  javaTable.getColumnModel().getColumn(7);
        column.setResizable(true);
        column.setPreferredWidth(50);
        column =  javaTable.getColumnModel().getColumn(8);
        column.setResizable(true);
        column.setPreferredWidth(70);
        column =  javaTable.getColumnModel().getColumn(9);
        column.setResizable(true);
        column.setPreferredWidth(510);

        JTableHeader anHeader = javaTable.getTableHeader();
        anHeader.setForeground(Color.WHITE);
        anHeader.setBackground(Color.BLUE);

        return javaTable;
    }

    /**
     * The label shows whatever getIntervalTime returns, in white on the gray used by the
     * surrounding panels.
     */
    private JPanel createIntervalPanel(JLAReport report) {
        JLabel intervalTime = new JLabel("Interval time : "+report.getIntervalTime());
        intervalTime.setForeground(Color.WHITE);
        JPanel intervalPanel = new JPanel();
        intervalPanel.setBackground(Color.GRAY);
        intervalPanel.add(intervalTime);
        return intervalPanel;
    }

    /** Key typed events are ignored. */
    public void keyTyped(KeyEvent e) {}

    /** Key pressed events are ignored. */
    public void keyPressed(KeyEvent e) {
    }

    /** Key released events are ignored. */
    public void keyReleased(KeyEvent e) {

    }

    /**
     * Loading is the file mode of processReportData, so it shares the 30-tab limit and the parsing
     * checks with agent reports.
     */
    private void loadReport(){
        processReportData(PROCESS_FILE);
    }

    private void saveReportToFile(){
        JFileChooser fc = new JFileChooser();

        int returnVal = fc.showSaveDialog(this);

        if (returnVal == JFileChooser.APPROVE_OPTION){
            File saveFile = fc.getSelectedFile();
            String tempString="";
            // With no tabs open the selected component is null, so getJLAReport throws the
            // NullPointerException caught below and the save stops with a message.
            JLATabbedPane tempJLATP = (JLATabbedPane)reportTabbedPane.getSelectedComponent();

            try{
                tempString = tempJLATP.getJLAReport().createSaveFileString();
            }catch(NullPointerException e){statusArea.setText("Error converting report to file");return;}

            // try-with-resources closes the writer whether or not the write succeeds.
            try(BufferedWriter out = new BufferedWriter(new FileWriter(saveFile))){
                out.write(tempString);
            }catch (IOException e) {
                // The tab keeps its name when the file could not be written.
                e.printStackTrace();
                statusArea.setText("Error writing report to file");return;
            }
            // On success the tab is renamed to the saved file's name.
            reportTabbedPane.setTitleAt(reportTabbedPane.getSelectedIndex(),saveFile.getName());
        }
    }

    /**
     * Main method creates the GUI.
     * @param args String[]
     */

    public static void main(String[] args) {
        // Constructing the frame shows it and starts the connection attempt; the program then runs
        // until the window is closed or Exit is chosen.
        new JLAGui();
    }

}
