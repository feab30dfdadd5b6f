package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.web.client.data.CCWObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Map;

/**
 * The <code>Process</code>
 * 
 */
public class CCProcess extends CCObject implements Constants
{
	private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

	/** The empty array. */
	public static final CCProcess[] EMPTY_PROCESS_ARRAY = new CCProcess[0];

	/**
	 * NO ERROR constant.
	 */
	public static final int CODE_NOERROR = 0;

	/**
	 * The warning error constant.
	 */
	public static final int CODE_WARNING = 4;

	/**
	 * ERROR constant.
	 */
	public static final int CODE_ERROR = 8;

	/**
	 * The severe error constant.
	 */
	public static final int CODE_SEVERE_ERROR = 16;

	/** The RUNNING status. */
	public static final String STATUS_RUNNING = "Running";

	/** The HELD status. */
	public static final String STATUS_HELD = "Held";

	/** The COMPLETE status. */
	public static final String STATUS_COMPLETE = "Complete";

	/**
	 * compareBySeqNum.
	 */
	public static Comparator compareBySeqNum = new Comparator()
	{
		// Sorts by seqNum in descending order, so the newest process comes first: 2000 sorts
		// before 1000. Objects that are not CCProcess count as Integer.MAX_VALUE, which is far
		// below a millisecond timestamp, so they sort after real processes.
		@Override
		public int compare(Object o1, Object o2) {
			long a, b;
			a = o1 instanceof CCProcess ? ((CCProcess)o1).seqNum : Integer.MAX_VALUE;
			b = o2 instanceof CCProcess ? ((CCProcess)o2).seqNum : Integer.MAX_VALUE;
			if (a == b) {
				return 0;
			} else {
				return b < a ? -1 : 1;
			}
		}

		// Equal only to itself.
		@Override
		public boolean equals(Object o1) {
			if (this == o1) {
				return true;
			} else {
				return false;
			}
		}
	};

	/**
	 * compareByEventId.
	 */
	public static Comparator compareByEventId = new Comparator()
	{
		// Sorts by eventId in descending order. A missing eventId counts as 0 and sorts last. A
		// non-numeric eventId throws NumberFormatException.
		@Override
		public int compare(Object o1, Object o2) {
			long a, b;
			a = 0;
			b = 0;
			if(((CCObject) o1).getAttribute("eventId") != null) {
				a = Long.parseLong(((CCObject) o1).getAttribute("eventId"));
			}
			if(((CCObject) o2).getAttribute("eventId") != null) {
				b = Long.parseLong(((CCObject) o2).getAttribute("eventId"));
			}
			if (a == b) {
				return 0;
			} else {
				return a < b ? 1 : -1;
			}
		}

		@Override
		public boolean equals(Object o1) {
			if (this == o1) {
				return true;
			} else {
				return false;
			}
		}
		
	};

	/**
	 * compareByEventId for "w" objects
	 */
	public static Comparator compareByEventIdW = new Comparator()
	{
		// Same ordering as compareByEventId, for CCWObject items.
		@Override
		public int compare(Object o1, Object o2) {
		    long a = 0;
		    long b = 0;
			if(((CCWObject) o1).getAttribute("eventId") != null) {
				a = Long.parseLong(((CCWObject) o1).getAttribute("eventId"));
			}
			if(((CCWObject) o2).getAttribute("eventId") != null) {
				b = Long.parseLong(((CCWObject) o2).getAttribute("eventId"));
			}
			if (a == b) {
				return 0;
			} else {
				return a < b ? 1 : -1;
			}
		}

		@Override
		public boolean equals(Object o1) {
			if (this == o1) {
				return true;
			} else {
				return false;
			}
		}
		
	};
	
	/**
	 * The sequence number, taken from the creation time.
	 */
	protected long seqNum;


	/**
	 * Retrieve a unique key for the process within the component.
	 * 
	 * @param attributes
	 *            The process attributes.
	 * @return The unique key for the process.
	 */

