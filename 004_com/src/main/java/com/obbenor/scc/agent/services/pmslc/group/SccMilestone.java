/*
 * Adapts a Milestone to the SccSlcGroup contract by pulling a server group list out of its match
 * criteria at construction. The list comes from the first match property named serverGroup, split
 * on commas, and is empty if there is no such property. Server group queries and removal work on
 * that list, while the server-level methods report no servers. update pushes the milestone's XML
 * definition to the manager MBean.
 */
package com.obbenor.scc.agent.services.pmslc.group;

import com.obbenor.component.common.ComponentException;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.group.Milestone;
import com.obbenor.component.slc.group.SlcPropertyCollection;
import com.obbenor.component.slc.group.WildcardProperty;
import com.obbenor.component.slc.schedule.DurationSchedule;
import com.obbenor.component.slc.schedule.TimeBounds;
import com.obbenor.scc.agent.services.pmslc.SccSlcManagerMBean;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class SccMilestone extends Milestone 
	implements SccSlcGroup {
	
	private static final Logger logger = Logger.Factory.getLogger(SccMilestone.class);
	
	private List serverGroups;
	
	/**
	 * Accessor constructor assumes everything coming is correct and constructs the object
	 */
	public SccMilestone(String name, String description,
			SlcPropertyCollection matchCriteria, TimeBounds scheduledTime,
			DurationSchedule scheduledDuration, String correlatorSource) {
		super(name, description, matchCriteria, scheduledTime, scheduledDuration, correlatorSource);
		// Must run after super so that the match criteria are available to scan.
		setServerGroupsAndMatchCriteria();
	}
	
	public SccMilestone(Milestone ms) {
		this(ms.getName(), ms.getDescription(), ms.getMatchCriteria(), ms.getScheduledTime(), 
				ms.getScheduledDuration(), ms.getCorrelatorSource());
	}
	
	private void setServerGroupsAndMatchCriteria() {
		serverGroups = new ArrayList();
		SlcPropertyCollection matchCriteria = new SlcPropertyCollection(super.getMatchCriteria());
		if (matchCriteria != null) {
			List properties = matchCriteria.getProperties();
			Iterator propIter = properties.iterator();
			while (propIter.hasNext()) {
				WildcardProperty property = (WildcardProperty) propIter.next();
				String propertyName = property.getName();
				if ("serverGroup".equals(propertyName)) {
					String serverGroupList = property.valueAsString();
					// Split does not trim, so "sg1, sg2" yields "sg1" and " sg2"; the return below
					// means only the first serverGroup property is used.
					String[] servers = serverGroupList.split(",");
					serverGroups = new ArrayList(Arrays.asList(servers));
					return;
				}
			}
		}
	}

	public SlcPropertyCollection getMatchCriteria() {
		return super.getMatchCriteria();
	}

	// methods for SccSlcGroup
	
	public List getServerGroups() {
		// Returns a copy so that callers cannot alter the internal list.
		return new ArrayList(serverGroups);
	}

	public void update(SccSlcManagerMBean serverMBean, boolean checkAuth)
			throws SlcException {
		try {
			serverMBean.updateSlcWfGroup(this.getXmlDefinition(), checkAuth);
		} catch (ComponentException ex) {
			// A ComponentException from the MBean is wrapped, so callers only see SlcException.
			throw new SlcException(ex);
		}
	}

	public List getServers() {
		return null;
	}

	public boolean usesServer(String serverId) {
		return false;
	}

	public void removeServer(String serverId) {
	}

	public boolean usesServerGroup(String serverGroupId) {
		if ((serverGroups != null) && (serverGroups.contains(serverGroupId))) {
			return true;
		}
		return false;
	}

	public boolean removeServerGroup(String serverGroupId) {
		if(serverGroups != null) {
			int index = serverGroups.indexOf(serverGroupId);
			// Only the first matching entry is removed, and the result says whether one was found.
			if (index > -1) {
				serverGroups.remove(serverGroupId);
				return true;
			}
		}
		return false;
	}
	
	public boolean usesServerGroupInHierarchy(String serverGroupId) {
		if(serverGroups != null) {
			if(serverGroups.contains(serverGroupId))
				return true;
			else {
				// When the ID is not a direct member, falls back to
				// ServerGroupMgr.hasNestedReference over the listed groups.
				return ServerGroupMgr.getInstance().hasNestedReference(
						serverGroups, serverGroupId);			
			}
		}
		return false;
	}

	
	
}
