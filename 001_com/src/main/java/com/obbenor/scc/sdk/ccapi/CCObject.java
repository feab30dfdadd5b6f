package com.obbenor.scc.sdk.ccapi;

/**
 * Implementations of the various Command Center objects (e.g. Servers, Users, etc.) need to provide common methods.
 *
 */
public interface CCObject {

    /**
     * Assign an XML definition (came from server, or created locally on new object creation)
     *
     * @param xml
     */
    public void setXML(String xml);

    /**
     * @return A unique ID for the object
     */
    public String getID();

    /**
     * Assign the ID for the object
     *
     * @param id
     */
    public void setID(String id);
}
