/*
 * Reads AFT activity history from the GIS server and turns each activity record into timestamped
 * events. getResults sends a history command built from the protocol list, start point and record
 * limit, then parses the returned document into a list of AftRecords. processRecord derives up to
 * four events per record: connection start (13), step start (1), step end (2) and connection end
 * (14). It uses a Tracker keyed by activity id so that each connection start and end is added
 * once. createGISStatistic wraps an event in a GISStatisticAft that carries the adapter's display
 * name, and createGISStatisticNotification wraps that statistic in an AftGISStatisticNotification.
 */
package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;

public class AftHistoryHandler extends AbstractHistoryHandler {

    private static final String MILLIS_TO_CREATE_AFT_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER = " ms to create aft record list from document obtained from gis server";
    private static final String AFT = "Aft";
    private static final String CREATING_PROC_END_EVENT_FOR_PROCESS = "Creating proc end event for process ";
    private static final String CREATING_STEP_END_EVENT_FOR = "Creating step end event for ";
    private static final String CREATING_STEP_START_EVENT_FOR = "Creating step start event for ";
    private static final String CREATING_CONNECTION_START_EVENT_FOR = "Creating connection start event for ";
    /**
     * Returned by getStartingSequenceNumber, so AFT sequence numbering starts at zero.
     */
    private static final int STARTING_SEQUENCE_NUMBER = 0;

    /**
     * The logger comes from the service, so this handler's debug and metric messages go through
     * the service's logger.
     */
    AftHistoryHandler(GISNodeService gis) {
        super(gis);
        logger = gis.getLogger();
    }

    @Override
    protected int getStartingSequenceNumber() {
        return STARTING_SEQUENCE_NUMBER;
    }

    @Override
    protected String getOrigNode(Record aftRecord, String gisNodeName) {
        // The getOrigNode, getProcessName and getProcessId overrides each cast to AftRecord and
        // delegate to static helpers on GISStatisticAft. A record of any other type fails with a
        // ClassCastException.
        return GISStatisticAft.getOrigNode((AftRecord) aftRecord, gisNodeName);
    }

    @Override
    protected String getProcessName(Record aftRecord) {
        return GISStatisticAft.getProcessName((AftRecord) aftRecord);
    }

    @Override
    protected String getProcessId(Record aftRecord) {
        return GISStatisticAft.getProcessId((AftRecord) aftRecord);
    }

    @Override
    protected long getCheckPointCount(CheckPointGIS checkPoint) {
        return checkPoint.getCheckPointCount();
    }

    @Override
    protected void setSavedDateTime(CheckPointGIS checkPoint, Date savedDateTime) {
        checkPoint.setSavedDateTime(savedDateTime);
    }

    @Override
    protected void setCheckPointCount(CheckPointGIS checkPoint, int sequenceNumber) {
        checkPoint.setCheckPointCount(sequenceNumber);
    }

    @Override
    protected Date getSavedDateTime(CheckPointGIS checkPoint) {
        return checkPoint.getSavedDateTime();
    }

    @Override
    protected void processRecord(Map stats, Tracker sessions, Date startPoint, Record record) {
        gis.metrics.startAftProcessRecord();
        AftRecord activity = (AftRecord) record;
        Object activityId = getId(activity);
        String sessionStartTime = activity.getSessionStartTimeAsString();

        if (NodeService.have(sessionStartTime)) {
            Date statTime = activity.getSessionStartTime();
            // compareTo returning 0 or less means the session start is at or after startPoint, so
            // older starts are skipped. The tracker check stops a later record with the same
            // activity id from adding a second connection start.
            if (0 >= startPoint.compareTo(statTime) && !sessions.isStarted(activityId)) {
                if (logger.isDebug()) {
                    logger.debug(CREATING_CONNECTION_START_EVENT_FOR + activity.getSessionId());
                }
                // 13: connection start event
                addStat(stats, activity, 13, statTime, null);
                sessions.started(activityId);
            }
        }

        String stepStartTime = activity.getStepStartTimeAsString();
        if (NodeService.have(stepStartTime)) { 
            Date statTime = activity.getStepStartTime();
            // Step events are filtered only by startPoint, with no tracker check. Each record
            // whose step time is at or after startPoint adds its own step start and step end.
            if (0 >= startPoint.compareTo(statTime)) {
                if (logger.isDebug()) {
                    logger.debug(CREATING_STEP_START_EVENT_FOR + activity.getSessionId());
                }
                // 1: step start event
                addStat(stats, activity, 1, statTime, null);
            }
        }

        String stepEndTime = activity.getStepEndTimeAsString();
        if (NodeService.have(stepEndTime)) {
            Date statTime = activity.getStepEndTime();
            if (0 >= startPoint.compareTo(statTime)) {
                if (logger.isDebug()) {
                    logger.debug(CREATING_STEP_END_EVENT_FOR + activity.getSessionId());
                }
                // 2: step end event
                addStat(stats, activity, 2, statTime, null);
            }
        }

        String sessionEndTime = activity.getSessionEndTimeAsString();
        // Connection end is not compared with startPoint. It is added the first time any record
        // for this activity id has a session end time, and the tracker then marks the id as ended.
        if (NodeService.have(sessionEndTime) && !sessions.isEnded(activityId)) {
            if (logger.isDebug()) {
                logger.debug(CREATING_PROC_END_EVENT_FOR_PROCESS + activity.getSessionId());
            }
            Date statTime = activity.getSessionEndTime();
            // 14: connection end event
            addStat(stats, activity, 14, statTime, null);
            sessions.ended(activityId);
        }

        gis.metrics.endAftProcessRecord();
    }

