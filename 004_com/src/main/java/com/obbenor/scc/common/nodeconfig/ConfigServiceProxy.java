/*
 * Declares the contract a node-configuration client uses to read configuration objects and
 * servers, submit changes as jobs, and manage those jobs, versions and templates. Each change
 * operation (Secure Plus rekey, synch and validate, and delete, create, synch and update of config
 * objects) returns a JobID, which the job methods further down accept to release, query, cancel or
 * fetch results. Most change operations come as overload ladders: a base form, one adding a Date
 * scheduleDate, and for several a widest form adding retryRule and policy strings. Every method
 * declares throws Exception, so callers must catch or propagate a checked Exception.
 */
package com.obbenor.scc.common.nodeconfig;

import java.util.Date;
import java.util.List;

/**
 * The interface has no default methods, so an implementation must supply every overload itself;
 * none here forwards to another.
 */
public interface ConfigServiceProxy {
    
    // Methods to retrieve config objects
    List<ConfigObject> getConfigObjects(String nodeName, int objectType)
            throws Exception;
    
    /**
     * Keyed by the same node name and object type as getConfigObjects, but yields String IDs
     * instead of full ConfigObject instances.
     */
    List<String> getConfigObjectsIDs(String nodeName, int objectType)
            throws Exception;

    List<String> getServers(int configServer)
            throws Exception;
    
    String getServerOSType(String serverName)
            throws Exception;
    
    List<Integer> getManagementObjectTypes(String configServer)
            throws Exception;
    
    /**
     * The ability is looked up per pair of server name and object type, so one server can report
     * different abilities for different types.
     */
    CRUDAbility getCRUDAbility(String configServer, int objectType)
            throws Exception;

    // Methods for Secure Plus operations
    JobID rekeySecurePlusParmFile(String configServer, String keyPassphrase, boolean infobOnly)
            throws Exception;
    
    /**
     * Same as the three-argument form plus a scheduleDate.
     */
    JobID rekeySecurePlusParmFile(String configServer, String keyPassphrase, boolean infobOnly, Date scheduleDate)
            throws Exception;

    /**
     * Widest rekey form, adding retryRule and policy as plain strings.
     */
    JobID rekeySecurePlusParmFile(String configServer, String keyPassphrase, boolean infobOnly, Date scheduleDate, String retryRule, String policy)
            throws Exception;

    /**
     * Takes one configServer plus a list of configServers in the same call.
     */
    JobID synchSecurePlusParmFile(String configServer, List<String> configServers, boolean infobOnly)
            throws Exception;
    
    JobID synchSecurePlusParmFile(String configServer, List<String> configServers, boolean infobOnly, Date scheduleDate)
            throws Exception;
    
    JobID synchSecurePlusParmFile(String configServer, List<String> configServers, boolean infobOnly, Date scheduleDate, String retryRule, String policy)
            throws Exception;
    
    /**
     * Unlike rekey and synch, validation takes neither a passphrase nor a server list.
     */
    JobID validateSecurePlusParmFile(String configServer, boolean infobOnly)
            throws Exception;

    JobID validateSecurePlusParmFile(String configServer, boolean infobOnly, Date scheduleDate)
            throws Exception;

    JobID validateSecurePlusParmFile(String configServer, boolean infobOnly, Date scheduleDate, String retryRule, String policy)
            throws Exception;

    // Methods for CRUD operations on config objects
    JobID delete(String configServer, int objectType, String objectName, int version, boolean startjob)
            throws Exception;

    JobID delete(String configServer, int objectType,  String objectName,  int version,  boolean startjob, Date scheduleDate)
            throws Exception;

    /**
     * Delete forms run from one server, to a server list with one object name, to a server list
     * with a list of names; only the last shape has the retryRule and policy form.
     */
    JobID delete(List<String> configServers, int objectType, String objectName, int version, boolean startjob)
            throws Exception;
    
    JobID delete(List<String> configServers, int objectType, String objectName, int version, boolean startjob, Date scheduleDate)
            throws Exception;
    
    JobID delete(List<String> configServers, int objectType, List<String> objectName, int version, boolean startjob)
            throws Exception;
    
    JobID delete(List<String> configServers, int objectType, List<String> objectName, int version, boolean startjob, Date scheduleDate)
            throws Exception;

    JobID delete(List<String> configServers, int objectType, List<String> objectName, int version, boolean startjob, Date scheduleDate, String retryRule, String policy)
            throws Exception;

    /**
     * Create uses an int createFlags where update and synch take a plain int flags.
     */
    JobID create(String configServer, ConfigObject configObject, int createFlags, boolean startjob)
            throws Exception;

