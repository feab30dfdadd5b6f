package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.event.DefaultEventHandler;
import com.obbenor.component.event.EventRouter;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.EventCommentDAO;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationDAO;
import com.obbenor.scc.common.Comment;
import com.obbenor.scc.common.SCCComment;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * This class will retrieve and remove alerts from a bounded FIFO queue by
 * removing alert IDs and XML definitions.
 */

public class AlertHistory {

	// Reference to logging utility
	private static final Logger logger = Logger.Factory
			.getLogger(AlertHistory.class);

	protected Map<String, LinkedListQueue> openAlertsMap = new HashMap<String, LinkedListQueue>(); // Map of open
																			// alerts
	protected Map<String, LinkedListQueue> deletedAlertsMap = new HashMap<String, LinkedListQueue>(); // Map of deleted
																				// alerts

	Map<String, Boolean> moreAlertsMap = new HashMap<String, Boolean>();	// Are there more alerts remaining per DVG?

	public static class EventInfo {
		public String eventId;
		public long slcInstanceId;
		public long slcSourceEventId;
		public long ruleInstanceId;
		
		/**
		 * A non-positive ID counts as absent, so 0 means the event belongs to no SLC or linked
		 * rule.
		 */
		public boolean isSlc() {  return slcInstanceId > 0; }
		public boolean isLinkedRule() { return ruleInstanceId > 0; }
	}
	
	/**
	 * Class to hold alert ID as well as the definition of an alert
	 */
	class LinkedListQueue extends LinkedHashMap {
		/**
		 * Entry cap used for eviction; it is 0 until initAlertCache sets it.
		 */
		private int currentSize;
		private String name;

		public LinkedListQueue(String name) {
			super();
			this.name = name;
			setSize(0);
		}

		public LinkedListQueue(String cacheName, int maxSize) {
			// The initial capacity is twice the cap so the table does not rehash while filling.
			// For maxSize 1000 the capacity rounds to 2048, and the 0.75 load factor resizes only
			// past 1536 entries.
			super(maxSize + maxSize); 
			this.name = cacheName;
			setSize(0);
			debugMessage("Cache for " + cacheName + " created.  Maxsize="
					+ maxSize);
		}

		public String getName() {
			return name;
		}

		public int getSize() {
			return currentSize;
		}

		public void setSize(int size) {
			currentSize = size;
		}

		/**
		 * Eviction follows the cap set through setSize, not the constructor's maxSize. After each
		 * put, the eldest insertion is dropped while size() is above the cap, so with a cap of 0
		 * nothing that is put stays.
		 */
		@SuppressWarnings("unchecked")
		protected boolean removeEldestEntry(Map.Entry eldest) {
			if (size() > currentSize) {
				debugMessage("Removing eldest entry from " + name + " cache");
			}
			return size() > currentSize;
		}

		public Object put(Object key, Object o) {
			debugMessage("Adding alert event " + key + " to " + name
					+ " cache: " + o);
			Object returnValue = super.put(key, o);
			showCacheContents();
			return returnValue;
		}

		public Object remove(Object key) {
			debugMessage("Removing alert event " + key + " from " + name
					+ " cache");
			Object returnValue = super.remove(key);
			showCacheContents();
			return returnValue;
		}

		public void showCacheContents() {
			debugMessage("Number of elements in cache now = " + keySet().size());
		}
	}

	public AlertHistory() {
		super();
	}

	private void debugMessage(String message) {
		logger.debug(message);
	}

	private EventInfo[] getEventInfoForEvent(String[] eventIds,
			String dvgName) throws Exception {
		EventInfo[] results = new EventInfo[eventIds.length];
		for (int idx = 0; idx < eventIds.length; idx++) {
			// Result indexes match the input. One non-numeric ID throws NumberFormatException and
			// ends the whole lookup.
			results[idx] = getEventInfoForEvent(Long.parseLong(eventIds[idx]), dvgName);
		}
		return results;
	}

	private EventInfo getEventInfoForEvent(long eventId, String dvgName)
			throws Exception {
		SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory()
				.getSCCNotificationDAO();

		return dao.retrieveEventInfoForEvent(eventId, dvgName, getCCName());
	}

