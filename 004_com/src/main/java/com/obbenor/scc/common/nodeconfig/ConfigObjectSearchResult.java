/*
 * Holds one search hit as a plain bean of version, object, parameter and node fields, filled
 * through setters. toString renders part of it for logging, passing the object and parameter type
 * codes through NodeConfigUtils.
 */
package com.obbenor.scc.common.nodeconfig;

import com.obbenor.scc.agent.services.node.nodeconfig.NodeConfigUtils;

import java.io.Serializable;

public class ConfigObjectSearchResult implements Serializable {
    private VersionID id;
    private String objectID;
    private int objectType;
    private String parmName;
    private String parmValue;
    /**
     * objectType and parmType are primitives, so an unset result holds 0 and toString still passes
     * 0 to NodeConfigUtils.
     */
    private int parmType;
    private boolean template;
    private boolean currentVersion;
    private String nodeId;
    /**
     * A primitive long, so an unset configId reads 0 rather than null.
     */
    private long configId;
    /**
     * Kept as a String, unlike the Date in ConfigObjectsVersion, so no date checking happens here.
     */
    private String addedTime;
    
    /**
     * Leaves out parmValue, nodeId, configId and addedTime, so hits that differ only in those log
     * the same text. Unset references print as "null"; for example, id unset and objectID "PATH1"
     * starts the output as "ID=null, objectID=PATH1, ".
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("ID=").append(id).append(", ");
        sb.append("objectID=").append(objectID).append(", ");
        sb.append("type=").append(NodeConfigUtils.getObjectType(objectType)).append(", ");
        sb.append("parm=").append(parmName).append(", ");
        sb.append("parmType=").append(NodeConfigUtils.getParameterType(parmType)).append(", ");
        sb.append("template=").append(template).append(", ");
        sb.append("currentVersion=").append(currentVersion);
       
        return sb.toString();
    }

    public VersionID getId() {
        return id;
    }

    public void setId(VersionID id) {
        this.id = id;
    }

    public String getObjectID() {
        return objectID;
    }

    public void setObjectID(String objectID) {
        this.objectID = objectID;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int objectType) {
        this.objectType = objectType;
    }

    public String getParmName() {
        return parmName;
    }

    public void setParmName(String parmName) {
        this.parmName = parmName;
    }

    public String getParmValue() {
        return parmValue;
    }

    public void setParmValue(String parmValue) {
        this.parmValue = parmValue;
    }

    public boolean isTemplate() {
        return template;
    }

    public void setTemplate(boolean template) {
        this.template = template;
    }

    public boolean isCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(boolean currentVersion) {
        this.currentVersion = currentVersion;
    }

    public int getParmType() {
        return parmType;
    }

    public void setParmType(int parmType) {
        this.parmType = parmType;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public long getConfigId() {
        return configId;
    }

    public void setConfigId(long configId) {
        this.configId = configId;
    }

    public String getAddedTime() {
        return addedTime;
    }

    public void setAddedTime(String addedTime) {
        this.addedTime = addedTime;
    }
}
