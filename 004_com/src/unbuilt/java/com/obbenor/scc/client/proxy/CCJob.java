/*
 * Turns a Job into a CCObject whose string attributes are ready for display: ids, names,
 * comma-joined object and server ids, type codes with label lookups, UTC timestamps and status
 * fields. init runs once from the constructor. setAttributes later swaps in new attributes and a
 * new job and broadcasts a change event, without running init again.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigUtils;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.nodeconfig.Job;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class CCJob extends CCObject {
	Job job;
	DateTimePreference pref = DateTimePreference.getInstance();
	private String dateFormat = "yyyy/MM/dd";
	/**
	 * Each instance owns its own formatter, giving timestamps such as date, time and milliseconds
	 * in the pattern yyyy/MM/dd HH:mm:ss.SSS.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(dateFormat + " HH:mm:ss.SSS");
	CCOrderedList jobOperations = new CCOrderedList("jobOperation");
	public CCJob(Job job) {
		super(null, new HashMap());
		this.job = job;
		init();
	}
	
	protected void init() {
		// The UTC zone is set before any date is formatted below.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// A null job leaves the attribute map empty apart from whatever the superclass sets.
		if (job != null) {
			setId(job.getJobID().toString());
			String jobname = job.getName();
			setAttribute("jobname",  jobname);
			
			String jobdescription = job.getDescription();
			setAttribute("jobdescription", jobdescription);
			
			List<String> objectIds = job.getObjectIDs();
			StringBuffer objectsIds = new StringBuffer();
			// Joins with commas only between items, so ids A, B and C give "A,B,C" and an empty
			// list gives "".
			for (Iterator iter = objectIds.iterator(); iter.hasNext();) {
				String s = (String) iter.next();
				objectsIds.append(s);
				if (iter.hasNext()) {
					objectsIds.append(",");
				}
			}
			setAttribute("objectIds",  objectsIds.toString());
			
			List<String> serverIds = job.getServerIDs();
			StringBuffer serversIds = new StringBuffer();
			for (Iterator iter = serverIds.iterator(); iter.hasNext();) {
				String s = (String) iter.next();
				serversIds.append(s);
				if (iter.hasNext()) {
					serversIds.append(",");
				}
			}
			setAttribute("servers",  serversIds.toString());
			
			int objectType = job.getObjectType();
			// The raw code is always stored; the readable label is added only when NodeConfigUtils
			// has an entry for "OBJTYPE" plus the code.
			setAttribute("objectTypeID", "" + objectType);
			Object o = NodeConfigUtils.get("OBJTYPE" + objectType);
			if (o != null) {
				setAttribute("objectType", o.toString());
			}
				
			int opType = job.getOperationType();
			setAttribute("operationType", ""+ opType);
			o = NodeConfigUtils.get("OPTYPE" + opType);
			if (o != null) {
				setAttribute("operation", o.toString());
			}

			String msgId = job.getMessageID();
			setAttribute("messageId", msgId);
			
			// Each time attribute is set only when its date is non-null, so an unset time leaves
			// no key.
			Date d;
			d = job.getScheduledTime();
			if ( d != null ) {
				setAttribute("schedule", "" + format.format( d ));
			}
			d = job.getSubmitTime();
			if ( d != null ) {
				setAttribute("submitTime", "" + format.format( d ));
			}
			d = job.getStartedTime();
			if ( d != null ) {
				setAttribute("startedTime", "" + format.format( d ));
			}
			d = job.getCompletedTime();
			if ( d != null ) {
				setAttribute("completedTime", "" + format.format( d ));
			}
			
			String msg = job.getMessage();
			setAttribute("messageText", msg);
			
			int rc = job.getReturnCode();
			setAttribute("returnCode", ""+rc);
			
			String user = job.getUserID();
			setAttribute("user", user);
			
			int status = job.getStatus();
			// Status is stored only as a looked-up label, with no raw code attribute.
			o = NodeConfigUtils.get("OPSTATUS" + status);
			if (o != null) {
				setAttribute("_status", o.toString());
			}
			
			int pc = job.getPercentComplete();
			setAttribute("percentComplete", ""+pc);
			
			int disp = job.getDisposition();
			setAttribute("disposition", String.valueOf(disp));
			
			boolean complete = job.isComplete();
			setAttribute("completed", String.valueOf(complete));
		}
	}
	
	public CCOrderedList getJobOperations() {
		return jobOperations;
	}
	
	public Job getJob() {
		return job;
	}
	public void setAttributes( Map attribs, Job job ) {
		// Replaces the attributes wholesale and does not rederive them from the new job before
		// broadcasting the event.
		super.setAttributes( attribs );
		this.job = job;
		broadcast( new CCEvent( this, 1 ) );
	}

}