	/**
	 * Delete alerts from the database and the local cache
	 * 
	 * @param username
	 * @param eventId
	 * @param dvgName
	 * @param description
	 * @return java.util.List
	 */
	public List deleteRelatedAlerts(String username, long eventId, String dvgName,
			String description) {

		// This method never throws: failures are logged and the IDs gathered so far are returned.
		// An unknown event returns an empty list and writes no comment.
		debugMessage(">>>>> AlertHistory.deleteRelatedAlerts() - User "
				+ username + " deleting alert " + eventId
				+ ".  DVG=" + dvgName + " and Comment=" + description);
		List eventIds = new ArrayList();
		try {
			EventInfo eventInfo = getEventInfoForEvent(eventId, dvgName);

			if (eventInfo != null) {
				SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory()
						.getSCCNotificationDAO();
				if (eventInfo.isSlc()) {
						 List list = dao.updateAlertsBySLCId(username,
								eventInfo.slcSourceEventId,
								eventInfo.slcInstanceId, dvgName, description,
								getCCName());
						if (list != null) {
							for (Iterator it = list.iterator(); it.hasNext();) {
								String id = (String) it.next();
								removeAlertFromOpenAlertCache(id, dvgName);
								eventIds.add(id);
							}
						}
				} else {
					dao.updateAlertByEventId(username, eventId, dvgName,
								description, getCCName());
							String id = Long.toString(eventId);
							removeAlertFromOpenAlertCache(id, dvgName);
							eventIds.add(id);
				}
				
				// A linked rule is handled in addition to the SLC or single-event path. Its rule
				// instance ID is also taken out of the open cache.
				if (eventInfo.isLinkedRule()) {
					dao.updateEventsLinked(username, eventInfo.ruleInstanceId, dvgName, description, getCCName());
					removeAlertFromOpenAlertCache(Long.toString(eventInfo.ruleInstanceId), dvgName);
					eventIds.add(eventInfo.ruleInstanceId);
				}
				
				EventCommentDAO commentDao = DaoFactory.getDefaultDaoFactory()
						.getEventCommentDAO();
				// The comment is recorded only against the event the user chose, not against each
				// related event.
				commentDao.addComment(eventId, dvgName, description, username, getCCName());
				
			}
		} catch (Exception sqle) {
			logger.error(new EngineMessage("CRUL064E", Long.toString(eventId),
					dvgName, sqle.getMessage()), sqle);
		}
		debugMessage("<<<<<< AlertHistory.deleteRelatedAlerts() - User "
				+ username + " deleted alert " + eventId
				+ " which triggered events with these eventIds to be deleted: " + eventIds);
		return eventIds;
	}

	private List deleteNonSlcEventsBatched(String username, List eventIds, String dvgName,
			String description) {
		
		if (eventIds.size() < 1) {
			return new ArrayList();
		}
		try {
			SCCNotificationDAO sccNotificationDAO = DaoFactory
					.getDefaultDaoFactory().getSCCNotificationDAO();

			sccNotificationDAO.deleteNonSlcEventsBatched(username, eventIds,
					dvgName, description);
			// On success the same input list is returned; on any failure an empty list is
			// returned.
			return eventIds;
		} catch (Exception sqle) {
			logger.error(new EngineMessage("CRUL064E", Arrays.asList(new List[]{ eventIds }).toString(),
					dvgName, sqle.getMessage()), sqle);
			return new ArrayList();
		}
	}

	private List deleteSlcEventsBatched(String username, List slcInfos, String dvgName,
			String description) {

		List results = new ArrayList();
		if (slcInfos.size() < 1) {
			return results;
		}
		
		try {
			SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory()
					.getSCCNotificationDAO();

			for (Iterator slcIter = slcInfos.iterator(); slcIter.hasNext();) {
				EventInfo eventInfo = (EventInfo) slcIter.next();
				dao.updateEventsSLC(username, eventInfo.slcSourceEventId,
						eventInfo.slcInstanceId, dvgName, description, getCCName());
				// IDs are added only after their update succeeds, so a failure returns the ones
				// handled before it.
				results.add(eventInfo.eventId);				
			}
		} catch (Exception sqle) {
			logger.error(new EngineMessage("CRUL064E", "Not Available In Batch", dvgName,
					sqle.getMessage()), sqle);
		}
		return results;
	}

