/*
 * Logs a user on to the control center engine through an IControlCenterAgent and then copies the
 * engine's configuration into the client's cached CCOrderedList collections: users, roles, groups,
 * rules, SLC data, reports, templates and discovery lists. logon1 is the entry point and must run
 * first, because it sets the static ccUser whose role id and visibility groups drive later
 * queries. While it works, it writes message keys into logonStatusMessage so a caller can show
 * progress. getNodeServiceData, refreshServerGroups and getSubGroups are called during logon and
 * can be called again later to refresh node and group data against the same agent.
 */
package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.slc.SlcConstants;
import com.obbenor.scc.client.gui.util.CDBrowserHelper;
import com.obbenor.scc.client.gui.util.GUIConnectionUtils;
import com.obbenor.scc.common.CCTimeZones;
import com.obbenor.scc.common.DateTimePreference;
import com.obbenor.scc.common.i18n.EngineMessage;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.management.ObjectName;

public
class ControlCenterProxy extends CCObject
{
	private static final Logger logger
		= Logger.Factory.getLogger(com.obbenor.scc.client.proxy.ControlCenterProxy.class);

	/**
	 * Static, so the agent, the logged-on user, the recorder and the metadata maps below are
	 * shared by every instance of this class, not held per instance.
	 */
	private static IControlCenterAgent ccAgent = null;
	
	/**
	 * Name of Control Center
	 */
	protected String ccName = "";

	/**
	 * Current database type
	 */
	protected String dbType = "";

	/**
	 * Set by logon1 from the agent and then replaced by the matching entry in the cached user
	 * list; getNodeServiceData and refreshServerGroups read its role id.
	 */
	private static CCUser ccUser;

	private static String   recordFilename = null;
	private static EventRecorder recorder = null;

    protected CCRole licensedRole;

	private String host;
	private String port;
	private String password;
 	private int mode;
    /**
     * Element 0 holds the message key for the current logon step and goes back to
     * "msg.logon.empty" on success or on a logon failure; element 1 is cleared between server
     * types in getNodeServiceData.
     */
    private String[] logonStatusMessage = { "msg.logon.empty", "" };
	
    /**
     * Starts empty, so the typed-group loops do nothing until the agent has returned the node
     * types.
     */
    protected String[] nodeTypes = {};
    protected CCOrderedList typedGroups = new CCOrderedList("TG");

    private static CCMetadataFieldMap metadataFieldMap;

    private static CCServerMetadataFieldMap serverMetadataFieldMap;

    /**
     * Replaced once for each node type processed in getNodeServiceData, so it keeps the last value
     * the agent returned.
     */
    private Map gisConf = new HashMap();

    GroupChangeListener groupChangeListener;


