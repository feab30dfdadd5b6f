package com.obbenor.scc.client.proxy;

import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCNotification;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Client-side proxy that turns remote data maps into event handler calls and alert list updates.
 * Its lists in orderedLists are shared by all instances.
 */
public class ControlCenterProxy extends CCObject {
	
	private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);
	// Logger used to track events received by CCP
	private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");
	
	/**
	 * Static, so all instances share one set of lists, keyed by names such as "configQueuedJobs"
	 * and "event".
	 */
	protected static HashMap<String,CCOrderedList> orderedLists = new HashMap<String,CCOrderedList>();
	
    /**
     * Static, so every instance shares the same handlers. It is used without a null check in
     * notifyAgentEventSingle.
     */
    private static HashMap eventHandlers = null;
	/**
	 * When null, notifyAgent records nothing.
	 */
	private static EventRecorder recorder = null;

    private CCService jdbc = null;
    private CCService jdbcStaging = null;
    private CCService scheduler = null;
    private CCService email = null;
    private CCService seas = null;
    private CCService ruleConf = null;
    private CCService httpConf = null;

    /**
     * Maps a remote eventType to the name that handlers are keyed by.
     */
    protected HashMap eventNameLookup = new HashMap(); // Event name by event type.
    protected CCOrderedList typedGroups = new CCOrderedList("TG"); // All typed groups.
    
    // Last alert 0 per SLA instance id and dvg.
    protected Map alert0Map = new BoundedMap(50);

    
    /**
     * While true, incoming alerts whose eventId and dvg match one already in the alerts list are
     * dropped. notifyAgentEventSingle clears it once more than a minute has passed since
     * startDupesCheck.
     */
    boolean checkDupesAlerts = false;
    /**
     * Milliseconds from System.currentTimeMillis(), compared against the clock in
     * notifyAgentEventSingle.
     */
    long startDupesCheck;
    
    /**
     * When true, every list getter calls loadObjects on each call before returning the shared
     * list.
     */
    public static boolean quickLogon = false;

    /**
     * Get all queued jobs.
     */
    public CCOrderedList getConfigQueuedJobsList() {
    	CCOrderedList list = orderedLists.get("configQueuedJobs");
    	if(quickLogon){
    		loadObjects("configQueuedJobs", list);
    	}
        return list;
    }

    /**
     * Get all completed jobs.
     */
    public CCOrderedList getConfigCompJobsList() {
    	CCOrderedList list = orderedLists.get("configCompJobs");
    	if(quickLogon){
    		loadObjects("configCompJobs", list);
    	}
        return list;
    }

    /**
     * Get job by id from the queued jobs, then from the completed jobs.
     */
    public CCJob getJob(String jobId) {
        // Queued jobs are searched first, so an id present in both lists returns the queued job.
        CCJob job = (CCJob) getConfigQueuedJobsList().get(jobId);
        if (job == null) {
            job = (CCJob) getConfigCompJobsList().get(jobId);
        }
        return job;
    }   
    
    /**
     * Get a template object.
     */
    public CCObject getTemplateObject(int type, String id) {
        // Types 0 to 3 select node, mode, commpath and init parm templates. Any other type returns
        // null.
        if (type == 0) {
            return getNetmapNodeTemplate(id);
        }
        if (type == 1) {
            return getNetmapModeTemplate(id);
        }
        if (type == 2) {
            return getNetmapCommpathTemplate(id);
        }
        if (type == 3) {
            return getInitParmsTemplate(id);
        }
        return null;
    }

    /**
     * Get netmap node template by id.
     */
    public CCNetmapNode getNetmapNodeTemplate(String id) {
        // Checked only with -ea. Without it, a null id reaches the list lookup.
        assert id != null;
        Object obj = getNetmapNodeTemplateList().get(id);
        return (CCNetmapNode) obj;
    }

    /**
     * Get netmap node template list.
     */
    public CCOrderedList getNetmapNodeTemplateList() {
    	CCOrderedList list = orderedLists.get("netmapNodeTemplate");
    	if(quickLogon){
    		loadObjects("netmapNodeTemplate", list);
    	}

        return list;
    }

    /**
     * Get netmap mode template by id.
     */
    public CCNetmapMode getNetmapModeTemplate(String id) {
        assert id != null;
        Object obj = getNetmapModeTemplateList().get(id);
        return (CCNetmapMode) obj;
    }

    /**
     * Get netmap mode template list.
     */
    public CCOrderedList getNetmapModeTemplateList() {
    	CCOrderedList list = orderedLists.get("netmapModeTemplate");
    	if(quickLogon){
    		loadObjects("netmapModeTemplate", list);
    	}

        return list;
    }

    /**
     * Get netmap commpath template by id.
     */
    public CCNetmapCommPath getNetmapCommpathTemplate(String id) {
        assert id != null;
        Object obj = getNetmapCommPathTemplateList().get(id);
        return (CCNetmapCommPath) obj;
    }

    /**
     * Get netmap commpath template list.
     */
    public CCOrderedList getNetmapCommPathTemplateList() {
    	CCOrderedList list = orderedLists.get("netmapCommPathTemplate");
    	if(quickLogon){
    		loadObjects("netmapCommPathTemplate", list);
    	}

        return list;
    }

    /**
     * Get init parm template list.
     */
    public CCOrderedList getInitParmTemplateList() {
    	CCOrderedList list = orderedLists.get("initParmTemplate");
    	if(quickLogon){
    		loadObjects("initParmTemplate", list);
    	}

        return list;
    }

    /**
     * Get init parm template by id.
     */
    public CCInitParms getInitParmsTemplate(String id) {
        assert id != null;
        Object obj = getInitParmTemplateList().get(id);
        return (CCInitParms) obj;
    }
    
    /**
     * Get securePlus node template list.
     */
    public CCOrderedList getSecurePlusNodeTemplateList() {
    	CCOrderedList list = (CCOrderedList) orderedLists.get("securePlusNodeTemplate");
    	if(quickLogon){
    		loadObjects("securePlusNodeTemplate", list);
    	}

        return list;
    }
    
    /**
     * Get Functional Authority template list.
     */
    public CCOrderedList getFunctionalAuthTemplateList() {
    	CCOrderedList list = orderedLists.get("authority");
    	if(quickLogon){
    		loadObjects("authority", list);
    	}

        return list;
    }
    
    /**
     * Get Functional Authority template by id.
     */
    public CCNodeAuth  getFunctionalAuthTemplate(String id) {
        assert id != null;
        Object obj = getFunctionalAuthTemplateList().get(id);
        return (CCNodeAuth) obj;
    }
    
    /**
     * Get User Proxies template by id.
     */
    public CCUserProxies getUserProxiesTemplate(String id) {
        assert id != null;
        Object obj = getUserProxyTemplateList().get(id);
        return (CCUserProxies) obj;
    }
    
    /**
     * Get User Proxies template List.
     */
    public CCOrderedList getUserProxyTemplateList() {
    	CCOrderedList list = orderedLists.get("userProxyTemplate");
    	if(quickLogon){
    		loadObjects("userProxyTemplate", list);
    	}

        return list;
    }

    
    /**
     * Remove node service through the agent.
     */
    public void removeNodeService(CCNode node) {
        getAgent().removeNodeService(node);
    }   
    
    /**
     * Get typed group by name.
     */
    public CCGroup getTypedGroup(String nodeTypeName) {
        assert nodeTypeName != null;
        CCGroup group = null;
        // Matching ignores case and stops at the first hit. Returns null when no typed group
        // matches.
        for (int i = 0; i < typedGroups.getChildren().size() && group == null; i++) {
            CCGroup temp = (CCGroup) typedGroups.get(i);
            if (nodeTypeName.equalsIgnoreCase(temp.getId())) {
                group = temp;
            }
        }
        return group;
    }
    
    /**
     * Get typed groups.
     */
    public CCOrderedList getTypedGroups() {
        return typedGroups;
    }

    /**
     * Get shared JDBC service
     */
    public CCService getJDBCService() throws CCException {
        return getAgent().getJDBCService();
    }

    /**
     * Get shared JDBC staging service, or null if it cannot be obtained.
     */
    public CCService getJDBCStagingService() throws CCException {
        // Any exception from the agent is swallowed and null is returned.
        CCService service = null;
        try {
            service = getAgent().getJDBCStagingService();
        }
        catch (Exception ignore) {
        }
        return service;
    }

    /**
     * Get JDBC staging configuration, or null if it cannot be obtained.
     */
    public CCService getJDBCStagingConfiguration() throws CCException {
        CCService service = null;
        try {
            // Any exception from the agent is swallowed and null is returned.
            service = getAgent().getJDBCStagingConfigFile();
        }
        catch (Exception ignore) {
        }
        return service;
    }

    /**
     * Set shared JDBC service.
     */
    public void setJDBCService(CCService _jdbc) {
        jdbc = _jdbc;
    }

    /**
     * Set shared JDBC staging service.
     */
    public void setJDBCStagingService(CCService _jdbc) {
        jdbcStaging = _jdbc;
    }

    /**
     * Get shared Scheduler service
     */
    public CCService getSchedulerService() throws CCException {
        return getAgent().getSchedulerService();
    }

    /**
     * Set shared Scheduler service.
     */
    public void setSchedulerService(CCService _scheduler) {
        scheduler = _scheduler;
    }

    /**
     * Get shared SEAS service
     */
    public CCService getSeasService() throws CCException {
        return getAgent().getSeasService();
    }

    /**
     * Set shared SEAS service.
     */
    public void setSeasService(CCService _seas) {
        seas = _seas;
    }

    /**
     * Get shared email service
     */
    public CCService getEmailService() throws CCException {
        return getAgent().getEmailService();
    }

    /**
     * Set shared email service.
     */
    public void setEmailService(CCService _email) {
        email = _email;
    }

    /**
     * Get shared rule configuration service
     */
    public CCService getRuleServiceConf() throws CCException {
        return getAgent().getRuleServiceConf();
    }

    /**
     * Set shared rule configuration service.
     */
    public void setRuleServiceConf(CCService _rule) {
        ruleConf = _rule;
    }

    /**
     * Get HTTP settings
     */
    public CCService getHttpConf() throws CCException {
        return getAgent().getHttpConf();
    }

    /**
     * Set HTTP settings.
     */
    public void setHttpConf(CCService _http) {
        httpConf = _http;
    }

    /**
     * Notify agent of remote data.
     *
     * @param inData Remotely acquired data.
     * This should be a map.
     * @throws CCException
     */
    public void notifyAgent(Map inData) throws CCException {
        // Java monitors are reentrant, so the nested notifyAgent call taking getLock() again on
        // the same thread does not block.
        synchronized (getLock()) {
            assert inData != null;
            HashMap remoteData;
            if (inData instanceof HashMap) {
                remoteData = (HashMap) inData;
            }
            else {
                remoteData = new HashMap(inData);
            }
            String prefix = XMLProcessor.getPrefix(remoteData);
            HashMap data = XMLProcessor.removePrefix(prefix, remoteData);
            notifyAgent(prefix, data);
        }
    }

    /**
     * Notify agent of remote data.
     *
     * @param prefix The prefix from the remote XML tags.
     * @param inData Remotely acquired data.
     * This should be a map.
     * @throws CCException
     */
    public void notifyAgent(String prefix, Map inData) throws CCException {
        synchronized (getLock()) {
            assert prefix != null;
            assert inData != null;
            HashMap data;
            // A HashMap argument is used as is, so keys added by translateValues and during
            // dispatch land in the caller's map. Other Map types are copied first.
            if (inData instanceof HashMap) {
                data = (HashMap) inData;
            }
            else {
                data = new HashMap(inData);
            }
            // Values are translated before dispatch so that handlers see the mapped type fields,
            // _eventName and _message. The recorder is called after dispatch, so it records the
            // map as dispatch left it.
            translateValues(prefix, data);
            XMLProcessor.dump(data);
            // Prefix comparisons are exact and case-sensitive. Every prefix other than "event" and
            // "service" goes to notifyAgentData.
            if (prefix.equals("event")) {
                notifyAgentEvent(data);
            }
            else if (prefix.equals("service")) {
                notifyAgentNode(data);
            }
            else {
                notifyAgentData(prefix, data);
            }
            if (recorder != null) {
                recorder.record(data);
            }
        }
    }

    /**
     * Type name and ids are provide from remote.  This method
     * will translate them to a local values.
     */
    public void translateValues(String prefix, Map remoteData) {
        String nodeType;
        // Find the node type in serviceType?  If so, map it.
        nodeType = (String) remoteData.get("serviceType");
        // The original serviceType key is kept, and the mapped type goes into _type and _typeName.
        if (nodeType != null) {
            nodeType = ControlCenterProxy.getNodeType(nodeType);
            remoteData.put("_type", nodeType);
            remoteData.put("_typeName", ControlCenterProxy.getLongTypeName(nodeType));
        }
        // Find the node type in nodeType?  If so, map it.
        nodeType = (String) remoteData.get("nodeType");
        // Unlike serviceType, nodeType is overwritten with its mapped value.
        if (nodeType != null) {
            nodeType = ControlCenterProxy.getNodeType(nodeType);
            remoteData.put("nodeType", nodeType);
            remoteData.put("nodeTypeName", ControlCenterProxy.getLongTypeName(nodeType));
        }
        // Map the event name also.
        String eventType = (String) remoteData.get("eventType");
        if (eventType != null) {
            // An unknown eventType stores a null _eventName here. notifyAgentEventSingle later
            // replaces it with a placeholder.
            remoteData.put("_eventName", eventNameLookup.get(eventType));
        }
        // Add a message field representing the message id and short text.
        StringBuffer msg = new StringBuffer();
        String msgId = (String) remoteData.get("messageId");
        String shortText = (String) remoteData.get("shortText");
        if (msgId != null) {
            msg.append(msgId);
            msg.append(" ");
        }
        if (shortText != null && !shortText.equals(msgId)) {
            // For example, messageId "M1" and shortText "M1 Disk full" give _message "M1 Disk
            // full". The id and the one character after it are cut from shortText, so the id
            // appears once. If shortText equals messageId, only "M1 " with its trailing space is
            // stored.
            if (msgId != null && msgId.length() > 0 && shortText.startsWith(msgId)) {
                shortText = shortText.substring(msgId.length() + 1);
            }
            msg.append(shortText);
        }
        if (msg.length() > 0) {
            remoteData.put("_message", msg.toString());
        }
        // For SLA groups and schedules, copy a non-blank name to id.
        if (remoteData.get("name") != null && remoteData.get("name").toString().trim().length() > 0) {
            // Only these five prefixes get name copied into id, replacing any id already present.
            if (prefix.equals("slaGroup") || prefix.equals("slaWCGroup") ||
                prefix.equals("slaSchedule") || prefix.equals("durationSchedule") ||
                prefix.equals("calendarSchedule")) {
                remoteData.put("id", remoteData.get("name"));
            }
        }
    }

    /**
     * The agent received event notification from the remote agent.  Convert
     * the remote data to a resource object and post a notification to the
     * appropriate resource controller.
     *
     * @param remoteEvent Remotely acquired data for the event.
     * @throws CCException
     */
    protected void notifyAgentEvent(Map remoteEvent) throws CCException {
    	eventLogger.debug("************************************************************************************");
    	eventLogger.debug("****CCP notifyAgentEvent invoked for remote event: " + remoteEvent.toString());
    	eventLogger.debug("************************************************************************************");
    	// if this event contains bar separated lists for dvgId Name and Id, 
    	// convert the event to separate events that can be examined for dvgMember(s)
    	boolean barSeparated = false; 
    	// Any one of the DVG_ELEMENTS keys is enough to split the event.
    	for(String key : SCCNotification.DVG_ELEMENTS){
    		if(remoteEvent.containsKey(key)){
    			barSeparated = true;
    			break;
    		}
    	}
    	
    	if(barSeparated == true){
    		// Each resulting event goes through handler dispatch and alert processing on its own.
    		ArrayList<HashMap> rmtEventList = generateSeparateEvents(remoteEvent);
    		for(int ii = 0; ii < rmtEventList.size(); ii++){
    			notifyAgentEventSingle(rmtEventList.get(ii));
    		}
    	} else {
    		notifyAgentEventSingle(remoteEvent);
    	}    	
    }
    
    protected void notifyAgentEventSingle(Map remoteEvent) throws CCException {
        assert remoteEvent != null;
        
        String eventType = (String) remoteEvent.get("eventType");
        // Assertions run only with -ea. Without it, a missing eventType is not stopped here.
        assert eventType != null : "The event type must be provided.";

        // Unknown event types continue under the placeholder name, and the handler lookup below
        // then uses that placeholder.
        String eventName = (String) eventNameLookup.get(eventType);
        if (eventName == null) {
            eventName = "<unknown event>";
        }

        // Add name of the message to the event.
        remoteEvent.put("_eventName", eventName);
        if (logger.isDebug()) {
            logger.debug("Event " + eventName + " (" + eventType + ")");
        }
        String nodeType = (String) remoteEvent.get("nodeType");
        String nodeId = (String) remoteEvent.get("nodeId");
        String processId;

        processId = (String) remoteEvent.get("processId");
        // A processEnded event without processId is dropped before any handler or alert
        // processing.
        if (eventName.equals("processEnded")) {
            if (processId == null) {
                logger.error("Invalid 'processEnded' event. Missing process id.");
                return;  // Bail out for safety reasons.
            }
        }

        // 0 indicates the event is a delete an existing alert.
        // any non-zero is treated as an add.
        // If the event is an alert, we'll do additional processing below.
        // Note:  We need to handle SLA specially.
        HashMap alertEvent = null;
        // Only the string forms "0" to "3" count as alerts. Because of toString, an Integer 2
        // qualifies too. A null or any other value leaves alertEvent null and skips alert
        // processing.
        if (remoteEvent.containsKey("alert")) {
            Object alert = remoteEvent.get("alert");

            boolean isAlert = true;
            if (alert == null) {
                isAlert = false;
            }
            if (isAlert) {
                String alertStr = alert.toString();
                boolean validAlert = false;
                if (alertStr.equals("0")) {
                    validAlert = true;
                }
                else if (alertStr.equals("1")) {
                    validAlert = true;
                }
                else if (alertStr.equals("2")) {
                    validAlert = true;
                }
                else if (alertStr.equals("3")) {
                    validAlert = true;
                }
                if (!validAlert) {
                    isAlert = false;
                }
            }
            else {
                isAlert = false;
            }

           // While duplicate checking is on, skip alerts that were already
           // loaded from the DB.
           if (isAlert && checkDupesAlerts) {
           		// 60 * 1000 ms is one minute from startDupesCheck. The first alert that arrives
           		// after that clears the flag and is itself not checked against the list.
           		if ((System.currentTimeMillis() - startDupesCheck) > (60*1000)) {
           			// Duplicate checking stops after 1 minute.
           			checkDupesAlerts = false;           			
           			isAlert = true;
           		}
           		else {
           			// Check if we have seen this alert already
           			String eventId = (String)remoteEvent.get("eventId");
           			// A missing dvg counts as "", and both dvgs are trimmed before comparing, so
           			// null and blank dvgs match each other.
           			String newDvg = (String)remoteEvent.get("dvg");
           			if (newDvg == null)
           				newDvg = "";
           			if (eventId != null) {
           				// See if this alert is already in our internal list of alerts
           	            CCOrderedList alertsList = getAlertsList();
           				ArrayList aList = alertsList.getList();
           				int size = aList.size();
           				for (int j=0; j < size; j++) {
           					CCAlert a = (CCAlert) aList.get(j);
           					String aDvg = a.getDvg() == null ? "" : a.getDvg();
           					if (a.getId().equals(eventId) && aDvg.trim().equals(newDvg.trim())) {
           						isAlert = false;

           						logger.info("Ignoring alert , GUI already received alert from the DB");
           						break;
           					}
           				}
           			}
           		}
           }

            if (isAlert) {
                logger.debug("Cloning event for later alert processing.");
                // The copy is taken before the handler runs, so changes the handler makes to
                // remoteEvent do not reach alert processing. It is a shallow copy, so nested
                // values stay shared.
                alertEvent = new HashMap(remoteEvent);
           
            }
        }
        // Events flagged with fromDB are not passed to any handler.
        boolean oldDBEvent = (remoteEvent.containsKey("fromDB") &&
                                    (remoteEvent.get("fromDB") != null && remoteEvent.get("fromDB").toString().equals("true")));

        // Handle the event if it is not a 'fromDB' event.
        if (!oldDBEvent) {
            // Handlers are keyed by event name, not by type. eventHandlers must be assigned before
            // any event not flagged fromDB arrives, because it is dereferenced directly.
            IEventHandler handler = (IEventHandler) eventHandlers.get(eventName);
            // if user is authorized to see the event, handle the event.
            if (handler == null) {
                logger.debug("No event handler register for event. event=" + eventName + " (" + eventType + ")");
            }
            if (handler != null) {
                boolean hasEventAuth = false;
    	        
    	        String[] userDvgs = getUser().getDataVisibilityGroupIds();
    	        // to prevent the OC from filling up with data what an RBC don't need
    	        // we use the dvg of the user and event to supress unwanted entries.
    	        // if event is any other type other than slc, we notify all users
    	        if(getUser().isDvgRestricted() && eventType.equalsIgnoreCase("slc")) {            
    	            // The DVG filter applies only to restricted users and only to eventType "slc"
    	            // in any case. A restricted user with no DVG array gets no slc events. The
    	            // event dvg is trimmed, but user DVG ids are compared exactly and
    	            // case-sensitively.
    	            if(userDvgs != null) {
    	                String eventDvg = remoteEvent.get("dvg") == null ? "" : (String)remoteEvent.get("dvg");                
    	                eventDvg = eventDvg.trim();
    	                for(int i = 0; i < userDvgs.length; i++) {
    	                    if(userDvgs[i].equals(eventDvg)) {
    	                        hasEventAuth = true;
    	                        break;
    	                    }
    	                }
    	            }
    	        } else {
    	            hasEventAuth = true;
    	        }            
    	                        
            	if(hasEventAuth) {
                	eventLogger.debug("CCP notifyAgentEventSingle calling handler " + handler.getClass().toString() 
                					+ " for remote Event: " + remoteEvent.toString());
            		handler.process(remoteEvent);
                }
            }
        }

        // If != null,  this is an alert. May or may not generate an alert.
        if (alertEvent != null) {               
         	// Unlike the handler filter above, alerts of every event type are filtered by DVG for
         	// restricted users.
         	boolean hasAlertAuth = false;
            String[] userDvgs = getUser().getDataVisibilityGroupIds();
            if(getUser().isDvgRestricted()) {                
                if(userDvgs != null) {
                    String alertDvg = alertEvent.get("dvg") == null ? "" : (String)alertEvent.get("dvg");                
                    alertDvg = alertDvg.trim();
                    for(int i = 0; i < userDvgs.length; i++) {
                        if(userDvgs[i].equals(alertDvg)) {
                            hasAlertAuth = true;
                            break;
                        }
                    }
                }
            } else {
                hasAlertAuth = true;
            }            

            // if user is authorized to see the alert, handle it.
            if(hasAlertAuth) {  
                CCAlert alert = null;
                boolean addAlert = false;
                boolean memWarning = false;

                // Get the existing alert list (active and handled).
                CCOrderedList list = (CCOrderedList) orderedLists.get("event");
                CCOrderedList handledlist = (CCOrderedList) orderedLists.get("handledevent");
               
               // To avoid overloading memory check for threshold before adding alert
                if (list.getChildren().size() >5000) {
                	// The memory check runs only once the active list holds more than 5000 alerts.
                	// memWarning blocks only new additions, never alert 0 removals.
                	if (traceMemory() > 80) {
                		memWarning = true;
                		logger.warn("Memory usage exceeded 80 percent...turning off alerts");
                	}                	   
                }

                // Missing values become "", so alert0Map keys are slcInstanceId followed directly
                // by dvg. For example, "S1" and "D2" give "S1D2", and an alert with neither gives
                // "".
                String slaInstanceId = alertEvent.get("slcInstanceId")!=null ? alertEvent.get("slcInstanceId").toString():"";
                String slaDvg  = alertEvent.get("dvg")!=null ? alertEvent.get("dvg").toString():"";
                String sourceEventTime = alertEvent.get("sourceEventTime")!=null? alertEvent.get("sourceEventTime").toString():"";
               
                String ruleInstanceId = alertEvent.get("ruleInstanceId") != null ? 
                        							alertEvent.get("ruleInstanceId").toString() :
                        							null;
                
                // Compared ignoring case, so an event named "slc" also takes this path.
                if (eventName.equalsIgnoreCase("SLC")) {
                	// When we receive an SLA Completed alert we will look to see if there already
                	// is an existing alert with the same SLA Instance ID and the same DVG.
                	// If so, the existing alert takes the new attributes only when
                	// compareSLCAlerts ranks the new one above it; otherwise the new one is discarded.
                	int alertSize = list.getChildren().size();
                	ArrayList alerts = (ArrayList) list.getChildren();
                	// An SLC alert without slcInstanceId is never added as a new alert, because
                	// addAlert stays false here.
                	if (slaInstanceId.length() > 0) {
                		boolean slaAlertFound = false;
                		for (int i=0; i < alertSize; i++) {
                			CCAlert a = (CCAlert) alerts.get(i);
                			String aSlaInstanceId = a.getSLAInstanceId();
                			String aSourceEventTime = a.getSourceEventTime();
                			String aDvg = a.getDvg() == null ? "" : a.getDvg();
                			if (aSlaInstanceId != null && aSlaInstanceId.equalsIgnoreCase(slaInstanceId) 
                			  && aDvg.equalsIgnoreCase(slaDvg)) { // if the IDs match
                				slaAlertFound = true;
                				// A result above 0 from compareSLCAlerts(existing, new) lets the
                				// matched alert take the new attributes. alert then refers to it
                				// for the alert 0 deletion below.
                				int compare = compareSLCAlerts(a.getAttributes(), alertEvent);
                				if (compare > 0) {
                						a.setAttributes(alertEvent);
                						alert = a;
                				}
                				else
                					logger.debug("Discarding alert event " + alertEvent.get("eventId"));
                				// Only the first alert with the same instance id and dvg is
                				// considered.
                				break;
                			}
                		}
                		
                		if (!slaAlertFound) {
                			addAlert = true;
                		}
                	}
                }
                else {
                	// Non-sla event. Just add to the active list
                	addAlert = true;
                }

                // Drop the alert when an alert 0 already recorded for this SLA instance
                // and dvg is not older than it.
                if (alert0Map.get(slaInstanceId + slaDvg) != null) {
                	CCAlert a = (CCAlert)alert0Map.get(slaInstanceId + slaDvg);
                	
                	// A result below 1 means the new alert is not ranked above the recorded alert
                	// 0, so it is not added.
                	if (compareSLCAlerts(a.getAttributes(), alertEvent) < 1)
                		addAlert = false;
                }
                
                // Check to ensure the new alert isn't part of an already existing batch
                addAlert = addAlert && !ControlCenterProxy.checkAndModifyAlert(list.getChildren(), remoteEvent, ruleInstanceId);
                
                // If not, then make sure it isn't part of an existing alert batch that hasn't been retrieved yet
                // from the DB by the GUI.
                if (addAlert) {
                	// This runs only while addAlert is still true, so the handled list is searched
                	// only for alerts that did not match in the active list.
                	addAlert = !ControlCenterProxy.checkAndModifyAlert(handledlist.getChildren(), remoteEvent, ruleInstanceId);
                }
                
                // Alert "0" removal runs whatever addAlert and memWarning are. Here alert is
                // non-null only when an SLC alert matched by instance id and dvg and
                // compareSLCAlerts ranked the new one higher.
                if (alertEvent.get("alert") != null && alertEvent.get("alert").toString().equalsIgnoreCase("0")) {
                	// This event is for removing an active alert.
                	// If an alert already exists in the list for the same eventId and dvg member then
                	// we simply flag it as deleted and move it to the handled alert list.
                	if (alert != null) {
                		logger.debug("Deleting alert from internal list with severity 0");
                		// The alert moves from the active list to the handled list and is stored
                		// in alert0Map, so later alerts for that instance and dvg are checked
                		// against it.
                		list.remove(alert);                		
                		eventLogger.debug("CCP notifyAgentEventSingle remove alert0 from active list: " + alert.toString());
                		alertEvent.put("_alertDeleted", "Y");
                		alert.setHandled(true);
                		eventLogger.debug("CCP notifyAgentEventSingle adding alert0 to handled list A: " + alert.toString());                		
                		handledlist.add(alert);
                		String aDvg = alert.getAttribute("dvg") == null ? "" : alert.getAttribute("dvg");
                		alert0Map.put(alert.getAttribute("slcInstanceId") + aDvg, alert);
                		
                	}
                	else {  
                		// without anything to delete we will add the alert with alert 0 flag 
                		// to the hisorical list 
                		alertEvent.put("_alertDeleted", "Y");
                		// With nothing matched by SLA instance, a ruleInstanceId match is tried in
                		// the active list first, then in the handled list. If neither has one, a
                		// new alert built from the copy goes straight into the handled list.
                		alert = getAlertByRuleInstanceId(list.getChildren(), alertEvent, ruleInstanceId);
                		if(alert == null) {
                				alert = getAlertByRuleInstanceId(handledlist.getChildren(), alertEvent, ruleInstanceId);
                				if (alert == null) {
                					alert = new CCAlert(alertEvent);
                					handledlist.add(alert);
                					eventLogger.debug("CCP notifyAgentEventSingle adding alert0 to handled list B: " + alert.toString());
                				}
                		}
                		else {
                			list.remove(alert);
                			handledlist.add(alert);
                			eventLogger.debug("CCP notifyAgentEventSingle moving alert0 from active to handled list: " + alert.toString());
                			
                		}
                		// On this path only SLA alerts are stored in alert0Map. The path above
                		// stores the alert without this check.
                		if (alert.isSla()) {
                			String aDvg = alert.getAttribute("dvg") == null ? "" : alert.getAttribute("dvg");
                			alert0Map.put(alert.getAttribute("slcInstanceId") + aDvg, alert);
                		}
                	}
                }
                else if (addAlert  && memWarning==false) {
                    logger.debug("Adding an Alert (current alert count=" + list.getChildren().size() + ")");
                    alert = new CCAlert(alertEvent);
                    eventLogger.debug("CCP notifyAgentEventSingle adding alert to active list: " + alert.toString());
                    list.add(alert);
                    
                    CCOrderedListWithLimit alertsList = getAlertsList();
                    // if list is about to overflow, check server to see if more alerts exist to push newest
    	            if(list.getChildren().size() == alertsList.getMaxListSize()) {
    	            	// This runs only when the size after the add equals the maximum list size.
    	            	CCObject status = CCStatus.getCCStatus();
    	            	String[] dvgs = null;
    	            	if(userDvgs != null) {
    	            		if(getUser().isDvgRestricted()) {
    	            			dvgs = userDvgs;
    	            		} else {
    	            			// Users without DVG restriction also query null first. For
    	            			// example, DVGs {"A","B"} become {null, "A", "B"}. A null userDvgs
    	            			// leaves dvgs null, so _moreAlerts becomes "false".
    	            			dvgs = new String[userDvgs.length+1];
    	            			dvgs[0] = null;
    	            			for(int ii = 0; ii < userDvgs.length; ii++) { 
    	            				dvgs[ii+1] = userDvgs[ii]; 
    	            			}
    	            		}
    	            	}
    	            	boolean moreAlerts = false;
    	            	if(dvgs != null) {
    	            		for(int k = 0; k < dvgs.length; k++) {
    	            			// The loop stops at the first DVG for which the agent reports more
    	            			// alerts.
    	            			moreAlerts = getAgent().areMoreAlerts(dvgs[k]);
    	            			if(moreAlerts) {
    	            				break;
    	            			}
    	            		}
    	            	}
    	            	// Stored as the string "true" or "false".
    	            	status.setAttribute("_moreAlerts", ""+moreAlerts);
    	            }
                }
            }
        }
    }
    
}
