/*
 * Keeps alerts derived from event notifications in the Alert table, and reads them back as
 * notifications. addOpenAlert stores a notification as an active Alert row. getOpenAlerts and
 * getDeletedAlerts query rows by data visibility group and status, newest first, and rebuild each
 * one through alertToNotification from the event XML the notification DAO stores.
 * deleteRelatedAlerts resolves an event's SLC or linked-rule relatives through the lookup DAO,
 * updates their events, marks their open alerts handled with removeOpenAlert and attaches the
 * description as a comment to each. Every method that touches the Tenx model calls Tenx.setUp
 * first and Tenx.tearDown in a finally block.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Alert;
import com.ibm.cc.model.DataVisibilityGroup;
import com.ibm.cc.model.EventType;
import com.ibm.cc.model.NodeType;
import com.ibm.cc.model.Rule;
import com.ibm.cc.model.SLC;
import com.ibm.cc.model.Server;
import com.ibm.tenx.db.Expression;
import com.ibm.tenx.db.ObjectQuery;
import com.ibm.tenx.db.OrderBy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.agent.services.node.AlertMessageUtil;
import com.obbenor.scc.common.Comment;
import com.obbenor.scc.common.SCCComment;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Instances hold no state of their own; the agent name, the login id and the alert limits are read
 * from SCCAgentContext on each call.
 */
public class AlertHistory {
	
	private static final Logger logger = Logger.Factory.getLogger(AlertHistory.class);

	/**
	 * Result of the lookup DAO for one event. A positive slcInstanceId marks an SLC event and a
	 * positive ruleInstanceId a linked-rule event; zero or a negative value means "not set".
	 */
	static public class EventInfo {
		public String eventId;
		public long slcInstanceId;
		public long slcSourceEventId;
		public long ruleInstanceId;

		public boolean isSlc() {
			return slcInstanceId > 0;
		}

		public boolean isLinkedRule() {
			return ruleInstanceId > 0;
		}
		
	}

	/**
	 * Scoped to this agent's name; a null result makes deleteRelatedAlerts do nothing and return
	 * an empty list.
	 */
	private EventInfo getEventInfoForEvent(long eventId, String dvgName) throws Exception {
		SCCNotificationLookupDAO lookupDao = DaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
		return lookupDao.retrieveEventInfoForEvent(eventId, dvgName, getCCName());
	}

	// ************************************* Alert Comments ***********************************************************

	public List<String> deleteRelatedAlerts(String user, long eventId, String dvgName, String description) { 
		
		// Collects the id of each event handled, with the requested event added last. The list is
		// empty when the DVG check fails, and holds only the ids gathered so far if a later step
		// throws.
		List<String> eventIds = new ArrayList<String>();
	
		try {
			boolean validDvg;
			try {
				// A failed check counts as an invalid group, so nothing is deleted.
				validDvg = ServiceUtil.isDvgValidForUser(dvgName, user);
			} catch (Exception e) {
				logger.error("Unable to verify data visibility group " + dvgName + " for user " + user, e);
				validDvg = false;
			}
			
			if (!validDvg) {
				logger.error(new EngineMessage("CRUL155E", Long.toString(eventId), dvgName, user));
			} else {
				EventInfo eventInfo =  getEventInfoForEvent(eventId, dvgName);
				if (eventInfo != null) {
					SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();

					// The SLC branch is tested first, so an event with both instance ids set is
					// handled as SLC only.
					if (eventInfo.isSlc()) {
						// The DAO updates every alert of the SLC instance and returns their ids.
						// The requested id is skipped here because it is handled below; for
						// example, returned ids 5, 7 and 9 with eventId 7 give eventIds 5, 9, 7,
						// with no duplicate.
						List<String> idList = dao.updateAlertsBySLCId(user, eventInfo.slcSourceEventId, eventInfo.slcInstanceId, dvgName, description, getCCName());
						if (idList != null) {
							String specifiedEvent = Long.toString(eventId);
							for (String id : idList) {
								if (!specifiedEvent.equals(id)) {
									removeOpenAlert(id, dvgName);
									eventIds.add(id);
								}
							}
						}	
					// Linked rule events are updated in one query
					} else if (eventInfo.isLinkedRule()) {
						// The rule instance id itself is treated as an event id when the open
						// alert is removed and the comment is added.
						dao.updateEventsLinked(user, eventInfo.ruleInstanceId, dvgName, description, getCCName());
						removeOpenAlert(Long.toString(eventInfo.ruleInstanceId), dvgName);
						eventIds.add(Long.toString(eventInfo.ruleInstanceId));
					}

					// Runs in every branch, so the requested event is updated even when it has no
					// SLC or rule relatives.
					dao.updateAlertByEventId(user, eventId, dvgName, description, getCCName());

					// add in the passed in one last
					String inputEventId = Long.toString(eventId);
					removeOpenAlert(inputEventId, dvgName);
					eventIds.add(inputEventId);

					EventCommentDAO commentDao = DaoFactory.getDefaultDaoFactory().getEventCommentDAO();
					// Each comment is added in its own try block, so one failing id does not stop
					// comments on the rest.
					for(String id: eventIds){
						try {
							long idAsLong = Long.parseLong(id);
							commentDao.addComment(idAsLong, dvgName, description, user, getCCName());
						} catch (Exception e) {
							logger.error("Unable to add alert comment "+ description + " to event " + id, e);
						}
					}
				}
			}
		} catch (Exception sqle) {
			// A failure in the lookup, a DAO update or removeOpenAlert ends all processing; alerts
			// already marked handled stay handled.
			logger.error(new EngineMessage("CRUL064E", Long.toString(eventId), dvgName, sqle.getMessage()), sqle);
		}

		return eventIds;
	}
	
