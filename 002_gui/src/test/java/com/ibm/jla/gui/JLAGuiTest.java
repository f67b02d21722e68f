/*
 * Drives the window against the agent in a child JVM that all tests share, pointing the window at
 * it through the com.ibm.jla.port property. Dialogs are modal and block the clicking thread, so a
 * test first starts a watcher with answer or choose, and only then clicks. The watcher polls for
 * the dialog and acts on it on the event thread.
 */
package com.ibm.jla.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ibm.jla.agent.WatchedExample;

/** Drives the window against the real agent, watching the README's example in a child JVM. */
public class JLAGuiTest {
	/**
	 * Started once with 600 seconds, so the lock is contended for every test in the class.
	 */
	static WatchedExample example;
	JLAGui gui;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void startAgent() throws Exception {
		example = new WatchedExample(600);
		// Waits until the MBean is registered, so the first window built finds the agent ready.
		example.connect().close();
		System.setProperty("com.ibm.jla.port", String.valueOf(example.port));
	}

	@AfterClass
	public static void stopAgent() {
		example.process.destroyForcibly();
	}

	@After
	public void closeWindow() {
		// Disposes each test's window, so the next test starts with no window left over.
		if (gui != null) gui.dispose();
	}

	/** From another thread, acts on the next dialog shown that holds a component of the type. */
	static <T extends Component> void whenShown(Class<T> type, Consumer<T> action) {
		Thread thread = new Thread(() -> {
			try {
				// Polls every 100 ms for up to 300 tries, about 30 seconds, then gives up without
				// acting.
				for (int tries = 0; tries < 300; tries++, Thread.sleep(100)) {
					for (Window window : Window.getWindows()) {
						// Only showing dialogs are searched, so the main window's own components
						// are never matched.
						T found = window instanceof JDialog && window.isShowing() ? find(type, window) : null;
						if (found != null) {
							SwingUtilities.invokeLater(() -> action.accept(found));
							return;
						}
					}
				}
			} catch (InterruptedException e) {}
		});
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * Searches depth first, the component itself before its children, and returns the first match
	 * in child order or null.
	 */
	static <T extends Component> T find(Class<T> type, Component component) {
		if (type.isInstance(component)) return type.cast(component);
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				T found = find(type, child);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Answers the next message or confirm dialog with the option, and gives back its message. */
	static AtomicReference<Object> answer(int option) {
		AtomicReference<Object> message = new AtomicReference<Object>();
		whenShown(JOptionPane.class, pane -> {
			// The message is read before setValue, because setting the value closes the dialog.
			// The test reads it only after its click has returned.
			message.set(pane.getMessage());
			pane.setValue(option);
		});
		return message;
	}

	static void choose(File file) {
		whenShown(JFileChooser.class, chooser -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Clicks on the event thread, as a user would. */
	static void click(AbstractButton button) throws Exception {
		// invokeAndWait returns only after doClick does, which includes the time any modal dialog
		// the click opens stays open. So the test sees the click's effects once this returns.
		SwingUtilities.invokeAndWait(button::doClick);
	}

	void clickMenu(String item) throws Exception {
		for (int i = 0; i < gui.menuBar.getMenuCount(); i++) {
			for (Component component : gui.menuBar.getMenu(i).getMenuComponents()) {
				// Takes the first item, in menu-bar order, whose text matches exactly.
				if (component instanceof JMenuItem && ((JMenuItem) component).getText().equals(item)) {
					click((JMenuItem) component);
					return;
				}
			}
		}
		fail("No menu item " + item);
	}

	JLAReport reportAt(int tab) {
		// Every tab is a JLATabbedPane that holds one report.
		return ((JLATabbedPane) gui.reportTabbedPane.getComponentAt(tab)).getJLAReport();
	}

	@Test
	public void connectsAndCreatesAReportOfTheWatchedLock() throws Exception {
		gui = new JLAGui();
		assertEquals("The JLA is now running...", gui.statusArea.getText());
		assertTrue(gui.startButton.isEnabled());
		// The first report's tab is titled "Report 1".
		click(gui.reportButton);
		assertEquals("Report 1", gui.reportTabbedPane.getTitleAt(0));
		assertTrue(gui.deleteReportButton.isEnabled());
		assertTrue(reportAt(0).generateMonitorReport("javaMonitor").contains("LockExample@"));
	}

	@Test
	public void resetDataRestartsTheCollection() throws Exception {
		gui = new JLAGui();
		click(gui.startButton);
		assertEquals("The JLM is now running...", gui.statusArea.getText());
	}

	@Test
	public void deleteRemovesTheTabAndIsDisabledWhenNoneIsLeft() throws Exception {
		gui = new JLAGui();
		click(gui.reportButton);
		click(gui.reportButton);
		// Deletes one of the two tabs. The button stays enabled until the last tab is gone.
		click(gui.deleteReportButton);
		assertEquals(1, gui.reportTabbedPane.getTabCount());
		assertTrue(gui.deleteReportButton.isEnabled());
		click(gui.deleteReportButton);
		assertEquals(0, gui.reportTabbedPane.getTabCount());
		assertFalse(gui.deleteReportButton.isEnabled());
	}

	@Test
	public void savedReportLoadsBackUnderTheFileName() throws Exception {
		gui = new JLAGui();
		File file = new File(folder.getRoot(), "lock.jla");
		choose(file);
		clickMenu("Save Current Report");
		// With no report open, saving fails at the conversion step.
		assertEquals("Error converting report to file", gui.statusArea.getText());

		click(gui.reportButton);
		// The folder does not exist, so the write fails and the tab keeps its title.
		choose(new File(folder.getRoot(), "missing/lock.jla"));
		clickMenu("Save Current Report");
		assertEquals("Error writing report to file", gui.statusArea.getText());
		assertEquals("Report 1", gui.reportTabbedPane.getTitleAt(0));
		choose(file);
		clickMenu("Save Current Report");
		// A successful save renames the tab to the file name.
		assertEquals("lock.jla", gui.reportTabbedPane.getTitleAt(0));
		choose(file);
		clickMenu("Load Report");
		assertEquals("lock.jla", gui.reportTabbedPane.getTitleAt(1));
		// The loaded report saves to the same string as the one it was read from.
		assertEquals(reportAt(0).createSaveFileString(), reportAt(1).createSaveFileString());
	}

	@Test
	public void loadRefusesAForeignFileAndAMalformedReport() throws Exception {
		gui = new JLAGui();
		File file = folder.newFile();
		try (FileWriter out = new FileWriter(file)) {
			// Its first field is JLM, so the header check refuses it.
			out.write("JLM,1.0,date,1,reportcomplete");
		}
		choose(file);
		clickMenu("Load Report");
		assertEquals("File is not a valid JLA file", gui.statusArea.getText());
		try (FileWriter out = new FileWriter(file)) {
			// The header passes, but "many" stands where a number is read, so processing fails and
			// no tab is added.
			out.write("JLA,1.0,date,1,javaMonitor,100,many");
		}
		choose(file);
		clickMenu("Load Report");
		assertEquals("Error processing report data...", gui.statusArea.getText());
		assertEquals(0, gui.reportTabbedPane.getTabCount());
	}

	@Test
	public void noReportIsAddedPastThirtyTabs() throws Exception {
		gui = new JLAGui();
		for (int i = 0; i < 30; i++) click(gui.reportButton);
		// The watcher starts only after the thirty clicks. The 31st click opens the warning, which
		// is answered with OK.
		AtomicReference<Object> warning = answer(JOptionPane.OK_OPTION);
		click(gui.reportButton);
		assertEquals("Max number of report panes reached, please remove one", warning.get());
		assertEquals(30, gui.reportTabbedPane.getTabCount());
	}

	@Test
	public void failedConnectionAnsweredNoClearsTheStatus() throws Exception {
		String port = System.getProperty("com.ibm.jla.port");
		// The socket is closed before the window is built, so nothing listens on that port and
		// connecting fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			System.setProperty("com.ibm.jla.port", String.valueOf(socket.getLocalPort()));
		}
		try {
			// The watcher starts before the window is built, since the constructor waits on the
			// question dialog. Answering No leaves the status empty and the report button
			// disabled.
			AtomicReference<Object> question = answer(JOptionPane.NO_OPTION);
			gui = new JLAGui();
			assertTrue(String.valueOf(question.get()).contains("has failed"));
			assertEquals("", gui.statusArea.getText());
			assertFalse(gui.reportButton.isEnabled());
		} finally {
			// Restores the child's port so the tests that follow connect again.
			System.setProperty("com.ibm.jla.port", port);
		}
	}

	@Test
	public void helpShowsTheLegendAndAboutTheTitle() throws Exception {
		gui = new JLAGui();
		AtomicReference<Object> help = answer(JOptionPane.OK_OPTION);
		clickMenu("Help");
		assertTrue(String.valueOf(help.get()).contains("AVER_HTM \t: Hold-Time / NONREC"));
		AtomicReference<Object> about = answer(JOptionPane.OK_OPTION);
		clickMenu("About");
		assertEquals(gui.getTitle(), about.get());
	}
}
