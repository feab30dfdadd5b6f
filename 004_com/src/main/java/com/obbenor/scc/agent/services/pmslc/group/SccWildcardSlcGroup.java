/*
 * Defines a wildcard SLC group whose scope is a list of server-group ids rather than individual
 * servers. The ids are resolved to concrete servers through the AccessControlMBean only when
 * initSlcSet runs, and that method also rebuilds the SlcSet. Until then getServerGroupServers
 * yields an empty list. Each event matcher built for an SLC receives the resolved server list
 * together with the SLC's properties. getGroupDef serializes the group to an slaWCGroup XML
 * document, which update(SccSlcManagerMBean, boolean) sends to the manager.
 */
package com.obbenor.scc.agent.services.pmslc.group;

import com.obbenor.component.common.i18n.ComponentMessage;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.SlcSet;
import com.obbenor.component.slc.group.WildcardProperty;
import com.obbenor.component.slc.group.WildcardSlcGroup;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.pmslc.SccSlcManagerMBean;
import com.obbenor.scc.agent.services.pmslc.SccWcEventMatcher;
import com.obbenor.scc.agent.services.pmslc.SccXmlSlcComponentBuilder;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;

/**
 * A WildcardSlcGroup that is addressed by server groups instead of single servers.
 * <p/>
 * The servers covered are the union of the servers of all referenced server groups.
 */
public class SccWildcardSlcGroup extends WildcardSlcGroup implements SccSlcGroup
{
	/**
	 * Server-group ids this group is addressed by. The constructor stores the given list as is,
	 * while the copy constructor and update take a fresh copy through getServerGroups.
	 */
	List serverGroups;
	/**
	 * Servers resolved from serverGroups. It is an empty mutable list until initSlcSet replaces it
	 * with an unmodifiable view.
	 */
	List serverGroupServers;
	
	public SccWildcardSlcGroup(String name, String description, boolean enabled,
			                   List schedules, long monWindowStartMS, long monWindowEndMS,
			                   int concurrenceCount, boolean generateMissing, SlcContext slcContext, String moduleName,
			                   List serverGroups, List properties, List visibilityGroups)
	throws SlcException
	{
		super(name, description, enabled, schedules, monWindowStartMS, monWindowEndMS, concurrenceCount, generateMissing,
		      slcContext, moduleName, properties, visibilityGroups);
		
		this.serverGroups = serverGroups;
		serverGroupServers = new ArrayList();
	}
	
	public SccWildcardSlcGroup(SccWildcardSlcGroup og) throws SlcException
	{
		super(og);
		// getServerGroups returns a copy, so the new group and og do not share the id list. The
		// resolved servers are not copied and must be rebuilt by initSlcSet.
		this.serverGroups = og.getServerGroups();
		serverGroupServers = new ArrayList();
	}
	
	public void update(SlcGroup slcGroup) throws SlcException
	{
		if (slcGroup == null)
			throw new SlcException("Given SLC Group is null");
		
		if (!(slcGroup instanceof SccWildcardSlcGroup))
			throw new SlcException("Given SLC Group not a SccWildcardSlcGroup. Was: " + slcGroup.getClass());
		
		// The null and type checks run first, so super.update is never reached with an argument
		// that is not an SccWildcardSlcGroup.
		super.update(slcGroup);
		
		SccWildcardSlcGroup newGroup = (SccWildcardSlcGroup) slcGroup;
		// Only the id list changes here; serverGroupServers keeps the previous resolution until
		// initSlcSet runs again.
		serverGroups = newGroup.getServerGroups();
	}
	
	public List getServerGroupServers()
	{
		return serverGroupServers;
	}
	
	public void initSlcSet() throws SlcException
	{
		// init serverGroupServers
		this.serverGroupServers = Collections.unmodifiableList(getServerGroupServers(this.serverGroups));
		
		// init slcSet
		this.slcSet = new SlcSet(this);
		// The server list is assigned before the SlcSet is rebuilt, so the set is never built
		// while serverGroupServers holds the previous resolution.
		initWildcardSlcSet(this.slcSet);
	}
	
	private List getServerGroupServers(List serverGroupList)
	{
		AccessControlMBean acMBean = SCCAgentContext.getAccessControlMBean();
		// Resolution is delegated to the AccessControlMBean held by the agent context; the
		// ordering and content of the result are whatever that call returns.
		List sgNodes = acMBean.getServersForServerGroups(serverGroupList);
		return sgNodes;
	}
	
    public void validate() throws SlcException
    {
        // Besides the superclass checks, at least one of processName or destFile must be present.
        // For a group named g1 with neither, a CSLC001E message naming process/fileName and g1 is
        // thrown.
        super.validate();
        
        // verify process/filename is set
        if (!properties.containsProperty("processName") && !properties.containsProperty("destFile"))
        {
        	ComponentMessage msg = new ComponentMessage("CSLC001E", "process/fileName", name);
        	throw new SlcException(msg);
        }
    }
    
    /*
     * Returns a copy; changing it does not change this group.
     * 
     * @see com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup#getServerGroups()
     */
	public List getServerGroups()
	{
		return new ArrayList(serverGroups);
	}
	
	/*
	 * Not supported; this group is addressed by server groups only.
	 * 
	 * @see com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup#getServers()
	 */
	public List getServers()
	{
		return null;
	}
	
	/**
	 * Always false, and getServers is null, so server-level lookups never select this group and
	 * removeServer has nothing to undo.
	 */
	public boolean usesServer(String serverId)
	{
		return false;
	}
	
