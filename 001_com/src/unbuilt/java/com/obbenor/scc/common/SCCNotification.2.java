package com.obbenor.scc.common;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Metrics;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.NodeService;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;

// Event notification with XML serialisation and per-DVG alert, severity, e-mail and
// user-operation completion state.
public class SCCNotification extends EventNotification {

	private final static Logger logger = Logger.Factory
			.getLogger(SCCNotification.class);

	/**
	 * Transient, so alert and no-DB-update flags are not serialised with the notification.
	 */
	transient private boolean isAlert;
	transient private boolean isNoDbUpdate;
	private String alertValue = null;
	protected long eMailCompletionTime = 0;
	protected long userOpCompletionTime = 0;
	transient private Source streamSource = null;
	/**
	 * Keys left out of createTrimmedXmlString output.
	 */
	transient public static Set<String> excludedXmlElements;
	
	private String currentDvg = null;

	static Set<String> validXSDElementsList;
	/**
	 * Must be set before a full (null exclude list) XML string is built, since it is read only on
	 * that path.
	 */
	public static Set<String> DVG_ELEMENTS;
	public static Metrics metrics;

	/**
	 * Calls getNotifications 14 times and returns the elapsed milliseconds.
	 */
	public static long constructNotifs(boolean fast) {
		System.out.println("Thread " + Thread.currentThread().getName() + " Starting...");
		long startt = System.currentTimeMillis();
		List<SCCNotification> notifs = new ArrayList<SCCNotification>();
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
			notifs.addAll(SCCNotification.getNotifications(fast));
		long duration = System.currentTimeMillis() - startt;
		System.out.println("Thread " + Thread.currentThread().getName() + " - Time to construct " + notifs.size() + " SCCNotifications = "
				+ duration + " ms");
		return duration;

	}

	public static class MyRunnable implements Runnable {

		boolean fast;

		MyRunnable(boolean fast) {
			this.fast = fast;
		}

		public void run() {
			long duration = constructNotifs(fast);
			// metrics must be assigned before a worker runs.
			metrics.addValue("Time to construct events", duration);
		}
	}

	/**
	 * Runs one worker on a fixed pool and returns only after the pool has terminated.
	 */
	public static void test(boolean fast) throws Exception {
		System.out.println("Running in " + (fast ? "fast" : "original") + " mode.");
		int threads = 1;
		ExecutorService executor = Executors.newFixedThreadPool(threads);
		for (int i = 0; i < threads; i++) {
			Runnable worker = new MyRunnable(fast);
			executor.execute(worker);
		}
		// This will make the executor accept no new threads
		// and finish all existing threads in the queue
		executor.shutdown();
		// Wait until all threads are finish
		while (!executor.isTerminated()) {

		}
		System.out.println("Finished all threads");
	}


