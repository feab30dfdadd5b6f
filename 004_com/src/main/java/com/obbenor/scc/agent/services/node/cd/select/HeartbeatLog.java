/*
 * Fixed-size ring buffer of the most recent heartbeat PDU maps, each stamped with the time it was
 * registered. Writers and readers synchronize on the log, so the newest entry is read consistently
 * while heartbeats keep arriving.
 */
package com.obbenor.scc.agent.services.node.cd.select;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.Date;

//HeartbeatLog keeps a log of the L(ength) latest heartbeats.
public class HeartbeatLog {
	private Logger logger = Logger.Factory.getLogger(HeartbeatLog.class);

	LogEntry[] logEntries;
	int logLength;
	int currentEntryIdx;

	public HeartbeatLog(int logLength) throws IllegalArgumentException {
		// A length below one would make the modulo in addEntry divide by zero.
		if (logLength < 1)
			throw new IllegalArgumentException(new EngineMessage("CNCE033E").getMessage());
		this.logLength = logLength;
		logEntries = new LogEntry[logLength];
		// -1 marks an empty log, so the first addEntry lands at index 0.
		currentEntryIdx = -1;
	}

	public synchronized void registerHeartbeat(PduVariablesMap pduMap) {
		addEntry(pduMap);
	}

	public synchronized void addEntry(PduVariablesMap pduMap) {
		LogEntry logEntry = new LogEntry(new Date(), pduMap);

		// Mod with log length gives wrap-around effect.
		currentEntryIdx++;
		// With length 3, successive indexes run 0, 1, 2, 0, each wrap overwriting the oldest
		// entry.
		currentEntryIdx = currentEntryIdx % logLength;
		logEntries[currentEntryIdx] = logEntry;
	}

	public synchronized LogEntry getCurrentEntry() {
		// An empty log returns null rather than reading a slot.
		if (currentEntryIdx < 0)
			return null;

		LogEntry result = null;
		try {
			result = logEntries[currentEntryIdx];
		} catch (IndexOutOfBoundsException ex) {
			logger.error(new EngineMessage("CNCE034E"), ex);
		}
		return result;
	}

	class LogEntry {
		Date timeRegistered;
		PduVariablesMap pduMap;

		LogEntry(Date timeRegistered, PduVariablesMap pduMap) {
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
			pduMap = map;
		}

		public void setTimeRegistered(java.util.Date date) {
			timeRegistered = date;
		}

	}
}
