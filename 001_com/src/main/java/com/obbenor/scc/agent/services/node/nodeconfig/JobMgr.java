/*
 * Runs configuration jobs against one or more Connect:Direct servers and reports each step as a
 * broadcast Result. performJob fans out one pool task per server ID and blocks on a latch until
 * every task has counted down. Each task connects through the node-service MBean attributes and
 * runs the job's operation. It then resynchronises the stored version and audits the changes, and
 * disconnects in its finally block. Every operation turns a ConfigObject into command strings from
 * an Operation plus formatted parameters, sends them over the Node, and treats return codes 0 to 4
 * as success. Subclasses supply the per-type commands, message IDs and optional hooks.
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
import com.obbenor.component.common.i18n.Message;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.CCThreadFactory;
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
import com.obbenor.scc.sdk.ccapi.CDTcpIpServer;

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

public abstract class JobMgr {
    /**
     * Shared by every instance; its build info is put into the connect message and the
     * connect/disconnect debug lines.
     */
    protected static Version JAI_VERSION = new Version();
    protected NodeConfigService nodeConfigService;
    /**
     * The factory is given this manager, so the Operation objects it returns belong to this
     * instance.
     */
    OperationFactory operationFactory = new OperationFactory(this);

    /**
     * Stays null when the constructor gets a null service, because the pool's size is read from
     * that service.
     */
    private ExecutorService executorService;
    /**
     * Replaced on each performJob call with a latch sized to that job's server count;
     * performServerJob counts it down in its finally block.
     */
    private CountDownLatch doneSignal= null;

    protected final static Logger logger = Logger.Factory.getLogger("NodeConfigService");
    /**
     * Separate logger for the connect-level debug lines; they are built only when isDebug() is
     * true.
     */
    protected Logger xLogger = Logger.Factory.getLogger("NodeServiceLogger");
    /**
     * Mask written in place of secret parameter values before a command is logged.
     */
    protected static final String ASTERISKS = "********";

    /**
     * The pool's thread count comes from the service's getMaxJobMgrThreads and its threads come
     * from a named CCThreadFactory.
     */
    public JobMgr(NodeConfigService nodeConfigService) {
        this.nodeConfigService = nodeConfigService;
        if (nodeConfigService != null) {
            executorService = Executors.newFixedThreadPool(nodeConfigService.getMaxJobMgrThreads(), new CCThreadFactory("NodeConfigService"));
        }
    }


    protected void debug(String message) {
    	logger.debug(message);
    }

    /**
     * Blocks the caller until each server's task has finished, whatever the outcome; failures are
     * reported through broadcasts and job updates, not thrown from the tasks.
     */
    public void performJob (final Job job) throws Throwable {
    	final JobID jobID = job.getJobID();
    	final int operation = job.getOperationType();
        final List<String> serverIDs = job.getServerIDs();
        // Every task shares this one copy of the job's objects, so later changes to the job's own
        // list do not reach tasks already queued.
        final List<ConfigObject> configObjects = new ArrayList<ConfigObject>(job.getObjects());
        final int objectType = job.getObjectType();
        Iterator<String> servers = serverIDs.iterator();

        // With an empty server list the count is zero and await returns at once.
        doneSignal = new CountDownLatch(serverIDs.size());

        Runnable task;

        while (servers.hasNext() )
          { final String serverID = servers.next();

		    // The loop variable is copied into a final local so each anonymous task captures its
		    // own server ID.
		    task = new Runnable() {
		    	public void run() {
		    		performServerJob(job, jobID, operation, configObjects, objectType, serverID);
		    	}
		    };

			debug("Asking executorService to execute performServerJob for server "+serverID);
			executorService.execute(task);
          }
        debug("Waiting for executorService tasks to complete...");
        // Returns only after every performServerJob has reached its finally block, including tasks
        // that bailed out on cancel or failed to connect.
        doneSignal.await();
        debug("executorService tasks have completed");
    }


    /**
     * Holds one successful non-synch change made on a server: the object's value before the
     * change, plus the message that reported it. The entries are logged to the audit service after
     * the final synch.
     */
    class AuditInfo
      { public ConfigObject prevValue;
		public String messageID;
		public String messageText;
		public String objectID;
      }

    /**
     * Handles one server: checks cancel, permissions and server access, connects, dispatches on
     * the operation code, then resynchs and audits. Any Throwable marks all the job's objects
     * complete with return code 8 and broadcasts CCFG151E. The finally block always disconnects
     * and counts down the latch, so performJob cannot hang on this server.
     */
    private void performServerJob(Job job, JobID jobID, int operation, List<ConfigObject> configObjects, int objectType,
			String serverID) {
		Result result;

    	debug("peformServerJob for "+serverID);

    	result = new Result(jobID,
			            job.getUserID(),
						operation,
						objectType);

		result.setServerID(serverID);
		result.setJobName(job.getName());
		Node node = null;
		List<AuditInfo> auditInfos = new ArrayList<AuditInfo>();

		try
		  { 
			// Returning here still runs the finally block, so the latch is counted down and
			// disconnect gets a null node, which does nothing.
			if (nodeConfigService.isCancelJobRequested(jobID) )
			    return; // Bail out if we have been asked to cancel the job.

			// Validation uses a one-element list so that only this task's server is checked; a
			// rejection throws into the catch block below.
			nodeConfigService.validatePermissions(operation, objectType, job.getUserID(), false);
			List<String> serverIDs = new ArrayList<String>(1);
			serverIDs.add(serverID);
			nodeConfigService.validateServers(operation, objectType, job.getUserID(), serverIDs);

			node = connect(serverID, job);

    		// connect returns null when the node is paused or the connection throws. All objects
    		// are then counted as done, so job progress still reaches its total.
    		if (node == null)
    		 { // Connection failed.
    	     	job.operationCompleted(configObjects.size());
				job.setReturnCode(8);
    			nodeConfigService.saveJobUpdates(job);
    		 }
    		else
    		  {
    			boolean refresh = false;

    			switch (operation)
    			  { 
    			    case 0:
    			    case 1:
    			    case 3:
    			      { // It's a CRUD (Create, Update, Delete) job.
    				    Iterator<ConfigObject> itor = configObjects.iterator();
					    // Cancellation is checked before each object, so a cancel stops the job
					    // between objects and never part-way through one.
					    while (   nodeConfigService.isCancelJobRequested(jobID) == false
  						       && itor.hasNext() )
    				      { ConfigObject configObject = itor.next();
					  	    performJobCRUD(job, operation, node, serverID, configObject, job.getDisposition(), auditInfos);
    				      }
    				    // Set even if the loop was cancelled; the condition below decides whether
    				    // the final synch runs.
    				    refresh = true;
    				    break;
    			      }
    			    case 2:
    			      refresh = true;
    			      break;
    			    case 4:
    				  performJobRevert(job, node, serverID, configObjects, job.getDisposition());
    			      refresh = true;
    				  break;
    			    case 7:
					  // No refresh follows this operation, so its result is not resynched into a
					  // stored version.
					  performJobRekeyParmfile(job, node, serverID, configObjects);
    				  break;
    			    case 8:
					  performJobSynchParmfile(job, node, serverID, configObjects);
					  refresh = true;
    				  break;
    			    case 9:
					  // Validation only reads from the server, so no refresh is needed.
					  performJobValidateParmfile(job, node, serverID);
    				  break;
    			    case 10:
    				  performJobCopyObjectParms(job, node, serverID, configObjects, job.getDisposition());
    			      refresh = true;
    				  break;
    				default:
    				  break;
		    	  }

    	        // The final synch runs unless the job was cancelled with nothing changed. For
    	        // example, a cancel after two successful creates still synchs, so the audit
    	        // lookups below see the new objects.
    	        if (   refresh == true 
    	    	    && (    nodeConfigService.isCancelJobRequested(jobID) == false
    	    	    	 || auditInfos.size() > 0
        		       )
    	           )
			      { if (operation == 8)
    	    	  	  objectType = 10;
    	    	    // Even if we are partially completed and cancelled, lets do a final synch.
				    ConfigObject configObject = ConfigObject.getInstance(null, objectType);
				    // Operation 2 makes insureDispositionRespected return at once, so the
				    // disposition 0 passed here is ignored. performJobCRUD stores the synched
				    // objects as a new version through addVersion. For operation 8 the type was
				    // switched to 10 above, so that type is synched and read back below.
				    performJobCRUD(job, 2, node, serverID, configObject,  
				                   0, auditInfos);
    	    	
				    // Log the audits that occurred during the job.
				    for (AuditInfo auditInfo : auditInfos)
				      { ConfigObject currValue = null;
				        
				        // For operation 1 currValue stays null. For the others the object is
				        // looked up by ID in the version that the synch just stored.
				        if (operation != 1)
				          { // Find the newly created object so it can be logged in the audit.
						    com.obbenor.scc.common.nodeconfig.Version latestVersion =
				                  nodeConfigService.getVersion(serverID, objectType);
				            List<ConfigObject> latestConfigObjects = latestVersion.getObjects();
				            for (ConfigObject latestConfigObject : latestConfigObjects)
				              { if (latestConfigObject.getID().equals(auditInfo.objectID) )
				                  { currValue = latestConfigObject;
				                    break;
				                  }
				              }
				          }
				        
					    // One audit record per AuditInfo. The previous value is the clone taken
					    // before the change; the current value comes from the refreshed version.
					    SCCAgentContext.getAuditLogService().log(job.getUserID(), NodeConfigUtils.getObjectType(objectType), auditInfo.objectID,
					    		  							 NodeConfigUtils.getOperationType(operation), auditInfo.messageID, auditInfo.messageText,
					    		  							 auditInfo.prevValue, currValue, serverID);
					  }
				  }		
    		  } // Connected successfully.
		  } // Try
		catch (Throwable t)
		  { job.operationCompleted(configObjects.size());
		  	// The failure is recorded on the job before the Result is broadcast, so the saved job
		  	// state shows the failure even if broadcasting fails.
		  	job.setReturnCode(8);
		  	nodeConfigService.saveJobUpdates(job);

			String error = t.toString();
		  	// A message containing CCNS052E is replaced by the text of message CCNS053E; any other
		  	// Throwable is reported through its toString().
		  	if (t.getMessage() != null && t.getMessage().contains("CCNS052E") )
		  	  { Message msg = new EngineMessage("CCNS053E");
		  	    error = msg.getMessage();
		  	  }
			result.setMessage("CCFG151E", jobID.toString(), job.getUserID(), serverID, 
							  NodeConfigUtils.getOperationType(job.getOperationType()),
							  NodeConfigUtils.getObjectType(job.getObjectType()), error);
			result.setReturnCode(8);
			result.complete();
			nodeConfigService.broadcastOperationResult(result);
		    return;

		  } // Catch
		finally
		  { disconnect(node, serverID, job);					
    		// Runs after disconnect, so the latch is counted down only once the node has been
    		// closed and the disconnect Result broadcast.
    		debug("performServerJob completed for "+serverID);
			doneSignal.countDown();  
		  }
	}
    

    
	/**
	 * First synchs the server's current objects of the job's type. Under disposition 2 it refuses
	 * to go on if they differ from the stored version. It then copies the parameters of each
	 * source object onto the matching server object, one operation 3 per object, stopping at the
	 * first failure. The source list must end with an end-of-list sentinel, because the loop has
	 * no other stop and would run past the list.
	 */
	private void performJobCopyObjectParms(Job job, Node node, String serverID, List<ConfigObject> configObjects, int disposition) {
		String jobID = job.getJobID().toString();
		String objectToUpdateID = null;
		String userID = job.getUserID();
		job.isInitParmTemplate();
		Delta delta = null;
		
		int operation = 2;
		// The Operation for code 2 supplies the message IDs for the initial synch step.
		Operation op = operationFactory.getOperationInstance(operation);
		Result result = new Result(job.getJobID(),
								   userID,
								   operation, 
								   job.getObjectType());
		result.setServerID(serverID);
		result.setJobName(job.getName());
		String msgID = getOperationBeginningMsgID(op);
		result.setOperationType(operation);
		result.setMessage(msgID, userID, serverID, jobID);
		result.setReturnCode(0);
		nodeConfigService.broadcastOperationResult(result);
			
		ConfigObject dummy = ConfigObject.getInstance(null, job.getObjectType());
		
		List<ConfigObject> currentObjects = new ArrayList<ConfigObject>();
		// The dummy object has a null ID, so the synch returns every object of this type into
		// currentObjects.
		String msg = performOperation(node, serverID, 2, dummy, currentObjects);

		// Update lots of objects at once - so we don't even know if any of them could have been changed underneath us.
		// We can at least verify that no objects or parameter settings were deleted.
		if (    msg == null
			&& 	2 == disposition )
   		  { com.obbenor.scc.common.nodeconfig.Version currentVersion =
 		            nodeConfigService.getVersion(serverID, job.getObjectType());
		    // A missing stored version skips the check, so the copy goes ahead without comparison.
		    if (currentVersion != null)
		      { delta = NodeConfigUtils.getDelta(currentObjects, currentVersion.getObjects());
		      	// Any added, deleted or changed object compared with the stored version fails the
		      	// whole copy with CCFG153E, before any object is updated.
		      	if (delta.isDelta())
			      { EngineMessage em = new EngineMessage("CCFG153E", currentVersion.getVersionID().toString(), delta.toString(), NodeConfigUtils.getObjectType(dummy.getType()) );
				    msg = em.getMessage();
			      }
		      }
		  }

		if (msg == null)
		 { 
			// The synch's success is broadcast and counted before the per-object copies start.
			msgID = getOperationSuccessfulMsgID(op);
			result.setMessage(msgID, userID, serverID, jobID);
			result.setReturnCode(0);
			result.complete();
			nodeConfigService.broadcastOperationResult(result);
			job.operationCompleted();
			nodeConfigService.saveJobUpdates(job);
			
	     	// For each object, find specified object, and perform the individual Copy object parms.
		    int sourceIndex = 0;
		    while (true)
		      { ConfigObject objectSource = configObjects.get(sourceIndex);
		    	// The ID is read before the sentinel test, so the sentinel itself must have a
		    	// readable ID.
		    	objectToUpdateID = objectSource.getID();
		        sourceIndex++;
		        if (NodeConfigService.isEndOfListConfigObject(objectSource) )
		          break; // End of list
		        // A source object with no matching server object is skipped silently. The only
		        // exception is the type 3 template fallback below.
		        ConfigObject objectToUpdate = NodeConfigUtils.getConfigObject(objectToUpdateID, currentObjects);
		        // Initparm template handling - if not found, attempt to get it against the template level.
		        if (    objectToUpdate == null
			    	   &&		       3 == objectSource.getType() )
			      { 
			    	  	// For type 3 sources with no server object of the same ID, the code checks
			    	  	// for a template with that ID. If there is one, the parameters go to the
			    	  	// server object with the fixed ID "Initparms".
			    	  	ConfigObject template = nodeConfigService.getTemplate(objectToUpdateID, 3);
	    				if (template != null)
	    			      { objectToUpdateID = "Initparms";
	    			    	objectToUpdate = NodeConfigUtils.getConfigObject(objectToUpdateID, currentObjects);
	    			      }
			      }
		        // A failure stops the loop, and msg then carries the failure into the CCFG248E
		        // report below.
		        if (objectToUpdate != null)
		          { msg = performCopyObjectParms(node, serverID, job, objectToUpdate, objectSource);
		            if (msg != null)
			          break; // End of job - an operation has failed.
		          }
		      }
		 }
				
		if (msg != null)
		  {	
			// The same CCFG248E ID covers both a failed initial synch or mismatch and a failed
			// per-object copy.
			msgID = "CCFG248E";
			result.setMessage(msgID, userID, serverID, jobID, msg);
			result.setReturnCode(8);
			result.complete();
			nodeConfigService.broadcastOperationResult(result);
		  }

		job.operationCompleted(); // Account for the CHANGE operation
		// A non-zero result code here can come only from the CCFG248E branch, since the success
		// path set it to 0.
		if (result.getReturnCode() != 0)
			job.setReturnCode(8);
		nodeConfigService.saveJobUpdates(job);		
	}

	/**
	 * Changes one server object to carry the source's parameters and sends it as operation 3. It
	 * broadcasts begin and end Results and writes an audit record on success. It returns null on
	 * success or the error text, which performJobCopyObjectParms uses to stop its loop.
	 */
	private String performCopyObjectParms(Node node, String serverID, Job job,
			ConfigObject objectToUpdate, ConfigObject objectSource) {
		JobID jobID = job.getJobID();
		String userID = job.getUserID();
		String objectID = objectToUpdate.getID();
		int operation = 3;
		String msg = null;

		Result result = new Result(jobID,
				                   userID,
				                   operation, 
				                   job.getObjectType());
		
		result.setServerID(serverID);
		result.setJobName(job.getName());
		result.setObjectID(objectID);

		Operation op = operationFactory.getOperationInstance(operation);
		String msgID = getOperationBeginningMsgID(op);
		result.setMessage(msgID, userID, serverID, jobID.toString() );
		result.setReturnCode(0);
		nodeConfigService.broadcastOperationResult(result);

		// Retain current state for audit trail after updating.
		ConfigObject originalObject = objectToUpdate.clone();
				
		changeObjectParameters(objectToUpdate, objectSource);

		msg = performOperation(node, serverID, operation, objectToUpdate, null);	

		if (msg == null)
		  {	
			msgID = getOperationSuccessfulMsgID(op);
			result.setMessage(msgID, userID, serverID, jobID.toString() );
			result.setReturnCode(0);
			// Auditing happens here right away, unlike performJobCRUD, which defers it to the end
			// of performServerJob.
			SCCAgentContext.getAuditLogService().log(userID, NodeConfigUtils.getObjectType(job.getObjectType()), objectID,
												 NodeConfigUtils.getOperationType(operation), msgID, result.getMessage().getMessage(),
												 originalObject, objectToUpdate, serverID);
		  }
		else
		  {	
			msgID = "CCFG248E";
			result.setMessage(msgID, userID, serverID, jobID.toString(), msg);
			result.setReturnCode(8);
		  }
		result.complete();
		nodeConfigService.broadcastOperationResult(result);

		job.operationCompleted();
		nodeConfigService.saveJobUpdates(job);
		return msg;
	}

	/**
	 * Overridable hook; the default copies all the source's parameters through updateParms, whose
	 * merge rules live in ConfigObject.
	 */
	protected void changeObjectParameters(ConfigObject objectToUpdate, ConfigObject objectSource) {
		objectToUpdate.updateParms(objectSource.getParms());
	}
    
	/**
	 * Sends operation 7 for the first object in the list only, reporting CCFG232I at the start and
	 * then CCFG235I or CCFG214E. An empty list throws from get(0), and performServerJob's catch
	 * reports it.
	 */
	protected void performJobRekeyParmfile(Job job, Node node, String serverID, List<ConfigObject> configObjects) {
		String jobID = job.getJobID().toString();
		String userID = job.getUserID();

		int operation = 7;

		Result result = new Result(job.getJobID(),
				                   userID,
				                   operation, 
				                   job.getObjectType());
		result.setServerID(serverID);
		result.setJobName(job.getName());

		String msgID = "CCFG232I";
		result.setOperationType(operation);
		result.setMessage(msgID, userID, serverID, jobID);
		result.setReturnCode(0);
		nodeConfigService.broadcastOperationResult(result);

		// Only element 0 is used; any further objects in the list are ignored.
		ConfigObject co = configObjects.get(0);
		String msg = performOperation(node, serverID, operation, co, null);

		if (msg == null)
		  { msgID = "CCFG235I";
  		    result.setMessage(msgID, userID, serverID, jobID);
		    result.setReturnCode(0);
		  }
		else
		  { msgID = "CCFG214E";
		    result.setMessage(msgID, userID, serverID, jobID, msg);
		    result.setReturnCode(8);
		  }
		result.complete();
		nodeConfigService.broadcastOperationResult(result);

		job.operationCompleted();
        if (result.getReturnCode() != 0)
			job.setReturnCode(8);
		nodeConfigService.saveJobUpdates(job);
	}


	/**
	 * Sends each object separately. Objects whose ID is missing from the stored type 0 version go
	 * as operation 1, the others as operation 8. A failing object sets the job's return code to 8
	 * but does not stop the loop.
	 */
	protected void performJobSynchParmfile(Job job, Node node, String serverID, List<ConfigObject> configObjects) {
		String jobID = job.getJobID().toString();
		String userID = job.getUserID();

    	com.obbenor.scc.common.nodeconfig.Version netmapVersion =
                nodeConfigService.getVersion(serverID, 0);
        // When no type 0 version is stored, the lookup below is given a null list.
        List<ConfigObject> netmapNodes = netmapVersion == null ? null : netmapVersion.getObjects();

        for (ConfigObject configObject : configObjects)
          { int operation;
          	if (NodeConfigUtils.getConfigObject(configObject.getID(), netmapNodes) == null)
          	  operation = 1;
          	else
              operation = 8;
          
          	Result result = new Result(job.getJobID(),
					                   userID,
					                   operation, 
					                   job.getObjectType());
	        result.setServerID(serverID);
	        result.setJobName(job.getName());
	        result.setObjectID(configObject.getID());
	
			String msgID = "CCFG233I";
			result.setOperationType(operation);
			result.setMessage(msgID, userID, serverID, jobID);
			result.setReturnCode(0);
			nodeConfigService.broadcastOperationResult(result);

			String msg = performOperation(node, serverID, operation, configObject, null);

			if (msg == null)
			  { msgID = "CCFG236I";
	  		    result.setMessage(msgID, userID, serverID, jobID);
			    result.setReturnCode(0);
			  }
			else
			  { msgID = "CCFG215E";
			    result.setMessage(msgID, userID, serverID, jobID, msg);
			    result.setReturnCode(8);
 			  }
			result.complete();
			nodeConfigService.broadcastOperationResult(result);

			// Progress is counted once per object, so a list of n objects adds n completed
			// operations.
			job.operationCompleted();
	        if (result.getReturnCode() != 0)
				job.setReturnCode(8);
			nodeConfigService.saveJobUpdates(job);
          }
	}


	/**
	 * Runs operation 9 with a fresh type 11 object and returns the IDs of the collected results in
	 * the CCFG237I message. Errors go into CCFG216E.
	 */
	protected void performJobValidateParmfile(Job job, Node node, String serverID) {
		String jobID = job.getJobID().toString();
		String userID = job.getUserID();

		int operation = 9;

		Result result = new Result(job.getJobID(),
				                   userID,
				                   operation, 
				                   job.getObjectType());
		result.setServerID(serverID);
		result.setJobName(job.getName());

		String msgID = "CCFG234I";
		result.setOperationType(operation);
		result.setMessage(msgID, userID, serverID, jobID);
		result.setReturnCode(0);
		nodeConfigService.broadcastOperationResult(result);

		ConfigObject co = ConfigObject.getInstance(null, 11);
		List<ConfigObject> results = new ArrayList<ConfigObject>();
		String msg = performOperation(node, serverID, operation, co, results);

		if (msg == null)
		  { StringBuffer response = new StringBuffer();
		    for (ConfigObject obj : results)
		      { response.append(obj.getID());
		        response.append(",");
		        response.append(Constants.LINE_SEP);
		      }
		    // No results gives the text "None" instead of an empty string.
		    if (response.length() > 0)
		      { // Remove last set of line separators and extraneous comma
		    	response.setLength(response.length() - 1 - Constants.LINE_SEP.length() );
		      }
		    else
		    	response.append("None");
		    
		    msgID = "CCFG237I";
  		    result.setMessage(msgID, userID, serverID, jobID, response.toString());
		    result.setReturnCode(0);
		  }
		else
		  { msgID = "CCFG216E";
		    result.setMessage(msgID, userID, serverID, jobID, msg);
		    result.setReturnCode(8);
		  }
		result.complete();
		nodeConfigService.broadcastOperationResult(result);

		job.operationCompleted();
        if (result.getReturnCode() != 0)
			job.setReturnCode(8);
		nodeConfigService.saveJobUpdates(job);
	}

	
	/**
	 * Synchs the server's current objects and, under disposition 2, checks them against the stored
	 * version. It then diffs them against the requested objects. Elements reported as added run as
	 * operation 1, deleted as 0, then updated as 3. Each group starts only if everything before it
	 * succeeded.
	 */
	protected void performJobRevert (Job job, Node node, String serverID, List<ConfigObject> configObjects, int disposition) {
		String jobID = job.getJobID().toString();
		String userID = job.getUserID();
		Delta delta = null;

		int operation = 2;
		Operation op = operationFactory.getOperationInstance(operation);
		Result result = new Result(job.getJobID(),
				                   userID,
				                   operation, 
				                   job.getObjectType());
		result.setServerID(serverID);
		result.setJobName(job.getName());

		String msgID = getOperationBeginningMsgID(op);
		result.setOperationType(operation);
		result.setMessage(msgID, userID, serverID, jobID);
		result.setReturnCode(0);
		nodeConfigService.broadcastOperationResult(result);
			
		List<ConfigObject> currentObjects = new ArrayList<ConfigObject>();
		ConfigObject configObject = ConfigObject.getInstance(null, job.getObjectType());

		// Operation 2 on a null-ID object fills currentObjects with everything of this type on the
		// server.
		String msg = performOperation(node, serverID, 2, configObject, currentObjects);

		// Update lots of objects at once - so we don't even know if any of them could have been changed underneath us.
		if (    msg == null
            && 2 == disposition )
    	  { com.obbenor.scc.common.nodeconfig.Version currentVersion = nodeConfigService.getVersion(serverID, job.getObjectType());
    	    if (currentVersion != null)
    	      { delta = NodeConfigUtils.getDelta(currentObjects, currentVersion.getObjects());
      	        // A mismatch fails the revert before any object is touched, reported through the
      	        // Operation's failed message ID.
      	        if (delta.isDelta()) 
	  	          { EngineMessage em = new EngineMessage("CCFG153E", currentVersion.getVersionID().toString(), delta.toString(), NodeConfigUtils.getObjectType(configObject.getType()) );
	  	    	    msg = em.getMessage();
	  	          }
    	      }
    	  }

		if (msg == null)
		  {	
			msgID = getOperationSuccessfulMsgID(op);
			result.setMessage(msgID, userID, serverID, jobID);
			result.setReturnCode(0);
			result.complete();
			nodeConfigService.broadcastOperationResult(result);

			job.operationCompleted();
			nodeConfigService.saveJobUpdates(job);
			
			// The delta is recomputed against the target objects; the earlier one was only for the
			// version check.
			delta = NodeConfigUtils.getDelta(currentObjects, configObjects);
		  }			
			
		if (msg == null )
          msg = performObjectRevert(1, node, serverID, job, currentObjects, configObjects, delta.getAdded());

		if (msg == null)
          msg = performObjectRevert(0, node, serverID, job, currentObjects, configObjects, delta.getDeleted());

		if (msg == null)
          msg = performObjectRevert(3, node, serverID, job, currentObjects, configObjects, delta.getUpdated());

		if (msg != null)
		  {	
			// Any failure in the synch, the version check or a per-object step is reported once
			// more here, as a job-level failure with the first error's text.
			msgID = getOperationFailedMsgID(op);
			result.setMessage(msgID, userID, serverID, jobID, msg);
			result.setReturnCode(8);
			result.complete();
			nodeConfigService.broadcastOperationResult(result);
		  }

		// This count covers the overall revert step, separate from the counts made for the synch
		// and for each object.
		job.operationCompleted();
        if (result.getReturnCode() != 0)
			job.setReturnCode(8);
		nodeConfigService.saveJobUpdates(job);		

	
	}

	/**
	 * Applies one operation code to each delta element in order, broadcasting begin and end
	 * Results, counting progress and writing an audit record for each success. It stops at the
	 * first failure and returns its text, or null when all succeed or the list is empty.
	 */
	protected String performObjectRevert(int operation, Node node, String serverID, Job job, List<ConfigObject> currentObjects, List<ConfigObject> configObjects,
			List<DeltaElement> deltaElements) {

		JobID jobID = job.getJobID();
		String userID = job.getUserID();
		String msg = null;

		for (DeltaElement de : deltaElements )
	      { String objectID = de.getID();
		    Result result = new Result(jobID,
					                   userID,
					                   operation, 
					                   job.getObjectType());
			result.setServerID(serverID);
			result.setJobName(job.getName());
			result.setObjectID(objectID);

			Operation op = operationFactory.getOperationInstance(operation);
			String msgID = getOperationBeginningMsgID(op);
			result.setMessage(msgID, userID, serverID, jobID.toString() );
			result.setReturnCode(0)	;
			nodeConfigService.broadcastOperationResult(result);

			// For operation 1 the object is taken from the server's current objects; for the
			// others it comes from the requested target objects.
			ConfigObject co = NodeConfigUtils.getConfigObject(objectID, (operation == 1? currentObjects : configObjects) );

			msg = performOperation(node, serverID, operation, co, null);

			if (msg == null)
			  {	
				msgID = getOperationSuccessfulMsgID(op);
				result.setMessage(msgID, userID, serverID, jobID.toString() );
				result.setReturnCode(0);
				result.complete();
				nodeConfigService.broadcastOperationResult(result);
				job.operationCompleted();
				nodeConfigService.saveJobUpdates(job);
				
		        ConfigObject currValue = null;
		        ConfigObject prevValue = null;
		        // Operation 1 has no after-value and operation 0 no before-value; operation 3
		        // records both.
		        if(operation != 1)
		           currValue =  NodeConfigUtils.getConfigObject(objectID, configObjects );
		        if(operation != 0)
		           prevValue =  NodeConfigUtils.getConfigObject(objectID, currentObjects );
		        
			    SCCAgentContext.getAuditLogService().log(userID, NodeConfigUtils.getObjectType(job.getObjectType()), objectID,
					                                 NodeConfigUtils.getOperationType(operation), msgID, result.getMessage().getMessage(),
						                             prevValue, currValue, serverID);				
			  }
			else
			  {	
				msgID = getOperationFailedMsgID(op);
				result.setMessage(msgID, userID, serverID, jobID.toString(), msg);
				result.setReturnCode(8);
				result.complete();
				nodeConfigService.broadcastOperationResult(result);
				job.operationCompleted();
				nodeConfigService.saveJobUpdates(job);
				break; // End of job - an operation has failed.
			  }
		  }
		return msg;
	}

	/**
	 * Applies one create, delete, update or synch to one object. It first checks the disposition
	 * against the server's copy, and may switch to a replace operation. A synch stores its results
	 * as a new version. Any non-synch success adds an AuditInfo that performServerJob logs later.
	 */
	protected void performJobCRUD(Job job, int operation, Node node, String serverID, ConfigObject configObject, int disp, 
							      List<AuditInfo> auditInfos) {
		JobID jobID = job.getJobID();
		String userID = job.getUserID();
		Operation op = operationFactory.getOperationInstance(operation);
		String msgID = getOperationBeginningMsgID(op);
		Result result = new Result(jobID,
				                   userID,
				                   operation, 
				                   job.getObjectType());
		result.setServerID(serverID);
		result.setJobName(job.getName());
		// Unlike the other begin messages, no return code is set before this Result is broadcast.
		result.setMessage(msgID, userID, serverID, jobID.toString() );
		result.setObjectID(configObject == null ? null : configObject.getID());
		nodeConfigService.broadcastOperationResult(result);

		// Filled by insureDispositionRespected with at most one object, the server's current copy
		// of configObject.
		List<ConfigObject> serversObjects = new ArrayList<ConfigObject>(1);
		String msg = insureDispositionRespected(operation, node, serverID, configObject, serversObjects, disp);

		if (msg == null )
		  { if (    serversObjects.size() > 0
				 && disp == 3)
			    operation = getReplaceOperation(operation);
		    boolean isSynch = operation == 2;
		    List<ConfigObject> configObjects = isSynch ? new ArrayList<ConfigObject>() : null;
    		msg = performOperation(node, serverID, operation, 
	    					       (operation == 1 ? serversObjects.get(0) : configObject)
	    					       ,configObjects);
  		     if (   msg == null
                 && isSynch )
   	   		   nodeConfigService.addVersion(serverID, configObject.getType(), configObjects, getNewVersionCreatedMsgID());
		  }
		
		if (msg == null )
		  {	
			msgID = getOperationSuccessfulMsgID(op);
			result.setMessage(msgID, userID, serverID, jobID.toString() );
			result.setReturnCode(0);
			// Synch runs are not audited. For operation 0 the previous value is null; otherwise it
			// is a clone of the server's copy taken before the change, or null if none existed.
			if (operation != 2)
			  { AuditInfo auditInfo = new AuditInfo();
			    auditInfo.messageID = msgID;
			    auditInfo.messageText = result.getMessage().getMessage();
			    auditInfo.objectID = result.getObjectID();
			    auditInfo.prevValue = operation == 0 ? null : 
			    	                             (serversObjects.size() > 0 ? serversObjects.get(0).clone() : null);
			    auditInfos.add(auditInfo);
			  }
		  }
		else
		  {	
			msgID = getOperationFailedMsgID(op);
			result.setMessage(msgID, userID, serverID, jobID.toString(), msg);
			result.setReturnCode(8);
		  }
		result.complete();
		nodeConfigService.broadcastOperationResult(result);

		job.operationCompleted();
        if (result.getReturnCode() != 0)
			job.setReturnCode(8);
		nodeConfigService.saveJobUpdates(job);

	}

	/**
	 * Overridable hook for disposition 3; the default keeps the same code, so here the replace
	 * works by deleting first in insureDispositionReplaceRespected.
	 */
	protected int getReplaceOperation(int operation) {
		return operation;
	}

	/**
	 * Fetches the server's current copy of configObject into serversObjects and checks the
	 * disposition. 0 fails with CCFG180E if the object exists. 1 fails with CCFG181E if it is
	 * absent. 2 needs it to exist and match the stored version, failing with CCFG178E, CCFG153E or
	 * CCFG179E. 3 deletes an existing copy. Returns null when the operation may go ahead, and
	 * throws for any other disposition.
	 */
	protected String insureDispositionRespected(int operation, Node node,
			String serverID, ConfigObject configObject,
			List<ConfigObject> serversObjects, int disp) {

		// Nothing for synch.
		if (2 == operation )
		  return null;

		debug("InsureDisposition retrieving current server objects...");
		String msg = getServersObjects(node, serverID, configObject.getType(), configObject.getID(), serversObjects);
		debug("Current server objects retrieved.");

		// For create, we tolerate an "item already exists" - but not other errors.
		if (0 !=  operation)
		  { if (msg != null)
		  	  return msg;
		  }
		else if (    msg != null
                  && (msg.indexOf("CSPN044E") > -1)) //"Invalid override: Item already exists."
         { msg = null;
		 }
		else if (msg != null) 
		  return msg;

		// Reached only when the fetch succeeded, or for create when the server said the item
		// already exists.
		switch (disp)
		  { case 0:
			  if (serversObjects.size() > 0)
			    { EngineMessage em = new EngineMessage("CCFG180E", configObject.getID(), NodeConfigUtils.getObjectType(configObject.getType()));
			      msg = em.getMessage();
			    }
			  break;
			case 1:
			  if (serversObjects.size() < 1)
			    { EngineMessage em = new EngineMessage("CCFG181E", configObject.getID(), NodeConfigUtils.getObjectType(configObject.getType()));
			      msg = em.getMessage();
			    }
			  break;
			case 2:
			  if (serversObjects.size() < 1)
	  	        { EngineMessage em = new EngineMessage("CCFG178E", configObject.getID(), NodeConfigUtils.getObjectType(configObject.getType()));
			      msg = em.getMessage();
			    }
			  else
			    { debug("InsureDisposition found DISP_MATCH specified, so retrieving current object version data...");
			      // With no stored version the loop does not run, so the object counts as not
			      // found and CCFG179E is returned.
			      com.obbenor.scc.common.nodeconfig.Version currentVersion =  nodeConfigService.getVersion(serverID, configObject.getType());
			      debug("Current object data retrieved.");
			      Iterator<ConfigObject> itor = currentVersion == null ? null : currentVersion.getObjects().iterator();
				  boolean foundOneInCurrentVersion = false;
			      while (    itor != null
			    	      && itor.hasNext()
			    	      && foundOneInCurrentVersion == false)
				    { ConfigObject currentVersionsObject = itor.next();
				      // Only the first matching stored object is compared; the loop stops once one
				      // is found.
				      if (NodeConfigUtils.objectsMatch(serversObjects.get(0).getID(), currentVersionsObject.getID() ) )
				      	{ foundOneInCurrentVersion = true;
				      	  Delta delta  = serversObjects.get(0).getDelta(currentVersionsObject);
				      	  if (delta.isDelta())
				    	    { EngineMessage em = new EngineMessage("CCFG153E", currentVersionsObject.getID(), delta.toString(), NodeConfigUtils.getObjectType(configObject.getType()));
   						      msg = em.getMessage();
				    	    }
				      	}
				  	}
                  if (   msg == null
                      && ! foundOneInCurrentVersion)
           	        { EngineMessage em = new EngineMessage("CCFG179E", configObject.getID(), NodeConfigUtils.getObjectType(configObject.getType()) );
			          msg = em.getMessage();
			        }
				}
				break;
		    case 3:
		      // A replace of an object that does not exist yet does nothing here and goes on as a
		      // plain create.
		      if (serversObjects.size() > 0)
		        insureDispositionReplaceRespected(node, serverID, configObject, serversObjects);
		      break;
		    default:
			  throw new IllegalArgumentException("Invalid disposition: " + disp);
		  }
		return msg;
	}

	/**
	 * Deletes the server's existing copy as the first half of a replace. The delete's result is
	 * only logged at debug level, so a failed delete does not stop the operation that follows.
	 */
	protected void insureDispositionReplaceRespected(Node node, String serverID,
			ConfigObject configObject, List<ConfigObject> serversObjects) {
		String deleteResults;
		int type = configObject.getType();
		String id = configObject.getID();
		debug ("Disposition Replace specified so attempting to delete "+NodeConfigUtils.getObjectType(type)+"  "+id+" on server "+serverID);
		deleteResults = deleteServerObject(node, serverID, serversObjects.get(0));
		
		debug("Results of attempting to delete for disposition Replace request of "+ NodeConfigUtils.getObjectType(type)+"  "+ id +" on server "+serverID+": "+(deleteResults == null ? "Success" : deleteResults));
	}


    /**
     * Runs a synch for the one ID and type, then adds the object with that ID to serversObjects if
     * the results contain it. The list therefore gains zero or one element. Returns the synch's
     * error text or null.
     */
    protected String getServersObjects(Node node, String serverID, int type, String id, List<ConfigObject> serversObjects) {
    	List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		ConfigObject configObject = ConfigObject.getInstance(id, type);
		String msg = performOperation(node, serverID, 2, configObject, configObjects);

		if (msg == null)
		  { configObject = NodeConfigUtils.getConfigObject(id, configObjects);
		  	if (configObject != null)
		  	  serversObjects.add(configObject);
		  }
		return msg;
	}

	/**
	 * Sends operation 1 with no result list and returns its error text, or null on success.
	 */
	protected String deleteServerObject(Node node, String serverID,
			ConfigObject configObject) {
		String msg;
		msg = performOperation(node, serverID, 1, configObject, null);
		return msg;
	}

    /**
     * Reads the connection settings from the server's node-service MBean and builds a Node. It
     * broadcasts CCFG008I before connecting, then CCFG007I with the server's name, OS and version,
     * or CCFG016E when the node is paused, or CCFG006E on an exception. It returns null when
     * paused, and when an exception comes before the Node is built.
     */
    protected Node connect (String serverID, Job job) {
    	String cdUserID = null;
    	String connUserID = null;
    	String uiUserID = null;
    	char[] password = null;
    	String hostName = null;
    	String apiPort = null;
    	String protocol = null;
    	Node node = null;

		Result result = new Result(job.getJobID(),
		                           job.getUserID(),
		                           5, 
	                               job.getObjectType());
		result.setServerID(serverID);
		result.setJobName(job.getName());

		try
		 {
		    ObjectName nodeService = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
            // A paused node is reported with return code 8 and no connection is attempted, so the
            // caller gets null.
            if (((NodeStatus) SCCAgentContext.getMBeanServer().invoke(nodeService,"getNodeStatus", null, null))==NodeStatus.PAUSED)
		      { result.setMessage("CCFG016E", serverID);
    	        result.setReturnCode(8);
		      }
			else
		      { 
                cdUserID = (String) SCCAgentContext.getMBeanServer().invoke(nodeService,"getUserId", null, null);
                uiUserID = job.getUserID();
                password = (char[]) SCCAgentContext.getMBeanServer().invoke(nodeService,"getPassword", null, null);
                hostName = (String) SCCAgentContext.getMBeanServer().invoke(nodeService,"getHostName", null, null);
                apiPort = (String) SCCAgentContext.getMBeanServer().invoke(nodeService,"getApiPort", null, null);
				protocol = (String) SCCAgentContext.getMBeanServer().invoke(nodeService,"getProtocol", null, null);
		        int timeout = (int) SCCAgentContext.getMBeanServer().invoke(nodeService,"getConnectionTimeout", null, null);

		        // Certificate (TCPIPS) authenticated users have no password; in that case the UI user is sent
		        // through to Connect:Direct.  Otherwise the CD user id / password is used.
		        if (    (   password == null
		        		 || String.valueOf(password).equals("null")
		        		 || password.length == 0
						)
		        	&&  protocol != null
		        	&&  false == protocol.equals(CDTcpIpServer.Protocol.TCPIP.toString() )
		        	)
		          { connUserID = uiUserID;			
			        if (xLogger.isDebug() )
						xLogger.debug("JobMgr.connect("+serverID+","+job.getJobID()+")"+
				                      " Using certificate authentication to connect.  User who initiated = "+connUserID);
				  }
		    	else
		    	  { connUserID = cdUserID;
			        if (xLogger.isDebug() )
						xLogger.debug("JobMgr.connect("+serverID+","+job.getJobID()+")"+
         	                		  " Using user id / password authentication to connect.  CD user id = "+connUserID);
		    	  }

                result.setMessage("CCFG008I", serverID, hostName, apiPort, connUserID, JAI_VERSION.getBuildInfo());
		        result.setReturnCode(0);
		        nodeConfigService.broadcastOperationResult(result);
		        NodeParms np = new NodeParms();
		        // The node name is the host and the API port joined by a semicolon.
		        np.setNodeName(hostName+";"+apiPort);
		        np.setUserid(connUserID);
		        // A null password becomes an empty array for NodeParms; SCIConnectionInfo below
		        // still gets the raw value.
		        if (password==null)
                  np.setPassword(new char[0]);
		        else
		          np.setPassword(password);                               
		        np.setProtocol(protocol);
		        np.setLocale(Locale.getDefault());
		        np.setPortRange("");
		        np.setAppName(NodeTypesCatalog.nodeTypes[0]);
		        np.setTimeoutSeconds(timeout);
		        char[] appId = "3".toCharArray();
		        SCIConnectionInfo ci = new SCIConnectionInfo(hostName, connUserID, password, protocol, appId);
		        node = new Node(np, ci);
                // The Node is built by the constructor above, so the connection info read here
                // comes from the live server.
                result.setMessage("CCFG007I", serverID, node.getConnectionInfo().getNodeName(), node.getConnectionInfo().getOSType(),
                		Integer.toString(node.getConnectionInfo().getNodeVersion()));
                debug("Established connection with Connect:Direct for " + node.getConnectionInfo().getOSType() 
						+ ", Version = " + node.getConnectionInfo().getNodeVersion() + ", Server name = " + node.getConnectionInfo().getNodeName() + ", JAI version used - "
								+ JAI_VERSION.getBuildInfo());

		        if (xLogger.isDebug() )
					xLogger.debug("JobMgr.connect("+serverID+","+job.getJobID()+")"+
								  " Established connection with Connect:Direct for " + node.getConnectionInfo().getOSType() +
	                			  ", Version = " + node.getConnectionInfo().getNodeVersion() + ", Server name = " + 
								  node.getConnectionInfo().getNodeName() + ", JAI version used - " + JAI_VERSION.getBuildInfo());


                // Command tracing is turned on for this connection only when the NODE_CONFIG
                // system property is TRUE, in any case.
                String value = System.getProperty("NODE_CONFIG");
          		if (   null != value
          	    	&& value.equalsIgnoreCase("TRUE") )
          		    {
                      node.getConnectionInfo().setTraceOn();
          		    }
		      }
		 } // Try
		catch (Exception e) {
			// Whatever fields had been read before the failure go into the message; the rest
			// appear as null.
			result.setMessage("CCFG006E", serverID, hostName, apiPort, connUserID, Util.extractExceptionText(e));
			result.setReturnCode(8);
	      }
		result.complete();
		nodeConfigService.broadcastOperationResult(result);
		return node;
    }

    
    
    /**
     * Builds the commands for one operation on configObject and sends them in order over the node.
     * When configObjects is given, the results are gathered into it, with objects that share an ID
     * merged. Returns null on success or the error text. An exception whose highest CCOD return
     * code is 0 to 4 also counts as success, but any remaining commands are not sent.
     */
    protected String performOperation (Node node, String serverID, int configOperation, ConfigObject configObject, 
    		                           List<ConfigObject> configObjects) {
		String msg = null;
		String cmd = null;
		String obfuscatedCmd = null;
		Set<String> configObjectIDs = null;

    	try
		  { 
	        ObjectName nodeService = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
            int timeout = (int) SCCAgentContext.getMBeanServer().invoke(nodeService,"getConnectionTimeout", null, null);

    	    // The OS type and version from the live connection choose the command text and which
    	    // parameters apply.
    	    String osType = NodeConfigUtils.getLicenseOSType(node.getConnectionInfo().getOSType());
    	    int version = node.getConnectionInfo().getNodeVersion();

		    List<String> commands = getCommand(node, osType, version, configOperation, configObject.getID(), configObject);
		    if (configObjects != null)
		      configObjectIDs = new HashSet<String>(NodeConfigUtils.getObjectIDs(configObjects) );

		    for (Iterator<String> itor =  commands.iterator(); itor.hasNext();)
			  { 
			    cmd = itor.next();
			    // Only the masked copy is logged; the unmasked command is what handleCommand
			    // sends.
			    obfuscatedCmd = obfuscateCmd(cmd, configObject);
			    debug("Sending command to ServerID: " + serverID + "  Command: " + obfuscatedCmd);
			    handleCommand(node, configObjects, cmd, configObjectIDs, timeout, osType );
		      }
		  }
		catch (Exception e)
		  { 
			msg = Util.extractExceptionText(e);
			// For example, " CCOD=4" anywhere in the text gives rc 4 and the error is dropped. "
			// CCOD=8" keeps it, and text with no CCOD gives -1 and keeps it.
			int rc = getHighestRC(msg);
			if (    rc <= 4
		    	 && rc > -1)
		      msg = null;
			if (msg != null)
			  {
		        // Operation codes outside the OPERATION_NAMES array are logged as the bare number.
		        logger.error("Command failed.  Command: " + obfuscatedCmd + ", Error: " + msg + ", ServerID: " + serverID + ", Operation: " 
		        			 + (configOperation < NodeConfigConstants.OPERATION_NAMES.length ? 
		        			     NodeConfigConstants.OPERATION_NAMES[configOperation] : configOperation)
		        			 + ", ConfigObject: " + configObject + ", ConfigObjects: " + configObjects, e);
			  }
		  }
		return msg;
	}

	// Returns the highest " CCOD=" return code found in the message, or -1 if there is none.
	int getHighestRC(String msg1) {
		// Each match cuts the string after " CCOD=" so the next indexOf finds the following one.
		// For example, "A CCOD=4 B CCOD=8 C" gives 4, then 8, and returns 8. A value that is not a
		// number, such as " CCOD=x", is skipped.
		String msg = msg1;
		int returnCode = -1;
		int i = 0;

		while (i > -1)
		  { i = msg.indexOf(" CCOD=");
		    if (i > -1)
	          { String[] rcs =  msg.substring(i + 6).split(" ", 2);
	            msg = msg.substring(i + 6);
	            if (rcs.length > 0)
	              { try {
					       int rc = Integer.parseInt(rcs[0]);
					       if (rc > returnCode)
					         returnCode = rc;
		        	    }
	        		    catch (NumberFormatException nfe) { }
	    	      }
	      	  }
		  }
		return returnCode;
	}


	/**
	 * Masks each secret parameter's value for logging. Parameters written with quotes are matched
	 * as name=" and masked up to the closing quote, which is kept; the others are masked up to the
	 * next space.
	 */
	protected static String obfuscateCmd(String cmd, ConfigObject configObject) {
		
		String obfuscatedCmd = cmd;

		for (String parm : NodeConfigConstants.SECRET_PARMS) 
		  { String searchString = parm + "=";
			String endSearchString = " ";
		    List<String> parmsThatNeedQuotes = configObject.getParmsThatNeedQuotes();
			if (parmsThatNeedQuotes.contains(parm) )
			  { searchString += "\"";
			    endSearchString = "\"";
		      }
			
			obfuscatedCmd = obfuscateOneParm(obfuscatedCmd, searchString, endSearchString);
		  }
		return obfuscatedCmd;
	}


	/**
	 * Only the first occurrence is masked. For example, in "a key=xyz b" with search "key=" the
	 * start is 2, the space is found at 9, and the result is "a key=********" followed by " b".
	 */
	private static String obfuscateOneParm(String obfuscatedCmd, String parmToObfuscate, String parmEnd) {
		int start = obfuscatedCmd.indexOf(parmToObfuscate);
		if (start >= 0)
		  { int end = obfuscatedCmd.indexOf(parmEnd, start + 1 + parmToObfuscate.length() );
		  	if (end >= 0)
		      { // Keep the parm name (and any opening quote) and mask the value up to the end marker.
		  		String temp = obfuscatedCmd.substring(0, start + parmToObfuscate.length() );
	            temp += ASTERISKS + obfuscatedCmd.substring(end);
	            obfuscatedCmd = temp;
		      }
		  }
		return obfuscatedCmd;
	}


	// Generic over concrete Node class.
	protected void handleCommand(Node node,	List<ConfigObject> configObjects, String cmd, Set<String> configObjectIDs, int timeout, String osType) throws Exception {
	  // Results are read one element at a time through getCDObject, so subclasses can change how
	  // each element is fetched.
	  MediatorEnum me = node.execute(cmd, timeout);
	  while (me.hasMoreElements() )
	    { Object cdObject = getCDObject(osType, me);

	      if (configObjects != null)
	        { ConfigObject newObject = ConfigObject.getInstance( (CDResult) cdObject);
	          String objectID = newObject.getID();
		      if (configObjectIDs.add(objectID) )
	            configObjects.add(newObject);
		      else
		        { ConfigObject existingObject = NodeConfigUtils.getConfigObject(objectID, configObjects);
		          existingObject.merge(newObject);
		        }
	        }
	    }
	}

    /**
     * Overridable hook; the default returns the next element unchanged.
     */
    protected Object getCDObject (String osType, MediatorEnum me) throws Exception {
	    Object cdObject = me.getNextElement();
	    return cdObject;
	}


	/**
	 * Closes the connection and broadcasts CCFG010I. A failure while closing is ignored, so the
	 * message and trace-off still happen. A null node does nothing.
	 */
	protected void disconnect (Node node, String serverID, Job job) {
		if (node != null)
		  { debug("Disconnecting from Connect:Direct for " + node.getConnectionInfo().getOSType() 
								+ ", Version = " + node.getConnectionInfo().getNodeVersion() + ", Server name = " + node.getConnectionInfo().getNodeName() 
								+ ", JAI version used - " + JAI_VERSION.getBuildInfo());

			Result result = new Result(job.getJobID(),
					                   job.getUserID(),
					                   6, 
		                               job.getObjectType());
			result.setServerID(serverID);
			result.setJobName(job.getName());

			try {
				node.closeNode();
			} catch (Exception e) {
				// Doesn't matter - just being polite in attempting to close the connection.
			}

			result.setMessage("CCFG010I", serverID);
			result.setOperationType(6);
			result.complete();
			nodeConfigService.broadcastOperationResult(result);
			node.getConnectionInfo().setTraceOff();
			// Only clears the local parameter; the caller's reference is unaffected.
			node = null;
		  }

	}



    /**
     * Asks the Operation for base commands for this OS and version, then appends the object's
     * formatted parameters to each. For example, a base "delete s+node" gets the alternate
     * first-parameter list from appendFirstParms.
     */
    protected List<String> getCommand (Node node, String osType, int version, int operation, String id, ConfigObject configObject) {
    	Operation op = operationFactory.getOperationInstance(operation);
    	List<String> partialCommands = op.getCommand(osType, version);
    	List<String> commands = new ArrayList<String>(2);
    	
    	Iterator<String> itor = partialCommands.iterator();
    	while (itor.hasNext() )
    	  { StringBuilder command = new StringBuilder(itor.next());
		    command.append(getCommandParms(node, osType, version, command.toString(), configObject, operation));
	        commands.add(command.toString());
    	  }
	    
    	return commands;
    }
    

	protected String getOperationFailedMsgID (Operation op) {
       return op.getFailedMsgID();
    }


	protected String getOperationSuccessfulMsgID (Operation op) {
		return op.getSuccessfulMsgID();
   	}


	protected String getOperationBeginningMsgID (Operation  op) {
    	return op.getBeginningMsgID();
    }

    // Generic over concrete Node class.
    protected String getCommandParms(Node node, String osType, int release, String command, ConfigObject configObject, int configOperation) {
		StringBuilder commandParms = new StringBuilder(" ");

		if (configObject != null)
		  { List<Parameter> parms =  configObject.getParms();

		  	if (parms != null)
		  	  {
		  		appendFirstParms(osType, release, command, configObject, commandParms);
		  
		  		// For deletes on Windows, or of Secure+, proxy or user auth objects, only the first parms are sent.
		        boolean isDelete = configOperation == 1;
			    if (    (   isDelete != true
	   	                 || "WINDOWS".equals(osType) != true)
		            &&  (   isDelete != true
						 || isSecurePlusObject() != true)
		            &&  (   isDelete != true
						 || isProxyObject() != true)	
		            &&  (   isDelete != true
						 || isUserAuthObject() != true)						
		           )
	  		      { Iterator<Parameter> parmsIterator = parms.iterator();
		    	    while (parmsIterator.hasNext() )
			          { Parameter parm = parmsIterator.next();
			    	    appendSecondaryParms(osType, release, command, configObject, commandParms, parm);
			          }
		          }
		  	  }
		  }
	    return commandParms.toString();
	}


	protected void appendSecondaryParms(String osType, int release, String command,
			ConfigObject configObject, StringBuilder commandParms, Parameter parm) {
		// First parameters were already written by appendFirstParms and internal parameters are
		// never sent, so both are skipped here.
		if (    NodeConfigConstants.FIRST_PARMS.contains(parm.getName() ) != true
	        && NodeConfigConstants.INTERNAL_CC_PARMS.contains(parm.getName() ) != true)
		  { appendParmAndValue(osType, release, command, configObject, commandParms,	parm);
		  }
	}


	protected void appendFirstParms(String osType, int release, String command, ConfigObject configObject, StringBuilder commandParms) {
		List<String> firstParms =  NodeConfigConstants.FIRST_PARMS; 
		// This exact command text selects the alternate first-parameter list used for secure+
		// deletes.
		if (command.equals("delete s+node"))	
			firstParms = NodeConfigConstants.FIRST_SECUREPLUS_DELETE_PARMS;
		
		for (String parmName : firstParms )
		  { List<Parameter> parameters = configObject.getParms(parmName);
		    // Only the first value of each named parameter is sent, even when the object holds
		    // several.
		    if (parameters.size() > 0)
			  appendParmAndValue(osType, release, command, configObject, commandParms, parameters.get(0) );
		  }
	}


	private void appendParmAndValue(String osType, int release, String command,
			ConfigObject configObject, StringBuilder commandParms, Parameter parm) {
		// Parameters with no value, or not used for this OS, release and command, are left out
		// entirely.
		if (    parm != null 
			 && parm.hasValue())
		  { String parmName = parm.getName();
		    if (configObject.isParmUsed(osType, release, command, parmName) )
    	      { commandParms.append(parmName);
			    commandParms.append("=");
			    String parmValue = parm.getValue();
			    if (configObject.getParmsThatNeedConverting().contains(parmName) )
				  parmValue = configObject.convertParm(parmValue, parmName, osType, false);
			    if (configObject.getParmsThatNeedParens().contains(parmName) )
				  if (   "UNIX".equals(osType) == false
					  || "tcpapi".equals(parmName) == false)				    
				    parmValue = parensAround(parmValue, configObject, parmName);
			    if (configObject.getParmsThatNeedQuotes().contains(parmName) )
				  if (   "ZOS".equals(osType) == false
						|| "tcpapi".equals(parmName) == false)
				    parmValue = quotesAround(parmValue);
			    if (NodeConfigConstants.SECRET_PARMS.contains(parmName) )
				  parmValue = dealWithLCUvalues(parmValue, configObject);
			    commandParms.append(parmValue);
			    commandParms.append(" ");
              }
		  }
	}


	/**
	 * Uppercase hex digits in order, so a digit's index is its value, 0 to 15.
	 */
	protected static final char[] achHex = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
	                                        'A', 'B', 'C', 'D', 'E', 'F'};

	/**
	 * Only uppercase digits are matched; any other character, including lowercase a to f, throws.
	 */
	protected static int hexIndexFromAscii(char ch) throws Exception {
        for (int i = 0; i < achHex.length; i++)
	      { if (achHex[i] == ch) 
	          { return i;
	          }
	      }
        throw new Exception("Password character not hex");
    }

	/**
	 * Turns each pair of hex digits into one character, the first digit being the high four bits.
	 * For example "4" and "1" give (4 << 4) + 1 = 65. An odd-length input throws when the second
	 * digit of the last pair is read.
	 */
	protected static String toAscii(String src) throws Exception {
        StringBuffer ascii = new StringBuffer();
        for (int iSrc = 0; iSrc < src.length(); )
		  { char ch = (char)(hexIndexFromAscii(src.charAt(iSrc++)) << 4);
		    ch += (char)hexIndexFromAscii(src.charAt(iSrc++));
	        ascii.append(ch);
		  }
	    return ascii.toString();
	}


	protected static Encr encr = new Encr();
	/**
	 * The quote, parenthesis and comma constants below are the delimiters that parensAround and
	 * quotesAround test for and add.
	 */
	protected static final String CRLF = "\r\n";	
	protected static final String DOUBLE_QUOTE = "\"";
	protected static final String SINGLE_QUOTE = "\'";
	protected static final String CRLF_DOUBLE_QUOTE = CRLF + DOUBLE_QUOTE;
	protected static final String OPEN_PAREN = "(";
	protected static final String CLOSE_PAREN = ")";
	protected static final String BLANK = " ";
	protected static final String COMMA = ",";


	/**
	 * Overridable hook for secret parameter values; the default returns the value unchanged.
	 */
	protected String dealWithLCUvalues(String parmValue, ConfigObject configObject) {
		String newValue = parmValue;
		
		return newValue;
	}

	/**
	 * Wraps a value in parentheses when the parameter must have them or the value holds a comma.
	 * Empty values give null, and double-quoted values are left as they are. For example "a,b"
	 * becomes "(a,b)", while "(a,b" already starts with a parenthesis and is returned unchanged.
	 */
	protected static String parensAround(String value, ConfigObject configObject, String parmName) {		
		if (Parameter.nullValue(value) )
			return null;

		if (   false == configObject.getParmsThatMustHaveParens().contains(parmName)
			   && value.indexOf(COMMA) == -1)
			return value;
		
		if (    value.startsWith(DOUBLE_QUOTE)
			 && value.endsWith(DOUBLE_QUOTE) )
	  		return value;
		
		StringBuffer sb = new StringBuffer();
		if (   value.startsWith(OPEN_PAREN) == false
	 		&& value.endsWith(CLOSE_PAREN)  == false)
		  { sb = new StringBuffer(OPEN_PAREN).append(value).append(CLOSE_PAREN);
		  }
		else
		  { sb.append(value); // Already parens.
		  }
		return sb.toString();
	}

	/**
	 * Null values and "*ALL" are returned as they are, and so are values already inside double
	 * quotes. Otherwise inner double quotes become single quotes and the result is wrapped. For
	 * example, Howdy " Alex becomes "Howdy ' Alex".
	 */
	protected static String quotesAround(String value) {		
		if (    Parameter.nullValue(value)
			|| value.equals("*ALL") )	  
			return value;

		if (    value.startsWith(DOUBLE_QUOTE)
			 && value.endsWith(DOUBLE_QUOTE) )
	  		return value;

		if (value.indexOf(DOUBLE_QUOTE) >= 0)
			value = value.replaceAll(DOUBLE_QUOTE, SINGLE_QUOTE);

		StringBuffer sb = new StringBuffer(DOUBLE_QUOTE).append(value).append(DOUBLE_QUOTE);
		return sb.toString();
	}

	/**
	 * Overridable hook; true makes getCommandParms send only the first parameters on a delete.
	 */
	protected boolean isUserAuthObject() {
		return false;
	}

	/**
	 * Overridable hook with the same delete-trimming effect in getCommandParms.
	 */
	protected boolean isSecurePlusObject() {
		return false;
	}


	/**
	 * Overridable hook with the same delete-trimming effect in getCommandParms.
	 */
	protected boolean isProxyObject() {
		return false;
	}


	/**
	 * Subclasses return the base command strings for each action, for the given OS type and
	 * version.
	 */
	protected abstract List<String> getCreateCommand(String osType, int osVersion);
	protected abstract List<String> getDeleteCommand(String osType, int osVersion);
	protected abstract List<String> getSynchCommand(String osType, int osVersion);
	protected abstract List<String> getUpdateCommand(String osType, int osVersion);

    /**
     * Subclasses supply the message IDs for the beginning, success and failure of each action on
     * their object type.
     */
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
     * Passed to addVersion when a successful synch in performJobCRUD stores a new version.
     */
    protected abstract String getNewVersionCreatedMsgID();


	/**
	 * Prints a sample string holding a double quote and then its quotesAround form, which shows
	 * the inner quote turned into a single quote.
	 */
	public static void main(String[] args) {
		System.out.println("Howdy folks!!!!");
		String s = "Howdy \" Alex";
		System.out.println(s);
		System.out.println(quotesAround(s));
	}




}
