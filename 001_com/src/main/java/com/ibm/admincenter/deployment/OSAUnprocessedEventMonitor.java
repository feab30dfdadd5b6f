package com.ibm.admincenter.deployment;

import com.ibm.admincenter.deployment.entity.CCEventsStatusType;
import com.ibm.admincenter.deployment.entity.UnProcessedEventsData;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Server;
import com.ibm.saas.core.exception.BaseException;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.server.SequenceGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.json.XML;

/*
 * Thread that polls unprocessed OSA events at a fixed interval and processes them
 */

public class OSAUnprocessedEventMonitor extends Thread {

    private static final Logger logger = LogManager.getLogger(OSAUnprocessedEventMonitor.class);

    // SQL to fetch events which are not processed yet, sorted by creation date
    private static final String SELECT_EVENT_ID_EVENT_SERVER_ID_CREATION_DATE_SERIAL_NUM_FROM_CC_UNPROCESSED_EVENT_ORDER_BY_CREATION_DATE_ASC = "SELECT EVENT_ID,EVENT,SERVER_ID,CREATION_DATE,SERIAL_NUM FROM CC_UNPROCESSED_EVENT ORDER BY CREATION_DATE ASC";

    // SQL to fetch Event Status from CC_EVENT_STATUS_TYPES at Control Center 
    private static final String SELECT_EVENT_STATUS_TO_DISPLAY_EVENT_STATUS_FROM_OSA_IS_TERMINATING_IS_SUCCESS_FAIL_FROM_CC_EVENT_STATUS_TYPES = "SELECT EVENT_STATUS_TO_DISPLAY,EVENT_STATUS_FROM_OSA,IS_TERMINATING,IS_SUCCESS_FAIL FROM CC_EVENT_STATUS_TYPES";

    // SQL to insert into event table to log
    private static final String INSERT_INTO_EVENTS_CC_NAME_EVENT_ID_EVENT_TYPE_MSG_ID_SHORT_MSG_DATE_TIME_ACTIONS_COMPLETED_XML_STRING_NODE_TYPE_NODE_ID_NODE_NAME_VALUES = "INSERT INTO EVENTS(CC_NAME,EVENT_ID,EVENT_TYPE,MSG_ID,SHORT_MSG,DATE_TIME,ACTIONS_COMPLETED,XML_STRING,NODE_TYPE,NODE_ID,NODE_NAME) VALUES (?,?,?,?,?,?,?,?,?,?,?)";

    //SQL to fetch node_Type from NODE_TYPE table
    private static final String SELECT_NODE_TYPE_FROM_NODE_TYPE_WHERE_NODE_TYPE_CODE_CD = "SELECT NODE_TYPE FROM NODE_TYPE WHERE NODE_TYPE_CODE='cd'";

    //SQL to get event types from EVENT_TYPE table
    private static final String SELECT_EVENT_TYPE_DESCR_EVENT_TYPE_FROM_EVENT_TYPE = "SELECT EVENT_TYPE_DESCR,EVENT_TYPE FROM EVENT_TYPE";

    // QuerySet for DEPLOYMENT_JOB_SERVER Table
    private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_LAST_OSA_RECEIVED_ON_LAST_STEP_EXECUTED_WHERE_SERVER_ID_AND_JOB_ID_SELECT_JOB_ID_FROM_DEPLOYMENT_JOB_WHERE_CORRELATION_ID = "UPDATE DEPLOYMENT_JOB_SERVER SET LAST_OSA_RECEIVED_ON = ?, LAST_STEP_EXECUTED=? WHERE SERVER_ID =? AND JOB_ID=(SELECT JOB_ID FROM DEPLOYMENT_JOB WHERE CORRELATION_ID=?)";
    /**
     * The NOT IN clause keeps a server's first terminating status. Once UPGRADE_STATUS holds a
     * terminating display name, later events for that server and job no longer change it.
     */
    private static final String UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_SERVER_ID_AND_JOB_ID_SELECT_JOB_ID_FROM_DEPLOYMENT_JOB_WHERE_CORRELATION_ID = "UPDATE DEPLOYMENT_JOB_SERVER SET UPGRADE_STATUS = ? WHERE SERVER_ID =? AND JOB_ID=(SELECT JOB_ID FROM DEPLOYMENT_JOB WHERE CORRELATION_ID=?) AND UPGRADE_STATUS NOT IN (SELECT EVENT_STATUS_TO_DISPLAY FROM CC_EVENT_STATUS_TYPES WHERE IS_TERMINATING=1) ";
    /**
     * Only a job still in INPROGRESS is updated. The first final status written therefore sticks,
     * and repeated terminal events leave STATUS and JOB_COMPLETED_TIME unchanged.
     */
    private static final String UPDATE_DEPLOYMENT_JOB_SET_STATUS_JOB_COMPLETED_TIME_WHERE_JOB_ID = "UPDATE DEPLOYMENT_JOB SET STATUS = ?, JOB_COMPLETED_TIME=? WHERE JOB_ID =? AND STATUS='INPROGRESS'";

    // SQL to delete a processed event from CC_UNPROCESSED_EVENT Table
    private static final String DELETE_FROM_CC_UNPROCESSED_EVENT_WHERE_EVENT_ID = "DELETE FROM CC_UNPROCESSED_EVENT WHERE EVENT_ID = ?";

    // SQL to insert DEPLOYMENT LOG into Table 
    private static final String INSERT_INTO_DEPLOYMENT_LOG_DEPLOYMENT_LOG_ID_LOG_DATA_SERVER_ID_DEPLOYMENT_JOB_ID_VALUES = "INSERT INTO DEPLOYMENT_LOG (DEPLOYMENT_LOG_ID,LOG_DATA,SERVER_ID,DEPLOYMENT_JOB_ID,FILE_EXTENSION) VALUES (?,?,?,?,?)";

    // Query for DEPLOYMENT_JOB Table
    private static final String SELECT_JOB_ID_FROM_DEPLOYMENT_JOB_WHERE_CORRELATION_ID = "SELECT JOB_ID FROM DEPLOYMENT_JOB WHERE CORRELATION_ID = ?";

