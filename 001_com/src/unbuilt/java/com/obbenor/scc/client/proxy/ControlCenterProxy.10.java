package com.obbenor.scc.client.proxy;

import com.ibm.cc.model.NodeType;
import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.common.RuleMatchKeyInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ControlCenterProxy extends CCObject {

	private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);
	
	private static IControlCenterAgent ccAgent = null;

	// Ordered Lists
	protected static HashMap orderedLists = new HashMap();
	protected static HashMap prefixLookup;


	private static CCUser ccUser;
	
	private static HashMap eventHandlers;

	private static EventRecorder recorder;

	private Object lock = new Object();
	
	protected CCRole licensedRole;
	
	private String host;
	private String port;
	private int mode;
	private String[] logonStatusMessage = {"msg.logon.empty", ""};
	private String logonStatusTitle = "msg.logon.empty";

	protected CCOrderedList typedGroups = new CCOrderedList("TG");
	
	protected ResourcesFactory rf = ResourcesFactory.getInstance();
	
	protected Map alert0Map = new BoundedMap(50);
	
	public Map searchCriteria = new HashMap();
	public Map filterLabelMap = new HashMap();
	
	GroupChangeListener groupChangeListener;
	
	public static boolean quickLogon = false;

	/**
	 * Creates or updates the node described by the map, unless it is of a system type.
	 */
	protected void notifyAgentNode(Map inData) throws CCException {
		assert inData != null;

		String nodeId = (String) inData.get("serviceId");
		assert nodeId != null;

		// Optimize incoming data
		HashMap data;
		// An existing HashMap is used without copying, so the "_type" entry put below also appears
		// in the caller's map.
		if (inData instanceof HashMap)
			data = (HashMap) inData;
		else
			data = new HashMap(inData);

		String serviceType = (String) data.get("serviceType");
		assert serviceType != null;

		String nodeType = CCNode.getNodeTypeName(serviceType);

		// Check to see if node is a system type.  If so, abort remaining addNode work
		if (CCNode.SYSTEM_TYPES.contains(nodeType)) {
			logger.info("ControlCenterProxy.notifyAgentNode() called with system node type, so it aborted.  nodeId: " + nodeId + "  nodeType: " + nodeType);
			return;
		}
        
        // If the type could not be resolved, the raw serviceType is used as the type.
        nodeType = handleOsaServerTypes( nodeType );
        if ( nodeType == null ) {
            nodeType = serviceType;
        }

		// SI node types are treated as GIS
		if (nodeType.equals("SI"))
			nodeType = "GIS";
		
		// Store the short type name as the node's _type
		data.put("_type", nodeType);

		if (logger.isDebug()) logger.debug("ControlCenterProxy: Node Data " + " nodeId='" + nodeId + "' nodeType='" + nodeType + "'");

		// Only unrestricted users add unknown nodes
		CCNode node = getNode(nodeId);
		// Restricted users only update nodes that are already known; data for an unknown node is
		// ignored for them.
		if (node == null && !ccUser.isRestricted()) {
			node = new CCNode(this, nodeType, nodeId);
            node.setAttributes(data);
			addNode(node);
		}
		else if (node != null) {
			node.setAttributes(data);
		}
		
		
	}
    
    /**
     * For OSA types, the type string is parsed as an integer id and looked up through the agent,
     * so a non-numeric value throws NumberFormatException. The upper-cased code is returned, and
     * its long name and id mapping are registered on the way. Other types are returned unchanged.
     */
    public static String handleOsaServerTypes( String nodeType ) throws CCException {
        if ( CCNode.isOsaNode( nodeType ) ) {
            NodeType nodeTypeObject = ccAgent.getNodeTypeObject( Integer.parseInt(nodeType) );
            nodeType =  nodeTypeObject.getCode().toUpperCase();
            addLongTypeName( nodeType, nodeTypeObject.getDescription() );
            addNodeType( nodeTypeObject.getId().toString(), nodeType );
        }
        return nodeType;
    }	

	static HashMap loadEventHandlers() {
		// A new set of handlers is created on each call, keyed by event name.
		HashMap result = new HashMap();

		// connection event handlers
        result.put("connectionStarted", new ConnectionStartedEventHandler());
		result.put("connectionShutdownStarted", new ConnectionShutdownEventHandler());

		// CC event handlers
		result.put("ccStatus", new ControlCenterStatusEventHandler());

		// Server event handlers
		result.put("serverCommand", new NodeCommandEventHandler());
		result.put("serverError", new NodeErrorEventHandler());
		result.put("serverLicense", new NodeLicenseEventHandler());
		result.put("serverShutdown", new NodeShutdownEventHandler());
		result.put("serverShutdownStarted", new NodeShutdownStartedEventHandler());
		result.put("serverStatus", new NodeStatusEventHandler());
        
		// Process Tracker event handlers
		result.put("processEnded", new ProcessEndedNew1EventHandler());
		result.put("processQueue", new ProcessQueueNew2EventHandler());
		
		return result;
	}
	
	public void setGroupChangeListener(GroupChangeListener listener) {
		groupChangeListener = listener;		
		// eventHandlers must already be loaded. The listener is also passed to the serverCommand
		// handler so that node commands can report group changes.
		IEventHandler handler = (IEventHandler)eventHandlers.get("serverCommand");
	
		if (handler != null ) {
		    ((NodeCommandEventHandler)handler).setGroupChangeListener(listener);
		}		
	}
		
	public void dumpProperties(Properties properties) {
		assert properties != null;
		if (logger.isDebug()) {
			Enumeration enumerator = System.getProperties().keys();
			while (enumerator.hasMoreElements()) {
				String key = (String) enumerator.nextElement();
				Object value = properties.getProperty(key);
				logger.debug(key + "='" + value.toString() + "'");
			}
		}
	}
	
	/* Dumps GUI state info to standard out. */
	public void dumGUIState() {
		CCOrderedList alerts = getAlertsList();
		
		System.out.println("Alerts Size: " + alerts.children.size());
		System.out.println("Alerts-zero map: " + alert0Map.size());

		CCNode[] nodes = getNodes();
		for(int i=0; i<nodes.length; i++) {
		    CCNode node = nodes[i];
			System.out.println("Node " + node.getId() + " Active Processes size: " + node.getChildren().size());
			System.out.println("Node " + node.getId() + " Completed Processes size: " + node.completedProcesses.children.size());
			System.out.println("Node " + node.getId() + " Alerts size: " + node.getAlerts().length);
		}
	}
	
	/**
	 * Percent is taken against the total heap currently reserved, not the maximum. For example,
	 * with max=1000, total=400 and free=100, actualFree=700, used=300 (that is, total minus free)
	 * and the result is 75.
	 */
	protected static int traceMemory() {
		int result;
		
    	Runtime rt = Runtime.getRuntime();
    	long max = rt.maxMemory();
    	long total = rt.totalMemory();
    	long free = rt.freeMemory();
    	long actualFree = (max - total) + free;
    	long used = max - actualFree;
    	int percentUsed = (int) (( (float) used/(float) total) *100);
    	
    	logger.info("ControlCenterProxy: usedMemory=" + used + " (" + percentUsed + "%)  freeMemory=" + actualFree + " totalmemory=" + total + " maxMemory=" + max);
    	
    	result = percentUsed;

		return result;
	}
	
	
	/**
	 * Passes an event to the recorder.
	 */
	public static boolean record(Map event){
    	boolean result = false;
    		
        //validation
        
        if (recorder == null || event == null) {
        	result = false;
        	return result;
        	
        }
        
        // Optimize incoming data
        HashMap data;
        if (event instanceof HashMap)
        	data = (HashMap) event;
        else
        	data = new HashMap(event);
    		
        //process the event
        recorder.record(data);
        result = true;
          
		return result;

	}

	public Object getLock() {
		return lock;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}
	
	public CCRole getLicensedRole() {
		return licensedRole;
	}

	public String[] getLogonStatusMessage() {
		return logonStatusMessage;
	}

	public void setLogonStatusMessage(String[] logonStatusMessage) {
		this.logonStatusMessage = logonStatusMessage;
	}
		
	public void setLogonStatusMessage1(String logonStatusMessage) {
		// Replaces element 1 of whatever array is current, so any array set through
		// setLogonStatusMessage needs at least two elements.
		this.logonStatusMessage[1] = logonStatusMessage;
	}

	public String getLogonStatusTitle() {
		return logonStatusTitle;
	}

	public void setLogonStatusTitle(String logonStatusTitle) {
		this.logonStatusTitle = logonStatusTitle;
	}
	
	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	
	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}
	public void setState(ProxyState s) {
		
		HashMap data;
		try {
			ControlCenterProxy cc  = getInstance();
			// Replaces the children and every ordered list, so state loaded earlier is discarded.
			cc.children = new ArrayList(); 
			orderedLists = new HashMap();
			
			cc.setUser(s.getUser());
			
			orderedLists.put("action", new CCOrderedList("action"));
			// Event lists are created with a limit of 1000 entries.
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
			// Wildcard SLC groups are sorted by priority rather than by the default comparator.
			CCOrderedList slaWildCardList = new CCOrderedList("slaWCGroup");
			slaWildCardList.setComparator(CCObject.compareByPriority);
			orderedLists.put("slaWCGroup", slaWildCardList);
			orderedLists.put("trapEntry", new CCOrderedList("trapEntry"));
			orderedLists.put("user", new CCOrderedList("user"));
			
			// These three keys share one list, so slaSchedule, calendarSchedule and
			// durationSchedule entries all land in the same collection.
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
			orderedLists.put("serverLicense", new CCOrderedListUniqueMap("serverLicense"));
			orderedLists.put("service", new CCOrderedList("service"));
			orderedLists.put("metadataRule", new CCOrderedList("metadataRule")); 
			orderedLists.put("metadataAction", new CCOrderedList("metadataAction")); 
			orderedLists.put("emailList", new CCOrderedList("emailList")); 
			orderedLists.put("reportSchedule", new CCOrderedList("reportSchedule")); 	
			orderedLists.put("scheduledReportGroup", new CCOrderedList("scheduledReportGroup")); 
			orderedLists.put("configQueuedJobs", new CCOrderedList("configQueuedJobs"));
			orderedLists.put("configCompJobs", new CCOrderedList("configCompJobs"));

			// prefixLookup has no initializer in this class, so it must be set before this runs;
			// otherwise the NullPointerException is caught below and nothing else is loaded.
			prefixLookup.put("MR","metadataRule");
			prefixLookup.put("MA","metadataAction");		
			
			orderedLists.put("netmapNodeTemplate", new CCOrderedList("netmapNodeTemplate")); 
			orderedLists.put("netmapModeTemplate", new CCOrderedList("netmapModeTemplate")); 
			orderedLists.put("netmapCommPathTemplate", new CCOrderedList("netmapCommPathTemplate")); 
			orderedLists.put("initParmTemplate", new CCOrderedList("initParmTemplate")); 
			orderedLists.put("securePlusNodeTemplate", new CCOrderedList("securePlusNodeTemplate")); 
			orderedLists.put("userProxyTemplate", new CCOrderedList("userProxyTemplate"));
			orderedLists.put("authority", new CCOrderedList("authority"));			
			orderedLists.put("dataVisibilityGroup", new CCOrderedList("dataVisibilityGroup"));
			
			
			
			HashMap state = s.getState();
			String[] keys = (String[])(String[]) state.keySet().toArray(new String[0]);
			// Keys are sorted so loading order is fixed, and node records (CD_ and CE_) are added
			// in this first pass so that every node exists before any other entry is delivered in
			// the second pass.
			Arrays.sort(keys);
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				data = (HashMap) state.get(keys[i]);
                
				if (key.startsWith("CD_") || key.startsWith("CE_")) {
					// Only CD_ and CE_ keys without a ':' become nodes; keys with a ':' under
					// these prefixes are skipped here and dropped again in the second pass.
					int index = key.indexOf(":");
					if (index == -1) {
						data = (HashMap) state.get(key);
						data = XMLProcessor.removePrefix("node", data);
						translateValues("node", data);
						
						CCNode node = new CCNode(this, data);
						addChild(node);						
						
						CCGroup typedGroup = getTypedGroup(node.getType());
						if (typedGroup == null) {
							typedGroup = new CCGroup(node.getType(), getLongTypeName(node.getType()));
							typedGroups.add(typedGroup);
						}
						if (typedGroup != null && node != null)
			              typedGroup.addNode(node);
					}
					data = null;
				}
			}
			
			for (int i = 0; i < keys.length; i++) {
				String key = keys[i];
				data = (HashMap) state.get(keys[i]);
				if (key.startsWith("CC_")) {
					setId((String) data.get("id"));
					data = null;
				}
                
				// A US_ entry replaces the user set from the state above.
				if (key.startsWith("US_")) {
					CCUser user = new CCUser(data);
					setUser(user);
					data = null;
				}

				// Node entries were already handled in the first pass, so clearing data stops them
				// from being delivered a second time below.
				if (key.startsWith("CD_") || key.startsWith("CE_")) {
				data = null;
				}
	
				
				if (data != null) {
					String prefix = getPrefix(data);
					
					// When all attributes share one prefix the map is delivered as is; otherwise
					// the first two characters of the key pick the collection through
					// prefixLookup.
					if (!prefix.equals("")) {
						notifyAgent(data);

					}
					else {
						String type = keys [i].substring(0, 2);
						prefix = (String) prefixLookup.get(type);
	
						if (prefix != null) {
							// Alerts carrying "_alertDeleted" with any value go to the
							// handled-event list; AlertDeleteListener sets this flag to "Y".
							if (type.equals("AL")) {
								String d = (String) (((HashMap)data).get("_alertDeleted"));
								if (d != null) {
								  notifyAgentData("handledevent", data);
								}
								else
								  notifyAgent(prefix, data);
								
							}
							else {
					    	  notifyAgent(prefix, data);
							}
						}
						else
                          logger.warn("Couldn't get prefix for collection. key=" + keys[i]);
					}
					data = null;
				}
			}

		}
		catch(Throwable ex) {
			logger.error(ex);
		}
	}

	/**
	 * This method is used to discover the original prefix and the data for a map of attributes.
	 * If the prefix cannot be found or more than one is found, this returns "".
	 * A prefix ends with a '.' when added to a flat key.
	 * 
	 * @param   Map     input attributes
	 * @return  String  
	 */
	public String getPrefix(Map input) {
		// The prefix comes from the first key in iteration order and is the text before the first
		// '.'. A key without a '.' is used whole. For example, {"rule.id", "rule.name"} gives
		// "rule", {"rule.id", "action.id"} gives "", and an empty map gives "".
		assert input != null;
		
		String prefix = "";
	
		Iterator it = (Iterator) input.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			if (prefix.equals("")) {
				int index = key.indexOf('.');
				prefix = index > 0 ? key.substring(0, index) : key;
			}
			if (!key.startsWith(prefix)) {
				prefix = "";
				break;
			}
		}
        
		return prefix;
	}

	public void setSearchCriteria(String key, List list) {
	  searchCriteria.put(key, list);	
	}
		
	public List getSearchCriteria(String key) {
	  return (List)searchCriteria.get(key);		
	}
	
	public void removeSearchCriteria(String key) {
	  searchCriteria.remove(key);		
	}
	
	public Map getFilterLabelMapByType(String listingType) {
		// Label maps are built once per listing type and cached, so later resource changes are not
		// picked up.
		Map map = (Map)filterLabelMap.get(listingType);
		if (map == null) {
	     String criteriaType = getCriteriaTypeString(listingType);
		 map = getCriteriaLabelMap(criteriaType);
		 filterLabelMap.put(listingType, map);
		}
		return map;
	}
	
	private Map getCriteriaLabelMap(String criteriaType) {
		Map map = null;
		
			String[] labelNames = rf.getStrings(criteriaType + ".param.labelNames", new String[0]);
			String[] keywords = rf.getStrings(criteriaType + ".param.tagNames", new String[0]);
			map = new HashMap();
	  	  for (int j = 0; j < labelNames.length; j++) {
	  		 // Tag names and label names are paired by index; the tag name is the key.
	  		 map.put(keywords[j], labelNames[j]);
	  	  }
	  	
	  	return map;
	  	
	}	
	
	/**
	 * Unlisted types map to themselves. sla and slaGroup share one filter, and both alert monitors
	 * use "event".
	 */
	private String getCriteriaTypeString(String listType) {
		String crit = null;
		if (listType.equals("rule")) {
			crit = "ruleFilter";
		} 
		else if (listType.equals("metadataRule")) {
			crit = "metadataRuleFilter";
		}		
		else if (listType.equals("action")) {
			crit = "actionFilter";
		}
		else if (listType.equals("metadataAction")) {
			crit ="metadataActionFilter";
		}		
		else if (listType.equals("role")) {
			crit ="roleFilter";
		}
		else if (listType.equals("calendar")) {
			crit = "calendarFilter";
		}
		else if (listType.equals("ruleSchedule")) {
			crit = "ruleScheduleFilter";
		}
		else if (listType.equals("slaSchedule")) {
			crit = "slcScheduleFilter";
		}
		else if (listType.equals("slaGroup")) {
			crit = "standardSlcGroupsFilter";
		}	
		else if (listType.equals("sla")) {
			crit = "standardSlcGroupsFilter";
		}		
		else if (listType.equals("slaWCGroup")) {
			crit = "wcSlcFilter";
		}		
		else if (listType.equals("user")) {
			crit = "userFilter";
		}	
		else if (listType.equals("messageList")) {
			crit = "messageListFilter";
		}	
		else if (listType.equals("workflowSlcGroup")) {
			crit = "workflowSlcGroupFilter";
		}	
		else if (listType.equals("dataVisibilityGroup")) {
			crit = "dvgFilter";
		}
		else if (listType.equals("queuedProcessViewer")) {
			crit = "queuedProcessViewer";
		}
		else if (listType.equals("completedProcessViewer") ||
				 listType.equals("completedFromMQMFTAgentViewer") ||
				 listType.equals("completedToMQMFTAgentViewer")) {
			crit = "completedProcessViewer";
		}
		else if (listType.equals("activeAlertsMonitor")) {
			crit = "event";
		}	
		else if (listType.equals("handledAlertsMonitor")) {
			crit = "event";
		}
		else if (listType.equals("nodes")) {
			crit = "nodes";
		}	
		else if (listType.equals("groups")) {
			crit = "groups";
		}
		else if (listType.equals("adapterStatus")) {
			crit = "adapterStatus";
		}
		else if (listType.equals("daemonStatus")) {
			crit = "daemonStatus";
		}
		else 
			crit = listType;

		return crit;
	}

	/**
	 * Marks an alert removed from an ordered list as deleted and handled, so it is later routed to
	 * the handled-event list.
	 */
	public class AlertDeleteListener implements CCListener {

		public void eventNotify(CCEvent event) {
        
			try {
				CCObject source = (CCObject)event.getSource();
				CCObject child = (CCObject)event.getChild();
				boolean addAlert;

				// Only events of type 3 that carry both a source and a child are handled.
				if (event.getType() != 3 ||
					source == null || child == null) {
					return;
				}
				if (source instanceof CCOrderedList && child instanceof CCAlert) {
					CCAlert alert = (CCAlert)child;
					addAlert = false;
					alert.getAttributes().put("_alertDeleted", "Y");
					alert.setHandled(true);
					alert.cleanUp(addAlert);
				}

			}//try

			catch(Exception ex) {
            
				logger.error("AlertDeleteListener: ", ex);
			}//catch
        
		} //eventNotify()
    
	}

	public CCCalendar getCalendar(String id) {
		CCCalendar result = null;
		CCOrderedList list = getCalendarsList();
		result = (CCCalendar)list.get(id);

		return result;
	}
	
	public String[] getCalendarIds() {
       CCCalendar[] calendars = getCalendars();
       String[] ids = new String[calendars.length];
       for ( int i=0; i<calendars.length; i++ ) {
    	   ids[i] = ((CCCalendar)calendars[i]).getId();
       }
       return ids;       
    }
	
	public String[] getNonSimpleCalendarIds() {
	   CCCalendar[] calendars = getNonSimpleCalendars();
	   String[] ids = new String[calendars.length];
	   for ( int i=0; i<calendars.length; i++ ) {
		   ids[i] = ((CCCalendar)calendars[i]).getId();
	   }
	   return ids;       
	}
	
	public CCCalendar[ ] getNonSimpleCalendars() {
		CCObject objs[] = getCalendarsList().getObjectArray();
		// Matches are first collected into a full-size array and then trimmed to k. For example, 5
		// calendars with 2 simple ones give an array of 3.
		CCCalendar objs1[] = new CCCalendar[ objs.length ];
		int k = 0;
		for ( int i=0; i<objs.length; i++ ) {
			if (  !objs[i].isSimpleSLC() ) {
				
			    System.arraycopy( objs,i,objs1,k++,1 );	
			}
		}	
		CCCalendar objs2[] = new CCCalendar[k];        
		System.arraycopy( objs1,0,objs2,0,k );
		return objs2; 
	}

	public CCCalendar[ ] getCalendars() {
		CCObject objs[] = getCalendarsList().getObjectArray();
		CCCalendar objs1[] = new CCCalendar[ objs.length ];
		// Throws ArrayStoreException if the list holds an object that is not a CCCalendar.
		System.arraycopy( objs, 0, objs1, 0, objs1.length );
		return objs1;
	}


	public CCOrderedList getCalendarsList() {
		CCOrderedList list = null;
		// When viewing calendars is not allowed, a new empty list is stored under "calendar",
		// replacing any existing one. With quickLogon set, objects are loaded on every call.
		if ( isAllowedToView( "calendar" )) {
			list = (CCOrderedList)orderedLists.get("calendar");
		}
		if ( list == null ) {
			list = new CCOrderedList("calendar");
			orderedLists.put("calendar", list);
		}
		if (quickLogon)
		  loadObjects("calendar", list);
		return list;
	}
	
	public RuleMatchKeyInfo getRuleMatchKeyInfo() {
		try {
			// CCException is rethrown unchecked, so callers do not declare it.
			return ccAgent.getRuleMatchKeyInfo();
		} catch (CCException ex) {
			throw new RuntimeException(ex);
		}
	}

    public CCOrderedList getFireOnceMessagesList() {
        return null;
    }

    public CCOrderedList getJeopardyMessagesList() {
        return null;
    }
}