	private List deleteLinkedRuleEventsBatched(String username, List slcInfos, String dvgName,
			String description) {

		List results = new ArrayList();
		if (slcInfos.size() < 1) {
			return results;
		}
		
		try {
			SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory()
					.getSCCNotificationDAO();

			for (Iterator slcIter = slcInfos.iterator(); slcIter.hasNext();) {
				EventInfo eventInfo = (EventInfo) slcIter.next();
				dao.updateEventsLinked(username, eventInfo.ruleInstanceId,
						dvgName, description, getCCName());
				results.add(eventInfo.eventId);				
			}
		} catch (Exception sqle) {
			logger.error(new EngineMessage("CRUL064E", "Not Available In Batch", dvgName,
					sqle.getMessage()), sqle);
		}
		return results;
	}

	private List buildListForSlcs(EventInfo[] eventInfos, String dvgName) {
		
		List result = new ArrayList();
		for (int idx = 0; idx < eventInfos.length; idx++) {
			if (eventInfos[idx] == null || !eventInfos[idx].isSlc()) {
				continue;
			}
			try {
				SCCNotificationDAO dao = DaoFactory.getDefaultDaoFactory()
						.getSCCNotificationDAO();
				List eventIds = dao.retrieveSLCsFromSlcInstanceId(
						eventInfos[idx].slcSourceEventId,
						eventInfos[idx].slcInstanceId, dvgName, getCCName());

				// An SLC expands to every event the DAO returns for its instance, and entries that
				// are not EventInfo are ignored. A failed lookup is logged and the other SLCs
				// still expand.
				for (Iterator slcIter = eventIds.iterator(); slcIter.hasNext();) {
					Object event = (Object) slcIter.next();
					if (event instanceof EventInfo) {
						result.add((EventInfo) event);
					}
				}
			} catch (Exception sqle) {
				logger.error(new EngineMessage("CRUL064E", "Not Available In Batch"), sqle);
			}
		}
		return result;
	}

	private List buildListForLinkedRules(EventInfo[] eventInfos) {
		
		List result = new ArrayList();
		for (int idx = 0; idx < eventInfos.length; idx++) {
			if (eventInfos[idx] == null || !eventInfos[idx].isLinkedRule()) {
				continue;
			}
			
			// Each linked event yields two entries, one keyed by the rule instance ID and one by
			// the event itself. Both carry the same ruleInstanceId.
			EventInfo event1 = new EventInfo();
			EventInfo event2 = new EventInfo();
			
			event1.eventId = Long.valueOf(eventInfos[idx].ruleInstanceId).toString();
			event1.ruleInstanceId = eventInfos[idx].ruleInstanceId;
			
			event2.eventId = eventInfos[idx].eventId;
			event2.ruleInstanceId = eventInfos[idx].ruleInstanceId;
			
			result.add(event1);
			result.add(event2);
		}
		return result;
	}

	private List buildListForNonSlcs(String[] eventIds, EventInfo[] eventInfos) {

		List result = new ArrayList();
		for (int idx = 0; idx < eventIds.length; idx++) {
			// eventIds and eventInfos are parallel arrays. Events with no info found are left out
			// of every batch.
			if (eventInfos[idx] != null && !eventInfos[idx].isSlc()) {
				result.add(eventIds[idx]);
			}
		}
		return result;
	}

	/**
	 * Delete a batch of alerts from the database and the local cache
	 * 
	 * @param username
	 * @param eventIds
	 * @param dvgName
	 * @param description
	 * @return List
	 */
	public List deleteBatchAlert(String username, String[] eventIds, String dvgName,
			String description) {

		// This stays null if the event lookup throws, for example on a non-numeric ID, so callers
		// can get null rather than an empty list.
		List results = null;
		try {

			// SLC updates run first, then plain events, then linked rules. An ID can appear in
			// results more than once; for example, a linked non-SLC event comes back from both the
			// plain and the linked step. Each occurrence then gets its own comment and its own
			// cache removal.
			EventInfo[] eventInfos = getEventInfoForEvent(eventIds, dvgName);

			List slcEvents = buildListForSlcs(eventInfos, dvgName);
			results = deleteSlcEventsBatched(username, slcEvents, dvgName, description);
			
			List nonSlcEvents = buildListForNonSlcs(eventIds, eventInfos);
			List resultsb = deleteNonSlcEventsBatched(username, nonSlcEvents, dvgName, description);
			results.addAll(resultsb);
	
			List linkedRulesEvents = buildListForLinkedRules(eventInfos);
			List linkedResults = deleteLinkedRuleEventsBatched(username, linkedRulesEvents, dvgName, description);
			results.addAll(linkedResults);
						
			EventCommentDAO dao = DaoFactory.getDefaultDaoFactory()
					.getEventCommentDAO();

			for (Iterator itor = results.iterator(); itor.hasNext();) {
				String eventId = (String) itor.next();
				dao.addComment(Long.parseLong(eventId), dvgName, description, username, getCCName());
			}
			
			// remove from open alert cache.
			removeAlertsFromOpenAlertCache(results, dvgName);
			
		} catch (Exception sqle) {
			logger.error(new EngineMessage("CRUL064E", Arrays.asList(eventIds).toString(),
					dvgName, sqle.getMessage()), sqle);
		}
		return results;
	}

