package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.common.EventNotification;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.VisibilityException;
import com.obbenor.scc.common.interfaces.IBasicService;

import java.util.ArrayList;
import java.util.List;

import javax.management.NotificationListener;

/**
 * Management interface of the visibility service. Extending NotificationListener lets it receive
 * JMX notifications. The suppression covers the raw List types used below.
 */
@SuppressWarnings("unchecked")
public interface VisibilityServiceMBean extends IBasicService, NotificationListener {
    public String createDataVisibilityGroup(String definition) throws VisibilityException;
    public void updateDataVisibilityGroup(String definition) throws VisibilityException;
    public void deleteDataVisibilityGroup(String id) throws VisibilityException;

    /**
     * DO NOT USE: Internal use only.
     */
    public ArrayList<String> getDataVisibilityGroups()  throws VisibilityException;
    
    public List<String> getDataVisibilityGroupIds()  throws VisibilityException;

    /**
     * DO NOT USE: This mbean method should only be called from public api. 
     * To call this method from mbean, use:
     * (1) getDataVisibilityGroupIds() if returned group ids need to be filtered; OR
     * (2) new NameList(getDataVisibilityGroupIds()).toString() if group ids need to be returned as text.
     */
    public List<String> getDataVisibilityGroupIdsApi()  throws VisibilityException;
    
    public String getDvgDef(String dvgId) throws VisibilityException;

    /**
     * Pairs with getDvgDef in the same way the Api id getter pairs with getDataVisibilityGroupIds:
     * the Api form is the one for the public API.
     */
    public String getDvgDefApi(String dvgId) throws VisibilityException;
    
    public void processNotification(EventNotification notification) throws VisibilityException;
    
    public List validateVisibilityGroups(List deletedNames);
    public List getReferencesToServer(String serverName);
    public List getReferencesToServerGroup(String serverGroupName);
    /**
     * This throws SCCException rather than VisibilityException, unlike the other group mutators.
     */
    public void updateDataVisibilityGroupForServerGroupUpdate(String definition) throws SCCException;
}
