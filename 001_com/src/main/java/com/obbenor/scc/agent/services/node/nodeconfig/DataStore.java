/*
 * Declares the storage operations the node configuration service relies on: job records and their
 * results, per-server versions of configuration objects, templates, a pattern search over versions
 * and templates, and purge and count queries. No method declares a checked exception.
 * ConfigServiceDataStore, the implementation shown, reports failure only through results such as
 * null, empty lists or zero after logging. The exception is searchConfigObjects, which throws a
 * RuntimeException.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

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

public interface DataStore {
    /**
     * The cacheSize argument is forwarded to the DAO unchanged by ConfigServiceDataStore.
     */
    public List<JobID> getCompletedJobs(int cacheSize);
    public List<JobID> getCompletedJobs(int cacheSize, ArrayList filter);    
    public List<String> getJobResults(JobID jobID);
    public Job getJob(JobID jobID);
    public List<JobID> getJobs(String jobName, int limit);    
    public void saveJob(Job job);
    public List<JobID> getIncompleteJobs();
    public List<JobID> getIncompleteJobs(int cacheSize, ArrayList filter);    
    public void updateJobParms(Job job);
    public void clearDataStore();
   
    
    /**
     * Returns the time written; ConfigServiceDataStore returns null when the update fails.
     */
    public Date updateVersionTimeStamp(VersionID versionID);
    /**
     * The implementation creates the new VersionID itself and returns only the added time, or null
     * on failure.
     */
    public Date addVersion( String serverID, int objectType, List<ConfigObject> objects, String userID );
    public Date getVersionTimeStamp( VersionID versionID );
    public void deleteVersion( VersionID versionID );
    public Version getVersion( String serverID, int objectType );
    public Version getVersion( VersionID versionID );
    public List<VersionID> getVersions( String serverID, int objectType );    
    public void setVersionDescription( VersionID versionID, String description );
    public List<ConfigObject> getTemplates( int objectType );
    public ConfigObject getTemplate( String id, int objectType );
    public void deleteTemplate( ConfigObject template );
    public void saveTemplate( ConfigObject template );    
    public List<String> getTemplateIDs(int objType);   
    public void updateTemplate( ConfigObject template );
    /**
     * operator is a code from 0 to 7 choosing an equals, LIKE or negated comparison; at least one
     * of includeVersions and includeTemplates must be true and objectTypes must be non-empty, or
     * ConfigServiceDataStore throws.
     */
    public List<ConfigObjectSearchResult> searchConfigObjects (
                                                               int operator,
                                                               String pattern,
                                                               boolean includeVersions,
                                                               boolean includeTemplates,
                                                               List<Integer> objectTypes,
                                                               boolean matchCase,
                                                               int limit,
                                                               boolean currentVersionsOnly,
                                                               ConfigObjectSearchParms searchParms );
    public ConfigObject getConfigObject( ID id, String objectID, int objectType, int configObjectType);

    /**
     * Returns the number purged, which is 0 in ConfigServiceDataStore when the purge fails.
     */
    public int purgeCompletedJobs(int days);

	/**
	 * ConfigServiceDataStore answers from its version cache when it can, and returns null rather
	 * than an empty list on failure.
	 */
	public List<String> getVersionObjectsIDs(String serverID, int objectType);

	public  List getConfigObjectVersionCountsandOldestVersionDate(String serverID, 
			int objectType);

	public  List getConfigObjectVersionCountsandCurrentVersionDate(String serverID, 
	        int objectType,
	        String startDate,
	        String endDate);


}