	public static String createProcessKey(Map attributes) {
		assert attributes != null;

		String nodeType = (String) attributes.get("nodeType");
		String nodeId = (String) attributes.get("nodeId");
		String processId = (String) attributes.get("processId");
		if(processId == null) { 
			processId = (String) attributes.get("id");
		}
		String processName = (String) attributes.get("processName");
		String remoteNode = (String) attributes.get("remoteNode");
		String type = (String) attributes.get("_type");
		String dateTime = (String) attributes.get("dateTime");
		

		if (nodeType == null || nodeId == null || (processId == null && !"fileagent".equals(type))) {
			return "";
		} else {
			nodeType = CCNode.getNodeTypeName(nodeType);
			// For example, type name T, nodeId "n1", processId "42" and processName "copy" give
			// "TP_N1_42_COPY".
			StringBuffer buffer = new StringBuffer(nodeType);
			buffer.append("P_");
			buffer.append(nodeId);
			buffer.append("_");
			buffer.append(processId);

			if (processName != null) {
				buffer.append("_");
				buffer.append(processName);
			}
			
			// The remote node is part of the key only for CE nodes.
			if (nodeType.equals("CE") && remoteNode != null) {
				buffer.append("_");
				buffer.append(remoteNode);
			}
			if (type != null && type.equals("fileagent")) {
				buffer.append("_");
				buffer.append(attributes.get("fileAgent"));
				buffer.append("_");
				buffer.append(dateTime);
			}

			return buffer.toString().toUpperCase();
		}
		
	}

	/**
	 * The alerts for the process.
	 */
	protected ArrayList alerts = new ArrayList();

	/**
	 * Create a <code>CCProcess</code> instance with an Id.
	 * 
	 * @param parent
	 *            The parent of the CCProcess.
	 * @param id
	 *            The process id.
	 */
	protected CCProcess(CCObject parent, String id) {
		// parent must not be null. The type is the parent's type plus "P".
		super(parent, parent.getType() + "P", id);
		setAttribute("processId", id);
		seqNum = System.currentTimeMillis();
	}

	/**
	 * Create a <code>CCProcess</code> instance with attributes
	 * 
	 * @param parent
	 *            The parent of the CCProcess.
	 * @param attributes
	 *            The CCProcess attributes.
	 */
	public CCProcess(CCObject parent, Map attributes) {
		// The id falls back to processId, and both attributes then hold the same value. Existing
		// alerts whose process command key matches this key, ignoring case, are linked both ways,
		// with one broadcast per alert.
		super(parent, attributes);
		String id = getId();
		if (id == null || id.equals("")) {
			id = getAttribute("processId");
		}

		setAttribute("id", id);
		setAttribute("processId", id);

		seqNum = System.currentTimeMillis();

		String type = getType();
		if (parent != null && (type == null || type.equals(""))) {
			setAttribute("_type", parent.getType() + "P");
		}

		String typeName = (String) typeNameLookup.get(getType());
		if (typeName == null) {
			typeName = "Unknown";
		}
		attributes.put("_typeName", typeName);
		CCOrderedList alertList = ControlCenterProxy.getInstance().getAlertsList();
		int alertSize = alertList.getChildren().size();
		String key = getKey();
		for (int i = 0; i < alertSize; i++) {
			CCAlert alert = (CCAlert) alertList.get(i);
			String alertProcessId = alert.getProcessCommandKey();
			if (alertProcessId != null && alertProcessId.equalsIgnoreCase(key)) {
				addAlert(alert);
				alert.setProcess(this);
			}
		}		
	}	

