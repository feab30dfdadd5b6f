/*
 * Declares the persistence operations for event notifications: inserting, updating and deleting
 * events, reading event XML and event lists, statistics over a time window, CC alerts and comments
 * on alerts. It holds only method signatures, so ordering, transactions and the meaning of each
 * result are left to the implementing class. Many methods come in overload families that differ by
 * an added start time, Metrics object, flag or list form; callers pick the overload that matches
 * the values they hold.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public interface SCCNotificationDAO
{

	/**
	 * Returns a raw Map; its key and value types are set by the implementation, not by this
	 * signature.
	 */
	Map retrieveOldEventAlertComments(String ccName) throws Exception;

	List<String> retrieveFileAgentActivities(String aRoleList, String searchTxt,
			String severityNum, int numEvents) throws SQLException,
			NodeServiceException;

	Object retrieveXml(String dvg, int event_i, String eventGuid,
			int startTime, String ccName, int endTime) throws SQLException,
			NodeServiceException;

	Object retrieveGISProcEndXml(String dvg0, String ccNameList,
			String eventXMLList, boolean resultsetCount, int incompleteCount)
			throws SQLException, NodeServiceException;

	List<String> retrieveSlcEvents(String roleList, Date startDate,
			Date endDate, int maxrows) throws SQLException,
			NodeServiceException;

	Object retrieveIncompleteEventsByCCName(String ccName) throws SQLException,
			NodeServiceException;

	/**
	 * There are five insertNotification overloads: one notification or a List of them, with or
	 * without the duplicatesAllowed flag and NodeService, and with or without Metrics. The
	 * single-argument form takes neither the flag nor the service.
	 */
	void insertNotification(SCCNotification notification) throws SQLException,
			NodeServiceException;

	void insertNotification(SCCNotification notification,
			boolean duplicatesAllowed, NodeService nodeService,
			Metrics metrics) throws SQLException, NodeServiceException;

	void insertNotification(SCCNotification notification,
			boolean duplicatesAllowed, NodeService nodeService)
			throws SQLException, NodeServiceException;

	void insertNotification(List<SCCNotification> notificationList,
			boolean duplicatesAllowed, NodeService nodeService)
			throws SQLException, NodeServiceException;

	void insertNotification(List<SCCNotification> notificationList,
			boolean duplicatesAllowed, NodeService nodeService, Metrics metrics)
			throws SQLException, NodeServiceException;

	/**
	 * The second form also takes a String of incomplete event ids, whose format is fixed by the
	 * implementation.
	 */
	void updateEventInformationDB(SCCNotification notification)
			throws SQLException, NodeServiceException;

	void updateEventInformationDB(SCCNotification notification,
			String incCompleteEventIds) throws SQLException,
			NodeServiceException;

	void deleteNotification(SCCNotification notification) throws SQLException,
			NodeServiceException;

	/**
	 * Returns an int and takes a user id and comment alongside the events to delete; the element
	 * type of eventsToDeleteList is not fixed here.
	 */
	int deleteNonSlcEventsBatched(String searchTxt, List eventsToDeleteList,
			String userId, String comment) throws Exception;

	void deleteAllEvents() throws Exception;

	/**
	 * Updating by event id returns a boolean, while updating by SLC instance returns a List; both
	 * take a user id and a comment.
	 */
	boolean updateAlertByEventId(String ccName, long event_id, String dvg,
			String userId, String comment) throws Exception;

	List updateAlertsBySLCId(String ccName, long slcInstanceId,
			long ruleInstanceId, String ruleName, String userId, String comment)
			throws Exception;

	AlertHistory.EventInfo retrieveEventInfoForEvent(long slcInstanceId, String ccName,
			String roleList) throws Exception;

	ArrayList retrieveSLCsFromSlcInstanceId(long slcInstanceId,
			long ruleInstanceId, String userId, String searchText)
			throws Exception;

	ArrayList retrieveRulesFromRuleInstanceId(long ruleInstanceId,
			String userId, String searchText) throws Exception;

	boolean updateEventsSLC(String ccName, long slcInstanceId,
			long ruleInstanceId, String ruleName, String userId, String comment)
			throws Exception;

	boolean updateEventsLinked(String ccName, long slcInstanceId,
			String slcName, String userId, String comment) throws Exception;

	String retrieveEventXML(String ccName, String eventID) throws Exception;

	/**
	 * Unlike most methods here it declares no checked exception, so it can be called inside a
	 * catch block without further handling.
	 */
	boolean isDuplicateException(SQLException exception);

	/**
	 * Each statistics getter has one form with a startTime String and one without it; both take
	 * the window length in minutes, and route and delivery forms may add event_types.
	 */
	List getArrivedFileStats(String startTime, String ccNameList, int minutes)
			throws NodeServiceException;

	List getRouteStats(String startTime, String ccNameList, int minutes,
			String event_types) throws NodeServiceException;

	List getDeliveryStats(String startTime, String ccNameList, int minutes,
			String event_types) throws NodeServiceException;

	List getArrivedFileStats(String ccNameList, int minutes)
			throws NodeServiceException;

	List getRouteStats(String ccNameList, int minutes)
			throws NodeServiceException;

	List getDeliveryStats(String ccNameList, int minutes)
			throws NodeServiceException;

	/**
	 * The getStats overloads differ by argument shape: a row count, a length and result type, a
	 * minutes window, or a List of CC names that returns List<String>.
	 */
	List getStats(String dvg, String ccNameList, String userId, int count)
			throws NodeServiceException;

	List getStats(String dvg, String ccNameList, String userId, String length,
			String resultType) throws NodeServiceException;

	List getStats(String ccNameList, int minutes) throws NodeServiceException;

	List<String> getStats(String dvg, List<String> ccNameList, int minutes)
			throws NodeServiceException;

	List getCompletedProcess(String ccNameList, int minutes) throws Exception;

	List retrieveFileCountEvents(NodeService ns, String dvg0, String ccList,
			long n_count) throws SQLException, NodeServiceException;

	/**
	 * getXMLPlus, updateXMLData and getXMLPlusCount all work on XMLStringPlus records: read by
	 * tags and value with a maxCount, write a list back, and count.
	 */
	List<XMLStringPlus> getXMLPlus(String tags, String value, int maxCount)
			throws Exception;

	void updateXMLData(List<XMLStringPlus> xmlStringPlus) throws Exception;

	long getXMLPlusCount() throws Exception;
	
	/**
	 * CC alerts can be inserted singly or as a batch from a CC name String, inserted for a
	 * notification and DVG, or deleted by DVG and event id.
	 */
	void insertCCAlert(String ccName) throws Exception;
	
	void clearTable(String ccName) throws Exception;
	
	List getDVGsFromEventsExt() throws Exception;

	void insertCCAlertsBatch(String ccNameList) throws Exception;

	void deleteCCAlert(String dvg, Long eventId) throws Exception;

	void insertCCAlert(SCCNotification enotification, String dvg)
			throws Exception;

	boolean isProcessCompleted(String dvg, String eventXml, String ccNameList)
			throws Exception;

}
