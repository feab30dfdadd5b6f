/*
 * Keeps the most recent heartbeat traps in a fixed-size ring buffer, each stamped with the time it
 * was registered. The buffer overwrites its oldest entry once it is full. Writes and reads of the
 * current entry are synchronized on the log instance.
 */
package com.obbenor.scc.agent.services.node.ce.os390;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.ce.os390.snmp.PduVariablesMap;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Date;

/**
 *  Maintains a collection of incoming heartbeats (previous heartbeats as well as most recent heartbeat)
 */
public class HeartbeatLog
{

	private Logger logger = Logger.Factory.getLogger(HeartbeatLog.class);
	
	// ---------------------------------------------------------------------
	//  ring buffer of entries; currentEntryIdx points at the most recent one
	// ---------------------------------------------------------------------
	LogEntry[] logEntries;
	/**
	 * Capacity fixed at construction; the array is never resized.
	 */
	int logLength;
	/**
	 * Stays -1 until the first entry is added, then stays in 0..logLength-1.
	 */
	int currentEntryIdx;

	/**
	 * A length below 1 is rejected, because the modulo in addEntry would otherwise divide by zero.
	 */
	public HeartbeatLog(int logLength) throws IllegalArgumentException
	{
		if(logLength < 1)
		{
			throw new IllegalArgumentException(new EngineMessage("CNCE033E").getMessage());  
		}

		this.logLength = logLength;
		logEntries = new LogEntry[logLength];
		currentEntryIdx = -1;

	}

	/**
	 * Reentrant: it already holds the lock that addEntry takes.
	 */
	public synchronized void registerHeartbeat( PduVariablesMap pduMap)
	{
		addEntry(pduMap);
	}
	
	public void setLogger( Logger newLogger)
	{
		logger = newLogger;
	}

	public synchronized void addEntry(PduVariablesMap pduMap)
	{
		LogEntry logEntry = new LogEntry(new Date(), pduMap);
		// Pre-increment, then wrap. With length 10 the index goes -1→0 on the first add, and
		// 9→10%10=0 on the eleventh, which overwrites the oldest entry.
		currentEntryIdx= ++currentEntryIdx % logLength;
		logEntries[currentEntryIdx] = logEntry;
	}

	public synchronized LogEntry getCurrentEntry()
	{
		if(currentEntryIdx < 0)
		{
			// no heartbeat has been registered yet
			return null;
		}

		LogEntry result = null;
		try
		{
			result = logEntries[currentEntryIdx];
		}
		catch(IndexOutOfBoundsException ex)
		{
			logger.error(new EngineMessage("CNCE034E"), ex);
		}

		return result;
	}

	
	/**
	 * Inner (non-static) class pairing a trap's variable map with its arrival time.
	 */
	class LogEntry
	{
		Date timeRegistered;
		PduVariablesMap pduMap;
		
		LogEntry( Date timeRegistered, PduVariablesMap pduMap)
		{
			this.timeRegistered = timeRegistered;
			this.pduMap = pduMap;
		}

		public PduVariablesMap getPduMap() {
			return pduMap;
		}

		public Date getTimeRegistered() {
			return timeRegistered;
		}

		public void setPduMap(PduVariablesMap map) {
			this.pduMap = map;
		}

		public void setTimeRegistered(Date date) {
			this.timeRegistered = date;
		}
		
		
	}
	
}