	/**
	 * This method gets a collection of open alerts IDs from the database based
	 * on the cross cluster name
	 * 
	 * @param dvgName
	 * @return java.util.ArrayList of alert IDs
	 * @throws Exception
	 */
	protected ArrayList getOpenAlertIDs(String dvgName) throws Exception {
		SCCNotificationDAO sccNotificationDAO = DaoFactory
				.getDefaultDaoFactory().getSCCNotificationDAO();
		return sccNotificationDAO.retrieveOpenAlertIDs(dvgName, getCCName());
	}

	public void fillInAlertsCache(EventRouter eventRouter, String dvgName) 
	throws Exception {
		synchronized (openAlertsMap) {
			ArrayList eventsList = getMoreOpenAlertIDs(dvgName);
			LinkedListQueue openAlerts = (LinkedListQueue) openAlertsMap.get(dvgName);
			if (eventsList != null) {
				// Only the room left below the max is requested: with a max of 1000 and 940 cached, at
				// most 60 older alerts are added. eventsList is non-null only when the queue exists,
				// so openAlerts is not null here.
				addToAlertCache(openAlerts, eventsList, dvgName, getMaxOpenAlerts()-openAlerts.size(), eventRouter);
			}
		}
	}

	/**
	 * This method gets a collection of open alerts IDs from the database based
	 * on the cross cluster name that are older than what's already been
	 * retrieved.
	 * 
	 * @param dvgName
	 * @return java.util.ArrayList of alert IDs
	 * @throws Exception
	 */
	protected ArrayList getMoreOpenAlertIDs(String dvgName)
			throws Exception {
		ArrayList list = null;
		LinkedListQueue openAlerts = (LinkedListQueue) openAlertsMap.get(dvgName);
		// The database is queried only when the queue exists, holds fewer than the max and the
		// more-alerts flag is set; otherwise null is returned.
		if ((openAlerts != null) && (openAlerts.size() < getMaxOpenAlerts())
				&& (areMoreAlerts(dvgName))) {
			long event_id = Long.MAX_VALUE;

			SCCNotificationDAO sccNotificationDAO = DaoFactory
					.getDefaultDaoFactory().getSCCNotificationDAO();
			// With an empty queue, Long.MAX_VALUE is passed as the boundary. Otherwise the
			// numerically smallest key is used.
			if (openAlerts.size() > 0) {
				for (Iterator it = openAlerts.keySet().iterator(); it.hasNext();) {
					event_id = Math.min(event_id, Long.parseLong((String) it.next()));
				}
			}
			list = sccNotificationDAO.retrieveMoreOpenAlertIDs(getCCName(), event_id, dvgName);
		} 
		return list;
	}

	/**
	 * This method gets a collection of deleted alerts IDs from the database
	 * based on the cross cluster name
	 * 
	 * @param dvgName
	 * @return java.util.ArrayList of alerts
	 * @throws Exception
	 */
	protected ArrayList getDeletedAlertIDs(String dvgName) throws Exception {
		SCCNotificationDAO sccNotificationDAO = DaoFactory
				.getDefaultDaoFactory().getSCCNotificationDAO();
		return sccNotificationDAO.retrieveDeletedAlertIDs(dvgName, getCCName());
	}

	/**
	 * 
	 * @param eventId
	 * @param dvgName
	 * @return java.util.ArrayList
	 * @throws Exception
	 */
	public ArrayList getAlertComments(long eventId, String dvgName)
			throws Exception {
		
		EventCommentDAO dao = DaoFactory.getDefaultDaoFactory()
				.getEventCommentDAO();

		return dao.retrieveComments(eventId, dvgName, getCCName());
	}

	/**
	 * 
	 * @param eventId
	 * @param dvgName
	 * @param text
	 * @return boolean
	 * @throws Exception
	 */
	public boolean addAlertComment(long eventId, String dvgName, String text)
			throws Exception {
		return addAlertComment(eventId, dvgName, text, getLoginID());
	}

