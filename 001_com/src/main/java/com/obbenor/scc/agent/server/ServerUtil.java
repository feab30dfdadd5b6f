/*
 * Keeps a lazily built in-memory cache of ServerInfo records, keyed by server name and by server
 * id, and connects cluster events to actions on servers. The static initializer registers
 * listeners with EngineClusterEventMonitor. Configuration changes refresh the cache through
 * addOrUpdate. Pause, resume, process and adapter commands become MBean invocations on a server's
 * node service. Deployment commands are posted as JSON over HTTPS to a per-server agent by
 * callAgent, and their outcomes are written to CC_CLUSTER_EVENT and CC_SERVER. Both cache maps are
 * shared static state, created by getInfoByName and changed only inside synchronized methods.
 */
package com.obbenor.scc.agent.server;

import com.ibm.admincenter.deployment.DeploymentJobMonitor;
import com.ibm.admincenter.deployment.entity.ServerWrapper;
import com.ibm.cc.embedded.ClusterEventMonitor;
import com.ibm.cc.embedded.ComponentCommandListener;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.DeploymentCommandListener;
import com.ibm.cc.embedded.MonitoringPausedListener;
import com.ibm.cc.embedded.MonitoringResumedListener;
import com.ibm.cc.embedded.ProcessCommandListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ControlCenterUser;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.generated.ServerComponent;
import com.ibm.saas.db.jdbc.ConnectionManager;
import com.ibm.saas.log.LogManager;
import com.ibm.saas.log.Logger;
import com.ibm.tenx.db.ObjectQuery;
import com.obbenor.cd.sdk.LogonException;
import com.obbenor.cd.sdk.MsgException;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.NodeParms;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.ServiceUtil;
import com.obbenor.scc.agent.services.security.PasswordHelper;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.management.ObjectName;

import org.json.JSONObject;
import org.json.XML;

/**
 * Static-only helper: every member is static and the private constructor below blocks
 * instantiation.
 */
public class ServerUtil
{
  /**
   * Used by the deployment listener and by the JDBC and HTTP helpers; s_log below is obtained for
   * the same class and serves the cache and MBean paths.
   */
  static final Logger logger = LogManager.getLogger(ServerUtil.class);

  /**
   * Records a command's outcome on its cluster event row: parameter 1 is the response code, 2 the
   * status text (DONE, FAIL or EFAIL), 3 the event id. IS_PROCESSED is set back to 0 on every
   * write.
   */
  private static final String UPDATE_CC_CLUSTER_EVENT_SET_RESPONSE_STATUS_WHERE_CLUSTER_EVENT_ID =
      "UPDATE CC_CLUSTER_EVENT SET  RESPONSE= ?,STATUS = ?, IS_PROCESSED=0  WHERE CLUSTER_EVENT_ID = ?";
  /**
   * The only text logged when closing a stream in callAgent fails; the exception itself is not
   * logged.
   */
  private static final String EXCEPTION_OCCURRED = "Exception Occurred";

  /**
   * getServerDetails reads the result by position, so the column order here (host, port, id, OS,
   * name, properties) must match indexes 1 to 6 there.
   */
  private static final String SELECT_SERVER_DETAILS =  "SELECT SERVER.HOST_NAME,COMP.PORT,SERVER.SERVER_ID,SERVER.SERVER_OS,SERVER.NAME,SERVER.PROPERTIES "
      + "FROM CC_SERVER SERVER LEFT JOIN CC_SERVER_COMPONENT COMP ON COMP.SERVER_ID = SERVER.SERVER_ID WHERE SERVER.SERVER_ID=?";