    // Query for DEPLOYMENT_JOB_SERVER Table
    private static final String SELECT_COUNT_JOB_ID_AS_JOB_COUNT_JOB_ID_UPGRADE_STATUS_FROM_DEPLOYMENT_JOB_SERVER_GROUP_BY_JOB_ID_UPGRADE_STATUS_ORDER_BY_JOB_ID = "SELECT COUNT(JOB_ID) AS JOB_COUNT,JOB_ID,UPGRADE_STATUS FROM DEPLOYMENT_JOB_SERVER GROUP BY JOB_ID,UPGRADE_STATUS ORDER BY JOB_ID";

    @Override
    public void run() {

        while (true) {
            // Each cycle drains the whole queue before sleeping. The interval, in seconds, is read
            // again every cycle, so a changed setting applies from the next wait.
            getStatusOfAllJobServerAndMarkJob();
            try {
                Thread.sleep(
                        SCCAgentContext.getDeploymentService().getOSAEventPollingInterval() * DeploymentServiceConstant.SECONDS_TO_MILISECONDS);
            } catch (Exception e) {

                logger.error(e);
            }

        }
    }

    /**
    * This method fetches  current status of Server from DEPLOYMENT_JOB_SERVER Table . This method fetches different count of servers adn its status . If all servers are either in Failure , Rollback
       * All Server are either Success  or final failure then we will mark Job as per that server 
    */
    public void getStatusOfAllJobServerAndMarkJob() {
        List<CCEventsStatusType> eventStatusFromACEventsStatusTable = null;
        Map<String, Integer> statusToIsterminatingMap = null;
        Map<String, Integer> eventTypefromEventTypeTable = null;

        try {
            // Rows come oldest first by CREATION_DATE, so each server's events are applied in the
            // order they were created.
            List<UnProcessedEventsData> unProcessedEventDataList = getUnProcessedEventDataFromUnProcessedTable();
            //If there is no event in unprocessed table , its no point in fetching eventStatusFromACEventsStatusType table
            if (!unProcessedEventDataList.isEmpty()) {
                eventStatusFromACEventsStatusTable = getEventStatusFromACEventsStatusType();

                //This method will finds out whether a given event is terminating or not by looking into  event status list
                statusToIsterminatingMap = getStatusToIsterminatingMap(eventStatusFromACEventsStatusTable);

                eventTypefromEventTypeTable = getEventType();
            }

            for (UnProcessedEventsData unProcessedData : unProcessedEventDataList) {
                logger.info("OSA CAME :: " + unProcessedData);

                JSONObject osaEventDetails = new JSONObject(unProcessedData.getEvent());

                //  Reading OSA DATA
                try {
                if (osaEventDetails.has("event")) {
                    String eventInOSA = osaEventDetails.getString("event").trim();
                    String messageIdInOSA = osaEventDetails.getString("messageId").trim();

                    if (osaEventDetails.has("eventType")) {
                        String eventTypeInOSA = osaEventDetails.getString("eventType").trim();

                        String correlationID = osaEventDetails.getString("correlationId").trim().toLowerCase();

                        // Only operate on Server status which are terminating  to minimize intensive fetching of data based on terminal status
                        if (eventInOSA.equalsIgnoreCase("Server status") && statusToIsterminatingMap.containsKey(messageIdInOSA.toLowerCase())
                                && statusToIsterminatingMap.get(messageIdInOSA.toLowerCase()) == 1
                                && eventTypeInOSA.equalsIgnoreCase(JobStatus.UPGRADE.getStatus())) {

                            // Update Last OSA event received date and last step executed in DB (DEPLOYMENT_JOB_SERVER)                            

                            updateOSADateTimeInDeploymentJobServer(unProcessedData.getServerID(), unProcessedData.getCreationDate(), messageIdInOSA,
                                    correlationID);

                            //This method fetches all DETAILS of Server from SERVER table from DB needed for finding APIport of server adn Server IP Address
                            Server server = getServerDetailsFromCCServerTable(unProcessedData.getServerID());

                            // Without a SERVER row, the event is stored without hostName and
                            // apiPort.
                            if (server != null) {
                                String serverProperties = server.getProperties();
                                // This Property will return XML format  as String ,here using my custom utility to store key and its corresponding 
                                // XPATH value . We can pass this map to convert into JSON and get the key type Information

                                String agentServerIpAddress = (String) DeploymentTask.convertXMLToJSON(serverProperties, "hostName", "String");
                                Integer serverApiPort = (Integer) DeploymentTask.convertXMLToJSON(serverProperties, "apiPort", "Integer");

                                //Adding Server API port and Agent IP in Json request 
                                osaEventDetails.put("serverApiPort", serverApiPort);
                                osaEventDetails.put("agentServerIpAddress", agentServerIpAddress);
                            }
                            //This method fetches Event Status from OSA , compare those data with Status from EVENT_STATUS_TYPES , mark status ain DB and does post
                            //processing on that particular event 
                            upGradeOsaEventActions(osaEventDetails, unProcessedData);
                        } else {
                            updateOSADateTimeInDeploymentJobServer(unProcessedData.getServerID(), unProcessedData.getCreationDate(), messageIdInOSA,
                                    correlationID);

                        }
                    }
                }
                } catch (Exception e) {
                    logger.error(e);
                }
                // EVENT AND SERVER DATA LOGGING IS DONE HERE 
                insertUnprocessedEventsToEventsTable(unProcessedData, osaEventDetails, eventTypefromEventTypeTable);

                //Deleting Processed Events
                deleteFromUnProcessedEvents(unProcessedData.getEventID());
            }

        } catch (Exception e) {
            logger.error(e);
        }

    }

    /**
     * This method Deals with event which are received on updowngrade completion
     * @param osaEventDetails
     * @param unProcessedData
     */

