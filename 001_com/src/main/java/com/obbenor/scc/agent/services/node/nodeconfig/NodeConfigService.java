/*
 * Runs node configuration jobs for managed servers and keeps their history, versions and
 * templates. Each create, update, delete, synch, copy or Secure+ request ends in perform. perform
 * checks role permissions and target servers, builds a Job, persists it, queues its summary,
 * broadcasts its status and passes it to handleScheduledJob. Only the active controller schedules
 * a ConfigTask on its Timer; other nodes publish a cluster event that onConfigurationChanged on
 * the active node turns back into scheduling. Job state lives in the data store, beside the
 * queuedJobs map and the completed-jobs and results caches, all guarded by the queuedJobs monitor,
 * while templates use their own lock object. startService must run first, since it creates the
 * data store, version manager, sequence generator and, on the active controller, the scheduler.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.ibm.cc.embedded.ConfigurationChangedListener;
import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.ConfigJob;
import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.EngineClusterEventMonitor;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.controller.Controller;
import com.obbenor.scc.agent.server.SequenceGenerator;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.RoleHelper;
import com.obbenor.scc.common.AclException;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.ConfigServiceException;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.ID;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SearchParm;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.scc.common.services.node.NodeStatus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import javax.management.ListenerNotFoundException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.w3c.dom.Document;

/**
 * Serves as the service's MBean and as a cluster listener; once startService registers it with
 * EngineClusterEventMonitor, cluster events arrive at onConfigurationChanged.
 */
public class NodeConfigService extends AbstractServiceImpl implements NodeConfigServiceMBean, ConfigurationChangedListener {

	/**
	 * Returned by getLoginID when there is no context checker or no login ID, so messages and
	 * notifications always get a non-null user.
	 */
	private static final String UNKNOWN = "unknown";
	
	/**
	 * Action taken when handling a config job event - handle scheduled job
	 */
	protected static final String HANDLE_SCHEDULED_JOB="handleScheduledJob";
	/**
	 * Event indicating a change in status in a config job
	 */
	protected static final String CONFIG_JOB_EVENT="configJobEvent";
	/**
	 * Key for config job event
	 */
	protected static final String CONFIG_JOB_EVENT_KEY="configJobEventKey";
	/**
	 * Action taken when handling a config job event - send config notification
	 */
	protected static final String SEND_CONFIG_NOTIFICATION="sendConfigNotification";
	/**
	 * Action taken when handling a config job event - send template notification
	 */
	protected static final String SEND_TEMPLATE_NOTIFICATION="sendTemplateNotification";
	/**
	 * Action taken when handling a config job event - send version notification
	 */
	protected static final String SEND_VERSION_NOTIFICATION="sendVersionNotification";
	/**
	 * Action taken when handling a version delete - send version delete notification
	 */
	protected static final String SEND_VERSION_DELETE_NOTIFICATION="sendVersionDeleteNotification";
	/**
	 * Action taken when handling a version delete - send version delete notification for all versions
	 */
	protected static final String SEND_ALL_VERSIONS_DELETE_NOTIFICATION="sendAllVersionsDeleteNotification";
	
	/**
	 * Parameter name for login id of user making template change
	 */
	protected static final String TEMPLATE_USER_ID="templateUserId";
	/**
	 * Parameter name for operation being performed when making a template change
	 */
	protected static final String TEMPLATE_OPERATION="templateOperation";
	/**
	 * Parameter name for the type of object being changed when making a template change
	 */
	protected static final String TEMPLATE_TYPE="templateType";
	/**
	 * Parameter name for the message associated with the template change
	 */
	protected static final String TEMPLATE_MESSAGE="templateMessage";
	/**
	 * Parameter name for the message key associated with the template change
	 */
	protected static final String TEMPLATE_MESSAGE_KEY="templateMessageKey";

	/**
	 * Parameter name for notification command when a version event has occurred
	 */
	protected static final String VERSION_MESSAGE_ID="versionMsgId";
	/**
	 * Parameter name for the userid making a version change
	 */
	protected static final String VERSION_USER_ID="versionUserId";
	/**
	 * Parameter name for the type of object for which a version occurred
	 */
	protected static final String VERSION_TYPE="versionType";

	/**
	 * Parameter name for the server id whose versions are being deleted
	 */
	protected static final String VERSION_DELETE_SERVER_ID="versionDeleteServerId";
	/**
	 * Parameter name for the type of system whose versions are being deleted
	 */
	protected static final String VERSION_DELETE_OBJECT_TYPE="versionDeleteObjectType";

	/**
	 * Parameter name for the message associated with the version deletion
	 */
	protected static final String VERSION_DELETE_MESSAGE="versionDeleteMessage";


	
	/**
	 * Static, so it is shared by every instance in the JVM. It is set true when startScheduler
	 * runs on the active controller, and onConfigurationChanged reads it to decide whether there
	 * is scheduling work to stop.
	 */
	private static boolean runningAsCEP = false;
	/**
	 * Timer for ConfigTask, StartupTask and CertExpiryCheckTask instances. Only startScheduler
	 * creates it, so it stays null on a node that has not been the active controller, and
	 * onConfigurationChanged treats null as the sign that scheduling may be started.
	 */
	private Timer taskScheduler;
	/**
	 * Created in startService and set to null in stopService; getJobManager delegates to it for
	 * each object type.
	 */
	private JobMgrFactory jobManagerFactory;
	
	
	/**
	 * Both are read from the required /service/serviceId and /service/serviceType elements; until
	 * parsing, getServiceId falls back to a fixed name.
	 */
	private String serviceId = null;
	private String serviceType = null;
	
	// JobID, JobSummary
	//
	private Map<JobID, JobSummary> queuedJobs = new HashMap<JobID, JobSummary>();

  // JobId, JobSummary
	//
	private BoundedMap completedJobs = new BoundedMap(1000);
	/**
	 * Size the completedJobs map was last rebuilt with. It starts at 0, so the first
	 * getCompletedJobs call, made in startService, differs from the configured maximum and
	 * rebuilds the cache from the data store. This cache and the queuedJobs map of JobID to
	 * JobSummary share the queuedJobs monitor.
	 */
	protected int completedJobsCacheSize = 0;

  /**
   * Set from /service/maxCompletedJobs, default 1000. Besides sizing the completed cache, it caps
   * the unfiltered queued lists and is the limit passed to data store job queries.
   */
  private int maxCompletedJobsCacheSize = 0;

  /**
   * Set from /service/maxJobMgrThreads, default 1; here it is only exposed through
   * getMaxJobMgrThreads.
   */
  private int maxJobMgrThreads = 1;
  
  /**
   * Set from /service/configCacheSize, default 0, and handed to the ConfigServiceDataStore
   * constructor.
   */
  private int configCacheSize = 0; 
  
	/**
	 * Epoch milliseconds of the last write to the completed-jobs and results caches. Both stay 0
	 * until the first write, which the getters report as the epoch.
	 */
	protected long lastCompletedJobsCacheUpdTime;
	protected long lastResultsCacheUpdTime;
  	
  	
  /**
   * Maps a JobID to a list of notification XML strings. broadcastOperationResult fills it, and
   * getJobResults fills it lazily from the data store; it is guarded by the queuedJobs monitor.
   */
  protected BoundedMap results = new BoundedMap(1000);
	/**
	 * Every local notification goes out through this broadcaster; setupListenerSupport adds the
	 * rule service as its listener.
	 */
	private NotificationBroadcaster eventBroadCaster = new SCCEventBroadcaster();
	private static final Logger logger = Logger.Factory.getLogger("NodeConfigService");
	/**
	 * Once true, scheduleTask silently drops new tasks and isCancelJobRequested reports true for
	 * every job. startService and the controller-change path reset it to false before scheduling
	 * again.
	 */
	private boolean stopTasks = false;
	
	/**
	 * Created in startService from the agent name and configCacheSize and set to null by
	 * stopService, so job, template and version calls need a started service.
	 */
	public DataStore dataStore;
	/**
	 * Used only as a monitor that serializes template reads and writes, separate from the
	 * queuedJobs lock.
	 */
	private Object templates = new Object();
  protected VersionManager versionManager;
  
  /**
   * Passed to every Job constructor here; created in startService.
   */
  private SequenceGenerator _seqGen;

	/**
	 * These helpers only map numeric codes to display strings through NodeConfigUtils for messages
	 * and notifications; getOperation performs the same mapping as getOperationType.
	 */
	private static String getOperationType(int operationType) {
		return NodeConfigUtils.getOperationType(operationType);
	}
	
	private static String getObjectType(int objectType) {
		return NodeConfigUtils.getObjectType(objectType);
	}
	
	private static String getStatus(int status) {
		return NodeConfigUtils.getStatus(status);
	}
	
	private static String getOperation(int operation) {
		return NodeConfigUtils.getOperationType(operation);
	}
	
	/**
	 * Turns plain ID strings into ConfigObjects of the given type and delegates. A null ids list,
	 * which synch passes, yields a job with no objects.
	 */
	private JobID perform(int configOperation, List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold, Date scheduledTime, String name, String description) throws  ConfigServiceException {
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		if (null != ids) {
			for (String id: ids) {
				ConfigObject configObject = ConfigObject.getInstance(id, objectType);
				configObjects.add(configObject);
			}
		}
		return perform(configOperation, serverIDs, configObjects, objectType, disposition, hold, scheduledTime, name, description);		
	}
	
	/**
	 * Shortcut for jobs that are not flagged as an init parm template.
	 */
	private JobID perform(int configOperation, List<String> serverIDs, List<ConfigObject> objects, int objectType, int disposition, boolean hold, Date scheduledTime, String name, String description) throws  ConfigServiceException {
		return perform(configOperation, serverIDs, objects, objectType, disposition, hold, scheduledTime, name, description, false);
	}
	
	/**
	 * Single entry point for every job request. Permission and server checks run before the
	 * queuedJobs lock, so a rejected request throws ConfigServiceException and creates nothing.
	 * The job is saved before it is queued, broadcast and scheduled, because the cluster events
	 * published by those steps carry only the job ID, and receiving nodes call getJob, which reads
	 * the data store.
	 */
	private JobID perform(int configOperation, List<String> serverIDs, List<ConfigObject> objects, int objectType, int disposition, boolean hold, Date scheduledTime, String name, String description, boolean isInitParmTemplate) throws  ConfigServiceException {
	    
		String userID = getLoginID();
		validatePermissions(configOperation, objectType, userID, false);
		validateServers(configOperation, objectType, userID, serverIDs);
		JobID jobID;
		// Holding the queue lock from creation through scheduling means holdJob, releaseJob and
		// cancelJob, which take the same lock, cannot act on the job in between.
		synchronized (queuedJobs) {
			Job job = new Job(configOperation, objectType, userID, serverIDs, objects, disposition, hold, name, description, isInitParmTemplate, _seqGen);
			job.setScheduledTime(scheduledTime);
			jobID = job.getJobID();
			// The creation message is set before the first save, so both the stored job and the
			// first broadcast carry it.
			job.setMessage("CCFG161I", jobID.toString(), userID, getOperationType(configOperation),
					getObjectType(objectType), getStatus(job.getStatus()));
			saveJob(job);
			addJob(job);
			
			broadcastJobStatus(job);
	
			handleScheduledJob(job);
		}
		return jobID;
	}
	
	/**
	 * Decides where a job runs. On the active controller, an unheld job gets a ConfigTask on the
	 * Timer, at its scheduled time if that is still in the future and otherwise immediately; a
	 * held job just stays queued. On any other node, the job ID is published as a
	 * HANDLE_SCHEDULED_JOB cluster event so the active node schedules it.
	 */
	protected void handleScheduledJob(Job job) throws ConfigServiceException {
		if (Controller.getInstance().isActive()) {
			if (!job.isHeld()) {
				if ((null != job.getScheduledTime()) && (job.getScheduledTime().after(new Date()))) {
					startJob(job, job.getScheduledTime());
				} else {
					startJob(job, new Date());
				}
			}
		} else {
			// Not the active controller: notify the cluster so the active one handles the job
			ClusterEvent clusterEvent = ClusterEvent.currentEvent();
			// Non-active nodes that receive the HANDLE_SCHEDULED_JOB event come back here with a
			// current cluster event; they do not republish it and only log.
			if (clusterEvent == null) { // null means not inside processing of a cluster event.
				Map<String, String> data = new HashMap<String, String>();
				data.put(CONFIG_JOB_EVENT, HANDLE_SCHEDULED_JOB);
				data.put(CONFIG_JOB_EVENT_KEY, Long.toString(job.getJobID().getID()));
				ConfigJob jobEntity = new ConfigJob();
				jobEntity.setJobId(job.getJobID().getID());
				// Tenx.setUp and tearDown bracket the cluster publish, and the finally block runs
				// tearDown even when notifyUpdated throws.
				Tenx.setUp();
				try {
					Cluster.notifyUpdated(jobEntity, data);
				} finally {
					Tenx.tearDown();
				}
			} else {
				logger.error("Node Configuration Service : Redirected to CEP but no CEP recognized");				
			}
		}
	}
	
	/**
	 * Only jobs with a scheduled time are considered. The ConfigTask comes from the job, which
	 * getJob fills from the queued summary. TimerTask.cancel returns false when the task has
	 * already run or been canceled, and that result is only logged.
	 */
	private void removeScheduledJob(Job job) throws  ConfigServiceException {
		if (null != job.getScheduledTime()) {
			ConfigTask task = job.getConfigTask();
			if (null != task) {
				// A timer task can't be reused; cancel() returns false if it can no longer be canceled
				boolean canceled = task.cancel();
				logger.info("removeScheduledJob() invoked for " + job + ".  Result = " + canceled);
			} else {
				logger.info("removeScheduledJob() failed for " + job + "; timer task could not be found.");
			}
		}
	}
	
	/**
	 * Inserts the whole job. saveJobUpdates, by contrast, writes only the parameters of an
	 * existing job through updateJobParms and does nothing once stopService has cleared dataStore.
	 */
	protected void saveJob(Job job) {
		logger.debug("Saving job " + job);
		dataStore.saveJob(job);
		logger.debug("Saved job " + job);
	}