	public ArrayList<String> getAlertComments(long eventId, String dvgName) throws Exception {
		EventCommentDAO dao = DaoFactory.getDefaultDaoFactory().getEventCommentDAO();
		return dao.retrieveComments(eventId, dvgName, getCCName());
	}

	/**
	 * Uses the current login id, which is "unknown" when none can be found.
	 */
	public boolean addAlertComment(long eventId, String dvgName, String text) throws Exception {
		return addAlertComment(eventId, dvgName, text, getLoginID());
	}

	public boolean addAlertComment(long eventId, String dvgName, String text, String userId) throws Exception {
		EventCommentDAO dao = DaoFactory.getDefaultDaoFactory().getEventCommentDAO();
		boolean added = dao.addComment(eventId, dvgName, text, userId, getCCName());
		return added;
	}

	/**
	 * Copies each comment from its old place in the events data into the event comment table, with
	 * a null DVG. Events that already have a comment in the new table are skipped, so running this
	 * twice adds nothing new.
	 */
	public void migrateOldAlertComments() throws Exception {
		logger.info("Migrating old alert comments from old location in events to new location in event_comments");
		EventCommentDAO commentDAO = DaoFactory.getDefaultDaoFactory().getEventCommentDAO();
		SCCNotificationDAO notifDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();

		Map comments = notifDAO.retrieveOldEventAlertComments(getCCName());
		logger.info("  Potential number of old comments to be moved: "+comments.size());

		for (Iterator itor = comments.keySet().iterator(); itor.hasNext();) {
			String eventId = (String)itor.next();
			// Keys must be numeric; a NumberFormatException here aborts the whole migration and
			// leaves later events unmigrated.
			long id = Long.parseLong(eventId);
			// double check that it doesn't exist by looking there first
			List existingComments = this.getAlertComments(id, null);
			if (existingComments.size() == 0) {
				Comment comment = (SCCComment)comments.get(eventId);
				commentDAO.addComment(id, null, comment.getComment(), comment.getUserId(), getCCName());
				logger.info("  Migrating comment for event "+eventId+", "+comment);
			} else {
				logger.info("  Not migrating comment for event "+eventId+", comment already existed in new table.");
			}
		}
	}

	//***************************** OPEN ALERTS *********************************************

	public ArrayList getOpenAlerts(int numberOfAlertsToCollect, String dvgName) throws Exception {
		return getOpenAlerts(numberOfAlertsToCollect, dvgName, false);
	}

	public ArrayList getOpenAlerts(int numberOfAlertsToCollect, String dvgName, boolean asNotifications) throws Exception {
		return getOpenOrDeletedAlerts(numberOfAlertsToCollect, dvgName, asNotifications, true);
	}

	
	public List<SCCNotification> getOpenAlerts(String dvgName, String processId) {
		List<SCCNotification> alerts = new ArrayList<SCCNotification>();
		
		return alerts;
	}
	
	
	//***************************** DELETED ALERTS *********************************************

