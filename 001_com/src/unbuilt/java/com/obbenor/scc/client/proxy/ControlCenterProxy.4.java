package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public class ControlCenterProxy extends CCObject
{
	private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

	private static IControlCenterAgent ccAgent = null;

	
	//CCOrderedList keyed by prefix:
	protected static HashMap orderedLists = new HashMap(); 

	// Types of Groups
	protected CCOrderedList typedGroups = new CCOrderedList("TG");
	
	// Map for user metadata field titles
	private static CCMetadataFieldMap metadataFieldMap;

	// Map for server metadata field titles
	private static CCServerMetadataFieldMap serverMetadataFieldMap;

	/*
	 * Construct a metadata field map with the default attribute titles
	 */
	public CCMetadataFieldMap buildDefaultMetadataFieldMap() {
		// Four user data titles, keys userData1Title to userData4Title.
		Map atts = new HashMap();
		atts.put("userData1Title", "User Data 1");
		atts.put("userData2Title", "User Data 2");
		atts.put("userData3Title", "User Data 3");
		atts.put("userData4Title", "User Data 4");
		CCMetadataFieldMap fieldMap = new CCMetadataFieldMap(atts);
		return fieldMap;
	}

	/*
	 * Construct a server metadata field map with the default attribute titles
	 */
	public CCServerMetadataFieldMap buildDefaultServerMetadataFieldMap() {
		// Ten server metadata titles, keys serverMetaData1Title to serverMetaData10Title.
		Map atts = new HashMap();
		atts.put("serverMetaData1Title", "Server Metadata 1");
		atts.put("serverMetaData2Title", "Server Metadata 2");
		atts.put("serverMetaData3Title", "Server Metadata 3");
		atts.put("serverMetaData4Title", "Server Metadata 4");
		atts.put("serverMetaData5Title", "Server Metadata 5");
		atts.put("serverMetaData6Title", "Server Metadata 6");
		atts.put("serverMetaData7Title", "Server Metadata 7");
		atts.put("serverMetaData8Title", "Server Metadata 8");
		atts.put("serverMetaData9Title", "Server Metadata 9");
		atts.put("serverMetaData10Title", "Server Metadata 10");
		CCServerMetadataFieldMap fieldMap = new CCServerMetadataFieldMap(atts);
		return fieldMap;
	}

	/**
	 * Enter pull mode.
	 */

	public void startPullMode(int interval) throws CCException
	{
		logger.info("Now start receiving events...");
		
		ccAgent.startPullMode(interval);
	}

	/**
	 * Listen for engine changes.
	 */
	public void addEngineListener()
	{
		this.getAgent().addEngineListener();
	}

    // Plays back recorded events
	
    public void playEvents(ArrayList events) throws CCException
    {
        // A null list is ignored. Each element may be an event map, an XML string, or a CCObject
        // serialized to XML; null elements and any other type are skipped silently.
        if (events == null)
            return;

        for (int i = 0; i < events.size(); i++)
        {
            HashMap event = null;
            Object object = events.get(i);
            if (object instanceof java.util.HashMap)
            {
                event = (HashMap) object;
            }
            else if (object instanceof java.lang.String)
            {
                event = XMLProcessor.process((String) object);
            }
            else if (object instanceof com.obbenor.scc.client.proxy.CCObject)
            {
                event = XMLProcessor.process(((CCObject) object).getXMLString());
            }
            // XML that yields no event map is not passed on to the agent.
            if (event != null)
            {
                notifyAgent(event);
            }
        }
    }

	@Override
	public synchronized boolean removeChild(CCObject child)
	{
		// Only CCNode children are expected; with assertions disabled, any other type fails on the
		// CCNode casts below with a ClassCastException.
		assert child instanceof CCNode;

		// A child is removable only if it is registered in serversMap; the boolean returned
		// reflects that check, not whether super.removeChild succeeded.
		boolean canRemove = serversMap.containsKey(child.getId());

		if (canRemove)
		{
			serversMap.remove(child.getId());
            
            logger.info("removeChild() deleting node.  key="+child.getKey());
            
            // remove from group too
			CCGroup[] groups = getGroups();
			for (int i = 0; i < groups.length; i++)
			{
				CCGroup group = groups[i];
				group.removeNode((CCNode) child);
			}
			
			for (int i = 0; i < typedGroups.getChildren().size(); i++)
			{
				CCGroup group = (CCGroup) typedGroups.get(i);
				group.removeNode((CCNode) child);
			}

			// The node is detached from every plain group and every typed group before the parent
			// drops it, so no group keeps a node the proxy no longer holds. Event code 3 is
			// broadcast only when the parent actually removed the child.
			if (super.removeChild(child))
			{
				broadcast(new CCEvent(this, 3, child));
			}
		}
		else
		{
		    logger.error("removeChild() failed to delete node because it didn't exist. key="+child.getKey());
		}
		return canRemove;
	}

	public void updateUserReConnect(CCUser user) throws CCCommunicationException, CCLogonException, CCException
	{

		// call into API to update a user
		ControlCenterProxy.getAgent().updateUser(user.getXMLString());
		ControlCenterProxy.getAgent().addEngineListener();
		// The user is stored only after both agent calls return, so a failed update leaves the
		// previous user in place.
		ControlCenterProxy.ccUser = user;
	}

	public void changePassword(CCUser user) throws CCCommunicationException, CCLogonException, CCException
	{
		// call into API to change the password
		ControlCenterProxy.getAgent().changePassword(user.getAttribute("password"));
		// Stored only when the password change call succeeds.
		ControlCenterProxy.ccUser = user;
	}

	/**
	 * Static, so setUser, logon and logoff on any instance affect all of them.
	 */
	private static CCUser ccUser;

	public static boolean quickLogon = false;
	public static boolean isReconnect = false;
	
	private static String recordFilename;
	private static EventRecorder recorder;
	
	private String password;
	

	protected Map alert0Map = new BoundedMap(50);
    
	private Map serversMap = new HashMap();
	
	
    public void logoff()
    {
		try 
		{
			logger.debug("ControlCenterProxy: Logging off.");
			
			// The user is cleared first, so it is gone even if saving the recording or the agent
			// logoff throws. Errors are only logged, never rethrown.
			ccUser = null;
			
			if (recorder != null)
				recorder.save(recordFilename);
			
			getAgent().preLogoff();
			
			// Perform the logoff method -
			getAgent().logoff();
		} 
		catch (Exception ex)
		{
            logger.error(ex);
		}
    }

    /**
     * Logs off, keeping the user object, and clears the alert map.
     * Errors during the logoff are ignored.
     * 
     * @throws Exception 
     */
	public void logoffWithUser() throws Exception
	{
		// Any exception is swallowed, so this never throws despite its signature. The alert map is
		// cleared only if both agent calls succeed.
		try
		{
			logger.debug("ControlCenterProxy: Logging off.");
			if (recorder != null)
				recorder.save(recordFilename);
			
			getAgent().preLogoff();
			// Perform the logoff method
			getAgent().logoff();

			alert0Map.clear();
		} catch (Exception e)
		{
		}
	}


	public CCUser getUser()
	{
		return ControlCenterProxy.ccUser;
	}

	public void setUser(CCUser user)
	{
		ControlCenterProxy.ccUser = user;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getPassword()
	{
		return password;
	}

	public void setLicenseError(String msg)
	{
		setAttribute("_licenseMessage", msg);
	}

	public String getLicenseError()
	{
		return getAttribute("_licenseMessage");
	}

	/* block get objects by prefix and put them into CCOrderedList */
	private void loadObjects(String prefix, CCOrderedList list)
	{
		// A denied prefix is skipped silently, leaving the list as it was.
		if (isAllowedToView(prefix) == false)
			return;
		
		// Loads only once per list: after the list reports isInit(), later calls do nothing. A
		// null list is still handed to the cache manager.
		if (list == null || !list.isInit())
		{
			CCObjectCacheManager.getManager().getObjectsFromEngineWithBlock(prefix, list);
		}
	}

	/* block get objects by prefix and put them into CCOrderedList */
	private void loadObjects(String prefix, CCOrderedList list, String[] dvgs)
	{
		if (isAllowedToView(prefix) == false)
			return;
		
		if (list == null || !list.isInit())
		{
			CCObjectCacheManager.getManager().getObjectsFromEngineWithBlock(prefix, list, dvgs);
		}
		
	}

	
	/**
	* Checks whether the current user may view the entity collection of a prefix
	* 
	* @param prefix
	*    
	* @return
	*    return TRUE if ROLE has permission to certain entity collection
	* 
	*/
	private boolean isAllowedToView(String prefix)
	{
		boolean permission = false;
		
		// Prefixes not listed here fall to the default and are always viewable. Every listed case
		// reads the static user, so a user must be set first; after logoff() clears it, a listed
		// prefix throws NullPointerException.
		switch (prefix) {
		// Action 
		case "action":
		case "metadataAction":
			if (ControlCenterProxy.ccUser.canView("actions"))
			{
				permission = true;
			}
			break;
		// Rule 
		case "ruleSchedule":
		case "metadataRule":
		case "rule":
			if (ControlCenterProxy.ccUser.canView("rules"))
			{
				permission = true;
			}			
			break;
		// Calendar
		case "calendar":
			if (ControlCenterProxy.ccUser.canView("calendars"))
			{
				permission = true;
			}			
			break;
		
		// Email List
		case "emailList":
			if (ControlCenterProxy.ccUser.canView("emailLists"))
			{
				permission = true;
			}			
			break;
		
		// SLC
		case "slaSchedule":
		case "slaWCGroup":
		case "slaGroup":
		case "workflowSlcGroup":
		case "sla":
		case "jeopardyMessage":
		case "fireOnceMessage":
		case "messageList":
			if (ControlCenterProxy.ccUser.canView("slcs")) 
			{
				permission = true;
			}
			break;
		
		// Reports
		case "report":
			if (ControlCenterProxy.ccUser.canView("reports")) 
			{
				permission = true;
			}
			break;
		default:
			permission = true;
		}
		 
		return permission; 
	}
	 

	/**
	 * Get CCOrderedList stored in ControlCenterProxy.
	 * 
	 * @param prefix
	 * @return
	 */
	public CCOrderedList getCCList(String prefix)
	{
		// Returns null for an unregistered prefix. Under quick logon the load is still attempted
		// with that null list.
		CCOrderedList list = (CCOrderedList) orderedLists.get(prefix);
		if (quickLogon) {
				loadObjects(prefix, list);
		}

		return list;
	}

	public CCAction getAction(String actionName)
	{
		assert actionName != null;
		return (CCAction) getActionsList().get(actionName);
	}

	public CCOrderedList getActionsList()
	{
		CCOrderedList list = null;
		
		// When viewing is not allowed, list stays null and the block below puts a new empty list
		// under "action", replacing any stored one. The quick-logon load then returns early on the
		// same permission check, so the list stays empty.
		if (isAllowedToView("action"))
		    list = (CCOrderedList) orderedLists.get("action");
		
		if (list == null)
		{
			list = new CCOrderedList("action");
			orderedLists.put("action", list);
		}
		
		if (quickLogon)
				loadObjects("action", list);

		return list;
	}
	
	public CCAlert getAlert(String alertId)
	{
		assert alertId != null;
		return (CCAlert) getAlertsList().get(alertId);
	}
	
	public CCOrderedListWithLimit getAlertsList()
	{
		// These lists are never created here; they must already be registered under their prefix.
		CCOrderedListWithLimit list = (CCOrderedListWithLimit) orderedLists.get("event");
        assert list != null;
		return list;
	}

	public CCOrderedListWithLimit getHandledAlertsList()
	{
		CCOrderedListWithLimit list = (CCOrderedListWithLimit) orderedLists.get("handledevent");
        assert list != null;
		return list;
	}

	public CCOrderedListWithLimit getCompletedProcessList()
	{
		CCOrderedListWithLimit list = (CCOrderedListWithLimit) orderedLists.get("process");
        assert list != null;
		return list;
	}

	
	public void deleteAlert(String eventId, String description) throws CCException
	{
		ccAgent.deleteAlert(eventId, description);
	}

	public void deleteBatchAlerts(String[] eventIds, String dvg, String description) throws CCException
	{
		ccAgent.deleteBatchAlerts(eventIds, dvg, description);
	}

	public void deleteBatchAlerts(String[] eventIds, String dvg, String description, String userId) throws CCException
	{
		ccAgent.deleteBatchAlerts(eventIds, dvg, description, userId);
	}
	
	public void updateAlertComments(String eventId, String dvg, String description) throws CCException
	{
		ccAgent.deleteBatchAlerts(new String[] { eventId }, dvg, description);
	}
	
	
	public CCSlaCalendar getSlaCalendar(String id)
	{
		CCOrderedList list = getSlaCalendarsList();
		return (CCSlaCalendar) list.get(id);
	}

	public String[] getSlaCalendarIds()
	{
		CCSlaCalendar[] calendars = getSlaCalendars();
		String[] ids = new String[calendars.length];

		for (int i = 0; i < calendars.length; i++)
		{
			ids[i] = calendars[i].getId();
		}

		return ids;
	}

	public CCSlaCalendar[] getSlaCalendars()
	{
		CCObject[] objects = getSlaCalendarsList().getObjectArray();
		CCSlaCalendar[] calendars = new CCSlaCalendar[objects.length];

		// System.arraycopy throws ArrayStoreException if any stored object is not a CCSlaCalendar.
		System.arraycopy(objects, 0, calendars, 0, calendars.length);

		return calendars;
	}

	public CCOrderedList getSlaCalendarsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaCalendar");

		if (list == null)
		{
			list = new CCOrderedList("slaCalendar");
			orderedLists.put("slaCalendar", list);
		}

		return list;
	}

	public Properties getEventMatchProperties(Locale locale)
	{
		try
		{
			return ccAgent.getEventMatchProperties(locale);
		} catch (Exception ex)
		{
			// Checked agent failures are rethrown unchecked, so callers do not have to declare
			// them.
			throw new RuntimeException(ex);
		}
	}

	public CCGroup getGroup(String groupId)
	{
		assert groupId != null;
		return (CCGroup) getGroupsList().get(groupId);
	}

	public CCOrderedList getGroupsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("group");

		if (list == null)
		{
			list = new CCOrderedList("group");
			orderedLists.put("group", list);
		}

		return list;
	}
	
	public void setGroupList(ArrayList groups)
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("group");
		// Unlike getGroupsList, this does not create the list; it requires a "group" list to be
		// registered already.
		list.replaceList(groups);
	}

	public CCGroup[] getGroups()
	{
		CCObject[] objects = getGroupsList().getObjectArray();
		CCGroup[] groups = new CCGroup[objects.length];

		System.arraycopy(objects, 0, groups, 0, groups.length);

		return groups;
	}

	/**
	 * Get filtered Groups for a role
	 */
	public CCGroup[] getGroups(String roleId)
	{
		CCRole role = getRole(roleId);
		// An unknown role yields an empty array, not null.
		if (role == null)
		{
			return new CCGroup[0];
		}
		if (role.isRestricted() == false)
		{
			return getGroups();
		}
		
		// For a restricted role, groups are returned in the role's id order, and ids with no
		// stored group are dropped. For example, ids [a, b, c] with b unknown give [a, c].
		ArrayList l = new ArrayList();
		String[] groupIds = role.getGroupIds();
		for (int i = 0; i < groupIds.length; i++)
		{
			CCGroup grp = getGroup(groupIds[i]);
			if (grp != null)
			{
				l.add(grp);
			}
		}
		
		return (CCGroup[]) l.toArray(CCGroup.EMPTY_GROUP_ARRAY);
	}

	@Override
	public String[] getGroupIds()
	{
		CCGroup[] groups = getGroups();
		String[] ids = new String[groups.length];

		for (int i = 0; i < groups.length; i++)
		{
			CCGroup group = groups[i];
			ids[i] = group.getId();
		}

		return ids;
	}

	public void deleteGroup(String groupId)
	{
		getGroupsList().remove(getGroup(groupId));
	}

	public CCRole getRole(String roleId)
	{
		assert roleId != null;
		CCRole role = (CCRole) getRolesList().get(roleId);
		return role;
	}

	public CCOrderedList getRolesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("role");
		assert list != null;
		return list;
	}

	public CCRule getRule(String ruleName)
	{
		assert ruleName != null;
		return (CCRule) getRulesList().get(ruleName);
	}

	public CCOrderedList getRulesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("rule");

		assert list != null;
		
		if (quickLogon)
		{
			CCUser u = getUser();
			// Rules are fetched limited to the data visibility groups of the current user's role,
			// so both the user and its role must be set.
			String dvgs[] = u.getRole().getDataVisibilityGroupIds();
			loadObjects("rule", list, dvgs);
		}
		
		return (CCOrderedList) list;
	}
	
	public CCRuleSchedule getRuleSchedule(String ruleScheduleID)
	{
		assert ruleScheduleID != null;
		return (CCRuleSchedule) getRuleSchedulesList().get(ruleScheduleID);
	}

	public CCOrderedList getRuleSchedulesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("ruleSchedule");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("ruleSchedule", list);
		}
		
		return list;
	}

	public CCDvg getDvg(String dvgName)
	{
		assert dvgName != null;
		return (CCDvg) getDvgsList().get(dvgName);
	}

	public CCOrderedList getDvgsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("dataVisibilityGroup");
		assert list != null;

		// DVGs are also loaded on reconnect, not only on quick logon.
		if (quickLogon || isReconnect)
		{
			loadObjects("dataVisibilityGroup", list);
		}

		return list;
	}

	public CCDvg[] getDvgs()
	{
		CCObject[] objects = getDvgsList().getObjectArray();
		CCDvg[] dvgs = new CCDvg[objects.length];

		System.arraycopy(objects, 0, dvgs, 0, dvgs.length);

		return dvgs;
	}

	/**
	 * Get filtered DVGs for a role
	 */
	public CCDvg[] getDvgs(String roleId)
	{
		CCRole role = getRole(roleId);
		if (role == null)
		{
			return new CCDvg[0];
		}
		
		if (role.isDvgRestricted() == false)
		{
			return getDvgs();
		}
		
		// Same filtering as getGroups(roleId), using the role's DVG ids and the DVG restriction
		// flag.
		ArrayList l = new ArrayList();
		String[] dvgIds = role.getDvgIds();
		for (int i = 0; i < dvgIds.length; i++)
		{
			CCDvg dvg = getDvg(dvgIds[i]);
			if (dvg != null)
			{
				l.add(dvg);
			}
		}
		
		return (CCDvg[]) l.toArray(CCDvg.EMPTY_DVG_ARRAY);
	}

	@Override
	public String[] getDvgIds()
	{
		CCDvg[] dvgs = getDvgs();
		String[] ids = new String[dvgs.length];

		for (int i = 0; i < dvgs.length; i++)
		{
			CCDvg dvg = dvgs[i];
			ids[i] = dvg.getId();
		}

		return ids;
	}

	public CCSlaGroup getSlaGroup(String slaGroupName)
	{
		return (CCSlaGroup) getSlaGroupsList().get(slaGroupName);
	}

	public CCOrderedList getSlaGroupsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaGroup");
		assert list != null;

		if (quickLogon)
		{
			CCUser u = getUser();
			String dvgs[] = u.getRole().getDataVisibilityGroupIds();
			loadObjects("slaGroup", list, dvgs);
		}
		
		return (CCOrderedList) list;
	}

	public CCSlaWildCardGroup getSlaWildCardGroup(String slaWildCardGroupName)
	{
		return (CCSlaWildCardGroup) getSlaWildCardGroupsList().get(slaWildCardGroupName);
	}

	public CCOrderedList getSlaWildCardGroupsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaWCGroup");
		assert list != null;

		if (quickLogon)
		{
			CCUser u = getUser();
			String dvgs[] = u.getRole().getDataVisibilityGroupIds();
			loadObjects("slaWCGroup", list, dvgs);
		}
		
		return list;
	}
	

	public CCOrderedList getFireOnceMessageList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("fireOnceMessage");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("fireOnceMessage", list);
		}
		
		return list;
	}

	public CCOrderedList getJeopardyMessageList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("jeopardyMessage");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("jeopardyMessage", list);
		}
		
		return list;
	}

	public CCOrderedList getCompletedActivitiesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("completedActivities");
		assert list != null;
		
		return list;
	}
	
	public CCMetadataFieldMap getMetadataFieldMap() {
		return metadataFieldMap;
	}
	
	public CCServerMetadataFieldMap getServerMetadataFieldMap() {
		return serverMetadataFieldMap;
	}
	public CCMetadataAction getMetadataAction(String actionName)
	{
		assert actionName != null;
		return (CCMetadataAction) getMetadataActionsList().get(actionName);
	}

	public CCOrderedList getMetadataActionsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("metadataAction");
		assert list != null;
		if (quickLogon)
		{
			loadObjects("metadataAction", list);
		}
		return list;
	}

	public CCMetadataRule getMetadataRule(String ruleName)
	{
		assert ruleName != null;
		return (CCMetadataRule) getMetadataRulesList().get(ruleName);
	}

	public CCOrderedList getMetadataRulesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("metadataRule");
		assert list != null;
		
		if (quickLogon)
		{
			loadObjects("metadataRule", list);
		}
		
		return list;
	}
	
	public CCOrderedList getMessageListsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("messageList");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("messageList", list);
		}

		return list;
	}
	
	public CCMessageList[] getMessageLists()
	{
		CCObject[] objects = getMessageListsList().getObjectArray();
		CCMessageList[] messageLists = new CCMessageList[objects.length];

		System.arraycopy(objects, 0, messageLists, 0, messageLists.length);

		return messageLists;
	}

	public String[] getMessageListIds()
	{
		CCMessageList[] messageLists = getMessageLists();
		String[] ids = new String[messageLists.length];

		for (int i = 0; i < messageLists.length; i++)
		{
			ids[i] = messageLists[i].getId();
		}

		return ids;
	}

	public CCMessageList getMessageList(String messageListID)
	{
		assert messageListID != null;
		return (CCMessageList) getMessageListsList().get(messageListID);
	}

	public CCOrderedList getReportsList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("report");

		assert list != null;

		if (quickLogon)
		{
			loadObjects("report", list);
		}

		return (CCOrderedList) list;
	}
	
	public CCReportObject getReport(String reportId)
	{
		// The map is read directly, so no quick-logon load happens here, unlike getReportsList; a
		// missing "report" list throws NullPointerException.
		CCOrderedList list = (CCOrderedList) orderedLists.get("report");
		return (CCReportObject) list.get(reportId);
	}

	public CCOrderedList getEmailList()
	{
		CCOrderedList list = null;
		
		// Same rule as getActionsList: without "emailLists" permission the stored list is replaced
		// by a new empty one.
		if (isAllowedToView("emailList"))
		    list = (CCOrderedList) orderedLists.get("emailList");

		if (list == null)
		{
			list = new CCOrderedList("emailList");
			orderedLists.put("emailList", list);
		}
		
		if (quickLogon)
			loadObjects("emailList", list);

		return list;
	}

	public CCEmailList getEmailList(String id)
	{
		return (CCEmailList) getEmailList().get(id);
	}

	public CCSlaSchedule getSlaSchedule(String slaScheduleName)
	{
		return (CCSlaSchedule) getSlaSchedulesList().get(slaScheduleName);
	}

	public CCOrderedList getSlaSchedulesList()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaSchedule");
		assert list != null;

		if (quickLogon)
		{
			loadObjects("slaSchedule", list);
		}
		
		return list;
	}

	/**
	 * This loads wildcard groups without the role's DVG filter, unlike getSlaWildCardGroupsList.
	 * Both use the same list, and loading happens only while it is not initialized, so whichever
	 * method runs first decides which entries are loaded.
	 */
	public CCOrderedList getSlaWildCardGroups()
	{
		CCOrderedList list = (CCOrderedList) orderedLists.get("slaWCGroup");
		assert list != null;
		
		if (quickLogon)
		{
			loadObjects("slaWCGroup", list);
		}
		
		return list;
	}
	
}
