package com.obbenor.scc.agent.services.node.gis;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.jdbc.dao.DaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.gisStatistic.AFTStatisticDAO;
import com.obbenor.scc.agent.services.node.Metrics;
import com.obbenor.scc.agent.services.node.NodeNotification;
import com.obbenor.scc.agent.services.node.NodeService;
import com.obbenor.scc.agent.services.node.Tracker;
import com.obbenor.scc.common.NodeServiceException;
import com.obbenor.scc.common.SCCNotification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.security.auth.login.FailedLoginException;

import org.w3c.dom.Document;

/**
 * Turns AFT history rows from the GIS server into connection, step and session statistics, with a
 * notification for each, and writes them through AFTStatisticDAO.
 */
public class AftHistoryHandler extends AbstractHistoryHandler {

  // Private Class Constants

  private static final String MILLIS_TO_CREATE_AFT_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER= 
    " ms to create aft record list from document obtained from gis server";
  private static final String AFT = "Aft";
  private static final String CREATING_PROC_END_EVENT_FOR_PROCESS = "Creating proc end event for process ";
  private static final String CREATING_STEP_END_EVENT_FOR = "Creating step end event for ";
  private static final String CREATING_STEP_START_EVENT_FOR = "Creating step start event for ";
  private static final String CREATING_CONNECTION_START_EVENT_FOR = "Creating connection start event for ";

  /**
   * AFT history numbering starts at zero; this is returned as the starting sequence number for the
   * base handler.
   */
  private final static int STARTING_SEQUENCE_NUMBER = 0;

  // Constructors

  AftHistoryHandler (GISNodeService gis) {
    super(gis);
    this.logger = gis.getLogger();
  }

  //Overridden Methods from AbstractHistoryHandler
  @Override
  protected int getStartingSequenceNumber() {
    return STARTING_SEQUENCE_NUMBER;
  }

  @Override
  protected String getOrigNode(Record aftRecord, String gisNodeName) {
    return GISStatisticAft.getOrigNode((AftRecord)aftRecord, gisNodeName);
  }
  @Override
  protected String getProcessName(Record aftRecord) {
    return GISStatisticAft.getProcessName((AftRecord)aftRecord);
  }
  @Override
  protected String getProcessId(Record aftRecord) {
    return GISStatisticAft.getProcessId((AftRecord)aftRecord);
  }

