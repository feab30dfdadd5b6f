/*
 * Presents one object that serves both the configuration-service API and the control-center API by
 * forwarding each call to one of two delegates built in the constructor. The constructor creates a
 * single CCEngine from the login and connection arguments and gives that same engine to both
 * delegate implementations, so both halves share one connection setup. Configuration objects,
 * jobs, versions, templates and SecurePlus parameter-file calls go to csp. Dvg, role, server,
 * server group, user and rule calls go to ccp. No method adds checks, caching or logging:
 * arguments, return values and exceptions pass through unchanged, so the delegates decide what
 * happens on null or empty input.
 */
package com.obbenor.scc.sdk;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigServiceProxy;
import com.obbenor.scc.common.nodeconfig.ConfigServiceProxyImpl;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;
import com.obbenor.scc.sdk.ccapi.ControlCenterProxy;
import com.obbenor.scc.sdk.ccapi.ControlCenterProxyImpl;
import com.obbenor.scc.sdk.ccapi.Dvg;
import com.obbenor.scc.sdk.ccapi.Role;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.sdk.ccapi.Server;
import com.obbenor.scc.sdk.ccapi.ServerGroup;
import com.obbenor.scc.sdk.ccapi.User;

import java.util.Date;
import java.util.List;

/**
 * Implementing both interfaces lets a caller hold one reference for either API. Because the class
 * is not abstract, a method added to either interface has to be forwarded here before the class
 * compiles again.
 */
public class CCProxy implements ConfigServiceProxy, ControlCenterProxy {
	/**
	 * Per-instance logger, not a static one. Its only use in this class is being passed to the
	 * engine in the constructor.
	 */
	protected Logger logger = Logger.Factory.getLogger(CCProxy.class);
	/**
	 * Receives every configuration-service call. It is assigned only in the constructor, so it is
	 * set whenever construction succeeds.
	 */
	private ConfigServiceProxy csp;
	/**
	 * Receives every control-center record call. Like csp, it is assigned only in the constructor
	 * and wraps the same engine.
	 */
	private ControlCenterProxy ccp;
	
