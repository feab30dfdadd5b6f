/*
 * Defines a workflow SLC group whose milestones each carry server-group ids. The group's own
 * server-group list is built as the distinct union of the milestones' lists. That list is resolved
 * to concrete servers through the AccessControlMBean during field initialization and again each
 * time initSlcSet runs. Milestone event matchers receive the resolved servers, and the serialized
 * definition carries each milestone's server groups as a comma-joined serverGroup match property.
 * Removing a server group edits the milestones as well as the top-level list.
 */
package com.obbenor.scc.agent.services.pmslc.group;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.slc.SlcContext;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.EventMatcher;
import com.obbenor.component.slc.group.MilestoneDomainObject;
import com.obbenor.component.slc.group.SLC;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.WildcardProperty;
import com.obbenor.component.slc.group.WorkflowDomainObject;
import com.obbenor.component.slc.group.WorkflowSlcGroup;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.pmslc.SccMilestoneEventMatcher;
import com.obbenor.scc.agent.services.pmslc.SccSlcManagerMBean;
import com.obbenor.scc.agent.services.security.AccessControlMBean;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Extends WorkflowSlcGroup with the server groups referenced by its milestones.
 */
public class SccWorkflowSlcGroup extends WorkflowSlcGroup implements SccSlcGroup
{
    /**
     * Field initializers run after the superclass constructor returns, so getMilestones already
     * sees the milestones. Every milestone must be an SccMilestone, or the cast in setServerGroups
     * fails.
     */
    List serverGroups = setServerGroups();
    /**
     * Initialized after serverGroups because it reads that field; initSlcSet later replaces it.
     */
    List serverGroupServers = Collections.unmodifiableList(getServerGroupServers(serverGroups));

    public SccWorkflowSlcGroup(String name, String description, List schedules, int concurrenceCount, List milestones,
            boolean relativeMilestoneSchedules, boolean generateMissing, long monWindowPaddingStartMS,
            long monWindowPaddingEndMS, String jeopardy, String fireOnce, boolean suppressMilestoneMessages,
            boolean enabled, boolean simpleSlc, String correlatorSource, SlcContext slcContext, List visibilityGroups)
            throws SlcException
    {
        super(name, description, schedules, concurrenceCount, milestones, relativeMilestoneSchedules, generateMissing,
                monWindowPaddingStartMS, monWindowPaddingEndMS, jeopardy, fireOnce, suppressMilestoneMessages, enabled,
                simpleSlc, correlatorSource, slcContext, visibilityGroups);
    }

    /**
     * Copy constructor
     * 
     * @param group
     * @throws SlcException 
     */
    public SccWorkflowSlcGroup(WorkflowSlcGroup group) throws SlcException
    {
        // Values come through the source group's getters, so the copy's server groups are derived
        // from the milestones that getMilestones returns, not from a server-group list of the
        // source.
        this(group.getName(), group.getDescription(), group.getSchedules(), group.getConcurrenceCount(),
                group.getMilestones(), group.isRelativeMilestoneSchedules(), group.isMissingNotificationGenerated(),
                group.getMonWindowPaddingStartMS(), group.getMonWindowPaddingEndMS(),
                group.getJeopardyMessageListName(), group.getFireOnceMessageListName(),
                group.isSuppressMilestoneMessages(), group.isEnabled(), group.isSimpleSlc(),
                group.getCorrelatorSource(), group.getSlcContext(), group.getVisibilityGroups());
    }
    
    /**
     * Collects the distinct server groups of all milestones.
     * 
     * @return server groups used by the milestones
     */
    private List setServerGroups()
    {
        // The set drops ids repeated across milestones. For example, milestones with sg1,sg2 and
        // sg2,sg3 give sg1, sg2 and sg3 in HashSet iteration order.
        Set servers = new HashSet();
        List milestoneList = getMilestones();
        if (milestoneList != null)
        {
            Iterator itor = milestoneList.iterator();
            while (itor.hasNext())
            {
                SccMilestone milestone = (SccMilestone) itor.next();
                List milestoneServers = milestone.getServerGroups();
                servers.addAll(milestoneServers);
            }
        }
        
        // Copied into an ArrayList so that later remove calls work on it. A null milestone list or
        // milestones without groups give an empty list.
        ArrayList serverGroupList = new ArrayList(Arrays.asList(servers.toArray()));
        return serverGroupList;
    }
    
    public void update(SlcGroup slcGroup) throws SlcException
    {
        if (slcGroup == null)
            throw new SlcException("Given SLC Group is null");
        
        if (!(slcGroup instanceof SccWorkflowSlcGroup))
            throw new SlcException("Given SLC Group not a SccWorkflowSlcGroup. Was: " + slcGroup.getClass());
        
        super.update(slcGroup);
        
        // set new param values
        SccWorkflowSlcGroup newGroup = (SccWorkflowSlcGroup) slcGroup;
        // Takes a copy of the other group's derived list, so the two groups do not share it.
        serverGroups = newGroup.getServerGroups();

        // this.serverGroupServers is recalculated in this.initSlcSet()
    }
    
    public List getServerGroupServers()
    {
        return serverGroupServers;
    }

