/*
 * Holds one event-log row (event type, nodes, process and timestamp) built from strings, with the
 * timestamp kept as text and parsed into a Date only when asked, then cached; setDate keeps both
 * forms in step. Equality and hashing ignore the event itself and compare only the process
 * identity (id, name, originating node, plus node id for equals), so start and end rows of the
 * same process compare equal.
 */
package com.obbenor.scc.agent.services.report;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

public class StatRecordImpl implements StatRecord, Serializable {
	private static final long serialVersionUID = 2884808739286641431L;
	private String nodeId;
	private boolean isStart;
	private int eventType;
	private String eventTypeStr;
	private String procId;
	private String procName;
	private String dateStr;
	private String origNode;
	private String remoteNode;
	private String eventId;
	
	private Date date;

	public StatRecordImpl(int eventType, 
			String nodeId, 
			String procId, 
			String procName, 
			String remoteNode, 
			String date,
			String origNode,
			String eventId) {
		this.dateStr = date;
		this.eventType = eventType;
		this.nodeId = nodeId;
		this.procId = procId;
		// Because procName and origNode get defaults here, the check below fails on them only when
		// origNode and nodeId are both null.
		this.procName = (procName != null) ? procName : "NoName";
		this.origNode = (origNode != null) ? origNode : nodeId;
		this.remoteNode = remoteNode;
		this.eventId = eventId;
		
		// Only event type 3 marks a start; every other type makes isEnd return true.
		isStart = (eventType == 3);
		
		//reject records missing any of the identifying fields
		if (this.procId == null || this.procName == null || this.origNode == null) {
			throw new IllegalArgumentException("Stat record missing Proc #, ProcName, or OrigNode.  "+toString());
		}
	}
	
	public String toString() {
		StringBuffer results = new StringBuffer("StatRec: ");
		
		results.append("EventId=").append(eventId).append(", ");
		results.append("Log dateTime=").append(dateStr).append(", ");
		results.append("Event type=").append(eventType).append(", ");
		results.append("Is start=").append(isStart()).append( ", ");
        results.append("NodeId=").append(nodeId).append( ", ");
		results.append("Proc #=").append(procId).append( ", ");
		results. append("ProcName=").append(procName).append( ", ");
        results.append("OrigNode=").append(origNode).append( ", ");
		results.append("RemoteNode=").append(remoteNode);
		
		return results.toString();
	}

	/**
	 * Compares this object to the supplied one for equality
	 */
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof StatRecordImpl)) return false;
		
		StatRecordImpl statRec = (StatRecordImpl) o;
		return (statRec.nodeId == null ? nodeId == null : statRec.nodeId.equals(nodeId)) &&
			statRec.procId.equals(procId) &&
			statRec.procName.equals(procName) &&
			statRec.origNode.equals(origNode);
	}
	
	public int hashCode() {
		// Leaves out nodeId, which equals does compare, so rows differing only in nodeId share a
		// hash but are unequal.
		int result = this.procId.hashCode() + this.procName.hashCode() + this.origNode.hashCode();
		return result;
	}

	public Date getDate() throws ParseException{
		if (date == null) {
			// Parsed once and cached; if parsing throws, nothing is cached and the next call
			// parses again.
			date = StatRecord.DF.parse(dateStr);
		}
		
		return date;
	}

	
	public String getEventType() {
		if (eventTypeStr == null) {
			// Built once from the int and reused, e.g. 3 becomes "3".
			eventTypeStr = eventType+"";
		}
		return eventTypeStr;
	}
	
	/**
	 * Support this for quick date comparison
	 */
	public String getDateStr() {
		return this.dateStr;
	}
	
	public void setDate(Date date) {
		this.date = date;
		// Formats with the same DF that getDate parses with, so the two fields stay consistent.
		this.dateStr = (date == null) ? null : StatRecord.DF.format(date);
	}
	
	public boolean isStart() {
		return this.isStart;
	}
	
	public boolean isEnd() {
		return !isStart;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getProcId() {
		return procId;
	}

	public String getProcName() {
		return procName;
	}

	public String getOrigNode() {
		return origNode;
	}

	public String getRemoteNode() {
		return remoteNode;
	}

	/**
	 * Return whether this is a Pnode->Snode record
	 */
	public boolean isPnodeSnode() {
		// Case-insensitive, e.g. origNode "NODEA" and remoteNode "nodea" gives true; a null
		// remoteNode gives false.
		return (origNode.equalsIgnoreCase(remoteNode));
	}
}
