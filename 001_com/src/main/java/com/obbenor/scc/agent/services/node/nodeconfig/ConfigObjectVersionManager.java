/*
 * Records snapshots of config objects per server and object type in a DataStore and prunes old
 * snapshots. addVersion rejects a list with duplicate IDs, stores a new version only when none
 * exists or the list differs from the current one, and otherwise refreshes the current version's
 * timestamp. Pruning runs after either outcome. The version limit and the minimum age are read per
 * server from node service MBean operations, and failures there surface as RuntimeException. The
 * remaining public methods pass straight through to the DataStore.
 */
package com.obbenor.scc.agent.services.node.nodeconfig;

import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.common.nodeconfig.ConfigObject;
import com.obbenor.scc.common.nodeconfig.Version;
import com.obbenor.scc.common.nodeconfig.VersionID;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.management.ObjectName;

public class ConfigObjectVersionManager implements VersionManager
{
    private DataStore     dataStore;
    /**
     * When true, the minimum version age is counted in seconds instead of days.
     */
    private boolean ageInSeconds = false;

    public ConfigObjectVersionManager(DataStore dataStore)
    {
        this(dataStore,false);
    }
    public ConfigObjectVersionManager(DataStore dataStore, boolean ageInSeconds )
    {
        this.dataStore = dataStore;
        this.ageInSeconds = ageInSeconds;
        
    }

    public boolean addVersion(String serverID, int objectType,  List<ConfigObject> latestObjects)
    {
        return this.addVersion(serverID, objectType, latestObjects, null);
    }

    public boolean addVersion(String serverID, int objectType, List<ConfigObject> latestObjects, String userID)
    {
        boolean newVersionAdded = false;
        // check to see that there are no duplicate IDs in the latestObjects list
        if (latestObjects != null) {
           // The duplicate check runs before any store access, so a rejected list leaves the store
           // unchanged; a null list skips the check.
           Set<String> objectIDs = new HashSet<String>(latestObjects.size());
           for (ConfigObject co: latestObjects) {
              if (!objectIDs.add(co.getID())) {
                 // It was a duplicate --> BAD
                 throw new IllegalArgumentException("Duplicate ID found in objects to be added.  addVersion() aborted.");
              }
           }
        }

        // retrieve current version
        Version currentVersion = getVersion(serverID, objectType);
        // An empty list is used when no version exists, so the delta comparison always has a
        // non-null current side.
        List<ConfigObject> currentObjects = (currentVersion == null ? new ArrayList<ConfigObject>(0) : currentVersion.getObjects());

        // compare our change w/ current version, if delta is different 
        // from current version, create a new config object and add the version
        // otherwise just update timestamp on current version
        if (currentVersion == null || NodeConfigUtils.getDelta(latestObjects, currentObjects).isDelta())
        {
            dataStore.addVersion(serverID, objectType, latestObjects, userID);
            newVersionAdded = true;
        }
        else
        {
            // An unchanged list keeps the existing version and only moves its timestamp, which
            // also resets its age for pruning.
            dataStore.updateVersionTimeStamp(currentVersion.getVersionID());// updating timestamp
        }
         
        // Pruning runs even after a timestamp-only update; if the MBean lookups throw, the store
        // has already been modified.
        performVersionManagement(serverID, objectType); 

        return newVersionAdded;
    }

    /**
     * Deletes surplus versions in ascending VersionID order, but stops at the first one not yet
     * past the minimum age. Example: a limit of 5 with 8 versions allows up to 3 deletions; if the
     * second ID is too young, only the first is removed.
     */
    private void performVersionManagement(String serverID, int objectType)
    {
        List<VersionID> versionIDs = getVersions(serverID, objectType);
        
        int versionCount = this.getVersionCount(serverID);
        int minVersionAge = this.getMinVersionAge(serverID);
        
        if (versionIDs != null && versionIDs.size() > versionCount)
        {// version count exceeds threshold, start cleanup
            int extraVersions = versionIDs.size() - versionCount;               
            
            VersionID[] ids = versionIDs.toArray(dummy);
            Arrays.sort(ids);
                    
            int i = 0;//looping thru number of versions that can be deleted
            while( i < ids.length && extraVersions > 0)
            {
                VersionID versionID = ids[i];
                Date versionTimeStamp = getVersionTimeStamp(versionID);
                
                Calendar cal = Calendar.getInstance();
                cal.setTime(versionTimeStamp);
                // Example: a minimum age of 7 makes a version deletable once its timestamp plus 7
                // days is before now.
                cal.add(!ageInSeconds ? Calendar.DATE : Calendar.SECOND, minVersionAge);       
                if(cal.getTime().before(new Date()))  //if this version is older than min age, delete it   
                    deleteVersion(versionID);
                else
                    return; 

                extraVersions--;
                i++;
            }            
        }        
    }
   /**
    * The Integer result is unboxed; any failure, including a wrong result type, is wrapped in a
    * RuntimeException naming the server.
    */
   protected int getMinVersionAge(String serverID) {
		ObjectName nodeService = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
		try {
			Integer minVersionAge =  ((Integer)SCCAgentContext.getMBeanServer().invoke(nodeService, "getMinVersionAge", null, null)).intValue();
			return minVersionAge;
		} catch (Exception e) {
			throw new RuntimeException("Unable to invoke getMinVersionAge() on server: " + serverID, e);
		}
	}
	
    protected int getVersionCount(String serverID) {
		ObjectName nodeService = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
		try {
			Integer minVersionCount = (Integer)SCCAgentContext.getMBeanServer().invoke(nodeService, "getVersionCount", null, null);
			return minVersionCount;
		} catch (Exception e) {
			throw new RuntimeException("Unable to invoke getVersionCount() on server: " + serverID, e);
		}
	}
    
	/**
	 * A zero-length array used only as the type argument for toArray.
	 */
	private static final VersionID[] dummy = new VersionID[0];
	
    private Date getVersionTimeStamp(VersionID versionID) 
    {
        return dataStore.getVersionTimeStamp(versionID);
    }

    public void deleteVersion(VersionID versionID)
    {
        dataStore.deleteVersion(versionID);
    }

    public Version getVersion(String serverID, int objectType)
    {
        return dataStore.getVersion(serverID, objectType);
    }

    public Version getVersion(VersionID versionID)
    {
        return dataStore.getVersion(versionID);
    }

    public List<String> getVersionObjectsIDs(String serverID, int objectType)
    {
        return dataStore.getVersionObjectsIDs(serverID, objectType);
    }

    public List<VersionID> getVersions(String serverID, int objectType)
    {
        return dataStore.getVersions(serverID, objectType);
    }

    public void setVersionDescription(VersionID versionID, String description)
    {
        dataStore.setVersionDescription(versionID, description);
    }
    public List getConfigObjectVersionCountsandOldestVersionDate(String serverID, int objectType) {
    	return dataStore.getConfigObjectVersionCountsandOldestVersionDate(serverID, objectType);
    }
    public List getConfigObjectVersionCountsandCurrentVersionDate(String serverID, int objectType, String startDate, String endDate) {
    	return dataStore.getConfigObjectVersionCountsandCurrentVersionDate(serverID, objectType, startDate, endDate);
    }
}