    public
    CCUser
    logon1( String   userid
          , String   password
          , String   host
      	  , String   port
      	  , int      mode
      	  , boolean  reconnect
          ) 
	throws CCException
    {
       assert( userid != null && password != null );

       this.host = host;
       this.port = port;
       this.mode = mode;
       this.password = password;

       logger.debug("ControlCenterProxy: Logging on. userid='"+userid+"'");

	   initializeEventNameLookup();

	   logonStatusMessage[0]="msg.logon.engineconnect";
	   
	   // Each of the three handlers below resets the progress key to "msg.logon.empty" before
	   // rethrowing, so a failed logon never leaves a step message behind.
	   IControlCenterAgent agent = getAgent();
	   try{
		   ccUser = agent.logon(userid, password, host, port, mode );
		   // Runs only after agent.logon succeeded; the CCLogonException thrown here is caught by
		   // the first handler below and rethrown.
		   if( !agent.isExtendedAuthAllowed() ) { // licensing and authentication
		   	   throw new CCLogonException("extended authentication check failed");
		   }   
		   logonStatusMessage[0]="msg.logon.version";
	   }catch(CCLogonException ex){
		   	logonStatusMessage[0]= "msg.logon.empty";
		   	logger.error("Proxy: Logon Exception");
		   	throw ex;
	   }catch(CCCommunicationException ex){
		   	logonStatusMessage[0]= "msg.logon.empty";
		   	logger.error("Proxy: Logon Exception");
		   	throw ex;
	   }catch(CCException e){
			logonStatusMessage[0]= "msg.logon.empty";
			logger.error("Proxy: Logon Exception " +e.getMessage());
			throw e;
		}

	   // A failure to read the agent name is ignored, and ccName keeps its previous value ("" on a
	   // first logon).
	   try{ ccName = getSccAgentName(); }catch (Exception e){}

	   // The time zones are only applied when the map is non-empty; a null or empty map leaves
	   // CCTimeZones unchanged.
	   HashMap timeZones = agent.getCCTimeZonesMap();
	   if (timeZones != null && timeZones.size() > 0)
		   CCTimeZones.setTimeZones(timeZones);

	   nodeTypes = agent.getNodeTypes(); // type names
	   //--------------------- get the user role
       String roleName = agent.getUserRoleName(userid);
	   
	   String roleId = roleName;

       ccUser.setAttribute("roleId", roleId);

	 // add typed groups by node type

		for (int i = 1; i < nodeTypes.length; i++) {
			final String nodeType = nodeTypes[i];
			// A group is created only when none exists under that type name, so repeated logons do
			// not add duplicates.
			CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
			if (typedGroup == null)
			{
				typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
				typedGroups.add(typedGroup);
			}
		}

		// Node data is loaded only when the engine reports it is initialized; otherwise the flag
		// stored in GUIConnectionUtils records that it was not.
		if (isEngineInitialized())  { 
			getNodeServiceData(reconnect); 
		} else {
			GUIConnectionUtils.setEngineInitedAtLogonTime(false); 
		}

		metadataFieldMap = agent.getMetadataFieldMap();

		// When the agent returns no map, a locally built default is used, so later readers of
		// these static maps never see null after logon.
		if (metadataFieldMap == null)
			metadataFieldMap = buildDefaultMetadataFieldMap();
		
		serverMetadataFieldMap = agent.getServerMetadataFieldMap();
		
		if (serverMetadataFieldMap == null)
			serverMetadataFieldMap = buildDefaultServerMetadataFieldMap();
		
		Properties ftpFieldsProps = agent.getFTPFieldsProperties();
		this.setFtpFieldsProps(ftpFieldsProps);
		
		// The listener sees preChange here, then a nested preChange/postChange pair from inside
		// refreshServerGroups, then postChange.
		if (this.groupChangeListener != null)
			this.groupChangeListener.preChange();

		logonStatusMessage[0]="msg.logon.gettingusergroups";

		if ( isEngineInitialized() ) {
			refreshServerGroups();
		}
		
		if (this.groupChangeListener != null)
			this.groupChangeListener.postChange();
		
		logger.info("ControlCenterProxy: Getting Roles");
		logonStatusMessage[0]="msg.logon.gettinguserrole";
		agent.getUserRole(userid);

	    logger.info("ControlCenterProxy: Getting License Role");
	    licensedRole = agent.getLicensedRole();

        logger.info("ControlCenterProxy: Getting Roles");
	    logonStatusMessage[0]="msg.logon.gettingroles";
		CCOrderedList roleList = this.getRolesList();
		roleList.replaceList(agent.getRoleList());

        logger.info("ControlCenterProxy: Getting Users");
        logonStatusMessage[0]="msg.logon.gettinguserlist";
		CCOrderedList userList = this.getUsers();
		userList.replaceList(agent.getUserList());

		// look the logged on user up in the user list, falling back to a case-insensitive match
		{   final String ui = ccUser.getId().toLowerCase();
			ccUser = (CCUser) userList. get( ccUser.getId() ) ;   
            if( null == ccUser ) {
            	java.util.List<CCUser> l = userList.getList();
            	CCUser ccu;
		    	for(Iterator iterator = l.iterator(); iterator.hasNext();) {
		    		ccu = (CCUser)iterator.next();
		    		ccu.getId().toLowerCase();
		    		if (ui.equalsIgnoreCase(ccu.getId())) {
		    			ccUser = ccu;
		    			break;
		    		}
		    	}
            }
		}


		// Get the actions list and the metadata actions list
		if (ccUser.canView("actions")) {
			logonStatusMessage[0]="msg.logon.gettingactionslist";
			CCOrderedList actionList = this.getActionsList();
			actionList.replaceList(agent.getActionsList());

			logonStatusMessage[0]="msg.logon.gettingmetadataactionslist";
			CCOrderedList metadataActionList = this.getMetadataActionsList();
			metadataActionList.replaceList(agent.getMetadataActionsList());
		}

		//get the dvg list
		logonStatusMessage[0]="msg.logon.gettingdvglist";
		CCOrderedList dvgList = this.getDvgsList();
		dvgList.replaceList(agent.getDataVisibilityGroupsList());

		if (ccUser.canView("rules"))
		{
			logonStatusMessage[0]="msg.logon.gettingrulescheduleslist";
			CCOrderedList ruleScheduleList = this.getRuleSchedulesList();
			ruleScheduleList.replaceList(agent.getRuleSchedulesList());


			logonStatusMessage[0]="msg.logon.gettingruleslist";
			CCOrderedList rulesList = this.getRulesList();
			// The global visibility group's rules come first, then each data visibility group's
			// rules are appended in the user's order. Global 3, plus groups of 2 and 1, gives 6
			// entries, and this code removes no duplicates.
			ArrayList combinedList = agent.getRulesList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			String[] dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					String dvg = dvgs[i];
					ArrayList dl = agent.getRulesList(dvg);
					combinedList.addAll(dl);
				}
			}
			