	/**
	 * Construction is all-or-nothing. If building the engine or either delegate throws, the
	 * exception escapes and no proxy exists, so callers never see a partly built instance.
	 */
	public CCProxy(String id, char[] password, String ipAddress, int port, boolean secure) throws Exception {
		// One engine per proxy. The address, port, secure flag and credentials go only here, so
		// both delegates reach the same endpoint as the same user.
		CCEngine ccEngine = new CCEngine(logger, id, password, ipAddress, port, secure);
		ccp = new ControlCenterProxyImpl(ccEngine);
		// Built from the same engine instance as ccp. Neither delegate is given the other, so they
		// coordinate only through the shared engine.
		csp = new ConfigServiceProxyImpl(ccEngine);
	}
	/**
	 * objectType is passed on untouched, and this class does no range check on it. An unknown type
	 * is reported, or not, by csp.
	 */
	@Override
	public List<ConfigObject> getConfigObjects(String serverID, int objectType) throws Exception {
		return csp.getConfigObjects(serverID, objectType);
	}
	@Override
	public List<String> getConfigObjectsIDs(String serverID, int objectType) throws Exception {
		return csp.getConfigObjectsIDs(serverID, objectType);
	}
	/**
	 * Listing servers by object type goes to csp, while getServerIDs further down filters by
	 * Server.ServerType and goes to ccp. The two answers come from separate delegates and are not
	 * cross-checked here.
	 */
	@Override
	public List<String> getServers(int objectType) throws Exception {
		return csp.getServers(objectType);
	}
	@Override
	public String getServerOSType(String serverID) throws Exception {
		return csp.getServerOSType(serverID);
	}
	@Override
	public List<Integer> getManagementObjectTypes(String serverID) throws Exception {
		return csp.getManagementObjectTypes(serverID);
	}
	/**
	 * A caller can query this before create, update or delete. The proxy itself does not consult
	 * it before forwarding those calls.
	 */
	@Override
	public CRUDAbility getCRUDAbility(String serverID, int objectType) throws Exception {
		return csp.getCRUDAbility(serverID, objectType);
	}
	/**
	 * The three rekey overloads form a ladder: the shorter ones leave out the time or the job name
	 * and description. Each forwards to the csp overload with the same parameters, so any default
	 * for an omitted argument comes from the delegate, not from this class.
	 */
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean hold) throws Exception {
		return csp.rekeySecurePlusParmFile(serverID, seedValue, hold);
	}
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean hold, Date time) throws Exception {
		return csp.rekeySecurePlusParmFile(serverID, seedValue, hold, time);
	}
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean hold, Date time, String jobName, String jobDescription) throws Exception {
		return csp.rekeySecurePlusParmFile(serverID, seedValue, hold, time, jobName, jobDescription);
	}
	/**
	 * The NodeIDs list is handed to the delegate as the same reference and is not copied in this
	 * class.
	 */
	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs, boolean hold) throws Exception {
		return csp.synchSecurePlusParmFile(serverID, NodeIDs, hold);
	}
	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs, boolean hold, Date time)
			throws Exception {
		return csp.synchSecurePlusParmFile(serverID, NodeIDs, hold, time);
	}
	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs, boolean hold, Date time, String jobName,
			String jobDescription) throws Exception {
		return csp.synchSecurePlusParmFile(serverID, NodeIDs, hold, time, jobName, jobDescription);
	}
	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean hold) throws Exception {
		return csp.validateSecurePlusParmFile(serverID, hold);
	}
	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean hold, Date time) throws Exception {
		return csp.validateSecurePlusParmFile(serverID, hold, time);
	}
	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean hold, Date time, String jobName,
			String jobDescription) throws Exception {
		return csp.validateSecurePlusParmFile(serverID, hold, time, jobName, jobDescription);
	}
	/**
	 * Delete comes in single-server, multi-server and multi-id forms, and only the widest form
	 * takes jobName and jobDescription. To name a delete job for one server and one id, for
	 * example, wrap each in a single-element list and call the eight-argument overload.
	 */
	@Override
	public JobID delete(String serverID, int objectType, String id, int disposition, boolean hold) throws Exception {
		return csp.delete(serverID, objectType, id, disposition, hold);
	}
	@Override
	public JobID delete(String serverID, int objectType, String id, int disposition, boolean hold, Date time)
			throws Exception {
		return csp.delete(serverID, objectType, id, disposition, hold, time);
	}
	@Override
	public JobID delete(List<String> serverIDs, int objectType, String id, int disposition, boolean hold)
			throws Exception {
		return csp.delete(serverIDs, objectType, id, disposition, hold);
	}
	@Override
	public JobID delete(List<String> serverIDs, int objectType, String id, int disposition, boolean hold, Date time)
			throws Exception {
		return csp.delete(serverIDs, objectType, id, disposition, hold, time);
	}
	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold)
			throws Exception {
		return csp.delete(serverIDs, objectType, ids, disposition, hold);
	}
	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold,
			Date time) throws Exception {
		return csp.delete(serverIDs, objectType, ids, disposition, hold, time);
	}
	@Override
	public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold,
			Date time, String jobName, String jobDescription) throws Exception {
		return csp.delete(serverIDs, objectType, ids, disposition, hold, time, jobName, jobDescription);
	}
	/**
	 * As with delete, a named create job needs the list-of-servers, list-of-objects overload. One
	 * ConfigObject sent to two servers goes through create(List, ConfigObject, ...) with a
	 * two-element server list and returns a single JobID for the whole call.
	 */
	@Override
	public JobID create(String serverID, ConfigObject configObject, int disposition, boolean hold) throws Exception {
		return csp.create(serverID, configObject, disposition, hold);
	}
	@Override
	public JobID create(String serverID, ConfigObject configObject, int disposition, boolean hold, Date time)
			throws Exception {
		return csp.create(serverID, configObject, disposition, hold, time);
	}
	@Override
	public JobID create(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold)
			throws Exception {
		return csp.create(serverIDs, configObject, disposition, hold);
	}
	@Override
	public JobID create(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time)
			throws Exception {
		return csp.create(serverIDs, configObject, disposition, hold, time);
	}
	@Override
	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold)
			throws Exception {
		return csp.create(serverIDs, configObjects, disposition, hold);
	}
	@Override
	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time) throws Exception {
		return csp.create(serverIDs, configObjects, disposition, hold, time);
	}
	@Override
	public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time, String jobName, String jobDescription) throws Exception {
		return csp.create(serverIDs, configObjects, disposition, hold, time, jobName, jobDescription);
	}
	/**
	 * synch has no hold, disposition or job-name variants, so the Date argument is its only
	 * scheduling option.
	 */
	@Override
	public JobID synch(String serverID, int objectType) throws Exception {
		return csp.synch(serverID, objectType);
	}
	@Override
	public JobID synch(String serverID, int objectType, Date time) throws Exception {
		return csp.synch(serverID, objectType, time);
	}
	@Override
	public JobID synch(List<String> serverIDs, int objectType) throws Exception {
		return csp.synch(serverIDs, objectType);
	}
	@Override
	public JobID synch(List<String> serverIDs, int objectType, Date time) throws Exception {
		return csp.synch(serverIDs, objectType, time);
	}
	/**
	 * The int parameter is named type here, not objectType, but it is forwarded in the same
	 * position as in the other (serverID, objectType) calls.
	 */
	@Override
	public Date getLastSynch(String serverID, int type) throws Exception {
		return csp.getLastSynch(serverID, type);
	}
	/**
	 * Update mirrors create's overload set argument for argument. Switching a call between the two
	 * needs only the method name changed.
	 */
	@Override
	public JobID update(String serverID, ConfigObject configObject, int disposition, boolean hold) throws Exception {
		return csp.update(serverID, configObject, disposition, hold);
	}
	@Override
	public JobID update(String serverID, ConfigObject configObject, int disposition, boolean hold, Date time)
			throws Exception {
		return csp.update(serverID, configObject, disposition, hold, time);
	}
	@Override
	public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold)
			throws Exception {
		return csp.update(serverIDs, configObject, disposition, hold);
	}
	@Override
	public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time)
			throws Exception {
		return csp.update(serverIDs, configObject, disposition, hold, time);
	}
	@Override
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold)
			throws Exception {
		return csp.update(serverIDs, configObjects, disposition, hold);
	}
	@Override
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time) throws Exception {
		return csp.update(serverIDs, configObjects, disposition, hold, time);
	}
	@Override
	public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold,
			Date time, String jobName, String jobDescription) throws Exception {
		return csp.update(serverIDs, configObjects, disposition, hold, time, jobName, jobDescription);
	}
	/**
	 * releaseJob and cancelJob take a JobID, while updateJob and holdJob take a full Job. A caller
	 * holding only the JobID returned by create or delete must fetch the Job with getJob before
	 * holding or updating it.
	 */
	@Override
	public void releaseJob(JobID jobID) throws Exception {
		csp.releaseJob(jobID);
	}
	@Override
	public void updateJob(Job job) throws Exception {
		csp.updateJob(job);
	}
	@Override
	public void holdJob(Job job) throws Exception {
		csp.holdJob(job);
	}
	/**
	 * The delegate's answer is returned directly. Polling this after releaseJob makes a new
	 * forwarded call through the shared engine each time.
	 */
	@Override
	public boolean isJobInProgress(JobID jobID) throws Exception {
		return csp.isJobInProgress(jobID);
	}
	@Override
	public void cancelJob(JobID jobID) throws Exception {
		csp.cancelJob(jobID);
	}
	@Override
	public List<Job> getQueuedJobs() throws Exception {
		return csp.getQueuedJobs();
	}
	@Override
	public List<Job> getCompletedJobs() throws Exception {
		return csp.getCompletedJobs();
	}
	@Override
	public Job getJob(JobID jobID) throws Exception {
		return csp.getJob(jobID);
	}
	/**
	 * limit is forwarded unchecked, so csp decides how zero or negative limits are handled.
	 */
	@Override
	public List<JobID> getJobs(String jobName, int limit) throws Exception {
		return csp.getJobs(jobName, limit);
	}
	@Override
	public List<String> getJobResults(JobID jobID) throws Exception {
		return csp.getJobResults(jobID);
	}
	/**
	 * A version is reached either by server plus object type, giving one Version, or by VersionID.
	 * getVersions lists the IDs that getVersion(VersionID) and setVersionDescription accept.
	 */
	@Override
	public void setVersionDescription(VersionID versionID, String description) throws Exception {
		csp.setVersionDescription(versionID, description);
	}
	@Override
	public Version getVersion(String serverID, int objectType) throws Exception {
		return csp.getVersion(serverID, objectType);
	}
	@Override
	public Version getVersion(VersionID versionID) throws Exception {
		return csp.getVersion(versionID);
	}
	@Override
	public List<VersionID> getVersions(String serverID, int objectType) throws Exception {
		return csp.getVersions(serverID, objectType);
	}
	/**
	 * Unlike the per-server calls above, template calls take no server ID. Templates are addressed
	 * by id and object type, or by the ConfigObject itself.
	 */
	@Override
	public List<ConfigObject> getTemplates(int objectType) throws Exception {
		return csp.getTemplates(objectType);
	}
	@Override
	public List<String> getTemplateIDs(int objectType) throws Exception {
		return csp.getTemplateIDs(objectType);
	}
	@Override
	public ConfigObject getTemplate(String id, int objectType) throws Exception {
		return csp.getTemplate(id, objectType);
	}
	@Override
	public void deleteTemplate(String id, int objectType) throws Exception {
		csp.deleteTemplate(id, objectType);
	}
	@Override
	public void updateTemplate(ConfigObject template) throws Exception {
		csp.updateTemplate(template);
	}
	@Override
	public void createTemplate(ConfigObject template) throws Exception {
		csp.createTemplate(template);
	}
	/**
	 * From here on each call goes to ccp. Every record type except Rule has an ID listing, get,
	 * create, delete and update, with IDs passed as plain strings.
	 */
	@Override
	public List<String> getDvgIDs() throws Exception {
		return ccp.getDvgIDs();
	}
	@Override
	public Dvg getDvg(String dvgID) throws Exception {
		return ccp.getDvg(dvgID);
	}
	@Override
	public void createDvg(Dvg ccAPIObject) throws Exception {
		ccp.createDvg(ccAPIObject);
	}
	@Override
	public void deleteDvg(String dvgID) throws Exception {
		ccp.deleteDvg(dvgID);
	}
	@Override
	public void updateDvg(Dvg ccAPIObject) throws Exception {
		ccp.updateDvg(ccAPIObject);
	}
	@Override
	public List<String> getRoleIDs() throws Exception {
		return ccp.getRoleIDs();
	}
	@Override
	public Role getRole(String roleID) throws Exception {
		return ccp.getRole(roleID);
	}
	@Override
	public void createRole(Role ccAPIObject) throws Exception {
		ccp.createRole(ccAPIObject);
	}
	@Override
	public void deleteRole(String roleID) throws Exception {
		ccp.deleteRole(roleID);
	}
	@Override
	public void updateRole(Role ccAPIObject) throws Exception {
		ccp.updateRole(ccAPIObject);
	}
	/**
	 * Server IDs are listed per Server.ServerType. The other ccp listings take no filter.
	 */
	@Override
	public List<String> getServerIDs(Server.ServerType type) throws Exception {
		return ccp.getServerIDs(type);
	}
	@Override
	public Server getServer(String serverID) throws Exception {
		return ccp.getServer(serverID);
	}
	/**
	 * There are two createServer forms: this one also passes a list of server group IDs, and the
	 * next passes none. Both forward unchanged.
	 */
	@Override
	public void createServer(Server ccAPIObject, List<String> serverGroupIDs) throws Exception {
		ccp.createServer(ccAPIObject, serverGroupIDs);
	}
	@Override
	public void createServer(Server ccAPIObject) throws Exception {
		ccp.createServer(ccAPIObject);
	}
	@Override
	public void deleteServer(String serverID) throws Exception {
		ccp.deleteServer(serverID);
	}
	@Override
	public void updateServer(Server ccAPIObject) throws Exception {
		ccp.updateServer(ccAPIObject);
	}
	@Override
	public List<String> getServerGroupIDs() throws Exception {
		return ccp.getServerGroupIDs();
	}
	@Override
	public ServerGroup getServerGroup(String serverGroupID) throws Exception {
		return ccp.getServerGroup(serverGroupID);
	}
	@Override
	public void createServerGroup(ServerGroup ccAPIObject) throws Exception {
		ccp.createServerGroup(ccAPIObject);
	}
	@Override
	public void deleteServerGroup(String serverGroupID) throws Exception {
		ccp.deleteServerGroup(serverGroupID);
	}
	@Override
	public void updateServerGroup(ServerGroup ccAPIObject) throws Exception {
		ccp.updateServerGroup(ccAPIObject);
	}
	@Override
	public List<String> getUserIDs() throws Exception {
		return ccp.getUserIDs();
	}
	@Override
	public User getUser(String userID) throws Exception {
		return ccp.getUser(userID);
	}
	@Override
	public void createUser(User ccAPIObject) throws Exception {
		ccp.createUser(ccAPIObject);
	}
	@Override
	public void deleteUser(String userID) throws Exception {
		ccp.deleteUser(userID);
	}
	@Override
	public void updateUser(User ccAPIObject) throws Exception {
		ccp.updateUser(ccAPIObject);
	}
	/**
	 * Rules are read-only through this proxy. Only getRule is exposed, with no ID listing and no
	 * create, update or delete.
	 */
	@Override
	public Rule getRule(String ruleID) throws Exception {
		return ccp.getRule(ruleID);
	}
}