	public List getDeletedAlerts(int numberOfAlertsToCollect, String dvgName) throws Exception {
		return getDeletedAlerts(numberOfAlertsToCollect, dvgName, false);
	}

	public ArrayList getDeletedAlerts(int numberOfAlertsToCollect, String dvgName, boolean asNotifications) throws Exception {
		return getOpenOrDeletedAlerts(numberOfAlertsToCollect, dvgName, asNotifications, false);
	}

	//***************************** Open or DELETED ALERTS *********************************************
	public ArrayList getOpenOrDeletedAlerts(int numberOfAlertsToCollect, String dvgName, boolean asNotifications, boolean openAlerts) throws Exception {
		
		// An empty list is returned, without querying, when no user is logged in.
		ArrayList notifications = new ArrayList();

		if (getLoginID() == null || getLoginID().equals("unknown")) {
			return notifications;
		}

		int maxAlerts = openAlerts ? getMaxOpenAlerts() : getMaxDeletedAlerts();
		// A request above the limit, or a negative request, falls back to the limit. With a limit
		// of 1000, a request of 50 gives 50, while 5000 or -1 gives 1000.
		maxAlerts = (numberOfAlertsToCollect > maxAlerts || numberOfAlertsToCollect < 0) ? maxAlerts : numberOfAlertsToCollect;

		try {
			// Paired with Tenx.tearDown in the finally block, so the context is released on
			// success and on failure.
			Tenx.setUp();

			Expression where = null;
			// A null group name matches only alerts that have no DVG.
			if (dvgName == null) {
				where = Alert.DVG.isNull();
			} else {
				DataVisibilityGroup dvg = DataVisibilityGroup.findByName(dvgName);
				where = Alert.DVG.isEqualTo(dvg);
			}
			where = Expression.and(where, Alert.STATUS_TYPE.isEqualTo(openAlerts ? new Integer(1) : new Integer(0))); // open alerts 1, delete alerts 0

			// Restrict based on Auth
			Expression restriction = Alert.getRestrictedUserExpression(getLoginID());
			// The user restriction is added only when the model returns one; otherwise every alert
			// in the group and status is visible.
			if (restriction != null) {
				where = Expression.and(where, Alert.getRestrictedUserExpression(getLoginID()));
			}

			// Order results to get most recent events
			ObjectQuery<Alert> alertQuery = Alert.select().where(where)
					.orderBy(Alert.DATE_TIME, OrderBy.Direction.DESCENDING);

			// set offset for our range
			alertQuery.setFirstResult(0);
			// set maximum of what we want back
			alertQuery.setMaxResults(maxAlerts);

			// Execute the query
			List<Alert> alerts = alertQuery.execute();

			// Create notifications
			notifications = alertsToNotifications(alerts, dvgName, asNotifications, openAlerts);

		} catch (Exception e) {
			// Logged and rethrown, so callers see the failure after teardown has run.
			logger.error("getOpenOrDeletedAlerts() failure ", e);
			throw e;
		} finally {
			Tenx.tearDown();
		}

		return notifications;
	}

	//***************************** CHANGE TO NOTIFICATION *********************************************
	public ArrayList alertsToNotifications(List<Alert> alerts, String dvgName, boolean asNotifications, boolean openAlerts) throws Exception {
		// Each entry is either the SCCNotification or its XML string, depending on
		// asNotifications. Alerts whose event XML is missing are dropped, so the result can be
		// shorter than the input.
		ArrayList notifList = new ArrayList();

		for (Alert alert : alerts) {
			SCCNotification notif = alertToNotification(alert, dvgName, openAlerts);
			if (notif != null) {
				notifList.add(asNotifications ? (Object)notif : (Object)notif.toXml());
			}
		}
		return notifList;
	}