			rulesList.replaceList(combinedList);
			
			// Get the meta data rules now
			logonStatusMessage[0]="msg.logon.gettingmetadataruleslist";
			CCOrderedList metaDataRrulesList = this.getMetadataRulesList();
			metaDataRrulesList.replaceList(agent.getMetadataRulesList());
		}

		if (ccUser.canView("emailLists")) {
			logonStatusMessage[0]="msg.logon.gettingemaillist";
			CCOrderedList emailList = this.getEmailList();
			emailList.replaceList(agent.getEmailList());
		}

		if (ccUser.canView("slcs"))
		{
			logger.info("ControlCenterProxy: Getting SLC Schedules");
			logonStatusMessage[0]="msg.logon.gettingslcscheduleslist";
			CCOrderedList slaScheduleList = getSlaSchedulesList();
			slaScheduleList.replaceList(agent.getSlaSchedules());

            logger.info("ControlCenterProxy: Getting SLC Groups");
			logonStatusMessage[0]="msg.logon.gettingslcgroupslist";
			CCOrderedList slaGroupList = getSlaGroupsList();
			// SLC groups are combined the same way as the rules above: the global list first, then
			// one list appended for each visibility group.
			ArrayList combinedList = agent.getSlaGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			String[] dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					String dvg = dvgs[i];
					ArrayList dl = agent.getSlaGroups(dvg);
					combinedList.addAll(dl);
				}
			}
			slaGroupList.replaceList(combinedList);
			
			logger.info("ControlCenterProxy: Getting Wildcard SLCs");
			logonStatusMessage[0]="msg.logon.gettingslcwcgroupslist";
			CCOrderedList slaWildCardGroupList = getSlaWildCardGroups();
			combinedList = agent.getSlaWildCardGroups(SlcConstants.GLOBAL_VISIBILITY_GROUP);
			dvgs = ccUser.getDataVisibilityGroupIds();
			if (dvgs != null) {
				for (int i = 0; i < dvgs.length; i++) {
					ArrayList dl = agent.getSlaWildCardGroups(dvgs[i]);
					combinedList.addAll(dl);
				}
			}
			slaWildCardGroupList.replaceList(combinedList);

			logonStatusMessage[0]="msg.logon.gettingmessagelistslist";
			CCOrderedList messageListsList = getMessageListsList();
			messageListsList.replaceList(agent.getMessageListsList());
			
			CCOrderedList fireOnceMessageList = this.getFireOnceMessageList();
			fireOnceMessageList.replaceList(agent.getFireOnceMessageList());
			
			CCOrderedList jeopardyMessageList = this.getJeopardyMessageList();
			jeopardyMessageList.replaceList(agent.getJeopardyMessageList());

            // Get all workflow SLCs
            logonStatusMessage[0] = "msg.logon.gettingworkflowslcgroupslist";
			// Any Throwable while loading workflow SLC groups becomes a CCException that ends
			// logon; unlike the earlier failures, the progress key keeps the workflow message.
			try
			{
				CCOrderedList workflowSlcGroupsList = getWorkflowSlcGroupsList();
				combinedList = agent.getWorkflowSlcGroupsList(SlcConstants.GLOBAL_VISIBILITY_GROUP);
				dvgs = ccUser.getDataVisibilityGroupIds();
				if (dvgs != null) {
					for (int i = 0; i < dvgs.length; i++) {
						ArrayList dl = agent.getWorkflowSlcGroupsList(dvgs[i]);
						combinedList.addAll(dl);
					}
				}
				workflowSlcGroupsList.replaceList(combinedList);
			}
			catch (Throwable ex)
			{
				ex.printStackTrace();
			    logger.error(ex);
			    throw new CCException(ex.getMessage());
			}
		}

		logonStatusMessage[0]="msg.logon.gettingreportlist";
		if (ccUser.canView("reports"))
		{
			CCOrderedList reportsList = this.getReportsList();
			
			reportsList.replaceList(agent.getReports());
		}
		
		// Report schedules and scheduled reports are loaded whatever the user's view rights,
		// unlike the report list just above.
		logonStatusMessage[0]="msg.logon.gettingreportscheduleslist";
		CCOrderedList reportsSchedulesList = this.getReportSchedulesList();
		
		reportsSchedulesList.replaceList(agent.getReportSchedulesList());
		
		logonStatusMessage[0]="msg.logon.gettingscheduledreportslist";
		CCOrderedList scheduledReportsList = this.getScheduledReportList();
		
		scheduledReportsList.replaceList(agent.getScheduledReportsList());

		logonStatusMessage[0]="msg.logon.gettingcalendarslist";
		if (ccUser.canView("calendars"))
		{
			CCOrderedList calendarsList = this.getCalendarsList();
			calendarsList.replaceList(agent.getCalendarsList());
		}

		logger.debug("ControlCenterProxy: Logon successful. userid='"+userid+"'");

		logger.debug("Add UI as listener to Engine");

		// Recording is switched on by the "Record" system property; an empty value selects the
		// file name "record.test", and an unset property leaves recording off.
		recordFilename = System.getProperty("Record");
		if( null != recordFilename )
		{
			  if( "".equals(recordFilename) ) recordFilename = "record.test";
			  System.out.println("=========================================================");
			  System.out.println("  GUI Recording to File '" + recordFilename + "'");
			  System.out.println("=========================================================");
			  recorder = new EventRecorder();
		}
		
		// Discovery state is loaded only for administrators.
		if (ccUser.isUserAdmin()) {
			
			// The agent returns Object, so each value is type-checked before use; the node counts
			// are stored only while discovery is running and both are Integers.
			Object  o = getAgent().isDiscoveryInProgress();
			if(o instanceof Boolean) {
				CCDiscoveryStatus.getInstance().setAttribute("disc_running", o.toString());
					if((Boolean)o) {
						o = getAgent().getNumberOfNodesToExplore();
						Object o2 = getAgent().getNumberOfNodesExplored();
						if(o instanceof Integer && o2 instanceof Integer) {
							CCDiscoveryStatus.getInstance().setAttribute("disc_notoexp", o.toString());
							CCDiscoveryStatus.getInstance().setAttribute("disc_noexp", o2.toString());
						}
					}
			}
			logonStatusMessage[0]="msg.logon.gettingdiscoverydata";
			CCOrderedList expList = getExplorerNodeList();
			expList.replaceList((ArrayList)ccAgent.getExplorerList());
			CCOrderedList discList = getDiscoveredNodeList();
			discList.replaceList((ArrayList)ccAgent.getDiscoveredList(false));
			CCOrderedList myList = getMyNodeList();
			myList.replaceList((ArrayList)ccAgent.getDiscoveredList(true));
			o = getAgent().getLastDiscoveryAttempt();

			// A non-null last-attempt value is cast to Date and formatted with the user's date
			// preference.
			if(null != o)
				CCDiscoveryStatus.getInstance().setAttribute("disc_last_att", DateTimePreference.formatDatePreference((Date)o));
		}

		//get the template objects lists
		logonStatusMessage[0]="msg.logon.gettingTemplateObjects";

		// Get Netmap template objects
		CCOrderedList netmapNodeTemplateList = getNetmapNodeTemplateList();
		// The template lists are read through the static ccAgent field, not getAgent().
		netmapNodeTemplateList.replaceList(ccAgent.getNetmapNodeTemplateList());

		CCOrderedList netmapModeTemplateList = getNetmapModeTemplateList();
		netmapModeTemplateList.replaceList(ccAgent.getNetmapModeTemplateList());

		CCOrderedList netmapCommPathTemplateList = getNetmapCommPathTemplateList();
		netmapCommPathTemplateList.replaceList(ccAgent.getNetmapCommPathTemplateList());

		// Get init parm template objects
		CCOrderedList initParmsTemplateList = getInitParmTemplateList();
		initParmsTemplateList.replaceList(ccAgent.getInitParmTemplateList());

	    // Get user proxy template objects
		CCOrderedList userProxyTemplateList = getUserProxyTemplateList();
		userProxyTemplateList.replaceList(ccAgent.getUserProxyTemplateList());

		// Get securePlus template objects
		CCOrderedList securePlusNodeTemplateList = getSecurePlusNodeTemplateList();
		securePlusNodeTemplateList.replaceList(ccAgent.getSecurePlusNodeTemplateList());

		// Get functional authority template objects
		CCOrderedList functionalAuthTemplateList = getFunctionalAuthTemplateList();
		functionalAuthTemplateList.replaceList(ccAgent.getFunctionalAuthTemplateList());

		refreshManagedNodeLimit();

		// Setup limit on configuration node count
		refreshConfigurationNodeLimit();

		
		CDBrowserHelper.setURI(getAgent().getCDBrowserUrl());

		//call to update search lists
		CCOrderedListManager.getInstance().updateAllSearchLists();

		// Get the engine database type
		CCService jdbcService = getJDBCService();
		if (jdbcService != null)
		{
			// The attribute map is cloned before dbType is read; with no JDBC service, dbType
			// keeps its previous value.
			Map jdbcAttrs = (HashMap) ((HashMap) jdbcService.getAttributes()).clone();
			this.dbType = (String) jdbcAttrs.get("dbType");
		}
		logonStatusMessage[0]= "msg.logon.empty";
		// Returns the user object found in the cached user list, not the one agent.logon returned.
		return ccUser;
    }

    /**
     * Replaces the cached group list with the groups visible to the current user's role, then
     * notifies the listener with an immediate preChange/postChange pair.
     */
    public void refreshServerGroups() throws CCException
    {
    	CCOrderedList groupList = this.getGroupsList();

    	groupList.replaceList(getAgent().getGroupList( ccUser.getRoleId() ));

		if (groupChangeListener != null)
		{
			groupChangeListener.preChange();
			groupChangeListener.postChange();
		}
    }

    /**
     * Refreshes the running-node count on every server group and every typed group; each child of
     * both lists is cast to CCGroup.
     */
    public void refreshServerGroupsRunningNodesCount()
    {
    	CCOrderedList groupList = this.getGroupsList();
    	ArrayList groups = groupList.getChildren();
    	
    	for (int i = 0; i < groups.size(); i++)
    	{
    		CCGroup grp = (CCGroup) groups.get(i);
    		grp.refreshRunningNodesCount();
    	}
    	
    	groupList = this.getTypedGroups();
    	groups = groupList.getChildren();

    	for (int i = 0; i < groups.size(); i++)
    	{
    		CCGroup grp = (CCGroup) groups.get(i);
    		grp.refreshRunningNodesCount();
    	}
    }

    /**
     * Walks the group's "serverGroups" attribute one id at a time. A cached group is attached
     * directly; otherwise it is fetched from the agent, added to the group list if still absent,
     * and attached. Each found subgroup is then walked the same way.
     */
    public void getSubGroups(CCGroup group)
    {
    	CCGroup subGroup;
    	CCOrderedList groupList = this.getGroupsList();
    	try
    	{
    		String[] groups = CCObject.getAttributeArray(group.getAttributes(), "serverGroups", "serverGroup");
    		for (int j = 0; j < groups.length; j++)
    		{
    			subGroup = getGroup(groups[j]);
    			if (subGroup != null)
    			{
    				group.addGroup(subGroup);
    			}
    			else
    			{
    				subGroup = getAgent().getGroup(groups[j]);
    				if (subGroup != null)
    				{
    					if (getGroup(groups[j]) == null)
    						groupList.add( subGroup );
    					group.addGroup(subGroup);
    				}
    			}
    			if (subGroup != null)
    				getSubGroups(subGroup);
    		}
    	}
		catch (CCException e)
		{
	    	// A CCException is printed and swallowed, so the ids after the one that failed are
	    	// skipped without notice to the caller.
	    	e.printStackTrace();
		}
    }

    /**
     * Retrieve the ids of all server groups that contain the node
     * @param node The node in question
     * @return List<String> of group ids
     */
    public List<String> getServerGroupIds(CCNode node) {
        // Scans every group in order and returns an empty list when no group contains the node.
        List<String> values = new ArrayList<String>();
        CCGroup[] ccGroups = getGroups();
        for (CCGroup ccGroup : ccGroups) {
            if (ccGroup.containsNode(node.getId())) {
                values.add(ccGroup.getId());
            }
        }
        return values;
    }

    protected static ObjectName getNodeServiceObjectName(String nodeId, String nodeType) throws CCException {
        ObjectName objName = null;

        try {
           // For example, nodeId "N1" and type "3" give "NodeServices:Name=N1,Type=3"; a value
           // that breaks JMX ObjectName syntax throws, and the failure is wrapped in a
           // CCException.
           objName = new ObjectName("NodeServices:Name=" + nodeId + ",Type=" + nodeType);
        }
        catch( Exception jme )
        {
           EngineMessage em = new EngineMessage("CCTR081E", nodeId, nodeType);
           throw new CCException(em.getMessage(), jme);
        }

        return objName;
     }

    /**
     * Loads the nodes of each server type into the proxy, then the OSA servers, and refreshes the
     * server license list before and after loading.
     */
    public void getNodeServiceData(boolean reconnect) throws CCException {
         logonStatusMessage[0]="msg.logon.gettingservers";
         IControlCenterAgent agent = getAgent();
         String[] nodeTypes = agent.getNodeTypes(); // type names
         ControlCenterProxy cc = ControlCenterProxy.getInstance();
         
         CCOrderedListUniqueMap serverLicenseList = cc.getServerLicenseList();
		 // The license list is refreshed and its search list updated before any nodes are added.
		 serverLicenseList.replaceList((ArrayList) agent.getServerLicenseList());
		 CCOrderedListManager.getInstance().updateOrderedList("serverLicense");
		 
        //register engine listener for receiving server initialization notifications
        addEngineListener();

	   	for( int i = 1; i < nodeTypes.length; i++ ) {
	   		 final String nodeType = nodeTypes[i];

	   		 CCGroup typedGroup = (CCGroup) typedGroups.get(nodeType);
	   		 if (typedGroup == null)
	   		 {
	   			typedGroup = new CCGroup(nodeType, getLongTypeName(nodeType));
	   			typedGroups.add(typedGroup);
	   		 }

		     CCNode[] nodes;
             // With no logged-on user, a null role id is passed to the agent; otherwise the nodes
             // are limited to the user's role.
             if ( ccUser == null ) {
                 nodes = agent.getNodes( i, null );
             } else {
                  nodes = agent.getNodes( i, ccUser.getRoleId() );
             }

		     // Null arrays and null entries are skipped.
		     for (int j = 0; nodes != null && j < nodes.length; j++) {
		    	 if (nodes[j] != null)
		    	 {
		    		 // don't need any notification here to the UI
		    		 addInitialNode(nodes[j]);
		    	 }
		     }
		     
		     this.gisConf = agent.getGISConf();
		     
		     //clear the status message between server types
		     logonStatusMessage[1]="";

		     // On reconnect, each cached node of this type whose id is not in the new array is
		     // removed. For example, cached {N1,N2} against new {N1} removes N2.
		     if (reconnect)
		     {
		    	 // Check for servers that are no longer configured and remove them from
		    	 // ControlCenterProxy
		    	 CCObject[] oldNodes = getNodesByType(nodeType);
		    	 if (oldNodes != null)
		    	 {
		    		 // Check to see if any nodes no longer exist
		    		 for (int j = 0; j < oldNodes.length; j++)
		    		 {
		    			 boolean found = false;
		    			 for (int k = 0; nodes != null && k < nodes.length && !found; k++)
		    			 {
		    				 if (oldNodes[j] != null && nodes[k] != null)
		    					 if (oldNodes[j].getId().equals(nodes[k].getId()))
		             			  {
		    						 found = true;
		    					 }
		    			 }
		    			 if (!found)
		    			 {
		    				 // This node no longer exists, so remove it
		    				 cc.removeChild(oldNodes[j]);
		    			 }
		    		 }
		    	 }
		    }
	   	}
	   	// Initialization for OSA servers/nodes
	   	Map<Integer, List<String>> osaServersByTypeCode = agent.getOsaServers();
	   	// Gather up the servers for each type code, then get their node data
	   	for (Integer type : osaServersByTypeCode.keySet()) {
	   		ArrayList<ObjectName> objectNames = new ArrayList<ObjectName>();
	   		for (String serverName : osaServersByTypeCode.get(type)) {
	   			objectNames.add(getNodeServiceObjectName(serverName, type.toString()));
	   		}
	   		// A failure for one type code is printed and skipped, so the other codes still load; a
	   		// bad ObjectName at 609 is outside this try and propagates.
	   		try {
				CCNode[] nodes = agent.getNodes(type.toString(), objectNames);
				for (CCNode node : nodes) {
					addInitialNode(node);
				}
			}
	   		catch (Exception e) {
				e.printStackTrace();
			}
	   	}
	   	
	   	// Reloads the license list after all nodes are added; unlike the first reload, this one
	   	// does not call updateOrderedList.
	   	serverLicenseList = getServerLicenseList();
	    serverLicenseList.replaceList(agent.getServerLicenseList());
  }

}
