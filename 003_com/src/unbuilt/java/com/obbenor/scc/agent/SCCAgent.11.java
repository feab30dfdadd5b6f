/*
 * Handles cluster configuration events and event lookups for an agent that runs node services.
 * onConfigurationChanged checks the changed entity's definition. Server-component events for
 * legacy servers that came from another member become CCNS045I or CCNS046I broadcasts. Server
 * updates decide whether this member starts or stops a server's node service, either directly or
 * through two static queues, and otherwise update or delete it and broadcast CCNS040I; server
 * inserts create a node service or broadcast CNCD031E. Updates to CCEngineService.xml reload
 * several static settings, and the time spent in each branch is logged at debug level.
 */
package com.obbenor.scc.agent;
import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.ServerReassignedListener;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
import com.ibm.cc.model.Server;
import com.ibm.cc.model.ServerComponent;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.server.ServerInfo;
import com.obbenor.scc.agent.server.ServerUtil;
import com.obbenor.scc.agent.services.adapter.NodeServiceTableAdapter;
import com.obbenor.scc.agent.services.jdbc.dao.JdbcDaoFactory;
import com.obbenor.scc.agent.services.jdbc.dao.SCCNotificationLookup.SCCNotificationLookupDAO;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.w3c.dom.Document;

/**
 * Registered as a listener for configuration changes and server reassignment; all tuning values
 * and queues below are static, so every instance shares them.
 */