	protected void saveJobUpdates(Job job) {
		if (dataStore != null) {
			logger.debug("Updating job " + job);
			dataStore.updateJobParms(job);
			logger.debug("Updated job " + job);
		}
	}

	
	/**
	 * Creates a ConfigTask for the job ID and stores it on both the queued summary and the Job.
	 * getJob rebuilds Job objects from the data store, so the summary is where later lookups, such
	 * as removeScheduledJob during holdJob, find the task to cancel. Scheduling is skipped if
	 * stopTasks has been requested.
	 */
	protected void startJob(Job job, Date time) {
		ConfigTask nodeConfigTask = new ConfigTask(this, job.getJobID());
		Object o = queuedJobs.get(job.getJobID());
		if (o instanceof JobSummary) {
			((JobSummary)o).setConfigTask(nodeConfigTask);
		}
	    job.setConfigTask(nodeConfigTask);
		scheduleTask(nodeConfigTask, time);
	}	
	
	/**
	 * Allowed only for held or completed jobs. A held job is marked scheduled for now and its
	 * stored parameters are updated. A completed job is copied through the Job copy constructor
	 * into a new Job, which is saved and queued while its message still quotes the ID passed in.
	 * Either way the status is broadcast and the job goes to handleScheduledJob.
	 */
	@Override
	public void releaseJob(JobID jobID) throws ConfigServiceException {
		synchronized(queuedJobs) {
			Job job = getJob(jobID);		
			if (null == job) {
				EngineMessage em = new EngineMessage("CCFG156E", jobID.toString());
				throw new ConfigServiceException(em);
			}
			
			// Check to see if it is not held or completed
			//
			if ((!job.isHeld()) && (!job.isComplete())) {	
				// For example, a running job is neither held nor complete, so it is rejected with
				// CCFG157E and its current status.
				EngineMessage em = new EngineMessage("CCFG157E", jobID.toString(),getStatus(job.getStatus()));
				throw new ConfigServiceException(em);
			}
			
			if (job.isHeld()) {
				job.scheduled();
				job.setScheduledTime(new Date());
				job.setMessage("CCFG161I", jobID.toString(), getLoginID(), getOperationType(job.getOperationType()), getObjectType(job.getObjectType()), getStatus(job.getStatus()));
				saveJobUpdates(job);
			} else {
				job	= new Job(job, false, _seqGen);
				job.setMessage("CCFG169I", jobID.toString(), getLoginID(), getOperationType(job.getOperationType()), getObjectType(job.getObjectType()), getStatus(job.getStatus()));
				saveJob(job);
				addJob(job);
			}

			broadcastJobStatus(job);			
		
			handleScheduledJob(job);
		}
	}
	
	/**
	 * Replaces a held job with the caller's version. The stored job must be held, but the status
	 * in the CCFG155E message and everything saved afterwards come from the argument, which is
	 * inserted with saveJob rather than saveJobUpdates. If the argument is no longer held,
	 * handleScheduledJob schedules it on the active controller.
	 */
	@Override
	public void updateJob(Job job) throws ConfigServiceException{
		synchronized(queuedJobs) {
			JobID jobID = job.getJobID();
			Job existingJob = getJob(jobID);		
			if (null == existingJob) {
				EngineMessage em = new EngineMessage("CCFG156E", jobID.toString());
				throw new ConfigServiceException(em);
			}
			
			// Check to see if it is held
			//
			if (!existingJob.isHeld()) {	
				EngineMessage em = new EngineMessage("CCFG155E", jobID.toString(), getStatus(job.getStatus()));
				throw new ConfigServiceException(em);
			}
			
			job.setMessage("CCFG167I", jobID.toString(), getLoginID(), getOperationType(job.getOperationType()), getObjectType(job.getObjectType()), getStatus(job.getStatus()));
			saveJob(job);
			addJob(job);			
					
			broadcastJobStatus(job);
		
			handleScheduledJob(job);
		}
	}
	
	/**
	 * Only the job ID of the argument is used.
	 */
	@Override
	@Deprecated
	public void holdJob(Job job) throws ConfigServiceException{
		holdJob(job.getJobID());
	}
	
	/**
	 * Only scheduled jobs can be held. The pending ConfigTask is canceled before hold() changes
	 * the status; the job is then saved, re-queued and broadcast. The final handleScheduledJob
	 * does nothing on the active controller, because the job is held, but on other nodes it
	 * publishes the job so the active node refreshes its cache.
	 */
	@Override
	public void holdJob(JobID jobID) throws ConfigServiceException{
	    synchronized(queuedJobs) {
			Job job = getJob(jobID);		
			if (null == job) {
				EngineMessage em = new EngineMessage("CCFG156E", jobID.toString());
				throw new ConfigServiceException(em);
			}
			
			// Check to see if it is scheduled
			//	
			if (!job.isScheduled()) {	
				EngineMessage em = new EngineMessage("CCFG155E", jobID.toString(), getStatus(job.getStatus()));
				throw new ConfigServiceException(em);
			}
			removeScheduledJob(job);
			job.hold();
			job.setMessage("CCFG167I", jobID.toString(), getLoginID(), getOperationType(job.getOperationType()), getObjectType(job.getObjectType()), getStatus(job.getStatus()));
			saveJob(job);
			addJob(job);
			broadcastJobStatus(job);
			
		    handleScheduledJob(job);	    		
	    }
	}	
			
	//validations
	protected void validatePermissions(int operation, int objectType, String userID, boolean templates) throws ConfigServiceException {
		// Checks the caller's role against the authority the operation needs. A null login from
		// the context checker marks a browser user and skips every check. Operations 0, 1, 3, 4,
		// 7, 8, 9 and 10 need MANAGE_VAL; any other, such as synch's 2, needs nothing. The object
		// type picks which role entry is read. For example, an update (3) of type 3 checks
		// /role/initparms and fails with CCFG250E if MANAGE_VAL exceeds the granted value.
		try {
			boolean browserUser = SCCAgentContext.getSccContextChecker().getLoginID() == null ? true:false;

			// browser users are not subject to role checks
			if (browserUser) {
				return;
			}

			String roleID = SCCAgentContext.getAccessControlMBean().getRoleForUser(userID);
			Role role = SCCAgentContext.getAccessControlMBean().getRoleObject(roleID);
			Map grantedAuths = role.getGrantedAuths();

			int mustHave = RoleHelper.VIEW_VAL;
			Integer have = RoleHelper.NONE_VAL;

			switch (operation) {
			case 0:
			case 1:
			case 3:
			case 4:
			case 7:
			case 8:
			case 9:
			case 10:
				mustHave = RoleHelper.MANAGE_VAL;
				break;
			default:
				mustHave = RoleHelper.NONE_VAL;
				break;
			}

			// Operations with no required authority stop here, before the role map is read for the
			// object type.
			if (mustHave == RoleHelper.NONE_VAL) {
				return;
			}			

			String objectString = "";
			switch (objectType) {
			case 0:
			case 1:
			case 2:
				have = (Integer) grantedAuths.get("/role/netmap");
				objectString = "Netmap objects";
				break;
			case 3:
				have = (Integer) grantedAuths.get("/role/initparms");
				objectString = "Initparms objects";
				break;
			case 4:
				have = (Integer) grantedAuths.get("/role/functionalauth");
				objectString = "Functional Authority objects";
				break;
			case 5:
				have = (Integer) grantedAuths.get("/role/userproxy");
				objectString = "User Proxy objects";
				break;
			case 7:
			case 8:
			case 10:
			case 9:
			case 11:
				have = (Integer) grantedAuths.get("/role/secureplus");
				objectString = "Secure+ objects";
				break;
			default:				
				return;
			}
			
			// For template calls, the template authority replaces the per-type one, but only after
			// the switch, so an object type without a case still returns without any check.
			if (templates)
			{
				have = (Integer) grantedAuths.get("/role/templates");
				objectString = "Template objects";
			}

			if (mustHave > have) {
				EngineMessage msg = new EngineMessage("CCFG250E", getLoginID(), objectString);
				throw new ConfigServiceException(msg);
			}
			return;
		}
		catch (AclException e) {
			// ACL lookup failures surface as ConfigServiceException carrying the same message.
			ConfigServiceException cse = new ConfigServiceException(e.getMessage());
			throw cse;
		}
	}
	
	/**
	 * Restricted users may target only servers assigned to their role, checked all at once with
	 * containsAll. Then every target must have a node status other than NEVER_CONTACTED or
	 * SHUNNED, and its CRUDAbility must support the operation. The first failing server ends the
	 * check with CCFG182E or CCFG013E. A null server list skips the per-server loop.
	 */
	protected void validateServers(int operation, int objectType, String userID, List<String> serverIDs) throws ConfigServiceException{
		boolean restricted = isRestrictedUser(userID);
		if (restricted) {
			try {
				String roleID = SCCAgentContext.getAccessControlMBean().getRoleForUser(userID);
				List serversForRole = SCCAgentContext.getAccessControlMBean().getServersForRole(roleID);
				if (!serversForRole.containsAll(serverIDs)) {
					EngineMessage msg  = new EngineMessage("CCFG012E", Arrays.deepToString(serversForRole.toArray()), getLoginID());
					throw new ConfigServiceException(msg);
				}			
			} catch (AclException e) {
				ConfigServiceException cse = new ConfigServiceException(e);
				throw cse;
			}
		}
		
		if (null != serverIDs) {
			Iterator<String> servers = serverIDs.iterator();
			while (servers.hasNext()) {
				String serverID = servers.next();
				// Node status comes from an MBean call; if that call fails, the
				// ConfigServiceException propagates and validation stops.
				if ((getNodeStatus(serverID).equals(NodeStatus.NEVER_CONTACTED)) || (getNodeStatus(serverID).equals(NodeStatus.SHUNNED))) {
					EngineMessage msg = new EngineMessage("CCFG182E", serverID, getObjectType(objectType), getOperation(operation));
					throw new ConfigServiceException(msg);
				}
				if (!isSupportsObjectManagement(operation, objectType, serverID))
				{
					EngineMessage msg = new EngineMessage("CCFG013E", serverID, getObjectType(objectType), getOperation(operation));
					throw new ConfigServiceException(msg);
				}
			}
		}
	}
	
	/**
	 * Asks the access control MBean whether the user is limited to a role's servers; callers use
	 * the answer to choose between role-filtered and unfiltered paths.
	 */
	private boolean isRestrictedUser (String userID) {
		boolean restricted = false;
		try {
			restricted = SCCAgentContext.getAccessControlMBean().isRestrictedUser(userID);
		} catch (Exception e) {
		}
		return restricted;
	}
	
	/**
	 * Delegates to the factory created in startService, which picks the JobMgr for the object
	 * type.
	 */
	protected JobMgr getJobManager(int objectType) throws ConfigServiceException {
		return jobManagerFactory.getManagerInstance(objectType);
	}
	
	/**
	 * Lists the servers the caller may see whose node service reports isSupportsObjectManagement
	 * for the type: the role's servers for a restricted user, every node service otherwise.
	 */
	@Override
	public List<String> getServers(int objectType){
		List<String> serverIDs = new ArrayList<String>();
		String userID = getLoginID();
		List<String> possibleServers = getServersForRestrictedUser(userID);
		if (null != possibleServers) {
			Iterator<String> servers = possibleServers.iterator();
			while (servers.hasNext()) {
				String serverID = servers.next();
				if (isSupportsObjectManagement(objectType, serverID)) {
					serverIDs.add(serverID);
				}
			}
		}
		return serverIDs;
	}

	/**
	 * Starts from every registered node service name and, for a restricted user with a role,
	 * replaces that list with the role's server list.
	 */
	private List<String> getServersForRestrictedUser(String userID) {
		List<String> possibleServers = SCCAgentContext.getSCCAgent().getAllNodeServiceNames();

		// restricted users only get the servers assigned to their role
		if (isRestrictedUser(userID)) {
			try {
				String roleID = SCCAgentContext.getAccessControlMBean().getRoleForUser(userID);
				if (roleID != null) {
					possibleServers = SCCAgentContext.getAccessControlMBean().getServersForRole(roleID);
				}
			} catch (AclException e) {
			}
		}
		return possibleServers;
	}
	
	/**
	 * @return Map Map of serverid (String), List&lt;Integer&gt; pairs Each server ID maps to a list of
	 *         management object types for that the server.
	 */
	@Override
	public Map<String, List<Integer>> getManagementObjectTypesAllServers() throws ConfigServiceException {
		// Builds a map from server ID to object type list. A server whose MBean call fails is
		// logged, with the stack trace only at debug level, and left out of the map instead of
		// failing the whole call.
		Map<String, List<Integer>> values = new HashMap<String, List<Integer>>();
		for (String serverID : getAllServerIDs()) {
			try {
				values.put(serverID, getManagementObjectTypes(serverID));
			} catch (Exception e) {
				String errorMsg = "Exception invoking getManagementObjectTypes for server " + serverID;
				if (logger.isDebug()) {
					logger.debug(errorMsg, e);
				} else {
					logger.info(errorMsg + "  Exception message: " + e.getMessage());
				}
			}
		}
		return values;
	}

	/**
	 * Retrieve the list of IDs of all servers registered
	 * 
	 * @return List list of IDs of all servers registered
	 */
	private List<String> getAllServerIDs() {
		return SCCAgentContext.getSCCAgent().getAllNodeServiceNames();
	}
	
	/**
	 * Invokes getManagementObjectTypes on the server's node service MBean through the agent's
	 * MBeanServer; any failure is wrapped in ConfigServiceException.
	 */
	@Override
	public List<Integer> getManagementObjectTypes(String serverID) throws ConfigServiceException {
		List<Integer> types = new ArrayList<Integer>();
		ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
		try {
			types = (List<Integer>) SCCAgentContext.getMBeanServer().invoke(node, "getManagementObjectTypes", null,
					null);
		} catch (Exception e) {
			throw new ConfigServiceException(e);
		}
		return types;
	}


