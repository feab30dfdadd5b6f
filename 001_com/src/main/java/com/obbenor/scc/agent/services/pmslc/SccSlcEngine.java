package com.obbenor.scc.agent.services.pmslc;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.IgnoreCaseStringKeyHashMap;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.component.slc.SlcEngine;
import com.obbenor.component.slc.SlcException;
import com.obbenor.component.slc.SlcManager;
import com.obbenor.component.slc.SlcRecoveryBean;
import com.obbenor.component.slc.SlcType;
import com.obbenor.component.slc.group.PmWcGroups;
import com.obbenor.component.slc.group.PmWfGroups;
import com.obbenor.component.slc.group.SlcGroup;
import com.obbenor.component.slc.module.Module;
import com.obbenor.component.slc.module.WorkflowSlcModule;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.pmslc.group.SccSlcGroup;
import com.obbenor.scc.agent.services.pmslc.module.SccFilenameSlcModule;
import com.obbenor.scc.agent.services.pmslc.module.SccProcessSlcModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Implementation of SlcEngine for the Supply Chain Connect Manager.
 */

public class SccSlcEngine extends SlcEngine {

    private static final Logger logger = Logger.Factory
            .getLogger(SccSlcEngine.class);

    /**
     * These names are also the moduleMap keys for the two modules. The workflow modules are
     * registered under literal keys instead.
     */
    public static final String processModuleName = "processModule";

    public static final String filenameModuleName = "filenameModule";

    /**
     * Create a SccSlcEngine with the specified configDir location, using the
     * global visibility group.
     *
     * @param xmlParams The engine parameters to use while creating the engine.
     * @param slcConfigDirRoot The location of the dir containing the engine's config files.
     * @throws SlcException If the engine cannot be created.
     */
    public SccSlcEngine(String xmlParams, String slcConfigDirRoot) throws SlcException {
        this(xmlParams, slcConfigDirRoot, SlcConstants.GLOBAL_VISIBILITY_GROUP);
    }

    /**
     * Construct a new engine using the specified args.
     *
     * @param xmlParams The engine parameters to use while creating the engine.
     * @param slcConfigDirRoot The location of the dir containing the engine's config files.
     * @param visibilityGroup The visibility group the engine works in.
     * @throws SlcException If the engine cannot be created, or the
     *         CalendarService has not been initialized.
     */
    public SccSlcEngine(String xmlParams, String slcConfigDirRoot, String visibilityGroup) throws SlcException {


        // The SCC components are assigned after super returns, so nothing the superclass
        // constructor does can use them.
        super(xmlParams,
              slcConfigDirRoot,
              SCCAgent.getInstance().getName(),
              visibilityGroup,
              true);

        super.notificationBroadcaster = new SCCEventBroadcaster();
        this.visibilityGroup = visibilityGroup;

        // Create the system components
        super.objectManager = new SccSlcObjectManagerImpl(slcConfigDirRoot, visibilityGroup);
        // Receives this engine before its constructor has finished; calendarLocator is not yet set
        // at that point.
        super.componentBuilder = new SccXmlSlcComponentBuilder(this);
        super.notifBuilder = new SccNotificationBuilder();
        super.pmGroupMap = Collections.synchronizedMap(new IgnoreCaseStringKeyHashMap());
        // objectManager must be assigned before these two lines, since both group holders are
        // built from it.
        super.pmWcGroups = new PmWcGroups(objectManager);
        super.pmWfGroups = new PmWfGroups(objectManager);


        // move the existing group files to the imported location
        AbstractEntityTableAdapter.moveToImported(SlcManager.getSlcGroupFilePath(slcConfigDirRoot, visibilityGroup), "txt");

        // Create the recovery service
        super.recoveryService = new SccRecoveryService(visibilityGroup);

        // Get the calendar locator.
        super.calendarLocator = SCCAgentContext.getCalendarService();
        // Checked last, so a missing CalendarService fails construction only after the group files
        // have already been moved.
        if (calendarLocator == null) {
            throw new SlcException("CalendarService has not been initialized in the SCCAgentContext");
        }
    }

