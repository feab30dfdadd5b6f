/*
 * Common contract for SCC SLC groups, implemented by SccMilestone and SccStandardSlcGroup: queries
 * and removal of server and server group references, plus pushing the group's definition to a
 * SccSlcManagerMBean.
 */
package com.obbenor.scc.agent.services.pmslc.group;

import com.obbenor.component.slc.SlcException;
import com.obbenor.scc.agent.services.pmslc.SccSlcManagerMBean;

import java.util.List;

public interface SccSlcGroup {
	public List getServerGroups();
	public List getServers();
	public boolean usesServer(String serverId);
	public void removeServer(String serverId);
	public boolean usesServerGroup(String serverGroupId);
	public boolean usesServerGroupInHierarchy(String serverGroupId);
	public boolean removeServerGroup(String serverGroupId);
	public void update(SccSlcManagerMBean serverMBean, boolean checkAuth)
		throws SlcException;
}