  private static final Logger s_log = LogManager.getLogger(ServerUtil.class);
  /**
   * Name-keyed cache. It holds only servers that are not logically deleted and stays null until
   * getInfoByName first loads it.
   */
  private static Map<String, ServerInfo> s_infoByName;
  /**
   * Id-keyed cache, keyed by the int value of the server's Long id. Unlike the name map it also
   * keeps logically deleted servers. It is created together with s_infoByName, so the two are
   * either both null or both set.
   */
  private static Map<Integer, ServerInfo> s_infoById;
  static {
    // Server inserts and updates are fed into the cache through addOrUpdate, so later lookups see
    // the change without reloading the whole table; events for other entity types are ignored.
    EngineClusterEventMonitor.getInstance().addListener(new ConfigurationChangedListener() {
      public void onConfigurationChanged(ClusterEvent e)
      {
        if (e.getChangedEntityDefinition() == Server.DEFINITION) {
          // Diagnostic output that is only active when add-server debugging is enabled and the
          // event is an insert; it is logged at error level.
          if (ClusterEventMonitor.isAddServerDebuggingEnabled() && e.isInsert()) {
            s_log.error("pg: 2.Server Util got insert event " + ClusterEventMonitor.getEntityName(e.getData()));
            s_log.error(ClusterEventMonitor.getEntityName() + "-2 ");
          }
          Server server = (Server)e.getChangedEntity();
          ServerUtil.addOrUpdate(server);
        }
      }
    }, true);
    
    EngineClusterEventMonitor.getInstance().addListener(new MonitoringPausedListener() {
      public void onMonitoringPaused(ClusterEvent e)
      {
        Server server = (Server)e.getChangedEntity();
        // weAreManaging forces a database refresh before it answers, so the pause is sent only to
        // servers this agent manages right now. The node type id is passed as a decimal string.
        if (ServerUtil.weAreManaging(server.getName())) {
          ServerInfo info = ServerUtil.getInfo(server.getName());
          SCCAgentContext.getSCCAgent().pauseNodeService(info.getName(), Integer.toString(info.getTypeId()));
        }
      }
    });
    
    // Mirrors the pause handler and also passes fromPausePoint through to resumeNodeService.
    EngineClusterEventMonitor.getInstance().addListener(new MonitoringResumedListener() {
      public void onMonitoringResumed(ClusterEvent e, boolean fromPausePoint)
      {
        Server server = (Server)e.getChangedEntity();
        if (ServerUtil.weAreManaging(server.getName())) {
          ServerInfo info = ServerUtil.getInfo(server.getName());
          SCCAgentContext.getSCCAgent().resumeNodeService(info.getName(), Integer.toString(info.getTypeId()), fromPausePoint);
        }
      }
    });
    
    // Adapter start and stop requests are forwarded without the weAreManaging check that the
    // process commands use. The Boolean argument selects start (true) or stop (false).
    EngineClusterEventMonitor.getInstance().addListener(new ComponentCommandListener() {
      public void onStartRequested(ClusterEvent e) {
        ServerComponent svrComp = (ServerComponent)(Object)e.getChangedEntity();
        Server server = svrComp.getServer();
        ServerUtil.changeB2BAdapterStatus(server, svrComp, Boolean.valueOf(true));
      }
      public void onStopRequested(ClusterEvent e) {
        ServerComponent svrComp = (ServerComponent)(Object)e.getChangedEntity();
        Server server = svrComp.getServer();
        ServerUtil.changeB2BAdapterStatus(server, svrComp, Boolean.valueOf(false));
      }
    });

    // Suspend, release and delete use the three-argument changeProcess, which adds the requesting
    // user's name. Release invokes the MBean operation named changeProcess.
    EngineClusterEventMonitor.getInstance().addListener(new ProcessCommandListener() {
      public void onSuspendRequested(ClusterEvent e) {
        com.ibm.cc.model.Process process = (com.ibm.cc.model.Process)e.getChangedEntity();
        ControlCenterUser user = e.getCreatedBy();
        if (ServerUtil.weAreManaging(process.getServer().getName())) {
          ServerUtil.changeProcess(process, "suspendProcess", user);
        }
      }

      public void onReleaseRequested(ClusterEvent e) {
        com.ibm.cc.model.Process process = (com.ibm.cc.model.Process)e.getChangedEntity();
        ControlCenterUser user = e.getCreatedBy();
        if (ServerUtil.weAreManaging(process.getServer().getName())) {
          ServerUtil.changeProcess(process, "changeProcess", user);
        }
      }

      public void onDeleteRequested(ClusterEvent e) {
        com.ibm.cc.model.Process process = (com.ibm.cc.model.Process)e.getChangedEntity();
        ControlCenterUser user = e.getCreatedBy();
        if (ServerUtil.weAreManaging(process.getServer().getName())) {
          ServerUtil.changeProcess(process, "deleteProcess", user);
        }
      }

      // Restart, resume and clear use the two-argument form, so the MBean receives only the
      // process name and id.
      public void onRestartRequested(ClusterEvent e) {
        com.ibm.cc.model.Process process = (com.ibm.cc.model.Process)e.getChangedEntity();
        if (ServerUtil.weAreManaging(process.getServer().getName()))
          ServerUtil.changeProcess(process, "issueBpRestartSimple");
      }

      public void onResumeRequested(ClusterEvent e) {
        com.ibm.cc.model.Process process = (com.ibm.cc.model.Process)e.getChangedEntity();
        if (ServerUtil.weAreManaging(process.getServer().getName()))
          ServerUtil.changeProcess(process, "issueBpRestartResume");
      }

      public void onClearRequested(ClusterEvent e) {
        com.ibm.cc.model.Process process = (com.ibm.cc.model.Process)e.getChangedEntity();
        if (ServerUtil.weAreManaging(process.getServer().getName()))
          ServerUtil.changeProcess(process, "clearProcessQueueData");
      }
      
      // Completion does not touch the node service. It broadcasts a CCTR136I notification with
      // event type 12, filled from the process. The node type is copied only when the process has
      // one.
      public void onCompleteRequested(ClusterEvent e) {
        com.ibm.cc.model.Process process = (com.ibm.cc.model.Process)e.getChangedEntity();
        if (ServerUtil.weAreManaging(process.getServer().getName())) {
          String serverName = process.getServer().getName();
          EngineMessage msg = new EngineMessage("CCTR136I", ServiceUtil.getLoginID(), serverName, process.getProcessName(), process.getProcessId());
          SCCNotification notif = new SCCNotification(this);
          notif.setEventType("12");
          notif.setDateTime(e.getCreationDate());
          notif.setMsgId("CCTR136I");
          notif.setShortText(msg.getMessage());
          notif.setNodeId(serverName);
          if (process.getNodeType() != null) {
            notif.setNodeType(process.getNodeType().toString());
          }
          notif.setProcessId(process.getProcessId());
          notif.setProcessName(process.getProcessName());
          notif.setOrigNode(process.getOrigNode());
          notif.setRemoteNode(process.getRemoteNode());
          notif.setSubmitterId(process.getSubmitter());
          ServiceUtil.broadcastEvent(SCCAgent.getInstance(), notif);
        }
      }
    });
    
    EngineClusterEventMonitor.getInstance().addListener(new DeploymentCommandListener() {
      
      // Holds UP or DOWN as set by the start, stop and emergency-restore handlers; only the STATUS
      // column is written.
      private static final String UPDATE_CC_SERVER_SET_LAST_CHECKIN_STATUS_WHERE_SERVER_ID = "UPDATE CC_SERVER SET STATUS =? WHERE SERVER_ID = ?";

      // entityId arrives as a String holding the server id. A missing or empty id does nothing,
      // and the event row stays untouched. Either an IP or an agent port is enough to call the
      // agent here, whereas test connection needs both. Example: when the agent answers HTTP 503,
      // callAgent returns responsecode "400" with CFAIL; getInt parses "400", so the event is
      // marked 400/FAIL and the server DOWN.
      public void onServerStartRequested(ClusterEvent clusterEvent)
      {
          Object entityId = clusterEvent.getData("entityId");
          JSONObject jsonRequestBody = null;
          if(null != entityId && ((String) entityId).length()>0){
             jsonRequestBody = new JSONObject();
             jsonRequestBody.put("command", "start");
             ServerWrapper serverWrapper = getServerDetails(Long.valueOf((String)entityId));
             try{
                 if(null != serverWrapper && (null != serverWrapper.getIpAddress() || null != serverWrapper.getAgentPort())){
                                     
                     JSONObject jsonresponse = callAgent(serverWrapper, jsonRequestBody);
                     logger.info("Request for START server instantiated with details :: "+serverWrapper.getIpAddress()+" port address : "+serverWrapper.getAgentPort());
                     // A reply missing either key leaves both the event row and the server status
                     // unchanged.
                     if(jsonresponse.has("responsecode") && jsonresponse.has("responsemessage")){
                         String cdStatusMessage = null;
                         String responseCode = String.valueOf(jsonresponse.getInt("responsecode"));
                         String cdResponseMessage = jsonresponse.getString("responsemessage");
                         
                         // Success requires code 200 together with this exact message (case
                         // ignored); any other combination counts as FAIL.
                         if(responseCode.equalsIgnoreCase("200") && cdResponseMessage.equalsIgnoreCase("Command executed successfully")){
                             cdStatusMessage = "DONE";
                         }else{
                             cdStatusMessage = "FAIL";
                         }
                         
                         logger.debug("Going to insert CC Cluster event response for which request was inititated");
                         updateCCClusterEventTable(clusterEvent,responseCode,cdStatusMessage);
                         if(cdStatusMessage.equalsIgnoreCase("DONE")){
                             updateCCServerWithLastestStatus(serverWrapper.getId(),"UP");
                             
                         }else{
                             updateCCServerWithLastestStatus(serverWrapper.getId(),"DOWN");
                         }
                     }
                 }else{
                     logger.debug(" Agent port or IP is not mentioned for Cluster event id "+clusterEvent.getId());
                 }
             }catch(Exception e){
                if (serverWrapper != null) {
                    logger.error("Exception in request for START server instantiated with details :: " + serverWrapper.getIpAddress()+ " port: "+
                      serverWrapper.getAgentPort() + " Message : "+e.getMessage() + " Cause : "+e.getCause());
                }
                updateCCClusterEventTable(clusterEvent,"400","EFAIL");
             }
          }
      }
      // Same flow as start, with the command stop. Only DONE changes CC_SERVER, setting it to
      // DOWN. A FAIL leaves the previous server status in place.
      public void onServerStopRequested(ClusterEvent clusterEvent)
      {         
          Object entityId = clusterEvent.getData("entityId");
          JSONObject jsonRequestBody = null;
          if(null != entityId && ((String) entityId).length()>0){
              jsonRequestBody = new JSONObject();
              jsonRequestBody.put("command", "stop");
              ServerWrapper serverWrapper = getServerDetails(Long.valueOf((String)entityId));
              try{
              if(null != serverWrapper && (null != serverWrapper.getIpAddress() || null != serverWrapper.getAgentPort())){
                        logger.info("request for STOP server instantiated with details :: "+serverWrapper.getIpAddress()+" port: "+serverWrapper.getAgentPort());
                        JSONObject jsonresponse = callAgent(serverWrapper, jsonRequestBody);
                     if(jsonresponse.has("responsecode") && jsonresponse.has("responsemessage")){
                         String cdStatusMessage = null;
                         String responseCode = String.valueOf(jsonresponse.getInt("responsecode"));
                         String cdResponseMessage = jsonresponse.getString("responsemessage");
                         if(responseCode.equalsIgnoreCase("200") && cdResponseMessage.equalsIgnoreCase("Command executed successfully")){
                             cdStatusMessage = "DONE";
                         }else{
                             cdStatusMessage = "FAIL";
                         }
                         
                         logger.debug("Going to insert data in to CC Cluster event response for which request was inititated");
                         updateCCClusterEventTable(clusterEvent,responseCode,cdStatusMessage);
                         if(cdStatusMessage.equalsIgnoreCase("DONE")){
                             updateCCServerWithLastestStatus(serverWrapper.getId(),"DOWN");
                         }
                     }
                  }else{
                    logger.info("Details Agent port or IP is not mentioned for Cluster event id "+clusterEvent.getId());
                  }
              }catch(Exception e){
                  if(serverWrapper != null)
                      logger.error("Exception in request for STOP server instantiated with details :: "+serverWrapper.getIpAddress() +" port: "+serverWrapper.getAgentPort() + " Message : "+e.getMessage() + " Cause : "+e.getCause());
                  updateCCClusterEventTable(clusterEvent,"400","EFAIL");
              }
          }
      }
      // Sends emergencyRestore and maps outcomes as start does: DONE sets the server UP and FAIL
      // sets it DOWN.
      public void onServerEmergencyrestoreUsingAgent(ClusterEvent clusterEvent)
      {
    
          Object entityId = clusterEvent.getData("entityId");
          JSONObject jsonRequestBody = null;
          if(null != entityId && ((String) entityId).length()>0){
              jsonRequestBody = new JSONObject();
              jsonRequestBody.put("command", "emergencyRestore");
              ServerWrapper serverWrapper = getServerDetails(Long.valueOf((String)entityId));
              try{
              if(null != serverWrapper && (null != serverWrapper.getIpAddress() || null != serverWrapper.getAgentPort())){
                      logger.info("request for EMERGENCYRESTORE server instantiated with details :: "+serverWrapper.getIpAddress()+"  port :: "+serverWrapper.getAgentPort());
                      JSONObject jsonresponse = callAgent(serverWrapper, jsonRequestBody);
                      
                     if(jsonresponse.has("responsecode") && jsonresponse.has("responsemessage")){
                         String cdStatusMessage = null;
                         String responseCode = String.valueOf(jsonresponse.getInt("responsecode"));
                         String cdResponseMessage = jsonresponse.getString("responsemessage");
                         if(responseCode.equalsIgnoreCase("200") && cdResponseMessage.equalsIgnoreCase("Command executed successfully")){
                             cdStatusMessage = "DONE";
                         }else{
                             cdStatusMessage = "FAIL";
                         }
                         
                         logger.debug("Going to insert data in to CC Cluster event response for which request was inititated");
                         updateCCClusterEventTable(clusterEvent,responseCode,cdStatusMessage);
                         if(cdStatusMessage.equalsIgnoreCase("DONE")){
                             updateCCServerWithLastestStatus(serverWrapper.getId(),"UP");
                         }else{
                             updateCCServerWithLastestStatus(serverWrapper.getId(),"DOWN");
                         }
                     }
                  }else{
                    logger.info("Details Agent port or IP is not mentioned for Cluster event id "+clusterEvent.getId());
                  }
              }catch(Exception e){
                  if(serverWrapper != null)
                      logger.error("Exception in request for EMERGENCY RESTORE server instantiated with details :: "+serverWrapper.getIpAddress() +" port: "+serverWrapper.getAgentPort() + " Message : "+e.getMessage() + " Cause : "+e.getCause());
                  updateCCClusterEventTable(clusterEvent,"400","EFAIL");
              }
          }
      }
      
      // An id of -1, or a missing or empty id, takes the direct branch below, which tests with
      // connection details carried in the event. With a real id, the agent is asked to monitor
      // only when both port and IP are known; otherwise testConnection runs on the stored Server
      // record. Each finally writes whatever code and message were reached, including nulls when
      // the agent reply lacked the expected keys.
      public void onServerTestConnectionRequested(ClusterEvent clusterEvent)
      {
          Object entityId = clusterEvent.getData("entityId");
          String responseMessage = null;
          String responseCode = null;
          Node connectionStatus = null;
          if(null != entityId && ((String) entityId).length()>0 && !((String) entityId).equalsIgnoreCase("-1")){
              ServerWrapper serverWrapper = getServerDetails(Long.valueOf((String)entityId));
              try{
                    
                    if(null != serverWrapper && null != serverWrapper.getAgentPort() && null != serverWrapper.getIpAddress()){
                        JSONObject jsonresponse = null ;
                        JSONObject jsonRequestBody = new JSONObject();
                        logger.info("request for TEST CONNECTION with AGENT instantiated with details :: "+serverWrapper.getIpAddress()+" port : "+serverWrapper.getAgentPort());
                        jsonRequestBody.put("command", "monitor");
                        // A failure calling the agent or reading its reply is recorded as 400 and
                        // FAIL.
                        try{
                        jsonresponse = callAgent(serverWrapper, jsonRequestBody);
                        
                         if(jsonresponse.has("responsecode") && jsonresponse.has("responsemessage")){
                             responseCode = String.valueOf(jsonresponse.getInt("responsecode"));
                         
                         String responseMessageFromAgent = jsonresponse.getString("responsemessage");
                             // Here success needs code 200 with the message SERVER IS UP, not the
                             // command-executed message the other handlers expect.
                             if(responseCode.equalsIgnoreCase("200") && responseMessageFromAgent.equalsIgnoreCase("SERVER IS UP")){
                                 responseMessage = "DONE";
                             }else{
                                 responseMessage = "FAIL";
                             }
                         }
                        }catch(IOException | RuntimeException e){
                            logger.error(" Agent didnt responded so marking status as 400 and Fail ");
                            responseCode  = "400";
                            responseMessage = "FAIL";
                        }
                    }else{
                        if(serverWrapper != null && serverWrapper.getIpAddress() != null)
                            logger.info("request for TEST CONNECTION with CDJAI instantiated with details :: "+serverWrapper.getIpAddress());
                        // Fallback path: the stored server's XML properties supply host, port,
                        // protocol and credentials to testConnection.
                        Server ccServer = Server.findByKey(Long.valueOf((String)entityId));
                        connectionStatus =  ServerUtil.testConnection(ccServer);
                        if(connectionStatus!=null && connectionStatus.getConnectionInfo()!=null){
                            responseMessage = "DONE";
                            responseCode = "200";
                            // The Node only proves a session could be opened, so it is closed
                            // immediately after the check.
                            connectionStatus.closeNode();
                        }else{
                            responseMessage = "FAIL";
                            responseCode = "400";
                        }
                    }
              } catch (LogonException e) {
                  logger.error("Not able to connect using CDJAI and LogonException occured getDisplayMsg : "+e.getDisplayMsg()+" exception Message is : "+e.getMessage());
                  responseMessage = "FAIL";
                  responseCode = "401";
              }catch(MsgException e){
                  logger.error("Not able to connect using CDJAI and MsgException occured"+e.getDisplayMsg()+" exception Message is : "+e.getMessage());
                  responseMessage = "FAIL";
                  responseCode = "400";
              } finally
              {
                  updateCCClusterEventTable(clusterEvent,responseCode,responseMessage);
              }
          }else{
              logger.info("request for TEST CONNECTION with CDJAI instantiated with DIRECT");
              // Builds a transient Server whose properties match the shape testConnection expects.
              // The JSON below becomes XML of the form <service><protocol>…</protocol>…</service>.
              // JSONObject.put with a null value omits the key, so event data that is missing
              // simply leaves that element out.
              Server ccServer = new Server();
              JSONObject jsonObjectToSetInProp=new JSONObject();
              JSONObject jsonProp =new JSONObject();
              jsonObjectToSetInProp.put("protocol", clusterEvent.getData("protocol"));
              jsonObjectToSetInProp.put("hostName", clusterEvent.getData("hostName"));
              jsonObjectToSetInProp.put("apiPort", clusterEvent.getData("apiPort"));
              jsonObjectToSetInProp.put("userId", clusterEvent.getData("userId"));
              jsonObjectToSetInProp.put("password", clusterEvent.getData("password"));
              jsonProp.put("service",jsonObjectToSetInProp);
              String xmlProp = XML.toString(jsonProp);
              ccServer.setProperties(xmlProp);
              // the password is left out of the logged details
              JSONObject jsonPropToLog = new JSONObject(jsonObjectToSetInProp.toString());
              jsonPropToLog.remove("password");
              logger.info("Details for CDJAI Connection as follow : "+jsonPropToLog);
              try {
                  connectionStatus =  ServerUtil.testConnection(ccServer);
                  if(connectionStatus!=null && connectionStatus.getConnectionInfo()!=null){
                      responseMessage = "DONE";
                      responseCode = "200";
                      connectionStatus.closeNode();
                  }else{
                      responseMessage = "FAIL";
                      responseCode = "400";
                  }
              } catch (LogonException e) {
                  logger.error("Not able to connect using CDJAI and LogonException occured in without ServerID "+e.getDisplayMsg());
                  responseMessage = "FAIL";
                  responseCode = "401";
              }
              catch (MsgException e) {
                  logger.error("Not able to connect using CDJAI and MsgException occured in without ServerID "+e.getDisplayMsg());
                  responseMessage = "FAIL";
                  responseCode = "400";
              }
              catch (Exception e) {
                  logger.error("Not able to connect using CDJAI and Exception occured in without ServerID "+e.getMessage() + " cause is " + e.getCause());
                  responseMessage = "FAIL";
                  responseCode = "400";
              }finally
              {
                  updateCCClusterEventTable(clusterEvent,responseCode,responseMessage);
              }
            }
          }
        
          // Errors are logged and not thrown, so the calling handler carries on even if the
          // outcome is never recorded. A count of 0 means no event row had that id and produces no
          // log line.
          void updateCCClusterEventTable(ClusterEvent clusterEvent,String statusCode,String statusMessage) {
              Connection con = null;
              PreparedStatement preparedStmt = null;
              try {
                  con = ConnectionManager.getInstance().getConnection();
                  preparedStmt = con.prepareStatement(UPDATE_CC_CLUSTER_EVENT_SET_RESPONSE_STATUS_WHERE_CLUSTER_EVENT_ID);
                  preparedStmt.setString(1, statusCode);
                  preparedStmt.setString(2, statusMessage);
                  preparedStmt.setLong(3, clusterEvent.getId());
                  int count = preparedStmt.executeUpdate();
                  if (count > 0) {
                      logger.info("CC_CLUSTER_EVENT Table Updated for details "+clusterEvent.getId());
                  }
              }catch(Exception e){
                  logger.error("Unable to update CC_CLUSTER_EVENT for " + clusterEvent.getId() + " execption message " + e.getMessage());
              }
              finally
              {
                  // The update is committed here, because closeConnObjects commits an open
                  // connection before closing it.
                  closeConnObjects(null, preparedStmt, null, con);
              }
        }
        
        /**
         * Updates the STATUS column of CC_SERVER for the given server.
         */
        private void updateCCServerWithLastestStatus(Long serverID, String responseMessage) {
            Connection con = null;
            PreparedStatement preparedStmt = null;
            try
              {
                // Same connection handling as updateCCClusterEventTable; failures are logged, and
                // the server keeps its old status.
                con = ConnectionManager.getInstance().getConnection();
                preparedStmt = con.prepareStatement(UPDATE_CC_SERVER_SET_LAST_CHECKIN_STATUS_WHERE_SERVER_ID);

                preparedStmt.setString(1,responseMessage);//status updated with received message
                preparedStmt.setLong(2, serverID);
                int count = preparedStmt.executeUpdate();
                if (count > 0) 
                {
                  logger.info("STATUS updated in CC_SERVER Table for SERVER_ID after updating in CC_CLUSTER_EVENT" + serverID + "with status "+responseMessage);
                }
              }
              catch (Exception e)
              {
                logger.error(" Failed to update LAST_CHECKIN and STATUS " + " in CC_SERVER Table " + serverID + "error is due to "+ e.getCause());
              }
              finally
              {
                DeploymentJobMonitor.closeConnObjects(null, preparedStmt, null, con);
              }
          }
    });
  }
  