    private void upGradeOsaEventActions(JSONObject osaEventDetails, UnProcessedEventsData unProcessedData) {

        List<CCEventsStatusType> eventStatusFromACEventsStatusTable = getEventStatusFromACEventsStatusType();

        //This method will finds out whether a given event is terminating or not by looking into  eventStatus list
        Map<String, Integer> statusToIsterminatingMap = getStatusToIsterminatingMap(eventStatusFromACEventsStatusTable);
        Map<String, String> statusToDisplayNameMap = getStatusToDisplayNameMap(eventStatusFromACEventsStatusTable);
        Map<String, String> statusToIsSuccessFail = getStatusToIsSuccessFail(eventStatusFromACEventsStatusTable);
        List<String> terminatigList = getTerminatigList(eventStatusFromACEventsStatusTable);
        Map<String, String> displayNameToStatus = getDisplayNameMapToStatus(eventStatusFromACEventsStatusTable);

        String eventStatusMessageIdFromOSA = osaEventDetails.getString("messageId").trim();
        String correlationId = osaEventDetails.getString("correlationId");
        Long serverID = unProcessedData.getServerID();

        // At the Time Of Upgrade , we are concerned with Event which are in terminating state
        // updating DEPLOYMENT_JOB_SERVER table based on correaltion id 
        logger.debug(
                "updating DEPLOYMENT_JOB_SERVER table based on current records correlation id and finding JOB ID , then updating server based on status.");
        // This server's status is written before the counts are read below, so the counts already
        // include the event being handled.
        updateDeploymentJobServerStatusByCorrelationID(statusToDisplayNameMap.get(eventStatusMessageIdFromOSA.toLowerCase()), serverID, correlationId);

        // But We don't know If all the servers are Done and finished there task then we are concerned with the 
        // Job Status in DEPLOYMENT_JOB table

        //Getting Server Status from  DEPLOYMENT_JOB_SERVER Table as a combination of Key Value pair associated with that particular Job
        Long jobID = getJobID(correlationId);

        //Map(LinkedHashMap):  KEY -----4107:  VALUE ------{FAILED=1, ROLLBACK=1}      4107 is JOB ID and value is structure which will be {status=No of Server}
        LinkedHashMap<Long, LinkedHashMap<String, Integer>> updateJobStatusMap = jobStatusDetailWithJobCount();
        // This is null when the job has no DEPLOYMENT_JOB_SERVER rows.
        LinkedHashMap<String, Integer> currentJobStatus = updateJobStatusMap.get(jobID);

        // Only process thos Event which are at terminating state
        markingDeploymentJobStatus(statusToIsterminatingMap, terminatigList, eventStatusMessageIdFromOSA, correlationId, currentJobStatus,
                displayNameToStatus, statusToIsSuccessFail, jobID);

        //PostProcessingEvent
        if (statusToIsSuccessFail.get(eventStatusMessageIdFromOSA.toLowerCase()).equalsIgnoreCase(JobStatus.FAILED.getStatus())) {
            // Only statuses whose success/fail category equals JobStatus.FAILED trigger a log
            // fetch from the agent.
            callDeploymentFetchLogEndPoint(unProcessedData, osaEventDetails);
        }

    }

