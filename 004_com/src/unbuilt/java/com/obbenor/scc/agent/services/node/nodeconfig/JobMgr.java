/*
 * Runs configuration jobs against a set of remote nodes, one pooled task per server. Each task
 * connects to the node, carries out the job's operation for that server (per-object loops,
 * listing, revert, parameter copy or parameter-file actions), may store a fresh listing as a new
 * version, and then disconnects. Progress goes out as Result broadcasts and as job updates saved
 * through NodeConfigService. Commands are Operation prefixes with parameter text taken from a
 * ConfigObject appended; secret values are masked before logging, and returned records are merged
 * into ConfigObjects. Subclasses supply the command texts, the message IDs and the behaviour
 * hooks.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.cd.sdk.CDResult;
import com.obbenor.cd.sdk.Encr;
import com.obbenor.cd.sdk.MediatorEnum;
import com.obbenor.cd.sdk.Node;
import com.obbenor.cd.sdk.NodeParms;
import com.obbenor.cd.sdk.SCIConnectionInfo;
import com.obbenor.cd.sdk.Version;
import com.obbenor.component.common.Constants;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.NodeTypesCatalog;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.node.cd.Util;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Delta;
import com.obbenor.scc.common.nodeconfig.DeltaElement;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.ObjectName;

public abstract class JobMgr
{
  /**
   * Static and shared by every manager; only its build info is read, for the connect message and
   * the debug lines.
   */
  protected static Version JAI_VERSION = new Version();
  protected NodeConfigService nodeConfigService;
  /**
   * Maps the integer operation codes used throughout this class to Operation objects that supply
   * command prefixes and message IDs.
   */
  OperationFactory operationFactory = new OperationFactory(this);
  /**
   * Sized from the service's thread limit and created only when a service is passed in, so
   * performJob needs a manager built with a non-null service.
   */
  private ExecutorService executorService;
  /**
   * Replaced by each performJob call and counted down once by each of that call's server tasks.
   */
  private CountDownLatch doneSignal = null;  
  
  protected static final Logger logger = Logger.Factory.getLogger("NodeConfigService");
  protected static final String ASTERISKS = "********";

  public JobMgr(NodeConfigService nodeConfigService)
  {
    this.nodeConfigService = nodeConfigService;
    if (nodeConfigService != null) {
      executorService = Executors.newFixedThreadPool(nodeConfigService.getMaxJobMgrThreads());
    }
  }

  protected void debug(String message)
  {
    logger.debug(message);
  }

  /**
   * Submits one task per server ID and blocks until every task has finished. Per-server outcomes
   * are reported through broadcasts and job updates rather than thrown, because performServerJob
   * catches Throwable.
   */
  public void performJob(final Job job)
    throws Throwable
  {
    final JobID jobID = job.getJobID();
    final int operation = job.getOperationType();
    List<String> serverIDs = job.getServerIDs();
    final List<ConfigObject> configObjects = job.getObjects();
    final int objectType = job.getObjectType();

    Iterator<String> servers = serverIDs.iterator();
    // One count per server; with an empty server list the await below returns at once.
    doneSignal = new CountDownLatch(serverIDs.size());
    while (servers.hasNext()) {
      final String serverID = (String)servers.next();
      Runnable task = new Runnable()
      {
        @Override
        public void run() {
          JobMgr.this.performServerJob(job, jobID, operation, configObjects, objectType, serverID);
        }   
      };
      debug("Asking executorService to execute performServerJob for server " + serverID);
      executorService.execute(task);
    }
  
    debug("Waiting for executorService tasks to complete...");
    // Each task counts down in its finally block, including on cancellation or failure, so this
    // wait cannot hang on a task that failed.
    doneSignal.await();
    debug("executorService tasks have completed");
  }

  /**
   * Runs the whole job for one server. It connects, dispatches on the operation code, refreshes
   * the stored version where needed and always disconnects. Any Throwable becomes a CCFG151E
   * result, and the job is marked as failed for all of its objects.
   */
  private void performServerJob(Job job, JobID jobID, int operation, List<ConfigObject> configObjects, int objectType, String serverID)
  {
    debug("peformServerJob for " + serverID);
    Result result = new Result(jobID, job.getUserID(), operation, objectType);
    result.setServerID(serverID);

    Node node = null;

    boolean refresh = false;
    try {
    	// A cancelled job returns before connecting; the finally block still disconnects a null
    	// node (a no-op) and counts down the latch.
    	if (nodeConfigService.isCancelJobRequested(jobID)) return;
	    node = connect(serverID, job);
	
	    // connect has already broadcast why the connection failed, so this branch only marks every
	    // object done with return code 8.
	    if (node != null)
	    {
        switch (operation) {
	        case 0:
	        case 1:
	        case 3:
	          // Cancellation is checked before each object, so objects already sent stay applied
	          // while the remaining ones are skipped.
	          Iterator<ConfigObject> itor = configObjects.iterator();
	          while ((!nodeConfigService.isCancelJobRequested(jobID)) && (itor.hasNext())) {
	            ConfigObject configObject = (ConfigObject)itor.next();
	            performJobCRUD(job, operation, node, serverID, configObject, job.getDisposition());
	          }
	
	        // Cases 0, 1 and 3 have no break and fall through to here after their loop, so they
	        // also trigger the refresh; case 2 does nothing but the refresh.
	        case 2:
	          refresh = true;
	          break;
	        case 4:
	          performJobRevert(job, node, serverID, configObjects, job.getDisposition());
	          refresh = true;
	          break;
	        case 5:
	        case 6:
	        default:
	          break;
	        case 10:
	          performJobCopyObjectParms(job, node, serverID, configObjects, job.getDisposition());
	          refresh = true;
	          break;
	        case 7:
	          performJobRekeyParmfile(job, node, serverID, configObjects);
	          break;
	        case 8:
	          performJobSynchParmfile(job, node, serverID, configObjects);
	          refresh = true;
	          break;
	        // Operations 7 and 9 leave refresh false, so no new version is stored after them.
	        case 9:
	          performJobValidateParmfile(job, node, serverID);
	        }
	
	      if ((refresh) && (!nodeConfigService.isCancelJobRequested(jobID))) {
	        // After operation 8 the refresh lists object type 10 rather than the job's own object
	        // type.
	        if (operation == 8) {
	          objectType = 10;
	        }
	        // A null-ID instance together with operation 2 and disposition 0:
	        // insureDispositionRespected returns at once for operation 2, so performJobCRUD lists
	        // every object of the type and stores the listing as a new version.
	        ConfigObject configObject = ConfigObject.getInstance(null, objectType);
	        performJobCRUD(job, 2, node, serverID, configObject, 0);
	      } 
	    }
	    else {
	      job.operationCompleted(configObjects.size());
	      job.setReturnCode(8);
	      nodeConfigService.saveJobUpdates(job);
	    }
    } catch(Throwable t) {
      // Message arguments are job ID, user, server, operation name, object type name and the
      // Throwable text.
      result.setMessage("CCFG151E", new String[] { jobID.toString(), job.getUserID(), serverID, NodeConfigUtils.getOperationType(job.getOperationType()), NodeConfigUtils.getObjectType(job.getObjectType()), t.toString() });
      result.setReturnCode(8);
      nodeConfigService.broadcastOperationResult(result);
      job.operationCompleted(configObjects.size());
      job.setReturnCode(8);
      nodeConfigService.saveJobUpdates(job);
    } finally {
	    disconnect(node, serverID, job);
	    debug("performServerJob completed for " + serverID);
	    doneSignal.countDown();
    }
  }

  /**
   * Copies parameters from the job's source objects onto matching objects that already exist on
   * the server. It first lists the server's objects, and on disposition 2 it refuses when they
   * differ from the stored version. It then updates each matched object until the first failure,
   * which is reported as CCFG248E.
   */
  private void performJobCopyObjectParms(Job job, Node node, String serverID, List<ConfigObject> configObjects, int disposition)
  {
    String jobID = job.getJobID().toString();
    String userID = job.getUserID();
    Delta delta = null;

    int operation = 2;
    Operation op = this.operationFactory.getOperationInstance(operation);

    Result result = new Result(job.getJobID(), userID, operation, job.getObjectType());
    result.setServerID(serverID);

    String msgID = getOperationBeginningMsgID(op);
    result.setOperationType(operation);
    result.setMessage(msgID, new String[] { userID, serverID, jobID });
    result.setReturnCode(0);	
    nodeConfigService.broadcastOperationResult(result);

    ConfigObject dummy = ConfigObject.getInstance(null, job.getObjectType());
    List<ConfigObject> currentObjects = new ArrayList<ConfigObject>();
    // Operation 2 with a null-ID instance fills currentObjects with every object of the job's type
    // found on the server.
    String msg = performOperation(node, serverID, 2, dummy, currentObjects);

    // With disposition 2, the copy only goes ahead if the server still matches the stored current
    // version, when there is one.
    if ((msg == null) && (2 == disposition)) {
      com.obbenor.scc.common.nodeconfig.Version currentVersion = this.nodeConfigService.getVersion(serverID, job.getObjectType());
      if (currentVersion != null) {
        delta = NodeConfigUtils.getDelta(currentObjects, currentVersion.getObjects());
        if (delta.isDelta()) {
          EngineMessage em = new EngineMessage("CCFG153E", currentVersion.getVersionID().toString(), delta.toString(), NodeConfigUtils.getObjectType(dummy.getType()));
          msg = em.getMessage();
        }
      }
    }
    if (msg == null)
    {
      msgID = getOperationSuccessfulMsgID(op);
      result.setMessage(msgID, new String[] { userID, serverID, jobID });
      result.setReturnCode(0);	
      result.complete();
      nodeConfigService.broadcastOperationResult(result);

      job.operationCompleted();
      this.nodeConfigService.saveJobUpdates(job);

      // Consumes configObjects from the front. The list must end with the end-of-list marker,
      // because that marker is the only exit besides a failed copy.
      while (true)
      {
        ConfigObject objectSource = (ConfigObject)configObjects.get(0);
        String objectToUpdateID = objectSource.getID();
        // Each entry is removed as it is read, so this call leaves the job's object list shorter.
        configObjects.remove(0);

        if (NodeConfigService.isEndOfListConfigObject(objectSource)) {
          break;
        }
        ConfigObject objectToUpdate = NodeConfigUtils.getConfigObject(objectToUpdateID, currentObjects);
        // Source IDs that do not exist on the server are skipped without any message.
        if (objectToUpdate != null) {
          msg = performCopyObjectParms(node, serverID, job, objectToUpdate, objectSource);
          if (msg != null) {
            break;
          }
        }
      }
    }
    if (msg != null) {
      msgID = "CCFG248E";
      result.setMessage(msgID, new String[] { userID, serverID, jobID, msg });
      result.setReturnCode(8);
      result.complete();
      nodeConfigService.broadcastOperationResult(result);
    }
    job.operationCompleted();

    if (result.getReturnCode() != 0) {
      job.setReturnCode(8);
    }
    this.nodeConfigService.saveJobUpdates(job);
  }

  /**
   * Applies the source's parameters to one server object with operation 3 and returns null on
   * success or the error text. On success it broadcasts, counts the object as done and writes an
   * audit entry.
   */
  private String performCopyObjectParms(Node node, String serverID, Job job, ConfigObject objectToUpdate, ConfigObject objectSource)
  {
    JobID jobID = job.getJobID();
    String userID = job.getUserID();
    String objectID = objectToUpdate.getID();
    int operation = 3;
    String msg = null;

    Result result = new Result(jobID, userID, operation, job.getObjectType());
    result.setServerID(serverID);
    result.setObjectID(objectID);

    Operation op = this.operationFactory.getOperationInstance(operation);
    String msgID = getOperationBeginningMsgID(op);
    result.setMessage(msgID, new String[] { userID, serverID, jobID.toString() });
    result.setReturnCode(0);
    nodeConfigService.broadcastOperationResult(result);

    // The copy is taken before changeObjectParameters mutates objectToUpdate, so the audit log
    // gets the true before and after values.
    ConfigObject originalObject = objectToUpdate.clone();

    changeObjectParameters(objectToUpdate, objectSource);

    msg = performOperation(node, serverID, operation, objectToUpdate, null);

    if (msg == null)
    {
      msgID = getOperationSuccessfulMsgID(op);
      result.setMessage(msgID, new String[] { userID, serverID, jobID.toString() });
      result.setReturnCode(0);	
      result.complete();
      nodeConfigService.broadcastOperationResult(result);

      job.operationCompleted();

      nodeConfigService.saveJobUpdates(job);

      SCCAgentContext.getAuditLogService().log(userID, NodeConfigUtils.getObjectType(job.getObjectType()), objectID, NodeConfigUtils.getOperationType(operation), msgID, result.getMessage().getMessage(), originalObject, objectToUpdate, serverID);
    }

    return msg;
  }

  /**
   * Overridable hook; by default it hands all of the source's parameters to updateParms on the
   * target.
   */
  protected void changeObjectParameters(ConfigObject objectToUpdate, ConfigObject objectSource)
  {
    objectToUpdate.updateParms(objectSource.getParms());
  }

  /**
   * Sends operation 7 for the first object in the list only. An empty list throws here, and
   * performServerJob turns that into a CCFG151E failure.
   */
  protected void performJobRekeyParmfile(Job job, Node node, String serverID, List<ConfigObject> configObjects)
  {
    String jobID = job.getJobID().toString();
    String userID = job.getUserID();

    int operation = 7;
    Result result = new Result(job.getJobID(), userID, operation, job.getObjectType());
    result.setServerID(serverID);

    String msgID = "CCFG232I";
    result.setOperationType(operation);
    result.setMessage(msgID, new String[] { userID, serverID, jobID });
    result.setReturnCode(0);	
    nodeConfigService.broadcastOperationResult(result);

    ConfigObject co = (ConfigObject)configObjects.get(0);
    String msg = performOperation(node, serverID, operation, co, null);

    if (msg == null) {
      msgID = "CCFG235I";
      result.setMessage(msgID, new String[] { userID, serverID, jobID });
      result.setReturnCode(0); 
    }
    else
    {
      msgID = "CCFG214E";
      result.setMessage(msgID, new String[] { userID, serverID, jobID, msg });
      result.setReturnCode(8);
    }
    result.complete();
    nodeConfigService.broadcastOperationResult(result);
    job.operationCompleted();

    if (result.getReturnCode() != 0) {
      job.setReturnCode(8);
    }
    this.nodeConfigService.saveJobUpdates(job);
  }

  /**
   * Handles each object on its own: every object gets its own Result, its own completion count and
   * its own job save, and one failure does not stop the later objects.
   */
  protected void performJobSynchParmfile(Job job, Node node, String serverID, List<ConfigObject> configObjects)
  {
    String jobID = job.getJobID().toString();
    String userID = job.getUserID();

    // The stored version of object type 0 decides the operation. With no stored version the list
    // is empty, so every object gets operation 1.
    com.obbenor.scc.common.nodeconfig.Version netmapVersion = this.nodeConfigService.getVersion(serverID, 0);
    List<ConfigObject> netmapNodes = netmapVersion == null ? new ArrayList<ConfigObject>() : netmapVersion.getObjects();

    for (ConfigObject configObject : configObjects)
    {
      int operation;
      // Operation 1 for IDs missing from that stored version, operation 8 for IDs present in it.
      if (NodeConfigUtils.getConfigObject(configObject.getID(), netmapNodes) == null)
        operation = 1;
      else {
        operation = 8;
      }

      Result result = new Result(job.getJobID(), userID, operation, job.getObjectType());
      result.setServerID(serverID);
      result.setObjectID(configObject.getID());

      String msgID = "CCFG233I";
      result.setOperationType(operation);
      result.setMessage(msgID, new String[] { userID, serverID, jobID });
      result.setReturnCode(0); 
      nodeConfigService.broadcastOperationResult(result);

      String msg = performOperation(node, serverID, operation, configObject, null);

      if (msg == null) {
        msgID = "CCFG236I";
        result.setMessage(msgID, new String[] { userID, serverID, jobID });
        result.setReturnCode(0); 
      }
      else
      {
        msgID = "CCFG215E";
        result.setMessage(msgID, new String[] { userID, serverID, jobID, msg });
        result.setReturnCode(8);
      }
      result.complete();
      nodeConfigService.broadcastOperationResult(result);
      job.operationCompleted();

      if (result.getReturnCode() != 0) {
        job.setReturnCode(8);
      }
      this.nodeConfigService.saveJobUpdates(job);
    }
  }

  /**
   * Sends operation 9 and reports the IDs of the returned objects in CCFG237I, or "None" when no
   * object came back.
   */
  protected void performJobValidateParmfile(Job job, Node node, String serverID)
  {
    String jobID = job.getJobID().toString();
    String userID = job.getUserID();

    int operation = 9;
    Result result = new Result(job.getJobID(), userID, operation, job.getObjectType());
    result.setServerID(serverID);

    String msgID = "CCFG234I";
    result.setOperationType(operation);
    result.setMessage(msgID, new String[] { userID, serverID, jobID });
    result.setReturnCode(0); 
    nodeConfigService.broadcastOperationResult(result);

    // Lists type 11 objects with a null ID; each returned ID becomes one line of the response.
    ConfigObject co = ConfigObject.getInstance(null, 11);
    List<ConfigObject> results = new ArrayList<ConfigObject>();

    String msg = performOperation(node, serverID, operation, co, results);

    // Each ID is followed by a comma and a line separator; for IDs A and B the buffer holds "A,"
    // LINE_SEP "B," LINE_SEP before trimming.
    if (msg == null) { StringBuffer response = new StringBuffer();
      for (ConfigObject resultResponse : results) {
        response.append(resultResponse.getID());
        response.append(",");
        response.append(Constants.LINE_SEP);
      }
      // Cuts the final comma and line separator, so the A and B example ends up as "A," LINE_SEP
      // "B".
      if (response.length() > 0) response.setLength(response.length() - 1 - Constants.LINE_SEP.length());
      else {
        response.append("None");
      }
      msgID = "CCFG237I";
      result.setMessage(msgID, new String[] { userID, serverID, jobID, response.toString() });
      result.setReturnCode(0); 
    }
    else
    {
      msgID = "CCFG216E";
      result.setMessage(msgID, new String[] { userID, serverID, jobID, msg });
      result.setReturnCode(8);
    }
    result.complete();
    nodeConfigService.broadcastOperationResult(result);
    job.operationCompleted();

    if (result.getReturnCode() != 0) {
      job.setReturnCode(8);
    }
    this.nodeConfigService.saveJobUpdates(job);
  }

  /**
   * Reverts the server to the job's object list. It lists the current objects, optionally checks
   * them against the stored version, works out the delta, and then applies operation 1, then 0,
   * then 3 to the matching delta elements. It stops at the first failure.
   */
  protected void performJobRevert(Job job, Node node, String serverID, List<ConfigObject> configObjects, int disposition)
  {
    String jobID = job.getJobID().toString();
    String userID = job.getUserID();
    Delta delta = null;

    int operation = 2;
    Operation op = this.operationFactory.getOperationInstance(operation);

    Result result = new Result(job.getJobID(), userID, operation, job.getObjectType());
    result.setServerID(serverID);

    String msgID = getOperationBeginningMsgID(op);
    result.setOperationType(operation);
    result.setMessage(msgID, new String[] { userID, serverID, jobID });
    result.setReturnCode(0); 
    nodeConfigService.broadcastOperationResult(result);

    List<ConfigObject> currentObjects = new ArrayList<ConfigObject>();
    ConfigObject configObject = ConfigObject.getInstance(null, job.getObjectType());
    String msg = performOperation(node, serverID, 2, configObject, currentObjects);

    // Same stored-version check as in the copy path: when the server has drifted from the current
    // version, a CCFG153E text describing the delta becomes the failure.
    if ((msg == null) && (2 == disposition)) {
      com.obbenor.scc.common.nodeconfig.Version currentVersion = this.nodeConfigService.getVersion(serverID, job.getObjectType());
      if (currentVersion != null) {
        delta = NodeConfigUtils.getDelta(currentObjects, currentVersion.getObjects());
        if (delta.isDelta()) {
          EngineMessage em = new EngineMessage("CCFG153E", currentVersion.getVersionID().toString(), delta.toString(), NodeConfigUtils.getObjectType(configObject.getType()));
          msg = em.getMessage();
        }
      }
    }
    if (msg == null)
    {
      msgID = getOperationSuccessfulMsgID(op);
      result.setMessage(msgID, new String[] { userID, serverID, jobID });
      result.setReturnCode(0); 		
      result.complete();
      nodeConfigService.broadcastOperationResult(result);
      job.operationCompleted();
      this.nodeConfigService.saveJobUpdates(job);
      // delta is only recomputed when msg is null, and each step below runs only while msg stays
      // null, so delta is never null when it is read.
      delta = NodeConfigUtils.getDelta(currentObjects, configObjects);
    }
    if (msg == null) {
      msg = performObjectRevert(1, node, serverID, job, currentObjects, configObjects, delta.getAdded());
    }
    if (msg == null) {
      msg = performObjectRevert(0, node, serverID, job, currentObjects, configObjects, delta.getDeleted());
    }
    if (msg == null) {
      msg = performObjectRevert(3, node, serverID, job, currentObjects, configObjects, delta.getUpdated());
    }
    if (msg != null) {
      msgID = getOperationFailedMsgID(op);
      result.setMessage(msgID, new String[] { userID, serverID, jobID, msg });
      result.setReturnCode(8);
      result.complete();
      nodeConfigService.broadcastOperationResult(result);
    }
    job.operationCompleted();

    if (result.getReturnCode() != 0) {
      job.setReturnCode(8);
    }
    this.nodeConfigService.saveJobUpdates(job);
  }

  /**
   * Applies one operation to each delta element in turn and returns the first error text, or null.
   * Each success is broadcast, counted and audited; on failure the loop exits before any success
   * message, so the caller reports the failure.
   */
  protected String performObjectRevert(int operation, Node node, String serverID, Job job, List<ConfigObject> currentObjects, List<ConfigObject> configObjects, List<DeltaElement> deltaElements)
  {
    JobID jobID = job.getJobID();
    String userID = job.getUserID();
    String msg = null;

    for (DeltaElement de : deltaElements) {
      String objectID = de.getID();

      Result result = new Result(jobID, userID, operation, job.getObjectType());
      result.setServerID(serverID);
      result.setObjectID(objectID);

      Operation op = this.operationFactory.getOperationInstance(operation);
      String msgID = getOperationBeginningMsgID(op);
      result.setMessage(msgID, new String[] { userID, serverID, jobID.toString() });
      result.setReturnCode(0); 
      nodeConfigService.broadcastOperationResult(result);

      // Operation 1 takes its object from the server's current objects; operations 0 and 3 take
      // theirs from the target list.
      ConfigObject co = NodeConfigUtils.getConfigObject(objectID, operation == 1 ? currentObjects : configObjects);
      msg = performOperation(node, serverID, operation, co, null);

      if (msg != null) {
        break;
      }
      msgID = getOperationSuccessfulMsgID(op);
      result.setMessage(msgID, new String[] { userID, serverID, jobID.toString() });
      result.setReturnCode(0); 
      result.complete();
      nodeConfigService.broadcastOperationResult(result);

      job.operationCompleted();

      this.nodeConfigService.saveJobUpdates(job);
      
      // Operation 1 audits no current value and operation 0 no previous value, because the object
      // only exists on one side.
      ConfigObject  currValue = null, prevValue = null;
      if(operation != 1)
    	  currValue = NodeConfigUtils.getConfigObject(objectID, configObjects);
      
      if (operation != 0)
    	  prevValue = NodeConfigUtils.getConfigObject(objectID, currentObjects);
      
      SCCAgentContext.getAuditLogService().log(userID, NodeConfigUtils.getObjectType(job.getObjectType()), objectID, NodeConfigUtils.getOperationType(operation), msgID, result.getMessage().getMessage(), prevValue, currValue, serverID);
    }

    return msg;
  }

  /**
   * Runs one operation on one object: it broadcasts the start, enforces the disposition, sends the
   * commands, stores a version after a listing, audits other successes and broadcasts the outcome.
   * Any failure sets return code 8 on the job.
   */
  protected void performJobCRUD(Job job, int operation, Node node, String serverID, ConfigObject configObject, int disp)
  {
    JobID jobID = job.getJobID();
    String userID = job.getUserID();

    // op is fixed here, so the message IDs stay those of the requested operation even when
    // getReplaceOperation later changes the code.
    Operation op = this.operationFactory.getOperationInstance(operation);
    String msgID = getOperationBeginningMsgID(op);
    Result result = new Result(jobID, userID, operation, job.getObjectType());
    result.setServerID(serverID);
    result.setMessage(msgID, new String[] { userID, serverID, jobID.toString() });
    result.setObjectID(configObject == null ? null : configObject.getID());
    nodeConfigService.broadcastOperationResult(result);

    List<ConfigObject> serversObjects = new ArrayList<ConfigObject>(1);
    // On return serversObjects holds the server's matching object, if one was found; operation 2
    // skips the lookup and leaves it empty.
    String msg = insureDispositionRespected(operation, node, serverID, configObject, serversObjects, disp);

    if (msg == null)
    {
      // With disposition 3 and an object already present, the code may be swapped for a
      // replacement operation; the default keeps it unchanged.
      if ((serversObjects.size() > 0) && (disp == 3)) {
        operation = getReplaceOperation(operation);
      }
      boolean isSynch = operation == 2;
      List<ConfigObject> configObjects = isSynch ? new ArrayList<ConfigObject>() : null;
      // Operation 1 sends the server's own copy of the object rather than the requested one. That
      // copy exists because dispositions 1 and 2 fail when nothing was found.
      msg = performOperation(node, serverID, operation, operation == 1 ? (ConfigObject)serversObjects.get(0) : configObject, configObjects);

      if ((msg == null) && (isSynch)) {
        // Only a successful listing is stored, as a new version for the object's type.
        this.nodeConfigService.addVersion(serverID, configObject.getType(), configObjects, getNewVersionCreatedMsgID());
      }
    }
    if (msg == null)
    {
      msgID = getOperationSuccessfulMsgID(op);
      result.setMessage(msgID, new String[] { userID, serverID, jobID.toString() });
      result.setReturnCode(0); 
      // Listings are not audited. The previous value is the server's copy when there is one;
      // operation 1 has no current value and operation 0 no previous one.
      if (operation != 2) {
        ConfigObject currValue = configObject;
        ConfigObject prevValue = serversObjects.size() > 0 ? (ConfigObject)serversObjects.get(0) : null;
        if (operation == 1)
          currValue = null;
        if (operation == 0)
          prevValue = null;
        SCCAgentContext.getAuditLogService().log(userID, NodeConfigUtils.getObjectType(configObject.getType()), configObject.getID(), NodeConfigUtils.getOperationType(operation), msgID, result.getMessage().getMessage(), prevValue, currValue, serverID);
      }
    }
    else
    {
      msgID = getOperationFailedMsgID(op);
      result.setMessage(msgID, new String[] { userID, serverID, jobID.toString(), msg });
      result.setReturnCode(8);
    }

    result.complete();
    nodeConfigService.broadcastOperationResult(result);
    job.operationCompleted();

    if (result.getReturnCode() != 0) {
      job.setReturnCode(8);
    }
    this.nodeConfigService.saveJobUpdates(job);
  }

  /**
   * Hook for disposition 3; by default the operation code is returned unchanged.
   */
  protected int getReplaceOperation(int operation)
  {
  	return operation;
  }

  /**
   * Looks up the server's object with the same ID and checks the disposition against it, returning
   * an error text or null. Disposition 0 needs the object absent, 1 needs it present, 2 needs it
   * present and equal to the stored version, and 3 deletes it first.
   */
  protected String insureDispositionRespected(int operation, Node node, String serverID, ConfigObject configObject, List<ConfigObject> serversObjects, int disp)
  {
    if (operation == 2) return null;

    String msg = getServersObjects(node, serverID, configObject.getType(), configObject.getID(), serversObjects);

    // For operation 0 a lookup error containing CSPN044E is ignored and the disposition check goes
    // ahead; every other lookup error is returned as is.
    if (operation != 0) {
      if (msg != null)
        return msg;
    }
    else if ((msg != null) && (msg.indexOf("CSPN044E") > -1)) msg = null; else if (msg != null) {
      return msg;
    }

    switch (disp)
    {
    case 0:
      if (serversObjects.size() > 0) {
        EngineMessage em = new EngineMessage("CCFG180E", configObject.getID(), NodeConfigUtils.getObjectType(configObject.getType()));
        msg = em.getMessage();
      }
      break;
    case 1:
      if (serversObjects.size() < 1) {
        EngineMessage em = new EngineMessage("CCFG181E", configObject.getID(), NodeConfigUtils.getObjectType(configObject.getType()));
        msg = em.getMessage();
      }
      break;
    case 2:
      if (serversObjects.size() < 1) {
        EngineMessage em = new EngineMessage("CCFG178E", configObject.getID(), NodeConfigUtils.getObjectType(configObject.getType()));
        msg = em.getMessage();
      }
      else {
        com.obbenor.scc.common.nodeconfig.Version currentVersion = this.nodeConfigService.getVersion(serverID, configObject.getType());
        // With no stored version the iterator is null, nothing matches, and the CCFG179E branch
        // below is taken.
        Iterator<ConfigObject> itor = currentVersion == null ? null : currentVersion.getObjects().iterator();
        boolean foundOneInCurrentVersion = false;
        while ((itor != null) && (itor.hasNext()) && (!foundOneInCurrentVersion)) {
          ConfigObject currentVersionsObject = (ConfigObject)itor.next();
          if (NodeConfigUtils.objectsMatch(((ConfigObject)serversObjects.get(0)).getID(), currentVersionsObject.getID())) {
            foundOneInCurrentVersion = true;
            // Only the first stored object whose ID matches is compared; any difference yields
            // CCFG153E with that object's ID and the delta.
            Delta delta = ((ConfigObject)serversObjects.get(0)).getDelta(currentVersionsObject);
            if (delta.isDelta()) {
              EngineMessage em = new EngineMessage("CCFG153E", currentVersionsObject.getID(), delta.toString(), NodeConfigUtils.getObjectType(configObject.getType()));
              msg = em.getMessage();
            }
          }
        }
        if ((msg == null) && (!foundOneInCurrentVersion)) {
          EngineMessage em = new EngineMessage("CCFG179E", configObject.getID(), NodeConfigUtils.getObjectType(configObject.getType()));
          msg = em.getMessage();
        }
      }

      break;
    case 3:
      if (serversObjects.size() > 0) {
        // The outcome of the delete is only logged, so a failed delete does not stop the operation
        // that follows.
        insureDispositionReplaceRespected(node, serverID, configObject, serversObjects);
      }
      break;
    default:
      // Thrown out of performJobCRUD; performServerJob catches it and reports CCFG151E.
      throw new IllegalArgumentException("Invalid disposition: " + disp);
    }
    return msg;
  }

  protected void insureDispositionReplaceRespected(Node node, String serverID, ConfigObject configObject, List<ConfigObject> serversObjects)
  {
    int type = configObject.getType();
    String id = configObject.getID();
    debug("Disposition Replace specified so attempting to delete " + NodeConfigUtils.getObjectType(type) + "  " + id + " on server " + serverID);
    String deleteResults = deleteServerObject(node, serverID, (ConfigObject)serversObjects.get(0));
    debug("Results of attempting to delete for disposition Replace request of " + NodeConfigUtils.getObjectType(type) + "  " + id + " on server " + serverID + ": " + (deleteResults == null ? "Success" : deleteResults));
  }

  /**
   * Lists with an instance carrying the requested ID and adds at most one matching object to
   * serversObjects. It returns the listing error, if any, and leaves the list unchanged in that
   * case.
   */
  protected String getServersObjects(Node node, String serverID, int type, String id, List<ConfigObject> serversObjects)
  {
    List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
    ConfigObject configObject = ConfigObject.getInstance(id, type);
    String msg = performOperation(node, serverID, 2, configObject, configObjects);

    if (msg == null) {
      configObject = NodeConfigUtils.getConfigObject(id, configObjects);
      if (configObject != null) {
        serversObjects.add(configObject);
      }
    }
    return msg;
  }

  /**
   * Delete is operation 1 with the given object; returns null on success or the error text.
   */
  protected String deleteServerObject(Node node, String serverID, ConfigObject configObject)
  {
    String msg = performOperation(node, serverID, 1, configObject, null);
    return msg;
  }

  /**
   * Reads the connection settings from the server's node service MBean and opens a Node. It
   * broadcasts CCFG007I, CCFG016E or CCFG006E and returns the node, or null when the node is
   * paused or any step throws.
   */
  protected Node connect(String serverID, Job job)
  {
    String cdUserID = null;
    char[] password = null;
    String hostName = null;
    String apiPort = null;
    String protocol = null;
    Node node = null;

    Result result = new Result(job.getJobID(), job.getUserID(), 5, job.getObjectType());
    result.setServerID(serverID);

    try
    {
      ObjectName nodeService = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
      NodeStatus status = (NodeStatus)SCCAgentContext.getMBeanServer().invoke(nodeService, "getNodeStatus", null, null);
      // A paused node is not contacted, and null is returned without any exception.
      if (status == NodeStatus.PAUSED) {
        result.setMessage("CCFG016E", new String[] { serverID });
        result.setReturnCode(8);
      }
      else
      {
        cdUserID = (String)SCCAgentContext.getMBeanServer().invoke(nodeService, "getUserId", null, null);
        password = (char[])(char[])SCCAgentContext.getMBeanServer().invoke(nodeService, "getPassword", null, null);
        hostName = (String)SCCAgentContext.getMBeanServer().invoke(nodeService, "getHostName", null, null);
        apiPort = (String)SCCAgentContext.getMBeanServer().invoke(nodeService, "getApiPort", null, null);
        protocol = (String)SCCAgentContext.getMBeanServer().invoke(nodeService, "getProtocol", null, null);
        int timeout = ((Integer)SCCAgentContext.getMBeanServer().invoke(nodeService, "getConnectionTimeout", null, null)).intValue();

        result.setMessage("CCFG008I", new String[] { serverID, hostName, apiPort, cdUserID, JAI_VERSION.getBuildInfo() });
        result.setReturnCode(0);	
        this.nodeConfigService.broadcastOperationResult(result);

        NodeParms np = new NodeParms();
        // The node name is host and API port joined by a semicolon, for example "hostA;portB".
        np.setNodeName(new StringBuilder().append(hostName).append(";").append(apiPort).toString());
        np.setUserid(cdUserID);
        np.setPassword(password);
        np.setProtocol(protocol);
        np.setLocale(Locale.getDefault());
        np.setPortRange("");
        np.setAppName(NodeTypesCatalog.nodeTypes[0]);
        np.setTimeoutSeconds(timeout);

        char[] appId = { '3' };
        SCIConnectionInfo ci = new SCIConnectionInfo(hostName, cdUserID, password, protocol, appId);
        node = new Node(np, ci);

        result.setMessage("CCFG007I", new String[] { serverID, node.getConnectionInfo().getNodeName(), node.getConnectionInfo().getOSType(), Integer.toString(node.getConnectionInfo().getNodeVersion()) });

        debug(new StringBuilder().append("Established connection with Connect:Direct for ").append(node.getConnectionInfo().getOSType()).append(", ").append("Version = ").append(node.getConnectionInfo().getNodeVersion()).append(", ").append("Server name = ").append(node.getConnectionInfo().getNodeName()).append(", ").append("JAI version used - ").append(JAI_VERSION.getBuildInfo()).toString());

        // SDK tracing is turned on when this logger is at debug level or when the node service
        // reports tracing enabled.
        boolean tracingOn = ((Boolean)SCCAgentContext.getMBeanServer().invoke(nodeService, "isTracingEnabled", null, null)).booleanValue();
        if (logger.isDebug() || tracingOn) {
          node.getConnectionInfo().setTraceOn();
        }
      }
    }
    catch (Exception e)
    {
      // Any settings not yet read appear as null in the message arguments.
      result.setMessage("CCFG006E", new String[] { serverID, hostName, apiPort, cdUserID, Util.extractExceptionText(e) });
      result.setReturnCode(8);
    }

    result.complete();
    nodeConfigService.broadcastOperationResult(result);

    return node;
  }

  /**
   * Builds the command list for the operation and runs each command in order, returning null on
   * success or the exception text. When configObjects is given, returned records are added to it,
   * or merged into objects with the same ID.
   */
  protected String performOperation(Node node, String serverID, int configOperation, ConfigObject configObject, List<ConfigObject> configObjects)
  {
    String msg = null;
    String cmd = null;
    String obfuscatedCmd = null;
    Set<String> configObjectIDs = null;

    try
    {
      ObjectName nodeService = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
      int timeout = ((Integer)SCCAgentContext.getMBeanServer().invoke(nodeService, "getConnectionTimeout", null, null)).intValue();
      String osType = NodeConfigUtils.getLicenseOSType(node.getConnectionInfo().getOSType());
      int version = node.getConnectionInfo().getNodeVersion();
      List<String> commands = getCommand(node, osType, version, configOperation, configObject.getID(), configObject);

      // The ID set is seeded from objects already in the list, so records for those IDs are merged
      // rather than added twice.
      if (configObjects != null) configObjectIDs = new HashSet<String>(NodeConfigUtils.getObjectIDs(configObjects));
      Iterator<String> itor = commands.iterator();
      // The first command that throws ends the loop, and later commands are not sent.
      while (itor.hasNext()) {
        cmd = (String)itor.next();
        // Only the masked copy is logged; the unmasked cmd is what gets executed.
        obfuscatedCmd = obfuscateCmd(cmd, configObject);
        debug(new StringBuilder().append("Sending command to ServerID: ").append(serverID).append("  Command: ").append(obfuscatedCmd).toString());

        handleCommand(node, configObjects, cmd, configObjectIDs, timeout, osType);
      }
    }
    catch (Exception e) {
      msg = Util.extractExceptionText(e);
      // getHighestRC returns -1 when no code can be found in the text, and the error is then kept.
      int rc = getHighestRC(msg);
      // return codes 0 through 4 are treated as success
      if ((rc <= 4) && (rc > -1)) msg = null;
      if (msg != null) {
        logger.error(new StringBuilder().append("Command failed.  Command: ").append(obfuscatedCmd).append(", Error: ").append(msg).toString());
      }
    }
    return msg;
  }

  /**
   * Returns the highest integer after each " CCOD=" in the text, or -1. For "x CCOD=4 y CCOD=8 z"
   * it returns 8; tokens that are not numbers are ignored.
   */
  int getHighestRC(String msg1)
  {
    String msg = msg1;
    int returnCode = -1;
    int i = 0;
    while (i > -1) {
      i = msg.indexOf(" CCOD=");
      if (i > -1) {
        String[] rcs = msg.substring(i + 6).split(" ", 2);
        // The text is cut past each match, so the next indexOf finds the following occurrence and
        // the loop ends once none is left.
        msg = msg.substring(i + 6);
        if (rcs.length > 0) {
          try {
            int rc = Integer.parseInt(rcs[0]);
            if (rc > returnCode) returnCode = rc;
          }
          catch (NumberFormatException ignored) {
          }
        }
      }
    }
    return returnCode;
  }

  /**
   * Replaces the value of each secret parameter in the command with asterisks for logging. A
   * parameter that needs quotes is matched with its opening quote and ends at the closing quote;
   * any other one ends at the next blank.
   */
  protected static String obfuscateCmd(String cmd, ConfigObject configObject) {
    String obfuscatedCmd = cmd;
    for (String parm : NodeConfigConstants.SECRET_PARMS) {
      String searchString = new StringBuilder().append(parm).append("=").toString();
      String endSearchString = " ";
      List<String> parmsThatNeedQuotes = configObject.getParmsThatNeedQuotes();
      if (parmsThatNeedQuotes.contains(parm)) {
        searchString = new StringBuilder().append(searchString).append("\"").toString();
        endSearchString = "\"";
      }
      obfuscatedCmd = obfuscateOneParm(obfuscatedCmd, searchString, endSearchString);
    }
    return obfuscatedCmd;
  }

  /**
   * Masks only the first occurrence. For NAME= ending at a blank, "a NAME=xyz b" becomes "a
   * NAME=******** b"; without a terminator after the value the text is returned unchanged.
   */
  private static String obfuscateOneParm(String obfuscatedCmd, String parmToObfuscate, String parmEnd)
  {
    int start = obfuscatedCmd.indexOf(parmToObfuscate);
    if (start >= 0) {
        // The search for the end starts one character past the value's first character.
        int end = obfuscatedCmd.indexOf(parmEnd, start + 1 + parmToObfuscate.length());
        if (end >= 0) {
            String temp = obfuscatedCmd.substring(0, start + parmToObfuscate.length());
            temp = new StringBuilder().append(temp).append("********").append(obfuscatedCmd.substring(end)).toString();
            obfuscatedCmd = temp;
          }
      }
    return obfuscatedCmd;
  }

  /**
   * Executes one command and walks the returned records. When configObjects is null the records
   * are still consumed but discarded; otherwise the first record for an ID is added and later ones
   * are merged into it.
   */
  protected void handleCommand(Node node, List<ConfigObject> configObjects, String cmd, Set<String> configObjectIDs, int timeout, String osType)
    throws Exception
  {
    MediatorEnum me = node.execute(cmd, timeout);
    while (me.hasMoreElements()) {
      Object cdObject = getCDObject(osType, me);
      if (configObjects != null) {
        ConfigObject newObject = ConfigObject.getInstance((CDResult)cdObject);
        String objectID = newObject.getID();
        if (configObjectIDs.add(objectID)) {
          configObjects.add(newObject);
        }
        else {
          ConfigObject existingObject = NodeConfigUtils.getConfigObject(objectID, configObjects);
          existingObject.merge(newObject);
        }
      }
    }
  }

  /**
   * Hook for subclasses that read records differently per OS type; the default takes the next
   * element.
   */
  protected Object getCDObject(String osType, MediatorEnum me)
    throws Exception
  {
    Object cdObject = me.getNextElement();
    return cdObject;
  }

  /**
   * Closes the node and broadcasts CCFG010I. Errors from closing are ignored, so the message is
   * sent and tracing is switched off either way; a null node does nothing.
   */
  protected void disconnect(Node node, String serverID, Job job)
  {
    if (node != null) {
      debug(new StringBuilder().append("Disconnecting from Connect:Direct for ").append(node.getConnectionInfo().getOSType()).append(", ").append("Version = ").append(node.getConnectionInfo().getNodeVersion()).append(", ").append("Server name = ").append(node.getConnectionInfo().getNodeName()).append(", ").append("JAI version used - ").append(JAI_VERSION.getBuildInfo()).toString());

      Result result = new Result(job.getJobID(), job.getUserID(), 6, job.getObjectType());
      result.setServerID(serverID);
      try
      {
        node.closeNode();
      } catch (Exception localException) {
      }
      result.setMessage("CCFG010I", new String[] { serverID });
      result.setOperationType(6);
      result.complete();
      nodeConfigService.broadcastOperationResult(result);

      node.getConnectionInfo().setTraceOff();
      // Clears only the local parameter; the caller's reference is unaffected.
      node = null;
    }
  }

  /**
   * Each partial command from the Operation gets its own parameter text appended. The prefix is
   * passed along so that parameter selection can depend on which command is being built.
   */
  protected List<String> getCommand(Node node, String osType, int version, int configOperation, String id, ConfigObject configObject)
  {
  	Operation op = operationFactory.getOperationInstance(configOperation);
    List<String> partialCommands = op.getCommand(osType, version);

    List<String> commands = new ArrayList<String>(2);
    Iterator<String> itor = partialCommands.iterator();
    while (itor.hasNext()) {
      StringBuilder command = new StringBuilder((String)itor.next());
      command.append(getCommandParms(node, osType, version, command.toString(), configObject, configOperation));
      commands.add(command.toString());
    }
    return commands;
  }

  /**
   * Abstract hooks every concrete manager must implement; operationFactory is given this manager
   * when it is constructed.
   */
  protected abstract List<String> getCreateCommand(String osType, int version);

  protected abstract List<String> getDeleteCommand(String osType, int version);

  protected abstract List<String> getSynchCommand(String osType, int version);

  protected abstract List<String> getUpdateCommand(String osType, int version);

  protected abstract String getCreateBeginningMsgID();

  protected abstract String getCreateSuccessfulMsgID();

  protected abstract String getCreateFailedMsgID();

  protected abstract String getDeleteBeginningMsgID();

  protected abstract String getDeleteSuccessfulMsgID();

  protected abstract String getDeleteFailedMsgID();

  protected abstract String getSynchBeginningMsgID();

  protected abstract String getSynchSuccessfulMsgID();

  protected abstract String getSynchFailedMsgID();

  protected abstract String getUpdateBeginningMsgID();

  protected abstract String getUpdateSuccessfulMsgID();

  protected abstract String getUpdateFailedMsgID();

  /**
   * These three delegate to the Operation and can be overridden to substitute message IDs.
   */
  protected String getOperationFailedMsgID(Operation op)
  {
    return op.getFailedMsgID();
  }

  protected String getOperationSuccessfulMsgID(Operation op)
  {
    return op.getSuccessfulMsgID();
  }

  protected String getOperationBeginningMsgID(Operation op)
  {
    return op.getBeginningMsgID();
  }

  protected abstract String getNewVersionCreatedMsgID();

  /**
   * Produces " " followed by the first parameters, then all other parameters, each written as
   * name=value followed by a blank. With no object or no parameter list the result is a single
   * blank.
   */
  protected String getCommandParms(Node node, String osType, int release, String command, ConfigObject configObject, int configOperation)
  {
    StringBuilder commandParms = new StringBuilder(" ");
    if (configObject != null)
    {
      List<Parameter> parms = configObject.getParms();
      if (parms != null) {
        appendFirstParms(osType, release, command, configObject, commandParms);

        boolean isDelete = configOperation == 1;
        // For a delete, other parameters are left out on WINDOWS or when a subclass flags the
        // object as secure-plus, proxy or user-auth, so only the first parameters are sent.
        if ((!isDelete) || (!"WINDOWS".equals(osType)))
        {
          if ((!isDelete) || (!isSecurePlusObject()))
          {
            if ((!isDelete) || (!isProxyObject()))
            {
              if ((!isDelete) || (!isUserAuthObject()))
              {
                Iterator<Parameter> parmsIterator = parms.iterator();
                while (parmsIterator.hasNext()) {
                  Parameter parm = (Parameter)parmsIterator.next();
                  appendSecondaryParms(osType, release, command, configObject, commandParms, parm);
                }
              }
            }
          }
        }
      }
    }
    return commandParms.toString();
  }

  /**
   * Skips first parameters, which appendFirstParms already wrote, and internal ones that are never
   * sent.
   */
  protected void appendSecondaryParms(String osType, int release, String command, ConfigObject configObject, StringBuilder commandParms, Parameter parm)
  {
    if ((!NodeConfigConstants.FIRST_PARMS.contains(parm.getName())) && (!NodeConfigConstants.INTERNAL_CC_PARMS.contains(parm.getName())))
    {
      appendParmAndValue(osType, release, command, configObject, commandParms, parm);
    }
  }

  protected void appendFirstParms(String osType, int release, String command, ConfigObject configObject, StringBuilder commandParms) {
    List<String> firstParms = NodeConfigConstants.FIRST_PARMS;
    // This exact command prefix uses its own first-parameter list.
    if (command.equals("delete s+node"))
    {
      firstParms = NodeConfigConstants.FIRST_SECUREPLUS_DELETE_PARMS;
    }

    for (String parmName : firstParms) {
      List<Parameter> parameters = configObject.getParms(parmName);
      // Only the first parameter of each name is written; missing names are skipped.
      if (parameters.size() > 0)
        appendParmAndValue(osType, release, command, configObject, commandParms, parameters.get(0));
    }
  }

  /**
   * Writes name=value followed by a blank when the parameter has a value and the object says it is
   * used for this OS, release and command.
   */
  private void appendParmAndValue(String osType, int release, String command, ConfigObject configObject, StringBuilder commandParms, Parameter parm)
  {
    if ((parm != null) && (parm.hasValue())) {
      String parmName = parm.getName();
      if (configObject.isParmUsed(osType, release, command, parmName))
      {
        commandParms.append(parmName);
        commandParms.append("=");
        String parmValue = parm.getValue();
        // Parentheses are applied before quotes: a value a,b needing both becomes "(a,b)".
        if (configObject.getParmsThatNeedParens().contains(parmName)) {
          parmValue = parensAround(parmValue, configObject, parmName);
        }
        if (configObject.getParmsThatNeedQuotes().contains(parmName)) {
          parmValue = quotesAround(parmValue);
        }
        if (NodeConfigConstants.SECRET_PARMS.contains(parmName)) {
          parmValue = dealWithLCUvalues(parmValue, configObject);
        }
        commandParms.append(parmValue);
        commandParms.append(" ");
      }
    }
  }
  
  /**
   * Hook applied to secret parameter values after parentheses and quotes; by default it returns
   * the value unchanged.
   */
  protected String dealWithLCUvalues(String parmValue, ConfigObject configObject) {
  	return parmValue;
  }

  /**
   * These three flags default to false; a subclass returning true drops the other parameters from
   * delete commands.
   */
  protected boolean isUserAuthObject()
  {
    return false;
  }

  protected boolean isSecurePlusObject()
  {
    return false;
  }

  protected boolean isProxyObject()
  {
    return false;
  }

  /**
   * Upper-case hex digits only, so lower-case input makes hexIndexFromAscii throw.
   */
  protected static final char[] achHex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

  protected static int hexIndexFromAscii(char ch)
    throws Exception
  {
    for (int i = 0; i < achHex.length; i++) {
      if (achHex[i] == ch) return i;
    }
    throw new Exception("Password character not hex");
  }

  /**
   * Turns each pair of hex digits into one char with the value high times 16 plus low; for example
   * "3F" gives the char with value 63. An odd length throws StringIndexOutOfBoundsException on the
   * missing second digit.
   */
  protected static String toAscii(String src) throws Exception
  {
    StringBuffer ascii = new StringBuffer();
    for (int iSrc = 0; iSrc < src.length(); iSrc += 2) {
      char ch = (char)(hexIndexFromAscii(src.charAt(iSrc)) << 4);
      ch = (char)(ch + (char)hexIndexFromAscii(src.charAt(iSrc + 1)));
      ascii.append(ch);
    }
    return ascii.toString();
  }

  protected static Encr encr = new Encr();
  protected static final String CRLF = "\r\n";
  protected static final String DOUBLE_QUOTE = "\"";
  protected static final String SINGLE_QUOTE = "'";
  protected static final String CRLF_DOUBLE_QUOTE = "\r\n\"";
  protected static final String OPEN_PAREN = "(";
  protected static final String CLOSE_PAREN = ")";
  protected static final String BLANK = " ";
  protected static final String COMMA = ",";

  /**
   * Wraps the value in parentheses only when the parameter must have them or the value contains a
   * comma, and it is neither already quoted nor already starting with "(" or ending with ")". So
   * "a,b" becomes "(a,b)", while "x" stays "x" unless parentheses are required.
   */
  protected static String parensAround(String value, ConfigObject configObject, String parmName) {
    if (Parameter.nullValue(value))
      return null;
    if ((!configObject.getParmsThatMustHaveParens().contains(parmName)) && (value.indexOf(",") == -1)) {
      return value;
    }if ((value.startsWith("\"")) && (value.endsWith("\"")))
      return value;
    StringBuffer sb = new StringBuffer();
    if ((value.startsWith("(")) || (value.endsWith(")"))) {
      sb.append(value);
    }
    else
    {
      sb = new StringBuffer("(").append(value).append(")");
    }
    return sb.toString();
  }

  /**
   * Inner double quotes become single quotes before wrapping, so He said "hi" becomes "He said
   * 'hi'"; values that Parameter.nullValue reports are returned as they are.
   */
  protected static String quotesAround(String value) {
    if (Parameter.nullValue(value)) return value;
    if (value.indexOf("\"") >= 0) value = value.replaceAll("\"", "'");
    StringBuffer sb = new StringBuffer("\"").append(value).append("\"");
    return sb.toString();
  }

  /**
   * Prints a sample string containing a double quote and its quotesAround form.
   */
  public static void main(String[] args)
  {
    System.out.println("Howdy folks!!!!");
    String s = "Howdy \" Pat";
    System.out.println(s);
    System.out.println(quotesAround(s));
  }
}
