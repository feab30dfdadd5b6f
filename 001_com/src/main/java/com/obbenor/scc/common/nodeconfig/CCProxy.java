/*
 * Implements ConfigServiceProxy by delegation. The constructor builds a CCEngine from the given
 * credentials, address, port and secure flag and wraps it in a ConfigServiceProxyImpl. Every
 * interface method passes its arguments unchanged to that instance and returns its result. Nothing
 * is validated, cached or retried here, so nulls, empty lists and any exception from the delegate
 * reach the caller as they are. The only state is the logger and the delegate, both set at
 * construction.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.sdk.CCEngine;

import java.util.Date;
import java.util.List;

public class CCProxy implements ConfigServiceProxy {

	/**
	 * Initialized before the constructor body runs, which is why the constructor can hand it to
	 * CCEngine; each instance gets its own logger, named after CCProxy.
	 */
	protected Logger logger = Logger.Factory.getLogger(CCProxy.class);
	/**
	 * Assigned only in the constructor; if CCEngine or ConfigServiceProxyImpl throws, no instance
	 * exists, so a constructed proxy always has a delegate.
	 */
	private ConfigServiceProxy csp;

	/**
	 * Exceptions from either constructor propagate unchanged; the password array is passed on as
	 * given and is not cleared here.
	 */
	public CCProxy(String id, char[] password, String ipAddress, int port, boolean secure) throws Exception {
		CCEngine ccEngine = new CCEngine(logger, id, password, ipAddress, port, secure);
		csp = new ConfigServiceProxyImpl(ccEngine);
	}


	/**
	 * The isDebug guard skips the call when debug logging is off.
	 */
	void debug(String message) {
		if (logger.isDebug()) logger.debug(message);
	}
	/**
	 * The error forms log at error level unconditionally; the two-argument form also passes the
	 * Throwable.
	 */
	void error(String message) {
		logger.error(message);
	}
	void error(String message,  Throwable t) {
		logger.error(message,t);
	}

	/**
	 * The query methods forward serverID and objectType as given; objectType is a raw int with no
	 * range check here.
	 */
	@Override
	public List<ConfigObject> getConfigObjects(String serverID,
			int objectType) throws Exception {
		return csp.getConfigObjects(serverID,objectType);
	}

	@Override
	public List<String> getConfigObjectsIDs(String serverID, int objectType)
			throws Exception {
		return csp.getConfigObjectsIDs(serverID, objectType);
	}

	@Override
	public List<String> getServers(int objectType) throws Exception {
		return csp.getServers(objectType);
	}

	@Override
	public String getServerOSType(String serverID) throws Exception {
		return csp.getServerOSType(serverID);
	}

	@Override
	public List<Integer> getManagementObjectTypes(String serverID)
			throws Exception {
		return csp.getManagementObjectTypes(serverID);
	}

	@Override
	public CRUDAbility getCRUDAbility(String serverID, int objectType)
			throws Exception {
		return csp.getCRUDAbility(serverID, objectType);
	}

	/**
	 * Each overload maps to the delegate overload with the same parameters; the shorter forms do
	 * not fill in a default synchOnOrAfter, name or description here, so how those are treated is
	 * left to the delegate.
	 */
	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue,
			boolean rmtFlag) throws Exception {
		return csp.rekeySecurePlusParmFile(serverID, seedValue, rmtFlag);

	}

	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue,
			boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.rekeySecurePlusParmFile(serverID, seedValue, rmtFlag, synchOnOrAfter);
	}


	@Override
	public JobID rekeySecurePlusParmFile(String serverID, String seedValue,
			boolean rmtFlag, Date synchOnOrAfter, String name, String description)
			throws Exception {
		return csp.rekeySecurePlusParmFile(serverID, seedValue, rmtFlag, synchOnOrAfter, name, description);
	}

	/**
	 * The IDs list is passed on as the same reference; a null or empty list is not rejected here.
	 */
	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> IDs,
			boolean rmtFlag) throws Exception {
		return csp.synchSecurePlusParmFile(serverID, IDs, rmtFlag);
	}

	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> IDs,
			boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.synchSecurePlusParmFile(serverID, IDs, rmtFlag, synchOnOrAfter);
	}


	@Override
	public JobID synchSecurePlusParmFile(String serverID, List<String> IDs,
			boolean rmtFlag, Date synchOnOrAfter, String name, String description)
			throws Exception {
		return csp.synchSecurePlusParmFile(serverID, IDs, rmtFlag, synchOnOrAfter, name, description);
	}

	/**
	 * The validate overloads follow the same one-to-one mapping, and the JobID returned is
	 * whatever the delegate returns.
	 */
	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean rmtFlag)
			throws Exception {
		return csp.validateSecurePlusParmFile(serverID, rmtFlag);
	}


	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.validateSecurePlusParmFile(serverID, rmtFlag, synchOnOrAfter);
	}


	@Override
	public JobID validateSecurePlusParmFile(String serverID, boolean rmtFlag, Date synchOnOrAfter, String name, String description) throws Exception {
		return csp.validateSecurePlusParmFile(serverID, rmtFlag, synchOnOrAfter, name, description);
	}

	/**
	 * delete targets either one serverID or a list of entityIDs, and for lists either one id or a
	 * list of ids; Java picks the overload from the static argument types, and each forwards to
	 * the matching delegate overload.
	 */
	@Override
	public JobID delete(String serverID, int objectType,
			String id, int disposition, boolean rmtFlag) throws Exception {
		return csp.delete(serverID, objectType, id, disposition, rmtFlag);
	}

	@Override
	public JobID delete(String serverID, int objectType,
			String id, int disposition, boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.delete(serverID, objectType, id, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID delete(List<String> entityIDs, int objectType,
			String id, int disposition, boolean rmtFlag) throws Exception {
		return csp.delete(entityIDs, objectType, id, disposition, rmtFlag);
	}

	@Override
	public JobID delete(List<String> entityIDs, int objectType, String id, int disposition, boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.delete(entityIDs, objectType, id, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID delete(List<String> entityIDs, int objectType,
			List<String> ids, int disposition, boolean rmtFlag)
			throws Exception {
		return csp.delete(entityIDs, objectType, ids, disposition, rmtFlag);
	}

	@Override
	public JobID delete(List<String> entityIDs, int objectType, List<String> ids, int disposition, boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.delete(entityIDs, objectType, ids, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID delete(List<String> entityIDs, int objectType, List<String> ids, int disposition, boolean rmtFlag, Date synchOnOrAfter, String name, String description) throws Exception {
		return csp.delete(entityIDs, objectType, ids, disposition, rmtFlag, synchOnOrAfter, name, description);
	}

	/**
	 * create likewise accepts one ConfigObject or a list, for one entity or several; disposition
	 * and rmtFlag are forwarded untouched.
	 */
	@Override
	public JobID create(String entityID, ConfigObject configObject,
			int disposition, boolean rmtFlag) throws Exception {
		return csp.create(entityID, configObject, disposition, rmtFlag);
	}

	@Override
	public JobID create(String entityID, ConfigObject configObject, int disposition, boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.create(entityID, configObject, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID create(List<String> entityIDs,	ConfigObject configObjects, int disposition, boolean rmtFlag) throws Exception {
		return csp.create(entityIDs, configObjects, disposition, rmtFlag);
	}

	@Override
	public JobID create(List<String> entityIDs,	ConfigObject configObjects, int disposition, boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.create(entityIDs, configObjects, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID create(List<String> entityIDs,	List<ConfigObject> configObjects, int disposition, boolean rmtFlag) throws Exception {
		return csp.create(entityIDs, configObjects, disposition, rmtFlag);
	}

	@Override
	public JobID create(List<String> entityIDs,	List<ConfigObject> configObjects, int disposition, boolean rmtFlag, Date synchOnOrAfter) throws Exception {
		return csp.create(entityIDs, configObjects, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID create(List<String> entityIDs, List<ConfigObject> configObjects, int disposition, boolean rmtFlag, Date synchOnOrAfter, String name, String description) throws Exception {
		return csp.create(entityIDs, configObjects, disposition, rmtFlag, synchOnOrAfter, name, description);
	}

	/**
	 * The single-server and list forms of synch are separate delegate calls, not one calling the
	 * other.
	 */
	@Override
	public JobID synch(String serverID, int objectType)
			throws Exception {
		return csp.synch(serverID, objectType);
	}


	@Override
	public JobID synch(String serverID, int objectType, Date synchOnOrAfter)
			throws Exception {
		return csp.synch(serverID, objectType, synchOnOrAfter);
	}

	@Override
	public JobID synch(List<String> entityIDs, int objectType)
			throws Exception {
		return csp.synch(entityIDs, objectType);
	}

	@Override
	public JobID synch(List<String> entityIDs, int objectType, Date synchOnOrAfter)
			throws Exception {
		return csp.synch(entityIDs, objectType, synchOnOrAfter);
	}

	/**
	 * Returns the delegate's Date unchanged, including null if the delegate returns one.
	 */
	@Override
	public	Date getLastSynch(String serverID, int type) throws Exception {
		return csp.getLastSynch(serverID, type);
	}

	/**
	 * The update overloads mirror create: one server or several entities, one object or a list,
	 * and an optional synchOnOrAfter, name and description.
	 */
	@Override
	public JobID update(String serverID, ConfigObject configObject, int disposition, boolean rmtFlag)
			throws Exception {
		return csp.update(serverID, configObject, disposition, rmtFlag);
	}

	@Override
	public JobID update(String serverID, ConfigObject configObject,
 int disposition, boolean rmtFlag, Date synchOnOrAfter)
			throws Exception {
		return csp.update(serverID, configObject, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID update(List<String> entityIDs, ConfigObject configObject, int disposition, boolean rmtFlag)
			throws Exception {
		return csp.update(entityIDs, configObject, disposition, rmtFlag);
	}

	@Override
	public JobID update(List<String> entityIDs, ConfigObject configObject, int disposition, boolean rmtFlag, Date synchOnOrAfter)
			throws Exception {
		return csp.update(entityIDs, configObject, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID update(List<String> entityIDs, List<ConfigObject> configObjects, int disposition, boolean rmtFlag)
			throws Exception {
		return csp.update(entityIDs, configObjects, disposition, rmtFlag);
	}

	@Override
	public JobID update(List<String> entityIDs, List<ConfigObject> configObjects, int disposition, boolean rmtFlag, Date synchOnOrAfter)
			throws Exception {
		return csp.update(entityIDs, configObjects, disposition, rmtFlag, synchOnOrAfter);
	}

	@Override
	public JobID update(List<String> entityIDs, List<ConfigObject> configObjects, int disposition, boolean rmtFlag, Date synchOnOrAfter, String name, String description)
					throws Exception {
				return csp.update(entityIDs, configObjects, disposition, rmtFlag, synchOnOrAfter, name, description);
			}

	/**
	 * The job control methods return nothing or a flag, so any failure reaches the caller only as
	 * an exception thrown by the delegate.
	 */
	@Override
	public void releaseJob(JobID jobId)
			throws Exception {
		csp.releaseJob(jobId);

	}

	@Override
	public void updateJob(Job job) throws Exception {
		csp.updateJob(job);

	}

	@Override
	public void holdJob(Job job) throws Exception {
		csp.holdJob(job);

	}

	@Override
	public boolean isJobInProgress(JobID jobId)
			throws Exception {
		return csp.isJobInProgress(jobId);
	}

	@Override
	public void cancelJob(JobID jobId)
			throws Exception {
		csp.cancelJob(jobId);
	}

	/**
	 * Job lists are returned as the delegate produced them, with no copy made here.
	 */
	@Override
	public List<Job> getQueuedJobs() throws
			Exception {
		return csp.getQueuedJobs();
	}

	@Override
	public List<Job> getCompletedJobs() throws
			Exception {
		return csp.getCompletedJobs();
	}

	@Override
	public Job getJob(JobID jobId)
			throws Exception {
		return csp.getJob(jobId);
	}

	/**
	 * numJobs is forwarded with no bounds check, so zero or negative values are handled by the
	 * delegate.
	 */
	@Override
	public List<JobID> getJobs(String jobName, int numJobs) throws Exception {
		return csp.getJobs(jobName, numJobs);

	}

	@Override
	public List<String> getJobResults(JobID jobId) throws Exception {
		return csp.getJobResults(jobId);
	}


	/**
	 * Version lookups by entity and object type or by VersionID are handled entirely by the
	 * delegate.
	 */
	@Override
	public void setVersionDescription(VersionID versionID, String description) throws Exception {
		csp.setVersionDescription(versionID, description);
	}


	@Override
	public Version getVersion(String entityID, int objectType) throws Exception {
		return csp.getVersion(entityID, objectType);
	}


	@Override
	public Version getVersion(VersionID versionID) throws Exception {
		return csp.getVersion(versionID);
	}

	@Override
	public List<VersionID> getVersions(String entityID, int objectType)
			throws Exception {
		return csp.getVersions(entityID, objectType);
	}

	/**
	 * The template methods take no server or entity ID, only objectType or the template's id;
	 * createTemplate, updateTemplate and deleteTemplate return nothing, unlike the job-based
	 * operations that return a JobID.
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
	public void updateTemplate(ConfigObject object) throws Exception {
		csp.updateTemplate(object);
	}

	@Override
	public void createTemplate(ConfigObject template) throws Exception {
		csp.createTemplate(template);
	}

}