  /**
   * Each argument may be null. The result set, prepared statement, plain statement and connection
   * are closed in that order, each in its own try, so one failure does not stop the rest. An open
   * connection is committed before it is closed, which is what persists the writes of callers that
   * never commit themselves; a failed commit is logged and the close still runs.
   */
  public static void closeConnObjects(ResultSet rs, PreparedStatement preparedStmt, Statement stmt, Connection con)
  {
    if (rs != null) {
      try
      {
        rs.close();
      }
      catch (SQLException e)
      {
        logger.error(e);
      }
    }
    if (preparedStmt != null) {
      try
      {
        preparedStmt.close();
      }
      catch (SQLException e)
      {
        logger.error(e);
      }
    }
    if (stmt != null) {
      try
      {
        stmt.close();
      }
      catch (SQLException e)
      {
        logger.error(e);
      }
    }
    try
    {
      if ((con != null) && (!con.isClosed())) {
        try
        {
          con.commit();
        }
        catch (SQLException e)
        {
          logger.error(e);
        }
        try
        {
          con.close();
        }
        catch (SQLException e)
        {
          logger.error(e);
        }
      }
    }
    catch (Exception e)
    {
      logger.error(e);
    }
  }
 
  /**
   * Posts the JSON body to the agent and returns the reply as JSON. A failure to connect or to
   * write propagates as IOException to the listener, which records EFAIL. Callers read only
   * responsecode and responsemessage from the result.
   */
  public static JSONObject callAgent(ServerWrapper serverDetails, JSONObject jsonBodyObj) throws IOException {
      OutputStream os = null;
      InputStream inputStream = null;
      HttpURLConnection connection  = null ;
      BufferedReader reader = null;
      String connectAgentToStartCDURL = null;
      String serverIPAddress = null;
      Integer agentPort = null;
      JSONObject jsonResponse = new JSONObject();
      JSONObject jsonResponseFailCase = null ;
      try{
          serverIPAddress = serverDetails.getIpAddress();
          agentPort = serverDetails.getAgentPort();
          logger.debug("Going to execute Command ::"+jsonBodyObj.getString("command") +" with details "+serverIPAddress+" Port :"+agentPort);
          
          connectAgentToStartCDURL = "https://"+serverIPAddress+":"+agentPort+"/executeCommand";
          URL url = new URL(connectAgentToStartCDURL);
          connection = (HttpURLConnection) url.openConnection();
          connection.setRequestMethod("POST");
          connection.setRequestProperty("Accept", "application/json");
          connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
          connection.setDoOutput(true);
          // Both timeouts are 180000 ms, that is three minutes each for connecting and for waiting
          // on the reply.
          connection.setConnectTimeout(180000);
          connection.setReadTimeout(180000);
          logger.debug("Going to connect Agent for serverIP "+serverIPAddress+"  Port:: "+agentPort);
          // Opening the output stream connects to the agent, which is why setDoOutput and the
          // headers must be set before this line.
          os = connection.getOutputStream();
          logger.debug("Connected to Agent for serverIP "+serverIPAddress+" Port :: "+agentPort);
          
          String jasonString = jsonBodyObj.toString();
          logger.info("Going to execute Command ::"+jsonBodyObj.getString("command") +" with details "+ serverIPAddress+" Port "+agentPort+" with request body as "+jasonString);
          byte[] out = jasonString.getBytes(StandardCharsets.UTF_8);
          os.write(out);
          
          // Reading the response code sends the request and waits for the status, so it must come
          // after the body has been written.
          int connectionResponseCode =  connection.getResponseCode();
          logger.debug("Agent responsed with connectionResponseCode "+connectionResponseCode);
          if(connectionResponseCode == 200){
              inputStream = connection.getInputStream();
              // When a 200 reply has no input stream, the empty object created at the top is
              // returned, and the caller then sees neither key.
              if(null != inputStream){
                  reader = new BufferedReader(new InputStreamReader(inputStream));
                  StringBuilder response = new StringBuilder();
                  String input;
                  while ((input = reader.readLine()) != null) {
                      response.append(input);
                  }
                  // A body starting with { is parsed as an object. Anything else is wrapped, so a
                  // JSON array [1,2] becomes {"data":[1,2]}, while plain text fails to parse and
                  // throws.
                  if(response.toString().startsWith("{")){
                      jsonResponse = new JSONObject(response.toString());
                  }else{
                      jsonResponse = new JSONObject("{ \"data\": "+response.toString() + "}");
                  }
                 logger.debug("Command Executed successfully: Command ::"+jsonBodyObj.getString("command") +" responseBody :: "+jsonResponse.toString());
              }
          }else{
              logger.debug("response code "+connectionResponseCode + " with error data as "+connection.getErrorStream());
              // The error body is read only for the log. The caller gets a synthetic reply with
              // responsecode "400" and responsemessage CFAIL, so it sees failure through the same
              // keys a real agent reply would use.
              jsonResponseFailCase = extractDataFromHttpResponse(connection.getErrorStream());
              logger.info("Command Execution FAILED ::"+jsonBodyObj.getString("command") +" Failed came with details "+serverIPAddress+" Port "+agentPort+" returned Response "+jsonResponseFailCase);
              jsonResponse.put("responsecode", "400");
              jsonResponse.put("responsemessage", "CFAIL");
          }
          
      }
      finally{
          // Cleanup runs on both success and failure; a close error is logged and does not replace
          // the returned value or an exception already in flight.
          if (connection != null) 
              connection.disconnect();
          if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException exception) {
                logger.info(EXCEPTION_OCCURRED);
            }
          }
          if(reader!=null){
              try {
                  reader.close();
              } catch (IOException e) {
                  logger.info(EXCEPTION_OCCURRED);
              }
          }
          if(os != null){
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
                logger.info(EXCEPTION_OCCURRED);
            }
          }
          
      }
      
        return jsonResponse;
    }
  
  /**
   * Reads the whole stream line by line and joins the lines without separators. A null stream, as
   * when there is no error body, gives an empty object.
   */
  private static JSONObject extractDataFromHttpResponse(InputStream inputStream)
      throws IOException
  {
    if (inputStream == null) {
      return new JSONObject();
    }
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    StringBuilder response = new StringBuilder();
    String input;
    while ((input = reader.readLine()) != null) {
      response.append(input);
    }
    logger.debug("response extracted is "+response);
    if (response.toString().startsWith("{")) {
      return new JSONObject(response.toString());
    }
    // Double quotes are turned into single quotes so the text can sit inside the {"data":"…"}
    // wrapper; for example, the body say "hi" becomes {"data":"say 'hi'"}.
    if ((response.toString() != "") && (response.toString().contains("\""))) {
      return new JSONObject("{ \"data\":\"" + response.toString().replaceAll("\"", "'") + "\"}");
    }
    return new JSONObject("{ \"data\":\"" + response.toString() + "\"}");
  }
  
  private ServerUtil() {}
  
  /**
   * Invokes the named operation on the node service MBean of the process's server, passing the
   * process name and id, both declared as String so that invoke can match the operation signature.
   * Failures are logged and swallowed, so the calling listener never sees them.
   */
  protected static void changeProcess(com.ibm.cc.model.Process process, String change)
  {
    String serverName = process.getServer().getName();
    
    ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverName);
    Object[] objects = new Object[2];
    String[] types = new String[2];
    objects[0] = process.getProcessName();
    objects[1] = process.getProcessId();
    
    types[0] = String.class.getName();
    types[1] = String.class.getName();
    try
    {
      SCCAgent.MBEAN_SERVER.invoke(node, change, objects, types);
    }
    catch (Exception e)
    {
      s_log.error("Exception performing " + change + " for process " + process.getProcessName() + "(" + process.getProcessId() + ")", e);
    }
  }
  
  /**
   * Same as the two-argument form, plus the user's name as a third String argument; user must not
   * be null, because its name is read before the invocation.
   */
  protected static void changeProcess(com.ibm.cc.model.Process process, String change, ControlCenterUser user)
  {
    String serverName = process.getServer().getName();
    
    ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverName);
    Object[] objects = new Object[3];
    String[] types = new String[3];
    objects[0] = process.getProcessName();
    objects[1] = process.getProcessId();
    objects[2] = user.getName();
    
    types[0] = String.class.getName();
    types[1] = String.class.getName();
    types[2] = String.class.getName();
    try
    {
      SCCAgent.MBEAN_SERVER.invoke(node, change, objects, types);
    }
    catch (Exception e)
    {
      s_log.error("Exception performing " + change + " for process " + process.getProcessName() + "(" + process.getProcessId() + ")", e);
    }
  }
  
  /**
   * Invokes changeAdapterStatus with the component itself and a Boolean flag. The type names must
   * match the operation's declared parameter types, or invoke cannot resolve the operation and
   * only a logged error results.
   */
  protected static void changeB2BAdapterStatus(Server server, ServerComponent svrComp, Boolean start)
  {
    String serverName = server.getName();
    
    ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverName);
    Object[] objects = new Object[2];
    String[] types = new String[2];
    objects[0] = svrComp;
    objects[1] = start;
    types[0] = com.ibm.cc.model.ServerComponent.class.getName();
    types[1] = Boolean.class.getName();
    try
    {
      SCCAgent.MBEAN_SERVER.invoke(node, "changeAdapterStatus", objects, types);
    }
    catch (Exception e)
    {
      s_log.error("Exception performing changeAdapterStatus for adapter " + svrComp.getName() + " on server " + serverName, e);
    }
  }
  
  /**
   * Checks the cache first. On a miss, that single server is loaded from the database and inserted
   * through addOrUpdate, so a server created after the cache was built is still found. Returns
   * null when no server has the id. Logically deleted servers can be returned, because the id map
   * keeps them.
   */
  public static synchronized ServerInfo getInfo(int id)
  {
    ServerInfo info = getInfoById().get(Integer.valueOf(id));
    if (info == null) {
      Tenx.setUp();
      try {
        Server server = Server.findByKey(Long.valueOf(id));
        if (server != null) {
          addOrUpdate(server);
          info = getInfoById().get(Integer.valueOf(id));
        }
      } finally {
        Tenx.tearDown();
      }
    }
    return info;
  }
  
  /**
   * Cache-only lookup by name; the database is read only when the name is not cached.
   */
  public static ServerInfo getInfo(String name) {
    return getInfo(name, false);
  }
  
  /**
   * Always forces a refresh, so each call reads the server from the database and recomputes its
   * status before answering.
   */
  public static boolean weAreManaging(String name) {
    return getInfo(name, true).weAreManaging();
  }
  
  /**
   * Without forceRefresh, a cached entry is returned as is. With forceRefresh, the server is
   * reloaded even when cached, and its status is then recomputed from its last check-in. A name
   * with no server yields the cached entry, or null.
   */
  public static synchronized ServerInfo getInfo(String name, boolean forceRefresh) {
    ServerInfo info = getInfoByName().get(name);
    if ((info == null) || (forceRefresh)) {
      Tenx.setUp();
      try
      {
        Server server = Server.findByName(name);
        if (server != null) {
          addOrUpdate(server);
          info = getInfoByName().get(name);
          if (forceRefresh) {
            info.updateStatusBasedOnLastCheckin();
          }
        }
      }
      finally
      {
        Tenx.tearDown();
      }
    }
    
    return info;
  }
  
  /**
   * Calls getInfoByName first so the maps exist. During the initial load that call returns at
   * once, because s_infoByName is already assigned, and the lock is re-entrant for the same
   * thread.
   */
  private static synchronized void addOrUpdate(Server server) {
    getInfoByName();
    ServerInfo info = s_infoById.get(Integer.valueOf(server.getId().intValue()));
    if (info == null) {
      info = new ServerInfo(server);
      if (!server.isLogicallyDeleted())
        s_infoByName.put(server.getName(), info);
      s_infoById.put(Integer.valueOf(server.getId().intValue()), info);
    } else {
      // The old name is removed only when it still maps to this same info, so another server that
      // has since taken that name keeps its entry. Example: server 7 renamed from A to B loses key
      // A, gains key B for the same ServerInfo, and keeps id key 7.
      if (s_infoByName.get(info.getName()) == info)
        s_infoByName.remove(info.getName());
      if (!server.isLogicallyDeleted())
        s_infoByName.put(server.getName(), info);
      info.updateFrom(server);
    }
  }
  
  /**
   * On the first call, both maps are created before the query runs, and every Server row is passed
   * through addOrUpdate. The query's default expression is switched off, and logically deleted
   * rows that arrive this way reach only the id map. Returns the live cache map, so later
   * addOrUpdate changes show through it.
   */
  public static synchronized Map<String, ServerInfo> getInfoByName()
  {
    if (s_infoByName == null) {
      s_infoByName = new HashMap();
      s_infoById = new HashMap();
      Tenx.setUp();
      try {
        ObjectQuery<Server> query = Server.select();
        query.setApplyDefaultExpression(false);
        for (Server server : query.execute()) {
          addOrUpdate(server);
        }
      } finally {
        Tenx.tearDown();
      }
    }
    return s_infoByName;
  }
  
  /**
   * Returns the non-deleted servers whose type id is 0.
   */
  public static List<ServerInfo> getEventProcessors() {
    List<ServerInfo> eps = getServers(0);
    return eps;
  }
  
  /**
   * Selects from the name map the non-deleted servers that NodeTypesCatalog.isLegacy accepts for
   * their type id; each call builds a new list.
   */
  public static List<ServerInfo> getLegacyServers()
  {
    Map<String, ServerInfo> serverMap = getInfoByName();
    List<ServerInfo> servers = new ArrayList();
    for (ServerInfo serverInfo : serverMap.values()) {
      if ((!serverInfo.isLogicallyDeleted()) && (NodeTypesCatalog.isLegacy(serverInfo.getTypeId())))
        servers.add(serverInfo);
    }
    return servers;
  }
  
  /**
   * Same as getLegacyServers, but the filter is NodeTypesCatalog.isOSA.
   */
  public static List<ServerInfo> getOSAServers() {
    Map<String, ServerInfo> serverMap = getInfoByName();
    List<ServerInfo> servers = new ArrayList();
    for (ServerInfo serverInfo : serverMap.values()) {
      if ((!serverInfo.isLogicallyDeleted()) && (NodeTypesCatalog.isOSA(serverInfo.getTypeId())))
        servers.add(serverInfo);
    }
    return servers;
  }
  
  /**
   * Exact type-id match over the name map; an unmatched type gives an empty list, not null.
   */
  public static synchronized List<ServerInfo> getServers(int type) {
    Map<String, ServerInfo> serverMap = getInfoByName();
    List<ServerInfo> servers = new ArrayList();
    for (ServerInfo serverInfo : serverMap.values()) {
      if ((!serverInfo.isLogicallyDeleted()) && (type == serverInfo.getTypeId()))
        servers.add(serverInfo);
    }
    return servers;
  }
  
  /**
   * Ensures the cache is loaded and returns the live id map.
   */
  public static synchronized Map<Integer, ServerInfo> getInfoById() {
    if (s_infoById == null)
      getInfoByName();
    return s_infoById;
  }
  
  /**
   * Turns the server's XML properties into JSON, unwrapping an outer service element, and opens a
   * Node with them. Returns the Node only when it reports connection info, and returns null when
   * the properties are missing, when TCPIP details are incomplete, or when no connection info
   * comes back.
   */
  public static Node testConnection(Server serverDetails) throws MsgException{
      String serverProperties = null;
      JSONObject propertiesJson = null;
      if(null!=serverDetails.getProperties()){
              serverProperties = serverDetails.getProperties();
              propertiesJson = XML.toJSONObject(serverProperties);
              String hostName = null;
              String protcol = null;
              String userName= null;
              Integer apiPort= null;
              String password = null;
              
              if(propertiesJson.has("service")){
                  propertiesJson = propertiesJson.getJSONObject("service");
              }
              // TCPIP requires hostName, password and userId to be present; any other protocol
              // goes ahead without those checks.
              if((propertiesJson.has("hostName")&&(propertiesJson.has("protocol")&&
                propertiesJson.getString("protocol").equalsIgnoreCase("TCPIP")&& (propertiesJson.has("password"))) && 
                 (propertiesJson.getString("password")!=null) &&
                     (propertiesJson.has("userId")&&(propertiesJson.getString("userId")!=null)))||!propertiesJson.getString("protocol").equalsIgnoreCase("TCPIP")){
                  //All details for connecting to server present hence moving ahead
                  hostName = propertiesJson.getString("hostName");
                  protcol = propertiesJson.getString("protocol");
                  // A missing or JSON-null userId falls back to Administrator.
                  if((propertiesJson.has("userId")) 
                         && (!JSONObject.NULL.equals(propertiesJson.get("userId")))
                         && (propertiesJson.get("userId")!= ""))
                      userName = propertiesJson.getString("userId");
                  else
                      userName = "Administrator";
                  if((propertiesJson.has("hostName")) 
                         && (!JSONObject.NULL.equals(propertiesJson.get("hostName")))
                         && (propertiesJson.get("hostName")!= ""))
                          hostName = propertiesJson.getString("hostName");
                  if((propertiesJson.has("protocol")) 
                          && (!JSONObject.NULL.equals(propertiesJson.get("protocol")))
                          && (propertiesJson.get("protocol")!= ""))
                      protcol = propertiesJson.getString("protocol");
                  if((propertiesJson.has("password")) 
                          && (!JSONObject.NULL.equals(propertiesJson.get("password")))
                          && (propertiesJson.get("password")!= ""))
                      password = propertiesJson.getString("password");
                  // apiPort is required on every path; getInt throws a JSONException, which is a
                  // runtime exception that propagates to the caller.
                  apiPort = propertiesJson.getInt("apiPort");
                  NodeParms npcopy = new NodeParms();
                  npcopy.setUserid(userName);
                  // Example: hostName agenthost and apiPort 1364 give the node name
                  // agenthost;1364.
                  npcopy.setNodeName(hostName + ";" + apiPort);
                  // Only TCPIP with a password decrypts the stored password. Every other protocol
                  // is sent with an empty password under its own protocol name.
                  if(protcol!=null && protcol.equalsIgnoreCase("TCPIP")&& password!=null ){
                      logger.debug("************ IN TCPIP *********");
                      npcopy.setPassword(decrypt(password));
                      npcopy.setProtocol("TCPIP");
                      }else{
                      logger.debug("************ IN TLS *********");
                      npcopy.setPassword(new char[0]);
                      npcopy.setProtocol(protcol);}
                  npcopy.setLocale(Locale.getDefault());
                  npcopy.setAppName("AdminControlCenter");
                  npcopy.setTimeoutSeconds(1000);
                  // Errors raised while the Node is built propagate to the listener, which maps
                  // them to 401 for logon failures or 400 otherwise.
                  Node nodedummy = new Node(npcopy);
                  logger.info("Connection successful using CDJAI  in Test connection with server "+hostName  +" on protocol "+protcol);
                  if(nodedummy.getConnectionInfo()!= null){
                      return nodedummy;
                  }
              }else{//All Details not Found pushing error to log file and returning null
                      logger.info( "Not able to connect to server as "+" required information is not available for the Server : "+serverDetails.getHostName()+" and Port :"+serverDetails.getPort());
                      if(propertiesJson.has("service")){
                          logger.info( "required information is not available provied information is :"+propertiesJson.getJSONObject("service" ));
                      }
                      return null;
              }
              }else{
                  // Logs an empty line and returns null when the server has no properties.
                  logger.info("");
                  return null;
              }
              // Reached when the Node was built but reported no connection info.
              return null;
  }
  
  /**
   * Null or empty input gives null. A decryption failure is logged at debug level and gives an
   * empty array, so the connection attempt goes ahead with an empty password instead of throwing.
   */
  private static char[] decrypt(String pw) {
    if ((pw == null) || (pw.length() == 0)) {
      return null;
    }
    try {
      byte[] bytes = PasswordHelper.decryptPassword(pw, true);
      return toCharArray(bytes);
    } catch (Exception e) {
      logger.debug("Exceptipn Occurred while decrypting a Password");
    }
    return new char[0];
  }
  
  /**
   * Decodes the bytes as UTF-8 and copies them into a char array without building a String. A null
   * input gives null.
   */
  private static char[] toCharArray(byte[] bytes)
  {
    if (bytes == null) {
      return null;
    }
    CharBuffer decoded = StandardCharsets.UTF_8.decode(ByteBuffer.wrap(bytes));
    int n = decoded.remaining();
    char[] chars = new char[n];
    // The absolute get(i) reads from index 0 of the freshly decoded buffer and leaves its position
    // unchanged.
    for (int i = 0; i < n; i++)
      chars[i] = decoded.get(i);
    return chars;
  }
  
  /**
   * Returns null when no row matches or when the query fails; a failure is only logged.
   */
  public static ServerWrapper getServerDetails(Long serverId){
      
      Connection con = null;
      PreparedStatement stmt  = null;
      ResultSet rs = null;
      ServerWrapper serverDetails = null;
     try
      {
        con = ConnectionManager.getInstance().getConnection();
        stmt = con.prepareStatement(SELECT_SERVER_DETAILS);
        stmt.setLong(1, serverId);
        rs = stmt.executeQuery();
        // The left join yields one row per component and there is no ORDER BY, so with several
        // components the port comes from whichever row arrives last. A server with no component
        // gets a null port.
        while (rs.next()) {
          serverDetails = new ServerWrapper();
          serverDetails.setIpAddress(rs.getString(1));
          // getInt returns 0 for SQL NULL, so wasNull is what tells a server with no component
          // (null port) apart from a real port value of 0.
          Integer agentPort = Integer.valueOf(rs.getInt(2));
          serverDetails.setAgentPort(rs.wasNull() ? null : agentPort);
          serverDetails.setId(rs.getLong(3));
          serverDetails.setServerOS(rs.getString(4));
          serverDetails.setServerName(rs.getString(5));
          serverDetails.setProperties(rs.getString(6));
        }
      }catch(Exception e){
          logger.error("Error Occurred While fetching data from CC_SERVER Table");
      }finally
      {
        closeConnObjects(rs, stmt, null, con);
      }
      
      return serverDetails;
  }
  
}
