/*
 * Forwards node-configuration, job, version and template requests to a remote management service
 * that is addressed by a fixed JMX ObjectName, using a CCEngine to connect, invoke and log. Each
 * public operation logs its arguments and packs them into two parallel arrays, one of values and
 * one of type-name strings. It then hands them to invokeNodeConfigServiceMethod, which holds
 * ccProxy.serverLock while it connects and invokes, and casts the raw result. On failure the error
 * is logged, and any exception other than ConfigServiceException also drops the connection before
 * it is rethrown. Overloads missing a time, job name, description or list fill in the current
 * Date, empty strings or one-element lists, then delegate to the fullest variant.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.common.ConfigServiceException;
import com.obbenor.scc.sdk.CCEngine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.management.ObjectName;

/**
 * Keeps no per-call state, so all shared state is the engine's connection and its serverLock.
 */
public class ConfigServiceProxyImpl implements ConfigServiceProxy {
    /**
     * Engine used for logging, connecting and invoking; its serverLock is the monitor every remote
     * call here synchronizes on.
     */
    private CCEngine ccProxy;
    /**
     * Target of every remote call except getServerOSType; built once in the constructor and never
     * reassigned.
     */
    private ObjectName nodeConfigService;
    
    /**
     * The ObjectName constructor throws MalformedObjectNameException if the name string is
     * malformed; the exception is logged and rethrown, so no instance ever exists with a null
     * nodeConfigService.
     */
    public ConfigServiceProxyImpl(CCEngine ccProxy) throws Exception {
        this.ccProxy = ccProxy;
        try {
            this.nodeConfigService = new ObjectName("System:Name=NodeConfigService,Type=NodeConfig");
        } catch (Exception e) {
            error(e.getMessage(), e);
            throw e;
        }
    } // ctor
    
    /**
     * Logging helpers pass straight to the engine, so where and whether messages appear depends on
     * ccProxy.
     */
    private void debug(String message) {
        ccProxy.debug(message);
    }
    
    private void error(String message) {
        ccProxy.error(message);
    } // error
    
    private void error(String message, Throwable t) {
        ccProxy.error(message, t);
    } // error

    /**
     * Calls connect() before every invoke, under serverLock, so connect, invoke and any failure
     * handling run without another thread's call through this lock interleaving. The result comes
     * back untyped; each caller casts it. parms and parmTypes may both be null for an operation
     * that takes no arguments.
     */
    private Object invokeNodeConfigServiceMethod(String method, Object[] parms, String[] parmTypes) throws Exception {
        synchronized (ccProxy.serverLock) {
            try {
                ccProxy.connect();
                return ccProxy.invoke(this.nodeConfigService, method, parms, parmTypes);
            } catch (Exception e) {
                // handleConfigOpException returns the same exception object, so callers see the
                // original type and message; the throw happens here, still inside the synchronized
                // block.
                throw handleConfigOpException(method, e);
            }
        }
    } // invokeNodeConfigServiceMethod

    /**
     * Logs "operation failed - message" with the stack trace, then decides whether to keep the
     * connection. A ConfigServiceException leaves it open. Any other exception calls disconnect(),
     * and the next call will run connect() again before invoking. Returns its argument unchanged
     * rather than wrapping it.
     */
    private Exception handleConfigOpException(String operation, Exception e) {
        error(operation + " failed - " + e.getMessage(), e);
        if (!(e instanceof ConfigServiceException)) {
            // Runs while the caller still holds serverLock, so this disconnect cannot cut off
            // another thread's invoke made through this class.
            ccProxy.disconnect();
        }
        return e;
    } // handleConfigOpException