	public static void main(String[] args) {
		
		System.out.println("Runtime.getRuntime().availableProcessors() = " + Runtime.getRuntime().availableProcessors());

		String xml = "<event><dateTime>2012/07/02  13:27:48.406</dateTime><slcInstanceId>87899195884504033</slcInstanceId><eventType>6</eventType><trapFlag>0</trapFlag><actionsFlag>2012/07/02  13:27:48.406</actionsFlag><fileSize>-1</fileSize><slcSource1>testwfslc.0-10 seconds.1300133963</slcSource1><eventId>87899195884504144</eventId><userOpFlag>0</userOpFlag><slaFlag>0</slaFlag><slcId>testwfslc.0-10 seconds.1300133963.87899195884504033</slcId><eMailFlag>0</eMailFlag><nodeType>UNKNOWN</nodeType><sourceEventTime>1341235667000</sourceEventTime><seqNum>87899195884504144</seqNum><percentComplete>-1</percentComplete><returnCode>0</returnCode><alert>1</alert><slcSourceEventId>87899195884504143</slcSourceEventId><groupId>testwfslc</groupId><ruleId>Alert on all SLC events</ruleId><shortText>CSLC033I Workflow started.  SLC: testwfslc.0-10 seconds.1300133963.87899195884504033</shortText><actionId>[alert1]</actionId><messageId>CSLC033I</messageId><activityType>WF</activityType></event>";
		try {
			SCCNotification n = new SCCNotification(xml, xml);
			System.out.println("Input : " + xml);
			System.out.println("Output: " + n);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	protected String createXmlString() {
		return createXmlString(null);
	}

	/**
	 * Built once. Later calls return the cached string while trimmedXmlString is non-null. When
	 * excludedXmlElements is null, the result is the full XML.
	 */
	public String createTrimmedXmlString() {
		if (null == trimmedXmlString) {
			trimmedXmlString = createXmlString(excludedXmlElements);
		}
		return trimmedXmlString;
	}
	
	

	/**
	 * Builds the XML without locking the attributes map, so a concurrent change surfaces as
	 * ConcurrentModificationException and the whole string is rebuilt from scratch.
	 */
	protected String createXmlString(Set<String> excludeList) {
		StringBuilder localXmlString;
		boolean concurrentModificationException;
		int failures = 0;

		do {
			Set<String> handledDvgElements = new HashSet<String>();
			localXmlString = new StringBuilder();
			concurrentModificationException = false;
			try {
				localXmlString.append("<event>");

				if (null != this.attributes.keySet()) {
					Iterator it = this.attributes.keySet().iterator();
					String key = null;

					while (it.hasNext()) {
						key = (String) it.next();

						if (excludeList != null && excludeList.contains(key)) {
							continue;
						}

						localXmlString.append("<");

						localXmlString.append(key);

						localXmlString.append(">");

						// Only the full form (null exclude list) appends the per-DVG values to a
						// DVG element. The key is recorded so the loop after <dvg> does not write
						// it a second time.
						if (excludeList == null && DVG_ELEMENTS.contains(key)) {
							localXmlString.append(replaceEntityChars(getAttr(key) + getAttributes(key)));
							handledDvgElements.add(key);
						} else {
							localXmlString.append(replaceEntityChars(getAttr(key)));
						}

						localXmlString.append("</");

						localXmlString.append(key);

						localXmlString.append(">");
					}

					// DVG names are joined with "|", so names a and b give "<dvg>a|b</dvg>".
					List<String> dvgList = getDvgValues();
					if (dvgList.size() > 0) {
						localXmlString.append("<dvg>");
						boolean addedOne = false;
						for (String dvg : dvgList) {
							if (addedOne) {
								localXmlString.append("|");
							} else {
								addedOne = true;
							}
							localXmlString.append(dvg);
						}
						localXmlString.append("</dvg>");

						if (excludeList == null) {
							for (String dvgElement : DVG_ELEMENTS) {
								// DVG elements with no attribute of their own are still written
								// after <dvg>, except "dvg" and "allDvg".
								if (!handledDvgElements.contains(dvgElement) && !dvgElement.equals("dvg") && !dvgElement.equals("allDvg")) {
									localXmlString.append("<");
									localXmlString.append(dvgElement);
									localXmlString.append(">");
									localXmlString.append(getAttributes(dvgElement));
									localXmlString.append("</");
									localXmlString.append(dvgElement);
									localXmlString.append(">");
								}
							}
						}
					}
				}

				localXmlString.append("</event>");
			} catch (ConcurrentModificationException e) {
				// Retries up to 101 times. The 102nd consecutive failure rethrows, because
				// failures reaches 101 before the check is true.
				if (failures++ > 100) {
					throw e;
				}
				concurrentModificationException = true;
			}
		} while (concurrentModificationException);

		// If nothing but the wrapper was written (7 + 8 = 15 characters), the result is an empty
		// string rather than "<event></event>".
		if (localXmlString.length() == ("<event>".length() + "</event>".length())) {
			return "";
		}

		return localXmlString.toString();
	}

	
	/**
	 * Same retry and DVG rules as createXmlString, but every tag carries the "scc:" prefix. Keys
	 * are written in XMLTAGCOMPARATOR order.
	 */
	protected String createXmlStringForMQ(List excludeList) {
		StringBuilder localXmlString;
		boolean concurrentModificationException;
		int failures = 0;
		String ns = "scc:";

		do {
			Set<String> handledDvgElements = new HashSet<String>();
			localXmlString = new StringBuilder();
			concurrentModificationException = false;
			try {
				localXmlString.append("<");
				localXmlString.append(ns);
				localXmlString.append("event xmlns:");
				// Drops the trailing colon, so the prefix declared is "scc".
				localXmlString.append(ns.substring(0, ns.length() - 1));
				localXmlString.append("=\"http:///www.ibm.com/SCC/SCCEvents.xsd\">");
				
				
				
				if (null != this.attributes.keySet()) {
					
					// Copying into a TreeMap also iterates the attributes, so a concurrent change
					// here is caught by the same retry.
					TreeMap tm = new TreeMap(XMLTAGCOMPARATOR);
					tm.putAll(this.attributes);
					
					
					Iterator it =  tm.keySet().iterator();
					
					String key = null;

					while (it.hasNext()) {
						key = (String) it.next();
						
						

						// A key outside validXSDElementsList cannot be its own element. It is
						// written as a simpleContent element with name and value attributes
						// instead.
						if (!validXSDElementsList.contains(key)){
							// we need to send in a non-orthodox fashion....
							if (excludeList != null && excludeList.contains(key)) {
								continue;
							}
							
							localXmlString.append("<");
							localXmlString.append(ns);
							localXmlString.append("simpleContent name=\"");
							localXmlString.append(key);
							localXmlString.append("\" value=\"");
						
							if (excludeList == null && DVG_ELEMENTS.contains(key)) {
								localXmlString.append(replaceEntityChars(getAttr(key) + replaceEntityChars(getAttributes(key))));
								handledDvgElements.add(key);
							} else {
								localXmlString.append(replaceEntityChars(getAttr(key)));
							}

							localXmlString.append("\"/>");
						}else {
							// we are good, send in the regular way..
							if (excludeList != null && excludeList.contains(key)) {
								continue;
							}
							
							
						localXmlString.append("<");

						localXmlString.append(ns);
						localXmlString.append(key);

						localXmlString.append(">");

						if (excludeList == null && DVG_ELEMENTS.contains(key)) {
							localXmlString.append(replaceEntityChars(getAttr(key) + replaceEntityChars(getAttributes(key))));
							handledDvgElements.add(key);
						} else {
							localXmlString.append(replaceEntityChars(getAttr(key)));
						}

						localXmlString.append("</");

						localXmlString.append(ns);
						localXmlString.append(key);

						localXmlString.append(">");
					
						}
					}

					
					List<String> dvgList = getDvgValues();
					if (dvgList.size() > 0) {
						localXmlString.append("<" + ns + "dvg" + ">");

						// With an exclude list, the dvg element carries only "true" instead of the
						// list of names.
						if (excludeList != null) {
							localXmlString.append(Boolean.toString(Boolean.TRUE.booleanValue()));
						} else {
							boolean addedOne = false;
							for (String dvg : dvgList) {
								if (addedOne) {
									localXmlString.append("|");
								} else {
									addedOne = true;
								}
								localXmlString.append(dvg);
							}
						}
						localXmlString.append("</");
						localXmlString.append(ns);
						localXmlString.append("dvg");
						localXmlString.append(">");

						if (excludeList == null) {
							for (String dvgElement : DVG_ELEMENTS) {
								if (!handledDvgElements.contains(dvgElement) && !dvgElement.equals("dvg") && !dvgElement.equals("allDvg")) {
									localXmlString.append("<");
									localXmlString.append(ns);
									localXmlString.append(dvgElement);
									localXmlString.append(">");
									localXmlString.append(replaceEntityChars(getAttributes(dvgElement)));
									localXmlString.append("</");
									localXmlString.append(ns);
									localXmlString.append(dvgElement);
									localXmlString.append(">");
								}
							}
						}
					}
				}

				localXmlString.append("</");
				localXmlString.append(ns);
				localXmlString.append("event>");
			} catch (ConcurrentModificationException e) {
				if (failures++ > 100) {
					throw e;
				}
				concurrentModificationException = true;
			}
		} while (concurrentModificationException);

		if (localXmlString.length() == ("<event>".length() + "</event>".length())) {
			return "";
		}
		logger.debug(localXmlString.toString());
		return localXmlString.toString();
	}

	/**
	 * Must be set before createXmlStringForMQ is called, because the TreeMap there sorts with it.
	 */
	public static Comparator<String> XMLTAGCOMPARATOR;
	

	public Source getXsltSource() {
		// A fresh reader is made on every call, since a StringReader can be consumed only once.
		streamSource = new StreamSource(new StringReader(toXml()));
		return streamSource;
	}

	public final String getZosJobname() {
		return getString("SJOB");
	}

	public final String getZosJobid() {
		return getString("SJID");
	}

	public String getEventXml() {
		return toXml();
	}

	public String toString() {
		return toXml();
	}

	/**
	 * @return the File agent ID
	 */
	public final String getFileAgentID() {
		return getString("fileAgent");
	}

	/**
	 * The agent ID is also stored as submitterId, so both attributes always hold the same value.
	 */
	public final void setFileAgentID(String fileAgentID) {
		setAttribute("fileAgent", fileAgentID);
		setAttribute("submitterId", fileAgentID);
	}

	public final String getFileAgentRule() {
		return getString("fileAgentRule");
	}

	public final void setFileAgentRule(String fileAgentRule) {
		// The rule name is also stored as stepName.
		setAttribute("fileAgentRule", fileAgentRule);
		setAttribute("stepName", fileAgentRule);
	}

	public final String getFileAgentTriggerFile() {
		return getString("fileAgentTrigger");
	}

	public final void setFileAgentTriggerFile(String fileAgentTriggerFile) {
		// The trigger file is also stored as sourceFile.
		setAttribute("fileAgentTrigger", fileAgentTriggerFile);
		setAttribute("sourceFile", fileAgentTriggerFile);
	}

	public final String getActionID() {
		return getString("actionId");
	}

	public final String getActionID(String dvg) {
		return getString("actionId", dvg);
	}

	public final void setActionID(String actionID) {
		setAttribute("actionId", actionID);
	}

	public final void setActionID(String actionID, String dvgName) {
		setAttribute("actionId", actionID, dvgName);
	}

	public final boolean isAlert() {
		return isAlert;
	}

	public final boolean isTransfer() {
		String xfer = (String) getAttribute("xfer");

		// Only "Y" counts as a transfer. A missing attribute counts as false.
		return (null == xfer) ? false : ("Y".equals(xfer));
	}

	public final void setTransfer(boolean val) {
		setAttribute("xfer", val ? "Y" : "N");
	}

	public final boolean isDvgAlerts() {
		List<String> allDvgs = getDvgValues();
		if (allDvgs.size() > 0) {
			for (String dvg : allDvgs) {
				if (isAlert(dvg)) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean isAlert(String dvgName) {
		if (dvgName == null)
			return isAlert();
		// Per-DVG alerts are stored as a Boolean under "*isAlert". A missing value means false.
		Boolean isAlert = (Boolean) getAttribute("*isAlert", dvgName);
		return (isAlert == null) ? false : isAlert;
	}

	/**
	 * While currentDvg is set, this writes the per-DVG flag instead of the field. setAlert(val,
	 * null) comes back here, so the routing also applies to it.
	 */
	public final void setAlert(boolean val) {
		if (currentDvg != null){
			setAlert(val, currentDvg);
			return;
		}
		this.isAlert = val;
	}

	public final void setAlert(boolean val, String dvgName) {
		if (dvgName == null) {
			setAlert(val);
			return;
		}
		setAttribute("*isAlert", Boolean.valueOf(val), dvgName);
	}

	public final boolean isNoDbUpdate() {
		return isNoDbUpdate;
	}

	public final void setNoDbUpdate(boolean val) {
		this.isNoDbUpdate = val;
	}

	/**
	 * Without a current DVG, the severity is kept both in alertValue and in the "alert" attribute.
	 * getServerity() reads only the field.
	 */
	public final void setSeverity(String val) {
		if (currentDvg != null){
			setSeverity(val, currentDvg);
			return;
		}
		this.alertValue = val;
		setAttribute("alert", val);
	}

	public final void setSeverity(String val, String dvgName) {
		if (dvgName == null) {
			setSeverity(val);
			return;
		}
		setAttribute("alert", val, dvgName);
	}

	public final String getServerity() {
		return this.alertValue;
	}

	public final String getServerity(String dvgName) {
		if (dvgName == null)
			return getServerity();
		return (String) getAttribute("alert", dvgName);
	}
	
	public final String getViewableSeverity(String dvgName) {
		String value = null;
		if (dvgName == null) {
			List<String> dvgNames = getDvgValues();
			// The null entry makes the notification-level "alert" value take part alongside the
			// per-DVG ones.
			dvgNames.add(null);
			value = getViewableSeverityForGlobalDVG(this, dvgNames);
		} else {
			value = (String) getAttribute("alert", dvgName);
		}
		return value;
	}
	
	/**
	 * Picks the lowest non-"0" severity by string comparison. "0" is kept only when no other value
	 * exists. For "0", "3", "2" the result is "2". Returns null when every DVG has no alert
	 * attribute.
	 */
	public static String getViewableSeverityForGlobalDVG(SCCNotification notif, List<String>dvgNames){
		String value = null;
		for(String dvg : dvgNames){
			String severity = (String)notif.getAttribute("alert", dvg);
			if(severity == null) {
				continue;
			}
			if ((value == null) || "0".equals(value) || (!"0".equals(severity) && severity.compareTo(value) < 0)){
				value = severity;
			}
		}
		return value;
	}
	public final String getRuleId() {
		return getString("ruleId");
	}

	public final String getRuleId(String dvg) {
		return getString("ruleId", dvg);
	}

	public final Long getRuleInstanceId() {
		return getLong("ruleInstanceId");
	}

	public final Long getRuleInstanceId(String dvg) {
		return getLong("ruleInstanceId", dvg);
	}

	public final void setRuleId(String ruleId) {
		setAttribute("ruleId", ruleId);
	}

	public final void setRuleId(String ruleId, String dvgName) {
		setAttribute("ruleId", ruleId, dvgName);
	}


	private boolean logCompleted = false;

	public final void logEvent() throws SQLException, NodeServiceException {
		logEvent(false, null);
	}

	public final void logEvent(boolean ignoreDuplicateError, NodeService node) throws SQLException, NodeServiceException {
		logEvent(ignoreDuplicateError, node, null);
	}

	/**
	 * logCompleted is set only after the insert returns. An exception leaves it false.
	 */
	public final void logEvent(boolean ignoreDuplicateError, NodeService node,
			com.obbenor.scc.agent.services.node.Metrics metric) throws SQLException, NodeServiceException {
		SCCNotificationDAO cdNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
		cdNotificationDAO.insertNotification(this, ignoreDuplicateError, node, metric);
		logCompleted = true;
	}

	public boolean isFromDB() {
		return "true".equals(getAttribute("fromDB"));
	}

	/**
	 * Delegates to the DAO so duplicate detection matches the database used for inserts.
	 */
	public static boolean isDuplicateException(SQLException sqle) {
		SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
		return dao.isDuplicateException(sqle);
	}

	public boolean isLogCompleted() {
		return (logCompleted);
	}

	public void setLogCompleted() {
		logCompleted = true;
	}
	
	
	/**
	 * Marks e-mail as completed (for the current DVG if one is set), keeping an
	 * already recorded completion time, and updates the stored event.
	 * @throws SQLException 
	 * @throws NodeServiceException 
	 */
	
	public void setEmailCompleted() throws SQLException, NodeServiceException {
		if(currentDvg != null){
			setEmailCompleted(currentDvg);
			return ;
		}
		// A time of zero or less counts as not completed. The stored event is updated whether or
		// not a new time was recorded.
		if(eMailCompletionTime <= 0)
			setEmailCompletd(System.currentTimeMillis());
		
		updateEvent();
	}
	
	public void setEmailCompleted(String dvgName) throws SQLException, NodeServiceException {
		if (dvgName == null) {
			setEmailCompleted();
			return;
		}
		// An existing per-DVG completion time is kept. The DVG's stored event is updated in either
		// case.
		if (getEMailCompletionTime(dvgName) <= 0)
			setEmailCompletd(System.currentTimeMillis(), dvgName);

		updateEvent(dvgName);
	}
	

	/**
	 * Set email completion time
	 *
	 * @param completion
	 *            true to set the current time, false to clear it
	 */
	public void setEmailCompleted(boolean completion) {
		if(currentDvg != null){
			setEmailCompleted(completion, currentDvg);
			return;
		}
		if (completion)
			setEmailCompletd(System.currentTimeMillis());
		else
			eMailCompletionTime = 0;
	}

	public void setEmailCompleted(boolean completion, String dvgName) {
		if (dvgName == null) {
			setEmailCompleted(completion);
			return;
		}
		if (completion)
			setEmailCompletd(System.currentTimeMillis(), dvgName);
		else
			setEmailCompletd(0, dvgName);
	}

	/**
	 * @param completionTime
	 *            the time when the email completion occured
	 */
	public void setEmailCompletd(long completionTime) {
		if(currentDvg != null){
			setEmailCompletd(completionTime,currentDvg);
			return;
		}
		// The eMailFlag attribute mirrors the field as a decimal string, for example
		// "1341235667000".
		eMailCompletionTime = completionTime;
		setAttribute("eMailFlag", completionTime + "");
	}

	/**
	 * Set email completion time for a DVG name
	 *
	 * @param completionTime
	 *            the time when the email completion occured
	 * @param dvgName
	 *            Name of the DVG.
	 *
	 */
	public synchronized void setEmailCompletd(long completionTime, String dvgName) {
		if (dvgName == null) {
			setEmailCompletd(completionTime);
			return;
		}
		setAttribute("eMailFlag", completionTime + "", dvgName);
	}

	/**
	 * Get whether or not a notification has had Email completion set
	 */
	public boolean isEmailCompleted() {
		if (currentDvg != null){
			return isEmailCompleted(currentDvg);
		}
		return eMailCompletionTime > 0;
	}

	/**
	 * Get whether or not a notification has had Email completion set for a DVG
	 * name
	 *
	 * @param dvgName
	 *            The DVG name.
	 *
	 */
	public synchronized boolean isEmailCompleted(String dvgName) {
		if (dvgName == null)
			return isEmailCompleted();
		String value = (String) getAttribute("eMailFlag", dvgName);
		// Null, empty or "0" all mean e-mail is not completed for this DVG.
		return ((value != null) && (value.length() != 0) && !value.equals("0"));
	}
	
	public void setUserOpCompleted() throws SQLException, NodeServiceException {
		if (currentDvg != null) {
			setUserOpCompleted(currentDvg);
			return;
		}
		// An earlier user-operation completion time is kept. The stored event is updated either
		// way.
		if(userOpCompletionTime <= 0)
			setUserOpCompleted(System.currentTimeMillis());
		
		updateEvent();
	}
	
	public void setUserOpCompleted(String dvgName) throws SQLException, NodeServiceException {
		if(dvgName == null ) {
			setUserOpCompleted();
			return;
		}
		// An existing per-DVG completion time is kept. The DVG's stored event is updated in either
		// case.
		if(getUserOpCompletionTime(dvgName) <= 0)
			setUserOpCompleted(System.currentTimeMillis(), dvgName);
		
		
		updateEvent(dvgName);
		
	}

	/**
	 * Set User Operation completion time
	 *
	 * @param completion
	 *            true to set the current time, false to clear it
	 */

	public  void setUserOpCompleted(boolean completion) {
		// While currentDvg is set, completion is recorded for that DVG instead of the
		// notification-level time.
		if(currentDvg != null){
			setUserOpCompleted(completion, currentDvg);
			return;
		}
		if (completion)
			setUserOpCompleted(System.currentTimeMillis());
		else
			userOpCompletionTime = 0;
	}
	
}