	/**
	 * Create a <code>CCProcess</code> instance with attributes
	 * 
	 * @param parent
	 *            The parent of the CCProcess.
	 * @param attributes
	 *            The CCProcess attributes.
	 * @param snapshot
	 *            Matching alerts are added without broadcasting a change.
	 */
	public CCProcess(CCObject parent, Map attributes, boolean snapshot) {
		// Unlike the two-argument constructor, this matches alert keys case-sensitively, adds
		// matches without broadcasting, and recomputes getKey() for each alert.
		super(parent, attributes);
		String id = getId();
		if (id == null || id.equals("")) {
			id = getAttribute("processId");
		}

		setAttribute("id", id);
		setAttribute("processId", id);

		seqNum = System.currentTimeMillis();

		String type = getType();
		if (parent != null && (type == null || type.equals(""))) {
			setAttribute("_type", parent.getType() + "P");
		}

		String typeName = (String) typeNameLookup.get(getType());
		if (typeName == null) {
			typeName = "Unknown";
		}
		attributes.put("_typeName", typeName);
		CCOrderedList alertList = ControlCenterProxy.getInstance().getAlertsList();
		int alertSize = alertList.getChildren().size();
		for (int i = 0; i < alertSize; i++) {
			CCAlert alert = (CCAlert) alertList.get(i);
			String alertProcessId = alert.getProcessCommandKey();
			if (alertProcessId != null && alertProcessId.equals(getKey())) {
				addAlertNoBroadcast(alert);
				alert.setProcess(this);
			}
		}
	}

	/**
	 * This method returns the key for this CCProcess object.
	 * 
	 * @return The key for this CCProcess.
	 */
	public String getKey() {
		// A cached key is reused. An empty key is rebuilt on every call, so it can appear once the
		// required attributes arrive.
		if (key != null && key.length() > 0) {
			return key;
		} else {
			key = CCProcess.createProcessKey(attributes);
			return key;
		}
	}


	/**
	 * This method returns the parent CCNode of this process.
	 * 
	 * @return The parent node.
	 */
	public CCNode getNode() {
		return (CCNode) getParent();
	}

	/**
	 * Returns the name of the process.
	 * 
	 * @return the name of the process.
	 */
	public String getProcessName() {
		return getAttribute("processName");
	}
    

	/**
	 * Gets the queue.
	 * 
	 * @return the queue
	 */
	public String getQueue() {
		return getAttribute("processQueue");
	}
	
	/**
	 * Returns the remoteNode for the process.
	 * 
	 * @return The remoteNode of the process.
	 */
	public String getRemoteNode() {
		return getAttribute("remoteNode");
	}

	/**
	 * Returns the returnCode for the process.
	 * 
	 * @return The returnCode of the process.
	 */
	public int getReturnCode() {
		return getIntAttribute("returnCode");

	}

	/**
	 * This method returns the user who submitted the process.
	 * 
	 * @return The process submitter id.
	 */
	public String getSubmitterId() {
		return getAttribute("submitterId");
	}

	/**
	 * Gets the step name.
	 * 
	 * @return the stepName
	 */
	public String getStepName() {
		return getAttribute("stepName");
	}

	/**
	 * Sets the stepName.
	 * 
	 * @param stepName
	 *            the stepName
	 */
	public void setStepName(String stepName) {
		setAttribute("stepName", stepName);
	}

	public long getEventId() {
		return getLongAttribute("eventId");
	}
	
	/**
	 * A null or empty array leaves the current alerts unchanged. A non-empty array replaces them.
	 * No event is broadcast.
	 */
	public void setAlerts(CCAlert[] newAlerts) {
		if (newAlerts == null) {
			return;
		}
		if (newAlerts.length > 0) {
			alerts.clear();
		}
		for (int i = 0; i < newAlerts.length; i++) {
			alerts.add(newAlerts[i]);
		}
	}   

	/**
	 * Sets the return code of the process.
	 * 
	 * @param code
	 *            The new return code.
	 */
	public void setReturnCode(int code) {
		setIntAttribute("returnCode", code);
	}

	/**
	 * Sets the return code of the process.
	 * 
	 * @param code
	 *            The new return code.
	 */
	public void setReturnCode(String code) {
		setAttribute("returnCode", code);
	}

