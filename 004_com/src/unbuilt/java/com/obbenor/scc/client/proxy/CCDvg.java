/*
 * Represents a data visibility group: its id, optional XML, assigned servers and server groups,
 * and an id-sorted list of CCDvgCriteria. hasPermission decides access from the current user and
 * the group's assignments, and getRoleReferences lists the roles that use the group.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.ComponentException;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class CCDvg extends CCObject
{
    private String id;
    private String xml = null;
    private CCOrderedList criteriasList = new CCOrderedList("criterias");
    private Set servers = null;
    private Set serverGroups = null;

    public static final CCDvg[] EMPTY_DVG_ARRAY = new CCDvg[]{};
    public static final String[] REQUIRED_TAGS = {"id",};

    /**
     * Writes "_type" into the caller's map and sorts criteria by id. The id field is captured
     * here, but getId reads the attribute on each call.
     */
    public CCDvg(Map attributes)
    {
        super(null, attributes);
        requiredTags = REQUIRED_TAGS;
        prefix = "dataVisibilityGroup";
        attributes.put("_type", "DV");
        String id = getAttribute("id");
        this.id = id;
        criteriasList.setComparator(CCObject.compareById);
    }

    public String getId()
    {
        return getAttribute("id");
    }

    public String getName()
    {
        return getAttribute("id");
    }

    public CCOrderedList getCriteriasList()
    {
        return criteriasList;
    }

    public CCDvgCriteria getCriteria(String id)
    {
        return (CCDvgCriteria) criteriasList.getChild(id);
    }

    public void removeCriteria(CCDvgCriteria criteria)
    {
        criteriasList.remove(criteria);
    }

    /**
     * Looks up by id, while the overload below relies on the list's contains check for the object
     * itself.
     */
    public boolean doesCriteriaExist(String id)
    {
        return criteriasList.get(id) != null;
    }

    public boolean doesCriteriaExist(CCDvgCriteria criteria)
    {
        return criteriasList.contains(criteria);
    }

    /**
     * A criterion the list already contains raises a RuntimeException instead of being added
     * twice.
     */
    public void addCriteria(CCDvgCriteria criteria)
    {
        if (criteriasList.contains(criteria))
        {
            throw new RuntimeException("A Criteria already exists with this name for this Data Visibility Group.");
        }
        criteriasList.add(criteria);
    }

    public void setCriteriasList(CCOrderedList criteriasList)
    {
        this.criteriasList = criteriasList;
    }

    /**
     * Kept both as an attribute and in a field; getXml prefers the attribute and falls back to the
     * field only when the attribute is null.
     */
    public void setXml(String xml)
    {
        getAttributes().put("xml", xml);
        this.xml = xml;
    }

    public String getXml()
    {
        String xmlValue = getAttribute("xml");

        if (null == xmlValue)
        {
            xmlValue=xml;
        }
        return xmlValue;
    }

    /**
     * An unrestricted user always has permission; otherwise permission
     * depends on whether the group is restricted to server groups or nodes.
     */
    public boolean hasPermission(String roleId)
    {
        // An unrestricted user gets true. A restricted user gets true only when isDvgRestricted
        // finds at least one assigned server group or node, and false otherwise.
        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean isEnabled = true;

        if (!user.isRestricted())
        {
            isEnabled = true;
        }
        else
        {
            isEnabled = isDvgRestricted();
        }
        return isEnabled;
    }

    public boolean isDvgRestricted()
    {
        // Reads the serverGroups/serverGroup and nodes/node attribute arrays from this group's
        // attributes.
        String[] groupIds = getAttributeArray(getAttributes(), "serverGroups", "serverGroup");
        String[] nodeIds = getAttributeArray(getAttributes(), "nodes", "node");

        boolean restricted = false;

        //If it is assigned to any server groups or nodes, then it is restricted.
        if (groupIds.length != 0 || nodeIds.length != 0)
        {
            restricted=true;
        }
        return restricted;
    }

    /**
     * Builds the XML through CCDvgUtil; a ComponentException yields null rather than propagating.
     */
    public String getXMLString()
    {
        String xml = null;
        try
        {
            xml = CCDvgUtil.buildDvgXML(this);
        }
        catch (ComponentException e)
        {
            xml = null;
        }

        return xml;
    }

    public void setServerGroups(Set serverGroups)
    {
        this.serverGroups = serverGroups;
    }

    public void setServers(Set servers)
    {
        this.servers = servers;
    }

    public Set getServerGroups()
    {
        return serverGroups;
    }

    public Set getServers()
    {
        return servers;
    }

    /**
     * Scans all roles from the proxy and appends a role's id once when any of its in-use groups
     * equals this id; the break stops after the first match for each role. Example: roles A and C
     * using this group give "A, C".
     */
    public String getRoleReferences()
    {
        StringBuffer dvgStr = new StringBuffer("");
        ArrayList roles= ControlCenterProxy.getInstance().getRolesList().getChildren();
        for(int i = 0;i < roles.size();i++)
        {
        	CCRole role =(CCRole) roles.get(i);
            if (null != role)
            {
	            String[] roleDvgs = role.getDvgsInUse();
	        
	            for(int ii=0;ii<roleDvgs.length;ii++)
	            {
	                if(null != roleDvgs[ii] 
	                       && roleDvgs[ii].equals(this.getId()) 
	                   )
					{
	                 		if (dvgStr.length() > 0)
	                 		{
	                 			dvgStr.append(", ");
	                 		}
	                 		
	                        dvgStr.append(role.getId());
	                        break;
	                }
	            }
            }       
        }
        return (dvgStr.toString());
    }
}