    @SuppressWarnings({ "unchecked", "boxing" })
    @Override
    public List<ConfigObject> getConfigObjects(String serverID, int objectType) throws Exception {
        debug("getConfigObjects() invoked with serverID=" + serverID + "  objectType=" + objectType);
        Object[] parms = new Object[] { serverID, objectType };
        String[] parmTypes = new String[] { serverID.getClass().getName(), int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getConfigObjects", parms, parmTypes);
        // Unchecked cast: only the List itself is checked here; element types are not checked
        // until the caller reads them as ConfigObject.
        return (List<ConfigObject>) result;
    }
    
    @SuppressWarnings({ "unchecked", "boxing" })
    @Override
    public List<String> getConfigObjectsIDs(String serverID, int objectType) throws Exception {
        debug("getConfigObjectsIDs() invoked with serverID=" + serverID + "  objectType=" + objectType);
        Object[] parms = new Object[] { serverID, objectType };
        String[] parmTypes = new String[] { serverID.getClass().getName(), int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getConfigObjectsIDs", parms, parmTypes);
        return (List<String>) result;
    }

    @SuppressWarnings({ "unchecked", "boxing" })
    @Override
    public List<String> getServers(int objectType) throws Exception {
        debug("getServers() invoked with objectType=" + objectType);
        Object[] parms = new Object[] { objectType };
        String[] parmTypes = new String[] { int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getServers", parms, parmTypes);
        return (List<String>) result;
    }
    
    @Override
    public String getServerOSType(String serverID) throws Exception {
        synchronized (ccProxy.serverLock) {
            debug("getServerOSType() invoked with serverID=" + serverID);
            try {
                ccProxy.connect();
                // Created on every call; a malformed-name exception would also reach the catch
                // below and disconnect.
                ObjectName engineService = new ObjectName("Agent:Name=CCEngineService,Type=0");
                Object[] parms = new Object[] { serverID };
                String[] parmTypes = new String[] { String.class.getName() };
                // First hop: asks the engine service for the ObjectName of the node service that
                // belongs to serverID; the cast fails with ClassCastException if something else
                // comes back.
                ObjectName nodeServiceObjectName = (ObjectName) ccProxy.invoke(engineService, "getNodeServiceObjectName", parms, parmTypes);
                // Second hop: a no-argument operation on that node-specific name, so both arrays
                // are passed as null.
                Object result = ccProxy.invoke(nodeServiceObjectName, "getNodeOSType", null, null);
                return (String) result;
            } catch (Exception e) {
                // Disconnects for every failure type before rethrowing the original exception.
                ccProxy.disconnect();
                throw e;
            }
        }
    } // getServerOSType

    @SuppressWarnings("unchecked")
    @Override
    public List<Integer> getManagementObjectTypes(String serverID) throws Exception {
        debug("getManagementObjectTypes() invoked with serverID=" + serverID);
        Object[] parms = new Object[] { serverID };
        String[] parmTypes = new String[] { serverID.getClass().getName() };
        Object result = invokeNodeConfigServiceMethod("getManagementObjectTypes", parms, parmTypes);
        return (List<Integer>) result;
    } // getManagementObjectTypes
    
    @Override
    public CRUDAbility getCRUDAbility(String serverID, int objectType) throws Exception {
        debug("getCRUDAbility() invoked with serverID=" + serverID + "  objectType=" + objectType);
        Object[] parms = new Object[] { serverID, objectType };
        String[] parmTypes = new String[] { serverID.getClass().getName(), int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getCRUDAbility", parms, parmTypes);
        return (CRUDAbility) result;
    } // getCRUDAbility
    
    @Override
    public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean hold) throws Exception {
        return rekeySecurePlusParmFile(serverID, seedValue, hold, new Date());
    } // rekeySecurePlusParmFile
    
    @Override
    public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean hold, Date time) throws Exception {
        return rekeySecurePlusParmFile(serverID, seedValue, hold, time, "", "");
    } // rekeySecurePlusParmFile
    
    @Override
    public JobID rekeySecurePlusParmFile(String serverID, String seedValue, boolean hold, Date time, String jobName, String jobDescription) throws Exception {
        // seedValue is masked as **** in the log; time is not logged at all, while the other
        // arguments appear as plain text.
        debug("rekeySecurePlusParmFile() invoked with serverID=" + serverID + "  seedValue=****  hold=" + hold + "  jobName=" + jobName + "  jobDescription=" + jobDescription);
        Object[] parms = new Object[] { serverID, seedValue, hold, time, jobName, jobDescription };
        // Type strings for serverID, seedValue and time come from the runtime classes, so passing
        // a Date subclass such as java.sql.Timestamp declares that subclass name instead of
        // java.util.Date. A null seedValue or time throws NullPointerException here.
        String[] parmTypes = new String[] { serverID.getClass().getName(), seedValue.getClass().getName(), boolean.class.getName(), time.getClass().getName(), String.class.getName(), String.class.getName() };
        Object result = invokeNodeConfigServiceMethod("rekeySecurePlusParmFile", parms, parmTypes);
        return (JobID) result;
    } // rekeySecurePlusParmFile
    
    @Override
    public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs, boolean hold) throws Exception {
        return synchSecurePlusParmFile(serverID, NodeIDs, hold, new Date());
    } // synchSecurePlusParmFile
    
    @Override
    public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs, boolean hold, Date time) throws Exception {
        return synchSecurePlusParmFile(serverID, NodeIDs, hold, time, "", "");
    } // synchSecurePlusParmFile
    