	/**
	 * 
	 * @param eventId
	 * @param dvgName
	 * @param text
	 * @param userId
	 * @return boolean
	 * @throws Exception
	 */
	public boolean addAlertComment(long eventId, String dvgName, String text,
			String userId) throws Exception {
		EventCommentDAO dao = DaoFactory.getDefaultDaoFactory()
				.getEventCommentDAO();
		boolean added = dao.addComment(eventId, dvgName, text, userId, getCCName());
		return added;
	}

	/**
	 * This method migrates old alert comments stored in the events table
	 * to the event comments table, for events that have no comments there yet.
	 * 
	 * @throws Exception
	 */
	public void migrateOldAlertComments() throws Exception {

		logger.info("Migrating old alert comments from old location in events to new location in event_comments");

		EventCommentDAO commentDAO = DaoFactory.getDefaultDaoFactory().getEventCommentDAO();
		SCCNotificationDAO notifDAO = DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();

		Map comments = notifDAO.retrieveOldEventAlertComments(getCCName());
		logger.info("  Potential number of old comments to be moved: " + comments.size());

		for (Iterator itor = comments.keySet().iterator(); itor.hasNext();) {

			String eventId = (String) itor.next();

			// Make sure we're not already migrated at this event.
			long id = Long.parseLong(eventId);
			// Comments are both looked up and migrated with a null DVG, so a rerun skips events
			// already migrated.
			List existingComments = getAlertComments(id, null);

			if (existingComments.size() == 0) {
				Comment comment = (SCCComment) comments.get(eventId);

				// Migrate only if no existing comments in the table, and store it with no dvg.
				commentDAO.addComment(id, null, comment.getComment(), comment.getUserId(), getCCName());
				logger.info("  Migrating comment for event " + eventId + ", " + comment);
			} else {
				logger.info("  Not migrating comment for event " + eventId + ", comment already existed in new table.");
			}
		}
	}

	/**
	 * Get a list of XML descriptions for open alerts associated with the given
	 * data vault group identified by dvgName. The counts of alerts is limited
	 * to the numberOfAlertsToCollect value.
	 * 
	 * @param numberOfAlertsToCollect
	 * @param dvgName
	 * @return java.util.ArrayList of strings - each item will be an alert XML
	 *         definition
	 */
	public ArrayList getOpenAlerts(int numberOfAlertsToCollect, String dvgName)
			throws Exception {
		debugMessage(">>>>> AlertHistory.getOpenAlerts("
				+ numberOfAlertsToCollect + ")  dvgName=" + dvgName);
		ArrayList notifications = new ArrayList();

		int maxAlerts = getMaxOpenAlerts();
		synchronized (openAlertsMap) {
			LinkedListQueue openAlerts = (LinkedListQueue) openAlertsMap.get(dvgName);
			if (openAlerts == null) {
				openAlerts = new LinkedListQueue("Open Alerts for DVG "
						+ dvgName, getMaxOpenAlerts());
				openAlertsMap.put(dvgName, openAlerts);
			}
			// The cap also serves as a loaded marker. It is 0 after construction or
			// refreshAlertCache, so any mismatch with the configured max reloads the whole cache
			// from the database. A change to the configured max also triggers a reload.
			if (openAlerts.getSize() != maxAlerts) {
				initAlertCache(openAlerts, getOpenAlertIDs(dvgName), dvgName, maxAlerts);
			}

			// Return the list
			int cnt = 0;
			// hasNext is tested before the counter, so at most numberOfAlertsToCollect entries are
			// returned, in insertion order. A count of 0 or less returns an empty list.
			for (Iterator itor = openAlerts.values().iterator(); itor
					.hasNext()
					&& cnt++ < numberOfAlertsToCollect;) {
				notifications.add(itor.next());
			}
		}
		debugMessage("<<<<<< AlertHistory.getOpenAlerts()");
		return notifications;
	}

