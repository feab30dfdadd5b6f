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

/** This object manages the versions of the <code>ConfigObject</code> based data.
  * Each version has a unique VersionID.
  * The connection between the server ID, object type, and the versionID are what a Version.
  * @see VersionManager
  * @see Version
  * @see DataStore
  * @see VersionID
  * @see ConfigObject
  */
public class ConfigObjectVersionManager implements VersionManager
{
  private DataStore dataStore;
  /**
   * When true, the minimum version age is counted in seconds instead of days.
   */
  private boolean ageInSeconds;
  
  public ConfigObjectVersionManager(DataStore dataStore)
  {
    this(dataStore, false);
  }
  
  public ConfigObjectVersionManager(DataStore dataStore, boolean ageInSeconds)
  {
    this.dataStore = dataStore;
    this.ageInSeconds = ageInSeconds;
  }


  @Override
  public boolean addVersion(String serverID, int objectType, List<ConfigObject> latestObjects)
  {
    return addVersion(serverID, objectType, latestObjects, null);
  }

  /**
   * Returns true only when a new version was stored. A list with a repeated ID is rejected before
   * anything is written. A null list skips the duplicate check.
   */
  @Override
  public boolean addVersion(String serverID, int objectType, List<ConfigObject> latestObjects, String userID)
  {
    // quick sanity check.  protect ourselves from duplicate IDs at this level. 
    if ( latestObjects != null) {
      Set<String> objectIDs = new HashSet<String>(latestObjects.size());
      for ( ConfigObject co : latestObjects ) {
        if ( objectIDs.add(co.getID()) == false ) {
          throw new IllegalArgumentException("Duplicate ID found in objects to be added.  addVersion() aborted.");
        }
      }
    }
    boolean newVersionAdded;
    // figure out of the data has changed
    Version currentVersion = getVersion(serverID, objectType);
    List<ConfigObject> currentObjects = (currentVersion == null) ? new ArrayList<ConfigObject>(0) : currentVersion.getObjects();
    if ( currentVersion != null && 
         NodeConfigUtils.getDelta(latestObjects, currentObjects).isDelta() == false ) {
      // If the data hasn't changed then update the time stamp in the latest, current version
      // to reflect the attempted change.  This will push back the purging date in the future.
      dataStore.updateVersionTimeStamp(currentVersion.getVersionID());
      newVersionAdded = false;
    }
    else {
      dataStore.addVersion(serverID, objectType, latestObjects, userID);
      newVersionAdded = true;
    }
    // Pruning runs on both paths, so a refreshed time stamp is already in place when ages are
    // compared.
    performVersionManagement(serverID, objectType);
    
    return newVersionAdded;
  }

  /**
   * Deletes the oldest versions beyond the configured count, but only those older than the minimum
   * age. It stops at the first version that is still too young, so no newer version is removed
   * ahead of it. For example, with a count of 5 and 7 stored versions, at most the two oldest are
   * deleted.
   */
  private void performVersionManagement(String serverID, int objectType)
  {
    // by this point the version should already have been added, the version ID from the previous version retrieved, and the time stamp updated
    List<VersionID> versionIDs = getVersions(serverID, objectType);
    int versionCount = getVersionCount(serverID);         
    int minVersionAge = getMinVersionAge(serverID);
    if ( versionIDs != null && 
         versionIDs.size() > versionCount ) { // Make sure the number of configurations in the table don't exceed the max maintained versions
      int extraVersions = versionIDs.size() - versionCount;
      VersionID[] ids = versionIDs.toArray(dummy); // this is a dummy variable to pass the array type through.  It is ignored.
      Arrays.sort(ids); // sort the versions from oldest to newest
      for ( int i = 0 ; i < ids.length && extraVersions > 0 ; i++, extraVersions-- ) {
        VersionID versionID = ids[i];
        // get the version's time stamp
        Date versionTimeStamp = getVersionTimeStamp(versionID);
        // if the time stamp is older than the min version age i.e. before rightNow - minimum age 
        Calendar cal = Calendar.getInstance();
        cal.setTime(versionTimeStamp);
        cal.add( ((ageInSeconds) ? Calendar.SECOND : Calendar.DATE), minVersionAge );
        // For example, with a minimum age of 30 days, a version stamped 40 days ago is deleted and
        // one stamped 10 days ago ends the loop.
        if ( cal.getTime().before(new Date()) ) // version is older than the minimum age
          deleteVersion(versionID); // then delete the version
        else
          break;
      }
    }
  }
  
  /**
   * A failed MBean call throws here. Because pruning runs after the data store write, addVersion
   * then fails even though the version was already stored.
   */
  protected int getMinVersionAge(String serverID) {
    ObjectName nodeService =  SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
    int minVersionAge;
    try {
      minVersionAge = ((Integer)SCCAgentContext.getMBeanServer().invoke(nodeService, "getMinVersionAge", null, null)).intValue();
    } catch (Exception e) {
      throw new RuntimeException("Unable to invoke getMinVersionAge() on server: " + serverID, e);
    }
    return minVersionAge;
  }

  protected int getVersionCount(String serverID) {
    ObjectName nodeService = SCCAgentContext.getSCCAgent().getNodeServiceObjectName(serverID);
    int versionCount;
    try {
      versionCount = ((Integer)SCCAgentContext.getMBeanServer().invoke(nodeService, "getVersionCount", null, null)).intValue();
    } catch (Exception e) {
      throw new RuntimeException("Unable to invoke getVersionCount() on server: " + serverID, e);
    }
    return versionCount;
  }
  
  private static final VersionID[] dummy = new VersionID[0];

  private Date getVersionTimeStamp(VersionID versionID)
  {
    return dataStore.getVersionTimeStamp(versionID);
  }

  @Override
  public void deleteVersion(VersionID versionID)
  {
    dataStore.deleteVersion(versionID);
  }

  @Override
  public Version getVersion(String serverID, int objectType)
  {
    return dataStore.getVersion(serverID, objectType);
  }

  @Override
  public Version getVersion(VersionID versionID)
  {
    return dataStore.getVersion(versionID);
  }

  @Override
  public List<VersionID> getVersions(String serverID, int objectType)
  {
    return dataStore.getVersions(serverID, objectType);
  }

  @Override
  public void setVersionDescription(VersionID versionID, String description)
  {
    dataStore.setVersionDescription(versionID, description);
  }

}