	//***************************** CHANGE ALERT TO NOTIFICATION *********************************************
	public SCCNotification alertToNotification(Alert alert, String dvgName, boolean openAlerts) throws Exception {
		SCCNotification notif = null;

		long eventId = alert.getEventId();

		SCCNotificationDAO sccNotificationDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
		// The event XML is keyed by event id and agent name; a null or empty result gives a null
		// notification.
		String eventXML = sccNotificationDAO.retrieveEventXML(eventId + "", SCCAgentContext.getSCCAgent().getName());
			
		if(eventXML != null && eventXML.length() >= 1){
			notif = new SCCNotification(this, eventXML);
			if (getAlertComments(Long.valueOf(eventId), dvgName).size() > 0) {
				// hasComment is set only when comments exist, while activeAlert is written every
				// time from the openAlerts flag.
				notif.setAttribute("hasComment", Boolean.toString(Boolean.TRUE.booleanValue()), dvgName);
			}

			notif.setAttribute("activeAlert", Boolean.toString(openAlerts), dvgName);
		}
		
		else
			logger.debug("NULL or Empty Notification XML definition returned for Event ID: "+eventId);

		return notif;
	}

	public void refreshAlertCache(java.lang.String dvgName) {
	}

	public static int getMaxOpenAlerts() {
		SCCAgent agent = SCCAgentContext.getSCCAgent();

		// The limit is 1000 when there is no agent, and otherwise the agent's setting capped at
		// 10000; a setting of 25000 gives 10000.
		return (agent == null) ? 1000 : (((agent.getMaxOpenAlerts() < 10000) ? agent.getMaxOpenAlerts() : 10000));
	}

	public static int getMaxDeletedAlerts() {
		SCCAgent agent = SCCAgentContext.getSCCAgent();

		// The same cap rule as getMaxOpenAlerts, applied to the agent's deleted-alert setting.
		return (agent == null) ? 1000 : (((agent.getMaxDeletedAlerts() < 10000) ? agent.getMaxDeletedAlerts() : 10000));
	}

	/**
	 * Shared by all instances; it supplies the ids of new Alert rows.
	 */
	private static final SequenceGenerator s_seqGen = new SequenceGenerator("CC_ALERT", "ALERT_ID", "CC_ALERT_SEQ", 1);

	/**
	 * Sets activeAlert on the caller's notification before storing it, so the caller sees the
	 * change too.
	 */
	public void addOpenAlert(String eventId, String dvgName, SCCNotification notif) {
		notif.setAttribute("activeAlert", Boolean.toString(true), dvgName);
		
		addActiveAlertsToDB(dvgName, notif);
	}
		
