/*
 * Applies node configuration notifications, given as attribute maps, to the state cached in
 * ControlCenterProxy. The constructor sorts message ids into three lookup maps. process() first
 * handles version-created and version-deleted ids: it maps the object type to a number, then
 * either resets and repopulates that node object or removes the deleted version. It then handles
 * job notifications while the config job viewer is open, moving finished jobs from the queued list
 * to the completed list, or adding and updating queued jobs. One shared instance is created by
 * getHandler.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.scc.client.gui.node.config.NodeConfigJobViewer;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * All config event handler should be processed by this handler
 * 
 */
public class NodeCommandConfigEventHandler implements Constants {
	/**
	 * Replaced with the caller's handler on every getHandler call.
	 */
	static NodeCommandEventHandler parent;
	static NodeCommandConfigEventHandler handler;
	public static NodeCommandConfigEventHandler getHandler(NodeCommandEventHandler eventParent) {
		parent =  eventParent;
		// Only checked when the JVM runs with assertions enabled.
		assert(parent != null);
		if (handler == null) {
			// The instance, and so the filling of the static maps, happens on the first call only.
			handler = new NodeCommandConfigEventHandler();
		}
		return handler;
	}  
	
	/**
	 * Used as sets: each key maps to itself and process() only calls containsKey; all three stay
	 * empty until the constructor runs.
	 */
	public static HashMap CONFIG = new HashMap();
	public static HashMap CONFIG_JOBS_COMPLETED= new HashMap();
	public static HashMap CONFIG_JOBS_NOT_COMPLETED= new HashMap();
	
	/**
	 * Job message ids, sorted into the completed and not-completed sets by the constructor.
	 */
	public static final String MSG_JOB_COMPLETED 		= "CCFG164I";
	public static final String MSG_JOB_COMPLETED_ERROR 	= "CCFG152E";
	public static final String MSG_JOB_SUBMITTED 		= "CCFG161I";
	public static final String MSG_JOB_HELD 			= "CCFG162I";
	public static final String MSG_JOB_CANCELLED 		= "CCFG163I"; 
	public static final String MSG_JOB_STARTING 		= "CCFG165I";
	public static final String MSG_JOB_CANCEL 			= "CCFG166I";
	public static final String MSG_JOB_UPDATED 			= "CCFG167I";
	public static final String MSG_JOB_RELEASED 		= "CCFG168I";
	public static final String MSG_JOB_RESTARTED 		= "CCFG169I"; 
	
	
	// refresher message ids   
	public static final String MSG_NODE_SYNCH_COMPLETED 			= "CCFG091I";
    public static final String MSG_MODE_SYNCH_COMPLETED 			= "CCFG092I";
    public static final String MSG_COMMPATH_SYNCH_COMPLETED 		= "CCFG093I";
    public static final String MSG_INITPARMS_SYNCH_COMPLETED 		= "CCFG094I";
    public static final String MSG_SECUREPLUSNODE_SYNCH_COMPLETED 	= "CCFG098I";
    public static final String MSG_CIPHER_SUITE_SYNCH_COMPLETED		="CCFG210I";
    public static final String MSG_KEYCERT_SYNCH_COMPLETED 			= "CCFG099I";
    public static final String MSG_TRUSTEDCERT_SYNCH_COMPLETED 		= "CCFG100I";
    public static final String MSG_USERPROXY_SYNCH_COMPLETED 		= "CCFG096I";
    
    // config version messages
    public static final String MSG_NETMAPNODE_VERSION_CREATED 			= "CCFG191I";
    public static final String MSG_NETMAPMODE_VERSION_CREATED			= "CCFG192I";
    public static final String MSG_COMMPATH_VERSION_CREATED 			= "CCFG193I";
    public static final String MSG_INITPARM_VERSION_CREATED 			= "CCFG194I";
    public static final String MSG_SECUREPLUSNODE_VERSION_CREATED 		= "CCFG198I";
    public static final String MSG_CIPHER_SUITE_VERSION_CREATED			= "CCFG221I";
    public static final String MSG_KEY_CERT_VERSION_CREATED 			= "CCFG199I";
    public static final String MSG_TRUSTED_CERT_VERSION_CREATED 		= "CCFG200I";    
    public static final String MSG_USER_AUTH_VERSION_CREATED 			= "CCFG197I";
    public static final String MSG_USER_AUTH_SYNCH_COMPLETED			= "CCFG097I";
    public static final String MSG_USER_PROXY_VERSION_CREATED 			= "CCFG196I";    
    