    @Override
    public JobID synchSecurePlusParmFile(String serverID, List<String> NodeIDs, boolean hold, Date time, String jobName, String jobDescription) throws Exception {
        debug("synchSecurePlusParmFile() invoked with serverID=" + serverID + "  NodeIDs=" + NodeIDs + "  hold=" + hold + "  time=" + time + "  jobName=" + jobName + "  jobDescription=" + jobDescription);
        Object[] parms = new Object[] { serverID, NodeIDs, hold, time, jobName, jobDescription };
        // NodeIDs is always declared as java.util.List, whatever List implementation is passed,
        // while serverID's type comes from its runtime class.
        String[] parmTypes = new String[] { serverID.getClass().getName(), List.class.getName(), boolean.class.getName(), time.getClass().getName(), String.class.getName(), String.class.getName() };
        Object result = invokeNodeConfigServiceMethod("synchSecurePlusParmFile", parms, parmTypes);
        return (JobID) result;
    } // synchSecurePlusParmFile
    
    @Override
    public JobID validateSecurePlusParmFile(String serverID, boolean hold) throws Exception {
        return validateSecurePlusParmFile(serverID, hold, new Date());
    } // validateSecurePlusParmFile
    
    @Override
    public JobID validateSecurePlusParmFile(String serverID, boolean hold, Date time) throws Exception {
        return validateSecurePlusParmFile(serverID, hold, time, "", "");
    } // validateSecurePlusParmFile
    
    @Override
    public JobID validateSecurePlusParmFile(String serverID, boolean hold, Date time, String jobName, String jobDescription) throws Exception {
        debug("validateSecurePlusParmFile() invoked with serverID=" + serverID + "  hold=" + hold + "  time=" + time + "  jobName=" + jobName + "  jobDescription=" + jobDescription);
        Object[] parms = new Object[] { serverID, hold, time, jobName, jobDescription };
        String[] parmTypes = new String[] { serverID.getClass().getName(), boolean.class.getName(), time.getClass().getName(), String.class.getName(), String.class.getName() };
        Object result = invokeNodeConfigServiceMethod("validateSecurePlusParmFile", parms, parmTypes);
        return (JobID) result;
    } // validateSecurePlusParmFile
    
    @Override
    public JobID delete(String serverID, int objectType, String id, int disposition, boolean hold) throws Exception {
        return delete(serverID, objectType, id, disposition, hold, new Date());
    } // delete
    
    @Override
    public JobID delete(String serverID, int objectType, String id, int disposition, boolean hold, Date time) throws Exception {
        // A single server becomes a one-element ArrayList, so the remote service only ever
        // receives the list form.
        List<String> serverIDs = new ArrayList<String>();
        serverIDs.add(serverID);
        return delete(serverIDs, objectType, id, disposition, hold, time);
    } // delete
    
