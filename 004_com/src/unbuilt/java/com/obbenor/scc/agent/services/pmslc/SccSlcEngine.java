/*
 * Sets up the SLC engine for the SCC agent. The constructor replaces the superclass collaborators
 * with SCC versions, including a recovery service bound to the same visibility group, and fails if
 * no calendar service is available. initialize runs the superclass setup and then recovery
 * housekeeping in a fixed order: log all rows, log old rows, delete old rows, then load the
 * surviving active monitors. It uses one cutoff, either the current time or Long.MAX_VALUE on a
 * cold start. The engine also registers a fixed set of modules and answers group-name and
 * server-usage lookups across the standard, wildcard and workflow group collections.
 */
package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcType;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.module.WorkflowSlcModule;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup;
import com.obbenor.scc.agent.services.pmslc.module.SccFilenameSlcModule;
import com.obbenor.scc.agent.services.pmslc.module.SccProcessSlcModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SccSlcEngine extends SlcEngine
{
    private final static Logger logger = Logger.Factory.getLogger(SccSlcEngine.class);  
    
    public static final String processModuleName = "processModule";
    public static final String filenameModuleName = "filenameModule";

    public SccSlcEngine(String aMetaMonitorRegistryName, String aConfigDirRoot) throws SlcException
    {
        // Without a visibility group, the engine uses the global one.
        this(aMetaMonitorRegistryName, aConfigDirRoot, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }
    
    public SccSlcEngine(String aMetaMonitorRegistryName, String aConfigDirRoot, String visibilityGroup) throws SlcException
    {
        super(aMetaMonitorRegistryName, aConfigDirRoot,SCCAgent.getInstance().getName(), visibilityGroup);
        
        // These assignments run after the superclass constructor and overwrite whatever
        // collaborators it set.
        notificationBroadcaster = new SCCEventBroadcaster();
        
        this.visibilityGroup = visibilityGroup;
        objectManager = new SccSlcObjectManagerImpl(aConfigDirRoot, visibilityGroup);
        componentBuilder = new SccXmlSlcComponentBuilder(this);
        notifBuilder = new SccNotificationBuilder();
        // Sharing the visibility group keeps the recovery housekeeping in initialize limited to
        // this engine's group.
        recoveryService = new SccRecoveryService(visibilityGroup);
        calendarLocator = SCCAgentContext.getCalendarService();        
        // Checked after the other collaborators are built; a missing calendar service makes
        // construction fail with SlcException.
        if(calendarLocator == null)
        {
            throw new SlcException("CalendarService has not been initialized in the SCCAgentContext");            
        }
    }

    @Override
    protected void initialize() throws com.obbenor.component.slc.SlcException
    {
        super.initialize();
                
        // One timestamp is taken so that the old-row listing, the deletion and the reload all use
        // the same cutoff.
        long currentTime = System.currentTimeMillis();
        
        // On a cold start all persisted recovery information is treated as out of date
        boolean coldStart = false;
        String coldStartProperty = System.getProperty("COLD_START");
        // Matches case-insensitively, so -DCOLD_START=true or TRUE both count, while an unset
        // property or any other value means a warm start.
        if ( null != coldStartProperty && coldStartProperty.equalsIgnoreCase("TRUE") )
            coldStart = true;
        
        if ( coldStart )
        {
        	logger.info("Cold starting SLC service.");
            System.out.println("Cold starting SLC service.");
        }
        
		recoveryService.logAllRecoveryInfo();

		recoveryService.logOldRecoveryInfo(coldStart ? Long.MAX_VALUE : currentTime);

		logger.info("Starting Removal of out-of-date SLC recovery information");
		// Deletion must come before the reload so that initializeCrashedMonitorsInfo only picks up
		// rows that survived this cutoff.
		recoveryService.deleteOldRecoveryInfo(coldStart ? Long.MAX_VALUE : currentTime);
		logger.info("Finished Removal of out-of-date SLC recovery information");

		logger.info("Starting acquisition of current SLC recovery information");
		// With Long.MAX_VALUE on a cold start, the same extreme cutoff used for deletion is passed
		// to the reload.
		recoveryService.initializeCrashedMonitorsInfo(coldStart ? Long.MAX_VALUE : currentTime);
		logger.info("Finished acquisition of current SLC recovery information");
    }

    /**
     * aModuleConfigurations is not read; the same modules are registered every time.
     */
    protected void initializeModules(List aModuleConfigurations) throws com.obbenor.component.slc.SlcException
    {
         Module module = null;
        
         module = new SccProcessSlcModule(processModuleName, this);         
         moduleMap.put( module.getName(), module );
         
         module = new SccFilenameSlcModule(filenameModuleName, this);         
         moduleMap.put( module.getName(), module );

         WorkflowSlcModule wfmodule = new WorkflowSlcModule("workflowModule", this);
         // The workflow module is stored under a literal key, and its four calendar and duration
         // sub-modules are stored under their own keys, giving six entries in moduleMap in all.
         moduleMap.put("workflowModule", wfmodule);
         moduleMap.put("milestoneProcCalWfModule", wfmodule.getProcessModuleWfCal());
         moduleMap.put("milestoneStepCalWfModule", wfmodule.getFilenameModuleWfCal());
         moduleMap.put("milestoneProcDurWfModule", wfmodule.getProcessModuleWfDur());
         moduleMap.put("milestoneStepDurWfModule", wfmodule.getFilenameModuleWfDur());
    }
    
	public List getSlcGroupNames(SlcType slcType) throws com.obbenor.component.slc.SlcException
	{
		// SlcType values are compared by identity; any other value, including null, throws
		// SlcException.
		if(slcType == SlcType.STANDARD)
			return getStandardSlcGroupNames();
		else if(slcType == SlcType.WILDCARD)
			return getWildcardSlcGroupNames();
		else if(slcType == SlcType.WORKFLOW)
			return getWorkflowSlcGroupNames();
		else
			throw new SlcException("Unknown SlcType in request: " + slcType);
	}

    private List getWorkflowSlcGroupNames()
	{
        return pmWfGroups.getGroupNames();
	}

    private List getStandardSlcGroupNames()
    {
        List groupNames = new ArrayList();
        
        // The keys are copied into a new list, so callers cannot change pmGroupMap through the
        // result.
        Iterator iter = pmGroupMap.keySet().iterator();
        while (iter.hasNext())
        {
            String groupName = (String) iter.next();
            groupNames.add(groupName);
        }
        
        return groupNames;
    }

	private List getWildcardSlcGroupNames() 
	{
        return pmWcGroups.getGroupNames();
	}
	
    public List getGroupsUsingServer(String aNodeId)
    {
        List result = new ArrayList();
        List slcGroups = getAllSlcGroups();
        Iterator groupsIter = slcGroups.iterator();
        while (groupsIter.hasNext())
        {
            SlcGroup group = (SlcGroup) groupsIter.next();
            if (group instanceof SccSlcGroup)
            {
                // Only SCC groups can answer usesServer, so groups of other types never appear in
                // the result.
                if (((SccSlcGroup) group).usesServer(aNodeId))
                {
                    result.add(group);
                }
            }    
        }
        return result;
    }
    
    public List getGroupsUsingServerGroup(String aServerGroup)
    {
        List result = new ArrayList();
        List slcGroups = getAllSlcGroups();
        Iterator groupsIter = slcGroups.iterator();
        while (groupsIter.hasNext())
        {
            SlcGroup group = (SlcGroup) groupsIter.next();
            if (group instanceof SccSlcGroup)
            {
                if (((SccSlcGroup) group).usesServerGroup(aServerGroup))
                {
                    result.add(group);
                }
            }    
        }
        return result;
    }

    public List getGroupsUsingServerGroupInHierarchy(String aServerGroup)
    {
        List result = new ArrayList();
        List slcGroups = getAllSlcGroups();
        Iterator groupsIter = slcGroups.iterator();
        while (groupsIter.hasNext())
        {
            SlcGroup group = (SlcGroup) groupsIter.next();
            if (group instanceof SccSlcGroup)
            {
                // Like getGroupsUsingServerGroup, but uses the group's usesServerGroupInHierarchy
                // test.
                if (((SccSlcGroup) group).usesServerGroupInHierarchy(aServerGroup))
                {
                    result.add(group);
                }
            }
        }
        return result;
    }

    /**
     * Collects SCC groups in three passes: standard groups in pmGroupMap value order, then
     * wildcard and workflow groups in the order from getGroupsInOrder, each looked up by name.
     */
    private List getAllSlcGroups()
    {
        List result = new ArrayList();

        Iterator pmGroupsIter = pmGroupMap.values().iterator();
        while (pmGroupsIter.hasNext())
        {
            SlcGroup group = (SlcGroup) pmGroupsIter.next();
            if (group instanceof SccSlcGroup)
            {
                result.add(group);
            }
        }

        Iterator wcGroupsIter = pmWcGroups.getGroupsInOrder().iterator();
        while (wcGroupsIter.hasNext())
        {
            String groupName = (String) wcGroupsIter.next();
            SlcGroup group = pmWcGroups.getGroup(groupName);
            if (group instanceof SccSlcGroup)
            {
                result.add(group);
            }
        }

        Iterator wfGroupsIter = pmWfGroups.getGroupsInOrder().iterator();
        while (wfGroupsIter.hasNext())
        {
            String groupName = (String) wfGroupsIter.next();
            SlcGroup group = pmWfGroups.getGroup(groupName);
            if (group instanceof SccSlcGroup)
            {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Returns null when no context checker is registered or when the lookup throws; the exception
     * is logged, not rethrown.
     */
    public String getLoginId() {
    	String userID = null;
    	try
    	{
    		if( null != SCCAgentContext.getSccContextChecker())
    		{
    			userID =	SCCAgentContext.getSccContextChecker().getLoginID();
        	}    			 		
    	}
    	catch(Exception e )
    	{
    		logger.error(e);
    	}
    	return userID;
    }
    
}
