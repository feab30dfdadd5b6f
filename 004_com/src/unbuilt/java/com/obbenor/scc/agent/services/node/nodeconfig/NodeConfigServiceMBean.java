/*
 * Declares, on top of IBasicService, a node configuration service's calls: reads of servers,
 * object types and config objects; changes (create, update, delete, copy, synch, rekey, validate,
 * make-version-current) that return a JobID; job control and queries keyed by that JobID; and
 * version and template management. Most change calls come in overload ladders that add a scheduled
 * Date and then a user ID and description, so a caller picks the shortest form it needs.
 * ConfigServiceException is declared on the reads and changes but not on the job queries, version
 * lookups or template reads.
 */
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
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.util.Date;
import java.util.List;
import java.util.Map;

public abstract interface NodeConfigServiceMBean
  extends IBasicService
{
  public abstract List<ConfigObject> getConfigObjects(String serverID, int objectType)
    throws ConfigServiceException;
  
  /**
   * getServers and getManagementObjectTypes link the two read keys in opposite directions: a type
   * code gives server IDs, and a server ID gives type codes.
   */
  public abstract List<String> getServers(int objectType)
    throws ConfigServiceException;
  
  public abstract List<Integer> getManagementObjectTypes(String serverID)
    throws ConfigServiceException;
  
  public abstract CRUDAbility getCRUDAbility(String serverID, int objectType)
    throws ConfigServiceException;
  
  /**
   * Rekey, synch and validate of the parm file each have three overloads of the same shape: the
   * base call with the hold flag, then with a scheduled Date, then with a user ID and description
   * as well, each returning a JobID.
   */
  public abstract JobID rekeySecurePlusParmFile(String serverID, String objectID, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID rekeySecurePlusParmFile(String serverID, String objectID, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID rekeySecurePlusParmFile(String serverID, String objectID, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  /**
   * Unlike rekey and validate, this takes a source server ID plus a list of target server IDs and
   * still returns a single JobID for the whole list.
   */
  public abstract JobID synchSecurePlusParmFile(String sourceServerID, List<String> serverIDs, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID synchSecurePlusParmFile(String sourceServerID, List<String> serverIDs, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID synchSecurePlusParmFile(String sourceServerID, List<String> serverIDs, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  /**
   * Validation is keyed by server ID alone; no object ID is passed.
   */
  public abstract JobID validateSecurePlusParmFile(String serverID, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID validateSecurePlusParmFile(String serverID, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID validateSecurePlusParmFile(String serverID, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  /**
   * Delete widens in two steps: one server with one object ID, a server list with one object ID,
   * then a server list with an object-ID list. Only the widest form has the user ID and
   * description overload. The int options value is passed through with no meaning fixed by this
   * interface.
   */
  public abstract JobID delete(String serverID, int objectType, String objectID, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID delete(String serverID, int objectType, String objectID, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID delete(List<String> serverIDs, int objectType, String objectID, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID delete(List<String> serverIDs, int objectType, String objectID, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID delete(List<String> serverIDs, int objectType, List<String> objectIDs, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID delete(List<String> serverIDs, int objectType, List<String> objectIDs, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID delete(List<String> serverIDs, int objectType, List<String> objectIDs, int options, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  /**
   * Create and the update methods below share one ladder: one server with one ConfigObject, a
   * server list with one ConfigObject, and a server list with a ConfigObject list, each with and
   * without a scheduled Date. Only the two server-list forms that take a scheduled Date also take
   * a user ID and description.
   */
  public abstract JobID create(String serverID, ConfigObject configObject, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID create(String serverID, ConfigObject configObject, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID create(List<String> serverIDs, ConfigObject configObject, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID create(List<String> serverIDs, ConfigObject configObject, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID create(List<String> serverIDs, ConfigObject configObject, int options, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  public abstract JobID create(List<String> serverIDs, List<ConfigObject> configObjects, int options, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  /**
   * The map form keys ConfigObject lists by server ID, so each server can be given a different set
   * of objects. The list forms below instead pass one ConfigObject together with separate
   * server-ID and object-ID lists.
   */
  public abstract JobID copyObjectParms(Map<String, List<ConfigObject>> configObjectsByServer, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID copyObjectParms(Map<String, List<ConfigObject>> configObjectsByServer, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID copyObjectParms(Map<String, List<ConfigObject>> configObjectsByServer, int options, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  public abstract JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID copyObjectParms(List<String> serverIDs, List<String> objectIDs, ConfigObject configObject, int options, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  /**
   * synchVersions returns void, so unlike synch it gives the caller no JobID to track, and it
   * takes no object type.
   */
  public abstract void synchVersions(String serverID)
    throws ConfigServiceException;
  
  public abstract void synchVersions(String serverID, Date scheduledTime)
    throws ConfigServiceException;
  
  /**
   * synch has neither a hold flag nor options, and its server-list forms return one JobID for all
   * the servers given.
   */
  public abstract JobID synch(String serverID, int objectType)
    throws ConfigServiceException;
  
  public abstract JobID synch(String serverID, int objectType, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID synch(List<String> serverIDs, int objectType)
    throws ConfigServiceException;
  
  public abstract JobID synch(List<String> serverIDs, int objectType, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract Date getLastSynch(String serverID, int objectType)
    throws ConfigServiceException;
  
  public abstract JobID update(String serverID, ConfigObject configObject, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID update(String serverID, ConfigObject configObject, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID update(List<String> serverIDs, ConfigObject configObject, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID update(List<String> serverIDs, ConfigObject configObject, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract JobID update(List<String> serverIDs, ConfigObject configObject, int options, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  public abstract JobID update(List<String> serverIDs, List<ConfigObject> configObjects, int options, boolean hold, Date scheduledTime, String userID, String description)
    throws ConfigServiceException;
  
  /**
   * Job control is split by argument type. releaseJob takes a JobID, while updateJob and holdJob
   * take a whole Job. Only these three declare ConfigServiceException; cancelJob and the queries
   * below declare none.
   */
  public abstract void releaseJob(JobID jobID)
    throws ConfigServiceException;
  
  public abstract void updateJob(Job job)
    throws ConfigServiceException;
  
  public abstract void holdJob(Job job)
    throws ConfigServiceException;
  
  public abstract boolean isJobInProgress(JobID jobID);
  
  public abstract void cancelJob(JobID jobID);
  
  public abstract List<Job> getQueuedJobs();
  
  public abstract List<Job> getCompletedJobs();
  
  public abstract Job getJob(JobID jobID);
  
  /**
   * This returns JobIDs, not Job objects; getJob turns one ID into its Job.
   */
  public abstract List<JobID> getJobs(String serverID, int objectType);
  
  public abstract List<String> getJobResults(JobID jobID);
  
  /**
   * The no-argument form returns a raw Map with undeclared key and value types, unlike the JobID
   * overload, which returns a list of strings.
   */
  public abstract Map getJobResults();
  
  /**
   * These limits and cache timestamps are read-only here; the interface declares no setters for
   * them.
   */
  public abstract int getMaxCompletedJobsToCache();
  
  public abstract int getMaxJobMgrThreads();
  
  public abstract Date getLastCompletedJobsCacheUpdTime();
  
  public abstract Date getLastResultsCacheUpdTime();
  
  /**
   * Versions are reached either by VersionID or by a server and object-type pair. Only
   * makeVersionCurrent returns a JobID and declares ConfigServiceException; the other version
   * methods return values or void and declare nothing.
   */
  public abstract void setVersionDescription(VersionID versionID, String description);
  
  public abstract Version getVersion(String serverID, int objectType);
  
  public abstract Version getVersion(VersionID versionID);
  
  public abstract void deleteVersion(VersionID versionID);
  
  public abstract JobID makeVersionCurrent(VersionID versionID, int options, boolean hold)
    throws ConfigServiceException;
  
  public abstract JobID makeVersionCurrent(VersionID versionID, int options, boolean hold, Date scheduledTime)
    throws ConfigServiceException;
  
  public abstract void deleteVersions(List<VersionID> versionIDs);
  
  /**
   * The server-ID form has no object-type filter, unlike getVersions.
   */
  public abstract void deleteVersions(String serverID);
  
  public abstract List<VersionID> getVersions(String serverID, int objectType);
  
  /**
   * Template lookup and delete are keyed by template ID together with object type. Create and
   * update take only the ConfigObject, so whatever key they use has to come from inside it.
   */
  public abstract List<ConfigObject> getTemplates(int objectType);
  
  public abstract List<String> getTemplateIDs(int objectType);
  
  public abstract ConfigObject getTemplate(String templateID, int objectType);
  
  public abstract void deleteTemplate(String templateID, int objectType)
    throws ConfigServiceException;
  
  public abstract void updateTemplate(ConfigObject template)
    throws ConfigServiceException;
  
  public abstract void createTemplate(ConfigObject template)
    throws ConfigServiceException;
  
  /**
   * Search takes one parameters object and returns result wrappers rather than ConfigObject
   * values.
   */
  public abstract List<ConfigObjectSearchResult> searchConfigObjects(ConfigObjectSearchParms searchParms)
    throws ConfigServiceException;
  
  /**
   * This is the only read that takes an ID object, server ID, object type and options together.
   */
  public abstract ConfigObject getConfigObject(ID id, String serverID, int objectType, int options)
    throws ConfigServiceException;
  
  /**
   * Takes an age in days and returns an int. It declares ConfigServiceException, unlike
   * getCompletedJobs.
   */
  public abstract int purgeCompletedJobs(int days)
    throws ConfigServiceException;
}