    @Override
    protected GISStatistic createGISStatistic(Record aftRecord, int eventType, int timeDelta, 
                                            String gisNodeName, String procName) {
        // timeDelta and gisNodeName go straight into the statistic. procName is not used here.
        GISStatisticAft aftStat = new GISStatisticAft((AftRecord)aftRecord, eventType,timeDelta,gisNodeName);
        addAdapterDescription(aftStat);
        return aftStat;
    }
    
    /**
     * Looks up the adapter's status map and, if one is found, copies its "displayname" entry onto
     * the statistic.
     */
    private void addAdapterDescription(GISStatisticAft aftStat) {
        // The node list from the consolidated status is used only when the "all" key misses.
        List<String> nodes = (List<String>)gis.getConsolidatedStatus().get("nodes");
        String adapterDescription = null;
        String adapterDisplayName = null;

        // look up the adapter under "all" first, then under each node
        Map adapterMap = (Map)gis.getAdapterStatus().get("all" + '.' + aftStat.getAdapterName());
        if ( null == adapterMap ) {
            Iterator iterator = nodes.iterator();
            while (iterator.hasNext()) {
                String node = (String)iterator.next();
                adapterMap = (Map)gis.getAdapterStatus().get(node + '.' + aftStat.getAdapterName());
                if ( null != adapterMap ) {
                    break;
                }
            }
        }
        // If no map matches under any key, the display name is left unset on the statistic.
        if ( null != adapterMap ) {
            adapterDisplayName = (String)adapterMap.get("displayname");
            aftStat.setAdapterDisplayName(adapterDisplayName);
        }
    }

    @Override
    protected List getResults(Date startPoint, int recordLimit) throws NodeServiceException, FailedLoginException {
        String protocolList = this.gis.getProtocolList();
        if (protocolList == null) {
            return null;
        } 
        // The metrics calls time the server request and the list build separately.
        // endConstructAftRecordList also receives the number of records built.
        this.gis.metrics.startAftHistorySoapCall();

        // The protocol list is read from the service a second time here, rather than reusing the
        // value checked above.
        String historyRequest = GetCommand.getAftHistoryCommand(this.gis.getProtocolList(), startPoint, recordLimit);
        Document resultSetDoc = this.gis.getResults(historyRequest);
        this.gis.metrics.endAftHistorySoapCall();
        this.gis.metrics.startConstructAftRecordList();
        List activityRecordsList;
        // A separate wall-clock timer, logged at info level only when GISNodeService.logMetrics is
        // set. For example, a 40 ms build logs "40 ms to create aft record list ...".
        long startTime = System.currentTimeMillis();
        activityRecordsList = RecordBuilder.buildList(AFT, resultSetDoc);
        this.gis.metrics.endConstructAftRecordList(activityRecordsList.size());
        if(GISNodeService.logMetrics) {
            logger.info(System.currentTimeMillis() - startTime + MILLIS_TO_CREATE_AFT_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER);
        }
        return activityRecordsList;
    }

    @Override
    protected NodeNotification createGISStatisticNotification(GISStatistic statRecord, Date statDate) {
        // Each statistic becomes an AftGISStatisticNotification, whose setGISElements expects the
        // GISStatisticAft built by createGISStatistic.
        return new AftGISStatisticNotification(gis, statRecord, statDate);
    }

}