	public void removeServer(String serverId)
	{
		// noop
	}

	/*
	 * Checks for this group directly, not indirectly via nested
	 * 
	 * @see com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup#usesServerGroup(java.lang.String)
	 */
	public boolean usesServerGroup(String serverGroupId)
	{
		// A null id list counts as not used rather than raising an error.
		if (this.serverGroups != null && this.serverGroups.contains(serverGroupId))
			return true;
		else
			return false;
	}
	
	/*
	 * @see com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup#usesServerGroupInHierarchy(java.lang.String)
	 */
	public boolean usesServerGroupInHierarchy(String serverGroupId)
	{
		// Direct ids are checked first. Otherwise ServerGroupMgr decides whether serverGroupId is
		// nested under any of them, and a null list means not used.
		if (this.serverGroups != null)
		{
			// check if serverGroup used directly
			if (this.serverGroups.contains(serverGroupId))
				return true;
			
			// check if server group used in nested (child)
			return ServerGroupMgr.getInstance().hasNestedReference(this.serverGroups, serverGroupId);
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Returns the result of List.remove, which is true only if the id was directly present.
	 * serverGroupServers stays as last resolved.
	 */
	public boolean removeServerGroup(String serverGroupId)
	{
		// only top-level references are removed
		return this.serverGroups.remove(serverGroupId);
	}
    
    public EventMatcher buildEventMatcher(SLC slc) throws SlcException
    {
    	// The SLC's properties are copied into a new collection as match criteria. initSlcSet
    	// reassigns serverGroupServers rather than changing it, so a matcher keeps the server list
    	// it was given.
    	SlcPropertyCollection matchCriteria = new SlcPropertyCollection(slc.getProperties());
    	return new SccWcEventMatcher(matchCriteria, this.serverGroupServers);
    }
    
    public String getGroupDef() throws SlcException
    {
        // Builds the slaWCGroup document; the group name fills both the id and the name elements.
        Element root = new Element("slaWCGroup");
        Document doc = new Document(root);

        Element child;
        child = new Element("id");
        child.addContent(name);
        root.addContent(child);
        
        child = new Element("name");
        child.addContent(name);
        root.addContent(child);
        
        child = new Element("desc");
        child.addContent(description);
        root.addContent(child);
        
        child = new Element("enabled");
        child.addContent(enabled ? "true" : "false");
        root.addContent(child);
        
        SlcPropertyCollection propCollection = getProperties();
        // Each wildcard property becomes a value element plus a regex-flag element. The casts
        // require these properties to be WildcardProperty instances.
        WildcardProperty wcProperty = (WildcardProperty)propCollection.getProperty("nodeId");
        addElement(root, wcProperty, "node", "nodeRegex");
        wcProperty = (WildcardProperty)propCollection.getProperty("processName");
        addElement(root, wcProperty, "process", "processRegex");
        wcProperty = (WildcardProperty)propCollection.getProperty("destFile");
        addElement(root, wcProperty, "fileName", "fileNameRegex");
        wcProperty = (WildcardProperty)propCollection.getProperty("submitterId");
        addElement(root, wcProperty, "submitter", "submitterRegex");
        wcProperty = (WildcardProperty)propCollection.getProperty("remoteNode");
        addElement(root, wcProperty, "remoteNode", "remoteNodeRegex");
        
        child = XMLUtil.buildTree("schedules", "schedule", schedules);
        root.addContent(child);
        
        child = XMLUtil.buildTree("serverGroups", "serverGroup", serverGroups);
        root.addContent(child);
        
        child = XMLUtil.buildTree("visibilityGroups", "visibilityGroup", visibilityGroups);
        root.addContent(child);

        child = new Element("missingEvent");
        child.addContent(missingNotificationGenerated ? "true" : "false");
        root.addContent(child);
        
        child = new Element("monitorToleranceStart");
        // Padding is written in whole hours, truncated: 5,400,000 ms divided by 3,600,000 gives 1,
        // and anything under an hour gives 0.
        int monWindowPaddingHours = (int)(monWindowPaddingStartMS / (long)(1000 * 60 * 60));
        child.addContent(String.valueOf(monWindowPaddingHours));
        root.addContent(child);

        child = new Element("monitorToleranceEnd");
        monWindowPaddingHours = (int)(monWindowPaddingEndMS / (long)(1000 * 60 * 60));
        child.addContent(String.valueOf(monWindowPaddingHours));
        root.addContent(child);
        
        child = new Element("concurrenceCount");
        child.addContent(String.valueOf(concurrenceCount));
        root.addContent(child);

        return SccXmlSlcComponentBuilder.buildString(doc);
    }

    /**
     * An absent property yields an empty value element and a regex flag of "false". For
     * processName "batch.*" marked as regex, it writes a process element holding batch.* and a
     * processRegex element holding true.
     */
    private void addElement(Element root, WildcardProperty wcProperty, String nodeName, String regexName)
    {
        Element child = new Element(nodeName);
        if (wcProperty != null)
            child.addContent(wcProperty.valueAsString());
        root.addContent(child);

        child = new Element(regexName);
        if (wcProperty != null)
            child.addContent(wcProperty.isRegex() ? "true" : "false");
        else
            child.addContent("false");
        root.addContent(child);
    }
	
	public void update(SccSlcManagerMBean serverMBean, boolean checkAuth) throws SlcException
	{
		// Sends the full serialized definition rather than a change set, passing checkAuth through
		// unchanged.
		serverMBean.updateSlcWcGroup(getGroupDef(), checkAuth);
	}
}
