/*
 * Records a point-in-time map from process id to queue name, stamped with its creation time, which
 * callers may overwrite through setTimeStamp.
 */
package com.obbenor.scc.agent.services.node;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class  ProcessSnapshot implements Serializable
{
	private Map snapshot = new HashMap();
	// The timestamp gets set in the constructor, but can be replaced later
	private Date timeStamp;
	public ProcessSnapshot()
	{
		super();
		timeStamp = new Date();
	}


	public void add(String procId, String queue)
	{
		snapshot.put(procId, queue);
	}

	public boolean containsProcess(String procId)
	{
		return snapshot.containsKey(procId);
	}

	public String getQueue(String procId)
	{
		// Returns null for a process not in the snapshot; calling add again with an existing id
		// replaces its queue.
		return (String)snapshot.get(procId);
	}

	public Date getTimeStamp()
	{
		return timeStamp;
	}

	public void setTimeStamp(Date date)
	{
		timeStamp = date;
	}

	public String toString() 
	{ 
		StringBuffer ps = new StringBuffer("Process Snapshot:\n");
		ps.append("Timestamp: " +  timeStamp);
		ps.append(" \nProcess List: " + snapshot);
		return ps.toString();
	} 
}