    /**
     * The only id in CONFIG that removes a version instead of refreshing the node's objects.
     */
    public static final String MSG_VERSION_DELETED 						= "CCFG189I";  
    
    
	private NodeCommandConfigEventHandler() {
		CONFIG.put(MSG_NETMAPNODE_VERSION_CREATED, MSG_NETMAPNODE_VERSION_CREATED);
		CONFIG.put(MSG_NETMAPMODE_VERSION_CREATED, MSG_NETMAPMODE_VERSION_CREATED);
		CONFIG.put(MSG_COMMPATH_VERSION_CREATED, MSG_COMMPATH_VERSION_CREATED);
		CONFIG.put(MSG_INITPARM_VERSION_CREATED, MSG_INITPARM_VERSION_CREATED);
		CONFIG.put(MSG_SECUREPLUSNODE_VERSION_CREATED, MSG_SECUREPLUSNODE_VERSION_CREATED);
		CONFIG.put(MSG_CIPHER_SUITE_VERSION_CREATED, MSG_CIPHER_SUITE_VERSION_CREATED);
		CONFIG.put(MSG_KEY_CERT_VERSION_CREATED, MSG_KEY_CERT_VERSION_CREATED);
		CONFIG.put(MSG_TRUSTED_CERT_VERSION_CREATED, MSG_TRUSTED_CERT_VERSION_CREATED);
		CONFIG.put(MSG_USER_AUTH_VERSION_CREATED, MSG_USER_AUTH_VERSION_CREATED);
		CONFIG.put(MSG_USER_PROXY_VERSION_CREATED, MSG_USER_PROXY_VERSION_CREATED);
		
	    CONFIG.put(MSG_VERSION_DELETED, MSG_VERSION_DELETED);  		
		
	    // CONFIG_JOBS_COMPLETED are current jobs to be removed from queued list and added to completed list 
	    CONFIG_JOBS_COMPLETED.put(MSG_JOB_COMPLETED, MSG_JOB_COMPLETED);
	    CONFIG_JOBS_COMPLETED.put(MSG_JOB_COMPLETED_ERROR, MSG_JOB_COMPLETED_ERROR);
	    CONFIG_JOBS_COMPLETED.put(MSG_JOB_CANCELLED, MSG_JOB_CANCELLED);
	     
	    // CONFIG_JOBS_NOT_COMPLETED are current jobs should be queued list
	    CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_SUBMITTED, MSG_JOB_SUBMITTED);
	    CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_HELD, MSG_JOB_HELD);
	    // The cancelled id is in both job sets; process() tests the completed set first, so it
	    // always takes the completed path.
	    CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_CANCELLED, MSG_JOB_CANCELLED); // cancelled may be completed or Held
	    CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_STARTING, MSG_JOB_STARTING);    
	    CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_CANCEL, MSG_JOB_CANCEL);
	    CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_UPDATED, MSG_JOB_UPDATED);
	    CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_RELEASED, MSG_JOB_RELEASED); // releasing from held
	    CONFIG_JOBS_NOT_COMPLETED.put(MSG_JOB_RESTARTED, MSG_JOB_RESTARTED); // restarted or restarted with updates 	    
	    
	}
	
	
	
	public void process(Map attribs)
		throws CCException 
	{
		ControlCenterProxy cc = ControlCenterProxy.getInstance();
		String msgId = (String) attribs.get("messageId");
		// Without a messageId nothing is processed, including job updates.
		if (msgId == null) { return; }
		String operationTypeStr = (String) attribs.get("action");
		String objectType = (String) attribs.get("objectType");
		
		// monitors and manage objects changed notifications
		if (CONFIG.containsKey(msgId) && objectType != null){
			// An objectType that matches none of the names keeps 0 and is treated like the first
			// type; secure plus node and parm file both map to 10.
			int objectTypeNumber = 0;
			
			if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_NETMAPNODE)) {
				objectTypeNumber =  0;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_NETMAPMODE)) {
				objectTypeNumber =  1;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_COMMPATH)) {
				objectTypeNumber =  2;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_INITPARMS)) {
				objectTypeNumber =  3;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_NODE)) {
				objectTypeNumber =  10;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_CIPHER)) {
				objectTypeNumber =  9;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_KEYCERT)) {
				objectTypeNumber =  7;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_TRUSTEDCERT)) {
				objectTypeNumber =  8;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_USERAUTH)) {
				objectTypeNumber =  4;
			}
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_USERPROXY)) {
				objectTypeNumber =  5;
			}
			
			
			else if(objectType!=null && objectType.equals(NodeConfigConstants.OBJECTNAME_SECUREPLUS_PARMFILE)) {
				objectTypeNumber =  10;
			}
   
			// Node lookups need a nodeId; without one only the job part runs.
			String nodeId = (String) attribs.get("nodeId");
			
			if (nodeId != null ) {
				CCNode node = cc.getNode(nodeId);
           
				// refresh managed objects and versions
				if (node != null && !msgId.equals(MSG_VERSION_DELETED)){					
					// Reloads only when the node's version list for this type already has entries.
					if(node.getConfigVersionsList(Integer.valueOf(objectTypeNumber)).getChildren().size() != 0){//So refresh only when the user could see them.
						int manageType = objectTypeNumber;
						// Drops the node's cached object for the type so the populate call below
						// reloads it; type 3 has no reset here but is still repopulated.
						if(manageType == 0){
							node.setNetmap(null);
						}
						else if(manageType == 1){
							node.setNetmap_mode(null);
						}
						else if(manageType == 2){
							node.setNetmap_commpath(null);
						}else if(manageType == 10 ){
							node.setSecurePlus(null);
						}else if(manageType == 9){
							node.setSecurePlusCipherSuites(null);
						}else if(manageType == 7){
							node.setSecurePlusKeyCerts(new CCSecurePlusKeyCerts(node,null));
		        		}else if(manageType == 8){
		        			node.setSecurePlusKeyCerts(new CCSecurePlusTrustedCerts(node,null));
		        		}else if(manageType == 5){
		        			node.setUserProxies(null);
		        		}else if(manageType == 4){
		        			node.setAuth(null);
		        		}		
						
						cc.populateManagementObjectsAndVersions(node,objectTypeNumber);
					}					
				}
				else if(node != null && msgId.equals(MSG_VERSION_DELETED)){
					// remove versions from node version LIst
					String versionID = (String) attribs.get("versionId");
					// versionId is passed on as read, even when the map has none.
					cc.removeFromNodeConfigVersionListandBroadcast(node, objectTypeNumber,versionID);
				}
              
			}
		}
		
		// config Job notification changed notifications
		String jobId =  (String) attribs.get("jobId");
		
		// Runs for any msgId, independent of the version handling above.
		if (jobId != null) { 
			// While the config job viewer is closed, job notifications change nothing.
			if (NodeConfigJobViewer.isInConfigJobViewer()) {
				JobID JOBID = new JobID(jobId);
			  
				// handle completed jobs
				if (CONFIG_JOBS_COMPLETED.containsKey(msgId)) {
					if (jobId != null) {
						// A null summary from the agent leaves both lists unchanged.
						JobSummary job = ControlCenterProxy.getAgent().getJobSummary(JOBID);
						if (job != null) {
							// we need to find the comp list and check if not dup
							CCOrderedList complist = 
							 cc.getConfigCompJobsList();
							// The completed list is looked up by job id, so a repeated completion
							// message adds no second row.
							if (complist.get(jobId) == null) {// no duplicate jobId?
								complist.add(new CCJob(job));
							}
						
						   // find the job in queued list and remove it
							CCOrderedList queuelist = 
							 cc.getConfigQueuedJobsList();
							// The job leaves the queued list even when it was already in the
							// completed list.
							CCJob qJob = (CCJob)queuelist.get(jobId);
							if (qJob != null) { 
								queuelist.remove(qJob);
							}
						}
					}           
				} 
				else {// handle jobs notifications that are not complete 
					CCOrderedList complist = 
					 cc.getConfigCompJobsList();
					// A job already in the completed list is not queued again.
					if (complist.get(jobId) == null) {// no duplicate jobId?
						JobSummary theJob = ControlCenterProxy.getAgent().getJobSummary(JOBID);
						if (theJob != null) {
							// update the queued list
							CCJob job = new CCJob(theJob);
							CCOrderedList queuelist = 
							 cc.getConfigQueuedJobsList();    
							CCJob qJob = (CCJob)queuelist.get(jobId);
							if (qJob != null) {
								// for summary update and Config Editor header display
							 	Iterator it = job.getAttributes().keySet().iterator();
							 	// Compares the fresh attributes with the queued job's; the first
							 	// difference copies all attributes over and ends the loop.
							 	while (it.hasNext()) { 
							 		String key = (String)it.next();
							 		if(!job.getAttribute(key).equals(qJob.getAttribute(key))) {
							 			qJob.setAttributes(job.getAttributes(), theJob);
							 			break;
							 		}
							 	}
							 	
							 	CCOrderedList ops = qJob.getJobOperations(); // reload the op list of the queued job 
							 	// Job results are fetched from the agent only when the queued
							 	// job already has operations.
							 	if (ops.getChildren().size() > 0) {
							 		List oplist = ControlCenterProxy.getAgent().getJobResults(JOBID);
							 		// Replaces the operations with the results just fetched from
							 		// the agent.
							 		ops.replaceList(oplist);
							 	}
							}
							else { 
								// A job not yet in the queued list is added as a new entry.
								queuelist.add(job);
							}
						}
					}
				}            
			}
		}
		
	}
}