    JobID create(String configServer, ConfigObject configObject, int createFlags, boolean startjob, Date scheduleDate)
            throws Exception;

    JobID create(List<String> configServers,  ConfigObject configObject, int createFlags, boolean startjob)
            throws Exception;
    
    JobID create(List<String> configServers,  ConfigObject configObject, int createFlags, boolean startjob, Date scheduleDate)
            throws Exception;

    JobID create(List<String> configServers,  List<ConfigObject> configObject, int createFlags, boolean startjob)
            throws Exception;
    
    JobID create(List<String> configServers,  List<ConfigObject> configObject, int createFlags, boolean startjob, Date scheduleDate)
            throws Exception;

    JobID create(List<String> configServers,  List<ConfigObject> configObject, int createFlags, boolean startjob, Date scheduleDate, String retryRule, String policy)
            throws Exception;

    /**
     * Synch has four overloads, single server or server list, each with or without scheduleDate,
     * and none with retryRule or policy.
     */
    JobID synch(String configServer, int flags)
            throws Exception;

    JobID synch(String configServer, int flags, Date scheduleDate)
            throws Exception;

    JobID synch(List<String> configServers, int flags)
            throws Exception;

    JobID synch(List<String> configServers, int flags, Date scheduleDate)
            throws Exception;

    /**
     * Returns a Date per pair of server and object type rather than a JobID.
     */
    Date getLastSynch(String configServer, int objectType)
            throws Exception;

    JobID update(String configServer, ConfigObject configObject, int flags, boolean startjob)
            throws Exception;

    JobID update(String configServer, ConfigObject configObject, int flags, boolean startjob, Date scheduleDate)
            throws Exception;

    JobID update(List<String> configServers, ConfigObject configObject, int flags, boolean startjob)
        throws Exception;

    JobID update(List<String> configServers, ConfigObject configObject, int flags, boolean startjob, Date scheduleDate)
        throws Exception;

    JobID update(List<String> configServers, List<ConfigObject> configObjects, int flags, boolean startjob)
            throws Exception;

    JobID update(List<String> configServers, List<ConfigObject> configObjects, int flags, boolean startjob, Date scheduleDate)
            throws Exception;

    /**
     * Widest update form, matching the create and delete ladders by adding retryRule and policy.
     */
    JobID update(List<String> configServers, List<ConfigObject> configObjects, int flags, boolean startjob, Date scheduleDate, String retryRule, String policy)
            throws Exception;

    /**
     * The job methods split by argument: releaseJob, isJobInProgress, cancelJob, getJob and
     * getJobResults take a JobID, while updateJob and holdJob take a whole Job.
     */
    void releaseJob(JobID jobID)
            throws Exception;
    
    /**
     * A Job to pass here can be obtained from getJob, getQueuedJobs or getCompletedJobs.
     */
    void updateJob(Job job)
            throws Exception;
    
    void holdJob(Job job)
            throws Exception;
    
    boolean isJobInProgress(JobID jobID)
            throws Exception;
    
    void cancelJob(JobID jobID)
            throws Exception;
    
    List<Job> getQueuedJobs()
            throws Exception;
    
    List<Job> getCompletedJobs()
            throws Exception;
    
    Job getJob(JobID jobID)
            throws Exception;
    
    /**
     * Returns JobIDs for a pair of server and object type, which can then be fed to getJob or
     * getJobResults.
     */
    List<JobID> getJobs(String configServer, int objectType)
            throws Exception;
    
    List<String> getJobResults(JobID jobID)
            throws Exception;
    
    /**
     * A VersionID from getVersions is what setVersionDescription and getVersion(VersionID) take.
     */
    void setVersionDescription(VersionID versionID, String description)
            throws Exception;

    /**
     * Looks up a version by server name and int flags instead of by VersionID.
     */
    Version getVersion(String configServer, int flags)
        throws Exception;

    Version getVersion(VersionID versionID)
            throws Exception;
    
    List<VersionID> getVersions(String configServer, int objectType)
            throws Exception;
    
    /**
     * Templates are keyed by templateID and object type only; no server name appears in any
     * template method.
     */
    List<ConfigObject> getTemplates(int objectType)
            throws Exception;

    List<String> getTemplateIDs(int objectType)
            throws Exception;

    ConfigObject getTemplate(String templateID, int objectType)
            throws Exception;

    void deleteTemplate(String templateID, int objectType)
            throws Exception;

    /**
     * updateTemplate and createTemplate take only the ConfigObject, with no separate ID or
     * object-type argument.
     */
    void updateTemplate(ConfigObject template)
            throws Exception;

    void createTemplate(ConfigObject template)
            throws Exception;

}