public class SCCAgent extends AbstractServiceImpl implements SCCAgentMBean, NodeServiceMonitor,
    ConfigurationChangedListener, ServerReassignedListener {

  protected static Logger logger = Logger.Factory.getLogger(loggerName);

  public static NodeServiceController nodeServiceController;
  /**
   * Compared against the simultaneousCdPollers element of CCEngineService.xml;
   * setSimultaneousTasks is only called when the two differ.
   */
  protected static int simultaneousPollers;

  /**
   * Defaults for minVersionAge, versionCount, synchObjectTime and certificateExpiry; each is
   * compared with its config element and its setter is only called when the value differs.
   */
  protected static int minVersionAge = 10;

  protected static int versionCount = 3;
  protected static String synchObjectTime = "NEVER";
  protected static int certificateExpiry = 60;

  /**
   * Filled only when MULTI_THREAD_SERVER_REASSIGNMENT is true, which is its default;
   * LinkedBlockingQueue is unbounded here, so put() never waits for space.
   */
  private static BlockingQueue<ServerStartStopInfo> serversReassignedToStop = new LinkedBlockingQueue<ServerStartStopInfo>();
  private static BlockingQueue<ServerStartStopInfo> serversReassignedToStart = new LinkedBlockingQueue<ServerStartStopInfo>();

  // When files cluster events occur, the entity id is of the format "folder:filename". Here are those folders:
  public enum FilesType {
    /**
     * getFilesType maps a file's path to one of these; only SERVICE is acted on in
     * onConfigurationChanged.
     */
    JMX, SYSTEM, NODE, DVG, SERVERGROUP, METADATA_ACTION, METADATA_RULE, MESSAGE_LIST, SLC, REPORTS_GROUP, REPORTS_SCH, REPORTS_CRITERIA, SERVICE}

  @Override
  public String getEventXML(long eventId) throws Exception {
    // The id goes into the SQL text in quotes, so eventId 42 gives "WHERE EVENT_ID = '42'"; a long
    // can only add digits and a minus sign.
    String query = new StringBuilder().append("SELECT XML_STRING , USER_DATA_1,USER_DATA_2,USER_DATA_3,USER_DATA_4,SERVER_DATA_1,SERVER_DATA_2,SERVER_DATA_3,SERVER_DATA_4,SERVER_DATA_5,SERVER_DATA_6,SERVER_DATA_7,SERVER_DATA_8,SERVER_DATA_9,SERVER_DATA_10,ACTION_ID,ACTIONS_COMPLETED,ALERT,ALERT_DELETED,DATE_TIME,DEST_FILE,EMAIL_FLAG,EVENT_ID,EVENT_TYPE,FILE_SIZE,FROM_NODE,MSG_ID,NODE_ID,NODE_NAME,NODE_TYPE,ORIG_NODE,PERCENT_COMPLETE,PROC_ID,PROC_NAME,REMOTE_NODE,RET_CODE,RULE_ID,RULE_INSTANCE_ID,SEQ_NUM,SHORT_MSG,SLC_FLAG,SLC_ID,SLC_INSTANCE_ID,SLC_SOURCE_1,SLC_SOURCE_2,SLC_SRC_EVENT_ID,SOURCE_FILE,STEP_NAME,SUBMITTER,TRAP_FLAG,XFER,COMPONENT_ID,XFER_DIRECTION,USER_OP_FLAG FROM EVENTS").append(" WHERE EVENT_ID = '").append(eventId).append("'").toString();
    SCCNotificationLookupDAO dao = JdbcDaoFactory.getDefaultDaoFactory().getSCCNotificationLookupDAO();
    List<String> notifications = dao.getStats(query, 1);
    // Returns the first string from the DAO, or null when the lookup finds nothing.
    return notifications.size() > 0 ? notifications.get(0) : null;
  }

  /**
   * Callers also test isDebug before building their message, so the string concatenation is
   * skipped when debug is off.
   */
  public static void debug(String message) {
    if (logger.isDebug()) {
      logger.debug(message);
    }
  }

  @Override
  public void onConfigurationChanged(ClusterEvent e) {
    // Each timed section sets a start and a stop mark; sections that never run keep both at 0, so
    // their difference in the finally log is 0.
    long startt0 = System.currentTimeMillis(), startt1 = 0, startt2 = 0, startt3 = 0, startt4 = 0, startt5 = 0, startt6 = 0, startt7 = 0, startt8 = 0, startt9 = 0;
    long stopt0 = startt0, stopt1 = 0, stopt2 = 0, stopt3 = 0, stopt4 = 0, stopt5a = 0, stopt5b = 0, stopt6 = 0, stopt7 = 0, stopt8a = 0, stopt8b = 0, stopt9 = 0;
    try {
      if (logger.isDebug()) {
        debug("SCCAgent.onConfigurationChanged received a Cluster Event " + e);
      }

      // The identity check on DEFINITION selects server-component events; the Server.DEFINITION
      // check below and the files check are separate tests, not an else chain.
      if (e.getChangedEntityDefinition() == ServerComponent.DEFINITION) {
        // ServerID arrives as a String and is parsed with Integer.valueOf; a non-numeric value
        // throws, which the outer catch rethrows as a RuntimeException.
        String serverID = (String) e.getData("ServerID");
        String componentType = (String) e.getData("ServerComponentType");

        //***** Check whether we want to deal with this server component cluster event *****
        ServerInfo serverInfo = ServerUtil.getInfo(Integer.valueOf(serverID));
        if (logger.isDebug()) {
          debug("Cluster event created for ServerComponent.  event = " + e + ", locallyOriginated = " + e.isLocallyOriginated() + ", legacy server = " + serverInfo.isLegacy() + ", type = " + componentType);
        }

        // Only events for legacy servers that came from another cluster member are converted to
        // broadcasts; locally originated ones are ignored.
        if (serverInfo.isLegacy() && !e.isLocallyOriginated()) { //Is this for a legacy server and didn't originate here.  Yes: Accept and convert.  No: Ignore.
          if (!e.isUpdate() && !e.isDelete() && !e.isInsert()) {
            if (logger.isDebug()) {
              debug("Cluster event ignored because it wasn't for an update, delete, or insert");
            }
          } else {
            String entityName = e.getChangedEntityName();
            EngineMessage msg = null;
            // Adapter events pass the entity name as the fifth broadcast argument, while node
            // events pass null there.
            if ("adapter".equals(componentType)) {
              msg = new EngineMessage(0, "CCNS045I", new Object[] {entityName});
              broadcast(5, msg, serverInfo.getName(), Integer.toString(serverInfo.getTypeId()), entityName, true);
            } else if ("node".equals(componentType)) {
              msg = new EngineMessage(0, "CCNS046I", new Object[] {entityName});
              broadcast(5, msg, serverInfo.getName(), Integer.toString(serverInfo.getTypeId()), null, true);

            } else if (logger.isDebug()) {
              //not handling cluster event for Server component, since it wasn't for
              //Adapter or Node server component
              debug("Cluster event ignored because it wasn't for an adapter or node server component, but rather it was for a " + componentType);
            }
          }

        } else { //ignoring
          if (logger.isDebug()) {
            debug("Cluster event ignored because either server wasn't legacy or it was locally originated");
          }
        }

        //***** done checking cluster events of server components. *****
      }

      if (e.getChangedEntityDefinition() == Server.DEFINITION) {
        startt1 = System.currentTimeMillis();
        String entityName = e.getChangedEntityName();

        //***** For any cluster event, do we start or stop this server? *****
        if (e.isUpdate()) {
          startt2 = System.currentTimeMillis();

          // An update for a server id that ServerUtil does not know ends processing; the finally
          // block still logs timings.
          ServerInfo si = ServerUtil.getInfo(Integer.valueOf(e.getChangedEntityId()));
          Server server = si != null ? si.getServer() : null;
          if (server == null) {
            return;
          }
          if (server.isLegacy()) {
            Server activeEventProcessor = server.getActiveEventProcessor();
            // This member is the active event processor when its own server id equals the id of
            // the server's active event processor.
            boolean weAreActiveProcessorForServer = Server.getManager().getServerId() == activeEventProcessor.getId().intValue();
            boolean localNodeServiceStarted = isNodeServiceStarted(server.getName());
            boolean deleted = server.isLogicallyDeleted();

            boolean sourceWebClient = ServerUtil.isSourceWebClient(e);
            if (logger.isDebug()) {
              debug("Cluster event is for a legacy server and isLocallyOriginated=" + e.isLocallyOriginated() + ", weAreActiveProcessorForServer=" + weAreActiveProcessorForServer + ", localNodeServiceStarted=" + localNodeServiceStarted + ", isLogicallyDeleted=" + deleted);
              debug("FYI e.isSourceWebClient()=" + sourceWebClient + "  and Controller.getInstance().isActive()=" + Controller.getInstance().isActive());
            }

            // Changes made from the web client, while the controller is active, are turned into a
            // node-updated event carrying old and new XML.
            if (sourceWebClient && Controller.getInstance().isActive()) {
              if (logger.isDebug()) {
                String xml = NodeServiceTableAdapter.getInstance().findByName(entityName).getProperties();
                debug("Event source is web client so we need to attempt to log an audit event and broadcast a server updated event.\nCurrentXML=\n" + xml);
              }
              ServerInfo info = ServerUtil.getInfo(entityName);
              if (info == null) {
                logger.error("Unable to generate audit log record and server updated event related to " + e + " because ServerUtil.getInfo() didn't find it");
              } else {
                // Old and new XML both start from the same server properties and differ only in
                // the inserted assignedEPName and monServerReassignPolicy, previous values versus
                // current, each placed after the serviceId element.
                String oldXml = server.getProperties();
                oldXml = XMLUtil.addElementAfterElement(oldXml, "assignedEPName", info.getPreviousAssignedEventProcessor().getName(), "serviceId");
                oldXml = XMLUtil.addElementAfterElement(oldXml, "monServerReassignPolicy", info.getPreviousMonitoredServerReassignmentPolicy().getCode(), "serviceId");

                String newXml = server.getProperties();
                newXml = XMLUtil.addElementAfterElement(newXml, "assignedEPName", info.getAssignedEventProcessor().getName(), "serviceId");
                newXml = XMLUtil.addElementAfterElement(newXml, "monServerReassignPolicy", info.getMonitoredServerReassignmentPolicy().getCode(), "serviceId");
                if (logger.isDebug()) {
                  debug("Server.getProperties = \n" + oldXml);
                }
                String loginID = getLoginID();
                // The object name is derived from the entity name and the server's type id as a
                // string.
                broadcastNodeUpdateEvent(this, loginID, entityName, NodeServiceController.getNodeServiceObjectName(entityName, (info.getTypeId()) + "").getCanonicalName(), oldXml, newXml);
              }
            }

            // Two cases end the method: active here with the service stopped means start it, and
            // not active here with the service running means stop it; the other two combinations,
            // and logically deleted servers, fall through to the update or delete handling below.
            if (!(deleted)) {
              if (weAreActiveProcessorForServer && !localNodeServiceStarted) { //WE ARE active
                startt5 = System.currentTimeMillis();
                // With the property true, the server is queued for a later start instead of being
                // started on the event thread.
                if (Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true)) {
                  //queue for later
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're its active EP and the node service isn't started - so queuing it to be started");
                  ServerStartStopInfo ssi = new ServerStartStopInfo(server);
                  serversReassignedToStart.put(ssi);
                  stopt5a = System.currentTimeMillis();
                } else {
                  //do now
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're its active EP and the node service isn't started - so starting it");
                  startNodeService(server);
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're its active EP and the node service wasn't started - but it is now");
                  stopt5a = System.currentTimeMillis();
                  // Only the direct-start path clears the reassignment flag, both on the Server
                  // object and through the DAO by name and id.
                  if (server.isReassignmentInProgress()) {
                    server.setReassignmentInProgress(false);
                    getTenxDAO().setReassignmentInProgress(server.getName(), server.getId(), false);
                  }

                }
                stopt5b = System.currentTimeMillis();
                return;
              } else if (!weAreActiveProcessorForServer && localNodeServiceStarted) {
                startt6 = System.currentTimeMillis();
                // Same property as above; when true, the stop is queued instead of calling
                // stopNodeServicePolling now.
                if (Util.getBooleanPropertyValue("MULTI_THREAD_SERVER_REASSIGNMENT", true)) {
                  //queue for later
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're NOT its active EP but the node service is started - so queuing it to be stopped");

                  ServerStartStopInfo ssi = new ServerStartStopInfo(server);
                  serversReassignedToStop.put(ssi);
                } else {
                  //do now
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're NOT its active EP but the node service is started - so stopping it");
                  stopNodeServicePolling(server);
                  logger.info("Got ConfigurationChanged cluster event for " + server.getName() + " and we're NOT its active EP but the node service was started - but it is NOT now");
                }
                stopt6 = System.currentTimeMillis();
                return;
              }
            }
            // Events from other members are applied here; locally originated ones only broadcast,
            // in the else branch.
            if (!e.isLocallyOriginated()) {
              startt7 = System.currentTimeMillis();
              try {
                if (deleted) {
                  if (logger.isDebug()) {
                    debug("Server Cluster Event for a Logical delete of Server " + entityName + " processed in SCCAgent");
                  }
                  // A logical delete removes the node service by name and by the server type id
                  // given as a string.
                  deleteNodeService(entityName, server.getType().getId() + "", true);

                } else {
                  if (logger.isDebug()) {
                    debug("Server Cluster Event for an Update of Server " + entityName + " being processed in SCCAgent");
                  }
                  // Only the active event processor reapplies the configuration, but every member
                  // broadcasts CCNS040I afterwards.
                  if (weAreActiveProcessorForServer) { //if we're the active processor for this server then respond to the update event
                    startt8 = System.currentTimeMillis();
                    if (logger.isDebug()) {
                      debug("Invoking updateNodeService() because we are the activeEP for " + entityName);
                    }

                    String nodeServicesDirectoryName = ConfigMgr.getInstance().getNodeServicesDirectoryName();
                    String nodeType = server.getType().getKey();
                    // The XML passed to updateNodeService is read from the node service table by
                    // server name, not taken from server.getProperties().
                    String xml = NodeServiceTableAdapter.getInstance().findByName(server.getName()).getProperties();
                    stopt8a = System.currentTimeMillis();
                    updateNodeService(xml, true);
                    stopt8b = System.currentTimeMillis();
                  }

                  EngineMessage msg = new EngineMessage(0, "CCNS040I", new Object[] {entityName});
                  broadcast(5, msg, entityName, server.getType().getId().toString(), null, true);
                }
              } catch (Exception e1) {
                // A failure here is logged and not rethrown, and it skips the CCNS040I broadcast
                // if it happens before that point.
                logger.error(e1);
              }
              stopt7 = System.currentTimeMillis();
            } else {
              startt9 = System.currentTimeMillis();
              // A locally originated update still broadcasts CCNS040I unless the server is
              // logically deleted, in which case nothing is done.
              if (!deleted) {
                if (logger.isDebug()) {
                  debug("Broadcasting CCNS040I server updated event, but not processing cluster event for " + entityName + " in SCCAgent because it was locally originated: " + e);
                }
                EngineMessage msg = new EngineMessage(0, "CCNS040I", new Object[] {entityName});
                broadcast(5, msg, entityName, server.getType().getId().toString(), null, true);
              } else {
                if (logger.isDebug()) {
                  debug("Not processing cluster event for " + entityName + " in SCCAgent because it was locally originated: " + e);
                }
              }
              stopt9 = System.currentTimeMillis();
            }
          }

          stopt2 = System.currentTimeMillis();
        } else if (e.isInsert()) {
          startt3 = System.currentTimeMillis();

          // Inserts use the same lookup by changed entity id as updates and likewise stop when no
          // server is found.
          ServerInfo si = ServerUtil.getInfo(Integer.valueOf(e.getChangedEntityId()));
          Server server = si != null ? si.getServer() : null;
          if (server == null) {
            return;
          }
          if (server.isLegacy()) {
            // A legacy server added on another member gets a node service built from its own
            // properties; SCCException is logged, not propagated.
            if (!e.isLocallyOriginated()) {
              String xml = server.getProperties();
              try {
                if (logger.isDebug()) {
                  debug("Server Cluster Event for a Add of Server " + entityName + " processed in SCCAgent");
                }
                createNodeService(xml, true);
              } catch (SCCException e1) {
                logger.error(e1);
              }
            }
          } else if (!server.isSystemNode()) {
            if (logger.isDebug()) {
              debug("Server Cluster Event for a Add of OSA Server " + entityName + " processed in SCCAgent");
            }
            EngineMessage msg = new EngineMessage("CNCD031E", entityName, "DynamicDiscovery");
            broadcast(12, msg, entityName, server.getType().getId().toString(), null, false);
          }
          stopt3 = System.currentTimeMillis();
        }

        stopt1 = System.currentTimeMillis();
      }

      if (isFilesClusterEvent(e)) {
        startt4 = System.currentTimeMillis();
        if (e.isUpdate()) {
          String id = e.getChangedEntityId();
          // The id has the form "folder:filename", for example "SERVICE:CCEngineService.xml" gives
          // folder SERVICE and name CCEngineService.xml; an id without a colon throws when
          // idParts[1] is read.
          String[] idParts = id.split(":");
          List<Files> files = getTenxDAO().getFiles(idParts[0], idParts[1]);
          // A null or empty DAO result means there is no file to act on, so processing ends.
          if (files == null || files.size() < 1) {
            return;
          }
          Files file = files.get(0);
          // The type comes from the stored file's path rather than from the folder part of the id;
          // an unrecognised path returns null and ends processing.
          FilesType fileType = SCCAgent.getFilesType(file.getFilePath());
          if (fileType == null) {
            return;
          }
          try {
            if (fileType.equals(FilesType.SERVICE) && file.getFileName().equals("CCEngineService.xml")) {
              if (logger.isDebug()) {
                debug("Files Cluster Event for update of CCEngineService.xml");
              }
              // When the agent config file cannot be read (null), no settings are reloaded.
              String agentConfigXML = getConfigFile();
              if (agentConfigXML != null) {
                Document agentConfigDoc = XMLUtil.getDocument(agentConfigXML);
                // Each setting is applied only when its element is present and differs from the
                // current static value; for example simultaneousCdPollers "5" against a current 3
                // calls setSimultaneousTasks(5).
                String simPollers = XMLUtil.getElementValue("simultaneousCdPollers", agentConfigDoc);
                if (simPollers != null) {
                  // Integer.parseInt throws on a non-numeric value; the catch below logs it, and
                  // any settings after the failing one are not checked.
                  if (simultaneousPollers != Integer.parseInt(simPollers)) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setSimultaneousTasks because " + simultaneousPollers + " does not equal " + simPollers);
                    }
                    setSimultaneousTasks(Integer.parseInt(simPollers));
                  }
                }
                String certExpiry = XMLUtil.getElementValue("certificateExpiry", agentConfigDoc);
                if (certExpiry != null) {
                  if (certificateExpiry != Integer.parseInt(certExpiry)) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setSimultaneousExpiry because " + certificateExpiry + " does not equal " + certExpiry);
                    }
                    setCertificateExpiry(Integer.parseInt(certExpiry));
                  }
                }
                String synchTime = XMLUtil.getElementValue("synchObjectTime", agentConfigDoc);
                if (synchTime != null) {
                  // synchObjectTime is compared as a string against its default "NEVER", so any
                  // other value, even one differing only in case, triggers setSynchObjectTime.
                  if (!(synchObjectTime.equals(synchTime))) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setSynchObjectTime because " + synchObjectTime + " does not equal " + synchTime);
                    }
                    setSynchObjectTime(synchTime);
                  }
                }
                String count = XMLUtil.getElementValue("versionCount", agentConfigDoc);
                if (count != null) {
                  if (versionCount != Integer.parseInt(count)) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setVersionCount because " + versionCount + " does not equal " + count);
                    }
                    setVersionCount(Integer.parseInt(count));
                  }
                }
                String minAge = XMLUtil.getElementValue("minVersionAge", agentConfigDoc);
                if (minAge != null) {
                  if (minVersionAge != Integer.parseInt(minAge)) {
                    if (logger.isDebug()) {
                      debug("Files Cluster Event calling setMinVersionAge because " + minVersionAge + " does not equal " + minAge);
                    }
                    setMinVersionAge(Integer.parseInt(minAge));
                  }
                }
              }
            }
          } catch (Exception e1) {
            logger.error(e1);
          }
        }
        stopt4 = System.currentTimeMillis();
      }
    } catch (Exception e1) {
      // Any exception not handled inside a branch is wrapped with the event text and the cause's
      // message and rethrown unchecked to the caller of the listener.
      throw new RuntimeException("Exception occurred processing cluster event: " + e.toString() + ", Exception msg: " + e1.getMessage(), e1);
    } finally {
      if (logger.isDebug()) {
        // Letters map to sections: a is the server block, b the update, c the insert, d the files
        // event, e and f the start path before and after flag reset, g the stop path, h remote
        // update or delete, i and j before and after updateNodeService, k the locally originated
        // branch.
        debug("SCCAgent.onConfigurationChanged() timings." + "  a = " + (stopt1 - startt1) + "  b = " + (stopt2 - startt2) + "  c = " + (stopt3 - startt3) + "  d = " + (stopt4 - startt4) + "  e = " + (stopt5a - startt5) + "  f = " + (stopt5b - startt5) + "  g = " + (stopt6 - startt6) + "  h = " + (stopt7 - startt7) + "  i = " + (stopt8a - startt8) + "  j = " + (stopt8b - startt8) + "  k = " + (stopt9 - startt9));
      }
    }
  }
}
