package com.obbenor.scc.sdk.ccapi;

import com.obbenor.component.common.util.CachedXPathHelper;
import com.obbenor.component.common.util.StringUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.client.proxy.CCException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Representation of a Server Group which contains a collection of servers and
 * optionally other Server Groups.
 */
public class ServerGroup extends CCObjectImpl implements CCObject
{
    private com.obbenor.scc.agent.services.security.ServerGroup ccServerGroup;
    private String description;
    private List<String> serversList = new ArrayList<String>();
    private List<String> serverGroupsList = new ArrayList<String>();
    private boolean systemDefined = false;

    /**
     * Creates a Server Group containing only an ID.
     *
     * @param serverGroupID the ID of the Server Group
     */
    public ServerGroup(final String serverGroupID)
    {
        setID(serverGroupID);
    }

    /**
     * Creates a new ServerGroup object from the supplied XML.
     *
     * @param xml the XML to use in creating the ServerGroup object
     * @return the object created from the XML
     */
    public static ServerGroup getInstance(final String xml) throws Exception
    {
        ServerGroup serverGroup;
        serverGroup = new ServerGroup("dummy");
        serverGroup.setXML(xml);

        serverGroup.ccServerGroup = new com.obbenor.scc.agent.services.security.ServerGroup(xml);
        // The group ID parsed from the XML replaces the ID given to the constructor, and goes
        // through setID like any other ID.
        serverGroup.setID(serverGroup.ccServerGroup.getGroupID());
        // Both list setters check every entry, so one bad server or subgroup name in the XML makes
        // getInstance throw IllegalArgumentException. A null list from the parser is stored as an
        // empty list.
        serverGroup.setServersList(serverGroup.ccServerGroup.getServers());
        serverGroup.setServerGroupsList(serverGroup.ccServerGroup.getSubGroups());

        Document roleDefDocument = XMLUtil.getDocument(xml);
        CachedXPathHelper xpathHelper = new CachedXPathHelper(roleDefDocument);
        String descriptionValue = xpathHelper.getStringVal("/group/desc");
        // Entities are unescaped before setDescription, so validation sees the decoded text. For
        // example, "a &amp; b" is checked and stored as "a & b".
        descriptionValue = StringUtil.unescapeHtml(descriptionValue);
        serverGroup.setDescription(descriptionValue);

        boolean systemDefined = xpathHelper.getBooleanValue("/group/systemDefined");
        serverGroup.setSystemDefined(systemDefined);

        return serverGroup;
    }

    /**
     * Sets whether or not this Server Group was defined by the system.
     *
     * @param systemDefined the new value of the system defined flag for this object
     */
    public void setSystemDefined(final boolean systemDefined)
    {
        this.systemDefined = systemDefined;
    }

    /**
     * Returns whether or not this Server Group was defined by the system.
     *
     * @return the value of the system defined flag for this object
     */
    public boolean isSystemDefined()
    {
        return systemDefined;
    }

    /**
     * Returns the description of the Server Group.
     *
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the description of the Server Group.
     *
     * @param description the Description
     */
    public void setDescription(final String description)
    {
        // run it through the validation class so that we use all validation work
        try
        {
            // The validator reads the value by key from the inherited map, so the value must be
            // put under "desc" before the check runs. The field is set only after the check
            // passes, so a rejected description leaves the previous one in place.
            map.put("desc", description);
            validator.checkDescription("desc");
        } catch (CCException e)
        {
            // Validation failures become an unchecked IllegalArgumentException carrying the
            // localized message, so setters declare no checked exception.
            throw new IllegalArgumentException(e.getLocalizedMessage());
        }
        this.description = description;
    }


    /**
     * Gets the List of Servers in this Server Group.
     *
     * @return the List of Servers in this Server Group
     */
    public List<String> getServersList()
    {
        // This is the stored list itself, not a copy, so changes made through it go straight into
        // this group.
        return serversList;
    }

    /**
     * Replaces the List of Servers in this Server Group.
     *
     * @param serversList the List to set
     */
    public void setServersList(final List<String> serversList)
    {
        // run it through the validation class so that we use all validation work
        if (serversList != null)
        {
            for (String server : serversList)
            {
                try
                {
                    // Every entry reuses the "serviceId" key, so each check sees the current
                    // server. An entry must be present and a valid node ID. The first failure
                    // aborts before the list is stored, which leaves the old list unchanged.
                    map.put("serviceId", server);
                    validator.checkRequired("serviceId");
                    validator.checkNodeId("serviceId");
                }
                catch (CCException e)
                {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
            }
        }
        // Null becomes an empty list, so the getter never returns null. A non-null list is kept by
        // reference.
        this.serversList = serversList == null ? new ArrayList<String>() : serversList;
    }

    /**
     * Gets the List of Server Groups in this Server Group.
     *
     * @return the List of Server Groups in this Server Group
     */
    public List<String> getServerGroupsList()
    {
        return serverGroupsList;
    }

    /**
     * Replaces the List of Server Groups in this Server Group.
     *
     * @param serverGroupsList the List to set
     */
    public void setServerGroupsList(final List<String> serverGroupsList)
    {
        // run it through the validation class so that we use all validation work
        if (serverGroupsList != null)
        {
            for (String group : serverGroupsList)
            {
                try
                {
                    // Subgroup entries are checked as names rather than node IDs.
                    map.put("serverGroups", group);
                    validator.checkRequired("serverGroups");
                    validator.checkName("serverGroups");
                }
                catch (CCException e)
                {
                    throw new IllegalArgumentException(e.getLocalizedMessage());
                }
            }
        }
        this.serverGroupsList = serverGroupsList == null ? new ArrayList<String>() : serverGroupsList;
    }

    /**
     * @see CCObjectImpl#getRebuiltXML()
     */
    @Override
    protected String getRebuiltXML()
    {
        final StringBuilder sb = new StringBuilder();
        final String rootEle = "group";
        sb.append("<").append(rootEle).append(">");

        addParameter(sb, "ver", "1");
        addParameter(sb, "id", getID());

        addParameter(sb, "desc", getDescription());
        addParameter(sb, "systemDefined", Boolean.toString(isSystemDefined()));
        // Servers are written as "node" items under "nodes", not under a name matching the field.
        addParameter(sb, "nodes", "node", getServersList());
        addParameter(sb, "serverGroups", "serverGroup", getServerGroupsList());

        sb.append("</").append(rootEle).append(">");
        return sb.toString();
    }

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(final Object o)
    {
        if (o == this)
        {
            return true;
        }
        if (!(o instanceof ServerGroup))
        {
            return false;
        }

        final ServerGroup other = (ServerGroup)o;

        if (!super.equals(other))
        {
            return false;
        }

        if (!ApiUtils.objectsMatch(this.description, other.getDescription()))
        {
            return false;
        }
        if (isSystemDefined() != other.isSystemDefined())
        {
            return false;
        }
        if (!ApiUtils.objectsMatch(this.serversList, other.getServersList()))
        {
            return false;
        }
        if (!ApiUtils.objectsMatch(this.serverGroupsList, other.getServerGroupsList()))
        {
            return false;
        }

        return true;
    }
}
