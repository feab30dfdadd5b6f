package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.jmx.NotificationBroadcaster;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.pmslc.SCCEventBroadcaster;
import com.obbenor.scc.agent.services.security.Role;
import com.obbenor.scc.agent.services.security.RoleHelper;
import com.obbenor.scc.common.AclException;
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
import com.obbenor.scc.common.nodeconfig.NodeConfigConstants;
import com.obbenor.scc.common.nodeconfig.Parameter;
import com.obbenor.scc.common.nodeconfig.SearchParm;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.scc.common.services.node.NodeStatus;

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

import javax.management.ListenerNotFoundException;
import javax.management.NotificationListener;
import javax.management.ObjectName;

import org.w3c.dom.Document;

/**
 * <p>
 * Service that is responsible for managing configuration objects on nodes.
 * </p>
 */
public class NodeConfigService extends AbstractServiceImpl implements
		NodeConfigServiceMBean {
	private static final String UNKNOWN = "unknown";

	// Helper used to periodically schedule some work
	private Timer taskScheduler;

	// Used to get instances of the job manager(s)
	private JobMgrFactory jobManagerFactory;

	// RFM services properties (service ID and type)
	private String serviceId = null;

	private String serviceType = null;

	// Jobs that are queued, scheduled or running, keyed by job ID
	private Map<JobID, Job> queuedJobs = new HashMap<JobID, Job>();

	// Used to store completed jobs. Size is user configurable for potentially a
	// lot of keys needed
	private BoundedMap completedJobs = new BoundedMap(1000);

	protected int completedJobsCacheSize = 0;

	// User configurable value
	private int maxCompletedJobsCacheSize = 0;

	// User configurable value
	private int maxJobMgrThreads = 1;

	// Used to help the console "know when to update"
	protected long lastCompletedJobsCacheUpdTime;

	protected long lastResultsCacheUpdTime;

	// Used to store results
	protected BoundedMap results = new BoundedMap(1000);

	// Used to pass along notifications of problems encountered
	private NotificationBroadcaster eventBroadCaster = new SCCEventBroadcaster();

	// Used to log only interesting things
	private static final Logger logger = Logger.Factory
			.getLogger("NodeConfigService");

	// For termination signaling when we schedule work against task scheduler
	private boolean stopTasks = false;

	// The data store that is used to persist information about version, objects
	// and jobs
	public DataStore dataStore;

	private Object templates = new Object();

	// Used to manage versions
	protected VersionManager versionManager;

	/**
	 * Used to convert the operation type from the int to a string
	 *
	 * @param operationType
	 *            for which the string will be returned
	 * @return The string representation for the supplied operation type
	 */
	private static String getOperationType(int operationType) {
		return NodeConfigUtils.getOperationType(operationType);
	}

	/**
	 * Used to convert the object type from the int to a string
	 *
	 * @param objectType
	 *            for which the string will be returned
	 * @return The string representation for the supplied object type
	 */
	private static String getObjectType(int objectType) {
		return NodeConfigUtils.getObjectType(objectType);
	}

	/**
	 * Used to convert the status from the int to a string
	 *
	 * @param status
	 *            for which the string will be returned
	 * @return The string representation for the supplied status
	 */
	private static String getStatus(int status) {
		return NodeConfigUtils.getStatus(status);
	}

	/**
	 * Used to convert the operation from the int to a string
	 *
	 * @param operation
	 *            for which the string will be returned
	 * @return The string representation for the supplied operation type
	 */
	private static String getOperation(int operation) {
		return NodeConfigUtils.getOperationType(operation);
	}

	/**
	 * Used to perform the requested operation - **NOTE** Internal use only!
	 *
	 * @param configOperation
	 *            to perform
	 * @param serverIDs
	 *            to perform the operation on
	 * @param objectType
	 *            that the operation applies to
	 * @param ids
	 *            of the objects that the operation applies to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	private JobID perform(int configOperation, List<String> serverIDs,
			int objectType, List<String> ids, int disposition, boolean hold,
			Date scheduledTime, String name, String description)
			throws ConfigServiceException {
		// Create our list of final ConfigObjects
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();

		// If not null, process ALL of the provided identifiers
		if (ids != null) {
			for (String id : ids) {
				ConfigObject configObject = ConfigObject.getInstance(id,
						objectType);
				configObjects.add(configObject);
			}
		}

		return perform(configOperation, serverIDs, configObjects, objectType,
				disposition, hold, scheduledTime, name, description);
	}

	/**
	 * Used to perform the requested operation - **NOTE** Internal use only!
	 *
	 * @param configOperation
	 *            to perform
	 * @param serverIDs
	 *            to perform the operation on
	 * @param objectType
	 *            that the operation applies to
	 * @param objects
	 *            that the operation applies to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	private JobID perform(int configOperation, List<String> serverIDs,
			List<ConfigObject> objects, int objectType, int disposition,
			boolean hold, Date scheduledTime, String name, String description)
			throws ConfigServiceException {
		// Get the current user's login ID
		String userID = getLoginID();

		// Validate the user has authority to run this operation
		validatePermissions(configOperation, objectType, userID, false);

		// Validate all the servers can support the operation
		validateServers(configOperation, objectType, userID, serverIDs);

		JobID jobID;

		// Serialize job submissions
		synchronized (queuedJobs) {
			// Create the job
			Job job = new Job(configOperation, objectType, userID, serverIDs,
					objects, disposition, hold, name, description);

			job.setScheduledTime(scheduledTime);

			// Get the jobID from the job
			jobID = job.getJobID();

			job.setMessage("CCFG161I", jobID.toString(), userID,
					getOperationType(configOperation),
					getObjectType(objectType), getStatus(job.getStatus()));

			// Save the job
			saveJob(job);

			// Stuff the job in the queue
			addJob(job);

			// Send the notification
			broadcastJobStatus(job);

			// Unless the job is held, schedule it now or at its scheduled time
			handleScheduledJob(job);
		}

		// Return the job ID
		return jobID;
	}

	// Used to handle the scheduling of a job, whether it's immediate or in the
	// future
	protected void handleScheduledJob(Job job) throws ConfigServiceException {
		// If the job isn't held
		if (!job.isHeld()) {
			// And there is a scheduled time in the future
			if ((job.getScheduledTime() != null)
					&& (job.getScheduledTime().after(new Date()))) {
				// Schedule it
				startJob(job, job.getScheduledTime());
			} else {
				// Otherwise start it
				startJob(job, new Date());
			}
		}
	}

	// Removing the scheduled job, now being held.
	private void removeScheduledJob(Job job) throws ConfigServiceException {
		// If this is a scheduled job
		if (job.getScheduledTime() != null) {
			// cancel the task
			TimerTask task = job.getConfigTask();
			boolean canceled = task.cancel();
			logger.info("removeScheduledJob() invoked for " + job
					+ ".  Result = " + canceled);
		}
	}

	/**
	 * Helper method to save off the job.
	 *
	 * @param job
	 *            to save
	 */
	protected void saveJob(Job job) {
		dataStore.saveJob(job);
	}

	protected void saveJobUpdates(Job job) {
		dataStore.updateJobParms(job);
	}

	/**
	 * Helper method that will kick off the job via a timer. It will NOT store
	 * the job in any queue.
	 *
	 * @param job
	 *            to start
	 */
	protected void startJob(Job job, Date time) {
		// Create the processing task
		Task nodeConfigTask = new ConfigTask(this, job.getJobID());

		// Set in job to allow cancels
		job.setConfigTask(nodeConfigTask);

		// Schedule a one-time execution of the job provided
		scheduleTask(nodeConfigTask, time);
	}

	public void releaseJob(JobID jobID) throws ConfigServiceException {
		synchronized (queuedJobs) {
			// Get the job
			Job job = getJob(jobID);

			// Validate it exists
			if (job == null) {
				EngineMessage em = new EngineMessage("CCFG156E",
						jobID.toString());
				throw new ConfigServiceException(em);
			}

			// Validate the job is HELD or COMPLETED
			if (!(job.isHeld() || job.isComplete())) {
				EngineMessage em = new EngineMessage("CCFG157E",
						jobID.toString(), getStatus(job.getStatus()));
				throw new ConfigServiceException(em);
			}

			// If it's HELD, update it's date/time and schedule it to be
			// processed, via
			// the QUEUED state changed
			if (job.isHeld()) {
				job.scheduled();
				job.setScheduledTime(new Date());

				// store off the change
				job.setMessage("CCFG161I", jobID.toString(), getLoginID(),
						getOperationType(job.getOperationType()),
						getObjectType(job.getObjectType()),
						getStatus(job.getStatus()));

				// Save the updates
				saveJobUpdates(job);
			} else {
				// Otherwise, create a new job based on the old one to schedule
				job = new Job(job, false);

				// Store off the job
				job.setMessage("CCFG169I", jobID.toString(), getLoginID(),
						getOperationType(job.getOperationType()),
						getObjectType(job.getObjectType()),
						getStatus(job.getStatus()));
				saveJob(job);

				// Add the job
				addJob(job);
			}

			// Send the notification
			broadcastJobStatus(job);

			// Unless the job is held, schedule it now or at its scheduled time
			handleScheduledJob(job);
		}
	}

	public void updateJob(Job job) throws ConfigServiceException {
		synchronized (queuedJobs) {
			// Get the job id
			JobID jobID = job.getJobID();

			// Get the matching, existing job
			Job existingJob = getJob(jobID);

			// Validate it exists
			if (existingJob == null) {
				EngineMessage em = new EngineMessage("CCFG156E",
						jobID.toString());
				throw new ConfigServiceException(em);
			}

			// Validate the job is HELD
			if (!existingJob.isHeld()) {
				EngineMessage em = new EngineMessage("CCFG155E",
						jobID.toString(), getStatus(job.getStatus()));
				throw new ConfigServiceException(em);
			}

			job.setMessage("CCFG167I", jobID.toString(), getLoginID(),
					getOperationType(job.getOperationType()),
					getObjectType(job.getObjectType()),
					getStatus(job.getStatus()));

			// Save the job
			saveJob(job);

			// Add the job
			addJob(job);

			// Send the notification
			broadcastJobStatus(job);

			// Unless the job is held, schedule it now or at its scheduled time
			handleScheduledJob(job);
		}
	}

	/**
	 * Used to hold an existing, scheduled job.
	 *
	 * @param job
	 *            to hold again
	 * @throws ConfigServiceException
	 *             if the job is not scheduled and/or the job does not exist
	 */
	public void holdJob(Job job) throws ConfigServiceException {
		synchronized (queuedJobs) {
			// Get the job id
			JobID jobID = job.getJobID();

			// Get the matching, existing job
			Job existingJob = getJob(jobID);

			// Validate it exists
			if (existingJob == null) {
				EngineMessage em = new EngineMessage("CCFG156E",
						jobID.toString());
				throw new ConfigServiceException(em);
			}

			// Validate the job is already scheduled
			if (!existingJob.isScheduled()) {
				EngineMessage em = new EngineMessage("CCFG155E",
						jobID.toString(), getStatus(job.getStatus()));
				throw new ConfigServiceException(em);
			}

			// Cancel the job
			removeScheduledJob(existingJob);

			// Update the hold status
			job.hold();

			job.setMessage("CCFG167I", jobID.toString(), getLoginID(),
					getOperationType(job.getOperationType()),
					getObjectType(job.getObjectType()),
					getStatus(job.getStatus()));

			// Save the job
			saveJob(job);

			// Add the job
			addJob(job);

			// Send the notification
			broadcastJobStatus(job);

			// Unless the job is held, schedule it now or at its scheduled time
			handleScheduledJob(job);
		}
	}

	/**
	 * This method is used to make sure the user has the rights needed to
	 * perform the operation on the object type.
	 *
	 * @param operation
	 *            to validate
	 * @param objectType
	 *            to validate
	 * @param userID
	 *            to validate
	 * @param templates
	 *            flag indicating if these permissions are for the template
	 *            objects
	 * @throws ConfigServiceException
	 *             if the user does not have the rights needed
	 */
	protected void validatePermissions(int operation, int objectType,
			String userID, boolean templates) throws ConfigServiceException {
		try {
			boolean browserUser = SCCAgentContext.getSccContextChecker()
					.getLoginID() == null;
			// Skip the authority check when there is no login ID
			if (browserUser) {
				return;
			}

			// Get the role id for the user
			String roleID = SCCAgentContext.getAccessControlMBean()
					.getRoleForUser(userID);
			// Get the role object that's responsible for holding this users
			// permissions
			Role role = SCCAgentContext.getAccessControlMBean().getRoleObject(
					roleID);
			// Get the permissions assigned to this role
			Map grantedAuths = role.getGrantedAuths();

			// Get the proper (in terms of create/read/update/delete)
			// permissions level
			// needed for the operation we're about to perform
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
			case 10: {
				// Operations that change objects need manage rights
				mustHave = RoleHelper.MANAGE_VAL;
				break;
			}

			default: {
				mustHave = RoleHelper.NONE_VAL;
				break;
			}
			}

			// If the user doesn't need a role, we'll always let them through
			if (mustHave == RoleHelper.NONE_VAL.intValue()) {
				return;
			}

			// Determine the rights the user has for the object type
			String objectString = "";
			switch (objectType) {
			case 0:
			case 1:
			case 2: {
				// Create/Update/Delete is defined by global netmap
				have = (Integer) grantedAuths.get("/role/netmap");
				objectString = "Netmap objects";
				break;
			}

			case 3: {
				// Create/Update/Delete is defined by global init params
				have = (Integer) grantedAuths.get("/role/initparms");
				objectString = "Initparms objects";
				break;
			}

			case 4: {
				// Create/Update/Delete is defined by global security
				// functional authorities
				have = (Integer) grantedAuths.get("/role/functionalauth");
				objectString = "Functional Authority objects";
				break;
			}

			case 5: {
				// Create/Update/Delete is defined by global user + user proxy
				have = (Integer) grantedAuths.get("/role/userproxy");
				objectString = "User Proxy objects";
				break;
			}

			case 7:
			case 8:
			case 9:
			case 10:
			case 11: {
				// Create/Update/Delete is defined by global secure plus
				have = (Integer) grantedAuths.get("/role/secureplus");
				objectString = "Secure+ objects";
				break;
			}

			default: {
				return;
			}
			}

			// If processing a template, over rule the values from above
			if (templates) {
				// Create/Update/Delete is defined by global templates
				have = (Integer) grantedAuths.get("/role/templates");
				objectString = "Template objects";
			}

			// If the user doesn't have high enough rights, throw up your hands
			// in dismay
			if (mustHave > have.intValue()) {
				EngineMessage msg = new EngineMessage("CCFG250E", getLoginID(),
						objectString);
				throw new ConfigServiceException(msg);
			}

			return;
		} catch (AclException e) {
			throw new ConfigServiceException(e.getMessage());
		}
	}

	/**
	 * This method is used to make sure the operation type provided is valid for
	 * the object type for the specified server(s).
	 *
	 * @param operation
	 *            to validate
	 * @param objectType
	 *            to validate
	 * @param serverIDs
	 *            to validate
	 * @throws ConfigServiceException
	 *             if the operation and object type are not supported on the
	 *             node(s)
	 */
	protected void validateServers(int operation, int objectType,
			String userID, List<String> serverIDs) throws ConfigServiceException {

		boolean restricted = isRestrictedUser(userID);
		if (restricted) { // restricted users may only use the servers of
							// their role
			try {
				String roleID = SCCAgentContext.getAccessControlMBean()
						.getRoleForUser(userID);
				List serversForRole = SCCAgentContext.getAccessControlMBean()
						.getServersForRole(roleID);
				if (!(serversForRole.containsAll(serverIDs))) {
					EngineMessage msg = new EngineMessage("CCFG012E", Arrays
							.deepToString(serversForRole.toArray()),
							getLoginID());
					throw new ConfigServiceException(msg);
				}
			} catch (AclException e) {
				throw new ConfigServiceException(e);
			}
		}

		// Make sure we will manage the target server(s)
		if (serverIDs != null) {
			for (Iterator<String> servers = serverIDs.iterator(); servers
					.hasNext();) {
				String serverID = servers.next();
				if ((getNodeStatus(serverID).equals(NodeStatus.NEVER_CONTACTED))
						|| (getNodeStatus(serverID).equals(NodeStatus.SHUNNED))) {
					EngineMessage msg = new EngineMessage("CCFG182E", serverID,
							getObjectType(objectType), getOperation(operation));
					throw new ConfigServiceException(msg);
				}
				if (!isSupportsObjectManagement(operation, objectType, serverID)) {
					EngineMessage msg = new EngineMessage("CCFG013E",
							serverID, getObjectType(objectType),
							getOperation(operation));
					throw new ConfigServiceException(msg);
				}
			}
		}
	}

	private boolean isRestrictedUser(String userID) {
		boolean restricted = false;
		try {
			restricted = SCCAgentContext.getAccessControlMBean()
					.isRestrictedUser(userID);
		} catch (Exception e) {
			// Treat the user as not restricted
		}

		return restricted;
	}

	protected JobMgr getJobManager(int objectType)
			throws ConfigServiceException {
		return jobManagerFactory.getManagerInstance(objectType);
	}

	/**
	 * Used to retrieve servers that support the provided object type.
	 *
	 * @param objectType
	 *            to get the servers for
	 * @return list of all managed servers supporting the object type provided
	 */
	public List<String> getServers(int objectType) {
		List<String> serverIDs = new ArrayList<String>();

		// Get all the possible servers
		String userID = getLoginID();
		List<String> possibleServers = getServersForRestrictedUser(userID);
		if (possibleServers != null) {
			for (Iterator<String> servers = possibleServers.iterator(); servers
					.hasNext();) {
				String serverID = servers.next();
				if (isSupportsObjectManagement(objectType, serverID)) {
					serverIDs.add(serverID);
				}
			}
		}

		return serverIDs;
	}

	private List<String> getServersForRestrictedUser(String userID) {
		// Get all the possible servers
		List<String> possibleServers = SCCAgentContext.getSCCAgent()
				.getAllNodeServiceNames();

		try {
			String roleID = SCCAgentContext.getAccessControlMBean()
					.getRoleForUser(userID);
			possibleServers = SCCAgentContext.getAccessControlMBean()
					.getServersForRole(roleID);
		} catch (AclException e) {
			// Fall back to all the servers
		}

		return possibleServers;
	}

	/**
	 * This method is used to get the object types that the requested server
	 * supports.
	 *
	 * @param serverID
	 *            to get the object types for
	 * @return a list object types that the requested server supports
	 */
	@SuppressWarnings("unchecked")
	public List<Integer> getManagementObjectTypes(String serverID)
			throws ConfigServiceException {
		List<Integer> types = new ArrayList<Integer>();

		ObjectName node = SCCAgentContext.getSCCAgent()
				.getNodeServiceObjectName(serverID);
		try {
			types = (List<Integer>) SCCAgentContext.getMBeanServer().invoke(
					node, "getManagementObjectTypes", null, null);
		} catch (Exception e) {
			throw new ConfigServiceException(e);
		}
		return types;
	}

	/**
	 * This method is used to get the operations that are supported for a given
	 * object type.
	 *
	 * @param serverID
	 *            to get the supported operations for
	 * @param objectType
	 *            to get the supported operations for
	 * @throws ConfigServiceException
	 *             if the supported operations can not be determined
	 */
	public CRUDAbility getCRUDAbility(String serverID, int objectType)
			throws ConfigServiceException {
		CRUDAbility ability = new CRUDAbility();
		Object[] parms = new Object[] { objectType };
		String[] parmTypes = new String[] { int.class.getName() };

		ObjectName node = SCCAgentContext.getSCCAgent()
				.getNodeServiceObjectName(serverID);
		try {
			ability = (CRUDAbility) SCCAgentContext.getMBeanServer().invoke(
					node, "getCRUDAbility", parms, parmTypes);
		} catch (Exception e) {
			throw new ConfigServiceException(e);
		}

		return ability;
	}

	/**
	 * This method is used to determine the node status for the requested server
	 *
	 * @param serverID
	 *            to get the status for
	 * @return the node status for the server requested
	 */
	private NodeStatus getNodeStatus(String serverID)
			throws ConfigServiceException {

		ObjectName node = SCCAgentContext.getSCCAgent()
				.getNodeServiceObjectName(serverID);
		try {
			NodeStatus status = (NodeStatus) SCCAgentContext.getMBeanServer()
					.invoke(node, "getNodeStatus", null, null);

			return status;
		} catch (Exception e) {
			throw new ConfigServiceException(e);
		}
	}

	/**
	 * This method is used to make sure the target NODE supports the object
	 * type.
	 *
	 * @param objectType
	 *            to validate
	 * @param serverID
	 *            to validate
	 * @return flag indicating if the server supports the object type
	 */
	private boolean isSupportsObjectManagement(int objectType, String serverID) {
		Object[] parms = new Object[] { objectType };
		String[] parmTypes = new String[] { int.class.getName() };

		ObjectName node = SCCAgentContext.getSCCAgent()
				.getNodeServiceObjectName(serverID);
		Boolean supportsMgmt = Boolean.FALSE;
		try {
			supportsMgmt = (Boolean) SCCAgentContext.getMBeanServer().invoke(
					node, "isSupportsObjectManagement", parms, parmTypes);
		} catch (Exception e) {
		}
		return supportsMgmt;
	}

	/**
	 * This method is used to make sure the target NODE supports the object type
	 * and operation.
	 *
	 * @param operation
	 *            to validate
	 * @param objectType
	 *            to validate
	 * @param serverID
	 *            to validate
	 * @return flag indicating if the server supports the operation
	 */
	private boolean isSupportsObjectManagement(int operation, int objectType,
			String serverID) {
		CRUDAbility ability = new CRUDAbility();
		try {
			ability = getCRUDAbility(serverID, objectType);
		} catch (Exception e) {
			// Ignore, the empty one is used below
		}

		return ability.isSupported(operation);
	}

	/**
	 * Used to get the list of setting objects last sync'd off of the
	 * node(s)provided.
	 *
	 * @param serverID
	 *            to get the list of objects for
	 * @param objectType
	 *            to get a list of
	 * @return A list of objects that are of the type requested. NOTE: The
	 *         returned objects may not be accurate. In order to keep them
	 *         accurate, the last version would have had to be synched. The list
	 *         may be empty, or null if there is no version.
	 * @throws ConfigServiceException
	 *             if there is a problem determining this list
	 */
	public List<ConfigObject> getConfigObjects(String serverID, int objectType)
			throws ConfigServiceException {
		// Get the version for the node and object type
		Version version = getVersion(serverID, objectType);

		// Return the list of objects
		List<ConfigObject> configObjects = (version == null) ? null : version
				.getObjects();
		return configObjects;
	}

	/**
	 * This will perform a delete based on the provided information.
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @param id
	 *            that the action should apply to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID delete(String serverID, int objectType, String id,
			int disposition, boolean hold) throws ConfigServiceException {
		return delete(serverID, objectType, id, disposition, hold, new Date());
	}

	/**
	 * This will perform a delete based on the provided information.
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @param id
	 *            that the action should apply to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID delete(String serverID, int objectType, String id,
			int disposition, boolean hold, Date time)
			throws ConfigServiceException {
		String[] serverIds = { serverID };
		return delete(Arrays.asList(serverIds), objectType, id, disposition,
				hold, time);
	}

	/**
	 * This will perform a delete based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @param id
	 *            that the action should apply to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID delete(List<String> serverIDs, int objectType, String id,
			int disposition, boolean hold) throws ConfigServiceException {
		return delete(serverIDs, objectType, id, disposition, hold, new Date());
	}

	/**
	 * This will perform a delete based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @param id
	 *            that the action should apply to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID delete(List<String> serverIDs, int objectType, String id,
			int disposition, boolean hold, Date time)
			throws ConfigServiceException {
		String[] ids = { id };
		return delete(serverIDs, objectType, Arrays.asList(ids), disposition,
				hold, time);
	}

	/**
	 * This will perform a delete based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @param ids
	 *            that the action should apply to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID delete(List<String> serverIDs, int objectType,
			List<String> ids, int disposition, boolean hold)
			throws ConfigServiceException {
		return delete(serverIDs, objectType, ids, disposition, hold, new Date());
	}

	/**
	 * This will perform a delete based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @param ids
	 *            that the action should apply to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID delete(List<String> serverIDs, int objectType,
			List<String> ids, int disposition, boolean hold, Date time)
			throws ConfigServiceException {
		return delete(serverIDs, objectType, ids, disposition, hold, time,
				null, null);
	}

	/**
	 * This will perform a delete based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @param ids
	 *            that the action should apply to
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job
	 * @param jobName
	 *            for this job
	 * @param jobDescription
	 *            for this job
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID delete(List<String> serverIDs, int objectType,
			List<String> ids, int disposition, boolean hold, Date time,
			String jobName, String jobDescription) throws ConfigServiceException {
		return perform(1, serverIDs, objectType, ids,
				disposition, hold, time, jobName, jobDescription);
	}

	/**
	 * This will remove all the current NODE configuration objects for a
	 * particular serverID and object type and replace them with the ones in the
	 * version passed in.
	 *
	 * @param versionID
	 *            the version contains the list of ConfigObjects for a specific
	 *            node and object type
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID makeVersionCurrent(VersionID versionID, int disposition,
			boolean hold) throws ConfigServiceException {
		return makeVersionCurrent(versionID, disposition, hold, new Date());
	}

	/**
	 * This will remove all the current NODE configuration objects for a
	 * particular serverID and object type and replace them with the ones in the
	 * version passed in.
	 *
	 * @param versionID
	 *            the version contains the list of ConfigObjects for a specific
	 *            node and object type
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID makeVersionCurrent(VersionID versionID, int disposition,
			boolean hold, Date time) throws ConfigServiceException {
		//
		// validate the input params
		//
		Version version = getVersion(versionID);
		if (version == null) {
			EngineMessage msg = new EngineMessage("CCFG207E",
					versionID.toString());
			throw new ConfigServiceException(msg);
		}

		String[] serverIDs = { version.getServerID() };
		List<ConfigObject> objects = version.getObjects();
		int objectType = version.getObjectType();

		//
		// Call perform with configObjects for the objects to be made current
		//
		return perform(4, Arrays.asList(serverIDs), objects, objectType,
				disposition, hold, time, null, null);
	}

	/**
	 * This will rekey a security plus parameter file on a specific server.
	 *
	 * @param serverID
	 * @param seedValue
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue,
			boolean hold) throws ConfigServiceException {
		return rekeySecurePlusParmFile(serverID, seedValue, hold, new Date());
	}

	/**
	 * This will rekey a security plus parameter file on a specific server.
	 *
	 * @param serverID
	 * @param seedValue
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue,
			boolean hold, Date time) throws ConfigServiceException {

		return rekeySecurePlusParmFile(serverID, seedValue, hold, time, null,
				null);
	}

	public JobID rekeySecurePlusParmFile(String serverID, String seedValue,
			boolean hold, Date time, String jobName, String jobDescription)
			throws ConfigServiceException {

		List<String> serverIDs = new ArrayList<String>();
		serverIDs.add(serverID);

		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		ConfigObject configObject = ConfigObject.getInstance("", 11);
		Parameter parm = new Parameter("seed.value", seedValue);
		configObject.addParm(parm);
		configObjects.add(configObject);

		//
		// Call perform with configObjects for the parmfile object to be
		// rekeyed.
		//
		return perform(7, serverIDs, configObjects, 11, 0, // disposition
				hold, time, jobName, jobDescription);
	}

	/**
	 * This will synch a security plus parameter file on a specific server with
	 * the list of nodes sent in.
	 *
	 * @param serverID
	 * @param NodeIDs
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs,
			boolean hold) throws ConfigServiceException {
		return synchSecurePlusParmFile(serverID, NodeIDs, hold, new Date());
	}

	/**
	 * This will synch a security plus parameter file on a specific server with
	 * the list of nodes sent in.
	 *
	 * @param serverID
	 * @param NodeIDs
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs,
			boolean hold, Date time) throws ConfigServiceException {
		return synchSecurePlusParmFile(serverID, NodeIDs, hold, time, null,
				null);
	}

	public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs,
			boolean hold, Date time, String jobName, String jobDescription)
			throws ConfigServiceException {
		List<String> serverIDs = new ArrayList<String>();
		serverIDs.add(serverID);

		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();

		if (NodeIDs != null) {
			for (String nodeID : NodeIDs) {
				ConfigObject configObject = ConfigObject.getInstance(nodeID,
						11);
				configObjects.add(configObject);
			}
		}
		//
		// Call perform with configObjects for the parmfile object to be
		// synched.
		//
		return perform(8, serverIDs, configObjects, 11, 0, // disposition
				hold, time, jobName, jobDescription);
	}

	/**
	 * This will validate a security plus parameter file on a specific server.
	 *
	 * @param serverID
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID validateSecurePlusParmFile(String serverID, boolean hold)
			throws ConfigServiceException {
		return validateSecurePlusParmFile(serverID, hold, new Date());
	}

	/**
	 * This will validate a security plus parameter file on a specific server.
	 *
	 * @param serverID
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID validateSecurePlusParmFile(String serverID, boolean hold,
			Date time) throws ConfigServiceException {
		return validateSecurePlusParmFile(serverID, hold, time, null, null);
	}

	public JobID validateSecurePlusParmFile(String serverID, boolean hold,
			Date time, String jobName, String jobDescription)
			throws ConfigServiceException {
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		List<String> serverIDs = new ArrayList<String>();
		serverIDs.add(serverID);
		//
		// Call perform for the parmfile object to be validated.
		//
		return perform(9, serverIDs, configObjects, 11, 0, // disposition
				hold, time, jobName, jobDescription);
	}

	/**
	 * This will perform a create based on the provided information.
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to create
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID create(String serverID, ConfigObject configObject,
			int disposition, boolean hold) throws ConfigServiceException {
		return create(serverID, configObject, disposition, hold, new Date());
	}

	/**
	 * This will perform a create based on the provided information.
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to create
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID create(String serverID, ConfigObject configObject,
			int disposition, boolean hold, Date time)
			throws ConfigServiceException {
		String[] serverIds = { serverID };
		ConfigObject[] configObjects = { configObject };
		return create(Arrays.asList(serverIds), Arrays.asList(configObjects),
				disposition, hold, time);
	}

	/**
	 * This will perform a create based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to create
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID create(List<String> serverIDs, ConfigObject configObject,
			int disposition, boolean hold) throws ConfigServiceException {
		return create(serverIDs, configObject, disposition, hold, new Date());
	}

	/**
	 * This will perform a create based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to create
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID create(List<String> serverIDs, ConfigObject configObject,
			int disposition, boolean hold, Date time)
			throws ConfigServiceException {
		ConfigObject[] configObjects = { configObject };
		return create(serverIDs, Arrays.asList(configObjects), disposition,
				hold, time);
	}

	/**
	 * This will perform a create based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObjects
	 *            that contain the information about to what to create
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID create(List<String> serverIDs,
			List<ConfigObject> configObjects, int disposition, boolean hold)
			throws ConfigServiceException {
		return create(serverIDs, configObjects, disposition, hold, new Date());
	}

	/**
	 * This will perform a create based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObjects
	 *            that contain the information about to what to create
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID create(List<String> serverIDs,
			List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time) throws ConfigServiceException {
		return create(serverIDs, configObjects, disposition, hold, time, null,
				null);
	}

	/**
	 * This will perform a create based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to create
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job
	 * @param jobName
	 *            for this job
	 * @param jobDescription
	 *            for this job
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID create(List<String> serverIDs, ConfigObject configObject,
			int disposition, boolean hold, Date time, String jobName,
			String jobDescription) throws ConfigServiceException {
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		configObjects.add(configObject);
		return create(serverIDs, configObjects, disposition, hold, time,
				jobName, jobDescription);
	}

	/**
	 * This will perform a create based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObjects
	 *            that contain the information about to what to create
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job
	 * @param jobName
	 *            for this job
	 * @param jobDescription
	 *            for this job
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID create(List<String> serverIDs,
			List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time, String jobName, String jobDescription)
			throws ConfigServiceException {
		// Now that we have our ConfigObjects, we can perform the create
		int objectType = (configObjects.get(0)).getType();
		return perform(0, serverIDs, configObjects,
				objectType, disposition, hold, time, jobName, jobDescription);
	}

	/**
	 * This will perform a synch based on the provided information. -Synch-
	 * means that you should replace your local copy of the target settings on
	 * the target node(s).
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID synch(String serverID, int objectType)
			throws ConfigServiceException {
		return synch(serverID, objectType, new Date());
	}

	/**
	 * This will perform a synch based on the provided information. -Synch-
	 * means that you should replace your local copy of the target settings on
	 * the target node(s).
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID synch(String serverID, int objectType, Date time)
			throws ConfigServiceException {
		String[] serverIds = { serverID };
		return synch(Arrays.asList(serverIds), objectType, time);
	}

	/**
	 * This will perform a synch based on the provided information. -Synch-
	 * means that you should replace your local copy of the target settings on
	 * the target node(s).
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID synch(List<String> serverIDs, int objectType)
			throws ConfigServiceException {
		return synch(serverIDs, objectType, new Date());
	}

	/**
	 * This will perform a synch based on the provided information. -Synch-
	 * means that you should replace your local copy of the target settings on
	 * the target node(s).
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param objectType
	 *            that the action should apply to
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID synch(List<String> serverIDs, int objectType, Date time)
			throws ConfigServiceException {
		return perform(2, serverIDs, objectType, null,
				0, false, time, null, null);
	}

	/**
	 * This will return the time at which the last synch was performed.
	 *
	 * @param serverID
	 *            to get the last sync time information for
	 * @param type
	 *            to return the last sync time for
	 * @throws ConfigServiceException
	 *             if there is some problem determining the last synch time
	 * @return last time the synch operation was successfully performed. Will be
	 *         null if a synch did not occur.
	 */
	public Date getLastSynch(String serverID, int type)
			throws ConfigServiceException {
		// Get the version for the node and object type
		Version version = getVersion(serverID, type);

		return version == null ? null : version.getAddedTime();
	}

	/**
	 * This will perform an update based on the provided information.
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID update(String serverID, ConfigObject configObject,
			int disposition, boolean hold) throws ConfigServiceException {
		return update(serverID, configObject, disposition, hold, new Date());
	}

	/**
	 * This will perform an update based on the provided information.
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID update(String serverID, ConfigObject configObject,
			int disposition, boolean hold, Date time)
			throws ConfigServiceException {
		String[] serverIds = { serverID };
		ConfigObject[] configObjects = { configObject };
		return update(Arrays.asList(serverIds), Arrays.asList(configObjects),
				disposition, hold, time);
	}

	/**
	 * This will perform an update based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject,
			int disposition, boolean hold) throws ConfigServiceException {
		return update(serverIDs, configObject, disposition, hold, new Date());
	}

	/**
	 * This will perform an update based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject,
			int disposition, boolean hold, Date time)
			throws ConfigServiceException {
		ConfigObject[] configObjects = { configObject };
		return update(serverIDs, Arrays.asList(configObjects), disposition,
				hold, time);
	}

	/**
	 * This will perform an update based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObjects
	 *            that contain the information about to what to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID update(List<String> serverIDs,
			List<ConfigObject> configObjects, int disposition, boolean hold)
			throws ConfigServiceException {
		return update(serverIDs, configObjects, disposition, hold, new Date());
	}

	/**
	 * This will perform an update based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObjects
	 *            that contain the information about to what to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID update(List<String> serverIDs,
			List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time) throws ConfigServiceException {
		return update(serverIDs, configObjects, disposition, hold, time, null,
				null);
	}

	/**
	 * This will perform an update based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObject
	 *            that contains the information about to what to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job
	 * @param jobName
	 *            for this job
	 * @param jobDescription
	 *            for this job
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID update(List<String> serverIDs, ConfigObject configObject,
			int disposition, boolean hold, Date time, String jobName,
			String jobDescription) throws ConfigServiceException {
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		configObjects.add(configObject);
		return update(serverIDs, configObjects, disposition, hold, time,
				jobName, jobDescription);
	}

	/**
	 * This will perform an update based on the provided information.
	 *
	 * @param serverIDs
	 *            that the action should apply to
	 * @param configObjects
	 *            that contain the information about to what to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job
	 * @param jobName
	 *            for this job
	 * @param jobDescription
	 *            for this job
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 * @return the job ID that can be used to track the result of the operation
	 */
	public JobID update(List<String> serverIDs,
			List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time, String jobName, String jobDescription)
			throws ConfigServiceException {
		// Now that we have our ConfigObjects, we can perform the update
		int objectType = (configObjects.get(0)).getType();
		return perform(3, serverIDs, configObjects,
				objectType, disposition, hold, time, jobName, jobDescription);
	}

	/**
	 * Used to signal that this rule should work to terminate the currently
	 * running task as soon as possible.
	 *
	 * @return flag indicating whether we should terminate execution
	 */
	protected boolean isStopTasksRequested() {
		return stopTasks;
	}

	/**
	 * Used to signal that this running task should be terminated.
	 *
	 * @return flag indicating whether we should terminate execution
	 */
	protected boolean isCancelJobRequested(JobID jobID) {
		Job queuedJob = getQueuedJob(jobID);
		return isStopTasksRequested()
				|| ((queuedJob != null) && queuedJob.isCanceled());
	}

	/**
	 * Used to return a list of all the jobs associated with this job name.
	 *
	 * @param jobName
	 *            to return jobs for
	 * @param limit
	 *            for the number of results to return
	 * @return a list of all the jobs associated with this job name
	 */
	public List<JobID> getJobs(String jobName, int limit) {
		// Get all the job IDs associated with this job name
		List<JobID> jobIDs = dataStore.getJobs(jobName, limit);
		return jobIDs;
	}

	/**
	 * Used to return the job indicated.
	 *
	 * @param jobID
	 *            to return the job for
	 * @return the job indicated
	 */
	public Job getJob(JobID jobID) {
		synchronized (queuedJobs) {
			// Try to get queued job first
			Job job = getQueuedJob(jobID);

			// Otherwise, look in our completed jobs
			if (job == null) {
				job = (Job) completedJobs.get(jobID);

				// If still not found, get from the data store
				if (job == null) {
					job = dataStore.getJob(jobID);
				}
			}

			return job;
		}
	}

	// Helper method to return a queued job. This will return NULL if no job
	// exists in the "queued" state.
	private Job getQueuedJob(JobID jobID) {
		synchronized (queuedJobs) {
			return queuedJobs.get(jobID);
		}
	}

	protected void markJobAsRunning(Job job) {
		synchronized (queuedJobs) {
			job.setMessage("CCFG165I", job.getJobID().toString(),
					job.getUserID(), getOperationType(job.getOperationType()),
					getObjectType(job.getObjectType()));
			job.running();
			saveJobUpdates(job);
			queuedJobs.put(job.getJobID(), job);
			broadcastJobStatus(job);
		}
	}

	protected void jobCompleted(Job job) {
		synchronized (queuedJobs) {
			job.completed();
			saveJobUpdates(job);
			queuedJobs.remove(job.getJobID());
			addToCompletedJobCache(job);
			broadcastJobStatus(job);
		}
	}

	/**
	 * Used to return flag indicating whether or not the job is in progress AND
	 * is NOT complete.
	 *
	 * @param jobID
	 *            to return status for
	 * @return flag indicating whether or not the job is in progress
	 */
	public boolean isJobInProgress(JobID jobID) {
		synchronized (queuedJobs) {
			// Try to get queued job first
			Job job = getQueuedJob(jobID);

			return ((job != null) && (!job.isComplete()) && (!job.isScheduled()));
		}
	}

	/**
	 * Used to return a list of all the running and scheduled jobs.
	 *
	 * @return a list of all the running and scheduled jobs
	 */
	public List<Job> getQueuedJobs() {
		synchronized (queuedJobs) {
			List<Job> data = new ArrayList<Job>(queuedJobs.values());
			return data;
		}
	}

	/**
	 * Used to return a list of the most recent completed jobs
	 *
	 * @return a list of the most recent completed jobs
	 */
	public List<Job> getCompletedJobs() {
		synchronized (queuedJobs) {
			// If cache size has changed, need to rebuild cache
			int desiredCacheSize = getMaxCompletedJobsToCache();
			if (completedJobsCacheSize != desiredCacheSize) {
				initCompletedJobCache(desiredCacheSize);
			}

			List<Job> data = new ArrayList<Job>(completedJobs.values());
			return data;
		}
	}

	protected void addJob(Job job) {
		synchronized (queuedJobs) {
			JobID jobID = job.getJobID();
			queuedJobs.put(jobID, job);
		}
	}

	private void addToCompletedJobCache(Job job) {
		synchronized (queuedJobs) {
			completedJobs.put(job.getJobID(), job);
			lastCompletedJobsCacheUpdTime = System.currentTimeMillis();
		}
	}

	private void initCompletedJobCache(int cacheSize) {
		synchronized (queuedJobs) {
			completedJobsCacheSize = cacheSize;
			completedJobs = new BoundedMap(cacheSize);

			List<JobID> jobIDs = dataStore.getCompletedJobs(cacheSize);

			int index = jobIDs.size();
			while (--index >= 0) {
				// Get the job IDs, from the end of the list to the start
				JobID jobID = jobIDs.get(index);

				// Use the ID to get the actual job
				Job job = dataStore.getJob(jobID);

				// Place the job in the cache
				addToCompletedJobCache(job);
			}
		}
	}

	/**
	 * Used to handle the jobs left incomplete in the data store on startup.
	 * Held jobs and jobs scheduled in the future are queued again, all other
	 * jobs are completed with an error.
	 */
	private void handleIncompleteJobs() throws ConfigServiceException {
		// Get all the incomplete jobs
		List<JobID> incompleteJobs = dataStore.getIncompleteJobs();

		// Process each job
		for (Iterator<JobID> itor = incompleteJobs.iterator(); itor.hasNext();) {
			// Get the job ID from the list
			JobID jobID = itor.next();

			// Get the job for the job ID
			Job job = dataStore.getJob(jobID);

			// Canceled or running jobs can't be continued
			if (job.isCanceled() || job.isRunning()) {
				// Log and notification of the problem
				job.setMessage("CCFG159E", jobID.toString(),
						getOperationType(job.getOperationType()),
						getObjectType(job.getObjectType()));

				// Set the return code to "bad"
				job.setReturnCode(4);

				// The job failed to be processed, however this "job completed"
				// logic
				// will handle updating the file, cache and sending out the
				// notification
				jobCompleted(job);

			} else {
				// Get the scheduled start
				Date scheduledStart = job.getScheduledTime();

				// See when the job is scheduled to start
				if ((job.isHeld())
						|| ((scheduledStart != null) && (scheduledStart
								.after(new Date())))) {
					// If held or scheduled in the future, just add the job
					addJob(job);

					// Schedule the job unless it is held
					handleScheduledJob(job);
				} else { // Otherwise its start time has passed
					// Log and notification of the problem
					job.setMessage("CCFG158E", jobID.toString(),
							getOperationType(job.getOperationType()),
							getObjectType(job.getObjectType()));

					// Set the return code to "bad"
					job.setReturnCode(4);

					// The job failed to be processed, however this
					// "job completed" logic
					// will handle updating the file, cache and sending out the
					// notification
					jobCompleted(job);
				}

			}
		}
	}

	/**
	 * Used to return the last time the cache was built
	 */
	public Date getLastCompletedJobsCacheUpdTime() {
		return new Date(lastCompletedJobsCacheUpdTime);
	}

	/**
	 * Used to return the last time the results cache was built
	 */
	public Date getLastResultsCacheUpdTime() {
		return new Date(lastResultsCacheUpdTime);
	}

	/**
	 * Used to return the max completed jobs to cache value
	 */
	public int getMaxCompletedJobsToCache() {
		return maxCompletedJobsCacheSize;
	}

	/**
	 * Used to return a list of all the results associate with a job
	 *
	 * @param jobID
	 *            to return results for
	 * @return a list of all the results associate with a job
	 */
	@SuppressWarnings("unchecked")
	public List<String> getJobResults(JobID jobID) {
		synchronized (queuedJobs) {
			// Get list from cache first
			List<String> data = (List<String>) results.get(jobID);

			// Not found in cache, check data store
			if (data == null) {
				data = dataStore.getJobResults(jobID);

				// Found something in data store, save it to cache
				if (data != null) {
					results.put(jobID, data);
					lastResultsCacheUpdTime = System.currentTimeMillis();
				}
			}

			return data;
		}
	}

	/**
	 * Used to return all the jobs results, for potential cache update
	 *
	 * @return the map of job IDs to their results
	 */
	public Map getJobResults() {
		synchronized (queuedJobs) {
			return results;
		}
	}

	/**
	 * Used to cache down the results.
	 *
	 * @param jobID
	 *            to cache results for
	 * @param event
	 *            to cache
	 */
	private void addToResultsCache(JobID jobID, SCCNotification event) {
		addToResultsCache(jobID, event.getEventXml());
	}

	/**
	 * Used to cache down the results.
	 *
	 * @param jobID
	 *            to cache results for
	 * @param eventXML
	 *            to cache
	 */
	@SuppressWarnings("unchecked")
	private void addToResultsCache(JobID jobID, String eventXML) {
		XMLUtil.extractElement("eventId", eventXML);

		synchronized (queuedJobs) {
			// Get the job and get its associated results
			List<String> jobResults = (List<String>) results.get(jobID);

			// If one wasn't found
			if (jobResults == null) {
				// Make one
				jobResults = new ArrayList<String>();

				// Then place it in our results map with the associated
				// job ID
				results.put(jobID, jobResults);
			}

			// Then add the event notification to the end
			jobResults.add(eventXML);

			// Set the last update time
			lastResultsCacheUpdTime = System.currentTimeMillis();
		}
	}

	/**
	 * Used to cancel a job that is in progress. Completed jobs can not be
	 * canceled.
	 *
	 * @param jobID
	 *            of the job to cancel
	 */
	public void cancelJob(JobID jobID) {
		synchronized (queuedJobs) {
			// Check if the job is in progress
			if (isJobInProgress(jobID)) {
				// Get the job from the queue
				Job job = getQueuedJob(jobID);

				// Remember the status before canceling
				int jobStatus = job.getStatus();

				// Mark the job as canceled
				job.cancel();

				// Store the status of the operation
				job.setMessage("CCFG166I", getLoginID(), jobID.toString());
				saveJobUpdates(job);

				// Notify anyone "listening"
				broadcastJobStatus(job);

				// A queued job is handled right away: it is marked as
				// canceled and then completed
				if (jobStatus == 1) {

					// This "handles" the job cancel by setting the job's
					// return code and service message.
					jobCanceled(job);

					// This "completes the job" and sends the job status
					// notification
					jobCompleted(job);
				}
			} else {
				// Notify the user that the job was not canceled, as it is not
				// in progress

				EngineMessage em = new EngineMessage("CCFG160E", getLoginID(),
						jobID.toString());
				SCCNotification notif = new SCCNotification(this);
				notif.setEventType("12");
				notif.setShortText(em.getMessage());
				notif.setMsgId("CCFG160E");
				notif.setReturnCode(Integer.toString(8));
				notif.setUserID(getLoginID());
				notif.setConfigJobId(jobID.toString());
				notif.setShortText(em.getMessage());
				broadcastNotificaton(notif);
			}
		}
	}

	protected void jobCanceled(Job job) {

		job.setMessage("CCFG163I", job.getJobID().toString(), job.getUserID(),
				NodeConfigUtils.getOperationType(job.getOperationType()),
				NodeConfigUtils.getObjectType(job.getObjectType()));

		// Set the status to error if the job has never been set
		if (job.getReturnCode() == 0) {
			job.setReturnCode(4);
		}
	}

	/**
	 * Used to add a version to the version repository
	 *
	 * @param serverID
	 * @param objectType
	 * @param objects
	 * @param messageID
	 *            to send out if version is saved
	 */
	protected void addVersion(String serverID, int objectType,
			List<ConfigObject> objects, String messageID) {
		addVersion(serverID, objectType, objects, messageID, null);
	}

	/**
	 * Used to add a version to the version repository
	 *
	 * @param serverID
	 * @param objectType
	 * @param objects
	 * @param messageID
	 *            to send out if version is saved
	 * @param userID
	 *            who's performing the operation
	 */
	protected void addVersion(String serverID, int objectType,
			List<ConfigObject> objects, String messageID, String userID) {
		boolean versionAdded = versionManager.addVersion(serverID, objectType,
				objects, userID);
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
		}
	}

	/**
	 * Used to set the description for the version indicated
	 *
	 * @param versionID
	 * @param description
	 */
	public void setVersionDescription(VersionID versionID, String description) {
		versionManager.setVersionDescription(versionID, description);
	}

	/**
	 * Used to get the current version for a specific node and object type
	 *
	 * @param serverID
	 * @param objectType
	 */
	public Version getVersion(String serverID, int objectType) {
		return versionManager.getVersion(serverID, objectType);
	}

	/**
	 * Used to get the version for the provided version id
	 *
	 * @param versionID
	 */
	public Version getVersion(VersionID versionID) {
		return versionManager.getVersion(versionID);
	}

	/**
	 * Used to delete a version from the version repository
	 *
	 * @param versionID
	 */
	public void deleteVersion(VersionID versionID) {
		// Make sure the version exists
		Version v = getVersion(versionID);
		if (v != null) {
			EngineMessage em = new EngineMessage("CCFG189I", getLoginID(),
					versionID.toString(), v.getServerID(), getObjectType(v
							.getObjectType()));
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

			broadcastNotificaton(notif);

			versionManager.deleteVersion(versionID);
		}
	}

	/**
	 * Used to delete all the versions in the list.
	 *
	 * @param versions
	 */
	public void deleteVersions(List<VersionID> versions) {
		for (VersionID version : versions) {
			deleteVersion(version);
		}
	}

	/**
	 * Used to delete all the versions for a specific node. Will remove them for
	 * all object types.
	 *
	 * @param serverID
	 */
	public void deleteVersions(String serverID) {
		EngineMessage em = new EngineMessage("CCFG188I", serverID);
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("12");
		notif.setNodeId(serverID);
		notif.setShortText(em.getMessage());
		notif.setMsgId("CCFG188I");
		notif.setAction(getOperationType(1));
		notif.setReturnCode(Integer.toString(0));
		broadcastNotificaton(notif);

		for (Integer objectType : NodeConfigConstants.VALID_OBJECTS) {
			List<VersionID> versionIDs = getVersions(serverID, objectType);
			for (VersionID id : versionIDs) {
				versionManager.deleteVersion(id);
			}
		}
	}

	/**
	 * Used to copy object parameter values to objects with the same type.
	 *
	 * @param serverIDs
	 *            of the nodes the configObject update should be applied to
	 * @param objectIDs
	 *            of the objects the configObject update should be applied to
	 * @param configObject
	 *            that holds the values to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @throws ConfigServiceException
	 *             if there is a problem
	 * @return the Job ID for this job
	 */
	public JobID copyObjectParms(List<String> serverIDs,
			List<String> objectIDs, ConfigObject configObject,
			int disposition, boolean hold) throws ConfigServiceException {
		return copyObjectParms(serverIDs, objectIDs, configObject, disposition,
				hold, (new Date()));
	}

	/**
	 * Used to copy object parameter values to objects with the same type.
	 *
	 * @param serverIDs
	 *            of the nodes the configObject update should be applied to
	 * @param objectIDs
	 *            of the objects the configObject update should be applied to
	 * @param configObject
	 *            that holds the values to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job if required
	 * @throws ConfigServiceException
	 *             if there is a problem
	 * @return the Job ID for this job
	 */
	public JobID copyObjectParms(List<String> serverIDs,
			List<String> objectIDs, ConfigObject configObject,
			int disposition, boolean hold, Date time)
			throws ConfigServiceException {
		return copyObjectParms(serverIDs, objectIDs, configObject, disposition,
				hold, time, null, null);
	}

	/**
	 * Used to copy object parameter values to objects with the same type. All
	 * the servers are handled in one job.
	 *
	 * @param serverIDs
	 *            of the nodes the configObject update should be applied to
	 * @param objectIDs
	 *            of the objects the configObject update should be applied to
	 * @param configObject
	 *            that holds the values to update
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job if required
	 * @param jobName
	 *            for this job
	 * @param jobDescription
	 *            for this job
	 * @throws ConfigServiceException
	 *             if there is a problem
	 * @return the Job ID for this job
	 */
	public JobID copyObjectParms(List<String> serverIDs,
			List<String> objectIDs, ConfigObject configObject,
			int disposition, boolean hold, Date time, String jobName,
			String jobDescription) throws ConfigServiceException {
		// Error check the input values
		if (serverIDs == null) {
			throw new IllegalArgumentException(
					"Must invoke with non null serverIDs");
		}

		if (objectIDs == null) {
			throw new IllegalArgumentException(
					"Must invoke with non null objectIDs");
		}

		if (configObject == null) {
			throw new IllegalArgumentException(
					"Must invoke with non null configObject");
		}

		// Create a configObject list for each server
		Map<String, List<ConfigObject>> configObjectMap = new HashMap<String, List<ConfigObject>>();

		// Build a list of ConfigObjects that represent the copies from the one
		// to many per server
		for (String serverID : serverIDs) {
			List<ConfigObject> configObjects = new ArrayList<ConfigObject>(
					objectIDs.size() + 1);

			for (String objectID : objectIDs) {
				// Clone the source object for each target object
				ConfigObject co = configObject.clone();

				// Set the unique identifier for each type we need
				co.setID(objectID);

				// Put the copy in the list
				configObjects.add(co);
			}

			configObjectMap.put(serverID, configObjects);
		}

		return copyObjectParms(configObjectMap, disposition, hold, time,
				jobName, jobDescription);
	}

	/**
	 * Used to copy object parameter values to objects with the same type.
	 *
	 * @param configObjectMap
	 *            Map of serverID to configObject list
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @return the Job ID for this job
	 * @throws ConfigServiceException
	 *             if there is a problem
	 */
	public JobID copyObjectParms(
			Map<String, List<ConfigObject>> configObjectMap, int disposition,
			boolean hold) throws ConfigServiceException {
		return copyObjectParms(configObjectMap, disposition, hold, (new Date()));
	}

	/**
	 * Used to copy object parameter values to objects with the same type.
	 *
	 * @param configObjectMap
	 *            Map of serverID to configObject list
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job if required
	 * @return the Job ID for this job
	 * @throws ConfigServiceException
	 *             if there is a problem
	 */
	public JobID copyObjectParms(
			Map<String, List<ConfigObject>> configObjectMap, int disposition,
			boolean hold, Date time) throws ConfigServiceException {
		return copyObjectParms(configObjectMap, disposition, hold, time, null,
				null);
	}

	/**
	 * Used to copy object parameter values to objects with the same type.
	 *
	 * @param configObjectMap
	 *            Map of serverID to configObject list
	 * @param disposition
	 *            What to do if the object exists locally
	 * @param hold
	 *            Whether or not to hold the job after processing the request
	 * @param time
	 *            to schedule the job if required
	 * @param jobName
	 *            for this job
	 * @param jobDescription
	 *            for this job
	 * @return the Job ID for this job
	 * @throws ConfigServiceException
	 *             if there is a problem
	 */
	public JobID copyObjectParms(
			Map<String, List<ConfigObject>> configObjectMap, int disposition,
			boolean hold, Date time, String jobName, String jobDescription)
			throws ConfigServiceException {
		// Error check the input values
		if (configObjectMap == null) {
			throw new IllegalArgumentException(
					"Must invoke with non null configObjectMap");
		}

		// Get a list of the servers used in this multi value map
		List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
		List<String> serverIDs = new ArrayList<String>(configObjectMap.keySet());
		int configObjectType = (configObjectMap.get(serverIDs.get(0))).get(0)
				.getType();

		for (String serverID : serverIDs) {
			// Get the configObjects from the list and add to our "super set"
			configObjects.addAll(configObjectMap.get(serverID));

			// Create special marker configObject and throw it in list
			ConfigObject endOfList = getEndOfListConfigObject(configObjectType);
			configObjects.add(endOfList);
		}

		// Use the bulk config objects update function
		return perform(10, serverIDs, configObjects,
				configObjectType, disposition, hold, time, jobName,
				jobDescription);
	}

	/**
	 * This will synch all the configuration objects for all types supported by
	 * the node based on the provided information. -Synch- means that you should
	 * replace your local copy of the target settings on the target node(s).
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 */
	public void synchVersions(String serverID) throws ConfigServiceException {
		synchVersions(serverID, new Date());
	}

	/**
	 * This will synch all the configuration objects for all types supported by
	 * the node based on the provided information. -Synch- means that you should
	 * replace your local copy of the target settings on the target node(s).
	 *
	 * @param serverID
	 *            that the action should apply to
	 * @throws ConfigServiceException
	 *             if there is any issue allowing the operation to continue
	 */
	public void synchVersions(String serverID, Date time)
			throws ConfigServiceException {
		List<Integer> objectTypes = getManagementObjectTypes(serverID);

		for (Integer objectType : objectTypes) {
			// Check if synch is supported
			if (isSupportsObjectManagement(2, objectType.intValue(), serverID)) {
				synch(serverID, objectType.intValue(), time);
			}
		}
	}

	/**
	 * Used to return the list of versions for a specific node and object type
	 *
	 * @param serverID
	 *            to get version ids for
	 * @param objectType
	 *            to get version ids for
	 * @return the list of versions for a specific node and object type
	 */
	public List<VersionID> getVersions(String serverID, int objectType) {
		return versionManager.getVersions(serverID, objectType);
	}

	// ********************************************************************************
	// ********************************************************************************
	// ********************************************************************************

	/**
	 * {@inheritDoc}
	 *
	 * @see com.obbenor.scc.agent.base.AbstractServiceImpl#getName()
	 */
	public String getName() {
		return getServiceId();
	}

	/**
	 * Used as the unique identifier for the node config service
	 *
	 * @return the unique identifier for the node config service
	 */
	public String getServiceId() {
		return (serviceId == null) ? "NodeConfigService" : serviceId;
	}

	protected Logger getLogger() {
		return logger;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.obbenor.scc.agent.base.AbstractServiceImpl#startService(java.lang.String)
	 */
	protected void startService(String xml) throws Exception {
		super.startService(xml);
		try {
			parseConfigXML(xml);

			// Create the job manager factory
			jobManagerFactory = new JobMgrFactory(this);

			// Create the data store
			dataStore = new ConfigServiceDataStore(SCCAgentContext
					.getSCCAgent().getName());

			// Create the version manager
			versionManager = new ConfigObjectVersionManager(dataStore);

			stopTasks = false;

			startScheduler();

			setupListenerSupport();

			handleIncompleteJobs();

			// Load up our initial completed job cache
			getCompletedJobs();

			// Make our service available to others
			SCCAgentContext.setNodeConfigService(this);

		} catch (Throwable e) {
			// If we got an exception at any point, destroy
			// whatever we were able to build, then rethrow
			// the exception
			destroyService();

			throw new ConfigServiceException(new EngineMessage("CCFG015E"), e);
		}
	}

	/**
	 * This is where we start our timer scheduled tasks
	 */
	private synchronized void startScheduler() {
		taskScheduler = new Timer();

		// Schedule the startup task (once only)
		scheduleTask(new StartupTask(this), new Date());

		// Schedule the initial cert expiration check
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		logger.info("Scheduling initial certificate expiry check task to run at "
				+ c.getTime());
		scheduleTask(new CertExpiryCheckTask(this), c.getTime());

		// Schedule the recurring check
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 1);
		c.set(Calendar.SECOND, 0);
		c.add(Calendar.DATE, 1);
		logger
				.info("Scheduling certificate expiry check task to run at "
						+ c.getTime() + " and then once every 24 hours");
		scheduleTask(new CertExpiryCheckTask(this), c.getTime(), 1000L * 60L
				* 60L * 24L);
	}

	/**
	 * Schedule task to run at the provided time.
	 *
	 * @param task
	 *            to schedule
	 * @param time
	 *            to start the task
	 */
	private void scheduleTask(TimerTask task, Date time) {
		if (!isStopTasksRequested()) {
			taskScheduler.schedule(task, time);
		}
	}

	/**
	 * Schedule task to run at the provided time.
	 *
	 * @param task
	 *            to schedule
	 * @param firstTime
	 *            to start the task
	 * @param period
	 *            (in milliseconds) that should elapse between each subsequent
	 *            execution
	 */
	private void scheduleTask(TimerTask task, Date firstTime, long period) {
		if (!isStopTasksRequested()) {
			taskScheduler.scheduleAtFixedRate(task, firstTime, period);
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.obbenor.scc.agent.base.AbstractServiceImpl#stopService()
	 */
	protected void stopService() {
		// Do our rule specific teardown
		stopTasks();

		jobManagerFactory = null;
		dataStore = null;

		// Shutdown the notification listener support
		teardownListenerSupport();

		super.stopService();
	}

	/**
	 * Handle the stopping of the task scheduler.
	 */
	private void stopTasks() {
		stopTasks = true;

		synchronized (this) {
			if (taskScheduler != null) {
				taskScheduler.cancel();
			}
		}
	}

	/**
	 * {@inheritDoc}
	 *
	 * @see com.obbenor.scc.agent.base.AbstractServiceImpl#destroyService()
	 */
	protected void destroyService() {
		stopService();

		// Unregister the MBean
		try {
			getServer().unregisterMBean(jmxObjectName);
		} catch (Exception e) {
			logger.error(e);
		}

		taskScheduler = null;
		super.destroyService();
	}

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

		// We'll set/add our custom values
		notif.setAttribute("startedTime", SCCNotification.getDateFormat().format(
				result.getStartedTime()));
		if (result.isComplete()) {
			notif.setAttribute("completedTime", SCCNotification.getDateFormat().format(
					result.getCompletionTime()));
		}

		// Add this message to the results cache
		addToResultsCache(result.getJobID(), notif);

		broadcastNotificaton(notif);
	}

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

		broadcastNotificaton(notif);
	}

	/**
	 * Used to send along a notification. This will invoke the notification
	 * listeners.
	 */
	protected void broadcastNotificaton(SCCNotification notif) {
		eventBroadCaster.sendNotification(notif);
	}

	/**
	 * Used to return the node type from the node service, or -1 if it can not
	 * be determined.
	 *
	 * @param serverID
	 *            to get the node type for
	 */
	private String getNodeType(String serverID) {
		Integer type = -1;

		ObjectName node = SCCAgentContext.getSCCAgent()
				.getNodeServiceObjectName(serverID);
		try {
			type = (Integer) SCCAgentContext.getMBeanServer().invoke(node,
					"getNodeType", null, null);
		} catch (Exception e) {
		}
		return type.toString();
	}

	/**
	 * Helper method that provides a notification listener that may be used as
	 * registration for various resources.
	 *
	 * @return notification listener that may be used as registration for
	 *         various resources.
	 */
	protected NotificationListener getListener() {
		NotificationListener listener = SCCAgentContext.getRuleService();
		return listener;
	}

	/**
	 * Used to configure any and all notification listening support.
	 */
	private void setupListenerSupport() {
		NotificationListener listener = getListener();
		if (listener != null) {
			eventBroadCaster.addNotificationListener(listener, null, null);
		}
	}

	/**
	 * Used to remove any and all notification listening support.
	 */
	private void teardownListenerSupport() {
		try {
			eventBroadCaster.removeNotificationListener(getListener());
		} catch (ListenerNotFoundException e) {
			// Ignore
		}
	}

	/**
	 * Helper method that is used to read in a String value from the XML config.
	 *
	 * @param xpathHelper
	 *            used to perform the lookup
	 * @param xml
	 *            The XML being processed
	 * @param key
	 *            The location of the element to return
	 * @param defaultValue
	 *            The default to apply if the element value is missing
	 * @throws ConfigServiceException
	 *             if there is an issue reading the XML value
	 */
	private String getStringValue(CachedXPathHelper xpathHelper, String xml,
			String key, String defaultValue) throws ConfigServiceException {
		String string = xpathHelper.getStringVal(key);
		if (string == null) {
			// If the value is missing, use the default if provided
			if (defaultValue == null) {
				throw new ConfigServiceException(new EngineMessage("CCFG001E",
						key, xml));
			}

			return defaultValue;
		}

		// Make sure it's not empty or blank
		if (0 == string.trim().length()) {
			throw new ConfigServiceException(new EngineMessage("CCFG003E", key,
					xml));
		}

		return string;
	}

	/**
	 * Helper method that is used to read in an int value from the XML config.
	 *
	 * @param xpathHelper
	 *            used to perform the lookup
	 * @param xml
	 *            The XML being processed
	 * @param key
	 *            The location of the element to return
	 * @param defaultValue
	 *            The default to apply if the element value is missing or blank
	 * @throws ConfigServiceException
	 *             if there is an issue reading the XML value
	 */
	private int getIntValue(CachedXPathHelper xpathHelper, String xml,
			String key, int defaultValue) throws ConfigServiceException {
		int value = defaultValue;
		String s = xpathHelper.getStringVal(key);

		if ((s != null) && (0 != s.trim().length())) {
			try {
				value = Integer.parseInt(s);
			} catch (NumberFormatException e) {
				throw new ConfigServiceException(new EngineMessage(
						"CCFG003E", key, xml));
			}
		}

		return value;
	}

	/**
	 * Used to parse down the config passed in
	 *
	 * @param xml
	 *            to parse
	 */
	private void parseConfigXML(String xml) throws ConfigServiceException {

		// First, validate the XML
		Document configuration = null;
		try {
			configuration = XMLUtil.getDocument(xml);
		} catch (ComponentException ex) {
			throw new ConfigServiceException(ex);
		}

		// Then point the xpath helper to the XML
		if (null == configuration) {
			throw new ConfigServiceException(new EngineMessage("CCFG002E", xml));
		}
		CachedXPathHelper xpathHelper = new CachedXPathHelper(configuration);

		// Then extract out all the needed values
		serviceId = getStringValue(xpathHelper, xml, "/service/serviceId", null);
		serviceType = getStringValue(xpathHelper, xml, "/service/serviceType",
				null);
		maxCompletedJobsCacheSize = getIntValue(xpathHelper, xml,
				"/service/maxCompletedJobs", 1000);
		maxJobMgrThreads = getIntValue(xpathHelper, xml,
				"/service/maxJobMgrThreads", 1);
	}

	/**
	 * Used to determine who is performing the operation
	 *
	 * @return the user ID of the person performing the operation
	 */
	protected String getLoginID() {
		String userID = UNKNOWN;

		try {
			if (null != SCCAgentContext.getSccContextChecker()) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if (null == userID) {
					userID = UNKNOWN;
				}
			}
		} catch (Exception e) {
			logger.error(e); // Use the error interface to ensure we always
								// capture
		}

		return userID;
	}

	/**
	 * Used to return the list of templates for the requested object type
	 */
	public List<ConfigObject> getTemplates(int objectType) {
		synchronized (templates) {
			List<ConfigObject> templates = dataStore.getTemplates(objectType);
			return templates;
		}
	}

	/**
	 * Used to return the list of template IDs for the requested object type
	 */
	public List<String> getTemplateIDs(int objectType) {
		synchronized (templates) {
			List<String> templateIDs = dataStore.getTemplateIDs(objectType);
			return templateIDs;
		}
	}

	/**
	 * Used to return a template that matches the supplied information.
	 */
	public ConfigObject getTemplate(String id, int objectType) {
		synchronized (templates) {
			ConfigObject existingObject = dataStore.getTemplate(id, objectType);
			return existingObject;
		}
	}

	/**
	 * Used to delete an existing configuration template object.
	 *
	 * @param id
	 *            of the template to delete
	 * @param objectType
	 *            of the template to delete
	 */
	public void deleteTemplate(String id, int objectType)
			throws ConfigServiceException {

		validatePermissions(1, objectType, getLoginID(), true);

		synchronized (templates) {
			// Make sure it exists
			ConfigObject existingObject = dataStore.getTemplate(id, objectType);
			if (existingObject == null) {
				// We can't delete this, as it doesn't exist
				throw new ConfigServiceException(new EngineMessage("CCFG187E"));
			} else {
				// Delete the template
				dataStore.deleteTemplate(existingObject);

				// Notify the console that the templated was deleted
				EngineMessage em = new EngineMessage("CCFG186I",
						getLoginID(), existingObject.getID(), Integer
								.toString(existingObject.getType()));
				broadcastTemplateOperationResult(getLoginID(),
						1, existingObject.getID(),
						existingObject.getType(), em);

				// Log the message to the auditlog
				SCCAgentContext.getAuditLogService().log(getLoginID(),
						getObjectType(objectType), id,
						NodeConfigUtils.getOperationType(1),
						"CCFG186I", em.getMessage(), existingObject,
						null, null);
			}
		}
	}

	/**
	 * Used to update an existing configuration template object.
	 *
	 * @param template
	 *            to update
	 */
	public void updateTemplate(ConfigObject template)
			throws ConfigServiceException {

		validatePermissions(3, template.getType(), getLoginID(), true);

		synchronized (templates) {
			// Make sure it exists
			ConfigObject existingObject = dataStore.getTemplate(
					template.getID(), template.getType());
			if (existingObject == null) {
				// We can't update this, as it doesn't exist
				throw new ConfigServiceException(new EngineMessage("CCFG187E"));
			} else {
				// Store the updated template
				dataStore.updateTemplate(template);

				// Notify the console that the templated was updated
				EngineMessage em = new EngineMessage("CCFG185I",
						getLoginID(), template.getID(), Integer
								.toString(template.getType()));
				broadcastTemplateOperationResult(getLoginID(),
						3, template.getID(), template
								.getType(), em);

				SCCAgentContext.getAuditLogService().log(getLoginID(),
						getObjectType(template.getType()), template.getID(),
						NodeConfigUtils.getOperationType(3),
						"CCFG185I", em.getMessage(), existingObject, template,
						null);
			}
		}
	}

	/**
	 * Used to store a new NODE configuration template object.
	 *
	 * @param template
	 *            to create
	 */
	public void createTemplate(ConfigObject template)
			throws ConfigServiceException {

		validatePermissions(0, template.getType(), getLoginID(), true);

		synchronized (templates) {
			// Make sure it doesn't exist yet
			ConfigObject existingObject = dataStore.getTemplate(
					template.getID(), template.getType());
			if (existingObject != null) {
				// We can't create this, as it exists
				throw new ConfigServiceException(new EngineMessage("CCFG190E"));
			} else {
				// Store the new template
				dataStore.saveTemplate(template);

				// Notify the console that the templated was created
				EngineMessage em = new EngineMessage("CCFG184I",
						getLoginID(), template.getID(), Integer
								.toString(template.getType()));
				broadcastTemplateOperationResult(getLoginID(),
						0, template.getID(), template
								.getType(), em);

				SCCAgentContext.getAuditLogService().log(getLoginID(),
						getObjectType(template.getType()), template.getID(),
						NodeConfigUtils.getOperationType(0),
						"CCFG184I", em.getMessage(), null, template, null);
			}
		}
	}

	protected void broadcastTemplateOperationResult(String userID,
			int operation, String templateID, int templateType,
			EngineMessage message) {
		SCCNotification notif = new SCCNotification(this);
		notif.setDateTime();
		notif.setEventType("12");

		// Use the message to populate some of the common tags
		notif.setShortText(message.getMessage());
		notif.setMsgId(message.getKey());

		// Populate this notifications specific tags
		notif.setObjectId(templateID);
		notif.setAction(getOperationType(operation));
		notif.setUserID(userID);
		notif.setObjectType(getObjectType(templateType));
		notif.setReturnCode(Integer.toString(0));
		String nodeId = SCCAgentContext.getSCCAgent() == null ? "Unknown"
				: SCCAgentContext.getSCCAgent().getServiceId();
		notif.setNodeId(nodeId);

		// Send the notification
		broadcastNotificaton(notif);
	}

	/**
	 * Used to search configuration objects in the DataStore.
	 *
	 * @param searchParms
	 *            Specifies all of the options used to perform the specific
	 *            search
	 * @return a list of 0 to N ConfigObjectSearchResults
	 */
	public List<ConfigObjectSearchResult> searchConfigObjects(
			ConfigObjectSearchParms searchParms) throws ConfigServiceException {
		boolean includeTemplates = searchParms.isIncludeTemplates();
		boolean includeVersions = searchParms.isIncludeVersions();
		int valueSearchOperator = searchParms.getValueSearchParm().getOperator();
		String valueSearchPattern = searchParms.getValueSearchParm()
				.getPattern();

		// Error check the input
		if (!includeVersions && !includeTemplates) {
			// Not sure why we'd call this method without one or the other, so
			// we'll just let the user know that this is not good
			EngineMessage msg = new EngineMessage("CCFG240E", Integer
					.toString(valueSearchOperator));
			throw new ConfigServiceException(msg);
		}

		if (!NodeConfigConstants.VALID_SEARCH_TYPES
				.contains(valueSearchOperator)) {
			EngineMessage msg = new EngineMessage("CCFG218E", Integer
					.toString(valueSearchOperator));
			throw new ConfigServiceException(msg);
		}

		if ((searchParms.getObjectTypes() == null)
				|| (searchParms.getObjectTypes().size() == 0)) {
			EngineMessage msg = new EngineMessage("CCFG217E", Integer
					.toString(valueSearchOperator));
			throw new ConfigServiceException(msg);
		}

		for (Integer objectType : searchParms.getObjectTypes()) {
			if (!NodeConfigConstants.VALID_OBJECTS.contains(objectType)) {
				EngineMessage msg = new EngineMessage("CCFG219E",
						NodeConfigUtils.getObjectType(objectType));
				throw new ConfigServiceException(msg);
			}
		}

		if ((valueSearchPattern == null)
				|| (valueSearchPattern.trim().length() == 0)) {
			EngineMessage msg = new EngineMessage("CCFG220E");
			throw new ConfigServiceException(msg);
		}

		String userID = getLoginID();
		// Restricted users may only search the servers of their role that
		// support one of the object types
		if (isRestrictedUser(userID)) {

			List restrictedUserServers = getServersForRestrictedUser(userID);
			List searchParmList = new ArrayList();
			StringBuffer sb = new StringBuffer();
			List searchableServers = new ArrayList();
			boolean supportsConfigMgmt = false;

			for (Iterator i = restrictedUserServers.iterator(); i.hasNext();) {
				Object server = i.next();
				List<Integer> objectTypes = searchParms.getObjectTypes();
				for (Iterator iter = objectTypes.iterator(); iter.hasNext();) {
					int type = ((Integer) iter.next()).intValue();
					supportsConfigMgmt = isSupportsObjectManagement(type,
							server.toString());
					if (supportsConfigMgmt) {
						break;
					}
				}
				if (supportsConfigMgmt) {
					searchableServers.add(server.toString());
					supportsConfigMgmt = false;
				}
			}

			if (searchableServers.size() > 1) {
				sb.append(searchableServers.get(0));
				List subList = searchableServers.subList(1, searchableServers
						.size());
				for (Iterator iterator = subList.iterator(); iterator.hasNext();) {
					Object obj = iterator.next();
					sb.append("," + obj);
				}
			} else if (searchableServers.size() == 1) {
				sb.append(searchableServers.get(0));
			}

			if (searchableServers.size() <= 0) {
				return searchParmList;
			}

			SearchParm sparm = new SearchParm("nodeId", 0, sb.toString());
			sparm.setColumnName("NODE_ID");
			searchParmList.add(sparm);
			searchParms.getOtherSearchOptions().addAll(searchParmList);
		}

		// Perform our search
		List<ConfigObjectSearchResult> initialResults = dataStore
				.searchConfigObjects(valueSearchOperator, valueSearchPattern,
						includeVersions, includeTemplates, searchParms
								.getObjectTypes(), searchParms.isMatchCase(),
						searchParms.getLimit(), searchParms
								.isCurrentVersionOnly(), searchParms);

		return initialResults;
	}

	private boolean isInACurrentVersion(ConfigObjectSearchResult result) {
		boolean answer = false;
		VersionID versionID = result.getId();

		Version v = getVersion(versionID);
		if (v != null) {
			String serverID = v.getServerID();
			List<VersionID> versionIDs = getVersions(serverID, result
					.getObjectType());
			if (versionIDs.size() > 0) {
				if (versionIDs.get(0).equals(versionID)) {
					answer = true;
				}
			}
		}

		return answer;
	}

	/**
	 * This will perform a lookup and use the fields provided to search for the
	 * fully qualified object.
	 *
	 * @param id
	 *            Used to lookup the ConfigObject if it is a VersionID or Null
	 *            if not
	 * @param objectID
	 *            The identifier of the object to be returned
	 * @param objectType
	 *            that the action should apply to
	 * @param configObjectType
	 *            Used to separate the types of objects that can be returned.
	 * @return the full object or null if not found
	 */
	public ConfigObject getConfigObject(ID id, String objectID, int objectType,
			int configObjectType) throws ConfigServiceException {

		// Error check the input
		if (!NodeConfigConstants.VALID_OBJECTS.contains(objectType)) {
			EngineMessage msg = new EngineMessage("CCFG239E", Integer
					.toString(objectType));
			throw new ConfigServiceException(msg);
		}

		if (!NodeConfigConstants.VALID_CONFIG_OBJECT_TYPES
				.contains(configObjectType)) {
			EngineMessage msg = new EngineMessage("CCFG238E", Integer
					.toString(configObjectType));
			throw new ConfigServiceException(msg);
		}

		return dataStore.getConfigObject(id, objectID, objectType,
				configObjectType);

	}

	/**
	 * This is used to remove completed jobs from the data store.
	 *
	 * @param days
	 *            used for computing last modified cut off date
	 * @return the number of jobs that were purged.
	 */
	public int purgeCompletedJobs(int days) throws ConfigServiceException {
		return dataStore.purgeCompletedJobs(days);
	}

	/**
	 * Used to return the number of maximum job manager pools threads
	 *
	 * @return The number of maximum job manager pools threads
	 */
	public int getMaxJobMgrThreads() {
		return maxJobMgrThreads;
	}

	/**
	 * Used to create a ConfigObject that represents the special end of list
	 * value.
	 *
	 * @param objectType
	 *            for the ConfigObject to create
	 * @return the ConfigObject that represents the special end of list
	 */
	public static ConfigObject getEndOfListConfigObject(int objectType) {
		return ConfigObject.getInstance((String) null, objectType);
	}

	/**
	 * Used to determine if the ConfigObject provided is the special end of list
	 * value.
	 *
	 * @param configObject
	 *            to check
	 * @return flag indicating if the ConfigObject provided is the special end
	 *         of list value
	 */
	public static boolean isEndOfListConfigObject(ConfigObject configObject) {
		return ((configObject.getID() == null) && (configObject.getParms()
				.size() == 0));
	}
}
