package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.scc.common.ConfigServiceException;
import com.obbenor.scc.common.interfaces.IBasicService;
import com.obbenor.scc.common.nodeconfig.CRUDAbility;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.ID;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.JobSummary;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * MBean interface for NodeConfigService 
 * 
 *
 */
public interface NodeConfigServiceMBean extends IBasicService{

    /**
     * Gets the ConfigObjects of a certain type for a node.
     * @param nodeName
     * @param configObjectType
     * @return
     * @throws ConfigServiceException
     */
    public List<ConfigObject> getConfigObjects(String nodeName, int configObjectType) throws ConfigServiceException;

    /**
     * Gets the IDs of the ConfigObjects of a certain type for a node.
     * @param node_name
     * @param configObject_type
     * @return
     * @throws ConfigServiceException
     */
    public List<String> getConfigObjectsIDs(String node_name, int configObject_type) throws ConfigServiceException;
    
    /**
     * Gets the IDs for multiple nodes.
     * @param node_names
     * @param configObject_type
     * @return
     * @throws ConfigServiceException
     */
    public Map<String,List<String>> getConfigObjectsIDs(List<String> node_names, int configObject_type ) throws ConfigServiceException;
 
    /**
     * Gets the name for all servers
     * @param configObject_type
     * @return
     * @throws ConfigServiceException
     */
    public List<String> getServers(int configObject_type) throws ConfigServiceException;
    
    /**
     * Gets the name and ConfigObjectType of the management objects for all servers
     * @return
     * @throws ConfigServiceException
     */
    public Map<String,List<Integer>> getManagementObjectTypesAllServers() throws ConfigServiceException;    
    
    /**
     * Gets the ConfigObjectTypes of the management objects for a node
     * @param server_name
     * @return
     * @throws ConfigServiceException
     */
    public List<Integer> getManagementObjectTypes(String server_name) throws ConfigServiceException;

    /**
     * Reflect the existing set of create, retrieve, update & delete choices available to the user for this node and object type.
     * @param node_name
     * @param configObject_type
     * @return
     * @throws ConfigServiceException
     */
    public CRUDAbility getCRUDAbility(String node_name, int configObject_type) throws ConfigServiceException;