	/**
	 * Get a list of XML descriptions for deleted alerts associated with the
	 * given data vault group identified by dvgName. The counts of alerts is
	 * limited to the numberOfAlertsToCollect value.
	 * 
	 * @param numberOfAlertsToCollect
	 * @param dvgName
	 * @return java.util.ArrayList of strings - each item will be an alert XML
	 *         definition
	 */
	public ArrayList getDeletedAlerts(int numberOfAlertsToCollect,
			String dvgName) throws Exception {
		debugMessage(">>>>> AlertHistory.getDeletedAlerts("
				+ numberOfAlertsToCollect + ")  dvgName=" + dvgName);
		ArrayList notifications = new ArrayList();

		int maxAlerts = getMaxDeletedAlerts();
		synchronized (deletedAlertsMap) {
			LinkedListQueue deletedAlerts = (LinkedListQueue) deletedAlertsMap.get(dvgName);
			if (deletedAlerts == null) {
				deletedAlerts = new LinkedListQueue("Deleted Alerts for DVG "
						+ dvgName, getMaxDeletedAlerts());
				deletedAlertsMap.put(dvgName, deletedAlerts);
			}
			if (deletedAlerts.getSize() != maxAlerts) {
				initAlertCache(deletedAlerts, getDeletedAlertIDs(dvgName),
						dvgName, maxAlerts);
			}
			int cnt = 0;
			for (Iterator itor = deletedAlerts.values().iterator(); itor
					.hasNext()
					&& cnt++ < numberOfAlertsToCollect;) {
				notifications.add(itor.next());
			}
		}
		debugMessage("<<<<<< AlertHistory.getDeletedAlerts()");
		return notifications;
	}

	/**
	 * Reset the alert's cache
	 * 
	 * @param dvgName
	 */
	public void refreshAlertCache(String dvgName) {
		LinkedListQueue openAlerts =
(LinkedListQueue) openAlertsMap.get(dvgName);
		if (openAlerts != null) {
			// Entries are kept. Zeroing the cap only makes the next getOpenAlerts or
			// getDeletedAlerts call reload the cache.
			openAlerts.setSize(0);
		}
		LinkedListQueue deletedAlerts =
(LinkedListQueue) deletedAlertsMap.get(dvgName);
		if (deletedAlerts != null) {
			deletedAlerts.setSize(0);
		}

	}

	/**
	 * Get the configured max open alerts value
	 * 
	 * @return int
	 */
	public int getMaxOpenAlerts() {
		SCCAgent agent = SCCAgentContext.getSCCAgent();
		// Without an agent the default is 1000. A configured value is capped at 10000, so 25000
		// yields 10000.
		return agent == null ? 1000 : (agent.getMaxOpenAlerts() < 10000 ? agent
				.getMaxOpenAlerts() : 10000);
	}

	/**
	 * Get the configured max deleted alerts value
	 * 
	 * @return int
	 */
	public int getMaxDeletedAlerts() {
		SCCAgent agent = SCCAgentContext.getSCCAgent();
		// Same rule as getMaxOpenAlerts: 1000 without an agent, otherwise at most 10000.
		return agent == null ? 1000 : (agent.getMaxDeletedAlerts() < 10000 ? agent
				.getMaxDeletedAlerts()
				: 10000);
	}

	/**
	 * Add to the Open Alert cache, flagging that more alerts exist if the
	 * cache has already reached max size.
	 * 
	 * @param eventId
	 * @param dvgName
	 * @param eventXml
	 */
	public void addAlertToOpenAlertCache(String eventId, String dvgName,
			Object eventXml) {
		synchronized (openAlertsMap) {
			LinkedListQueue openAlerts = (LinkedListQueue) openAlertsMap.get(dvgName);
			if (openAlerts == null) {
				openAlerts = new LinkedListQueue("Open Alerts for DVG "
						+ dvgName, getMaxOpenAlerts());
				openAlertsMap.put(dvgName, openAlerts);
			}

			/* The cache is full, so some alerts will only be in the database */
			if (openAlerts.size() >= getMaxOpenAlerts()) {
				moreAlertsMap.put(dvgName, Boolean.TRUE);
			}

			openAlerts.put(eventId, eventXml);
		}

	}

	/**
	 * Add to the Deleted Alert cache.
	 * 
	 * @param eventId
	 * @param dvgName
	 * @param eventXml
	 */
	public void addAlertToDeletedAlertCache(String eventId, String dvgName,
			Object eventXml) {
		synchronized (deletedAlertsMap) {
			LinkedListQueue deletedAlerts = (LinkedListQueue) deletedAlertsMap.get(dvgName);
			if (deletedAlerts == null) {
				// The open-alert max only sizes the initial table; the entry cap comes from
				// setSize.
				deletedAlerts = new LinkedListQueue("Deleted Alerts for DVG "
						+ dvgName, getMaxOpenAlerts());
				deletedAlertsMap.put(dvgName, deletedAlerts);
			}

			deletedAlerts.put(eventId, eventXml);
		}

	}

