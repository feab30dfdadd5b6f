package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Defines a collection of ConfigObjects for a particular version of a set of ConfigObjects.
 * 
 * <p>Contains the ConfigObject that constitute a version of a set of ConfigObjects, 
 * which are the objects that an update was done against.</p>
 * 
 *
 */
public class ConfigObjectsVersion implements Version, Serializable, Cloneable {
    
    /**
     * Identifier that, when paired with a serverID, uniquely identifies a version.
     * 
     * <p>A VersionID by itself simply identifies a particular version for an unspecified server.</p>
     * 
     * @see Version
     */
    private VersionID versionID;
    
    /**
     * Identifier of the server that the configObjects belong to.
     */
    private String serverID;
    
    /**
     * Object type for this version that is being stored.
     */
    private int objectType;
    
    /**
     * ID, e.g., userid, of user who added the version.
     */
    private String addedBy;

    /**
     * Date/time the version was added.
     */
    private Date addedTime;

    /**
     * Description of the version.
     */
    private String description;    
    
    /**
     * Collection of ConfigObjects for the version.
     */
    private List<ConfigObject> configObjects;
    
    
    /**
     * Default constructor.
     */
    public ConfigObjectsVersion() {}
    
    /**
     * Creates a ConfigObjectsVersion instance with the specified values.
     * 
     * @param versionID
     *        <p>See {@link VersionID}.</p>
     *        
     * @param serverID
     *        <p>See {@link Version#getServerID()}.</p>
     *        
     * @param objectType
     *        <p>See {@link Version#getObjectType()}.</p>
     *        
     * @param addedBy
     *        <p>See {@link Version#getAddedBy()}.</p>
     *        
     * @param addedTime
     *        <p>See {@link Version#getAddedTime()}.</p>
     *        
     * @param description
     *        <p>See {@link Version#getDescription()}.</p>
     *        
     * @param configObjects 
     *        <p>See {@link ConfigObjectsVersion#getObjects()}.</p>
     */
    public ConfigObjectsVersion(VersionID versionID, String serverID, int objectType, String addedBy, Date addedTime, String description, List<ConfigObject> configObjects) {
        // The list is stored, not copied, and getObjects returns that same list. Changes made
        // through either reference alter this version.
        this.versionID = versionID;
        this.serverID = serverID;
        this.objectType = objectType;
        this.addedBy = addedBy;
        this.addedTime = addedTime;
        this.description = description;
        this.configObjects = configObjects;
    }
    
    /**
     * Returns a readable summary of this version.
     */
    public String toString() {
        StringBuilder s = new StringBuilder("Version ");
        
        s.append("versionID=").append(this.versionID).append(", ");
        s.append("serverID=").append(this.serverID).append(", ");
        s.append("objectType=").append(NodeConfigUtils.getObjectType(this.objectType)).append(", ");
        // A null addedBy prints as empty. The other null fields print as "null" through
        // StringBuilder.append.
        s.append("addedBy=").append((this.addedBy == null) ? "" : this.addedBy).append(", ");
        s.append("addedTime=").append(this.addedTime).append(", ");
        s.append("description=").append(this.description).append(", ");
        // With no object list the objectIDs part is omitted. Objects NETMAP and PATH1 give
        // "objectIDs=[NETMAP, PATH1]".
        if (this.configObjects != null) {
            List<String> objectIDs = new ArrayList<String>(this.configObjects.size());
            Iterator<ConfigObject> itor = this.configObjects.iterator();
            while (itor.hasNext()) {
                objectIDs.add(itor.next().getID());
            }
            s.append("objectIDs=").append(Arrays.deepToString(objectIDs.toArray()));
        }
        return s.toString();
    }
        
    /**
     * Returns the ID, e.g., userid, of user who added the version.
     * 
     * @return See above.
     */
    public String getAddedBy() {
        return addedBy;
    }   
    
    /**
     * Returns the date/time the version was added.
     * 
     * @return See above.
     */
    public Date getAddedTime() {
        return addedTime;
    }
    
    /**
     * Returns the description of the version.
     * 
     * @return See above.
     */
    public String getDescription() {
        return description;
    }
    
    /**
     * Returns the object type of the version being stored.
     * 
     * @return See above.
     */
    public int getObjectType() {
        return objectType;
    }

    /**
     * Returns the list of ConfigObjects for the version of the objects.
     * 
     * @return See above.
     */
    public List<ConfigObject> getObjects() {
        // Returns the stored list itself, which may be null after the default constructor.
        return configObjects;
    }

    /**
     * Returns the ID of the server that the configObjects belong to.
     * 
     * @return See above.
     */    
    public String getServerID() {
        return serverID;
    }

    /**
     * Returns an object identifying the version of the objects.
     * 
     * @return See above.
     */    
    public VersionID getVersionID() {
        return versionID;
    }
    
    /**
     * Sets the list of ConfigObjects for the version of the objects.
     * 
     * @param configObjects
     *        <p>See above.</p>
     */
    protected void setObjects(List<ConfigObject> configObjects) {
        // The setters are protected, so only this package and subclasses can change a version
        // after it is built. The default constructor leaves every field null or 0.
        this.configObjects = configObjects;
    }
    
    /**
     * Sets the ID, e.g., userid, of user who added the version.
     * 
     * @param addedBy
     *        <p>See above.</p>
     */
    protected void setAddedBy(String addedBy) {
        this.addedBy = addedBy;
    }
    
    /**
     * Sets the date/time the version was added.
     * 
     * @param addedTime
     *        <p>See above.</p>
     */
    protected void setAddedTime(Date addedTime) {
        this.addedTime = addedTime;
    }
    
    /**
     * Sets the description of the version.
     * 
     * @param description
     *        <p>See above.</p>
     */
    protected void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Sets the object type of the version being stored.
     * 
     * @param objectType
     *        <p>See above.</p>
     */
    protected void setObjectType(int objectType) {
        this.objectType = objectType;
    }
    
    /**
     * Sets the server ID that the ConfigObjects belong to.
     * 
     * @param serverID
     *        <p>See above.</p>
     */
    protected void setServerID(String serverID) {
        this.serverID = serverID;
    }
    
    /**
     * Sets the version ID identifying the version.
     * 
     * @param versionID
     *        <p>See above.</p>
     */
    protected void setVersionID(VersionID versionID) {
        this.versionID = versionID;
    }
    

    /**
     * A copy whose list holds clones of the ConfigObjects, so changes to either side do not
     * reach the other.
     */
    public Object clone() throws CloneNotSupportedException {
        ConfigObjectsVersion copy = (ConfigObjectsVersion) super.clone();
        if (configObjects != null) {
            copy.configObjects = new ArrayList<ConfigObject>(configObjects.size());
            for (ConfigObject configObject : configObjects) {
                copy.configObjects.add(configObject.clone());
            }
        }
        return copy;
    }
}