    /**
     * Asks the server's node service MBean for its CRUDAbility for one object type. The type is
     * passed with a primitive int signature so the MBean operation resolves, and failures are
     * logged at debug level and rethrown wrapped.
     */
    @Override
    public CRUDAbility getCRUDAbility(String serverID, int objectType) throws ConfigServiceException
    {
        CRUDAbility ability = new CRUDAbility();
        Object[] parms  = new Object[] {Integer.valueOf(objectType)};
        String[] parmTypes = new String[] {int.class.getName()};

        ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
        try {
            ability = (CRUDAbility)SCCAgentContext.getMBeanServer().invoke(node, "getCRUDAbility", parms, parmTypes);
        } catch (Exception e) {
        	if (logger.isDebug()) {
        		logger.debug("NodeConfigService.CRUDAbility(" + serverID + "," + objectType + ") got exception " + e);        		
        	}
            throw new ConfigServiceException(e);
        }
        if (logger.isDebug()) {
        	logger.debug("NodeConfigService.CRUDAbility(" + serverID + "," + objectType + ") returning " + ability.toString());        	
        }

        return ability;
    }
    
	/**
	 * Reads the node's status through its MBean; validateServers compares the result with
	 * NodeStatus constants.
	 */
	private NodeStatus getNodeStatus(String serverID) throws ConfigServiceException {
		ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
		try {
			NodeStatus status = (NodeStatus) SCCAgentContext.getMBeanServer().invoke(node, "getNodeStatus", null, null);
			return status;
		}
		catch (Exception e) {
			throw new ConfigServiceException(e.getMessage(), e);
		}
	}
	
	/**
	 * There are two overloads. This one asks the node MBean directly and treats any exception as
	 * unsupported; the three-argument one checks a specific operation through getCRUDAbility.
	 */
	private boolean isSupportsObjectManagement(int objectType, String serverID) {
		Object[] parms  = new Object[] {Integer.valueOf(objectType)};
		String[] parmTypes = new String[] {int.class.getName()};
		ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
	    Boolean supportsMgmt = Boolean.FALSE;
		try {
	    	supportsMgmt = (Boolean) SCCAgentContext.getMBeanServer().invoke(node, "isSupportsObjectManagement", parms, parmTypes);
		}
		catch (Exception e) {
			// treated as not supported
		}
		return supportsMgmt.booleanValue();
	}
    /**
     * The answer comes from CRUDAbility.isSupported for the operation. If getCRUDAbility throws,
     * the exception is only logged at debug level and the answer comes from a default-constructed
     * CRUDAbility instead.
     */
    private boolean isSupportsObjectManagement(int operation, int objectType, String serverID) {
        CRUDAbility ability = new CRUDAbility();
        
        try {
            if (logger.isDebug()) {
                logger.debug("NodeConfigService.isSupportsObjectManagement(" + operation + "," + objectType + "," + serverID + ") checking CRUDAbility");            	
            }
            ability = getCRUDAbility(serverID, objectType);
            if (logger.isDebug()) {
                logger.debug("NodeConfigService.isSupportsObjectManagement(" 
    				+ operation + "," + objectType + "," + serverID + ") got CRUDAbility of " 
    				+ ability.toString());            	
            }
        }
        catch (Exception ignored) {
            if (logger.isDebug()) {
                logger.debug("NodeConfigService.isSupportsObjectManagement(" + operation + "," + objectType + "," + serverID + ") got exception " + ignored);            	
            }
        }
        
        if (logger.isDebug()) {
            logger.debug("NodeConfigService.isSupportsObjectManagement(" + operation + "," + objectType + "," + serverID + ") returning " + ability.isSupported(operation));
        }
        return ability.isSupported(operation);
    }

	/**
	 * Retrieve the list of ConfigObject objects last synched from the server
	 * with the ID specified and object type
	 *
	 * @param serverID The node/server from which we want to retrieve the last synched ConfigObject objects
	 * @param objectType The type of object whose most recent version we want to retrieve
	 * @return List list of objects last synchronized with the specified server (and object type)
	 * @return null if no version available
	 */
	@Override
	public List<ConfigObject> getConfigObjects(String serverID, int objectType) throws ConfigServiceException {
		// Null means no version exists yet for that server and type, which differs from a version
		// whose object list is empty.
		Version version = getVersion(serverID, objectType);
		List<ConfigObject> configObjects = (version == null) ? null : version.getObjects();
		return configObjects;
	}

	/**
	 * Retrieve the list of IDs of the ConfigObject objects last synchronized
	 * from the server with the ID specified and object type
	 *
	 * @param serverID The node/server from which we want to retrieve the last synchronized ConfigObject objects
	 * @param objectType The type of object whose most recent version we want to retrieve
	 * @return List list of IDs of the objects last synchronized with the specified server (and object type)
	 * @return null if no version available
	 */
	@Override
	public List<String> getConfigObjectsIDs(String serverID, int objectType) throws ConfigServiceException {
    // Delegates to getVersionObjectsIDs.
    List<String> configObjectsIDs = getVersionObjectsIDs(serverID, objectType);
    
		return configObjectsIDs;
	}

	/**
	 * Retrieve the list of IDs of the ConfigObject objects last synchronized
	 * from the server with the ID specified and object type
	 *
	 * @param serverIDs The node/server from which we want to retrieve the last synchronized ConfigObject objects
	 * @param objectType The type of object whose most recent version we want to retrieve
	 * @return Map key serverID and value list of IDs of the objects last synchronized with the specified server (and object type)
	 * @return null if no version available
	 */
	@Override
	public Map<String, List<String>> getConfigObjectsIDs(List<String> serverIDs, int objectType) throws ConfigServiceException {
		// Each server is looked up separately, so a server with no version maps to whatever the
		// version manager returns for it, possibly null, and duplicate server IDs collapse into
		// one entry.
		Map<String, List<String>> data = new HashMap<String, List<String>>();
		for (String serverID : serverIDs) {
		  List<String> configObjectsIDs = getVersionObjectsIDs(serverID, objectType);
		  data.put(serverID, configObjectsIDs);
		}
		return data;
	}
	
	/**
	 * The delete overloads fill in defaults (a single server, a single ID, the current time, and
	 * no name or description) and end in perform with operation code 1.
	 */
	@Override
	public JobID delete(String serverID, int objectType, String id, int disposition, boolean hold) throws ConfigServiceException {
		return delete(serverID, objectType, id, disposition, hold, new Date());
	}
	
	@Override
	public JobID delete(String serverID, int objectType, String id, int disposition, boolean hold, Date time) throws ConfigServiceException {
		String[] serverIds = new String[] {serverID};
		return delete(Arrays.asList(serverIds), objectType, id, disposition, hold, time);
	}
	
	@Override
	public JobID delete(List<String> serverIDs, int objectType, String id, int disposition, boolean hold) throws ConfigServiceException {
		return delete(serverIDs, objectType, id, disposition, hold, new Date());
	}
	