	/**
	 * Change process attributes.
	 * 
	 * @param attribs
	 *            New attribute pairs.
	 */
	protected void change(Map attribs) {
		// Transient fields are dropped before the merge so that stale values do not survive when
		// the update omits them. setDefaults() then recomputes the queue and status.
		removeAttribute("fileSize");
		removeAttribute("messageId");
		removeAttribute("shortText");
		removeAttribute("percentComplete");
		attributes.putAll(attribs);
		setDefaults();
		broadcast(new CCEvent(this, 1));
	}
	
	
	/**
	 * Change process attributes, limited by the user's group access.
	 * 
	 * @param attribs
	 *            New attribute pairs.
	 * @param isDvgRestricted
	 * 			   Whether access is restricted by group			
	 * @param userDvgs
	 * 			   The groups of the user
	 */
	protected void change(Map attribs, boolean isDvgRestricted, String[] userDvgs) {
		removeAttribute("fileSize");
		removeAttribute("messageId");
		removeAttribute("shortText");
		removeAttribute("percentComplete");
		
		if( !isDvgRestricted ) {
			attributes.putAll(attribs);
			}
		else {
			String stepDvgsStr = (String) attribs.get("dvg");
			// split() takes a regex, and " | " matches a single space, so "g1 g2" gives g1 and g2.
			String[] stepDvgs = stepDvgsStr == null? null: stepDvgsStr.split(" | ");
			String allDvgStr=(String) attribs.get("alldvg");
			String[] allProcessDvgs = allDvgStr == null? null : allDvgStr.split(" | ");
			boolean hasStepAccess = false;
			boolean hasProcessAccess = false;
			
			if (eventLogger.isDebug()) {
				StringBuffer userDvgsStr = new StringBuffer("");
				if (userDvgs != null) {
					for (int i = 0; userDvgs.length > i; i++) {
						userDvgsStr.append(userDvgs[i]);
						if (i < userDvgs.length - 1) {
							userDvgsStr.append("|");
						}
					}
				}
				eventLogger.debug("CCProcess.change() process has stepdvg=" + stepDvgsStr + " and alldvg=" + allDvgStr
						+ " and user dvgs=" + userDvgsStr);
			}
			
			// userDvgs must not be null once either group list is present. A match in the step
			// groups grants a full update.
			if( stepDvgs != null ) {
				for(int i =0; i < stepDvgs.length; i++ ){
					for(int ii=0; ii < userDvgs.length; ii++ ) {
						if(stepDvgs[i].equals(userDvgs[ii])) {
							hasStepAccess = true;
							break;
							}
						}
					if(hasStepAccess)
						break;
					}
				}

			// With only process-level access, nothing from attribs is merged and step-level
			// details are removed. With no access, nothing is merged, but the defaults and the
			// broadcast still run.
			if( !hasStepAccess ) {
				if( allProcessDvgs != null ) {
					for(int i =0; i < allProcessDvgs.length; i++ ){
						for(int ii=0; ii < userDvgs.length; ii++ ) {
							if(allProcessDvgs[i].equals(userDvgs[ii])) {
								hasProcessAccess = true;
								break;
							}
						}
						if(hasProcessAccess)
							break;
					}
				}
				else {
					hasProcessAccess = false;
				}
			}

			if( hasStepAccess ) {
				attributes.putAll(attribs);
				eventLogger.debug("CCProcess.change updated process attributes with attribs:"+attribs.toString());
			}
			else if (hasProcessAccess) {
				removeAttribute("fileSize");
				removeAttribute("remoteNode");
				removeAttribute("submitterId");
				removeAttribute("localNode");
				removeAttribute("percentComplete");
				removeAttribute("origNode");
				removeAttribute("sNode");
				removeAttribute("pNode");
				removeAttribute("stepName");
				removeAttribute("sourceFile");
				removeAttribute("destFile");
				removeAttribute("processQueue");
				removeAttribute("bytesXferreds");
				removeAttribute("isBP");
				removeAttribute("messageId");
				removeAttribute("shortText");
				removeAttribute("dvg");
				eventLogger.debug("CCProcess.change Removed step attributes because just has process access");
		    }
		}
		setDefaults();
		broadcast(new CCEvent(this, 1));
	}    