    /**
     * Do init stuff, sub-class can have it's own stuff, but most should install
     * sub-class version of the manager and then invoke this version of init().
     *
     * @throws SlcException    If there is trouble initializing the engine.
     * @return List of expired RecoveryBeans; should not be null
     */
    @Override
    protected List<SlcRecoveryBean> initialize() throws SlcException {
        // The superclass initialization runs first. Its return value is discarded and this method
        // returns its own list.
        super.initialize();

        // Taken once, so the log, delete and load steps below all share the same cutoff.
        long currentTime = System.currentTimeMillis();
        String coldStartProperty = System.getProperty("COLD_START");
        // Only the text TRUE, in any case, enables cold start; a missing or different value means
        // a normal start. On cold start every step uses Long.MAX_VALUE as its cutoff instead of
        // the current time.
        boolean coldStart = (coldStartProperty != null) && coldStartProperty.equalsIgnoreCase("TRUE");
        if(coldStart) {
            logger.info("Cold starting SLC service.");
            // Also printed to standard output so it reaches the console.
            System.out.println("Cold starting SLC service.");
        }
        recoveryService.logAllRecoveryInfo();
        // Old records are listed before the delete, so the expired beans can still be returned
        // after their rows are gone.
        List<SlcRecoveryBean> expiredRecoveryBeans = recoveryService.logOldRecoveryInfo(coldStart ? Long.MAX_VALUE : currentTime);
        logger.info("Starting Removal of out-of-date SLC recovery information");
        recoveryService.deleteOldRecoveryInfo(coldStart ? Long.MAX_VALUE : currentTime);
        logger.info("Finished Removal of out-of-date SLC recovery information");

        logger.info("Starting acquisition of current SLC recovery information");
        // Runs after the delete, so the recovery map is built only from rows that survived it.
        recoveryService.initializeCrashedMonitorsInfo(coldStart ? Long.MAX_VALUE : currentTime);
        logger.info("Finished acquisition of current SLC recovery information");
        return expiredRecoveryBeans;
    }

    /**
     * Creates and registers the modules used by the engine: the process and
     * filename modules, and the workflow module with its milestone and
     * duration modules.
     *
     * @param moduleConfigurations module configuration data (not used).
     * @throws SlcException If error occurs initializing the modules.
     */
    protected void initializeModules(List moduleConfigurations)
                                     throws SlcException {

        // Create the modules used in SCC.
        Module xmodule = new SccProcessSlcModule(processModuleName, this);
        // Registered under getName(), which is processModuleName here and filenameModuleName
        // below.
        moduleMap.put(xmodule.getName(), xmodule);

        xmodule = new SccFilenameSlcModule(filenameModuleName, this);
        moduleMap.put(xmodule.getName(), xmodule);

        // Get workflow related modules
        WorkflowSlcModule wfmodule = new WorkflowSlcModule(
                "workflowModule", this);
        // Workflow mode
        moduleMap.put("workflowModule", wfmodule);
        // milestone module on Process Start namespace
        moduleMap.put("milestoneProcCalWfModule",
                wfmodule.getProcessModuleWfCal());
        // milestone module on Filename namespace
        moduleMap.put("milestoneStepCalWfModule",
                wfmodule.getFilenameModuleWfCal());
        // duration module on Process Start namespace
        moduleMap.put("milestoneProcDurWfModule",
                wfmodule.getProcessModuleWfDur());
        // duration module on Filename namespace
        moduleMap.put("milestoneStepDurWfModule",
                wfmodule.getFilenameModuleWfDur());
    }

    /**
     * Get list of a specific type of SlcGroups that the engine knows about. The
     * type must be an instance of SlcType.
     *
     * @return A List of names (String values) of SlcGroups defined for the
     *         slcType.
     * @throws SlcException
     *             if the slcType isn't supported.
     */
    @Override
    public List getSlcGroupNames(SlcType slcType) throws SlcException {
        // Compared by identity with the SlcType constants. Any other value, including null,
        // throws.
        if (slcType == SlcType.STANDARD) {
            return getStandardSlcGroupNames();
        } else if (slcType == SlcType.WILDCARD) {
            return getWildcardSlcGroupNames();
        } else if (slcType == SlcType.WORKFLOW) {
            return getWorkflowSlcGroupNames();
        }
        throw new SlcException("Unknown SlcType in request: " + slcType);
    }

    private List getWorkflowSlcGroupNames() {
        return pmWfGroups.getGroupNames();
    }