    @Override
    public JobID delete(List<String> serverIDs, int objectType, String id, int disposition, boolean hold) throws Exception {
        return delete(serverIDs, objectType, id, disposition, hold, new Date());
    } // delete
    
    @Override
    public JobID delete(List<String> serverIDs, int objectType, String id, int disposition, boolean hold, Date time) throws Exception {
        // The single id is wrapped the same way before reaching the list-of-ids overloads.
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        return delete(serverIDs, objectType, ids, disposition, hold, time);
    } // delete
    
    @Override
    public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold) throws Exception {
        return delete(serverIDs, objectType, ids, disposition, hold, new Date());
    } // delete
    
    @Override
    public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold, Date time) throws Exception {
        return delete(serverIDs, objectType, ids, disposition, hold, time, "", "");
    } // delete
    
    @Override
    public JobID delete(List<String> serverIDs, int objectType, List<String> ids, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws Exception {
        debug("delete() invoked with serverIDs=" + serverIDs + "  objectType=" + objectType + "  ids=" + ids + "  disposition=" + disposition + "  hold=" + hold + "  time=" + time + "  jobName=" + jobName + "  jobDescription=" + jobDescription);
        Object[] parms = new Object[] { serverIDs, objectType, ids, disposition, hold, time, jobName, jobDescription };
        // Position i of parmTypes must describe position i of parms. Reordering either array
        // without the other declares a different signature from the one being sent.
        String[] parmTypes = new String[] { List.class.getName(), int.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), time.getClass().getName(), String.class.getName(), String.class.getName() };
        Object result = invokeNodeConfigServiceMethod("delete", parms, parmTypes);
        return (JobID) result;
    } // delete
    
    @Override
    public JobID create(String serverID, ConfigObject configObject, int disposition, boolean hold) throws Exception {
        return create(serverID, configObject, disposition, hold, new Date());
    } // create
    
    @Override
    public JobID create(String serverID, ConfigObject configObject, int disposition, boolean hold, Date time) throws Exception {
        List<String> serverIDs = new ArrayList<String>();
        serverIDs.add(serverID);
        return create(serverIDs, configObject, disposition, hold, time);
    } // create
    
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold) throws Exception {
        return create(serverIDs, configObject, disposition, hold, new Date());
    } // create
    
    @Override
    public JobID create(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time) throws Exception {
        // A single ConfigObject is wrapped into a one-element list.
        List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
        configObjects.add(configObject);
        return create(serverIDs, configObjects, disposition, hold, time);
    } // create
    
    @Override
    public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold) throws Exception {
        return create(serverIDs, configObjects, disposition, hold, new Date());
    } // create
    
    @Override
    public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold, Date time) throws Exception {
        return create(serverIDs, configObjects, disposition, hold, time, "", "");
    } // create
    
    @Override
    public JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold, Date time, String jobName, String jobDescription)
            throws Exception {
        // configObjects is logged with its toString(), so the log line's length and content depend
        // on the ConfigObject implementation.
        debug("create() invoked with serverIDs=" + serverIDs + "  configObjects=" + configObjects + "  disposition=" + disposition + "  hold=" + hold + "  time=" + time + "  jobName="
                + jobName + "  jobDescription=" + jobDescription);
        Object[] parms = new Object[] { serverIDs, configObjects, disposition, hold, time, jobName, jobDescription };
        // Both list arguments are declared as java.util.List, and only time's type follows its
        // runtime class.
        String[] parmTypes = new String[] { List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), time.getClass().getName(), String.class.getName(),
                String.class.getName() };
        Object result = invokeNodeConfigServiceMethod("create", parms, parmTypes);
        return (JobID) result;
    } // create
    
    @Override
    public JobID synch(String serverID, int objectType) throws Exception {
        return synch(serverID, objectType, new Date());
    } // synch
    
    @Override
    public JobID synch(String serverID, int objectType, Date time) throws Exception {
        List<String> serverIDs = new ArrayList<String>();
        serverIDs.add(serverID);
        return synch(serverIDs, objectType, time);
    } // synch
    
    @Override
    public JobID synch(List<String> serverIDs, int objectType) throws Exception {
        return synch(serverIDs, objectType, new Date());
    } // synch
    
    @Override
    public JobID synch(List<String> serverIDs, int objectType, Date time) throws Exception {
        debug("synch() invoked with serverIDs=" + serverIDs + "  objectType=" + objectType + "  time=" + time);
        Object[] parms = new Object[] { serverIDs, objectType, time };
        // Three arguments, declared as (java.util.List, int, <runtime class of time>).
        String[] parmTypes = new String[] { List.class.getName(), int.class.getName(), time.getClass().getName() };
        Object result = invokeNodeConfigServiceMethod("synch", parms, parmTypes);
        return (JobID) result;
    } // synch
    
    @Override
    public Date getLastSynch(String serverID, int type) throws Exception {
        debug("getLastSynch() invoked with serverID=" + serverID + "  type=" + type);
        Object[] parms = new Object[] { serverID, type };
        String[] parmTypes = new String[] { serverID.getClass().getName(), int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getLastSynch", parms, parmTypes);
        return (Date) result;
    } // getLastSynch
    
    @Override
    public JobID update(String serverID, ConfigObject configObject, int disposition, boolean hold) throws Exception {
        return update(serverID, configObject, disposition, hold, new Date());
    } // update
    
    @Override
    public JobID update(String serverID, ConfigObject configObject, int disposition, boolean hold, Date time) throws Exception {
        List<String> serverIDs = new ArrayList<String>();
        serverIDs.add(serverID);
        return update(serverIDs, configObject, disposition, hold, time);
    } // update
    
    @Override
    public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold) throws Exception {
        return update(serverIDs, configObject, disposition, hold, new Date());
    } // update
    
    @Override
    public JobID update(List<String> serverIDs, ConfigObject configObject, int disposition, boolean hold, Date time) throws Exception {
        // A single ConfigObject is wrapped into a one-element list before the list-based
        // overloads.
        List<ConfigObject> configObjects = new ArrayList<ConfigObject>();
        configObjects.add(configObject);
        return update(serverIDs, configObjects, disposition, hold, time);
    } // update

    @Override
    public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold) throws Exception {
        return update(serverIDs, configObjects, disposition, hold, new Date());
    } // update
    
    @Override
    public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold, Date time) throws Exception {
        return update(serverIDs, configObjects, disposition, hold, time, "", "");
    } // update
    
    @Override
    public JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int disposition, boolean hold, Date time, String jobName, String jobDescription) throws Exception {
        debug("update() invoked with serverIDs=" + serverIDs + "  configObjects=" + configObjects + "  disposition=" + disposition + "  hold=" + hold + "  time=" + time + "  jobName="
                + jobName + "  jobDescription=" + jobDescription);
        // Same argument order and types as create; only the remote operation name differs.
        Object[] parms = new Object[] { serverIDs, configObjects, disposition, hold, time, jobName, jobDescription };
        String[] parmTypes = new String[] { List.class.getName(), List.class.getName(), int.class.getName(), boolean.class.getName(), time.getClass().getName(), String.class.getName(),
                String.class.getName() };
        Object result = invokeNodeConfigServiceMethod("update", parms, parmTypes);
        return (JobID) result;
    } // update
    
    @Override
    public void releaseJob(JobID jobID) throws Exception {
        debug("releaseJob() invoked with jobID=" + jobID);
        Object[] parms = new Object[] { jobID };
        String[] parmTypes = new String[] { jobID.getClass().getName() };
        invokeNodeConfigServiceMethod("releaseJob", parms, parmTypes);
    } // releaseJob
    
    @Override
    public void updateJob(Job job) throws Exception {
        debug("updateJob() invoked with job=" + job);
        Object[] parms = new Object[] { job };
        String[] parmTypes = new String[] { job.getClass().getName() };
        invokeNodeConfigServiceMethod("updateJob", parms, parmTypes);
    } // updateJob
    
    @Override
    public void holdJob(Job job) throws Exception {
        debug("holdJob() invoked with job=" + job);
        Object[] parms = new Object[] { job };
        String[] parmTypes = new String[] { job.getClass().getName() };
        invokeNodeConfigServiceMethod("holdJob", parms, parmTypes);
    } // holdJob

    @Override
    public boolean isJobInProgress(JobID jobID) throws Exception {
        debug("isJobInProgress() invoked with jobID=" + jobID);
        Object[] parms = new Object[] { jobID };
        String[] parmTypes = new String[] { jobID.getClass().getName() };
        Object result = invokeNodeConfigServiceMethod("isJobInProgress", parms, parmTypes);
        return (Boolean) result;
    } // isJobInProgress

    @Override
    public void cancelJob(JobID jobID) throws Exception {
        debug("cancelJob() invoked with jobID=" + jobID);
        Object[] parms = new Object[] { jobID };
        String[] parmTypes = new String[] { jobID.getClass().getName() };
        invokeNodeConfigServiceMethod("cancelJob", parms, parmTypes);
    } // cancelJob

    @SuppressWarnings("unchecked")
    @Override
    public List<Job> getQueuedJobs() throws Exception {
        debug("getQueuedJobs() invoked");
        Object[] parms = null;
        String[] parmTypes = null;
        Object result = invokeNodeConfigServiceMethod("getQueuedJobs", parms, parmTypes);
        return (List<Job>) result;
    } // getQueuedJobs

    @SuppressWarnings("unchecked")
    @Override
    public List<Job> getCompletedJobs() throws Exception {
        debug("getCompletedJobs() invoked");
        Object[] parms = null;
        String[] parmTypes = null;
        Object result = invokeNodeConfigServiceMethod("getCompletedJobs", parms, parmTypes);
        return (List<Job>) result;
    } // getCompletedJobs
    
    @Override
    public Job getJob(JobID jobID) throws Exception {
        debug("getJob() invoked with jobID=" + jobID);
        Object[] parms = new Object[] { jobID };
        String[] parmTypes = new String[] { jobID.getClass().getName() };
        Object result = invokeNodeConfigServiceMethod("getJob", parms, parmTypes);
        return (Job) result;
    } // getJob
    
    @SuppressWarnings({ "unchecked", "boxing" })
    @Override
    public List<JobID> getJobs(String jobName, int limit) throws Exception {
        debug("getJobs() invoked with jobName=" + jobName + "  limit=" + limit);
        Object[] parms = new Object[] { jobName, limit };
        String[] parmTypes = new String[] { jobName.getClass().getName(), int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getJobs", parms, parmTypes);
        return (List<JobID>) result;
    } // getJobs

    @SuppressWarnings("unchecked")
    @Override
    public List<String> getJobResults(JobID jobID) throws Exception {
        debug("getJobResults() invoked with jobID=" + jobID);
        Object[] parms = new Object[] { jobID };
        String[] parmTypes = new String[] { jobID.getClass().getName() };
        Object result = invokeNodeConfigServiceMethod("getJobResults", parms, parmTypes);
        return (List<String>) result;
    } // getJobResults
    
    @Override
    public void setVersionDescription(VersionID versionID, String description) throws Exception {
        debug("setVersionDescription() invoked with versionID=" + versionID + "  description=" + description);
        Object[] parms = new Object[] { versionID, description };
        String[] parmTypes = new String[] { versionID.getClass().getName(), description.getClass().getName() };
        invokeNodeConfigServiceMethod("setVersionDescription", parms, parmTypes);
    } // setVersionDescription
    
    @Override
    public Version getVersion(String serverID, int objectType) throws Exception {
        // OBJECT_NAMES[objectType] is evaluated while building the log message, before any remote
        // call. An objectType outside the array bounds throws ArrayIndexOutOfBoundsException
        // without the lock, the error logging or the disconnect.
        debug("getVersion() invoked with serverID=" + serverID + "  objectType=" + objectType + " (" + NodeConfigConstants.OBJECT_NAMES[objectType] + ")");
        Object[] parms = new Object[] { serverID, objectType };
        String[] parmTypes = new String[] { serverID.getClass().getName(), int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getVersion", parms, parmTypes);
        return (Version) result;
    } // getVersion
    
    @Override
    public Version getVersion(VersionID versionID) throws Exception {
        debug("getVersion() invoked with versionID=" + versionID);
        Object[] parms = new Object[] { versionID };
        String[] parmTypes = new String[] { versionID.getClass().getName() };
        Object result = invokeNodeConfigServiceMethod("getVersion", parms, parmTypes);
        return (Version) result;
    } // getVersion
    
    @Override
    @SuppressWarnings("unchecked")
    public List<VersionID> getVersions(String serverID, int objectType) throws Exception {
        // Indexes OBJECT_NAMES for the log in the same way as getVersion, so the same out-of-range
        // objectType fails here first.
        debug("getVersions() invoked with serverID=" + serverID + "  objectType=" + objectType + " (" + NodeConfigConstants.OBJECT_NAMES[objectType] + ")");
        Object[] parms = new Object[] { serverID, objectType };
        String[] parmTypes = new String[] { serverID.getClass().getName(), int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getVersions", parms, parmTypes);
        return (List<VersionID>) result;
    } // getVersions
    
    @SuppressWarnings("unchecked")
    @Override
    public List<ConfigObject> getTemplates(int objectType) throws Exception {
        debug("getTemplates() invoked with objectType=" + objectType);
        Object[] parms = new Object[] { objectType };
        String[] parmTypes = new String[] { int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getTemplates", parms, parmTypes);
        return (List<ConfigObject>) result;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public List<String> getTemplateIDs(int objectType) throws Exception {
        debug("getTemplateIDs() invoked with objectType=" + objectType);
        Object[] parms = new Object[] { objectType };
        String[] parmTypes = new String[] { int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getTemplateIDs", parms, parmTypes);
        return (List<String>) result;
    }
    
    @Override
    public ConfigObject getTemplate(String id, int objectType) throws Exception {
        debug("getTemplate() invoked with id=" + id + "  objectType=" + objectType);
        Object[] parms = new Object[] { id, objectType };
        String[] parmTypes = new String[] { id.getClass().getName(), int.class.getName() };
        Object result = invokeNodeConfigServiceMethod("getTemplate", parms, parmTypes);
        return (ConfigObject) result;
    }
    
    @Override
    public void deleteTemplate(String id, int objectType) throws Exception {
        debug("deleteTemplate() invoked with id=" + id + "  objectType=" + objectType);
        Object[] parms = new Object[] { id, objectType };
        String[] parmTypes = new String[] { id.getClass().getName(), int.class.getName() };
        invokeNodeConfigServiceMethod("deleteTemplate", parms, parmTypes);
    }
    
    @Override
    public void updateTemplate(ConfigObject template) throws Exception {
        debug("updateTemplate() invoked with template=" + template);
        Object[] parms = new Object[] { template };
        String[] parmTypes = new String[] { template.getClass().getName() };
        invokeNodeConfigServiceMethod("updateTemplate", parms, parmTypes);
    }
    
    @Override
    public void createTemplate(ConfigObject template) throws Exception {
        debug("createTemplate() invoked with template=" + template);
        Object[] parms = new Object[] { template };
        String[] parmTypes = new String[] { template.getClass().getName() };
        invokeNodeConfigServiceMethod("createTemplate", parms, parmTypes);
    }

}
