/*
 * Declares the lookups the notification code reads from the database: file agent activities,
 * stored event XML, SLC events in a time window, per-node arrival, route and delivery statistics,
 * completed processes and file-count events. Most results come back as raw Lists or untyped
 * Objects, so each caller must know the row shape an implementation returns. Most methods declare
 * NodeServiceException; a few declare plain Exception instead.
 */
package com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup;

import com.obbenor.scc.agent.services.jdbc.XMLStringPlus;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.common.NodeServiceException;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public interface SCCNotificationLookupDAO {
	List<String> retrieveFileAgentActivities(String mailboxPath,
			String eventTime, String operation, int ruleIdColPos)
					throws SQLException, NodeServiceException;

	/**
	 * The int arguments are column positions and a parameter count supplied by the caller; the
	 * Object returned has whatever shape the implementation chooses.
	 */
	Object retrieveXml(String historyTable, int eventIdIndx, String eventId,
			int xmlStringIndx, String nodeName, int paramCount)
					throws SQLException, NodeServiceException;

	Object retrieveGISProcEndXml(String nodeName, String xmlPattern2Search,
			String cdStartTime, boolean bGisEnd, int paramCount)
					throws SQLException, NodeServiceException;

	List<String> retrieveSlcEvents(String nodeName,
			java.util.Date slcEventStartTime,
			java.util.Date slcEventEndTime,
			int ruleIdColumnPos) throws SQLException, NodeServiceException;

	AlertHistory.EventInfo retrieveEventInfoForEvent(long eventId,
			String serviceName,
			String stringCol) throws Exception;

	/**
	 * Arrival, route and delivery statistics each come in two overloads, with and without a
	 * validNodeNameList; the route and delivery forms with the list also take an ERROR_PREFIX
	 * string.
	 */
	List getArrivedFileStats(String nodeName, String validNodeNameList,
			int nHours) throws NodeServiceException;

	List getRouteStats(String nodeName, String validNodeNameList, int nHours,
			String ERROR_PREFIX) throws NodeServiceException;

	List getDeliveryStats(String nodeName, String validNodeNameList, int nHours,
			String ERROR_PREFIX) throws NodeServiceException;

	List getArrivedFileStats(String nodeName, int nHours)
			throws NodeServiceException;

	List getRouteStats(String nodeName, int nHours) throws NodeServiceException;

	List getDeliveryStats(String nodeName, int nHours)
			throws NodeServiceException;

	/**
	 * getStats has four overloads; only the one taking a list of types returns a typed
	 * List<String>.
	 */
	List getStats(String nodeName, String validNodeNameList, String who,
			int nHours) throws NodeServiceException;

	List getStats(String nodeName, String ERROR_PREFIX, String ERROR_GIS_PREFIX,
			String validNodeNameList, String who)
					throws NodeServiceException;

	List getStats(String nodeName, int nHours) throws NodeServiceException;

	List<String> getStats(String nodeName, List<String> types, int nHours)
			throws NodeServiceException;

	List getCompletedProcess(String nodeName, int nHours) throws Exception;

	List retrieveFileCountEvents(NodeService nodeServiceIn, String nodeName,
			String mailboxPath, long processId)
					throws SQLException, NodeServiceException;

	List<XMLStringPlus> getXMLPlus(final String nodeName,
			final String rowPrefix, int int1) throws Exception;

	long getXMLPlusCount() throws Exception;
}
