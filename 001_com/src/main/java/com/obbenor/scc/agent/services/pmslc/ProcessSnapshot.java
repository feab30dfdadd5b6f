/*
 * Records which queue each process ID was in at one moment, kept in a map keyed by process ID,
 * with a timestamp that defaults to construction time and can be replaced. Adding an ID again
 * replaces its queue, and getQueue returns null for an unknown ID.
 */
package com.obbenor.scc.agent.services.pmslc;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProcessSnapshot implements Serializable {

	private static final long serialVersionUID = 6719295418680087309L;
	private Map snapshot = new HashMap();
	private Date timeStamp = new Date();
	
	public void add(String procId, String queue) {
		snapshot.put(procId, queue);	
	}
	
	public boolean containsProcess(String procId) {
		return snapshot.containsKey(procId);
	}
	
	public String getQueue(String procId) {
		return (String)snapshot.get(procId);
	}
	
	public Date getTimeStamp() {
		return timeStamp;
	}
	
	public void setTimeStamp(Date date) {
		timeStamp = date;
	}
	
	public String toString() {
		StringBuffer ps = new StringBuffer("Process Snapshot:\n");
		ps.append("Timestamp: " + timeStamp);
		ps.append(" \nProcess List: " + snapshot);
		return ps.toString();
	}
	
}