	// Add the alerts to the DB to be retrieved by all nodes
	private void addActiveAlertsToDB(String dvgName, SCCNotification notif) {
		// Called before the try block, but tearDown still runs in the finally block, including on
		// the early return for severity 0.
		Tenx.setUp();

		try {
			// Only the first character of the severity is used; a character that is not a digit
			// makes Integer.valueOf throw, and the alert is not stored.
			String severity = StringUtil.truncateString(notif.getServerity(dvgName), 1);
			// missing severity is treated as 0
			int severityInt = Integer.valueOf((severity != null) ? severity : "0");
			// don't include level 0 alerts
			if (severityInt <= 0) return;

			Alert alert = Alert.newInstance();
			alert.setId(s_seqGen.getNextSequence());
			alert.setEventId(notif.getIDAsLong());
			alert.setStatusType(com.ibm.cc.model.generated.Alert.StatusType.ACTIVE);
			alert.setSeverity(severityInt);

			if (notif.getSlaInstanceId() != null) {
				// Before the new alert is stored, the status of existing alerts for the same SLC
				// instance or rule instance is updated; the boolean argument tells the two kinds
				// apart.
				Alert.updateStatusByInstanceId(notif.getSlaInstanceIdAsLong(), true, dvgName);
			}
			if (notif.getRuleInstanceId(dvgName) != null) {
				Alert.updateStatusByInstanceId(notif.getRuleInstanceId(dvgName), false, dvgName);
			}

			if (notif.getNodeID() != null) {
				// Lookup keys are cut to fixed lengths (25, 19, 255, 2048 and 10 characters)
				// before use; a name that finds no match stores a null reference.
				Server server = Server.findByName(StringUtil.truncateString(notif.getNodeID(), 25));
				alert.setServer(server);
			}

			if (AlertMessageUtil.isNodeTypeUnknown(notif.getNodeType())) {
				alert.setNodeType(NodeType.getUnknownNodeType());
			} else {
				NodeType nodeType = NodeType.findByKey(StringUtil.truncateString(notif.getNodeType(), 19));
				alert.setNodeType(nodeType);
			}

			if (dvgName != null) {
				DataVisibilityGroup dataVisibilityGroup = DataVisibilityGroup.findByName(StringUtil.truncateString(dvgName, 255));
				alert.setDvg(dataVisibilityGroup);
				alert.setDvgName(StringUtil.truncateString(dvgName, 255));
			}

			if (notif.getRuleId(dvgName) != null) {
				Rule rule = Rule.findByName(StringUtil.truncateString(notif.getRuleId(dvgName), 255));
				alert.setRule(rule);
				alert.setRuleName(StringUtil.truncateString(notif.getRuleId(dvgName), 255));
			}

			if (notif.getSlaId() != null) {
				SLC slc = SLC.findByName(StringUtil.truncateString(notif.getSlaId(), 2048));
				alert.setSlc(slc);
				alert.setSlcName(StringUtil.truncateString(notif.getSlaId(), 2048));
			}

			// A non-numeric event type throws here and the whole insert is abandoned.
			EventType eventType = EventType.findByKey(Integer.valueOf(notif.getEventType()), false);
			alert.setEventType(eventType);

			Date creationDate = SCCNotification.getDateFormat().parse(notif.getDateTimeAsString());
			alert.setCreationDate(creationDate);
			alert.setDateTime(notif.getDateTimeAsString());
			alert.setPartitionKey(notif.getLogDate());

			// "Not Available" is stored when the notification has no message id.
			alert.setMsgId(notif.getMessageId() != null ? StringUtil.truncateString(notif.getMessageId(), 255) : "Not Available");

			alert.setProcessId(StringUtil.truncateString(notif.getProcessId(), 255));

			alert.setSlcInstanceId(notif.getSlaInstanceIdAsLong());
			alert.setRuleInstanceId(notif.getRuleInstanceId(dvgName));
			alert.setCcName(StringUtil.truncateString(getCCName(), 10));

			alert.setSeqNum(notif.getStatSequenceNumber());
				
			alert.commit();
			
			// Runs only after a successful commit.
			AlertMessageUtil.checkMissingMessage(StringUtil.truncateString(notif.getNodeType(), 19), StringUtil.truncateString(notif.getMessageId(), 255), StringUtil.truncateString(notif.getShortTxt(), 255));
		} catch (Throwable t) {
			// Any Throwable is logged and swallowed, so callers of addOpenAlert are never told
			// that storing failed.
			logger.error("Error while adding Active Alert to DB", t);
		} finally {
			Tenx.tearDown();
		}
	}

	/**
	 * Returns true for any group.
	 */
	public boolean areMoreAlerts(String dvgName) {
		// May be able to lazy load when implementing paging
		return true;
	}

	//*****************Main method for Alert Removal ********************************************************
	protected void removeOpenAlert(String eventId, String dvgName) throws Exception {
		try {
			Tenx.setUp();
			// Only alerts in the active status are matched, so calling this again for the same
			// event finds nothing and logs a warning.
			Alert alert = Alert.findByEventIdAndDVG(Long.valueOf(eventId), dvgName, com.ibm.cc.model.generated.Alert.StatusType.ACTIVE);
			if (alert == null) {
				logger.warn("No Alert found with eventID = " + eventId + " and dvg is "+ dvgName);
				// The finally block still tears down the context on this early return.
				return;
			}

			alertToNotification(alert, dvgName, true);

			if (alert != null) {
				// Changes the status through the model and commits; the row stays in the table and
				// can then appear among deleted alerts.
				alert.markAlertHandled();
				alert.commit();
			}
		} catch (Exception e) {
			logger.error("removeOpenAlert() failure ", e);
			// Rethrown, so deleteRelatedAlerts stops at the first alert that fails.
			throw e;
		}
		finally {
			Tenx.tearDown();
		}
	}

	private String getCCName() {
		// The agent must be present; this is called without a null check.
		return SCCAgentContext.getSCCAgent().getName();
	}

	
	private String getLoginID() {
		// Stays "unknown" when there is no context checker, when it returns null or when it
		// throws; getOpenOrDeletedAlerts treats that value as no logged-in user.
		String userID = "unknown";
		
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
	            userID = SCCAgentContext.getSccContextChecker().getLoginID();
	            if (null == userID){
	                userID = "unknown";
	
	            }
	        }
	    }
	    catch (Exception ex) {
            logger.error(new EngineMessage("CRUL122E"),ex);
        }

		return userID;
	}
}