  /**
   * Extracts the statistics and their associated notifications from an aft record
   * and adds them to the collection of statistics and notifications. The statistic
   * that is output depends on the field values in the aft record. No statistic is
   * created for a value if is empty, or with a timestamp that is before the
   * startPoint (i.e., the earliest time from which we want to collect statistics).
   * Also, no statistic is created for a connection start or session end if one was
   * already created for that session on an earlier invocation.
   */
  @Override
  protected void processRecord(Map<Date, ArrayList<GISStatistic>> stats, Tracker sessions, Date startPoint, Record record) {
    // The start/end metric calls bracket the whole method; if addStat throws, endAftProcessRecord
    // is not reached.
    gis.metrics.startAftProcessRecord();
    AftRecord activity = (AftRecord) record;
    Object activityId = getId(activity);

    // aft activity is for a FT session (aka a "file transfer"); the latest events for activities
    // are the activeties that have ended.  But the order in which activities are detected is the
    // start of an activity first - and the end of *that* activity later in the activity list.

    // activities have multiple events; get the events from the activity
    //
    // 1. Does the activity have a sessionStartTime value?
    String sTime = activity.getSessionStartTimeAsString();
    // Start times count only when they are at or after startPoint; a time equal to startPoint is
    // included because compareTo returns 0.
    if (NodeService.have(sTime)) {
      // 2. Is the session start time value >= start date of interest?
      Date statTime = activity.getSessionStartTime();
      // A connection start is emitted once per activity id; the tracker suppresses it when the
      // same activity shows up again in a later poll.
      if ((startPoint.compareTo(statTime) <= 0) &&
          // 3. Has the activity already been used to create a connection start event?
          !sessions.isStarted(activityId)) {
        // Add the session (connection) stat
        if (logger.isDebug()) logger.debug(CREATING_CONNECTION_START_EVENT_FOR + activity.getSessionId());
        // Event types used here: 13 for connection start, 1 for step start, 2 for step end, 14 for
        // session end, matching the debug messages.
        addStat(stats, activity, 13, statTime, null);
        sessions.started(activityId);
      }
    }

    // 1. Does the activity have a stepStartTime value?
    sTime = activity.getStepStartTimeAsString();
    if (NodeService.have(sTime)) {
      // 2. Is the step start time value >= start date of interest?
      Date statTime = activity.getStepStartTime();
      if ((startPoint.compareTo(statTime) <= 0)) {
        // Add the step start stat
        if (logger.isDebug()) logger.debug(CREATING_STEP_START_EVENT_FOR + activity.getSessionId());
        addStat(stats, activity, 1, statTime, null);
      }
    }

    // 1. Does the activity have a stepEndTime value?
    sTime = activity.getStepEndTimeAsString();
    if (NodeService.have(sTime)) {
      // 2. Is the step end time value >= start date of interest?
      Date statTime = activity.getStepEndTime();
      if ((startPoint.compareTo(statTime) <= 0)) {
        // Add the step end stat
        if (logger.isDebug()) logger.debug(CREATING_STEP_END_EVENT_FOR + activity.getSessionId());
        addStat(stats, activity, 2, statTime, null);
      }
    }

    // 1. Does the activity have a sessionEndTime value?
    sTime = activity.getSessionEndTimeAsString();
    // Unlike the other three events, session end is not filtered by startPoint; it is only
    // deduplicated through the tracker.
    if (NodeService.have(sTime) &&
        // 2. Has the activity already been used to create a session end event?
        !sessions.isEnded(activityId)) {
      // Add the session end stat
      if (logger.isDebug()) logger.debug(CREATING_PROC_END_EVENT_FOR_PROCESS + activity.getSessionId());
      Date statTime = activity.getSessionEndTime();
      addStat(stats, activity, 14, statTime, null);
      sessions.ended(activityId);
    }

    gis.metrics.endAftProcessRecord();
  }

  @Override
  protected GISStatistic createGISStatistic (Record aftRecord, int eventType, int timeDelta, String gisNodeName, String procName) {
    GISStatisticAft aftStat = new GISStatisticAft((AftRecord)aftRecord, eventType, timeDelta, gisNodeName);
    this.addAdapterDescription(aftStat);
    return aftStat;
  }
  /**
   * Looks up adapter status by "all.<adapterName>" first, then by "<node>.<adapterName>" in the
   * order of the consolidated "nodes" list; the first hit wins. Only the display name is copied,
   * and it stays unset when nothing matches.
   */
  private void addAdapterDescription(GISStatisticAft aftStat) {
    List<String>nodes = (List<String>)gis.getConsolidatedStatus().get("nodes");
    String adapterDescription = null;
    String adapterDisplayName  = null;
    // do we have adapter status data keyed by 'all' in our hashmap?
    Map<String, String> adapterInfo = (Map<String, String>)gis.getAdapterStatus().get("all."+aftStat.getAdapterName());
    if ( adapterInfo == null) {
      // do we have adapter status data keyed by specific node names?
      for (String node : nodes) {
        adapterInfo = (Map<String, String>)gis.getAdapterStatus().get(node+"."+aftStat.getAdapterName());
        if ( adapterInfo != null) {
          break;
        }
      }
    }
    if (adapterInfo != null) {
      adapterDisplayName = adapterInfo.get("displayname");
      aftStat.setAdapterDisplayName(adapterDisplayName);
    }
  }