    /**
     * Rekey a parm file.
     * @param node_name
     * @param parm_file_name
     * @param asynch
     * @return
     * @throws ConfigServiceException
     */
    public JobID rekeySecurePlusParmFile(String node_name, String parm_file_name, boolean asynch) throws ConfigServiceException;
    /**
     * This is the three-argument form plus executionTime. Overloads in this interface grow by
     * appending executionTime, then scheduleName and owner.
     */
    public JobID rekeySecurePlusParmFile(String node_name, String parm_file_name, boolean asynch, Date executionTime) throws ConfigServiceException;
    /**
     * This adds scheduleName and owner. Forms with these two trailing arguments are documented
     * here as building an execution that can run later.
     */
    public JobID rekeySecurePlusParmFile(String node_name, String parm_file_name, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;

    /**
     * Synch the parm file for the specified nodes.
     * @param parm_file_name
     * @param node_names
     * @param asynch
     * @return
     * @throws ConfigServiceException
     */
    public JobID synchSecurePlusParmFile(String parm_file_name, List<String> node_names, boolean asynch) throws ConfigServiceException;
    /**
     * This is the synch with executionTime. All nodes in node_names are handled under the single
     * returned JobID.
     */
    public JobID synchSecurePlusParmFile(String parm_file_name, List<String> node_names, boolean asynch, Date executionTime) throws ConfigServiceException;
    /**
     * This is the schedulable variant, with the same trailing arguments as the
     * rekeySecurePlusParmFile form above.
     */
    public JobID synchSecurePlusParmFile(String parm_file_name, List<String> node_names, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;

    /**
     * Validates the specified parm file.
     * @param parm_file_name
     * @param asynch
     * @param executionTime
     * @return
     * @throws ConfigServiceException
     */
    public JobID validateSecurePlusParmFile(String parm_file_name, boolean asynch ) throws ConfigServiceException;
    /**
     * This is the validate with executionTime. Unlike rekey and synch, validation takes no node
     * name.
     */
    public JobID validateSecurePlusParmFile(String parm_file_name, boolean asynch, Date executionTime) throws ConfigServiceException;
    /**
     * This is the schedulable variant. After asynch, every such overload here takes executionTime,
     * scheduleName, owner, in that order.
     */
    public JobID validateSecurePlusParmFile(String parm_file_name, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;

    /**
     * Return the parm file distribution nodes
     * @param parmFile security+ parm file name
     * @return
     */
    public List<String> getSecurePlusNodeIDs(String parmFile) throws ConfigServiceException;
    
    /**
     * Delete the specified ConfigObject ID for the specified host name.
     * @param host
     * @param configObjectType
     * @param id
     * @param version
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID delete(String host, int configObjectType, String id, int version, boolean asynch) throws ConfigServiceException;
    /**
     * This is the single-host delete with executionTime. No scheduleName/owner form exists for a
     * single host.
     */
    public JobID delete(String host, int configObjectType, String id, int version, boolean asynch, Date executionTime) throws ConfigServiceException;

    /**
     * Deletes the specified ConfigObjects for the specified host names.
     * @param hosts
     * @param configObjectType
     * @param id
     * @param version
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID delete(List<String> hosts, int configObjectType, String id, int version, boolean asynch) throws ConfigServiceException;
    /**
     * This is the multi-host delete of one ID with executionTime. One JobID covers all hosts.
     */
    public JobID delete(List<String> hosts, int configObjectType, String id, int version, boolean asynch, Date executionTime) throws ConfigServiceException;

    /**
     * Deletes the specified ConfigObjects for the specified host names.
     * @param hosts
     * @param configObjectType
     * @param ids
     * @param version
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID delete(List<String> hosts, int configObjectType, List<String> ids, int version, boolean asynch) throws ConfigServiceException;
    /**
     * This is the multi-host, multi-ID delete with executionTime. The eight-argument form below is
     * the only delete that takes scheduleName and owner.
     */
    public JobID delete(List<String> hosts, int configObjectType, List<String> ids, int version, boolean asynch, Date executionTime) throws ConfigServiceException;
    /**
     * Creates an execution that can be scheduled to execute at a later time.
     * @param hosts
     * @param configObjectType
     * @param ids
     * @param version
     * @param asynch
     * @param executionTime
     * @param scheduleName
     * @param owner
     * @return execution Identifier
     * @throws ConfigServiceException
     */
    public JobID delete(List<String> hosts, int configObjectType, List<String> ids, int version, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;

    /**
     * Creates the specified ConfigObject using the specified data for the specified host name.
     * @param host
     * @param configObject
     * @param version_number
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID create(String host, ConfigObject configObject, int version_number, boolean asynch) throws ConfigServiceException;	    
    /**
     * This is the single-host create with executionTime. Schedulable create forms take host lists
     * only.
     */
    public JobID create(String host, ConfigObject configObject, int version_number, boolean asynch, Date executionTime) throws ConfigServiceException;

    /**
     * Creates the specified ConfigObjects using the specified data for the specified host names.
     * @param hosts
     * @param configObject
     * @param version_number
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID create(List<String> hosts, ConfigObject configObject, int version_number, boolean asynch) throws ConfigServiceException;	    
    /**
     * This is the multi-host create of one ConfigObject with executionTime.
     */
    public JobID create(List<String> hosts, ConfigObject configObject, int version_number, boolean asynch, Date executionTime) throws ConfigServiceException;	    

    /**
     * Creates the specified ConfigObjects using the specified data for the specified host names.
     * @param hosts
     * @param configObjectList
     * @param version_number
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID create(List<String> hosts, List<ConfigObject> configObjectList, int version_number, boolean asynch) throws ConfigServiceException;	    
    /**
     * This creates the whole configObjectList for the hosts as one job, with executionTime. One
     * JobID tracks the batch.
     */
    public JobID create(List<String> hosts, List<ConfigObject> configObjectList, int version_number, boolean asynch, Date executionTime) throws ConfigServiceException;	    

    /**
     * Creates an execution that can be scheduled to execute at a later time.
     * @param hosts
     * @param configObject
     * @param version_number
     * @param asynch
     * @param executionTime
     * @param scheduleName
     * @param owner
     * @return
     * @throws ConfigServiceException
     */
    public JobID create(List<String> hosts, ConfigObject configObject, int version_number, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;	    
    /**
     * Creates an execution that can be scheduled to execute at a later time.
     * @param hosts
     * @param configObjectList
     * @param version_number
     * @param asynch
     * @param executionTime
     * @param scheduleName
     * @param owner
     * @return
     * @throws ConfigServiceException
     */
    public JobID create(List<String> hosts, List<ConfigObject> configObjectList, int version_number, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;	    

    /**
     * Copy ConfigObject parms to target objects in a map.
     * @param configObjectMap
     * @param copyType
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID copyObjectParms(Map<String,List<ConfigObject>> configObjectMap, int copyType, boolean asynch) throws ConfigServiceException;
    /**
     * This is the map form with executionTime. Only the eight-argument map form takes
     * removeUnmatchedParms.
     */
    public JobID copyObjectParms(Map<String,List<ConfigObject>> configObjectMap, int copyType, boolean asynch, Date executionTime) throws ConfigServiceException;

    /**
     * Copy ConfigObject parms to target objects in a map at some time in the future.
     * @param configObjectMap
     * @param copyType
     * @param asynch
     * @param executionTime
     * @param scheduleName
     * @param owner
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID copyObjectParms(Map<String,List<ConfigObject>> configObjectMap, int copyType, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;	    
    /**
     * This method is used to create a schedule to run at a future time the actual method that copies parms
     * @param configObjectMap
     * @param copyType
     * @param asynch
     * @param executionTime
     * @param scheduleName
     * @param owner
     * @param removeUnmatchedParms
     * @return
     * @throws ConfigServiceException
     */
    public JobID copyObjectParms(Map<String,List<ConfigObject>> configObjectMap, int copyType, boolean asynch, Date executionTime, String scheduleName, String owner, boolean removeUnmatchedParms) throws ConfigServiceException;	    
    /**
     * Copy ConfigObject parms to target objects.
     * @param srcHosts
     * @param tgtHosts
     * @param template
     * @param copyType
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID copyObjectParms(List<String> srcHosts, List<String> tgtHosts, ConfigObject template, int copyType, boolean asynch) throws ConfigServiceException;    
    /**
     * This is the host-list form with executionTime.
     */
    public JobID copyObjectParms(List<String> srcHosts, List<String> tgtHosts, ConfigObject template, int copyType, boolean asynch, Date executionTime) throws ConfigServiceException;	    
    /**
     * This is the schedulable host-list form. Unlike the map form, it has no removeUnmatchedParms
     * variant.
     */
    public JobID copyObjectParms(List<String> srcHosts, List<String> tgtHosts, ConfigObject template, int copyType, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;	    

    /**
     * Updates the versions objects for a node.
     * @throws ConfigServiceException
     */
    public void synchVersions(String nodeName) throws ConfigServiceException;
    /**
     * This is synchVersions with a UTC execution time. It returns nothing, so unlike synch there
     * is no JobID to track.
     */
    public void synchVersions(String nodeName, Date jobExecutionTimeUTC) throws ConfigServiceException;	

    /**
     * Synch the ConfigObjects on the specified hosts of the specified configObjectType.
     * @param host_name
     * @param configObject_type
     * @param jobExecutionTimeUTC
     */
    public JobID synch(String host_name, int configObject_type) throws ConfigServiceException;
    /**
     * This is the single-host synch with a UTC execution time. The Date arguments of synch,
     * synchVersions and makeVersionCurrent are named as UTC; the others are named only
     * executionTime.
     */
    public JobID synch(String host_name, int configObject_type, Date jobExecutionTimeUTC) throws ConfigServiceException;	

    /**
     * This synchs one object type across several nodes as one job. The list holds node IDs, not
     * host names.
     */
    public JobID synch(List<String> nodeIDs, int configObject_type) throws ConfigServiceException;
    /**
     * This is the multi-node synch with a UTC execution time.
     */
    public JobID synch(List<String> nodeIDs, int configObject_type, Date jobExecutionTimeUTC) throws ConfigServiceException;	

    
    /**
     * Retrieves the last time that all objects of a given type have 
     * been synched.
     * @param hostName
     * @param configObjectType
     * @throws ConfigServiceException
     */
    public Date getLastSynch(String hostName, int configObjectType) throws ConfigServiceException;

    /**
     * Update the specified ConfigObject data for the specified host name.
     * @param host
     * @param configObject
     * @param version_number
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID update(String host, ConfigObject configObject, int version_number, boolean asynch) throws ConfigServiceException;	    
    /**
     * This is the single-host update with executionTime. Schedulable update forms take host lists
     * only.
     */
    public JobID update(String host, ConfigObject configObject, int version_number, boolean asynch, Date executionTime) throws ConfigServiceException;	    

    /**
     * Update the specified ConfigObjects data for the specified host names.
     * @param hosts
     * @param configObject
     * @param version_number
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID update(List<String> hosts, ConfigObject configObject, int version_number, boolean asynch) throws ConfigServiceException;	    
    /**
     * This is the multi-host update of one ConfigObject with executionTime.
     */
    public JobID update(List<String> hosts, ConfigObject configObject, int version_number, boolean asynch, Date executionTime) throws ConfigServiceException;	    

    /**
     * Update the specified ConfigObjects parm data for the specified host names.
     * @param hosts
     * @param configObjectList
     * @param version_number
     * @param asynch
     * @return a JobID that can be used to track this operation.
     * @throws ConfigServiceException
     */
    public JobID update(List<String> hosts, List<ConfigObject> configObjectList, int version_number, boolean asynch) throws ConfigServiceException;	    
    /**
     * This is the multi-host update of a ConfigObject list with executionTime.
     */
    public JobID update(List<String> hosts, List<ConfigObject> configObjectList, int version_number, boolean asynch, Date executionTime) throws ConfigServiceException;	    
    /**
     * This is the schedulable update of one ConfigObject on several hosts. The list form below
     * takes the same trailing arguments.
     */
    public JobID update(List<String> hosts, ConfigObject configObject, int version_number, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;	    
    /**
     * Creates an execution that can be scheduled to execute at a later time.
     * @param hosts
     * @param configObjectList
     * @param version_number
     * @param asynch
     * @param executionTime
     * @param scheduleName
     * @param owner
     * @return
     * @throws ConfigServiceException
     */
    public JobID update(List<String> hosts, List<ConfigObject> configObjectList, int version_number, boolean asynch, Date executionTime, String scheduleName, String owner) throws ConfigServiceException;	    
   
    /**
     * Releases a job that has been held from execution.
     * @param jobID
     */
    public void releaseJob(JobID jobID) throws ConfigServiceException;	    
    /**
     * Updates the properties and conditions of an existing job.
     * @param job
     */
    public void updateJob(Job job) throws ConfigServiceException;	    
    /**
     * Holds a job from execution.
     * @param jobID
     */
    public void holdJob(JobID jobID) throws ConfigServiceException;	    
    /**
     * @param job
     */
    public void holdJob(Job job) throws ConfigServiceException;	    
    /**
     * Indicates whether the job has started execution.
     * @param jobID
     * The id of the task
     * @return boolean
     * Indicates whether or not the job has started execution
     */
    public boolean isJobInProgress(JobID jobID);

    /**
     * Cancel a job.
     * @param jobID
     */
    public void cancelJob(JobID jobID);
    
    /**
     * @return a List of scheduled jobs.
     */
    public List<Job> getQueuedJobs();
    /**
     * @return a List of scheduled jobs.
     */
    public List<Job> getQueuedJobs(ArrayList jobFilter);
    /**
     * @return a List of scheduled job summaries.
     */
    public List<JobSummary> getQueuedJobSummaries();
    
    /**
     * @return a List of scheduled job summaries.
     */
    public List<JobSummary> getQueuedJobSummaries(ArrayList jobFilter);
    /**
     * @return a List of completed jobs.
     */
    public List<Job> getCompletedJobs();
    /**
     * @return a List of completed jobs.
     */
    public List<Job> getCompletedJobs(ArrayList jobFilter);
    /**
     * @return a List of completed job summaries.
     */
    public List<JobSummary> getCompletedJobSummaries();
    
    /**
     * @return a List of completed job summaries.
     */
    public List<JobSummary> getCompletedJobSummaries(ArrayList jobFilter);
    
    /**
     * Return the specified scheduled Job object.
     * @param jobID       the job to retrieve
     * @return            the Job object
     */
    public Job getJob(JobID jobID);
    
    /**
     * Return the summary of the specified scheduled job.
     * @param jobID       the job to retrieve
     * @return            the JobSummary object
     */
    public JobSummary getJobSummary(JobID jobID);
    
    /**
     * @param host_name
     * @param configObject_type
     * @return the JobIDs for the specified host_name/configObject_type
     */
    public List<JobID> getJobs(String host_name, int configObject_type);

    /**
     * This returns the results of one job as a list of strings.
     */
    public List<String> getJobResults(JobID jobID);
    /**
     * Under the standard MBean naming this interface follows, a no-argument getter is exposed as a
     * read-only attribute, here JobResults. The raw Map leaves the key and value types
     * unspecified.
     */
    public Map getJobResults();
    
    /**
     * Under MBean getter naming this is exposed as the read-only MaxCompletedJobsToCache
     * attribute.
     */
    public int getMaxCompletedJobsToCache();
    /**
     * This is exposed as the read-only MaxJobMgrThreads attribute. The default XML from
     * NodeConfigServiceServiceConfigGenerator sets maxJobMgrThreads to 1.
     */
    public int getMaxJobMgrThreads();
    
    /**
     * @return Returns the last completed jobs cache update time.
     */
    public Date getLastCompletedJobsCacheUpdTime();
    /**
     * @return Returns the last results cache update time.
     */
    public Date getLastResultsCacheUpdTime();
 
    /**
     * Sets the description for the specified version of the specified ConfigObject to the specified value.
     * @param version_id
     * @param description
     */
    public void setVersionDescription(VersionID version_id, String description);
    
    /**
     * Gets a Version.
     * @param configObject_id
     * @param version_number
     * @return
     */
    public Version getVersion(String configObject_id, int version_number);
    
    /**
     * Gets a Version.
     * @param versionID
     * @return
     */
    public Version getVersion(VersionID versionID);
    
    /**
     * Deletes the version specified.
     * @param versionID
     */
    public void deleteVersion(VersionID versionID) ;
 

    /**
     * Makes the version specified the current revision for the node.
     * @param versionID
     * @param configObjectType
     * @param asynch
     * @throws ConfigServiceException
     */
    public JobID makeVersionCurrent(VersionID versionID, int configObjectType, boolean asynch) throws ConfigServiceException;
    /**
     * This is makeVersionCurrent with a UTC execution time.
     */
    public JobID makeVersionCurrent(VersionID versionID, int configObjectType, boolean asynch, Date jobExecutionTimeUTC) throws ConfigServiceException;

    /**
     * Deletes the versions specified.
     * @param versionIDs
     */
    public void deleteVersions(List<VersionID> versionIDs);
    
    /**
     * Delete all versions of the specified ConfigObject ID for the specified host.
     * @param host
     * @param configObjectID
     */
    public void deleteVersions(String host, String configObjectID);

    /**
     * Gets the specified ConfigObject version IDs for the specified host.
     * @param host
     * @param configObjectType
     * @return
     */
    public List<VersionID> getVersions(String host, int configObjectType);

    /**
     * This returns a raw List, so the element type is not fixed by this signature.
     */
    public List getConfigObjectVersionCountsandOldestVersionDate(String hostName, int configObjectType);
    
    /**
     * Gets a list of ConfigObjectTemplates of the specified type.
     * @param type
     * @return
     */
    public List<ConfigObject> getTemplates(int type);
    
    /**
     * Getting ConfigObject template ids.
     * @param type
     * @return
     */
    public List<String> getTemplateIDs(int type);
    
    /**
     * Gets a template of the specified type.
     * @param ID
     * @param type
     * @return
     */
    public ConfigObject getTemplate(String ID, int type);
    
    /**
     * Deletes the specified template.
     * @param ID
     * @param type
     * @throws ConfigServiceException
     */
    public void deleteTemplate(String ID, int type) throws ConfigServiceException;
    
    /**
     * Update the specified template data.
     * @param template
     * @throws ConfigServiceException
     */
    public void updateTemplate(ConfigObject template) throws ConfigServiceException;
    
    /**
     * Creates the specified template data.
     * @param template
     * @throws ConfigServiceException
     */
    public void createTemplate(ConfigObject template) throws ConfigServiceException;
    
    /**
     * Searches ConfigObjects and returns matching list of ConfigObjectSearchResult.
     * @param parms
     * @return
     * @throws ConfigServiceException
     */
    public List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms parms) throws ConfigServiceException;
    
    /**
     * Retrieves a ConfigObject.
     * @param ID
     * @param host
     * @param configObjectType
     * @param version
     * @return
     * @throws ConfigServiceException
     */
    public ConfigObject getConfigObject(ID ID, String host, int configObjectType, int version) throws ConfigServiceException;
    
    /**
     * Cleanup routine to purge completed jobs 
     * that are <br> more than 'n' days old.
     *
     * @param days
     * @return the number of records deleted.
     */
    public int purgeCompletedJobs(int days) throws ConfigServiceException;
    
    /**
     * Gets the version IDs and associated date/time added values for the specified node.
     * @param host
     * @param configObjectType
     * @return
     */
    public Map<VersionID,String> getVersionIdsAndAddedTimes(String host, int configObjectType);
    
    /**
     * This is like the oldest-date variant, but also takes creator and modifier. The raw List
     * element type is not fixed by this signature.
     */
    public List getConfigObjectVersionCountsandCurrentVersionDate(String hostName, int configObjType, String creator, String modifier);

}
