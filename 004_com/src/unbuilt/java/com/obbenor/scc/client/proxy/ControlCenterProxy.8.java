/*
 * Holds the client's cached view of a control center. It rebuilds a static registry of named
 * ordered lists from a state snapshot, creates node objects and groups them by type, and passes
 * the remaining snapshot entries to the agent notification methods, which route them into those
 * lists. Later calls read the cached lists and forward license, push, e-mail and node-refresh
 * requests to a shared agent; in quick-logon mode some lists load their contents on demand. The
 * registry, the substitution-variable cache and the agent are static, so every instance shares
 * them. setState must run before list getters that expect their entries to exist.
 */
package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.services.node.license.License;
import com.obbenor.scc.agent.services.node.license.ServerLicense;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.HighWaterMark;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ControlCenterProxy extends CCObject {

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

	/**
	 * Shared remote agent that receives every license, push, e-mail and node-status call below;
	 * because it is static, all instances use the same one.
	 */
	private static IControlCenterAgent ccAgent = null;
	/**
	 * Registry of cached object lists, keyed by type name. It is static, so replacing it in
	 * setState discards the lists for every instance, and one list can be registered under several
	 * keys.
	 */
	protected static HashMap orderedLists = new HashMap();
	/**
	 * Null until the first call to getSubstitutionVariables, which fills it and keeps it for the
	 * life of the class.
	 */
	protected static List substitutionVariables = null;

	/**
	 * Maps a two-letter snapshot key prefix to the registry key of the list that should receive
	 * that entry; setState adds the metadata rule and metadata action mappings.
	 */
	static protected HashMap prefixLookup;

	/**
	 * Groups built from nodes during setState, one per node type code.
	 */
	protected CCOrderedList typedGroups = new CCOrderedList("TG");

	protected ResourcesFactory rf = ResourcesFactory.getInstance();

	/**
	 * Search parameter lists under caller-chosen keys; an entry stays until removeSearchCriteria
	 * deletes it.
	 */
	public Map searchCriteria = new HashMap();

	/**
	 * Cache of tag-name-to-label maps per listing type, filled lazily by getFilterLabelMapByType.
	 */
	public Map filterLabelMap = new HashMap();

	/**
	 * When true, the calendar and workflow SLC group getters call loadObjects on every access
	 * instead of relying only on what setState put in the lists.
	 */
	public static boolean quickLogon;

	/**
	 * Rebuilds the whole cached model from a snapshot. Children and the registry are replaced
	 * first, so nothing from an earlier state survives. The sorted keys are then walked twice: the
	 * first pass turns node entries into CCNode children and typed groups, so nodes already exist
	 * when the second pass applies the control center id, the user and all other entries.
	 */
	public void setState(
        ProxyState s)
    {
        try {
            ControlCenterProxy cc = ControlCenterProxy.getInstance();
            cc.children = new ArrayList();
            orderedLists = new HashMap();
            // The user comes from the snapshot object here; a US_ entry in the second pass
            // replaces it with a user built from that entry's data.
            cc.setUser(s.getUser());

            orderedLists.put("action", new CCOrderedList("action"));
            // event caches are limited in size
            orderedLists.put("event", new CCOrderedListWithLimit("event", 1000));
            orderedLists.put("handledevent", new CCOrderedListWithLimit("handledevent", 1000));
            orderedLists.put("group", new CCOrderedList("group"));
            orderedLists.put("report", new CCOrderedList("report"));
            orderedLists.put("role", new CCOrderedList("role"));
            orderedLists.put("rule", new CCOrderedList("rule"));
            orderedLists.put("sla", new CCOrderedList("sla"));
            orderedLists.put("slaCalendar", new CCOrderedList("slaCalendar"));
            orderedLists.put("slaGroup", new CCOrderedList("slaGroup"));
            orderedLists.put("messageList", new CCOrderedList("messageList"));

            CCOrderedList slaWildCardList = new CCOrderedList("slaWCGroup");
            // Wildcard SLC groups are kept in priority order instead of the list's default
            // ordering.
            slaWildCardList.setComparator(CCObject.compareByPriority);
            orderedLists.put("slaWCGroup", slaWildCardList);

            orderedLists.put("trapEntry", new CCOrderedList("trapEntry"));
            orderedLists.put("user", new CCOrderedList("user"));

            // One list instance is registered under three keys, so slaSchedule, calendarSchedule
            // and durationSchedule entries all land in the same list.
            CCOrderedList slaSchedules = new CCOrderedList("slaSchedule");
            orderedLists.put("slaSchedule", slaSchedules);
            orderedLists.put("calendarSchedule", slaSchedules);
            orderedLists.put("durationSchedule", slaSchedules);

            CCOrderedList explorer = new CCOrderedList("explorer");
            orderedLists.put("explorer", explorer);

            CCOrderedList discovered = new CCOrderedList("discovered");
            orderedLists.put("discovered", discovered);

            CCOrderedList my = new CCOrderedList("my");
            orderedLists.put("my", my);

            orderedLists.put("ruleSchedule", new CCOrderedList("ruleSchedule"));
            orderedLists.put("fireOnceMessage", new CCOrderedList("fireOnceMessage"));
            orderedLists.put("jeopardyMessage", new CCOrderedList("jeopardyMessage"));


            orderedLists.put("workflowSlcGroup", new CCOrderedList("workflowSlcGroup"));
            // Server licenses use the unique-map list variant; getLicense looks entries up in it
            // by a composed key.
            orderedLists.put("serverLicense", new CCOrderedListUniqueMap("serverLicense"));
            orderedLists.put("service", new CCOrderedList("service"));

            // Alert Type prefix "MR" for metadata rules, "MA" for metadata actions
            orderedLists.put("metadataRule", new CCOrderedList("metadataRule"));
            orderedLists.put("metadataAction", new CCOrderedList("metadataAction"));

            orderedLists.put("emailList", new CCOrderedList("emailList"));
            orderedLists.put("reportSchedule", new CCOrderedList("reportSchedule"));
            orderedLists.put("scheduledReportGroup", new CCOrderedList("scheduledReportGroup"));
            orderedLists.put("configQueuedJobs", new CCOrderedList("configQueuedJobs"));
            orderedLists.put("configCompJobs", new CCOrderedList("configCompJobs"));

            // These mappings are used in the second pass when an entry's attribute names share no
            // common prefix. For example, the key MR_x yields type MR, which resolves to the
            // metadataRule list.
            prefixLookup.put("MR", "metadataRule");
            prefixLookup.put("MA", "metadataAction");

            orderedLists.put("netmapNodeTemplate", new CCOrderedList("netmapNodeTemplate"));
            orderedLists.put("netmapModeTemplate", new CCOrderedList("netmapModeTemplate"));
            orderedLists.put("netmapCommPathTemplate", new CCOrderedList("netmapCommPathTemplate"));
            orderedLists.put("initParmTemplate", new CCOrderedList("initParmTemplate"));
            orderedLists.put("securePlusNodeTemplate", new CCOrderedList("securePlusNodeTemplate"));
            orderedLists.put("userProxyTemplate", new CCOrderedList("userProxyTemplate"));

            orderedLists.put("authority", new CCOrderedList("authority"));

            orderedLists.put("dataVisibilityGroup", new CCOrderedList("dataVisibilityGroup"));

            HashMap state = s.getState();

            // Sorting fixes the processing order no matter how the snapshot map iterates its keys.
            String[] keys = (String[]) (state.keySet().toArray(new String[0]));
            Arrays.sort(keys);

            for (int i = 0; i < keys.length; i++) {
                String         key = keys[i];
                HashMap        data;

                data = (HashMap)state.get(keys[i]);

                // CD_ and CE_ keys describe nodes. A key that contains a colon builds no node here
                // and is also skipped by the second pass.
                if (key.startsWith("CD_") || key.startsWith("CE_")) {
                    int index = key.indexOf(":");
                    if (index == -1) {
                        HashMap map;

                        map = (HashMap)state.get(key);
                        // Strips the node prefix from the attribute names and translates the
                        // values before the node is built from them.
                        data = XMLProcessor.removePrefix("node", map);
                        translateValues("node", data);
                        CCNode node = new CCNode(this, data);
                        addChild(node);
                        // Reuses the group for this type code, or creates one named by
                        // getLongTypeName and registers it, then adds the node to that group.
                        CCGroup typedGroup = getTypedGroup(node.getType());
                        if (typedGroup == null) {
                            typedGroup = new CCGroup(node.getType(), getLongTypeName(node.getType()));
                            typedGroups.add(typedGroup);
                        }
                        if (typedGroup != null && node != null) {
                            typedGroup.addNode(node);
                        }

                    }
                    data = null;
                }
            }

            // Second pass, which runs only after every node entry has become a child of this
            // proxy.
            for (int i = 0; i < keys.length; i++) {
                String         key = keys[i];
                HashMap        data;

                data = (HashMap)state.get(keys[i]);

                if (key.startsWith("CC_")) {
                    // A CC_ entry supplies only this proxy's id; data is cleared so the entry is
                    // not dispatched again below.
                    setId((String)data.get("id"));
                    data = null;
                }

		if (key.startsWith("US_")) {
                    CCUser user = new CCUser(data);
                    setUser(user);
                    data = null;
                }

		if (key.startsWith("CD_") || key.startsWith("CE_")) {
                    //nothing to do to data here.  set to null to fall through.
                    data = null;
                }



				// Every entry that the checks above did not consume reaches dispatch, including
				// keys with any other prefix.
				if (data != null) {

                    // a common key prefix lets the data be passed on as is
					String prefix = getPrefix(data);

					// getPrefix returns the part before the first dot when all keys share it; for
					// example, rule.id and rule.name give rule, and notifyAgent takes the data
					// unchanged. Mixed attribute names give an empty string, and the entry falls
					// through to the key-prefix lookup.
					if ( !prefix.equals("")) {
						notifyAgent(data);
					} else {
					    // if here, we have to expand the prefix
					    String type = keys[i].substring(0,2);
					    // get corrected prefix
					    prefix = (String)prefixLookup.get(type);
					    // Only two-letter prefixes registered in prefixLookup are dispatched; any
					    // other entry is logged and dropped.
					    if (prefix != null) {
					        // alerts marked as deleted go to the handled events list
					        if (type.equals("AL"))
					        {
						    // An AL entry that carries _alertDeleted, the same attribute
						    // AlertDeleteListener sets on alerts, goes to the handledevent list
						    // instead of the alert's own list.
						    String d = (String) data.get("_alertDeleted");
						    if (d != null)
						    {
	    					        notifyAgentData("handledevent", data);
						    }
						    else
						    {
	    					        notifyAgent(prefix, data);
						    }
					        } else {
	    					    notifyAgent(prefix, data);
						}
					    } else {
					        logger.warn("Couldn't get prefix for collection. key=" + keys[i]);
					    }
					}
				}
			}
        } catch (Throwable ex) {
        	// Any Throwable, including errors, is logged and ends the rebuild; lists and nodes
        	// created before the failure stay in place.
        	logger.error(ex);
        }
	}

	/**
	 * Takes the first key's text before its first dot, or the whole key when there is no dot or
	 * the dot is at position zero, then requires every key to start with that text. Example:
	 * {sla.id, sla.name} gives sla, while {sla.id, rule.id} gives an empty string. The first key
	 * seen depends on the map's iteration order, and an empty map returns an empty string.
	 */
	public String getPrefix(
		Map input)
	{
		assert input != null;

		String prefix = "";
		Iterator it = input.keySet().iterator();
		while (it.hasNext()) {
			String key = (String)it.next();
			if (prefix.equals("")) {
				int index = key.indexOf('.');
				prefix = index > 0 ? key.substring(0, index) : key;
			}
			// This is only a starts-with check, so a key like slaX.id also passes for the prefix
			// sla.
			if ( !key.startsWith(prefix)) {
				return "";
			}
		}
		return prefix;
	}

    /**
     * Sets a List of search parameters denoted by key String.
     * 
     * 
     * @param key - the key for search.
     * @param list - A list of parameters to filter the search criteria.
     */
    public void setSearchCriteria(String key, List list) {
        searchCriteria.put(key, list);
    }

    /**
     * Retrieves a List of search parameters denoted by key String.
     * 
     * 
     * @param key - the key for search.
     */
    public List getSearchCriteria(String key) {
        return (List)searchCriteria.get(key);
    }
    
    public void removeSearchCriteria(String key) {
        searchCriteria.remove(key);
    }

    /**
     * Builds the label map once per listing type and caches it, including an empty map when the
     * resources define no labels. Example: rule maps to ruleFilter, whose labelNames and tagNames
     * resources are read.
     */
    public Map getFilterLabelMapByType(
            String listingType)
    {
        Map map = (Map)filterLabelMap.get(listingType);
        if (map == null) {
            String criteriaType = getCriteriaTypeString(listingType);
            map = getCriteriaLabelMap(criteriaType);
            filterLabelMap.put(listingType, map);
        }
        return map;
    }
    
    private Map getCriteriaLabelMap(
           String criteriaType)
    {
           Map map = null;

        // Both resource arrays default to empty. Entries are paired by position, so the j-th tag
        // name maps to the j-th label, and the loop runs over the label count.
        String[] labelNames = rf.getStrings(criteriaType + ".param.labelNames", new String[0]);
        String[] keywords = rf.getStrings(criteriaType + ".param.tagNames", new String[0]);

        map = new HashMap();
        for (int j = 0; j < labelNames.length; j++) {
               map.put(keywords[j], labelNames[j]);
        }
           return map;
    }

    /**
     * Translates a listing type to its resource criteria name. Some types share a name, such as
     * sla and slaGroup, or both alert monitors; an unlisted type is returned unchanged.
     */
    private String getCriteriaTypeString(String listType) {
        String crit = null;
        if (listType.equals("rule")) {
            crit = "ruleFilter";
        } else if (listType.equals("metadataRule")) {
             crit = "metadataRuleFilter";
        } else if (listType.equals("action")) {
            crit = "actionFilter";
        } else if (listType.equals("metadataAction")) {
            crit = "metadataActionFilter";
        } else if (listType.equals("role")) {
            crit = "roleFilter";
        } else if (listType.equals("calendar")) {
            crit = "calendarFilter";
        } else if (listType.equals("ruleSchedule")) {
            crit = "ruleScheduleFilter";
        } else if (listType.equals("slaSchedule")) {
            crit = "slcScheduleFilter";
        } else if (listType.equals("slaGroup")) {
            crit = "standardSlcGroupsFilter";
        } else if (listType.equals("sla")) {
            crit = "standardSlcGroupsFilter";
        } else if (listType.equals("slaWCGroup")) {
            crit = "wcSlcFilter";
        } else if (listType.equals("user")) {
            crit = "userFilter";
        } else if (listType.equals("messageList")) {
            crit = "messageListFilter";
        } else if (listType.equals("workflowSlcGroup")) {
            crit = "workflowSlcGroupFilter";
                } else if (listType.equals("dataVisibilityGroup")) {
            crit = "dvgFilter";
        } else if (listType.equals("queuedProcessViewer")) {
            crit = "queuedProcessViewer";
        } else if (listType.equals("completedProcessViewer")) {
            crit = "completedProcessViewer";
        } else if (listType.equals("activeAlertsMonitor")) {
            crit = "event";
        } else if (listType.equals("handledAlertsMonitor")) {
            crit = "event";
        } else if (listType.equals("nodes")) {
            crit = "nodes";
        } else if (listType.equals("groups")) {
            crit = "groups";
        } else if (listType.equals("adapterStatus")) {
            crit = "adapterStatus";
        } else if (listType.equals("daemonStatus")) {
            crit = "daemonStatus";
        } else {
            return listType;
        }
        return crit;
    }

	/**
	 * Handles only events whose type code is 3 and that come from an ordered list with an alert
	 * child; other events return without any change.
	 */
	@SuppressWarnings("synthetic-access")
	// marks alerts removed from an ordered list as deleted and handled
	public class AlertDeleteListener implements CCListener {

        @Override
        public void eventNotify(
        	CCEvent event)
        {
            try {
                CCObject source = (CCObject)event.getSource();
                CCObject child = (CCObject)event.getChild();
                if (event.getType() != 3) {
                    return;
                }
				if (source == null || child == null) {
                    return;
                }

				if (source instanceof CCOrderedList
					&& child instanceof CCAlert) {
					CCAlert alert = (CCAlert)child;
					boolean addAlert = false;
					alert.getAttributes().put("_alertDeleted", "Y");
					alert.setHandled(true);
					alert.cleanUp(addAlert);
				}
            } catch (Exception ex) {
                // Failures are logged here and are not rethrown to the list that fired the event.
                logger.error("AlertDeleteListener: ", ex);
            }
        }
    }
	
	/**
	 * Goes through getCalendarsList, so in quick-logon mode each lookup also triggers loadObjects.
	 */
	public CCCalendar getCalendar(
		String id)
	{
		CCOrderedList list = getCalendarsList();
		return (CCCalendar)list.get(id);
	}
	
	public String[] getCalendarIds() {
		CCCalendar[] calendars = getCalendars();
		String[] ids = new String[calendars.length];
		for (int i = 0; i < calendars.length; i++) {
			ids[i] = calendars[i].getId();
		}
		return ids;
	}

	public String[] getNonSimpleCalendarIds() {
		CCCalendar[] calendars = getNonSimpleCalendars();
		String[] ids = new String[calendars.length];
		for (int i = 0; i < calendars.length; i++) {
			ids[i] = calendars[i].getId();
		}
		return ids;
	}
	
	/**
	 * Copies the non-simple calendars into a full-size buffer, then trims it to the count found.
	 * Example: five calendars of which the second and fourth are simple give j = 3 and a
	 * three-element result.
	 */
	public CCCalendar[] getNonSimpleCalendars()
	{
		CCObject[] objects = getCalendarsList().getObjectArray();
		CCCalendar[] calendars1 = new CCCalendar[objects.length];
		int j = 0;
		for (int i = 0; i < objects.length; i++) {
			if (!objects[i].isSimpleSLC()) {
				System.arraycopy(objects, i, calendars1, j++, 1);
			}
		}
		CCCalendar[] calendars = new CCCalendar[j];
		System.arraycopy(calendars1, 0, calendars, 0, j);
		return calendars;
	}

	public CCCalendar[] getCalendars() {
		CCObject[] objects = getCalendarsList().getObjectArray();
		CCCalendar[] calendars = new CCCalendar[objects.length];
		// arraycopy checks each element's type, so the list must hold only CCCalendar objects or
		// it throws ArrayStoreException.
		System.arraycopy(objects, 0, calendars, 0, calendars.length);
		return calendars;
	}

	/**
	 * setState does not register a calendar list; this getter creates and registers one on first
	 * access.
	 */
	public CCOrderedList getCalendarsList() {
		CCOrderedList list = (CCOrderedList)orderedLists.get("calendar");
		if (list == null) {
			list = new CCOrderedList("calendar");
			orderedLists.put("calendar", list);
		}

		if( quickLogon )
			loadObjects("calendar", list);

		return list;
	}	

	public RuleMatchKeyInfo getRuleMatchKeyInfo() {
        try{
          return ccAgent.getRuleMatchKeyInfo();
        }
        catch(CCException ex) {
          // Agent failures reach the caller as unchecked exceptions, with the CCException as the
          // cause.
          throw new RuntimeException(ex);
        }

	}

	public CCOrderedList getFireOnceMessagesList()
	{
		return null;
	}	

	public CCOrderedList getJeopardyMessagesList()
	{
		return null;
	}	

        public CCOrderedList getWorkflowSlcGroupsList() {
            CCOrderedList list = 
               (CCOrderedList)orderedLists.get("workflowSlcGroup");
            // Requires setState to have registered the list. In quick-logon mode, only the groups
            // visible through the data visibility group ids of the current user's role are loaded.
            assert list != null;
            
            if( quickLogon ) {

                CCUser u = getUser();
                String[] dvgs = u.getRole().getDataVisibilityGroupIds();

                loadObjects("workflowSlcGroup", list, dvgs);
            }

            return list;
        }	
        
        public CCWorkflowSlcGroup getCCWorkflowSlcGroup(String id) {
            CCOrderedList list = getWorkflowSlcGroupsList();
            return (CCWorkflowSlcGroup)list.get(id);
        }	
        
        /**
         * Returns the CCWorkflowSlcGroup object with the given id.
         * 
         * @param workflowSlcGroupId
         * @return CCWorkflowSlcGroup
         */
        public CCWorkflowSlcGroup getWorkflowSlcGroup(String workflowSlcGroupId) {
                assert workflowSlcGroupId != null;
                return (CCWorkflowSlcGroup)getWorkflowSlcGroupsList().get(workflowSlcGroupId);
        }

	/*
	 * License Management methods
	 */
	
	public int getManagedNodeLimit() throws CCException
	{
		// Returns the value cached by the last refresh; it is zero until refreshManagedNodeLimit
		// has run.
		return managedNodeLimit;
	}
	
	public int refreshManagedNodeLimit() throws CCException
	{
		// Fetches the limit from the agent and stores it as the cached value in the same step.
		return managedNodeLimit = ccAgent.getManagedNodeLimit();
	}
	
	private int managedNodeLimit;
	
	public int getConfigurationNodeLimit() throws CCException
	{
		// Returns the value cached by the last refresh; it is zero until
		// refreshConfigurationNodeLimit has run.
		return configurationNodeLimit;
	}
	
	public int refreshConfigurationNodeLimit() throws CCException
	{
		return configurationNodeLimit = ccAgent.getConfigurationNodeLimit();
	}
	
	private int configurationNodeLimit;
	
	public CCService getLicenseService() throws CCException
	{
		return ccAgent.getLicenseService();
	}
	
	public int getVersionsOfLicensesToKeep() throws CCException
	{
		return ccAgent.getVersionsOfLicensesToKeep();
	}
	
	public License putLicense(String id,
		ServerLicense license)
		throws CCException
	{
		return ccAgent.putLicense(id, license);
	}
	
	public String[] getLicenseList() throws CCException
	{
		// Lists the id attribute of every cached server license in list order; an id held by
		// several entries appears once per entry.
		int i =0;
		CCOrderedList list = getServerLicenseList(); 
		String[] licenses = new String[list.getList().size()];
		for (Iterator iter = list.getList().iterator(); iter.hasNext();)
		{
			CCObject item = (CCObject)iter.next();
			licenses[i++] = item.getAttribute("id");
		}
		
		return licenses;
	}	
	
	// Get a specific set of licenses for a given license Id
	public CCServerLicense[] getLicenses(String licenseId) throws CCException
	{
		// Collects every entry whose id attribute equals licenseId and skips null entries; when
		// nothing matches, the result is an empty array.
		List retList = new ArrayList();
		CCOrderedList olist = getServerLicenseList();
		List list = olist.getList();
		for (Iterator iter = list.iterator(); iter.hasNext();)
		{
			CCServerLicense item = (CCServerLicense)iter.next();
			if(item != null && item.getAttribute("id").equals(licenseId))
				retList.add(item);
		}
		
		return (CCServerLicense[])retList.toArray(new CCServerLicense[0]);
	}
	
	public CCServerLicense getLicense(String licenseId, String date) throws CCException
	{
		// Looks the entry up by the key licenseId-date; for example, id L1 and date D give the key
		// L1-D.
		return (CCServerLicense)getServerLicenseList().get(licenseId + "-" + date);
	}

	public int getLicensesVersions(String licenseId) throws CCException
	{
		return ccAgent.getLicensesVersions(licenseId);
	}
	
	public CCOrderedListUniqueMap getServerLicenseList()
	{
		CCOrderedListUniqueMap list = (CCOrderedListUniqueMap)orderedLists.get("serverLicense"); 
		return list;
	}
	
	public CCOrderedList getCCNodeList()
	{
		// The node list is kept under the service registry key.
		CCOrderedList list = (CCOrderedList)orderedLists.get("service");
		return list;
	}

	private boolean initCCNodeList;

	/**
	 * When asked to initialise and the service list is still empty, this fills it from this
	 * proxy's children, the nodes created in setState; a list that already has entries is left
	 * unchanged.
	 */
	public CCOrderedList getCCNodeList (boolean initCCNodeList )
	{
		this.initCCNodeList = initCCNodeList;
		CCOrderedList list = (CCOrderedList)orderedLists.get("service");
		if ( initCCNodeList && list.getChildren().size() == 0 ) {
			list.replaceList(getChildren());
		}
		return list;
	}

	public void initatePush() throws CCException
	{
		ccAgent.initatePush();
	}

	public void cancelPush() throws CCException
	{
		ccAgent.cancelPush();
	}
	
	public void removeLicense(String id, String version) throws CCException
	{
		ccAgent.removeLicense(id, version);
	}
	
	public String[] getServersWithLicenseReference(String id) throws CCException
	{
		return ccAgent.getServersWithLicenseReference(id);
	}
	
	//
	// substitution variables are fetched once and cached
	//	
	public List getSubstitutionVariables() throws CCException
	{
		// The cache is assigned before the agent call, so if that call throws, later calls return
		// the empty list without asking the agent again.
		if( substitutionVariables == null )
		{
			substitutionVariables = new ArrayList();
			
			Properties	props	= ccAgent.getSubstitutionVariables();
			
			for( Iterator iter = props.keySet().iterator(); iter.hasNext(); )
			{
				Object key	= iter.next();
				Object value	= props.get(key);
				
				Map map = new HashMap();
				// Each property becomes a CCObject whose id is the property name and whose
				// description is its value.
				map.put("id", key);
				map.put("description", value);
				
				CCObject obj = new CCObject(null, map);
				
				substitutionVariables.add(obj);
			}
		}
		
		return substitutionVariables;			
	}
	
	public void sendEmail(String smtp, String smtpPort, String user, String password,
			String to, String from, String subject, String message) throws CCException
	{
		ccAgent.sendEmail(smtp, smtpPort, user,
				password, to, from, subject, message);
	}

	public void testLicenseEmailParameters( String host, String port, String user, String password,
			String protocol, String message )
	throws CCException
	{
		ccAgent.testLicenseEmailParameters(host, port, user, password, protocol, message);
	}
	
	// Refreshes license and status data of all nodes; node listeners are
	// detached meanwhile and reattached afterwards
	public void getNodeData() {
		try{
			// Listener lists are copied and keyed by node id, so removeAllListeners does not empty
			// the saved copy.
			Map m = new HashMap();
			List children = getChildren();
			int s = children.size();
			for ( int i=0 ; i<s ; i++ ){
				Object o = children.get(i);
				if( o instanceof CCNode ){
					CCNode n = (CCNode)o;
					List l = n.getListeners();
					m.put(n.getId(), new ArrayList(l));
					n.removeAllListeners();
				}
			}
	
			CCNode nodes[] = getNodes();
			for( int i=0 ; i<nodes.length ; i++ ) {
				// A node for which the agent returns no data keeps its previous license and
				// watermark and gets no status update.
				Map map = ccAgent.getServerLicenseAndProcessHighWaterMark(nodes[i].getKey());
				if(map != null){
					nodes[i].setLicense((com.obbenor.scc.common.ServerLicense)map.get("license"));
					nodes[i].setWatermark((HighWaterMark)map.get("procHighWaterMark"));
					nodes[i].setupLicenseMatch();
					ccAgent.setNodeStatus(nodes[i]);
					// GIS nodes start both status and cluster-node retrieval, CE nodes only status
					// retrieval; the health object is cast according to the type code.
					if(nodes[i].getType().equals("GIS")){
						((CCGISServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
						((CCGISServerHealth)nodes[i].getServerHealth()).launchClusterNodesThread(nodes[i]);
					}else if(nodes[i].getType().equals("CE")){
						((CCCEServerHealth)nodes[i].getServerHealth()).launchStatusRetreivalThread(nodes[i]);
					}
				}
			}
	
			// Reattaches the saved listeners to the same children, then calls changed once per
			// node so listeners see the refreshed data.
			for ( int i=0 ; i<s ; i++ ){
				Object o = children.get(i);
				if( o instanceof CCNode ){
					CCNode n = (CCNode)o;
					Object ol = m.get(n.getId());
					if ( ol instanceof List ){
						List l = (List)ol;
						int z = l.size();
						for ( int j = 0; j<z; j++) {
							n.addListener((CCListener)l.get(j));
						}
						n.changed();
					}
				}
			}
		}catch(Exception e){
			// An exception before this point skips the reattach loop, so the remaining nodes stay
			// without their listeners.
			logger.error(e);
		}
	}

	/**
	 * Loads properties for each node returned by getNodes, one node at a time.
	 */
	public void loadAllNodeProperties()
	{
		CCNode[] nodes = getNodes();
		for (int i = 0; i < nodes.length; i++)
		{
			loadNodeProperties(nodes[i]);
		}
	}
}