    /**
     * The superclass builds the SlcSet before the servers are re-resolved, so during
     * super.initSlcSet serverGroupServers still holds the previous resolution.
     */
    public void initSlcSet() throws SlcException
    {
    	// init slcSet set by superclass
        super.initSlcSet();

        // init serverGroupServers
        this.serverGroupServers = Collections.unmodifiableList(getServerGroupServers(this.serverGroups));
    }
    
    private List getServerGroupServers(List serverGroupList)
    {
        AccessControlMBean acMBean = SCCAgentContext.getAccessControlMBean();
        // Resolution is delegated to the AccessControlMBean from the agent context, exactly as in
        // field initialization.
        List sgNodes = acMBean.getServersForServerGroups(serverGroupList);
        return sgNodes;
    }
    
    /**
     * Runs the superclass validation and validity check.
     * 
     * @see com.obbenor.component.slc.group.WorkflowSlcGroup#validate()
     */
    public void validate() throws SlcException
    {
        super.validate();
        super.isValid();
    }
    
    /**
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
    
    public boolean usesServer(String serverId)
    {
        return false;
    }
    
    public void removeServer(String serverId)
    {
        // noop
    }

    /**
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
    
    /**
     * @see com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup#usesServerGroupInHierarchy(java.lang.String)
     */
    public boolean usesServerGroupInHierarchy(String serverGroupId)
    {
        // Direct ids are checked first; otherwise ServerGroupMgr decides whether the id is nested
        // under any of them.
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
    
    public boolean removeServerGroup(String serverGroupId)
    {
        // If the server group is used directly, remove it from every milestone
        // and from the top-level collection.

        boolean removed = false;
        // serverGroups is built as the union of the milestones' lists, so a group used by any
        // milestone is found here. If it is not found, nothing changes and false is returned.
        if (usesServerGroup(serverGroupId))
        {
            removed = true;

            // Every milestone is asked to drop the id, even one that never held it. getMilestones
            // must not be null at this point.
            List milestoneList = getMilestones();
            Iterator itor = milestoneList.iterator();
            while (itor.hasNext())
            {
                SccMilestone milestone = (SccMilestone) itor.next();
                milestone.removeServerGroup(serverGroupId);
            }

            // remove from top-level declaration
            this.serverGroups.remove(serverGroupId);
        }

        return removed;
    }
    
    public EventMatcher buildEventMatcher(SLC slc)
    {
        // The SLC's properties are copied as match criteria and paired with the resolved servers
        // current at the time of this call.
        SlcPropertyCollection properties = new SlcPropertyCollection(slc.getProperties());
        return new SccMilestoneEventMatcher(properties, this.serverGroupServers);
    }
    
    public String getGroupDef() throws SlcException
    {
        // The top-level serverGroups list is not passed here; server groups reach the definition
        // only through the milestone match criteria built by generateMilestoneDomainObjectList.
        WorkflowDomainObject workflow = new WorkflowDomainObject(
                name, description, schedules,
                concurrenceCount, generateMilestoneDomainObjectList(milestones),
                relativeMilestoneSchedules, missingNotificationGenerated,
                monWindowPaddingStartMS, monWindowPaddingEndMS,
                jeopardyMessageListName,
                fireOnceMessageListName, suppressMilestoneMessages, enabled,
                simpleSlc, correlatorSource, visibilityGroups);

        try
        {
            return workflow.getGroupDef();
        }
        catch (ComponentException ex)
        {
            // Wraps the component-level failure so that callers handle only SlcException.
            throw new SlcException(ex);
        }
    }
    
    private List generateMilestoneDomainObjectList(List milestoneList) throws SlcException
    {
        List domainObjects = new ArrayList();

        if (milestoneList != null)
        {
            Iterator iter = milestoneList.iterator();
            while (iter.hasNext())
            {
                SccMilestone ms = (SccMilestone) iter.next();
                // Milestones with no server groups keep their match criteria unchanged.
                MilestoneDomainObject mdo = ms.getDomainObject();

                // append serverGroup property to match critera, if any server groups
                if (ms.getServerGroups().size() > 0)
                {
                    SlcPropertyCollection matchCriteria = new SlcPropertyCollection(mdo.getMatchCriteria());

                    // get server group list
                    StringBuffer serverGroupList = new StringBuffer();
                    Iterator groupIter = ms.getServerGroups().iterator();
                    while (groupIter.hasNext())
                    {
                        // A comma goes before every id except the first, so sg1 and sg2 give
                        // "sg1,sg2".
                        if (serverGroupList.length() > 0)
                        {
                            serverGroupList.append(",");
                        }

                        serverGroupList.append((String) groupIter.next());
                    }

                    // add a slc property collection item 'serverGroup' concatenating server group list
                    WildcardProperty serverGroupProperty = new WildcardProperty("serverGroup", serverGroupList
                            .toString(), false);
                    // The joined list is added as a non-regex serverGroup property on a copy of
                    // the criteria, and that copy is then set back on the domain object.
                    matchCriteria.addProperty(serverGroupProperty);
                    mdo.setMatchCriteria(matchCriteria);
                }

                domainObjects.add(mdo);
            }
        }

        return domainObjects;
    }

    public void update(SccSlcManagerMBean serverMBean, boolean checkAuth) throws SlcException
    {
        // Serializes the group through getGroupDef and sends it to the manager's workflow-group
        // update, passing checkAuth through unchanged.
        serverMBean.updateSlcWfGroup(getGroupDef(), checkAuth);
    }
}