	@Override
	public JobID delete(List<String> serverIDs, int objectType, String id, int disposition, boolean hold, Date time) throws ConfigServiceException {
		String[] ids = new String[] {id};
		return delete(serverIDs, objectType, Arrays.asList(ids), disposition, hold, time);
	}

	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold) throws ConfigServiceException {
		return delete(serverIDs, objectType, ids, disposition, hold, new Date());
	}

	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold, Date time) throws ConfigServiceException {
		return delete(serverIDs, objectType, ids, disposition, hold, time, null, null);
	}	
	
	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {
		return perform(1, serverIDs, objectType, ids, disposition, hold, time, jobName, jobDescription);
	}	
	
	/**
	 * Re-applies an old version: its server, object type and object list become the target and
	 * payload of a perform call with operation code 4. An unknown version ID fails with CCFG207E
	 * before any permission check.
	 */
	@Override
	public JobID makeVersionCurrent(VersionID versionID, int disposition, boolean hold) throws ConfigServiceException {
		return makeVersionCurrent(versionID, disposition, hold, new Date());
	}
	
	@Override
	public JobID makeVersionCurrent(VersionID versionID, int disposition, boolean hold, Date time) throws ConfigServiceException {
		Version version = getVersion(versionID);	
		if (version == null) {
			EngineMessage msg = new EngineMessage("CCFG207E", versionID.toString());
			throw new ConfigServiceException(msg);
		}
		String[] serverIDs = new String[] {version.getServerID()};
		List<ConfigObject> objects = version.getObjects();
		int objectType = version.getObjectType();
		return perform(4, Arrays.asList(serverIDs), objects, objectType, disposition, hold, time, null, null);
	}

	/**
	 * These overloads default the time to now and the name and description to null.
	 */
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue , boolean hold) throws ConfigServiceException {
		return rekeySecurePlusParmFile(serverID, seedValue, hold, new Date());
	}
	
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue , boolean hold, Date time) throws ConfigServiceException {
		return rekeySecurePlusParmFile(serverID, seedValue, hold, time, null, null);
	}
	
	/**
	 * Builds a one-object job of type 11 that carries the seed in a seed.value parameter. The
	 * object's ID is an empty string, but because the object has a parameter,
	 * isEndOfListConfigObject does not treat it as a list marker. Disposition is fixed at 0 and
	 * the operation code is 7.
	 */
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue , boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {		
		List<String> serverIDs = new ArrayList<String>();
		serverIDs.add(serverID);
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		ConfigObject configObject = ConfigObject.getInstance("", 11);
		Parameter parm = new Parameter("seed.value", seedValue);
		configObject.addParm(parm);
		configObjects.add(configObject);
		return perform(7, serverIDs, configObjects, 11, 0, hold, time, jobName, jobDescription);    	
	}

	
    @Override
    public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs , boolean hold) throws ConfigServiceException {
		return synchSecurePlusParmFile(serverID, NodeIDs, hold, new Date());
	}
	
    @Override
    public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs , boolean hold, Date time) throws ConfigServiceException {
		return synchSecurePlusParmFile(serverID, NodeIDs, hold, time, null, null);
	}
    
    /**
     * Each Secure+ node ID becomes a type 11 object for operation code 8; a null list gives a job
     * with no objects.
     */
    @Override
    public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs , boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {
		List<String> serverIDs = new ArrayList<String>();
		serverIDs.add(serverID);
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();		
		ConfigObject configObject;
		if (null != NodeIDs) {
			for (String nodeID: NodeIDs) {
				configObject = ConfigObject.getInstance(nodeID, 11);
				configObjects.add(configObject);
			}
		}
		return perform(8, serverIDs, configObjects, 11, 0, hold, time, jobName, jobDescription);    	
    }
  
    @Override
    public JobID validateSecurePlusParmFile(String serverID, boolean hold)  throws ConfigServiceException {
    	return validateSecurePlusParmFile(serverID, hold, new Date());
    }
    
    @Override
    public JobID validateSecurePlusParmFile(String serverID, boolean hold, Date time)  throws ConfigServiceException {
    	return validateSecurePlusParmFile(serverID, hold, time, null, null);
    }
    
    /**
     * Uses operation code 9 with an empty object list and disposition 0; only the server and the
     * hold and schedule settings vary.
     */
    @Override
    public JobID validateSecurePlusParmFile(String serverID, boolean hold, Date time, String jobName, String jobDescription)  throws ConfigServiceException {
        List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
        List<String> serverIDs = new ArrayList<String>();
        serverIDs.add(serverID);
        return perform(9, serverIDs, configObjects, 11, 0, hold, time, jobName, jobDescription);    	
    }
    
    
    /**
     * Return the list of Secure Plus node IDs.  Only nodes whose base name matches their ID
     * and is not in the do-not-allow-duplicate list are returned.
     * 
     * @param serverID the serverID for the Secure Plus server
     * @return list of Secure Plus node IDs
     * @throws ConfigServiceException
     */
    @Override
    public List<String> getSecurePlusNodeIDs(String serverID) throws ConfigServiceException {
    	// Goes through the NodeConfigService registered in SCCAgentContext rather than this
    	// instance, so it returns an empty list until startService has registered one. It reads
    	// the current version of type 10 objects and keeps a node when a basename parameter equals
    	// the node's ID ignoring case and the lowercased value is not in
    	// DO_NOT_ALLOW_DUPLICATE_SECUREPLUSNODE. For example, node NODE1 with basename node1 is
    	// kept if node1 is not listed; two matching basenames add the ID twice.
    	List<String> values = new ArrayList<String>();
    	NodeConfigServiceMBean configService = SCCAgentContext.getNodeConfigService();
    	if (null != configService) {
	    	List<ConfigObject> securePlusNodes = configService.getConfigObjects(serverID, 10);
	    	if (null == securePlusNodes) {
	    		return values;
	    	}
	    	for (ConfigObject node : securePlusNodes) {
	    		List<Parameter> parms = node.getParms("basename");
	    		String id = node.getID();
	    		for (Parameter p : parms) {
	    			String value = p.getValue();
	    			if(!NodeConfigConstants.DO_NOT_ALLOW_DUPLICATE_SECUREPLUSNODE.contains(value.toLowerCase()) && id.equalsIgnoreCase(value))
	    			{
	    				values.add(node.getID());
	    			}
	    		}
	    	}
    	}
    	return values;
    }
	
    /**
     * The create overloads normalize to a server list, an object list, a time, and an optional
     * name and description.
     */
    @Override
    public JobID create(String serverID, ConfigObject configObject, int disposition, boolean hold) throws ConfigServiceException {
		return create(serverID, configObject, disposition, hold, new Date());
	}

    @Override
    public JobID create(String serverID, ConfigObject configObject, int disposition, boolean hold, Date time) throws ConfigServiceException {
		String[] serverIds = new String[] {serverID};
		ConfigObject[] configObjects = new ConfigObject[] {configObject};
		return create(Arrays.asList(serverIds), Arrays.asList(configObjects), disposition, hold, time);
	}

	@Override
	public JobID create(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold) throws ConfigServiceException {
		return create(serverIDs, configObject, disposition, hold, new Date());
	}

	@Override
	public JobID create(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time) throws ConfigServiceException {
		ConfigObject[] configObjects = new ConfigObject[] {configObject};
		return create(serverIDs, Arrays.asList(configObjects), disposition, hold, time);
	}

	@Override
	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold) throws ConfigServiceException {
		return create(serverIDs, configObjects, disposition, hold, new Date());
	}

	@Override
	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold, Date time) throws ConfigServiceException {
		return create(serverIDs, configObjects, disposition, hold, time, null, null);
	}

	@Override
	public JobID create(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		configObjects.add(configObject);
		return create(serverIDs, configObjects, disposition, hold, time, jobName, jobDescription);
	}
	
	@Override
	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {
		// The whole job takes its object type from the first object; an empty list throws
		// IndexOutOfBoundsException before any permission check.
		int objectType = configObjects.get(0).getType();
		return perform(0, serverIDs, configObjects, objectType, disposition, hold, time, jobName, jobDescription);    	
	}

	@Override
	public JobID synch(String serverID, int objectType) throws ConfigServiceException {
		return synch(serverID, objectType, new Date());
	}
	
	@Override
	public JobID synch(String serverID, int objectType, Date time) throws ConfigServiceException {
		String[] serverIds = new String[] {serverID};
		return synch(Arrays.asList(serverIds), objectType, time);
	}
	
	@Override
	public JobID synch(List<String> serverIDs, int objectType) throws ConfigServiceException {
		return synch(serverIDs, objectType, new Date());
	}
		
	@Override
	public JobID synch(List<String> serverIDs, int objectType, Date time) throws ConfigServiceException {
    	// Synch jobs use operation code 2, which validatePermissions lets through without a role
    	// check. They carry no objects, use disposition 0, and are never held.
    	return perform(2, serverIDs, objectType, null, 0, false, time, null, null);
	}
	
	@Override
	public Date getLastSynch(String serverID, int type) throws ConfigServiceException {
		// Treats the first version ID returned as the latest, the same ordering
		// isInACurrentVersion relies on; when there are no versions the result is null.
		List<VersionID> versionIDs = getVersions(serverID, type);
        if ((versionIDs != null) && (versionIDs.size() != 0)) {
        	return versionIDs.get(0).getAddedTime();
        }
        else {
        	return null;
        }
   	}
	
	@Override
	public JobID update(String serverID, ConfigObject configObject, int disposition, boolean hold) throws ConfigServiceException {
		return update(serverID, configObject, disposition, hold, new Date());
	}
	
	@Override
	public JobID update(String serverID, ConfigObject configObject, int disposition, boolean hold, Date time) throws ConfigServiceException {
		String[] serverIds = new String[] {serverID};
		ConfigObject[] configObjects = new ConfigObject[] {configObject};
		return update(Arrays.asList(serverIds), Arrays.asList(configObjects), disposition, hold, time);
	}
	
	@Override
	public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold) throws ConfigServiceException {
		return update(serverIDs, configObject, disposition, hold, new Date());
	}
	
	@Override
	public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time) throws ConfigServiceException {
		ConfigObject[] configObjects = new ConfigObject[] {configObject};
		return update(serverIDs, Arrays.asList(configObjects), disposition, hold, time);
	}
	
	@Override
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold) throws ConfigServiceException {
		return update(serverIDs, configObjects, disposition, hold, new Date());
	}
	
	@Override
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold, Date time) throws ConfigServiceException {
		return update(serverIDs, configObjects, disposition, hold, time, null , null);
	}
	
	@Override
	public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		configObjects.add(configObject);
		return update(serverIDs, configObjects, disposition, hold, time, jobName, jobDescription);
	}
	
	@Override
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {
		// As with create, the first object's type stands for the whole job and an empty list
		// throws; the operation code is 3.
		int objectType = configObjects.get(0).getType();
		return perform(3, serverIDs, configObjects, objectType, disposition, hold, time, jobName, jobDescription);    		    		
	}
	
	protected boolean isStopTasksRequested() {
		return stopTasks;
	}

	/**
	 * True for every job once stopTasks is set. Otherwise it is true only for a job still in the
	 * local queue whose stored state is canceled, which is the flag cancelJob sets.
	 */
	protected boolean isCancelJobRequested(JobID jobID) {
		Job queuedJob = getQueuedJob(jobID);
		return isStopTasksRequested() || ((queuedJob != null) && queuedJob.isCanceled());
	}		
	
  /**
   * Lookup by job name goes straight to the data store and bypasses the local caches.
   */
  @Override
  public List<JobID> getJobs(String jobName, int limit) {
    logger.debug("Retrieving jobs with name " + jobName + " up to limit " + limit);
    List<JobID> jobIDs = dataStore.getJobs(jobName, limit);
    logger.debug("Retrieved " + jobIDs.size() + " jobs with name " + jobName);
    return jobIDs;
  }
  
  /**
   * Retrieve job object for specified job
   * @param jobID ID of job whose details need to be retrieved
   * @return Job object for specified job
   */
	@Override
	public Job getJob(JobID jobID) {
		// Always reads the job from the data store, so the result reflects saves made by other
		// nodes. A ConfigTask cannot come from there, so when the loaded job has none, the task is
		// copied from the queued summary if there is one; this is what lets callers cancel a
		// scheduled task.
		Job job;
		synchronized (queuedJobs) {
			job = dataStore.getJob(jobID);
			if ((job != null) && (job.getConfigTask() == null)) {
				ConfigTask ct = null;
				Object o = queuedJobs.get(job.getJobID());
				if (o instanceof JobSummary) {
					ct = ((JobSummary)o).getConfigTask();
				} 
			    job.setConfigTask(ct);
			}
		}
		return job;
	}

	/**
	 * Retrieve job summary object for specified job
	 * @param jobID ID of job whose details need to be retrieved
	 * @return Job summary object for specified job
	 */
	@Override
	public JobSummary getJobSummary(JobID jobID) {
		// Looks in the queued map, then the completed cache, then the data store, so a job that
		// has dropped out of both caches is still found. The result is null only when the data
		// store has no such job either.
		JobSummary summary;
		synchronized (queuedJobs) {
			JobSummary jobSummary = queuedJobs.get(jobID);
			if (jobSummary == null) {
				jobSummary = (JobSummary)completedJobs.get(jobID);
				if (jobSummary == null) {
					Job job = getJob(jobID);
					if (job != null) {
						jobSummary = job.getJobSummary();
					}
				}
			}
			summary = jobSummary;
		}
		return summary;
	}
	
	// Returns the job only while it is still in this node's queued job cache
  private Job getQueuedJob(JobID jobID) {
    // Unlike getJob, this returns null for a job that is not in this node's queue, even if the
    // data store has it.
    Job job = null;
		synchronized (queuedJobs) {
			JobSummary jobSummary = queuedJobs.get(jobID);
			if (jobSummary != null) {
			  job = getJob(jobID);
			}
		}
		return job;
	}
	
	/**
	 * Sets the message before running(), so the saved parameters and the broadcast carry both. It
	 * then puts the summary again, so the queue holds the summary obtained after the status
	 * change.
	 */
	protected void markJobAsRunning(Job job) {
		synchronized(queuedJobs) {
			job.setMessage("CCFG165I", job.getJobID().toString(), job.getUserID(), getOperationType(job.getOperationType()), getObjectType(job.getObjectType()));
			job.running();
			saveJobUpdates(job);
			queuedJobs.put(job.getJobID(), job.getJobSummary());
			broadcastJobStatus(job);
		}
	}
	
	/**
	 * Saves the completed state, moves the job's summary from the queue to the completed cache,
	 * then broadcasts; handleIncompleteJobs and cancelJob also finish jobs this way.
	 */
	protected void jobCompleted(Job job) {
	    synchronized (queuedJobs) {
	        job.completed();
			saveJobUpdates(job);
			queuedJobs.remove(job.getJobID());
			addToCompletedJobCache(job.getJobSummary());
			broadcastJobStatus(job);
        }
	}
	
	/**
	 * Retrieve current status of specified job
	 * @param jobID ID of job
	 * @return current status of specified job
	 */
	@Override
	public boolean isJobInProgress(JobID jobID) {
		// True for a queued job that is neither complete nor scheduled, which covers held jobs as
		// well as running ones.
		synchronized (queuedJobs) {
			Job job = getQueuedJob(jobID);
			return ((job != null) && (!job.isComplete()) && (!job.isScheduled()));
		}
	}
	 
	/**
	 * Filtered view taken straight from the data store's incomplete jobs, limited to
	 * getMaxCompletedJobsToCache entries; each ID is then loaded with getJob.
	 */
	@Override
	public List<Job> getQueuedJobs(ArrayList filter) {
		synchronized(queuedJobs) {
			int cacheSize = getMaxCompletedJobsToCache();
			List<JobID> jobIDs = dataStore.getIncompleteJobs(cacheSize, filter);
			List<Job> list = new ArrayList<Job>();
			for (int i=0; i < jobIDs.size(); i++) {
				Job job = getJob(jobIDs.get(i));
				list.add(job);
			}
			return list;
		}	
	}
	
	/**
	 * Retrieve list of all queued jobs.
	 * @return lisf of queued jobs
	 */
	@Override
	public List<Job> getQueuedJobs() {
		// Restricted users get the data store view with a null filter. Otherwise the queued IDs
		// are sorted in a TreeSet, which needs JobID to be comparable, and walked from the highest
		// down, stopping after getMaxCompletedJobsToCache jobs. For example, five queued jobs with
		// a maximum of 3 return the three highest IDs; with the maximum at 1000, all five are
		// returned.
		synchronized(queuedJobs) {	
			if (isRestrictedUser(getLoginID())) {
				return getQueuedJobs(null);
			}
			
			TreeSet keys = new TreeSet(queuedJobs.keySet());
			Iterator it = keys.descendingIterator();
			int desiredCacheSize = getMaxCompletedJobsToCache();				
			if ((queuedJobs.size()) < desiredCacheSize) {
				desiredCacheSize = queuedJobs.size();
			}
			
			List<Job> data = new ArrayList<Job>();
			while (it.hasNext()) {
				data.add(getJob(queuedJobs.get(it.next()).getJobID()));	
				desiredCacheSize--;
				if (desiredCacheSize==0) {
					break;
				}
			}
			return data;
		}
	}
	
	/*
	 * Returns the summaries of the queued jobs, newest first.
	 */
	@Override
	public List<JobSummary> getQueuedJobSummaries() {
		// Same ordering and cap as getQueuedJobs, but returns the cached summaries themselves
		// without reading the data store.
		synchronized(queuedJobs) {	
			if (isRestrictedUser(getLoginID())) {
				return getQueuedJobSummaries(null);
			}
			TreeSet keys = new TreeSet(queuedJobs.keySet());
			Iterator it = keys.descendingIterator();
			int desiredCacheSize = getMaxCompletedJobsToCache();				
			if ((queuedJobs.size()) < desiredCacheSize) {
				desiredCacheSize = queuedJobs.size();
			}
			
			List<JobSummary> data = new ArrayList<JobSummary>();
			while (it.hasNext()) {
				data.add(queuedJobs.get(it.next()));	
				desiredCacheSize--;
				if (desiredCacheSize==0) {
					break;
				}
			}
			return data;
		}
	}	
	
	@Override
	public List<JobSummary> getQueuedJobSummaries(ArrayList filter) {
		// Loads each incomplete job through getJob only to take its summary, so this view costs
		// one data store read per job.
		synchronized(queuedJobs) {
			int cacheSize = getMaxCompletedJobsToCache();
			List<JobID> jobIDs = dataStore.getIncompleteJobs(cacheSize, filter);
			List<JobSummary> list = new ArrayList<JobSummary>();
			for (int i=0; i < jobIDs.size(); i++) {
				JobSummary jobSummary = (getJob(jobIDs.get(i))).getJobSummary();
				list.add(jobSummary);
			}
			return list;
		}	
	}
	
	
	@Override
	public List<Job> getCompletedJobs(ArrayList filter) {
		// Unlike the cached variants, this is not locked on queuedJobs; each completed ID from the
		// data store is loaded with getJob.
		int cacheSize = getMaxCompletedJobsToCache();
		List<JobID> jobIDs = dataStore.getCompletedJobs(cacheSize, filter);
		List<Job> list = new ArrayList<Job>();
		for (int i=0; i < jobIDs.size(); i++) {
			Job job = getJob(jobIDs.get(i));
			list.add(job);
		}
		return list;
	}
	
	/**
	 * Retrieve the list of the most recent completed jobs that have been queued up to the number absolute size of the cache
	 * @return list of completed jobs
	 */
	@Override
	public List<Job> getCompletedJobs() {
		// Rebuilds the completed cache when the configured size has changed, which includes the
		// first call after start. Restricted users then get the data store view; others get the
		// cached summaries, each reloaded as a full Job with getJob.
		synchronized(queuedJobs) {
			int desiredCacheSize = getMaxCompletedJobsToCache();		
			if (completedJobsCacheSize != desiredCacheSize) {
				initCompletedJobCache(desiredCacheSize);
			}
			
			if (isRestrictedUser(getLoginID())) {
				return getCompletedJobs(null);
			}
			
			int size = completedJobs.size();				
			
			List<Job> data = new ArrayList<Job>(size);
			Iterator<JobSummary> itor = completedJobs.values().iterator();
			while (itor.hasNext()) {
				data.add(getJob(itor.next().getJobID()));
			}
			return data;
		}
	}
	
	/*
	 * Returns the summaries of the cached completed jobs.
	 */	
	@Override
	public List<JobSummary> getCompletedJobSummaries() {
		// Same rebuild rule as getCompletedJobs, but for unrestricted users the summaries are
		// copied out of the cache with no data store reads.
		synchronized(queuedJobs) {
			int desiredCacheSize = getMaxCompletedJobsToCache();
			if (completedJobsCacheSize != desiredCacheSize) {
				initCompletedJobCache(desiredCacheSize);
			}
			
			if (isRestrictedUser(getLoginID())) {
				return getCompletedJobSummaries(null);
			}
			
			List<JobSummary> data = new ArrayList<JobSummary>(completedJobs.size());
			Iterator<JobSummary> itor = completedJobs.values().iterator();
			while (itor.hasNext()) {
				data.add(itor.next());
			}
			return data;
		}
	}
	
	@Override
	public List<JobSummary> getCompletedJobSummaries(ArrayList filter) {
		int cacheSize = getMaxCompletedJobsToCache();
		List<JobID> jobIDs = dataStore.getCompletedJobs(cacheSize, filter);
		List<JobSummary> list = new ArrayList<JobSummary>();
		for (int i=0; i < jobIDs.size(); i++) {
			JobSummary jobSummary = (getJob(jobIDs.get(i))).getJobSummary();
			list.add(jobSummary);
		}
		return list;
	}
	
	// Queue up the job.
	//    queuedJobs ---- JobID, JobSummary
	//
	protected void addJob(Job job) {
		// put replaces any earlier summary for the same ID; this is how holdJob, updateJob and
		// refreshJobCache refresh a queued entry.
		synchronized (queuedJobs) {
			JobID jobID = job.getJobID();
			queuedJobs.put(jobID, job.getJobSummary());
		}
	}
	
	private void addToCompletedJobCache(JobSummary jobSummary) {
		synchronized (queuedJobs) {
			completedJobs.put(jobSummary.getJobID(), jobSummary);	
			lastCompletedJobsCacheUpdTime = System.currentTimeMillis();
		}		
	}
	
	/*
	 * This method just refreshes the job cache on this engine
	 * based on the latest info about the job from the DB.
	 * 
	 */
	private void refreshJobCache(Job job) {
		// Applies the data store's view of a job to this node's caches. The queued entry is
		// dropped, and the job is re-added either to the completed cache or back to the queue, so
		// a job completed on another node moves across here too.
		synchronized (queuedJobs) {
			JobSummary jobSummary = queuedJobs.get(job.getJobID());
			if (jobSummary != null) {
				queuedJobs.remove(job.getJobID());
			}
				
			if (job.isComplete()) {		// refresh job cache
				addToCompletedJobCache(job.getJobSummary());
			}	else {
				addJob(job);
			}
		}
	}	
		
	/**
	 * Replaces the completed cache with a new BoundedMap of the requested size and refills it from
	 * the data store's completed IDs. The list is walked from its last element to its first, so
	 * the first ID returned is the last inserted.
	 */
	private void initCompletedJobCache(int cacheSize) {
		synchronized(queuedJobs) {
			completedJobsCacheSize = cacheSize;
			completedJobs = new BoundedMap(cacheSize);
	
			logger.debug("initCompletedJobCache getting completed jobs...");
			List<JobID> jobIDs = dataStore.getCompletedJobs(cacheSize);
			logger.debug("initCompletedJobCache got completed jobs...");
			
			int index = jobIDs.size();
			while (--index >= 0) {
				JobID jobID = jobIDs.get(index); 
				logger.debug("initCompletedJobCache retrieving incomplete job " + jobID);
				Job job = getJob(jobID);
				logger.debug("initCompletedJobCache retrieved incomplete job " + jobID);
				addToCompletedJobCache(job.getJobSummary());
			}
		}
	}
	

	/**
	 * Walks every incomplete job in the data store, at start and whenever this node becomes the
	 * active controller. Canceled or running jobs are closed with CCFG159E and return code 4. Held
	 * jobs and jobs scheduled for the future are queued and, on the active controller, scheduled
	 * again. Jobs whose start time has passed are closed with CCFG158E and return code 4. Closing
	 * happens only on the active controller, so on other nodes those jobs are neither closed nor
	 * queued.
	 */
	private void  handleIncompleteJobs() throws ConfigServiceException {
		logger.debug("Retrieving incompleteJobs...");
		List<JobID> incompleteJobs = dataStore.getIncompleteJobs();
		logger.debug("Retreived incompleteJobs");

		Iterator<JobID> itor = incompleteJobs.iterator();

             while (itor.hasNext()) {
		
			JobID jobID = itor.next();
			logger.debug("Retrieving incomplete job " + jobID);
			Job job = getJob(jobID);
			logger.debug("Retrieved incomplete job " + jobID);
			if (job.isCanceled() || job.isRunning()){
				if (Controller.getInstance().isActive()) {
					job.setMessage("CCFG159E", jobID.toString(), getOperationType(job.getOperationType()),
					getObjectType(job.getObjectType()));
					job.setReturnCode(4);
					jobCompleted(job);
				}
			}
			else {
				Date scheduledStart = job.getScheduledTime();
				// For example, a held job, or one scheduled an hour ahead, takes this branch; an
				// unheld job scheduled in the past goes to the else branch and is closed.
				if ((job.isHeld()) || ((null != scheduledStart) && (scheduledStart.after(new Date())))) {
					addJob(job);
					if (Controller.getInstance().isActive()) {
						handleScheduledJob(job);
					}
				} else {
					if (Controller.getInstance().isActive()) {
						job.setMessage("CCFG158E", jobID.toString(), getOperationType(job.getOperationType()), getObjectType(job.getObjectType()));
						job.setReturnCode(4);
						jobCompleted(job);
					}
				}
			}
		}
	}

	@Override
	public Date getLastCompletedJobsCacheUpdTime() {		
		return new Date(lastCompletedJobsCacheUpdTime);
	}
	
	@Override
	public Date getLastResultsCacheUpdTime() {		
		return new Date(lastResultsCacheUpdTime);
	}	
	@Override
	public int getMaxCompletedJobsToCache() {
	  return maxCompletedJobsCacheSize;
	}
	
	@Override
	public List<String> getJobResults(JobID jobID) {
		
		// Serves from the results cache; otherwise it loads from the data store and caches a
		// non-null result. The caller receives a copy, so changes to it do not reach the cached
		// list, and null means no results are known.
		synchronized (queuedJobs) {
			List<String> data = (List)results.get(jobID);
			if (data == null) {
				logger.debug("Retrieving job results for job " + jobID);
				data = dataStore.getJobResults(jobID);
				logger.debug("Retrieval complete of job results for job " + jobID);
				if (data != null) {
					results.put(jobID, data);
					lastResultsCacheUpdTime = System.currentTimeMillis();
				}
			} 
			return (data == null) ? data : new ArrayList<String>(data);
		}
	}
	
	@Override
	public Map getJobResults() {
		synchronized (queuedJobs) {
			return results;
		}
	}

	private void addToResultsCache(JobID jobID, SCCNotification event) {
		addToResultsCache(jobID, event.getEventXml());
	}
	
	/**
	 * Appends the XML to the job's cached list, creating the list on the first result for that
	 * job.
	 */
	private void addToResultsCache(JobID jobID, String eventXML) {
		XMLUtil.extractElement("eventId", eventXML);
		synchronized (queuedJobs) {
			List<String> jobResults = (List)results.get(jobID);
			if (jobResults == null) {
				jobResults = new ArrayList<String>();
				results.put(jobID, jobResults);
			}
			jobResults.add(eventXML);
			lastResultsCacheUpdTime = System.currentTimeMillis();
		}
	}


	
	@Override
	public void cancelJob(JobID jobID) {
		// A job counts as in progress only while it is queued here and neither complete nor
		// scheduled. The status is captured before cancel() changes it. When that status was 1,
		// the job is closed at once through jobCanceled and jobCompleted; otherwise only the
		// canceled flag is saved, and isCancelJobRequested reports it. Any other job gets a
		// CCFG160E notification with return code 8 instead of an exception.
		synchronized (queuedJobs) {
			if (isJobInProgress(jobID)) {
				Job job = getQueuedJob(jobID);
				int jobStatus = job.getStatus();
				job.cancel();
				job.setMessage("CCFG166I", getLoginID(), jobID.toString());
				saveJobUpdates(job);
				broadcastJobStatus(job);
				if (jobStatus == 1) {
					jobCanceled(job);
					jobCompleted(job);
				}
			} else {
				EngineMessage em = new EngineMessage("CCFG160E", getLoginID(), jobID.toString());	
				// Do not throw an exception here!  Simply broadcast it.
				SCCNotification notif = new SCCNotification(this);
				notif.setEventType("12");
				notif.setShortText(em.getMessage());
				notif.setMsgId("CCFG160E");
				notif.setReturnCode(Integer.toString(8));
				notif.setUserID(getLoginID());
				notif.setConfigJobId(jobID.toString());	
				notif.setShortText(em.getMessage());
				notif.setDateTime();
				broadcastNotificaton(notif);
			}
		}
	}

	/**
	 * A non-zero return code already set is kept; only 0 is raised to 4.
	 */
	protected void jobCanceled(Job job) {
		job.setMessage("CCFG163I", job.getJobID().toString(), job.getUserID(), NodeConfigUtils.getOperationType(job.getOperationType()), NodeConfigUtils.getObjectType(job.getObjectType()));
		if (job.getReturnCode() == 0) {
			job.setReturnCode(4);
		}	
	}
	
	/**
	 * Without a user ID, the version notification carries a null user.
	 */
	protected void addVersion(String serverID, int objectType, List<ConfigObject> objects, String messageID) {
		addVersion(serverID, objectType, objects, messageID, null);
	}	

	/**
	 * Nothing is announced unless the version manager reports a new version. Then a local
	 * notification keyed by messageID goes out and, outside cluster event handling, a
	 * SEND_VERSION_NOTIFICATION cluster event is published. Its data map carries the server, user,
	 * message ID and type so peers can rebuild the same notification. The cluster entity is an
	 * empty ConfigObject model; the data map is the payload.
	 */
	protected void addVersion(String serverID, int objectType, List<ConfigObject> objects, String messageID, String userID) {

		logger.debug("Adding version for server " + serverID + " with " + ((objects != null) ? objects.size() : 0) + " objects of type " + NodeConfigUtils.getObjectType(objectType));
		boolean versionAdded = versionManager.addVersion(serverID, objectType, objects, userID);
		logger.debug("Add version complete for server " + serverID + " with " + ((objects != null) ? objects.size() : 0) + " objects of type " + NodeConfigUtils.getObjectType(objectType));


		if (versionAdded) {
			EngineMessage em = new EngineMessage(messageID, serverID); 
			SCCNotification notif = new SCCNotification(this);
			notif.setDateTime();
			notif.setEventType("12");
			notif.setShortText(em.getMessage());
			notif.setMsgId(messageID);
			notif.setUserID(userID);
			notif.setNodeId(serverID);
			notif.setObjectType(getObjectType(objectType));
			broadcastNotificaton(notif);	
			ClusterEvent clusterEvent = ClusterEvent.currentEvent();
			
			if (clusterEvent == null) { // null means not inside processing of a cluster event.
				Map<String, String> data = new HashMap<String, String>();
				data.put(CONFIG_JOB_EVENT, SEND_VERSION_NOTIFICATION);
				data.put(CONFIG_JOB_EVENT_KEY, serverID);
				data.put(VERSION_USER_ID, userID);
				data.put(VERSION_MESSAGE_ID, messageID);
				data.put(VERSION_TYPE, Integer.toString(objectType));
				com.ibm.cc.model.ConfigObject configObject = new com.ibm.cc.model.ConfigObject();
				Tenx.setUp();
				try {
					Cluster.notifyUpdated(configObject, data);
				} finally {
					Tenx.tearDown();
				}
			}
		}
	}
	
	@Override
	public void setVersionDescription(VersionID versionID, String description) {
	  logger.debug("Setting version description for version " + versionID);
	  versionManager.setVersionDescription(versionID, description);
	  logger.debug("Set version description for version " + versionID);
	}
	
	@Override
	public Version getVersion(String serverID, int objectType) {
	  logger.debug("Retrieving version of objects of type " + NodeConfigUtils.getObjectType(objectType) + " for server " + serverID);
		Version v = versionManager.getVersion(serverID, objectType);
		logger.debug("Retrieved version of objects of type " + NodeConfigUtils.getObjectType(objectType) + " for server " + serverID);
		return v;
	}
	
	public List<String> getVersionObjectsIDs(String serverID, int objectType) {
	  logger.debug("Retrieving version object IDs of type " + NodeConfigUtils.getObjectType(objectType) + " for server " + serverID);
    List<String> results = versionManager.getVersionObjectsIDs(serverID, objectType);
    logger.debug("Retrieved version object IDs of type " + NodeConfigUtils.getObjectType(objectType) + " for server " + serverID);
    return results;
  }
	
	@Override
	public Version getVersion(VersionID versionID) {
    logger.debug("Retrieving version: " + versionID);
		Version v = versionManager.getVersion(versionID);
    logger.debug("Retrieved version: " + versionID);
		return v;
	}

	/**
	 * Loads the version first for its server and type, then announces the deletion locally and to
	 * the cluster before asking the version manager to delete it; an unknown ID is only logged at
	 * debug level.
	 */
	@Override
	public void deleteVersion(VersionID versionID) {
    logger.debug("Attempting to getting version to be deleted: " + versionID);
		Version v = getVersion(versionID);
		if (v != null) {
			EngineMessage em = new EngineMessage("CCFG189I", getLoginID(), versionID.toString(), v.getServerID(), getObjectType(v.getObjectType())); 
			SCCNotification notif = new SCCNotification(this);
			notif.setDateTime();
			notif.setEventType("12");
			notif.setNodeId(v.getServerID());
			notif.setShortText(em.getMessage());
			notif.setMsgId("CCFG189I");
			notif.setAction(getOperationType(1));	
			notif.setUserID(getLoginID());
			notif.setObjectType(getObjectType(v.getObjectType()));
			notif.setReturnCode(Integer.toString(0));
			notif.setConfigVersionId(versionID.toString());
			broadcastNotificaton(notif);
			
			ClusterEvent clusterEvent = ClusterEvent.currentEvent();
			if (clusterEvent == null) { // null means not inside processing of a cluster event.
				Map<String, String> data = new HashMap<String, String>();
				data.put(CONFIG_JOB_EVENT, SEND_VERSION_DELETE_NOTIFICATION);
				data.put(CONFIG_JOB_EVENT_KEY, versionID.toString());
				data.put(VERSION_DELETE_SERVER_ID, v.getServerID());
				data.put(VERSION_DELETE_MESSAGE, em.getMessage());
				data.put(VERSION_DELETE_OBJECT_TYPE, getObjectType(v.getObjectType()));
				com.ibm.cc.model.ConfigObject configObject = new com.ibm.cc.model.ConfigObject();
				Tenx.setUp();
				try {
					Cluster.notifyUpdated(configObject, data);
				} finally {
					Tenx.tearDown();
				}
			}
			logger.debug("Initiating deletion of version " + versionID + " which contains object of type " + getObjectType(v.getObjectType()) + " for server " + v.getServerID());
			versionManager.deleteVersion(versionID);
			logger.debug("Completed deletion of version " + versionID + " which contained object of type " + getObjectType(v.getObjectType()) + " for server " + v.getServerID());
		} else {
		  logger.debug("No version to delete with specified ID: " + versionID);
		}
	}
	
	/**
	 * Each version goes through deleteVersion, so each produces its own notification.
	 */
	@Override
	public void deleteVersions(List<VersionID> versions) {
		for (VersionID version : versions) {
			deleteVersion(version);
		}
	}
	
	/**
	 * Delete all versions for the serverID specified
	 */
	@Override
	public void deleteVersions(String serverID, String serverType) {
		// Sends one CCFG188I notification for the whole server with serverType as its node type,
		// and publishes serverType under VERSION_DELETE_OBJECT_TYPE, which peers read back as the
		// node type. The versions of every type in VALID_OBJECTS are then deleted directly through
		// the version manager, without per-version notifications.
		EngineMessage em = new EngineMessage("CCFG188I", serverID); 
		SCCNotification notif = new SCCNotification(this);
			notif.setDateTime();
			notif.setEventType("12");
			notif.setNodeId(serverID);
			notif.setNodeType(serverType);
			notif.setShortText(em.getMessage());
			notif.setMsgId("CCFG188I");
			notif.setAction(getOperationType(1));	
			notif.setReturnCode(Integer.toString(0));			
			broadcastNotificaton(notif);
			ClusterEvent clusterEvent = ClusterEvent.currentEvent();
			if (clusterEvent == null) { // null means not inside processing of a cluster event.
				Map<String, String> data = new HashMap<String, String>();
				data.put(CONFIG_JOB_EVENT, SEND_ALL_VERSIONS_DELETE_NOTIFICATION);
				data.put(CONFIG_JOB_EVENT_KEY, serverID);
				data.put(VERSION_DELETE_SERVER_ID, serverID);
				data.put(VERSION_DELETE_MESSAGE, em.getMessage());
				data.put(VERSION_DELETE_OBJECT_TYPE, serverType);
				com.ibm.cc.model.ConfigObject configObject = new com.ibm.cc.model.ConfigObject();
				Tenx.setUp();
				try {
					Cluster.notifyUpdated(configObject, data);
				} finally {
					Tenx.tearDown();
				}

			}

		
		// Take inventory of managed object types
		//
		for (Integer objectType : NodeConfigConstants.VALID_OBJECTS) {
			// For each managed object type, fetch the created versions
			//
			List<VersionID> versionIDs = getVersions(serverID, objectType);
			// For each created version for this managed object type, delete
			// it.
			for (VersionID id : versionIDs) versionManager.deleteVersion(id);
		}		
	}
	
	/**
	 * The copy overloads default the time to now, the name and description to null, and the init
	 * parm template flag to false.
	 */
	@Override
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject, int disposition, boolean hold) throws ConfigServiceException {
		return copyObjectParms(serverIDs, objectIDs, configObject, disposition, hold, new Date());
	}
	
	@Override
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {
		// Clones the supplied object once for each non-empty target ID and gives every server its
		// own list of these clones. For example, servers A and B with IDs x, an empty string and y
		// each get two clones, with IDs x and y.
		if (serverIDs == null) {
			throw new IllegalArgumentException("Must invoke with non null serverIDs");
		}
		if (objectIDs == null) {
			throw new IllegalArgumentException("Must invoke with non null objectIDs");
		}
		
		if (configObject == null) {
			throw new IllegalArgumentException("Must invoke with non null configObject");
		}
		
		Map<String, List<ConfigObject>> configObjectMap = new HashMap<String, List<ConfigObject>>();
		for (String serverID: serverIDs) {
			List<ConfigObject> configObjects = new ArrayList<ConfigObject>(objectIDs.size() + 1);
			for (String objectID: objectIDs) {
				if (!objectID.equals("")) { // skip empty ids
					ConfigObject co = configObject.clone();
					co.setID(objectID);
					configObjects.add(co);
				}
			}
			configObjectMap.put(serverID, configObjects);
		}
		return copyObjectParms(configObjectMap, disposition, hold, time, jobName, jobDescription);
	}
	
	@Override
	public JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject, int disposition, boolean hold, Date time) throws ConfigServiceException {
		return copyObjectParms(serverIDs, objectIDs, configObject, disposition, hold, time, null, null);
	}

	@Override
	public JobID copyObjectParms(Map<String, List<ConfigObject>> configObjectMap, int disposition, boolean hold)	throws ConfigServiceException {
		return copyObjectParms(configObjectMap, disposition, hold, new Date());
	}
	
	@Override
	public JobID copyObjectParms(Map<String, List<ConfigObject>> configObjectMap, int disposition, boolean hold, Date time) throws ConfigServiceException {
		return copyObjectParms(configObjectMap, disposition, hold, time, null, null);
	}
	
	@Override
	public JobID copyObjectParms(Map<String, List<ConfigObject>> configObjectMap, int disposition, boolean hold, Date time, String jobName, String jobDescription, boolean isInitParmTemplate) throws ConfigServiceException {
		// Flattens the map into one object list in key set order and closes each server's group
		// with an end-of-list marker. For example, A with a1 and a2 and B with b1 gives a1, a2,
		// marker, b1, marker, with serverIDs A, B in the same order. The type comes from the first
		// object of the first key's list, so an empty map or an empty first list fails before any
		// job exists. The operation code is 10.
		if (configObjectMap == null) {
			throw new IllegalArgumentException("Must invoke with non null configObjectMap");
		}
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		List<String> serverIDs = new ArrayList<String>(configObjectMap.keySet());
		int configObjectType = configObjectMap.get(serverIDs.get(0)).get(0).getType();
		for (String serverID : serverIDs) {
			configObjects.addAll(configObjectMap.get(serverID));
			// Each server group ends with an end-of-list pseudo-entry
			ConfigObject endOfList = getEndOfListConfigObject(configObjectType);	
			configObjects.add(endOfList);
		}
		return perform(10, serverIDs, configObjects, configObjectType, disposition, hold, time, jobName, jobDescription, isInitParmTemplate);
	}

	@Override
	public JobID copyObjectParms(Map<String, List<ConfigObject>> configObjectMap, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws ConfigServiceException {
		return copyObjectParms(configObjectMap, disposition, hold, time, jobName, jobDescription, false);
	}

	@Override
	public void synchVersions(String serverID) throws ConfigServiceException {
		synchVersions(serverID, new Date());
	}
	
	/**
	 * Starts one synch job per managed type whose CRUDAbility supports operation 2. Each call goes
	 * through perform separately, so an exception from one type stops the remaining types.
	 */
	@Override
	public void synchVersions(String serverID, Date time) throws ConfigServiceException {
		
		List<Integer> types = getManagementObjectTypes(serverID);
		
		for(int objectType : types){
			if (isSupportsObjectManagement(2, objectType, serverID)) {
				synch(serverID, objectType, time);
			}
		}
		
	}

	@Override
	public List<VersionID> getVersions(String serverID, int objectType) {
	  logger.debug("Getting versions for server " + serverID + " of objects of type " + getObjectType(objectType));
		List<VersionID> results = versionManager.getVersions(serverID, objectType);
		logger.debug("Got versions for server " + serverID + " of objects of type " + getObjectType(objectType));
		return results;
	}

	@Override
	public Map<VersionID, String> getVersionIdsAndAddedTimes(String serverID, int objectType) {
		// Formats each version's added time in UTC as year/month/day, two spaces, then
		// hours:minutes:seconds.milliseconds; a new formatter is built for every call.
		TimeZone utcTimeZone = CCTimeZones.getTimeZone("UTC");
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss.SSS");
		dateFormat.setTimeZone(utcTimeZone);

		List<VersionID> versionIDs = getVersions(serverID, objectType);
		Map<VersionID, String> values = new HashMap<VersionID, String>();
		for (VersionID versionID : versionIDs) {
			values.put(versionID, dateFormat.format(versionID.getAddedTime()));
		}
		return values;
	}

	@Override
	public String getName() {
		return getServiceId();
	}
	
	@Override
	public String getServiceId() {
		// Falls back to the fixed name until parseConfigXML has set serviceId.
		return serviceId == null? "NodeConfigService" : serviceId;
	}
	
	protected Logger getLogger() {
		return logger;
	}
	
	/**
	 * The start order matters. Configuration is parsed first because configCacheSize feeds the
	 * data store, and the data store must exist before the version manager that wraps it.
	 * stopTasks is reset before any scheduling. The cluster listener is registered before the
	 * active-controller check, so a later controller change can still start scheduling. Any
	 * Throwable tears the service down through destroyService and is rethrown as CCFG015E.
	 */
	@Override
	protected void startService(String xml) throws Exception {
		super.startService(xml);
		
		try {
			//configure service
			parseConfigXML(xml);
		
			jobManagerFactory = new JobMgrFactory(this);			
			dataStore = new ConfigServiceDataStore(SCCAgentContext.getSCCAgent().getName(), configCacheSize);
			versionManager = new ConfigObjectVersionManager(dataStore);

			stopTasks = false;
			
			// Sequence generator for config job IDs
			_seqGen = new SequenceGenerator("CONFIG_JOBS", "JOB_ID", "CONFIG_JOBS_SEQ",
			        100);

			EngineClusterEventMonitor.getInstance().addListener(this);
						
			// Only the active controller gets a Timer here; other nodes start one later from
			// onConfigurationChanged.
			if (Controller.getInstance().isActive()) {	
				logger.info("Starting CEP-only work for Node Config Service...");
				
				startScheduler();
				runningAsCEP = true;
				
				logger.info("Started CEP-only work for Node Config Service...");
			}
			
			setupListenerSupport();
			handleIncompleteJobs();
			getCompletedJobs();
			// Registration in SCCAgentContext comes after recovery and cache loading, so
			// getSecurePlusNodeIDs finds the service only once it is fully started.
			SCCAgentContext.setNodeConfigService(this); // We should ONLY do this on successful start of service.
		}catch (Throwable e) {
			destroyService();
			throw new ConfigServiceException(new EngineMessage("CCFG015E"), e);
		}		
	}
	
	/**
	 * Creates the Timer and queues a StartupTask to run now. One CertExpiryCheckTask also runs
	 * now, and a second runs daily at a fixed rate starting at 00:01:00 UTC on the next day. For
	 * example, when started at 15:30 UTC, the calendar moves to 00:01:00 on the following UTC day
	 * and then repeats every 86,400,000 ms.
	 */
	private synchronized void startScheduler() {
			taskScheduler = new Timer("NodeSvcConfigTimer");
			scheduleTask(new StartupTask(this), new Date());
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			logger.info("Scheduling initial certificate expiry check task to run at " + c.getTime());
			scheduleTask(new CertExpiryCheckTask(this), c.getTime());
			// Schedule certificate expiry check to run every 24 hrs. at midnight +1 mi. UTC time
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 1);
			c.set(Calendar.SECOND, 0);
			c.add(Calendar.DAY_OF_MONTH, 1);
			logger.info("Scheduling certificate expiry check task to run at " + c.getTime() + " and then once every 24 hours");
			scheduleTask(new CertExpiryCheckTask(this), c.getTime(), 24 * 60 * 60 * 1000L);
	}
	
	/**
	 * Both overloads ignore tasks once a stop is requested. taskScheduler must exist, which is
	 * true only on the active controller after startScheduler.
	 */
	private void scheduleTask(TimerTask task, Date time) {
		if (!isStopTasksRequested()) {
			taskScheduler.schedule(task, time);
		}
	}

	private void scheduleTask(TimerTask task, Date firstTime, long period) {
		if (!isStopTasksRequested()) {
			taskScheduler.scheduleAtFixedRate(task, firstTime, period);
		}
	}
	
	/**
	 * Stops the timer first so no new task starts, then drops the factory and data store and
	 * detaches the rule service listener before the base class stops.
	 */
	@Override
	protected void stopService() {
		stopTasks();
		
		jobManagerFactory = null;			
		dataStore = null;
		teardownListenerSupport();
		super.stopService();
	}	
	
	/**
	 * The flag is set before the lock, so concurrent scheduleTask calls start refusing work.
	 * Timer.cancel discards scheduled tasks and lets a running one finish. The reference itself is
	 * kept, so callers that want a later restart must also set it to null.
	 */
	private void stopTasks() {
		stopTasks=true;
		synchronized(this) {
			if (taskScheduler != null) {
				taskScheduler.cancel();
			}
		}
	}
	
	/**
	 * stopService runs first, then the MBean is unregistered with failures only logged, and the
	 * Timer reference is cleared so no later call reuses the canceled Timer.
	 */
	@Override
	protected void destroyService() {		
		stopService();
		
		try {
			this.getServer().unregisterMBean(this.jmxObjectName);
		} catch (Exception e) {			
			logger.error(e);
		}
		
		taskScheduler=null;
		super.destroyService();
	}

	/**
	 * Builds the result notification for one object of a running job. Before broadcasting, its XML
	 * is appended to the results cache so getJobResults can return it. Node ID and type are set
	 * only when the result names a server, and completedTime only for finished results.
	 */
	protected void broadcastOperationResult(Result result) {
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("12");
		notif.setShortText(result.getMessage().getMessage());
		notif.setMsgId(result.getMessage().getKey());
		if (result.getServerID() != null) {
			notif.setNodeId(result.getServerID());	
			notif.setNodeType(getNodeType(result.getServerID()));
		}
		notif.setObjectId(result.getObjectID());
		notif.setAction(getOperationType(result.getOperationType()));	
		notif.setUserID(result.getUserID());
		notif.setObjectType(getObjectType(result.getObjectType()));
		notif.setReturnCode(Integer.toString(result.getReturnCode()));
		notif.setConfigJobId(result.getJobID().toString());	
		notif.setConfigJobName(result.getJobName());
		notif.setAttribute("startedTime", SCCNotification.getDateFormat().format(result.getStartedTime()));
		if (result.isComplete()) {
			notif.setAttribute("completedTime", SCCNotification.getDateFormat().format(result.getCompletionTime()));
		}
		addToResultsCache(result.getJobID(), notif);
		broadcastNotificaton(notif);	
	}	
	
	/**
	 * Every job status change goes out as a local notification. Outside cluster event handling it
	 * is also published as SEND_CONFIG_NOTIFICATION with the numeric job ID. Peers respond by
	 * reloading the job, refreshing their caches and broadcasting it locally; because they run
	 * inside the event, they do not republish it.
	 */
	protected void broadcastJobStatus(Job job) {
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("12");
		notif.setShortText(job.getMessage());
		notif.setMsgId(job.getMessageID());
		notif.setAction(getOperationType(job.getOperationType()));	
		notif.setUserID(job.getUserID());
		notif.setObjectType(getObjectType(job.getObjectType()));
		notif.setReturnCode(Integer.toString(job.getReturnCode()));
		notif.setConfigJobId(job.getJobID().toString());	
		notif.setConfigJobName(job.getName());
		
		broadcastNotificaton(notif);
		
		ClusterEvent clusterEvent = ClusterEvent.currentEvent();
		
		if (clusterEvent == null) { // null means not inside processing of a cluster event.
			Map<String, String> data = new HashMap<String, String>();
			data.put(CONFIG_JOB_EVENT, SEND_CONFIG_NOTIFICATION);
			data.put(CONFIG_JOB_EVENT_KEY, Long.toString(job.getJobID().getID()));
			ConfigJob jobEntity = new ConfigJob();
			jobEntity.setJobId(job.getJobID().getID());
			Tenx.setUp();
			try {
				Cluster.notifyUpdated(jobEntity, data);
			} finally {
				Tenx.tearDown();
			}
		}
									
	}
	protected void broadcastNotificaton(SCCNotification notif) {	
		eventBroadCaster.sendNotification(notif);		
	}	
	
	/**
	 * A node whose MBean call fails reports type -1, returned as the string -1.
	 */
	private String getNodeType(String serverID) {
		Integer type = -1;
		ObjectName node = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
		try {
			 type = (Integer) SCCAgentContext.getMBeanServer().invoke(node, "getNodeType", null, null);
		}
		catch (Exception e) {
			// keep -1 as the node type
		}
		return type.toString();
	}

	/**
	 * The rule service from SCCAgentContext receives this service's notifications; a null rule
	 * service means no listener is added.
	 */
	protected NotificationListener getListener() {
		NotificationListener listener = SCCAgentContext.getRuleService();
		return listener;
	}
	
	private void setupListenerSupport() {
		NotificationListener listener = getListener();
		if (listener != null) {
			eventBroadCaster.addNotificationListener(listener, null, null);
		}
	}
	
	private void teardownListenerSupport() {
		try {
			eventBroadCaster.removeNotificationListener(getListener());
		} catch (ListenerNotFoundException e) {}
	}
	
	/**
	 * A missing element returns the default, or fails with CCFG001E when there is no default. A
	 * value that is present but blank fails with CCFG003E even when a default exists.
	 */
	private String getStringValue(CachedXPathHelper xpathHelper, String xml, String key, String defaultValue) throws ConfigServiceException {
		String string = xpathHelper.getStringVal(key);
		if (string == null ) {
			if (defaultValue == null) {
				throw new ConfigServiceException(new EngineMessage("CCFG001E", key, xml));
			} else {
				return defaultValue;
			}
		} else if (0 == string.trim().length()) {
			throw new ConfigServiceException(new EngineMessage("CCFG003E", key, xml));
		} 
		return string;
	}
	/**
	 * A missing or blank value gives the default, and anything Integer.parseInt rejects fails with
	 * CCFG003E. For example, a maxCompletedJobs of 250 gives 250, an empty element gives 1000, and
	 * the text ten fails.
	 */
	private int getIntValue(CachedXPathHelper xpathHelper, String xml, String key, int defaultValue) throws ConfigServiceException {
		int value = defaultValue;
		String s = xpathHelper.getStringVal(key);
		if (s == null || 0 == s.trim().length()) {
			return defaultValue;
		}
		try {
			value = Integer.parseInt(s);
		} catch (NumberFormatException e) {
			throw new ConfigServiceException(new EngineMessage("CCFG003E", key, xml));
		}
		return value;
	}
	
	/**
	 * A document that cannot be read fails with the wrapped ComponentException, and a null
	 * document with CCFG002E. serviceId and serviceType are required; the three integers have
	 * defaults.
	 */
	private void parseConfigXML(String xml) throws ConfigServiceException {
		Document configuration = null;
		try {
			configuration=XMLUtil.getDocument(xml);
		}catch (ComponentException ex ) {
			throw new ConfigServiceException(ex);
		}
		if (null == configuration) {
			throw new ConfigServiceException(new EngineMessage("CCFG002E",xml));
		}
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);
		serviceId	 = getStringValue(xpathHelper, xml, "/service/serviceId", null);
		serviceType	 = getStringValue(xpathHelper, xml, "/service/serviceType", null);
		maxCompletedJobsCacheSize = getIntValue(xpathHelper, xml, "/service/maxCompletedJobs", 1000);
		maxJobMgrThreads = getIntValue(xpathHelper, xml, "/service/maxJobMgrThreads", 1);
		configCacheSize = getIntValue(xpathHelper, xml, "/service/configCacheSize",0);
	}
 
	/*
	 * Login id of the current user, or "unknown"
	 */
	protected String getLoginID() {
		// A missing context checker and a null login both give unknown; an exception from the
		// checker is logged and also gives unknown.
		String userID = UNKNOWN;
		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();	
				if (null == userID) {
					userID = UNKNOWN;
				}
			}
		}
		catch (Exception e) {
			logger.error(e);
		}
		return userID;
	}
	
	
