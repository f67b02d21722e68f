/*
 * Stores one monitor row: a name and nine long counters. Each counter has long and int setters and
 * a String setter that trims and parses with Long.parseLong, throwing NumberFormatException on
 * non-numeric text; JLAReport uses the String setters when loading a save string and the getters
 * for its table, text report and save string. Counters start at zero and the name at null until
 * set.
 */
package com.ibm.jla.gui;

/**JLA Report Entry.
 * 
 * This class handles all the details of each entry of a JLA report.
 *
 */
public class JLAReportEntry {

	private String _monitorName;
	/**
	 * %MISS value; the graph chooses each bar's colour from it.
	 */
	private long _miss;
	private long _gets;
	private long _nonrec;
	/**
	 * SLOW value; the graph scales each bar's height by it.
	 */
	private long _slow;
	private long _rec;
	private long _tier2;
	private long _tier3;
	private long _util;
	private long _averhtm;
	public JLAReportEntry() {
			super();
	}
	public void setMonitorName(String name)
	{
		_monitorName = name;
	}
	public String getMonitorName()
	{
		return _monitorName;
	}
	public void setMiss(long miss)
	{
		_miss = miss;
	}
	/**
	 * The int overloads widen to long, so the value is kept unchanged.
	 */
	public void setMiss(int miss)
	{
		_miss = miss;
	}
	public void setMiss(String miss)
	{
		_miss = Long.parseLong(miss.trim());
	}
	public long getMiss()
	{
		return _miss;
	}
	public void setGets(long gets)
	{
		_gets = gets;
	}
	public void setGets(int gets)
	{
		_gets = gets;
	}
	public void setGets(String gets)
	{
		_gets = Long.parseLong(gets.trim());
	}
	public long getGets()
	{
		return _gets;
	}
	public void setNonrec(long nonrec)
	{
		_nonrec = nonrec;
	}
	public void setNonrec(int nonrec)
	{
		_nonrec = nonrec;
	}
	public void setNonrec(String nonrec)
	{
		_nonrec = Long.parseLong(nonrec.trim());
	}
	public long getNonrec()
	{
		return _nonrec;
	}
	public void setSlow(long slow)
	{
		_slow = slow;
	}
	public void setSlow(int slow)
	{
		_slow = slow;
	}
	public void setSlow(String slow)
	{
		_slow = Long.parseLong(slow.trim());
	}
	public long getSlow()
	{
		return _slow;
	}
	public void setRec(long rec)
	{
		_rec = rec;
	}
	public void setRec(int rec)
	{
		_rec = rec;
	}
	public void setRec(String rec)
	{
		_rec = Long.parseLong(rec.trim());
	}
	public long getRec()
	{
		return _rec;
	}
	public void setTier2(long tier2)
	{
		_tier2 = tier2;
	}
	public void setTier2(int tier2)
	{
		_tier2 = tier2;
	}
	public void setTier2(String tier2)
	{
		_tier2 = Long.parseLong(tier2.trim());
	}
	public long getTier2()
	{
		return _tier2;
	}
	public void setTier3(long tier3)
	{
		_tier3 = tier3;
	}
	public void setTier3(int tier3)
	{
		_tier3 = tier3;
	}
	public void setTier3(String tier3)
	{
		_tier3 = Long.parseLong(tier3.trim());
	}
	public long getTier3()
	{
		return _tier3;
	}
	public void setUtil(long util)
	{
		_util = util;
	}
	public void setUtil(int util)
	{
		_util = util;
	}
	public void setUtil(String util)
	{
		_util = Long.parseLong(util.trim());
	}
	public long getUtil()
	{
		return _util;
	}
	public void setAverhtm(long averhtm)
	{
		_averhtm = averhtm;
	}
	public void setAverhtm(int averhtm)
	{
		_averhtm = averhtm;
	}
	public void setAverhtm(String averhtm)
	{
		_averhtm = Long.parseLong(averhtm.trim());
	}
	public long getAverhtm()
	{
		return _averhtm;
	}

}
