package com.obbenor.scc.client.proxy;

import java.util.Map;

/**
 * The CCSearchResult class represents the search result in Control Center and the attributes associated 
 * with a search result in Control Center.
 */
public class CCSearchResult extends CCObject {
    
    /**
     * Creates a new CCSearchResult with the given attributes.
     * This is just a convenience class to provide find the results by name vs position in an Object[]
     * 
     * @param attributes a Map containing this object's attributes
     * @see com.obbenor.scc.client.proxy.CCObject
     */
    public CCSearchResult(Map attributes) {
        super(null, attributes);
    }
    
    public String getNodeId()
    {
        return (String) attributes.get("nodeId");
    }
    
    public int getObjectType() {
        // Unboxing requires an Integer value. A missing objectType throws NullPointerException.
        return (Integer) attributes.get("objectType");
    }
    
    public long getVersionId() {
        // The stored value must be a Long. An Integer or a missing value fails here.
        return (Long) attributes.get("versionId");
    }
    
    public String getObjectId() {
        return (String) attributes.get("objectId");
    }
    
    public boolean isTemplate() {
        Object obj = attributes.get("isTemplate");
        // Accepts either the string "true" or a Boolean. A missing isTemplate entry throws
        // NullPointerException on the equals call.
        if (obj.equals("true")) {
            return true;
        } else if (obj instanceof Boolean) {
            return (Boolean) obj;
        } else {
            return false;
        }
    }
    
}