	/**
	 * Set the status.
	 * 
	 * @param status
	 *            The new status.
	 */
	public void setStatus(String status) {
		// Completion strips the transient fields before the status is stored.
		if (status != null && status.equals(STATUS_COMPLETE)) {
			setCompleteStatus();
		}
		
		super.setStatus(status);
	}

	/**
	 * Set the status as complete.
	 */
	public void setCompleteStatus() {
		setAttribute("_status", STATUS_COMPLETE);

		// these fields are removed for completed processes
		removeAttribute("percentComplete");
		removeAttribute("processQueue");
		removeAttribute("fileSize");
		removeAttribute("messageId");
		removeAttribute("shortText");

		// Remove these attributes only for non-CE nodes
		if (!((String) attributes.get("nodeType")).equals("CE")) {
			removeAttribute("bytesRead");
			removeAttribute("bytesSent");
			removeAttribute("bytesXferreds");
			removeAttribute("destFile");
			removeAttribute("sourceFile");
			removeAttribute("stepName");
		}
	}

	/**
	 * Returns if the process has a complete status.
	 * 
	 * @return boolean
	 */
	public boolean isComplete() {
		String status = getAttribute("_status");
		if (status != null && status.equals(STATUS_COMPLETE)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Add a alert to the process.
	 * 
	 * @param alert
	 *            The alert to add.
	 */
	protected void addAlert(CCAlert alert) {
		assert alert != null;
		alerts.add(alert);
		broadcast(new CCEvent(this, 1));
	}

	/**
	 * Add a alert to the process.
	 * 
	 * @param alert
	 *            The alert to add.
	 */
	protected void addAlertNoBroadcast(CCAlert alert) {
		assert alert != null;
		alerts.add(alert);
	}

	/**
	 * Remove a alert from the process.
	 * 
	 * @param alert
	 *            The alert to remove.
	 */
	public void removeAlert(CCAlert alert) {
		assert alert != null;
		alerts.remove(alert);
		broadcast(new CCEvent(this, 1));
	}

	/**
	 * This method returns the alerts for the process.
	 * 
	 * @return The alerts.
	 */
	public CCAlert[] getAlerts() {
		return (CCAlert[]) alerts.toArray(CCAlert.EMPTY_ALERT_ARRAY);
	}

	/**
	 * This method returns true if the process has the specified alert otherwise false.
	 * 
	 * @param alert
	 *            The alert to check for.
	 * @return True if the process has the specified alert otherwise false.
	 */
	public boolean contains(CCAlert alert) {
		return alerts.contains(alert);
	}

	/**
	 * This method returns the SLA alerts for the process.
	 * 
	 * @return The SLA alerts.
	 */
	public CCAlert[] getSlaAlerts() {
		ArrayList slaAlerts = new ArrayList();
		for (int i = 0; i < alerts.size(); i++) {
			CCAlert alert = (CCAlert) alerts.get(i);
			if (alert.isSla()) {
				slaAlerts.add(alert);
			}
		}
		return (CCAlert[]) slaAlerts.toArray(CCAlert.EMPTY_ALERT_ARRAY);
	}   
	

	/**
	 * Retrieve the SLA alert icon name.
	 * 
	 * @return The icon name.
	 */
	public String getSlaAlertIconName() {
		// Starts at the first "slc" alert with a nonzero severity, then keeps the highest severity
		// among the later "slc" alerts. For example, severities 2 and 5 give "5_slc". Returns ""
		// if there is none. Severities must parse as int.
		String iconName = "";
		String eventType = "";
		boolean foundSlaAlert = false;
		int maxSev = 0;
		for (int i = 0; i < alerts.size(); i++) {
			if (!foundSlaAlert) {
				String iEventType = ((CCAlert) alerts.get(i)).getAttribute("_eventName");
				if (iEventType.equalsIgnoreCase("slc")) {
					eventType = iEventType;
					maxSev = Integer.parseInt(((CCAlert) alerts.get(i)).getSeverity());
					if (maxSev != 0)
						foundSlaAlert = true;
				}
			}
			if (foundSlaAlert) {
				int sev = Integer.parseInt(((CCAlert) alerts.get(i)).getSeverity());
				if (maxSev < sev && ((CCAlert) alerts.get(i)).getAttribute("_eventName").equalsIgnoreCase("slc")) {
					maxSev = sev;
					eventType = ((CCAlert) alerts.get(i)).getAttribute("_eventName");
				}
			}
		}
		iconName = (foundSlaAlert ? maxSev + "_" + eventType : "");
		return iconName;
	}
	
	/**
	 * Retrieve the alert icon name.
	 * 
	 * @return The icon name.
	 */
	public String getAlertIconName() {
		// Keeps the lowest severity among the non-"slc" alerts: severities 3 then 1 give "1_" plus
		// that alert's event name. Returns "" when every alert is "slc".
		String iconName = "";
		String eventType = "";
		boolean nonSLCAlert = false;
		int maxSev = 0;
		for (int i = 0; i < alerts.size(); i++) {
			if (!nonSLCAlert) {
				String iEventType = ((CCAlert) alerts.get(i)).getAttribute("_eventName");
				if (!iEventType.equalsIgnoreCase("slc")) {
					eventType = iEventType;
					maxSev = Integer.parseInt(((CCAlert) alerts.get(i)).getSeverity());
					nonSLCAlert = true;
				}
			}
			if (nonSLCAlert) {
				int sev = Integer.parseInt(((CCAlert) alerts.get(i)).getSeverity());
				if (maxSev > sev && !((CCAlert) alerts.get(i)).getAttribute("_eventName").equalsIgnoreCase("slc")) {
					maxSev = sev;
					eventType = ((CCAlert) alerts.get(i)).getAttribute("_eventName");
				}
			}
		}
		iconName = (nonSLCAlert ? maxSev + "_" + eventType : "");
		return iconName;
	}

	/**
	 * Sets a default queue and the status derived from it. If it is the exec-queue, the status is "Running",
	 * otherwise "Held".
	 */
	protected void setDefaults() {
		// Overwrites _status, so a change() after completion resets the status to Running or Held.
		String queue = getAttribute("processQueue");
		if (queue == null) {
			queue = "EXEC";
		}
		setAttribute("processQueue", queue);
		if (queue.equals("EXEC")) {
			setAttribute("_status", STATUS_RUNNING);
		} else {
			setAttribute("_status", STATUS_HELD);
		}
	}

	/**
	 * This method checks the type of the node.
	 * 
	 * @return True if the node is known otherwise false.
	 */
	public boolean knownNodeType() {
		if (getNode() != null) {
			return getNode().knownNodeType();
		}
		return false;
	}

	/**
	 * Remove all listeners.
	 */
	public void removeAllListeners() {
		// Listeners are cleared under listenerLock before the alerts are detached.
		synchronized (listenerLock) {
			if (listeners != null) {
				listeners.clear();
			}
		}
		cleanUp();
	}

	/**
	 * Clean-up the class.
	 */
	public void cleanUp() {
		// Completed processes clear the alert's completed-process link. All others clear its
		// process link.
		for (int i = 0; i < alerts.size(); i++) {
			Object ao = alerts.get(i);
			if (ao instanceof CCAlert) {
				CCAlert alert = (CCAlert) ao;
				if (isComplete()) {
					alert.setCompletedProcess(null);
				} else {
					alert.setProcess(null);
				}
			}
		}
		alerts.clear();
	}

}