	/**
	 * Are there more alerts in the database that could be brought into cache?
	 * 
	 * @return boolean
	 */
	public boolean areMoreAlerts(String dvgName) {
		Boolean isMoreAlerts = (Boolean) moreAlertsMap.get(dvgName);
		return isMoreAlerts == null ? false : isMoreAlerts.booleanValue();
	}

	/**
	 * Init the alerts queue
	 * 
	 * @param alertsCache
	 * @param eventIDs
	 * @param dvgName
	 * @param size
	 */
	@SuppressWarnings("unchecked")
	protected void initAlertCache(LinkedListQueue alertsCache, List eventIDs,
			String dvgName, int size) throws Exception {
		// Do this synchronized
		synchronized (alertsCache) {
			debugMessage("Initializing an alert cache with up to " + size
					+ " alerts");
			alertsCache.clear();
			alertsCache.setSize(size);
			int noOfAlerts = 0;
			if (null != eventIDs) {
				noOfAlerts = Math.min(eventIDs.size(), size);
			}

			LinkedListQueue openAlerts =
(LinkedListQueue) openAlertsMap
					.get(dvgName);

	        /* For the open alerts collection, remember whether the database
	         * holds more alerts than fit in the cache.
	         */
			if (alertsCache == openAlerts) {				
				// The flag is true only when the database returned more IDs than the cap, e.g.
				// 1200 IDs for a cap of 1000 sets it.
				if (null != eventIDs && eventIDs.size() > size) {
					moreAlertsMap.put(dvgName, Boolean.TRUE);
				} else {
					moreAlertsMap.put(dvgName, Boolean.FALSE);
				}
			}

			debugMessage("Retrieving " + noOfAlerts + " alerts("
					+ getLoginID() + ") for the " + alertsCache.getName());
			String eventXML = null;
			int numberCollected = 0;
			// IDs are inserted from index noOfAlerts-1 down to 0, so index 0 goes in last and is
			// the last to be evicted. Events with null or empty XML are skipped, which leaves
			// fewer entries than noOfAlerts.
			while (--noOfAlerts >= 0) {
				String eventId = (String) eventIDs.get(noOfAlerts);
				SCCNotificationDAO sccNotificationDAO = 
					DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
				eventXML = sccNotificationDAO.retrieveEventXML(
					eventId, SCCAgentContext.getSCCAgent().getName());
				if (eventXML != null && eventXML.length() >= 1){
					alertsCache.put(eventId, eventXML);
				} else {
					logger.warn("NULL or Empty Notification XML definition " +
							"returned for Event ID: " + eventId);
				}				
			}
			debugMessage("Alerts retrival completed(" + getLoginID()
					+ ")...");
		}
	}

	/**
	 * Append to the alerts queue
	 * 
	 * @param alertsCache
	 * @param eventIDs
	 * @param dvgName
	 * @param size
	 */
	@SuppressWarnings("unchecked")
	protected void addToAlertCache(LinkedListQueue alertsCache, List eventIDs,
			String dvgName, int size, EventRouter eventRouter) throws Exception {
		// Do this synchronized
		synchronized (alertsCache) {
			debugMessage("Adding to alert cache for dvg " + dvgName + " with up to " + size
					+ " alerts");
			// A size below 1 leaves both the cache and the more-alerts flag untouched. Unlike
			// initAlertCache, this method sets the flag for whatever cache is passed.
			if (size < 1) {
				return;
			}
			
			// Keep the current entries so the older alerts are inserted ahead of them
			LinkedHashMap copyLHM = new LinkedHashMap(alertsCache);
			alertsCache.clear();
			int noOfAlerts = 0;
			if (null != eventIDs) {
				noOfAlerts = Math.min(eventIDs.size(), size);
			}
			int savedNoOfAlerts = noOfAlerts;

			if (null != eventIDs && eventIDs.size() > size) {
				moreAlertsMap.put(dvgName, Boolean.TRUE);
			} else {
				moreAlertsMap.put(dvgName, Boolean.FALSE);
			}

			debugMessage("Retrieving " + noOfAlerts + " alerts("
					+ getLoginID() + ") for the " + alertsCache.getName());
			String eventXML = null;
			int numberCollected = 0;
			while (--noOfAlerts >= 0) {
				String eventId = (String) eventIDs.get(noOfAlerts);
				SCCNotificationDAO sccNotificationDAO = 
					DaoFactory.getDefaultDaoFactory().getSCCNotificationDAO();
				eventXML = sccNotificationDAO.retrieveEventXML(
					eventId, SCCAgentContext.getSCCAgent().getName());

				if (eventXML != null && eventXML.length() >= 1){
					// Each fetched alert is also broadcast through the router with fromDB set to
					// true. A failed broadcast ends the whole fill with that exception.
					alertsCache.put(eventId, eventXML);
                   					
					try {
						SCCNotification notif = new SCCNotification(
								"AlertHistory.addToAlertCache()", eventXML);
						notif.setLogCompleted();
						notif.setAlert(true, dvgName);
						
						notif.setAttribute("fromDB","true");
						DefaultEventHandler deh = new DefaultEventHandler();
						deh.setEventRouter(eventRouter);
						deh.broadcastNotification(notif);

					} catch (Exception e) {
						throw e;
					}																				
				} else {
					logger.warn("NULL or Empty Notification XML definition " +
							"returned for Event ID: " + eventId);
				}				
			}
			// The saved entries are reinserted after the fetched ones, so the fetched, older
			// alerts stay first in iteration order. When size is the room left below the cap, as
			// fillInAlertsCache passes it, the total fits and nothing is evicted.
			alertsCache.putAll(copyLHM);
			debugMessage("Alerts addition completed(" + getLoginID()
					+ ")...");
		}
	}

