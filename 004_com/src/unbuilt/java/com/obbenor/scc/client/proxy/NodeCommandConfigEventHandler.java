/*
 * Turns node configuration event messages into client updates through ControlCenterProxy. Version
 * created or deleted messages refresh one kind of management object on the named node. Any event
 * carrying a jobId moves or updates that job between the proxy's completed and queued
 * configuration job lists. Message ids are sorted using static maps that the private constructor
 * fills, so getHandler must run before process. getHandler keeps one shared instance and stores
 * the latest parent passed to it.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NodeCommandConfigEventHandler implements Constants {

	static NodeCommandEventHandler parent;
	static NodeCommandConfigEventHandler handler;
	/**
	 * Each call replaces the static parent, even when the handler already exists; the instance,
	 * and with it the map contents, is created only on the first call.
	 */
	public static NodeCommandConfigEventHandler getHandler(
		NodeCommandEventHandler _parent) {
		parent = _parent;
		assert parent != null;
		if (handler == null) {
			handler = new NodeCommandConfigEventHandler();
		}
		return handler;
	}

	/**
	 * Each map is used as a set of message ids, each key mapped to itself, and stays empty until
	 * the first getHandler call.
	 */
	public static HashMap CONFIG = new HashMap();
	public static HashMap CONFIG_JOBS_COMPLETED = new HashMap();
	public static HashMap CONFIG_JOBS_NOT_COMPLETED = new HashMap();
	
	public static final String MSG_JOB_COMPLETED = "CCFG164I";
	public static final String MSG_JOB_COMPLETED_ERROR = "CCFG152E";	
	public static final String MSG_JOB_SUBMITTED = "CCFG161I";
	public static final String MSG_JOB_HELD = "CCFG162I";
	/**
	 * MSG_JOB_CANCELLED goes into both job maps, but process checks CONFIG_JOBS_COMPLETED first,
	 * so a cancelled job is handled as completed.
	 */
	public static final String MSG_JOB_CANCELLED = "CCFG163I";
	public static final String MSG_JOB_STARTING = "CCFG165I";
	public static final String MSG_JOB_CANCEL = "CCFG166I";
	
	public static final String MSG_JOB_UPDATED = "CCFG167I";
	public static final String MSG_JOB_RELEASED = "CCFG168I";
	public static final String MSG_JOB_RESTARTED = "CCFG169I";
	
	
	public static final String MSG_NODE_SYNCH_COMPLETED = "CCFG091I";
	public static final String MSG_MODE_SYNCH_COMPLETED = "CCFG092I";
	public static final String MSG_COMMPATH_SYNCH_COMPLETED = "CCFG093I";
	public static final String MSG_INITPARMS_SYNCH_COMPLETED = "CCFG094I";
	public static final String MSG_SECUREPLUSNODE_SYNCH_COMPLETED = "CCFG098I";
	public static final String MSG_CIPHER_SUITE_SYNCH_COMPLETED = "CCFG210I";
	public static final String MSG_KEYCERT_SYNCH_COMPLETED = "CCFG099I";
	public static final String MSG_TRUSTEDCERT_SYNCH_COMPLETED = "CCFG100I";
	public static final String MSG_USERPROXY_SYNCH_COMPLETED = "CCFG096I";

	public static final String MSG_NETMAPNODE_VERSION_CREATED = "CCFG191I";
	public static final String MSG_NETMAPMODE_VERSION_CREATED = "CCFG192I";
	public static final String MSG_COMMPATH_VERSION_CREATED = "CCFG193I";
	public static final String MSG_INITPARM_VERSION_CREATED = "CCFG194I";
	public static final String MSG_SECUREPLUSNODE_VERSION_CREATED = "CCFG198I";
	public static final String MSG_CIPHER_SUITE_VERSION_CREATED = "CCFG221I";	
	public static final String MSG_KEY_CERT_VERSION_CREATED = "CCFG199I";
	public static final String MSG_TRUSTED_CERT_VERSION_CREATED = "CCFG200I";
	public static final String MSG_USER_AUTH_VERSION_CREATED = "CCFG197I";
	public static final String MSG_USER_AUTH_SYNCH_COMPLETED = "CCFG097I";
	public static final String MSG_USER_PROXY_VERSION_CREATED = "CCFG196I";
	public static final String MSG_VERSION_DELETED =		"CCFG189I";

	private NodeCommandConfigEventHandler() {
		// version created/deleted messages that refresh node management objects
		CONFIG.put(MSG_NETMAPNODE_VERSION_CREATED,MSG_NETMAPNODE_VERSION_CREATED);
		CONFIG.put(MSG_NETMAPMODE_VERSION_CREATED,MSG_NETMAPMODE_VERSION_CREATED);
		CONFIG.put(MSG_COMMPATH_VERSION_CREATED,MSG_COMMPATH_VERSION_CREATED);
		CONFIG.put(MSG_INITPARM_VERSION_CREATED,MSG_INITPARM_VERSION_CREATED);
		CONFIG.put(MSG_SECUREPLUSNODE_VERSION_CREATED,MSG_SECUREPLUSNODE_VERSION_CREATED);
		CONFIG.put(MSG_CIPHER_SUITE_VERSION_CREATED,MSG_CIPHER_SUITE_VERSION_CREATED);
		CONFIG.put(MSG_KEY_CERT_VERSION_CREATED,MSG_KEY_CERT_VERSION_CREATED);
		CONFIG.put(MSG_TRUSTED_CERT_VERSION_CREATED,MSG_TRUSTED_CERT_VERSION_CREATED);
		CONFIG.put(MSG_USER_AUTH_VERSION_CREATED,MSG_USER_AUTH_VERSION_CREATED);
		CONFIG.put(MSG_USER_PROXY_VERSION_CREATED,MSG_USER_PROXY_VERSION_CREATED);
		CONFIG.put(MSG_VERSION_DELETED,MSG_VERSION_DELETED);
		
		// messages for which job is removed from config queue
		CONFIG_JOBS_COMPLETED.put(MSG_JOB_COMPLETED,MSG_JOB_COMPLETED);
		CONFIG_JOBS_COMPLETED.put(MSG_JOB_COMPLETED_ERROR,MSG_JOB_COMPLETED_ERROR);
		CONFIG_JOBS_COMPLETED.put(MSG_JOB_CANCELLED,MSG_JOB_CANCELLED);
				
		// messages for which a queued job is updated
		CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_SUBMITTED,MSG_JOB_SUBMITTED);
		CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_HELD,MSG_JOB_HELD);
		CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_CANCELLED,MSG_JOB_CANCELLED);
		CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_STARTING,MSG_JOB_STARTING);
		// this is cancel request. Cancelled completed is handled
		// in above queue
		CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_CANCEL,MSG_JOB_CANCEL);
		CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_UPDATED,MSG_JOB_UPDATED);
		CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_RELEASED,MSG_JOB_RELEASED);
		CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_RESTARTED,MSG_JOB_RESTARTED);		
	}

	public void process(Map attribs) throws CCException {

		ControlCenterProxy cc = ControlCenterProxy.getInstance();

		// Events without a message id are ignored entirely, including any job fields they carry.
		String msgId = (String) attribs.get("messageId");
		if (msgId == null) {
			return;
		}
		String operationTypeStr = (String) attribs.get("action");
		String objectType = (String) attribs.get("objectType");
		
		// Management objects are refreshed only for version created or deleted messages that also
		// name an object type; a type name matching none of the branches keeps number 0.
		if (CONFIG.containsKey(msgId) && objectType != null) {
			// must be configuration type object
			int objectTypeNumber = 0;
			// map the object type name to its management object number
			if (objectType != null && objectType.equals(NodeConfigConstants.OBJECTNAME_NETMAPNODE)) {
				objectTypeNumber = 0;
			} else if (objectType != null && objectType.equals(NodeConfigConstants.OBJECTNAME_NETMAPMODE)) {
				objectTypeNumber = 1;					
			} else if (objectType != null && 
					objectType.equals(NodeConfigConstants.OBJECTNAME_COMMPATH)) {
					objectTypeNumber = 2;
			} else if (objectType != null &&
					objectType.equals(NodeConfigConstants.OBJECTNAME_INITPARMS)) {
					objectTypeNumber = 3;
			} else if (objectType != null &&
					objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_NODE)) {
				objectTypeNumber = 10;
			} else if (objectType != null &&
					objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_CIPHER)) {
				objectTypeNumber = 9;
			} else if (objectType != null &&
					objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_KEYCERT)) {
				objectTypeNumber = 7;
			} else if (objectType != null &&
					objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_TRUSTEDCERT)) {
				objectTypeNumber = 8;
			} else if (objectType != null &&
					objectType.equals(NodeConfigConstants.OBJECTNAME_USERAUTH)) {
				objectTypeNumber = 4;
			} else if (objectType != null &&
					objectType.equals(NodeConfigConstants.OBJECTNAME_USERPROXY)) {
				objectTypeNumber = 5;
			} else if (objectType != null &&
					objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_PARMFILE)) {
				// OBJECTNAME_SECUREPLUS_NODE and OBJECTNAME_SECUREPLUS_PARMFILE both map to 10.
				objectTypeNumber = 10;
			} 
			
			if (msgId.equals(MSG_JOB_COMPLETED))
			{
				System.out.println("job comp");
			}
			// The node is found by id alone; a missing nodeId or unknown node skips the refresh.
			String nodeId = (String) attribs.get("nodeId");
			if (nodeId != null) {
				CCNode node = cc.getNode(nodeId);
				if (node != null) {
					cc.populateManagementObjects(node,objectTypeNumber);
				}
			}
		}
				
		// Job handling runs for any message with a jobId, including version messages already
		// handled above.
		String jobId = (String) attribs.get("jobId");
		if (jobId != null)
		{
			JobID JOBID = new JobID(jobId);
			// A completed job is fetched from the agent, added to the completed list unless its id
			// is already there, and removed from the queue; if the agent returns null, neither
			// list changes.
			if (CONFIG_JOBS_COMPLETED.containsKey(msgId)) {
				if (jobId != null)
				{
					CCJob job = cc.getAgent().getJob(JOBID);
					if (job != null)
					{
						CCOrderedList complist = cc.getConfigCompJobsList();
						if (complist.get(jobId) == null)
						{
							complist.add(job);
						}
						CCOrderedList queuelist = cc.getConfigQueuedJobsList();
						CCJob qJob = (CCJob)queuelist.get(jobId);				
						if (qJob != null)
						{
							queuelist.remove(qJob);
						}
					}
				}			
			}
						
			else
			{
				// Every other message id lands here, not only those in CONFIG_JOBS_NOT_COMPLETED,
				// and a job already in the completed list is skipped, so later messages never put
				// it back in the queue.
				CCOrderedList complist = cc.getConfigCompJobsList();
				if (complist.get(jobId) == null)
				{			
					CCJob job = cc.getAgent().getJob(JOBID);
					if (job != null)
					{
						CCOrderedList queuelist = cc.getConfigQueuedJobsList();
						CCJob qJob = (CCJob)queuelist.get(jobId);				
						if (qJob != null)
						{
							// copy the changed attributes from "job" into the queued job,
							// keeping the queued job object itself
							qJob.setAttributes(job.getAttributes(), job.getJob());
							// reload the job operations
							CCOrderedList ops = qJob.getJobOperations();
							// Job results are fetched only when the queued job already has
							// operations.
							if (ops.getChildren().size()>0)
							{
								// The queued job's whole operation list is replaced by the agent's
								// current results for this job.
								List oplist = cc.getAgent().getJobResults(JOBID);
								ops.replaceList(oplist);
								
							}
						}
						else
						{
							// A job not yet queued is added as the object just fetched from the
							// agent.
							queuelist.add(job);
						}					
					}
				}
			}
		}	
		
	}
}
