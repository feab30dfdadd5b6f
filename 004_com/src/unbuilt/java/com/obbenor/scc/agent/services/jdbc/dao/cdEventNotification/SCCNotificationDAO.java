/*
 * Declares the persistence contract for SCCNotification events and their alerts: inserting,
 * updating and deleting events, reading event XML, comments and alert IDs, linking alerts to SLC
 * and rule records, and fetching file, route and delivery statistics. Every method is abstract, so
 * the SQL, the behaviour and the contents of the raw Map, List and ArrayList results are set by
 * the implementing class. Most methods declare SQLException, NodeServiceException or plain
 * Exception, so callers must handle database failures themselves.
 */
package com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification;

import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.rule_v3.AlertHistory;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * In Java an interface method is already abstract, so the abstract modifier on each method changes
 * nothing; an implementer must still supply every signature below.
 */
public interface SCCNotificationDAO {

    abstract Map retrieveOldEventAlertComments(String param) throws Exception;

    abstract List<String> retrieveFileAgentActivities(String ccName, String sharedDir, String mailboxPath, int maxRows) throws SQLException, NodeServiceException;
    abstract Object retrieveXml(String eventName, int sourceId, String ccName, int ccId, String mode, int serviceId) throws SQLException, NodeServiceException;
    abstract Object retrieveGISProcEndXml(String processId, String startEventId, String ccName, boolean multiPad, int serviceId) throws SQLException, NodeServiceException;
    abstract List<String> retrieveSlcEvents(String matchName, Date createdAfterTime, Date createdBeforeTime, int maxRows) throws SQLException, NodeServiceException;
    abstract Object retrieveIncompleteEventsByCCName(String slcName) throws SQLException, NodeServiceException;
    /**
     * There are three insertNotification overloads: a single event, a single event with a boolean
     * flag, and a list of events with a physicalDelete flag. How the shorter forms relate to the
     * longer ones is left to the implementation.
     */
    abstract void insertNotification(SCCNotification event) throws SQLException, NodeServiceException;
    abstract void insertNotification(SCCNotification event, boolean mqueue) throws SQLException, NodeServiceException;
    abstract void insertNotification(List<SCCNotification> events, boolean physicalDelete) throws SQLException, NodeServiceException;
    /**
     * Two overloads, with and without an slcName argument.
     */
    abstract void updateEventInformationDB(SCCNotification event) throws SQLException, NodeServiceException;
	abstract void updateEventInformationDB(SCCNotification event, String slcName) throws SQLException, NodeServiceException;
    abstract void deleteNotification(SCCNotification eventObj) throws SQLException, NodeServiceException;

    /**
     * Returns an int and takes params as a raw List, so the compiler does not check the element
     * types.
     */
    abstract int deleteNonSlcEventsBatched(String dateTime, List params, String action, String locator) throws Exception;

    abstract void deleteAllEvents()	throws Exception;
    /**
     * updateAlertByEventId reports its outcome as a boolean, while updateAlertsBySLCId returns a
     * raw List. Both take acknowledge, deleted and autoCreated as Strings.
     */
    abstract boolean updateAlertByEventId(String alertId,long eventId, String acknowledge, String deleted, String autoCreated)throws Exception;
    abstract List updateAlertsBySLCId(String alertId,long eventId, long slcId, String acknowledge, String deleted, String autoCreated)throws Exception;

    abstract AlertHistory.EventInfo retrieveEventInfoForEvent(long eventId,String alertId, String typeId)throws Exception;
    abstract ArrayList retrieveSLCsFromSlcInstanceId(long eventId,long slcInstanceId,String typeId,String order)throws Exception;
    abstract ArrayList retrieveRulesFromRuleInstanceId(long eventId,String alertId,String typeId)throws Exception;
    abstract boolean updateEventsSLC(String alertId,long eventId, long slcId, String acknowledge, String deleted, String autoCreated)throws Exception;
    abstract boolean updateEventsLinked(String alertId,long eventId, String acknowledge, String deleted, String autoCreated)throws Exception;

    abstract ArrayList retrieveDeletedAlertIDs(String type, String ignored)throws Exception;
    abstract ArrayList retrieveOpenAlertIDs(String type, String ignored)throws Exception;
    abstract ArrayList retrieveMoreOpenAlertIDs(String amount, long startAlertID, String idtoStopOn)throws Exception;
	abstract String retrieveEventXML(String eventID, String alertIDs)throws Exception;

    /**
     * This is the only method here that declares no checked exception, so it can classify a
     * SQLException inside a catch block without another try.
     */
    abstract boolean isDuplicateException(SQLException sqle);

    /**
     * getArrivedFileStats, getRouteStats, getDeliveryStats and getStats are overloaded by
     * parameter list. Java picks the overload from the argument types, so changing a parameter
     * type can send existing calls to a different overload.
     */
    abstract List getArrivedFileStats(String startPath, String endPath, int searchDays) throws NodeServiceException;
    abstract List getRouteStats(String routeName, String routeType, int numberOfComponents, String startPath) throws NodeServiceException;
    abstract List getDeliveryStats(String deliveryName, String deliveryType, int d, String numberOfComponents) throws NodeServiceException;

    abstract List getArrivedFileStats(String startPath, int searchDays) throws NodeServiceException;
    abstract List getRouteStats(String routeName, int maxRows) throws NodeServiceException;
    abstract List getDeliveryStats(String startPath, int searchDays) throws NodeServiceException;
    abstract List getStats(String startPath, String endPath, String passThru, int searchDays) throws NodeServiceException;
    abstract List getStats(String startPath, String endPath, String passThru, String path, String routeName) throws NodeServiceException;
    abstract List getStats(String startPath, int searchDays) throws NodeServiceException;

    abstract List getCompletedProcess(String startPath, int searchDays) throws Exception;

    /**
     * A final parameter in an interface method does not bind implementers, who may declare it
     * non-final.
     */
    abstract List retrieveFileCountEvents(final NodeService nodeService, String eventName, String ccName, long creationTime) throws SQLException, NodeServiceException;

}