	/**
	 * Take a notice of a deleted alert (deleted in the database already),
	 * remove it from the open alerts list and add it to the deleted alerts list.
	 * 
	 * @param eventId
	 * @param dvgName
	 * @throws Exception
	 */
	protected void removeAlertFromOpenAlertCache(String eventId, String dvgName)
			throws Exception {
		// Lock order here is openAlertsMap first, then deletedAlertsMap inside
		// addAlertToDeletedAlertCache. Code that takes both locks must take them in that order, or
		// two threads can deadlock.
		synchronized (openAlertsMap) {
			LinkedListQueue openAlerts = (LinkedListQueue) openAlertsMap.get(dvgName);
			Object eventXml = openAlerts == null ? null : openAlerts.get(eventId);
			// An alert not held in the open cache is read from the database. It moves to the
			// deleted cache only if its XML parses as an alert; otherwise nothing changes.
			if (eventXml != null) {
				openAlerts.remove(eventId);
			} else {
				SCCNotificationDAO sccNotificationDAO = DaoFactory
						.getDefaultDaoFactory().getSCCNotificationDAO();
				eventXml = sccNotificationDAO.retrieveEventXML(eventId, getCCName());
				SCCNotification notif = new SCCNotification(this,
						(String) eventXml);
				if (!notif.isAlert()) {
					return;
				}
			}

			addAlertToDeletedAlertCache(eventId, dvgName, eventXml);
		}

	}

	protected void removeAlertsFromOpenAlertCache(List eventIds, String dvgName)
	throws Exception {
		debugMessage("AlertHistory.removeAlertsFromOpenAlertCache() with a list");
		if (eventIds != null) {
			for (Iterator itor = eventIds.iterator(); itor.hasNext();) {
				removeAlertFromOpenAlertCache((String)itor.next(), dvgName);
			}
		}
	}
	
	/**
	 * This method will retrieve the CCluster name being used.
	 * 
	 * @return java.lang.String
	 */
	private String getCCName() {
		return SCCAgentContext.getSCCAgent().getName();
	}

	/**
	 * This method will retrieve the current login ID from the rule service
	 * context.
	 * 
	 * @return java.lang.String
	 */
	private String getLoginID() {
		String userID = "unknown";
		try {
			// This never returns null: a missing context, a null ID or any failure gives
			// "unknown".
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (null == userID) {
					userID = "unknown";
				}
			}
		} catch (Exception e) {
			logger.error(new EngineMessage("CRUL122E"), e);
		}
		return userID;
	}

    @SuppressWarnings("unused")
	private long getValueFromXML(CachedXPathHelper xpathHelper, String xmlTag){
    	String x = xpathHelper.getStringVal(xmlTag);
    	// A missing tag gives 0; a non-numeric value throws NumberFormatException.
    	if(x != null)
    		return new Long(x).longValue();
    	else
    		return 0; 	
    }


}
