package com.obbenor.scc.agent.services.node.nodeconfig;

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

/**
 * Abstraction of the NodeConfig data store.
 */
public interface DataStore
{

   /**
    * Gets the job with same jobID from datastore.
    * 
    * @param jobID
    *            Job about to retrieved.
    */
   Job getJob(JobID jobID);

   /**
    * Gets the jobIDs from datastore which are corresponding to
    * the jobName, limited by limit.
    *
    * @param jobName name the jobs are searched for.
    * @param limit limit for matched jobs.
    */
   List<JobID> getJobs(String jobName, int limit);

   /**
    * Saves Job object to the datastore
    *
    * @param job
    *            Job about to saved.
    */
   void saveJob(Job job);

   /**
    * Updates Job parm to the datastore
    * 
    * @param job
    *            Job about to update.
    */
   void updateJobParms(Job job);

   /**
    * Gets the completed jobs from the database.
    * 
    * @param cacheSize
    *            cache size
    * @return A list of jobIDs for all jobs that are complete.
    */
   List<JobID> getCompletedJobs(int cacheSize);

   /**
    * Gets the job results from the database
    * 
    * @param jobID
    *            JobID of the job
    */
   List<String> getJobResults(JobID jobID);

   /**
    * Gets the incomplete jobs from the datastore
    * 
    * @return A list of JobIDs for all jobs that are incomplete.
    */
   List<JobID> getIncompleteJobs();

   /**
    * Clears the datastore.
    */
   void clearDataStore();

   /**
    * Updates the version timestamp
    * 
    * @param versionID
    *            is updated with current timestamp.
    */
   Date updateVersionTimeStamp(VersionID versionID);


   /**
    * Loads the version of the given server and object type.
    *
    * @param serverID: server that the version belongs to.
    * @param objectType of the version.
    * @return a loaded version
    */
   Version getVersion(String serverID, int objectType);

   /**
    * Loads version with <code>versionID</code> as its versionID.
    *
    * @param versionID is used to find the right version in datastore.
    * @return a loaded version
    */
   Version getVersion(VersionID versionID);


   /**
    * Adds a new version entry in the data store.
    *
    * @param serverID is the server ID.
    * @param objectType is the configuration type.
    * @param latestObjects to be versioned.
    * @return the timestamp of a newly saved version.
    */
   Date addVersion(String serverID, int objectType, List<ConfigObject> latestObjects, String userID);

   /**
    * Gets the timestamp of a version.
    * 
    * @param versionID
    *            is the id of version to get the time stamp of.
    * @return the timestamp of a version.
    */
   Date getVersionTimeStamp(VersionID versionID);

   /**
    * Deletes the version with <code>versionID</code> as its versionID.
    *
    * @param versionID is used to find the right version in datastore.
    */
   void deleteVersion(VersionID versionID);

   /**
    * Gets the versionID(s) of <code>serverID</code>.
    *
    * @param serverID: server that whose version IDs are fetched.
    * @param objectType of the version.
    * @return a list of VersionIDs.
    */
   List<VersionID> getVersions(String serverID, int objectType);

   /**
    * Sets the configuration description for the version.
    * 
    * @param versionID
    *            is the id of version to set the description of.
    * @param description
    *            the description to set.
    */
   void setVersionDescription(VersionID versionID, String description);

   /**
    * Gets the templates for specific objectType.
    * 
    * @param objectType
    *            is the configuration type.
    */
   List<ConfigObject> getTemplates(int objectType);

   /**
    * Gets the template by the objectID (not versioned) and given objectType.
    * 
    * @param objectID
    *            to find the template ID for.
    * @param objectType
    *            is the configuration type.
    */
   ConfigObject getTemplate(String objectID, int objectType);

   /**
    * Deletes the template
    * 
    * @param template
    *            to delete from the datastore
    */
   void deleteTemplate(ConfigObject template);

   /**
    * Saves the template
    * 
    * @param template
    *            to be saved.
    */
   void saveTemplate(ConfigObject template);

   /**
    * Updates a template.
    * 
    * @param template
    *            to be updated.
    */
   void updateTemplate(ConfigObject template);

   /**
    * Gets the all template IDs for specific objectType.
    * 
    * @param objectType
    *            is the configuration type.
    */
   List<String> getTemplateIDs(int objectType);

   /**
    * Performs a search on config objects. Searches through
    * versions and/or templates.
    * 
    * @param searchOperator one of the search operator values 0 to 7
    * @param pattern to search with / for
    * @param includeVersions true if configuration versions should be searched
    * @param includeTemplates true if templates should be searched
    * @param objectTypes List of Integer object types
    * @param matchCase true if the search should be case sensitive
    * @param limit the maximum number of values to return.
    * @param currentVersionsOnly true to return only the current configuration objects, otherwise return everything
    * @param searchParms additional search parameters
    * @return List of ConfigObjectSearchResult that match the given search parms
    */
   List<ConfigObjectSearchResult> searchConfigObjects(int searchOperator, String pattern,
           boolean includeVersions, boolean includeTemplates,
           List<Integer> objectTypes, boolean matchCase, int limit,
           boolean currentVersionsOnly, ConfigObjectSearchParms searchParms);

   /**
    * Gets the current version/template associated with the given
    * ID and object ID and of the given object/ID types.
    * 
    * @param id node, configuration, or template ID that owns the given <code>objectID</code>
    * @param objectID to get
    * @param objectType config object type
    * @param configObjectType version or template
    * @return ConfigObject that matches or null if not found
    */
   ConfigObject getConfigObject(ID id, String objectID, int objectType, int configObjectType);

   /**
    * Deletes completed jobs older than the given number of days.
    * @param days age in days after which completed jobs are purged.
    * @return The number of jobs purged.
    */
   int purgeCompletedJobs(int days);
}
