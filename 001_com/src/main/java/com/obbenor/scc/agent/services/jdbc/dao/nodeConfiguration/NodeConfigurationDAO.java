/*
 * Declares the storage operations for node configuration: jobs, versions and config objects, with
 * each call naming the store it works on. Jobs are addressed by JobID, versions by VersionID or by
 * a config id with an object type, and config objects by an ID plus object and config-object
 * types. Every method may throw a checked Exception, so callers must handle or declare it.
 */
package com.obbenor.scc.agent.services.jdbc.dao.nodeConfiguration;

import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchParms;
import com.obbenor.scc.common.nodeconfig.ConfigObjectSearchResult;
import com.obbenor.scc.common.nodeconfig.ID;
import com.obbenor.scc.common.nodeconfig.Job;
import com.obbenor.scc.common.nodeconfig.JobID;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract interface NodeConfigurationDAO {
  public abstract List<JobID> getCompletedJobs(String storeName, int maxJobs)
    throws Exception;
  
  /**
   * Takes a raw ArrayList of filters, so its element type is not checked at compile time.
   */
  public abstract List<JobID> getCompletedJobs(String storeName, int maxJobs, ArrayList filters)
    throws Exception;
  
  public abstract List<JobID> getJobs(String storeName, String jobType, int maxJobs)
    throws Exception;
  
  public abstract Job getJob(String storeName, JobID jobId)
    throws Exception;
  
  public abstract void saveJob(String storeName, Job job)
    throws Exception;
  
  public abstract void updateJobParms(String storeName, Job job)
    throws Exception;
  
  public abstract List<JobID> getIncompleteJobs(String storeName)
    throws Exception;
  
  public abstract List<JobID> getIncompleteJobs(String storeName, int maxJobs, ArrayList filters)
    throws Exception;
  
  public abstract List<String> getJobResults(String storeName, JobID jobId)
    throws Exception;
  
  public abstract void clearDataStore(String storeName)
    throws Exception;
  
  public abstract void updateVersionTimeStamp(String storeName, VersionID versionId, Date timeStamp)
    throws Exception;
  
  public abstract void addVersion(String storeName, Version version)
    throws Exception;
  
  public abstract void addConfigObject(String storeName, ID id, ConfigObject configObject, int objectType)
    throws Exception;
  
  public abstract void deleteConfigObject(String storeName, ID id, String objectId, int objectType, int configObjType)
    throws Exception;
  
  public abstract Date getVersionTimeStamp(String storeName, VersionID versionId)
    throws Exception;
  
  public abstract void deleteVersion(String storeName, VersionID versionId)
    throws Exception;
  
  public abstract List<String> getVersionObjectsIDs(String storeName, String configId, int objectType)
    throws Exception;
  
  /**
   * Looks up a version by config id and object type, while the overload below takes a VersionID,
   * which the search command builds from an id and its added date.
   */
  public abstract Version getVersion(String storeName, String configId, int objectType)
    throws Exception;
  
  public abstract Version getVersion(String storeName, VersionID versionId)
    throws Exception;
  
  public abstract List<VersionID> getVersions(String storeName, String configId, int objectType)
    throws Exception;
  
  public abstract void setVersionDescription(String storeName, VersionID versionId, String description)
    throws Exception;
  
  /**
   * A configObjType value of 2 is what the search command reads as a template row.
   */
  public abstract ConfigObject getConfigObject(String storeName, ID id, String objectId, int objectType, int configObjType)
    throws Exception;
  
  public abstract List<ConfigObject> getConfigObjects(String storeName, ID id, int objectType, int configObjType)
    throws Exception;
  
  public abstract List<String> getConfigObjectIDs(String storeName, ID id, int objectType, int configObjType)
    throws Exception;
  
  /**
   * Returns ConfigObjectSearchResult items, the type the search command builds per row with its
   * id, object, parameter, template flag, node and added-time values.
   */
  public abstract List<ConfigObjectSearchResult> searchConfigObjects(String storeName, String parmName, String parmValue, List<Integer> objectTypes, List<Integer> configObjTypes, boolean exactMatch, int rowLimit, boolean includeTemplates, ConfigObjectSearchParms searchParms)
    throws Exception;
  
  /**
   * Returns an int, unlike the other delete-style calls here, which return nothing.
   */
  public abstract int purgeCompletedJobs(String storeName, int maxAge)
    throws Exception;
  
  public abstract List getConfigObjectVersionCountsandOldestVersionDate(String storeName, String configId, int objectType)
    throws Exception;
  
  /**
   * Takes the time range as Strings, unlike updateVersionTimeStamp, which takes a Date; the List
   * result is raw.
   */
  public abstract List getConfigObjectVersionCountsandCurrentVersionDate(String storeName, String configId, int objectType, String startTime, String endTime)
    throws Exception;
}