    private List getStandardSlcGroupNames() {
        // A fresh copy of the keys, so callers may change the list without touching pmGroupMap.
        List groupNames = new ArrayList();
        String groupName;
        synchronized (pmGroupMap) {
            Iterator iter = pmGroupMap.keySet().iterator();
            while (iter.hasNext()) {
                groupName = (String) iter.next();
                groupNames.add(groupName);
            }
        }
        return groupNames;
    }

    private List getWildcardSlcGroupNames() {
        return pmWcGroups.getGroupNames();
    }

    /**
     * Get list of PM Groups that reference the passed in server identifier.
     *
     * @param serverId identifier of the server used in a PM Group.
     * @return List of PmGroup objects that have references to the passed in
     *         serverId.
     */
    public List getGroupsUsingServer(String serverId) {
        List result = new ArrayList();
        List slcGroups = getAllSlcGroups();
        SlcGroup group;
        for (Iterator groupsIter = slcGroups.iterator(); groupsIter.hasNext();) {
            group = (SlcGroup) groupsIter.next();
            if (group instanceof SccSlcGroup && ((SccSlcGroup) group).usesServer(serverId)) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Get list of PM Groups that reference the passed in ServerGroup identifier.
     *
     * @param serverGroupId identifier of the ServerGroup used in a PM Group.
     * @return List of PmGroup objects that have references to the passed in
     *         serverGroupId.
     */
    public List getGroupsUsingServerGroup(String serverGroupId) {
        List result = new ArrayList();
        List slcGroups = getAllSlcGroups();
        SlcGroup group;
        for (Iterator groupsIter = slcGroups.iterator(); groupsIter.hasNext();) {
            group = (SlcGroup) groupsIter.next();
            if (group instanceof SccSlcGroup && ((SccSlcGroup) group).usesServerGroup(serverGroupId)) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Get list of PM Groups that reference the passed in ServerGroup identifier or any of its children.
     *
     * @param serverGroupId identifier of the ServerGroup used in a PM Group.
     * @return List of PmGroup objects that have references to the passed in
     *         serverGroupId.
     */
    public List getGroupsUsingServerGroupInHierarchy(String serverGroupId) {
        List result = new ArrayList();
        List slcGroups = getAllSlcGroups();
        SlcGroup group;
        for (Iterator groupsIter = slcGroups.iterator(); groupsIter.hasNext();) {
            group = (SlcGroup) groupsIter.next();
            if (group instanceof SccSlcGroup && ((SccSlcGroup) group).usesServerGroupInHierarchy(serverGroupId)) {
                result.add(group);
            }
        }
        return result;
    }

    /**
     * Groups are returned in this order: standard groups in map iteration order, then wildcard
     * groups and then workflow groups in their own defined order. Only SccSlcGroup instances are
     * kept, so other group types never match in the getGroupsUsing methods.
     */
    private List getAllSlcGroups() {
        List result = new ArrayList();
        SlcGroup group;
        String groupName;
        synchronized (pmGroupMap) {
            for (Iterator pmGroupsIter = pmGroupMap.values().iterator();
            pmGroupsIter.hasNext();) {
                group = (SlcGroup) pmGroupsIter.next();
                if (group instanceof SccSlcGroup) {
                    result.add(group);
                }
            }
        }
        for (Iterator wcGroupsIter =
            pmWcGroups.getGroupsInOrder().iterator();
            wcGroupsIter.hasNext();) {
            groupName = (String) wcGroupsIter.next();
            group = pmWcGroups.getGroup(groupName);
            if (group instanceof SccSlcGroup) {
                result.add(group);
            }
        }

        for (Iterator wfGroupsIter =
            pmWfGroups.getGroupsInOrder().iterator();
            wfGroupsIter.hasNext();) {
            groupName = (String) wfGroupsIter.next();
            group = pmWfGroups.getGroup(groupName);
            if (group instanceof SccSlcGroup) {
                result.add(group);
            }
        }

        return result;
    }

    /**
     * Method to get the current user id from the SCC context checker.
     * @return the login id, or null if no context checker is available or
     *         the lookup fails
     */
    @Override
    public String getLoginId() {
        // A missing context checker yields null. Any exception from the checker is logged and also
        // yields null.
        String userID = null;
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
            }
        } catch (Exception e) {
            logger.error(e);
        }
        return userID;
    }

}