//	##########################################################
//	# TEMPLATING
//	##########################################################
	
	@Override
	public List<ConfigObject> getTemplates(int objectType) {
		// Template reads go straight to the data store under the templates lock, so they wait for
		// any create, update or delete in progress.
		List<ConfigObject> results;
		synchronized (templates) {
			logger.debug("Retrieving templates of type " + getObjectType(objectType));
			results = dataStore.getTemplates(objectType);
			logger.debug("Retrieved templates of type " + getObjectType(objectType));
        } 
		return results;
	}
	
	@Override
	public List<String> getTemplateIDs(int objectType) {
		List<String> results;
		synchronized (templates) {
			logger.debug("Retrieving template IDs for type " + getObjectType(objectType));
			results = dataStore.getTemplateIDs(objectType);
			logger.debug("Retrieved template IDs for type " + getObjectType(objectType));
        } 
		return results;
	}
	
	@Override
	public ConfigObject getTemplate(String id, int objectType) {
		ConfigObject existingObject;
		synchronized (templates) {
		  logger.debug("Getting template of object type " + getObjectType(objectType) + " with id " + id);
			existingObject =  dataStore.getTemplate(id, objectType);
      logger.debug("Got template of object type " + getObjectType(objectType) + " with id " + id);
		}
		return existingObject;
	}
	
	@Override
	public void deleteTemplate(String id, int objectType) throws ConfigServiceException {
		// The permission check uses operation 1 with the templates flag, so for object types that
		// have a case, /role/templates must reach MANAGE_VAL. The existence check and the delete
		// run under the same lock, so a second delete of the same template sees it gone and gets
		// CCFG187E.
		validatePermissions(1, objectType, getLoginID(), true);
		
		synchronized (templates) {
			logger.debug("deleteTemplate getting template to delete of object type " + getObjectType(objectType) + " with id " + id);
			ConfigObject existingObject =  dataStore.getTemplate(id, objectType);
			
			if (existingObject == null) {
        logger.debug("No template to delete found of object type " + getObjectType(objectType) + " with id " + id);
				throw new ConfigServiceException(new EngineMessage("CCFG187E"));
			}
				
			logger.debug("Deleting template of object type " + getObjectType(objectType) + " with id " + id);		
			dataStore.deleteTemplate(existingObject);
			
		    logger.debug("Deleted template of object type " + getObjectType(objectType) + " with id " + id);
			// The audit entry records the deleted object as the before value and has no after
			// value.
			EngineMessage em = new EngineMessage("CCFG186I", getLoginID(), existingObject.getID(), Integer.toString(existingObject.getType()));
				
			broadcastTemplateOperationResult(getLoginID(), 1, existingObject.getID(), existingObject.getType(), em.getMessage(), em.getKey());
			

		    // Log a delete template to the audit log service
            SCCAgentContext.getAuditLogService()
                .log( getLoginID(), getObjectType(objectType), id, NodeConfigUtils.getOperationType(1),
                      "CCFG186I", em.getMessage(), existingObject, null, null );			
        }
	}
	
	@Override
	public void updateTemplate(ConfigObject template) throws ConfigServiceException{
		// Requires an existing template with the same ID and type, else CCFG187E; the audit log
		// receives both the stored object and its replacement.
		validatePermissions(3, template.getType(), getLoginID(), true);
		
		synchronized (templates) {
			logger.debug("Retrieving template to update of object type " + getObjectType(template.getType()) + " with id " + template.getID());
			ConfigObject existingObject =  dataStore.getTemplate(template.getID(), template.getType());
			
			if (existingObject == null) {
        logger.debug("No template to update found of object type " + getObjectType(template.getType()) + " with id " + template.getID());
				throw new ConfigServiceException(new EngineMessage("CCFG187E"));
			}
				
			logger.debug("Updating template of object type " + getObjectType(template.getType()) + " with id " + template.getID());		
		 	dataStore.updateTemplate(template);
      logger.debug("Updated template of object type " + getObjectType(template.getType()) + " with id " + template.getID());

			EngineMessage em = new EngineMessage("CCFG185I", getLoginID(), template.getID(), Integer.toString(template.getType()));
				
			broadcastTemplateOperationResult(getLoginID(), 3, template.getID(), template.getType(), em.getMessage(), em.getKey());

		    // Log an update template to the audit log service
	        SCCAgentContext.getAuditLogService()
	            .log( getLoginID(), getObjectType(template.getType()), template.getID(), NodeConfigUtils.getOperationType(3), 
	                  "CCFG185I", em.getMessage(), existingObject,template, null );			        
        }
	}
	
	@Override
	public void createTemplate(ConfigObject template) throws ConfigServiceException{
		// A duplicate ID and type is rejected with CCFG190E. The check and the save share the
		// templates lock, so two concurrent creates cannot both pass. The audit entry has no
		// before value.
		validatePermissions(0, template.getType(), getLoginID(), true);

		synchronized (templates) {
			logger.debug("createTemplate attempting to retrieve template id " + template.getID()
			    + " of type " + template.getType()  + " prior to creation...");
			ConfigObject existingObject = 
				dataStore.getTemplate(template.getID(), template.getType());
	
			if (existingObject != null) {
				logger.debug("Template with id " + template.getID()
            + " of type " + template.getType() + " already exists");
				throw new ConfigServiceException(new EngineMessage("CCFG190E"));
			}
			
			logger.debug("No template found, so initiating save of template id " + template.getID()
          + " of type " + template.getType());		

			dataStore.saveTemplate(template);
		    logger.debug("Save complete of template id " + template.getID()
	          + " of type " + template.getType());		

           EngineMessage em = new EngineMessage("CCFG184I", getLoginID(), template.getID(), Integer.toString(template.getType()));
				
			broadcastTemplateOperationResult(getLoginID(), 0, template.getID(), template.getType(), em.getMessage(), em.getKey());		

		    // Log a create template to the audit log service
	        SCCAgentContext.getAuditLogService()
	            .log( getLoginID(), getObjectType(template.getType()), template.getID(), NodeConfigUtils.getOperationType(0), 
	                  "CCFG184I", em.getMessage(), null, template, null);			
                   
        }
		
	}
	
	/**
	 * The notification's node ID is this agent's service ID, or Unknown when there is no agent.
	 * Outside cluster event handling, every argument is published in the data map so peers call
	 * this method with the same values; their calls run inside the event and do not republish.
	 */
	protected void broadcastTemplateOperationResult(String userID, int operation, String templateID, int templateType, String message, String messageKey){
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("12");
		notif.setShortText(message);

		notif.setMsgId(messageKey);		
		notif.setObjectId(templateID);
		notif.setAction(getOperationType(operation));	
		notif.setUserID(userID);
		notif.setObjectType(getObjectType(templateType));
		notif.setReturnCode(Integer.toString(0));	
		String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown" : SCCAgentContext.getSCCAgent().getServiceId();
		notif.setNodeId(nodeId);
		
		broadcastNotificaton(notif);	
		
		ClusterEvent clusterEvent = ClusterEvent.currentEvent();
		if (clusterEvent == null) { // null means not inside processing of a cluster event.
			Map<String, String> data = new HashMap<String, String>();
			data.put(CONFIG_JOB_EVENT, SEND_TEMPLATE_NOTIFICATION);
			data.put(CONFIG_JOB_EVENT_KEY, templateID);
			data.put(TEMPLATE_USER_ID, userID);
			data.put(TEMPLATE_MESSAGE, message);
			data.put(TEMPLATE_MESSAGE_KEY, messageKey);
			data.put(TEMPLATE_OPERATION, Integer.toString(operation));
			data.put(TEMPLATE_TYPE, Integer.toString(templateType));
			
			com.ibm.cc.model.ConfigObject configObject = new com.ibm.cc.model.ConfigObject();
			Tenx.setUp();
			try {
				Cluster.notifyUpdated(configObject, data);
			} finally {
				Tenx.tearDown();
			}
		}
	
	}
	
	@Override
	public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms) throws ConfigServiceException{

		// Validation runs in a fixed order, and the first problem is the one reported: no source
		// selected gives CCFG240E; an operator outside VALID_SEARCH_TYPES gives CCFG218E; no
		// object types gives CCFG217E; an invalid type gives CCFG219E; a blank pattern gives
		// CCFG220E.
		boolean includeTemplates = searchParms.isIncludeTemplates(); 
		boolean includeVersions = searchParms.isIncludeVersions();					
		int valueSearchOperator = searchParms.getValueSearchParm().getOperator();
		String valueSearchPattern = searchParms.getValueSearchParm().getPattern(); 
		
		if ((!includeVersions) && (!includeTemplates)) {
			EngineMessage msg = new EngineMessage("CCFG240E", Integer.toString(valueSearchOperator));
			throw new ConfigServiceException(msg);
		}
		
		if (!NodeConfigConstants.VALID_SEARCH_TYPES.contains(valueSearchOperator)) {
			EngineMessage msg = new EngineMessage("CCFG218E", Integer.toString(valueSearchOperator));
			throw new ConfigServiceException(msg);
		}
		
		if ((searchParms.getObjectTypes() == null) || (searchParms.getObjectTypes().size() == 0)) {
			EngineMessage msg = new EngineMessage("CCFG217E", Integer.toString(valueSearchOperator));
			throw new ConfigServiceException(msg);
		}
		
		for (Integer objectType: searchParms.getObjectTypes()) {
			if (!NodeConfigConstants.VALID_OBJECTS.contains(objectType)) {
				EngineMessage msg = new EngineMessage("CCFG219E", (NodeConfigUtils.getObjectType(objectType)));
				throw new ConfigServiceException(msg);
			}
		}
		
		if ((valueSearchPattern == null) || (valueSearchPattern.trim().length() == 0)) {
			EngineMessage msg = new EngineMessage("CCFG220E");
			throw new ConfigServiceException(msg);
		}
		
		String userID = getLoginID();
		// For a restricted user, the search is narrowed to role servers that support at least one
		// requested type. This is done by adding a nodeId SearchParm with operator 0 on column
		// NODE_ID, whose pattern is the comma-joined server list, to the caller's own
		// getOtherSearchOptions list. For example, qualifying servers S1 and S2 give S1,S2; if
		// none qualify, an empty list is returned without searching.
		if (isRestrictedUser(userID)) {		
			// Restrict the search to the servers of the user's role that support one of the object types
			List restrictedUserServers = getServersForRestrictedUser(userID);
			
			List searchParmList = new ArrayList();
			StringBuffer sb = new StringBuffer();
			
			List searchableServers = new ArrayList();
			
			boolean supportsConfigMgmt = false;
			for(Object server : restrictedUserServers){
				List<Integer> objectTypes = searchParms.getObjectTypes();
				// Stops at the first supported type; the flag is reset after each added server so
				// the next server starts from false.
				for(int type : objectTypes){
				  supportsConfigMgmt=isSupportsObjectManagement(type, server.toString());
				  if(supportsConfigMgmt){
				  	break;
				  }
				}
				if(supportsConfigMgmt)
				{
					searchableServers.add(server.toString());
					supportsConfigMgmt = false;
				}
				
			}
			
			if (searchableServers.size() > 1)
			{
				sb.append(searchableServers.get(0));
				List subList = searchableServers.subList(1, searchableServers.size());
				for(Object obj : subList)
				{
					sb.append(","+obj);
				}
			}else if (searchableServers.size() == 1)
			{
				sb.append(searchableServers.get(0));
			}
			
	 		if(searchableServers.size() > 0){
	 			SearchParm sparm = new SearchParm("nodeId", 0, sb.toString());
	 			sparm.setColumnName("NODE_ID");
	 			searchParmList.add(sparm);
	 			searchParms.getOtherSearchOptions().addAll(searchParmList);
	 		}else{
	 			return searchParmList;
	 		}
	 		 		
		}
		
		logger.debug("searchConfigObjects initiating searchConfigObject...");
		List<ConfigObjectSearchResult> initialResults = dataStore.searchConfigObjects(valueSearchOperator, valueSearchPattern, includeVersions, includeTemplates, searchParms.getObjectTypes(), searchParms.isMatchCase(), searchParms.getLimit(), searchParms.isCurrentVersionOnly(), searchParms);
		logger.debug("searchConfigObjects initiated searchConfigObject...");

		return initialResults;
	}
	
	/**
	 * A search result is in the current version when its version ID is the first entry getVersions
	 * returns for that version's server and the result's object type; an unknown version gives
	 * false.
	 */
	private boolean isInACurrentVersion(ConfigObjectSearchResult result){
		
		boolean answer = false;
		
			VersionID versionID = result.getId();
			Version v = getVersion(versionID);
				
			if(v != null){
				String serverID = v.getServerID();
				List<VersionID> versionIDs = getVersions(serverID, result.getObjectType());
				
				if(versionIDs.size() > 0){
					if(versionIDs.get(0).equals(versionID))
						answer = true;
				}
				
				
			}
			

			
		return answer;
	}
	
	@Override
	public ConfigObject getConfigObject(ID id, String objectID, int objectType, int configObjectType) throws ConfigServiceException{
		// Both type codes are checked against their allowed sets before the data store is asked,
		// failing with CCFG239E or CCFG238E.
		if (!NodeConfigConstants.VALID_OBJECTS.contains(objectType)) {
			EngineMessage msg = new EngineMessage("CCFG239E", Integer.toString(objectType));
			throw new ConfigServiceException(msg);
		}
		
		if (!NodeConfigConstants.VALID_CONFIG_OBJECT_TYPES.contains(configObjectType)) {
			EngineMessage msg = new EngineMessage("CCFG238E", Integer.toString(configObjectType));
			throw new ConfigServiceException(msg);
		}
		
		logger.debug("Retrieving configObject with objectID " + objectID + " and type " + getObjectType(objectType) + " in a " + NodeConfigUtils.getConfigObjectType(configObjectType));
		ConfigObject co = dataStore.getConfigObject(id, objectID, objectType, configObjectType);
		logger.debug("Retrieved configObject with objectID " + objectID + " and type " + getObjectType(objectType) + " in a " + NodeConfigUtils.getConfigObjectType(configObjectType));
        return co;
    }
		
	@Override
	public int purgeCompletedJobs(int days) throws ConfigServiceException{
		// Returns the count the data store reports for purging completed jobs by age in days.
		logger.debug("Initiating datastore purgeCompletedJobs() with days set to " + days);
		int value = dataStore.purgeCompletedJobs(days);
		logger.debug("Initiated datastore purgeCompletedJobs() with days set to " + days);
		return value;
	}

  @Override
  public int getMaxJobMgrThreads() {
    return maxJobMgrThreads;
  } 
  
  /**
   * Marker that copyObjectParms places after each server's objects: a null ID and, as built here,
   * no parameters.
   */
  public static ConfigObject getEndOfListConfigObject(int objectType) {
    return ConfigObject.getInstance(null, objectType);
  }
  
  /**
   * A marker is recognized by an ID that is null or empty together with no parameters at all, so
   * an empty-ID object that carries parameters, like the rekey request's, is not a marker.
   */
  public static boolean isEndOfListConfigObject(ConfigObject configObject) {
    return ((configObject.getID() == null) || (configObject.getID().equals("")))
        && (configObject.getParms().size() == 0);
  }

	@Override
	public List getConfigObjectVersionCountsandOldestVersionDate(String serverID, int objectType) {
		return versionManager.getConfigObjectVersionCountsandOldestVersionDate(serverID, objectType);
	}
	@Override
	public List getConfigObjectVersionCountsandCurrentVersionDate(String serverID, int objectType, String startDate, String endDate) {		
		return versionManager.getConfigObjectVersionCountsandCurrentVersionDate(serverID, objectType, startDate, endDate);
	}

	@Override
	public void onConfigurationChanged(ClusterEvent e) {
		
		// Handles three concerns in order. It stops scheduling when this node has lost the active
		// role. It starts scheduling when a Controller entity update arrives while this node is
		// active without a Timer. It replays job, template and version notifications that peers
		// published. The replay handlers run inside the event, so the broadcasts they make are not
		// republished to the cluster.
		logger.debug("NodeConfigService.onConfigurationChanged received a Cluster Event for " + e.getChangedEntityName());		
        if (!Controller.getInstance().isActive()) {
            // Check if we are doing scheduling and stop the scheduling.
            if ((taskScheduler != null) && (runningAsCEP==true)) {
                logger.info("Stopping CEP-only work for Node Config Service...");
                stopTasks();
                synchronized (this) {
                    // Clearing the reference lets the start condition below, which requires a null
                    // Timer, fire when this node becomes active again.
                    taskScheduler = null;
                }
                runningAsCEP = false;
                logger.info("Stopped CEP-only work for Node Config Service...");
            }
        }
		/*
		 * Handle Controller related events to start the CEP-only work
		 * once this node becomes active.
		 */
		if ((!SCCAgent.isNonEntityClusterEvent(e))
		    && (e.getChangedEntityDefinition() == com.ibm.cc.model.Controller.DEFINITION)
		    && (e.isUpdate()) 
		    && (Controller.getInstance().isActive())
		    && (taskScheduler == null)) {
			// stopTasks must be reset before startScheduler, or scheduleTask would drop the
			// StartupTask and the certificate checks. Incomplete jobs are then recovered and the
			// completed cache reloaded, as in startService.
			try {
				logger.info("Starting CEP-only work for Node Config Service...");

				stopTasks = false;
				startScheduler();
				runningAsCEP = true;
				handleIncompleteJobs();
				getCompletedJobs();
				logger.info("Started CEP-only work for Node Config Service...");			
			} catch (ConfigServiceException e1) {
				logger.error(e1);
			}
		}
		
		// Only non-entity events for the ConfigJob or ConfigObject model definitions carry the
		// action attribute. The key attribute holds a job ID, server ID, template ID or version
		// ID, depending on the action.
		if (SCCAgent.isNonEntityClusterEvent(e)) {
			if ((e.getChangedEntityDefinition() == ConfigJob.DEFINITION) || (e.getChangedEntityDefinition() == com.ibm.cc.model.ConfigObject.DEFINITION)) {
				try {
					String action = e.getChangedEntityAttr(CONFIG_JOB_EVENT);
					// Every node refreshes its cache here, but only the active node actually
					// schedules; other nodes reach handleScheduledJob inside the event and only
					// log.
					if (action.equals(HANDLE_SCHEDULED_JOB)) {
						logger.debug("Cluster Event for Handle Scheduled Job processed in NodeConfigService");
						String id = e.getChangedEntityAttr(CONFIG_JOB_EVENT_KEY);
						JobID jobId = new JobID(id);
						Job job = getJob(jobId);
						if (null != job) {
							refreshJobCache(job);
							handleScheduledJob(job);
						}				
					} else if (action.equals(SEND_CONFIG_NOTIFICATION)) {
						logger.debug("Cluster Event for send configuration notification processed in NodeConfigService");
						String id = e.getChangedEntityAttr(CONFIG_JOB_EVENT_KEY);
						JobID jobId = new JobID(id);
						Job job = getJob(jobId);
						// refresh the local cache and broadcast the job status
						if (null != job) {
							refreshJobCache(job);
							broadcastJobStatus(job);									
						}
					} else if (action.equals(SEND_TEMPLATE_NOTIFICATION)) {
						logger.debug("Cluster Event for send template notification processed in NodeConfigService");
						broadcastTemplateOperationResult(e.getChangedEntityAttr(TEMPLATE_USER_ID),
								Integer.parseInt(e.getChangedEntityAttr(TEMPLATE_OPERATION)),
								e.getChangedEntityAttr(CONFIG_JOB_EVENT_KEY),
								Integer.parseInt(e.getChangedEntityAttr(TEMPLATE_TYPE)),
								e.getChangedEntityAttr(TEMPLATE_MESSAGE),
								e.getChangedEntityAttr(TEMPLATE_MESSAGE_KEY));
					} else if (action.equals(SEND_VERSION_NOTIFICATION)) {
						logger.debug("Cluster Event for send version notification processed in NodeConfigService");
						String serverID = e.getChangedEntityAttr(CONFIG_JOB_EVENT_KEY);
						String messageID = e.getChangedEntityAttr(VERSION_MESSAGE_ID);
						EngineMessage em = new EngineMessage(messageID, serverID); 
						SCCNotification notif = new SCCNotification(this);
						notif.setDateTime();
						notif.setEventType("12");
						notif.setShortText(em.getMessage());
						notif.setMsgId(messageID);
						notif.setUserID(e.getChangedEntityAttr(VERSION_USER_ID));
						notif.setNodeId(serverID);
						notif.setObjectType(getObjectType(Integer.parseInt(e.getChangedEntityAttr(VERSION_TYPE))));
						broadcastNotificaton(notif);
					} else if (action.equals(SEND_VERSION_DELETE_NOTIFICATION)) {
						logger.debug("Cluster Event for send version delete notification processed in NodeConfigService");
						SCCNotification notif = new SCCNotification(this);
						notif.setDateTime();
						notif.setEventType("12");
						notif.setNodeId(e.getChangedEntityAttr(VERSION_DELETE_SERVER_ID));
						notif.setShortText(e.getChangedEntityAttr(VERSION_DELETE_MESSAGE));
						notif.setMsgId("CCFG189I");
						notif.setAction(getOperationType(1));	
						// The message text arrives already formatted, so peers do not need the
						// deleted version to rebuild it.
						notif.setUserID(getLoginID());
						notif.setObjectType(e.getChangedEntityAttr(VERSION_DELETE_OBJECT_TYPE));
						notif.setReturnCode(Integer.toString(0));
						notif.setConfigVersionId(e.getChangedEntityAttr(CONFIG_JOB_EVENT_KEY));
						broadcastNotificaton(notif);
					} else if (action.equals(SEND_ALL_VERSIONS_DELETE_NOTIFICATION)) {
						// The node type is read from the key that deleteVersions filled with
						// serverType.
						SCCNotification notif = new SCCNotification(this);
						notif.setDateTime();
						notif.setEventType("12");
						notif.setNodeId(e.getChangedEntityAttr(VERSION_DELETE_SERVER_ID));
						notif.setNodeType(e.getChangedEntityAttr(VERSION_DELETE_OBJECT_TYPE));
						notif.setShortText(e.getChangedEntityAttr(VERSION_DELETE_MESSAGE));
						notif.setMsgId("CCFG188I");
						notif.setAction(getOperationType(1));	
						notif.setReturnCode(Integer.toString(0));
						broadcastNotificaton(notif);
					}
				} catch (ConfigServiceException e1) {
					logger.error(e1);
				}
			}
		}
	}
}
