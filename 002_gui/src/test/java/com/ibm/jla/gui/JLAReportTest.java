/*
 * Checks that JLAReport reads its saved form back to the same report, that the file header must
 * say JLA and 1.0, and that malformed report text raises an exception rather than yielding a
 * report.
 */
package com.ibm.jla.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;
import java.util.NoSuchElementException;

import org.junit.Test;

public class JLAReportTest {
	/**
	 * Two records of eleven fields each, a type, nine numbers and a name, one of each monitor
	 * type.
	 */
	static final String MONITORS = "systemMonitor,20,5,5,1,0,0,0,2,30,Thread queue lock,"
			+ "javaMonitor,100,7,7,7,0,0,0,40,12,LockExample@1f,";

	@Test
	public void saveStringReadsBackToTheSameReport() {
		// Its short date format holds a comma.
		Locale.setDefault(Locale.US);
		JLAReport report = new JLAReport(3);
		report.extractReportData(MONITORS + "IntervalTime,99,reportcomplete");
		JLAReport loaded = new JLAReport();
		loaded.extractReportData(report.createSaveFileString());
		assertEquals(report.createSaveFileString(), loaded.createSaveFileString());
		// The report number given to the constructor survives the save and load.
		assertEquals(3, loaded.getReportNumber());
		assertEquals(1, loaded.numJavaEntries);
		assertEquals(1, loaded.numSystemEntries);
	}

	@Test
	public void fileHeaderMustNameJlaAndThisVersion() {
		assertTrue(new JLAReport().checkFileHeader("JLA,1.0,date,1,reportcomplete"));
		assertFalse(new JLAReport().checkFileHeader("JLM,1.0,date,1,reportcomplete"));
		assertFalse(new JLAReport().checkFileHeader("JLA,2.0,date,1,reportcomplete"));
	}

	@Test(expected = NoSuchElementException.class)
	public void reportWithoutReportCompleteIsRefused() {
		// Without the closing "reportcomplete" the parser runs out of fields and throws.
		new JLAReport().extractReportData(MONITORS + "IntervalTime,99");
	}

	@Test(expected = NumberFormatException.class)
	public void fieldThatIsNoNumberIsRefused() {
		// "seven" stands where a number is parsed.
		new JLAReport().extractReportData("javaMonitor,100,seven,7,7,0,0,0,40,12,LockExample@1f,reportcomplete");
	}
}
