/*
 * Management interface for the visibility service: it creates, updates, deletes and lists groups
 * by XML or ID, tags notifications with group IDs, and looks up references to servers and server
 * groups. Extending NotificationListener lets the service receive JMX notifications through
 * handleNotification.
 */
package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.common.EventNotification;
import com.obbenor.scc.agent.services.security.ServerGroup;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.List;

import javax.management.NotificationListener;

public interface VisibilityServiceMBean extends IBasicService, NotificationListener{
    public String createDataVisibilityGroup(String xml) throws VisibilityException;

    public void updateDataVisibilityGroup(String xml) throws VisibilityException;

    public void deleteDataVisibilityGroup(String id) throws VisibilityException;

    public ArrayList<String> getDataVisibilityGroups() throws VisibilityException;

    public List<String> getDataVisibilityGroupIds() throws VisibilityException;

    public String getDvgDef(String id) throws VisibilityException;

    public void processNotification(EventNotification notification) throws VisibilityException;

    /**
     * Returns the given entries that are not stored group IDs.
     */
    public List validateVisibilityGroups(List visibilityGroupList);

    List getReferencesToServer(String serverID);

    List getReferencesToServerGroup(String serverGroupID);

    /**
     * Rewrites every group whose criteria reference the given server group.
     */
    void updateDataVisibilityGroupForServerGroupUpdate(final ServerGroup serverGroup) throws SCCException;
}