  @Override
  protected List<Record> getResults (Date startPoint, Date earliestPoint, int recordLimit) throws NodeServiceException, FailedLoginException {

    //If the protocol list is null, then we are in the idle state so we should return null
    String protocolList = gis.getProtocolList();

    // A null protocol list means the service is idle; return null without a SOAP call, so callers
    // must handle null as well as an empty list.
    if (protocolList==null){
      return null;
    }

    gis.metrics.startAftHistorySoapCall();
    String historyRequest = GetCommand.getAftHistoryCommand(gis.getProtocolList(), startPoint, recordLimit);

    long getHistoryStartTime = System.currentTimeMillis();
    Document resultSetDoc = gis.getResults(historyRequest); // call the GIS server
    // Time-to-get-data covers only the server round trip; parsing is timed separately below.
    getMetrics().addTimeToGetData(System.currentTimeMillis() - getHistoryStartTime);
    gis.metrics.endAftHistorySoapCall();


    // then parse the Document, pulling out the records
    gis.metrics.startConstructAftRecordList();
    long startTime = System.currentTimeMillis();  //Wall clock ms when we got to this point in the code.
    List<Record> activityRecordsList = RecordBuilder.buildList(AFT, resultSetDoc);
    getMetrics().addCountToRecordsReceived(activityRecordsList.size());
    gis.metrics.endConstructAftRecordList(activityRecordsList.size());
    // Parse time is logged only when metrics logging is enabled.
    if(GISNodeService.logMetrics) {
      logger.info(System.currentTimeMillis() - startTime + MILLIS_TO_CREATE_AFT_RECORD_LIST_FROM_DOCUMENT_OBTAINED_FROM_GIS_SERVER);
    }

    return activityRecordsList;
  }

  @Override
  protected NodeNotification createGISStatisticNotification(GISStatistic statRecord, Date statDate) {
    NodeNotification nn = new AftGISStatisticNotification(gis, statRecord, statDate);
    // Filenames are cached only for step-end (type 2) AFT notifications, and only when
    // arrived-file source is set from AFT data rather than by query.
    if (nn != null && FgHistoryHandler.SET_ARRIVED_FILE_SOURCE && !FgHistoryHandler.USE_QUERY_TO_SET_ARRIVED_FILE_SOURCE && statRecord instanceof GISStatisticAft && nn.getEventType() == 2) {
      GISStatisticAft aftStat = (GISStatisticAft)statRecord;
      if (aftStat.isPut()) {
        if (aftStat.isLocalInit()) {
          // For a locally initiated put that is a transfer, map docId to the destination file for
          // FG arrivedFile statistics; remote-initiated puts map docId to the source file instead.
          if (nn.isTransfer()) { // add aft docid to destFile mapping for use by fg arrivedFile stats
            gis.cachedDestFileNames.put(aftStat.getDocId(), aftStat.getDestFile());
          }
        } else {
          // add aft docid to sourceFile mapping for use by fg receivedFile stats
          gis.cachedSourceFileNames.put(aftStat.getDocId(), aftStat.getSourceFile());
        }
      }
    }
    return nn;
  }

  @Override
  public Metrics getMetrics() {
    return gis.aftMetrics;
  }


  // dao is used to save aft statistics to the database

  private AFTStatisticDAO dao = DaoFactory.getDefaultDaoFactory().getAFTStatisticDAO(this.gis);
  /**
   * Every statistic in the subset must be a GISStatisticAft, or the cast throws before anything is
   * written.
   */
  @Override
  protected void logStatToDB(Logger logger, List<GISStatistic>statsSubset, List<SCCNotification>notificationsSubset) {
    List<GISStatisticAft>aftStatsSubset = new ArrayList<GISStatisticAft>();
    for (GISStatistic stat: statsSubset) {
      aftStatsSubset.add((GISStatisticAft)stat);
    }
    try {
      dao.logStatisticToDB(aftStatsSubset, notificationsSubset);
    } catch (NodeServiceException e) {
      logger.error(e.getMessage());
    }
  }
  @Override
  protected void logStatToDB(Logger logger, GISStatistic stat, SCCNotification notif) {
    try {
      dao.logStatisticToDB((GISStatisticAft)stat, notif);
    } catch (NodeServiceException e) {
      logger.error(e.getMessage());
    }
  }


}
