/*
 * Holds one visibility criteria, made of a name, description, match value and lists of server ids
 * and server group ids, and turns it into XML. isValid throws a ComponentException when the name
 * is null or blank or the match is null. buildElementTree writes only the name, description and
 * match as "id", "desc" and "match" children of a "visibilityCriteria" element; the two lists are
 * not written to the XML. getXmlDefinition and toString turn that tree into a string.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.proxy.Constants;

import java.util.ArrayList;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

public class CriteriaDomainObject implements Constants {
    private static final Logger logger = Logger.Factory.getLogger(CriteriaDomainObject.class);
    /**
     * The criteria name
     */
    protected String name;
    
    /**
     * The criteria description.
     */
    protected String description;
    /**
     * The criteria's match value; isValid requires it to be non-null.
     */
    protected String match;

    /**
     * Server ids checked by serverExists; the constructor and setter replace this list reference.
     */
    protected List serverList = new ArrayList();
    /**
     * Server group ids checked by serverGroupExists.
     */
    protected List serverGroupList = new ArrayList();
    /**
     * Creates a new <code>CriteriaDomainObject</code> instance.
     * 
     * @param name
     *            The criteria name.
     * @param description
     *            The criteria description.
     */
    public CriteriaDomainObject(String name, String description, String match, List serverList, List serverGroupList) {
        setName(name);
        setDescription(description);
        setMatch(match);
        // The given lists are stored by reference, so later changes to them are visible here, and
        // a null list makes the exists checks return false.
        this.serverGroupList = serverGroupList;
        this.serverList = serverList;
    }


    /**
     * Creates a new <code>CriteriaDomainObject</code> instance.
     */
    public CriteriaDomainObject() {
    }

    /**
     * Checks run in order and stop at the first failure: null name, then a name that trims to
     * empty such as "  ", then null match. The first two report "id", the last reports
     * "properties".
     */
    public void isValid() throws ComponentException {
        if (name == null) {
            ComponentMessage msg = new ComponentMessage(
                    "CVIS100E", "id", name);
            throw new ComponentException(msg);
        }
        if (name.trim().length() < 1) {
            ComponentMessage msg = new ComponentMessage(
                    "CVIS100E", "id", name);
            throw new ComponentException(msg);
        }
        if (match == null) {
            ComponentMessage msg = new ComponentMessage(
                    "CVIS100E", "properties", name);
            throw new ComponentException(msg);
        }
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }
    
    public String getMatch() {
        return match;
    }
    public List getServerList() {
        return serverList;
    }
    
    public List getServerGroupList() {
        return serverGroupList;
    }
    
    /**
     * Only name, description and match go into the tree, in that order; the server and server
     * group lists are left out.
     */
    public org.jdom2.Element buildElementTree() {
        org.jdom2.Element root = new org.jdom2.Element("visibilityCriteria");

        org.jdom2.Element child = new org.jdom2.Element("id");
        child.addContent(name);
        root.addContent(child);

        child = new org.jdom2.Element("desc");
        child.addContent(description);
        root.addContent(child);

        child = new org.jdom2.Element("match");
        child.addContent(match);
        root.addContent(child);

        return root;
    }

    /**
     * Returns the xml representation of this criteria.
     * 
     * @return The xml representation of this criteria.
     * @throws ComponentException
     *             Thrown if xml cannot be formed.
     */
    public String getXmlDefinition() throws ComponentException {
        org.jdom2.Element elem = buildElementTree();

        org.jdom2.Document doc = new org.jdom2.Document(elem);

        return XMLUtil.buildString(doc);
    }

    /**
     * Returns the xml representation of this criteria.
     * 
     * @return The xml representation of this criteria.
     */
    public String toString() {
        // Returns the exception's own text when the XML cannot be formed, so toString never throws
        // a ComponentException.
        try {
            return getXmlDefinition();
        }
        catch (ComponentException ex) {
            return ex.toString();
        }
    }

    /**
     * Sets the description.
     * 
     * @param description
     *            The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    
    public void setMatch(String match) {
        this.match = match;
    }

    /**
     * Sets the name.
     * 
     * @param name
     *            The name to set.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setServerList(List serverList) {
        this.serverList = serverList;
    }
    
    public void setServerGroupList(List serverGroup) {
        this.serverGroupList = serverGroup;
    }
    
    /**
     * Returns false when the list is null; otherwise the test uses equals through List.contains.
     */
    public boolean serverGroupExists(String serverGroupID) {
        if (null==serverGroupList) return false;
        return serverGroupList.contains(serverGroupID);
    }
    
    public boolean serverExists(String serverID) {
        if (null==serverList) return false;
        return serverList.contains(serverID);
    }
    
}
