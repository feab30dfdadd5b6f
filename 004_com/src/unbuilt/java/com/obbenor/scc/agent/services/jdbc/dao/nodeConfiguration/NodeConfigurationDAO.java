/*
 * Declares the data access contract the node configuration service uses, grouped into job, data
 * store, version and config object, and purge operations. Every method takes the node ID as its
 * first argument and declares throws Exception, so callers must handle or propagate a checked
 * Exception from any implementation. Versions and config objects are addressed by VersionID or ID
 * values together with int version and template type codes.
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

import java.util.Date;
import java.util.List;

//-----------------------------------------------------------------------------
// interface NodeConfigurationDAO
//
// defines API between the implementation of the NodeConfigurationService
// and the underlying data store, in terms that the service understands
// (e.g., it is devoid of SQL).
//-----------------------------------------------------------------------------

public interface NodeConfigurationDAO {

	//=========================================================================
	// JOB-RELATED COMMANDS
	//=========================================================================
	public List<JobID> getCompletedJobs(String nodeID, int rowLimit) throws Exception;
	/**
	 * Unlike getIncompleteJobs, this method and getCompletedJobs take a row limit; this one also
	 * filters by a status string.
	 */
	public List<JobID> getJobs(String nodeID, String status, int rowLimit) throws Exception;
	public Job getJob(String nodeID, JobID jobID) throws Exception;
	public void saveJob(String nodeID, Job job) throws Exception;
	public void updateJobParms(String nodeID, Job job) throws Exception;
	public List<JobID> getIncompleteJobs(String nodeID) throws Exception; 
	public List<String> getJobResults(String nodeID, JobID jobID) throws Exception;

	//=========================================================================
	// DATA STORE-RELATED COMMANDS
	//=========================================================================
	public void clearDataStore(String nodeID) throws Exception;

	//=========================================================================
	// VERSION-RELATED COMMANDS
	//=========================================================================
	public void updateVersionTimeStamp(String nodeID, VersionID versionID, Date dateTime) throws Exception;
	public void addVersion(String nodeID, Version version) throws Exception;
	public void addConfigObject(String nodeID, ID versionID, ConfigObject configObject, int configObjectType) throws Exception;
	/**
	 * Deletion addresses an object with the same type string and version and template codes that
	 * getConfigObject uses for lookup.
	 */
	public void deleteConfigObject(String nodeID, ID objectID, String type, int versionType, int templateType) throws Exception;
	/**
	 * Pairs with updateVersionTimeStamp, both working on a java.util.Date for one VersionID.
	 */
	public Date getVersionTimeStamp(String nodeID, VersionID versionID) throws Exception;
	public void deleteVersion(String nodeID, VersionID versionID) throws Exception;
	public Version getVersion(String nodeID, String description, int createdBy) throws Exception; //searches based on version description
	public Version getVersion(String nodeID, VersionID versionID) throws Exception; //searches based on version ID
	/**
	 * Takes the same description and creator arguments as the first getVersion overload but
	 * returns a list of VersionIDs instead of one Version.
	 */
	public List<VersionID> getVersions(String nodeID, String description, int createdBy) throws Exception;
	public void setVersionDescription(String nodeID, VersionID versionID, String newDescription) throws Exception;
	public List<ConfigObject> getConfigObjects(String nodeID, ID versionID, int versionType,int templateType) throws Exception; //versionID, versionType, templateType
	public ConfigObject getConfigObject(String nodeID, ID versionID, String type, int versionType, int templateType)throws Exception; //versionID, type, versionType, templateType
	public List<String> getConfigObjectIDs(String nodeID,ID versionID, int versionType, int templateType) throws Exception; //versionID, versionType, templateType
	/**
	 * Takes the single-value filters objectID and type, two lists of Integer codes, two booleans,
	 * an int cap and a ConfigObjectSearchParms, and returns ConfigObjectSearchResult items, the
	 * type ConfigObjectSearchCommand in this package builds.
	 */
	public List<ConfigObjectSearchResult> searchConfigObjects(String nodeID, 
	                                                          String objectID, 
	                                                          String type, 
	                                                          List<Integer> versionTypes, 
	                                                          List<Integer> templateTypes, 
	                                                          boolean returnTemplates, 
	                                                          int limitResults, 
	                                                          boolean sortAscending,
	                                                          ConfigObjectSearchParms searchParms) throws Exception;

	//=========================================================================
	//MISC
	//=========================================================================
	public int purgeCompletedJobs(String nodeID, int historyDays) throws Exception;

}