    /**
     * This method fetches JOB ID  from DEPLOYMENT_JOB TABLE using correaltionId
     * @param correlationId  corresponding to which we want to fetch Job ID 
     * @return  Job Id
     */
    private Long getJobID(String correlationId) {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        ResultSet rs = null;
        // This method returns 0 rather than null when no job matches or the query fails. If
        // several jobs match, the last row wins.
        Long jobID = 0L;
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement("SELECT JOB_ID FROM DEPLOYMENT_JOB WHERE CORRELATION_ID=?");

            preparedStmt.setString(1, correlationId);
            rs = preparedStmt.executeQuery();

            while (rs.next()) {

                jobID = rs.getLong(1);
            }
        } catch (Exception e) {
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);
        }
        return jobID;

    }

    /**
     * This method fetch all the event which are in Terminating State from DB Table (CC_EVENT_STATUS_TYPES)
     * @param eventStatusFromACEventsStatusTable
     * @return List of event which are terminating in MS(Data entered by Admin)
     */
    public List<String> getTerminatigList(List<CCEventsStatusType> eventStatusFromACEventsStatusTable) {
        List<String> terminatigList = new LinkedList<String>();
        for (CCEventsStatusType eventStatus : eventStatusFromACEventsStatusTable) {
            if (eventStatus.getIsTerminating() == 1) {

                // Entries are trimmed and lower-cased, like the map keys.
                terminatigList.add(eventStatus.getEventStatusFromOSA().trim().toLowerCase());
            }
        }
        return terminatigList;
    }

    /**
     * This method fetch all the event  and create there  Map using this Map we want to find is that particular event is Success or failure
     * key value pair like {in-progress = Success, error= failure}
     * @param eventStatusFromACEventsStatusTable
     * @return  Map 
     */
    public Map<String, String> getStatusToIsSuccessFail(List<CCEventsStatusType> eventStatusFromACEventsStatusTable) {
        Map<String, String> statusToIsSuccessFail = new HashMap<String, String>();
        for (CCEventsStatusType eventStatus : eventStatusFromACEventsStatusTable) {
            statusToIsSuccessFail.put(eventStatus.getEventStatusFromOSA().trim().toLowerCase(), eventStatus.getIsSuccessFail().trim());
        }
        return statusToIsSuccessFail;
    }

    /**
     * This method fetch all the event  and create there  Map using this Map we want to find what is display name of a Event
     * key value pair like {in-progress = Inprgress, error= FAILED}
     * @param eventStatusFromACEventsStatusTable
     * @return  Map 
     */
    public Map<String, String> getStatusToDisplayNameMap(List<CCEventsStatusType> eventStatusFromACEventsStatusTable) {
        Map<String, String> statusToDisplayNameMap = new HashMap<String, String>();
        for (CCEventsStatusType eventStatus : eventStatusFromACEventsStatusTable) {
            statusToDisplayNameMap.put(eventStatus.getEventStatusFromOSA().trim().toLowerCase(), eventStatus.getEventStatusToDisplay().trim());
        }
        return statusToDisplayNameMap;
    }

    /**
    * This method fetch all the event  and create there  Map using this Map we want to find what event display name is for those event
    * key value pair like {Inprgress=in-progress, FAILED= error}
    * @param eventStatusFromACEventsStatusTable
    * @return  Map 
    */
    public Map<String, String> getDisplayNameMapToStatus(List<CCEventsStatusType> eventStatusFromACEventsStatusTable) {
        Map<String, String> displayNameToStatus = new HashMap<String, String>();
        for (CCEventsStatusType eventStatus : eventStatusFromACEventsStatusTable) {
            // This map is keyed by trimmed display name with case kept, since
            // DEPLOYMENT_JOB_SERVER stores display names. When two OSA statuses share a display
            // name, the last one wins.
            displayNameToStatus.put(eventStatus.getEventStatusToDisplay().trim(), eventStatus.getEventStatusFromOSA().trim().toLowerCase());
        }
        return displayNameToStatus;
    }

    /**
     * This method fetch all the event  and create there  Map using this Map we can find given event is terminating or not
    * @param eventStatusFromACEventsStatusTable
    * @return  Map 
    */
    public Map<String, Integer> getStatusToIsterminatingMap(List<CCEventsStatusType> eventStatusFromACEventsStatusTable) {
        Map<String, Integer> statusToIsterminatingMap = new HashMap<String, Integer>();
        for (CCEventsStatusType eventStatus : eventStatusFromACEventsStatusTable) {
            // Keys are trimmed and lower-cased, so callers must look them up with lower-cased
            // status names.
            statusToIsterminatingMap.put(eventStatus.getEventStatusFromOSA().trim().toLowerCase(), eventStatus.getIsTerminating());
        }
        return statusToIsterminatingMap;
    }

    /**
     * This method will update DEPLOYMENT_JOB table Status For a Perticular Job ID using Correaltion ID
     * @param statusToIsterminatingMap
     * @param terminatigList
     * @param eventStatusMessageID
     * @param correlationId
     * @param currentJobStatus
     * @param displayNameToStatus
     * @param statusToIsSuccessFail
     * @param jobID
     */
    public void markingDeploymentJobStatus(Map<String, Integer> statusToIsterminatingMap, List<String> terminatigList, String eventStatusMessageID,
            String correlationId, Map currentJobStatus, Map<String, String> displayNameToStatus, Map<String, String> statusToIsSuccessFail, Long jobID

    ) {

        if (currentJobStatus == null) {
            return;
        }
        // currentJobStatus maps each distinct UPGRADE_STATUS display name among the job's servers
        // to its server count. A single key means every server ended in the same status, so the
        // job takes that status's success/fail category. When called from upGradeOsaEventActions,
        // the event is already known to be terminating.
        if (currentJobStatus.size() == 1 && (statusToIsterminatingMap.get(eventStatusMessageID.toLowerCase()) == 1)) {
            logger.info("Going to update Job Status as" + eventStatusMessageID
                    + "obtained from OSA Events  in DEPLOYMENT_JOBS table for correlation ID :" + correlationId + " job id " + jobID);
            Set<String> statusKeys = currentJobStatus.keySet();
            List<String> status = new LinkedList<String>();
            for (String currenStatus : statusKeys) {
                // Display names are mapped back to lower-case OSA status names so they can be
                // matched against terminatigList and statusToIsSuccessFail. A display name that is
                // not in CC_EVENT_STATUS_TYPES maps to null.
                status.add(displayNameToStatus.get(currenStatus));
            }

            //If update if there all server status are either success or final Failure (Failure and Rollback)then if said to update DEPLOYMENT_JOBS
            // if job status is FAILED 
            logger.info("Status list is will be " + status);
            logger.info("Going from OSA to process JOB " + jobID + " with " + statusToIsSuccessFail.get(status.get(0).toLowerCase()) + " status ");

            updateJobStatus(jobID, statusToIsSuccessFail.get(status.get(0).toLowerCase()));

        } else {
            Set<String> statusKeys = currentJobStatus.keySet();
            List<String> status = new LinkedList<String>();
            for (String currenStatus : statusKeys) {
                status.add(displayNameToStatus.get(currenStatus));
            }
            // With mixed statuses, the job is marked PARTIAL only once every server's status is
            // terminating. While any server is still in a non-terminating status, nothing is
            // written and a later event decides. For example, {FAILED=1, ROLLBACK=1} with both
            // terminating gives PARTIAL.
            if (terminatigList.containsAll(status)) {
                logger.info(
                        "Updating Job Status  as 'PARTIAL' in DEPLOYMENT_JOBS table if Some Server are in Failed/Success/RollBack etc in DEPLOYMENT_JOB_SERVER Table for jobid " + jobID);

                updateJobStatus(jobID, JobStatus.PARTIAL.getStatus());

            }

        }

    }

    /**
     * This Method will update DEPLOYMENT_JOB TABLE  Status based on Job ID using status passed in method 
     * @param jobID 
     * @param status to be update in job
     */
    public void updateJobStatus(Long jobID, String status) {
        Connection con = null;
        PreparedStatement preparedStmt = null;

        try {
            logger.info("Going to Update Job Status and job completed date time  in DEPLOYENT_JOB table   for job ID: " + jobID);
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SET_STATUS_JOB_COMPLETED_TIME_WHERE_JOB_ID);

            preparedStmt.setString(1, status);
            // We will be storing deployment time in UTC Time zone 

            ZonedDateTime nowTimeUTCZone = ZonedDateTime.now(ZoneId.of("UTC")); // get current time stamp in UTC 
            LocalDateTime nowTimeUTC = nowTimeUTCZone.toLocalDateTime();

            preparedStmt.setTimestamp(2, Timestamp.valueOf(nowTimeUTC));
            preparedStmt.setLong(3, jobID);

            int affectedRows = preparedStmt.executeUpdate();
            // Zero rows means the job is missing or no longer INPROGRESS.
            if (affectedRows > 0) {
                logger.debug(
                        "Updated UPGRADE_STATUS as ** " + status + " ** in  DEPLOYMENT_JOB  Table  for the job ID: " + jobID);
            } else {
                logger.debug(
                        "No row Updation in DEPLOYMENT_JOB  Table  for the job ID: " + jobID);

            }
        } catch (Exception e) {

            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
        }
    }

    /**
     * This method will update DEPLOYMENT_JOB_SERVER TABLE of LAST_OSA_RECEIVED_ON,LAST_STEP_EXECUTED using ServerID and Correaltion_id 
     * @param serverID
     * @param lastOSADatetime
     * @param messageId
     * @param correlationID
     */
    private void updateOSADateTimeInDeploymentJobServer(Long serverID, Date lastOSADatetime, String messageId, String correlationID) {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        try {
            logger.debug("Going to Update LAST_OSA_RECEIVED_ON in DEPLOYMENT_JOB_SERVER Table for:" + serverID);
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SERVER_SET_LAST_OSA_RECEIVED_ON_LAST_STEP_EXECUTED_WHERE_SERVER_ID_AND_JOB_ID_SELECT_JOB_ID_FROM_DEPLOYMENT_JOB_WHERE_CORRELATION_ID);
            // The event's CREATION_DATE is stored, not the time of processing.
            preparedStmt.setTimestamp(1, new Timestamp(lastOSADatetime.getTime()));
            preparedStmt.setString(2, messageId);

            preparedStmt.setLong(3, serverID);

            preparedStmt.setString(4, correlationID);
            int count = preparedStmt.executeUpdate();
            if (count > 0) {
                logger.debug("Updated LAST_OSA_RECEIVED_DATETIME in DEPLOYMENT_JOB_SERVER Table for Server ID :" + serverID);
            } else {
                logger.debug("Updation  Failed  For LAST_OSA_RECEIVED_DATETIME in DEPLOYMENT_JOB_SERVER Table for Server ID : " + serverID);
            }

        } catch (Exception e) {

            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
        }
    }

    /**
     * This method will update DEPLOYMENT_JOB_SERVER TABLE of STATUS using server id and correalaion ID 
     * @param eventStatus
     * @param serverID
     * @param correlatioID
     */
    private void updateDeploymentJobServerStatusByCorrelationID(String eventStatus, Long serverID, String correlatioID) {
        Connection con = null;
        PreparedStatement preparedStmt = null;

        try {

            logger.info("Updating Server Status in DEPLOYMENT_JOB_SERVER Table ");
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(UPDATE_DEPLOYMENT_JOB_SERVER_SET_UPGRADE_STATUS_WHERE_SERVER_ID_AND_JOB_ID_SELECT_JOB_ID_FROM_DEPLOYMENT_JOB_WHERE_CORRELATION_ID);

            preparedStmt.setString(1, eventStatus);
            preparedStmt.setLong(2, serverID);
            preparedStmt.setString(3, correlatioID);

            // Zero rows means the server's status is already terminating or no row matches, and
            // nothing is logged in that case.
            int count = preparedStmt.executeUpdate();
            if (count > 0) {
                logger.debug(
                        "Updated UPGARDE_STATUS in DEPLOYMENT_JOB_SERVER Table for Server ID: " + serverID + "and correlation ID: " + correlatioID);
            }
        } catch (Exception e) {
            logger.debug("Updation  Failed  For UPGARDE_STATUS in DEPLOYMENT_JOB_SERVER Table for Server  ID :  " + serverID);
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);

        }

    }

    /**
     * This method will fetch the server status counts of each JOB ID  
     * @return LinkedHashMap : K---JobID V----   Key [Status], as Value [Total No of server in particular status]
     */
    public LinkedHashMap<Long, LinkedHashMap<String, Integer>> jobStatusDetailWithJobCount() {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        ResultSet rs = null;
        LinkedHashMap<Long, LinkedHashMap<String, Integer>> eventStatusMap = new LinkedHashMap<Long, LinkedHashMap<String, Integer>>();
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(SELECT_COUNT_JOB_ID_AS_JOB_COUNT_JOB_ID_UPGRADE_STATUS_FROM_DEPLOYMENT_JOB_SERVER_GROUP_BY_JOB_ID_UPGRADE_STATUS_ORDER_BY_JOB_ID);
            rs = preparedStmt.executeQuery();
            while (rs.next()) {
                LinkedHashMap<String, Integer> jobCountMap = new LinkedHashMap<String, Integer>();
                jobCountMap.put(rs.getString(3), rs.getInt(1));
                // Rows of one job arrive together because of ORDER BY JOB_ID. Each row starts a
                // new map and then copies that job's earlier counts into it, so within a job the
                // latest row comes first. For example, rows (4107, FAILED, 1) then (4107,
                // ROLLBACK, 1) give 4107 -> {ROLLBACK=1, FAILED=1}.
                if (eventStatusMap.containsKey(rs.getLong(2))) {
                    jobCountMap.putAll(eventStatusMap.get(rs.getLong(2)));
                    eventStatusMap.put(rs.getLong(2), jobCountMap);
                } else {
                    eventStatusMap.put(rs.getLong(2), jobCountMap);
                }
            }
        } catch (Exception e) {
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);
        }

        return eventStatusMap;
    }

    /**
     * Once OSA Data processed from UnProcessed table we will be deleting that particular event from EVENT QUEUE(CC_UNPROCESSED_EVENT ) 
     * @param eventID
     */
    private void deleteFromUnProcessedEvents(Long eventID) {
        Connection con = null;

        PreparedStatement preparedStmt = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(DELETE_FROM_CC_UNPROCESSED_EVENT_WHERE_EVENT_ID);
            preparedStmt.setLong(1, eventID);
            int affectedRows = preparedStmt.executeUpdate();
            if (affectedRows > 0) {
                logger.debug("Unprocessed Events Deleted from CC_UNPROCESSED_EVENTS for Event ID: " + eventID);
            }

        } catch (Exception e) {
            logger.error("Failed while deleting  Unprocessed from CC_UNPROCESSED_EVENT Table for Event ID: " + eventID);
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);

        }
    }

    /**
     * This Method will fetch the list which tells us which status is terminating or not 
     * @return EventStatusType List which include data related to each Event terminating or not
     */
    public List<CCEventsStatusType> getEventStatusFromACEventsStatusType() {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        ResultSet rs = null;
        List<CCEventsStatusType> eventStatusTypeList = new LinkedList<CCEventsStatusType>();
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(SELECT_EVENT_STATUS_TO_DISPLAY_EVENT_STATUS_FROM_OSA_IS_TERMINATING_IS_SUCCESS_FAIL_FROM_CC_EVENT_STATUS_TYPES);
            rs = preparedStmt.executeQuery();
            while (rs.next()) {

                CCEventsStatusType eventStatusType = new CCEventsStatusType();
                eventStatusType.setEventStatusToDisplay(rs.getString(1));
                eventStatusType.setEventStatusFromOSA(rs.getString(2));
                eventStatusType.setIsTerminating(rs.getInt(3));
                eventStatusType.setIsSuccessFail(rs.getString(4));
                eventStatusTypeList.add(eventStatusType);
            }
        } catch (Exception e) {
            // On failure, the list is empty or partial. An empty list makes every derived map
            // empty.
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);

        }

        return eventStatusTypeList;
    }

    /**
     * This method fetches all unprocessed events from CC_UNPROCESSED_EVENT ordered by creation date
     * @return List of unprocessed events
     */

    private List<UnProcessedEventsData> getUnProcessedEventDataFromUnProcessedTable() {
        Connection con = null;

        PreparedStatement preparedStmt = null;
        ResultSet rs = null;
        List<UnProcessedEventsData> unProcessedEventDataList = new LinkedList<UnProcessedEventsData>();
        Long serialNumber = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(SELECT_EVENT_ID_EVENT_SERVER_ID_CREATION_DATE_SERIAL_NUM_FROM_CC_UNPROCESSED_EVENT_ORDER_BY_CREATION_DATE_ASC);
            rs = preparedStmt.executeQuery();
            while (rs.next()) {
                UnProcessedEventsData unProcessedEvents = new UnProcessedEventsData();
                unProcessedEvents.setEventID(rs.getLong(1));
                unProcessedEvents.setEvent(rs.getString(2));
                unProcessedEvents.setServerID(rs.getLong(3));

                Timestamp creationDateTime = rs.getTimestamp(4);

                // A null CREATION_DATE leaves the field unset.
                if (null != creationDateTime) {
                    unProcessedEvents.setCreationDate(creationDateTime);
                }

                // getLong returns 0 for SQL NULL, so a missing SERIAL_NUM is stored as 0.
                serialNumber = rs.getLong(5);
                if (null != serialNumber)
                    unProcessedEvents.setSerialNumber(rs.getLong(5));

                unProcessedEventDataList.add(unProcessedEvents);
            }

        } catch (Exception e) {
            // After a query failure, the rows read so far are still returned and processed.
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);
        }
        return unProcessedEventDataList;
    }

    /**
     * This method will log Event Data in EVENT table 
     * @param unProcessedData
     * @param osaEventDetails
     * @param eventTypefromEventTypeTable
     */
    private void insertUnprocessedEventsToEventsTable(UnProcessedEventsData unProcessedData, JSONObject osaEventDetails,
            Map<String, Integer> eventTypefromEventTypeTable) {

        String eventTableInsertQuery = INSERT_INTO_EVENTS_CC_NAME_EVENT_ID_EVENT_TYPE_MSG_ID_SHORT_MSG_DATE_TIME_ACTIONS_COMPLETED_XML_STRING_NODE_TYPE_NODE_ID_NODE_NAME_VALUES;
        Connection con = null;
        PreparedStatement preparedStmt = null;
        String xmlString = null;
        String msgID = null;
        String messageDetail = null;
        try {
            con = ConnectionManager.getInstance().getConnection();

            preparedStmt = con.prepareStatement(eventTableInsertQuery);

            // -----------------------SETTING UP QUERY DATA PARAMS-------------------------- 

            // SETTING CC NAME AS INSTANCE NAME
            preparedStmt.setString(1, Server.getInstanceName());

            // SETTING EVENT ID AS UNIQUE
            preparedStmt.setLong(2, unProcessedData.getEventID());

            // SETTING EVENT TYPE
            if (osaEventDetails.has("event")) {
                // When the event has an "event" key, EVENT_TYPE always gets the id stored under
                // "Server status", whatever the event's value. That EVENT_TYPE row must exist for
                // the insert to succeed.
                Integer eventType = eventTypefromEventTypeTable.get("Server status");
                preparedStmt.setInt(3, eventType);
            } else {
                preparedStmt.setNull(3, java.sql.Types.INTEGER);
            }

            // SETTING MSG ID
            if (osaEventDetails.has("messageId")) {
                msgID = osaEventDetails.getString("messageId").trim();
                preparedStmt.setString(4, msgID);
            } else {
                preparedStmt.setNull(4, java.sql.Types.VARCHAR);

            }

            // SETTING THE SHORT MESSAGE AS MSG ID-MESSAGE DETAILS
            if (osaEventDetails.has("messageDetails") && !JSONObject.NULL.equals(osaEventDetails.get("messageDetails"))
                    && !"".equals(osaEventDetails.get("messageDetails"))) {
                messageDetail = osaEventDetails.getString("messageDetails").trim();
                String shortMsg = msgID + "-" + messageDetail;
                preparedStmt.setString(5, shortMsg);
            } else {

                preparedStmt.setNull(5, java.sql.Types.VARCHAR);
            }

            // SETTING THE SENDING TIME
            if (osaEventDetails.has("occurred")) {
                // "occurred" is stored as the given string, without parsing.
                preparedStmt.setString(6, osaEventDetails.getString("occurred"));
            } else {
                preparedStmt.setNull(6, java.sql.Types.VARCHAR);

            }

            // SETTING THE ACTIONS COMPLETED TO CURRENT SYSTEM TIME 
            preparedStmt.setLong(7, System.currentTimeMillis());

            // SETTING THE XML String
            if (null != osaEventDetails) {
                // convertJSONToXML returns null on failure, so column 8 then receives SQL NULL.
                xmlString = convertJSONToXML(osaEventDetails);
                preparedStmt.setString(8, xmlString);
            } else {
                preparedStmt.setNull(8, java.sql.Types.VARCHAR);
            }

            // SETTING THE NODE TYPE

            Integer nodeType = getNodeType();
            if (null != nodeType)
                preparedStmt.setInt(9, nodeType);
            else {
                preparedStmt.setNull(9, java.sql.Types.INTEGER);
            }

            // SETTING THE NODE ID AND NODE NAME TO SERVER NAME
            Server serverDetail = getServerDetailsFromCCServerTable(unProcessedData.getServerID());
            if (null != serverDetail) {
                preparedStmt.setString(10, serverDetail.getName());
                preparedStmt.setString(11, serverDetail.getName());

            } else {
                preparedStmt.setNull(10, java.sql.Types.VARCHAR);
                preparedStmt.setNull(11, java.sql.Types.VARCHAR);

            }
            preparedStmt.executeUpdate();

        } catch (Exception e) {

            // opt and optString do not throw on missing keys, so logging cannot fail on an
            // incomplete event.
            logger.error(
                    "Insertion in the EVENTS failed for  Server IP Address " + osaEventDetails.optString("agentServerIpAddress") + "and agent port "
                            + osaEventDetails.opt("agentPort") + e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
        }
    }

    /**
     * This method will fetch Deployment Log file from Agent in case of failure; if the agent cannot be reached default content is written
     * @param unProcessedData
     * @param osaEventDetails
     */
    private void callDeploymentFetchLogEndPoint(UnProcessedEventsData unProcessedData, JSONObject osaEventDetails

    ) {

        Long jobID = null;

        Long serverID = null;

        InputStream inputStream = null;
        HttpURLConnection connection = null;
        String fileExtension = null;
        try {
            
            // Both correlationId and agentPort must be present; otherwise nothing is fetched or
            // stored. agentServerIpAddress must also be present, because getString throws without
            // it and the catch block then stores the placeholder.
            if (osaEventDetails.has("correlationId") && osaEventDetails.has("agentPort") && osaEventDetails.get("agentPort") != null
                    && osaEventDetails.get("correlationId") != null) {

                final String correlationId = osaEventDetails.getString("correlationId").trim();
                final String ipAddress = osaEventDetails.getString("agentServerIpAddress").trim();
                final Integer agentport = osaEventDetails.getInt("agentPort");

                String fetchLogURL = "https://" + ipAddress + ":" + agentport + "/logs";
                logger.debug("Rest URL for fetch log  is:" + fetchLogURL);
                URL url = new URL(fetchLogURL);

                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");

                connection.setRequestProperty("X-CORRELATION-ID", correlationId);

                logger.info(
                        "Fetching the JOB ID from DEPPLOYMENT_JOB Table for the correlation ID:" + correlationId + "coming from OSA. This JOB ID is inserted into DEPLOYMENT_LOG Table for Failed event status"); 
                // The job and server IDs are resolved before the response is read, so the non-200
                // path and the exception path can still attach a placeholder to them.
                jobID = getDeploymentJobIDFromDeploymentJobTable(correlationId);
                serverID = unProcessedData.getServerID();                

                int responseCode = connection.getResponseCode();
                logger.info("Response from Agent when asked for logs files after connection " + responseCode);

                // The agent names the file type in a fileExtension header. The header is read
                // before the status check and may be null, in which case insertDeployementLog
                // stores ".gz".
                fileExtension = connection.getHeaderField("fileExtension");
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = connection.getInputStream();
                    logger.debug(
                            "Method will convert the input stream response coming from agent to output stream and persist this into DEPLOYMENT_LOGalong with server ID " + serverID + "and the job ID " + jobID);
                    // The body is stored exactly as received, without recompression.
                    convertResponseToByteArrayData(inputStream, serverID, jobID, fileExtension);
                    logger.debug("Agent call fired for the download Logs Server ID :" + unProcessedData.getServerID() + "with job ID :" + jobID);
                }
                else {
                    // On a non-200 response, the placeholder text is stored gzipped with ".gz",
                    // but only when both IDs are known.
                    String fileContent = "Not Able to Fetch the Deployment Log File for Server ID  " + serverID + "as exception occurred while making a rest call to agent";
                    if (serverID != null && jobID != null) {
                        defaultFileData(serverID, jobID, ".gz", fileContent);
                    }
                    else {
                        logger.info(
                                "Data wil not be persisted in Log table because either serverID or JOBID is not present. ");
                    }
                }
            }
        } catch (Exception e) {
            // Any failure here, including a connect error, stores the same placeholder text.
            // serverID and jobID hold whatever had been resolved before the failure.
            String fileContent = "Not Able to Fetch the Deployment Log File for Server ID " + serverID + "as exception occurred while making a rest call to agent";
            defaultFileData(serverID, jobID, ".gz", fileContent);
            logger.error("error in disconnect with Agent for Server ID  :: " + unProcessedData.getServerID());
        } finally {
            if (connection != null) {
                logger.debug("Going to disconnect from agent for the Server  ID :" + unProcessedData.getServerID() + " with job ID :" + jobID);
                connection.disconnect();
            }
            // The stream is closed separately from disconnect, and a close failure is only logged.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * This method will extract raw data from input stream and persist that data
     * @param input
     * @param serverID
     * @param jobID
     * @param fileExtension 
     */
    private void convertResponseToByteArrayData(InputStream input, Long serverID, Long jobID, String fileExtension) {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            // Reads one byte per call until -1 and buffers the whole log in memory before a single
            // insert.
            int reads = input.read();
            while (reads != -1) {
                baos.write(reads);
                reads = input.read();
            }
            byte[] byteArray = baos.toByteArray();

            logger.debug("Going to insert the date into DEPLOYMENT_LOG Table for the given server ID " + serverID + "and job ID :" + jobID);
            insertDeployementLog(byteArray, serverID, jobID, fileExtension);

        } catch (IOException e) {
            logger.error(e);
        }

    }

    /**
     * This method will persist data into DEPLOYMENT_LOG table
     * @param output
     * @param serverID
     * @param jobID
     * @param fileExtension
     */
    private void insertDeployementLog(byte[] output, Long serverID, Long jobID, String fileExtension) {
        logger.info("Going to insert Log file for serverID " + serverID + " job id " + jobID);
        String insertQuery = INSERT_INTO_DEPLOYMENT_LOG_DEPLOYMENT_LOG_ID_LOG_DATA_SERVER_ID_DEPLOYMENT_JOB_ID_VALUES;
        Connection con = null;
        PreparedStatement preparedStmt = null;
        int deploymentLogID = 0;
        try {
            // The ID comes from DEPLOYMENT_LOG_SEQ before a connection is opened. A BaseException
            // here is logged and nothing is inserted.
            deploymentLogID = getSequenceNumber();

            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(insertQuery);
            preparedStmt.setLong(1, deploymentLogID);
            preparedStmt.setBytes(2, output);
            preparedStmt.setLong(3, serverID);
            preparedStmt.setLong(4, jobID);
            // A null extension defaults to ".gz", the same as the placeholder content written by
            // defaultFileData.
            if (null != fileExtension) {
                preparedStmt.setString(5, fileExtension);
            } else {
                preparedStmt.setString(5, ".gz");
            }
            int affectedRows = preparedStmt.executeUpdate();
            if (affectedRows > 0) {
                logger.debug("Insertion in DEPLOYMENT_LOG Finished for the server ID: " + serverID + "and the job ID :" + jobID);
            }

        } catch (Exception e) {
            logger.error("Insertion in DEPLOYMENT_LOG Failed for the server ID: " + serverID + "and the job ID :" + jobID);
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
        }
    }

    /**
     * This Method will extract Job ID from correaltion ID  
     * @param correlationID for which we need JOB ID information
     * @return  JobID 
     */
    private Long getDeploymentJobIDFromDeploymentJobTable(String correlationID) {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        ResultSet rs = null;
        // Unlike getJobID, this returns null when no job matches. callDeploymentFetchLogEndPoint
        // checks for that before writing a placeholder log.
        Long jobID = null;
        logger.debug("Getting Job ID based upon correlation ID from DEPLOYMENT_JOB table coming from OSA Events");
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(SELECT_JOB_ID_FROM_DEPLOYMENT_JOB_WHERE_CORRELATION_ID);
            preparedStmt.setString(1, correlationID);
            rs = preparedStmt.executeQuery();
            while (rs.next()) {

                jobID = rs.getLong(1);

            }
            logger.debug("Job ID fetched from DEPLOYMENT_JOB Table for the correlation ID :" + correlationID + "coming from OSA Events");

        } catch (Exception e) {
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);

        }
        return jobID;
    }

    /**
     * This method will Put default data into DEPLOYMENT_LOG table wherein server ID and JOB ID and combination does not exists  
     * @param serverID 
     * @param jobID
     * @param fileExtension
     * @param fileContent
     */
    public void defaultFileData(Long serverID, Long jobID, String fileExtension, String fileContent) {
        // This skips the insert when any log row already exists for the server/job pair, so a
        // placeholder never duplicates an earlier log. The fetched-log path through
        // convertResponseToByteArrayData does not make this check.
        if (checkIfLogFileAlreadyExists(serverID, jobID)) {
            logger.debug("log file already exists for the combination of job id and serverId hence skipping the duplicate insert.");
            return;
        }
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();

                GZIPOutputStream gzipOutput = new GZIPOutputStream(baos);) {

            // The encoding is fixed to UTF-8 so the stored bytes do not depend on the platform
            // charset.
            gzipOutput.write(fileContent.getBytes(StandardCharsets.UTF_8));
            // finish() writes the gzip trailer before the buffer is read. Without it, the stored
            // bytes would be a truncated gzip stream.
            gzipOutput.finish();
            byte[] byteArray = baos.toByteArray();
            insertDeployementLog(byteArray, serverID, jobID, fileExtension);
        } catch (IOException e) {
            logger.error("Error Occurred while writing a data inside the file" + e);
        }

    }

    /**
     * This method wil check  that combination of Job id and Server Id already exists in DEPLOYMENT_LOG  Table or Not(one to many) Since each job id will have 1 to m server or server id   
     * @param serverID
     * @param jobID
     * @return true and false
     */
    private boolean checkIfLogFileAlreadyExists(Long serverID, Long jobID) {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        ResultSet rs = null;
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement("SELECT COUNT(*) FROM DEPLOYMENT_LOG WHERE SERVER_ID = ? AND DEPLOYMENT_JOB_ID =?");
            preparedStmt.setLong(1, serverID);
            preparedStmt.setLong(2, jobID);
            rs = preparedStmt.executeQuery();
            if (rs.next()) {
                return rs.getInt(1) > 0;
            }
        } catch (Exception e) {
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);
        }
        // A failed count query is treated as "no log yet", so the insert goes ahead.
        return false;
    }

    /**
     * Method to get event type  from EVENT_TYPE TABLE
     * @return Map of event type description to event type
     */
    public Map<String, Integer> getEventType() {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        ResultSet rs = null;

        Map<String, Integer> eventType = new LinkedHashMap<String, Integer>();
        try {
            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(SELECT_EVENT_TYPE_DESCR_EVENT_TYPE_FROM_EVENT_TYPE);
            rs = preparedStmt.executeQuery();
            while (rs.next()) {
                // LinkedHashMap keeps the table's row order. A duplicate description keeps the
                // last type.
                eventType.put(rs.getString(1), rs.getInt(2));
            }

        } catch (Exception e) {
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);

        }
        return eventType;
    }

    /**
     * This method will convert the object of type JSON to XML format
     * @param osaEventDetails which is in json format to be converterd to XML format
     * @return String xmlString
     */
    private String convertJSONToXML(JSONObject osaEventDetails) {
        String xmlString = null;
        try {
            // The event is copied through its JSON text so the conversion works on a separate
            // object. With no tag name, XML.toString writes one element per top-level key.
            JSONObject json = new JSONObject(osaEventDetails.toString());
            xmlString = XML.toString(json);

        } catch (Exception e) {
            logger.error(e);
        }
        return xmlString;

    }

    /**
     * It will fetch  Nodetype from NODE_TYPE table where the nodetype is 'cd'
     * @return Integer nodeType
     */
    private Integer getNodeType() {
        Connection con = null;
        PreparedStatement preparedStmt = null;
        ResultSet rs = null;
        Integer nodeType = null;
        try {

            con = ConnectionManager.getInstance().getConnection();
            preparedStmt = con.prepareStatement(SELECT_NODE_TYPE_FROM_NODE_TYPE_WHERE_NODE_TYPE_CODE_CD);
            rs = preparedStmt.executeQuery();
            // If several 'cd' rows exist, the last row wins. The result is null when there is none
            // or the query fails.
            while (rs.next()) {
                nodeType = rs.getInt(1);
            }
        } catch (Exception e) {
            logger.error(e);
        } finally {
            DeploymentJobMonitor.closeConnObjects(rs, preparedStmt, null, con);
        }
        return nodeType;
    }

    /**
     * It will take ServerID as  object  as parameter and does a lookup in SERVER TABLE
     * @param id
     * @return Server Object
     */
    public Server getServerDetailsFromCCServerTable(Long id) {
        // setUp is paired with tearDown in finally, so tearDown runs even when the lookup throws.
        // A failed lookup yields null.
        Tenx.setUp();
        Server server = null;
        try {
            server = Server.findByKey(Long.valueOf(id.longValue()));
        } catch (Exception e) {
            logger.error(e.getMessage());
        } finally {
            Tenx.tearDown();
        }
        return server;
    }

    /**
     * This Method will provide the next DEPLOYMENT_LOG ID from its sequence
     * @return next DEPLOYMENT_LOG ID
     * @throws BaseException 
     */
    public int getSequenceNumber() throws BaseException {

        int deploymentLogID = 0;
        // The long sequence value is narrowed to int, so values above Integer.MAX_VALUE would
        // wrap.
        deploymentLogID = (int) new SequenceGenerator("DEPLOYMENT_LOG", "DEPLOYMENT_LOG_ID", "DEPLOYMENT_LOG_SEQ", 1).getNextSequence();
        return deploymentLogID;
    }
}
