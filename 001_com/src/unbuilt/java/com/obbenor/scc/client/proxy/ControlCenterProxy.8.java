package com.obbenor.scc.client.proxy;
import com.obbenor.component.common.BoundedMap;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.common.SCCNotification;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ControlCenterProxy extends CCObject {

    private static final Logger logger = Logger.Factory.getLogger(ControlCenterProxy.class);

    /** Logger that records the steps of event processing. */
    private static final Logger eventLogger = Logger.Factory.getLogger("EventProcessing");

    /** list name vs ordered list */
    protected static HashMap orderedLists = new HashMap();

    /** event name vs event handler */
    private static HashMap eventHandlers;

    private static EventRecorder recorder;

    /** event type vs event name */
    protected HashMap eventNameLookup = new HashMap();

    /** a map of the last 50 alert0.  key is slcInstanceId+dvg */
    protected Map alert0Map = new BoundedMap(50);

    /**
     * Together with startDupesCheck, this sets the window in which incoming alerts are checked
     * against the alerts list.
     */
    boolean checkDupesAlerts = false;
    long startDupesCheck;

    public void notifyAgent(Map inData) throws CCException {
        synchronized (getLock()) {
            assert inData != null;
            HashMap remoteData;
            if (inData instanceof HashMap) {
                remoteData = (HashMap) inData;
            } else {
                remoteData = new HashMap(inData);
            }

            String prefix = XMLProcessor.getPrefix(remoteData);
            HashMap data = XMLProcessor.removePrefix(prefix, remoteData);
            notifyAgent(prefix, data);
        }
    }

    public void notifyAgent(String prefix, Map inData) throws CCException {
        synchronized (getLock()) {
            assert prefix != null;
            assert inData != null;

            HashMap data;
            // A HashMap is used as is, so the caller's map receives the keys that translateValues
            // and the handlers add. Any other Map is copied first.
            if (inData instanceof HashMap) {
                data = (HashMap) inData;
            } else {
                data = new HashMap(inData);
            }

            translateValues(prefix, data);

            XMLProcessor.dump(data);
            if (prefix.equals("event")) {
                notifyAgentEvent(data);
            } else if (prefix.equals("service")) {
                notifyAgentNode(data);
            } else {
                notifyAgentData(prefix, data);
            }

            // The recorder sees data after dispatch, including derived keys such as _eventName.
            // Nothing is recorded if dispatch throws.
            if (recorder != null) {
                recorder.record(data);
            }
        }
    }

    public void translateValues(String prefix, Map remoteData) {
        // set the long form of the node type
        String nodeType = (String) remoteData.get("serviceType");
        if (nodeType != null) {
            nodeType = getNodeType(nodeType);
            remoteData.put("_type", nodeType);
            remoteData.put("_typeName", getLongTypeName(nodeType));
        }
        nodeType = (String) remoteData.get("nodeType");
        if (nodeType != null) {
            nodeType = getNodeType(nodeType);
            remoteData.put("nodeType", nodeType);
            remoteData.put("_nodeTypeName", getLongTypeName(nodeType));
        }

        // set the event name
        String eventType = (String) remoteData.get("eventType");
        if (eventType != null) {
            remoteData.put("_eventName", eventNameLookup.get(eventType));
        }

        // set message
        StringBuffer msg = new StringBuffer();
        String msgId = (String) remoteData.get("messageId");
        String shortText = (String) remoteData.get("shortText");
        if (msgId != null) {
            msg.append(msgId);
            msg.append(" ");
        }
        // If shortText begins with msgId, that prefix and one following character are removed
        // before appending. For example, "E1" with "E1 Disk full" gives "E1 Disk full", not "E1 E1
        // Disk full". When both are equal, only "E1 " is kept.
        if (shortText != null && !shortText.equals(msgId)) {
            if (msgId != null && msgId.length() > 0 && shortText.startsWith(msgId)) {
                shortText = shortText.substring(msgId.length() + 1);
            }
            msg.append(shortText);
        }

        if (msg.length() > 0) {
            remoteData.put("_message", msg.toString());
        }

        if ((remoteData.get("name") != null) && (remoteData.get("name").toString().trim().length()>0)) {
            // For these prefixes a non-blank name overwrites any id that came with the data.
            if (prefix.equals("slaGroup") || prefix.equals("slaWCGroup") ||
                    prefix.equals("slaSchedule") || prefix.equals("durationSchedule") ||
                    prefix.equals("calendarSchedule")) {
                // use the name as the id
                remoteData.put("id", remoteData.get("name") );
            }
        }
    }

    protected void notifyAgentEvent(Map remoteEvent) throws CCException {
        if(eventLogger.isDebug()) {
            eventLogger.debug("************************************************************************************");
            eventLogger.debug("****CCP notifyAgentEvent invoked for remote event: " + remoteEvent.toString());
            eventLogger.debug("************************************************************************************");
        }
        // look for and handle all event elements with a bar separated list
        boolean barSeparated = false;
        // If any dvg element key is present, the event is split and each part goes through
        // notifyAgentEventSingle.
        for (String key : SCCNotification.DVG_ELEMENTS) {
            if (remoteEvent.containsKey(key)) {
                barSeparated = true;
                break;
            }
        }
        if (barSeparated) {
            ArrayList<HashMap> rmtEventList = generateSeparateEvents(remoteEvent);
            for (int ii = 0; ii < rmtEventList.size(); ii++) {
                notifyAgentEventSingle(  rmtEventList.get(ii) );
            }
        } else {
            notifyAgentEventSingle(remoteEvent);
        }
    }

    protected void notifyAgentEventSingle( Map remoteEvent ) throws CCException {

        assert remoteEvent != null;

        String eventType = (String) remoteEvent.get("eventType");
        assert eventType != null : "The event type must be provided.";

        // Unknown types are labelled "<unknown event>" rather than left null, so the equals calls
        // on eventName below work.
        String eventName = (String) eventNameLookup.get(eventType);
        if (eventName == null) {
            eventName = "<unknown event>";
        }
        remoteEvent.put("_eventName", eventName);

        if (logger.isDebug()) {
            logger.debug("Event " + eventName + " (" + eventType + ")");
        }

        String nodeType = (String) remoteEvent.get("nodeType");
        String nodeId = (String) remoteEvent.get("nodeId");
        String processId = (String) remoteEvent.get("processId");

        // Such an event is dropped entirely, and neither handlers nor alert saving run.
        if(eventName.equals("processEnded") && processId == null) {
            logger.error("Invalid 'processEnded' event. Missing process id.");
            return;
        }

        HashMap alertEvent = null;

        // check if we have an alert
        if (remoteEvent.containsKey("alert")) {
            Object alert = remoteEvent.get("alert");
            // the alert must be a valid severity number
            boolean isAlert = true;
            if (alert == null)
                 isAlert = false;

            // Only the strings "0" to "3" count. An Integer 2 passes through toString, but "4",
            // "01" or " 1" are rejected.
            if (isAlert) {
                String alertStr = alert.toString();
                boolean validAlert = false;
                if (alertStr.equals("0")) {
                    validAlert = true;
                } else if (alertStr.equals("1")) {
                    validAlert = true;
                } else if (alertStr.equals("2")) {
                    validAlert = true;
                } else if (alertStr.equals("3")) {
                    validAlert = true;
                }
                if (!validAlert)
                    isAlert = false;
            }
            else {
                isAlert = false;
            }

            // for a limited time after the duplicate check is started, alerts are compared
            // against the current list to see if they were processed previously.
            if (isAlert && checkDupesAlerts) {
                // The duplicate check lasts 60000 ms, which is 60 seconds, from startDupesCheck.
                // Once that has passed, the flag is cleared, and later alerts skip the scan until
                // it is set again.
                if((System.currentTimeMillis() - startDupesCheck) > 60000) {
                    checkDupesAlerts = false;
                } else {
                    String eventId = (String) remoteEvent.get("eventId");
                    String newDvg = (String)remoteEvent.get("dvg");
                    if(newDvg == null)
                        newDvg = "";
                    if(eventId != null) {
                        CCOrderedList alertsList = getAlertsList();
                        ArrayList aList = alertsList.getList();
                        int size = aList.size();
                        for (int j = 0; j < size; j++) {
                            CCAlert a = (CCAlert)aList.get(j);
                            String aDvg = a.getDvg() == null ? "" : a.getDvg();
                            aDvg = aDvg.trim();
                            // A null dvg counts as "" on both sides, and both sides are trimmed.
                            // Ids and dvgs are compared case-sensitively here but ignoring case at
                            // the SLA merge below.
                            if (a.getId().equals(eventId) && aDvg.equals(newDvg.trim())) {
                                logger.info("Ignoring alert , GUI already received alert from the DB");
                                isAlert = false;
                                break;
                            }
                        }
                    }
                }
            }
            if (isAlert) {
                boolean isRestricted = false;

                CCUser us = getUser();
                if ( us != null ){
                    isRestricted = us.isRestricted();
                }
                List<String> servers = new ArrayList<String>();

                // A restricted user keeps the alert only when its nodeId is among the user's
                // server ids. The user is non-null here because isRestricted can only be true when
                // it is.
                if (isRestricted){
                    String[] serv = us.getServerIds();
                    for ( int i=0; i < serv.length;i++){
                        servers.add(serv[i]);
                    }
                    if (!servers.contains(nodeId)){
                           isAlert = false;
                    }
                }
                if ( isAlert ) {
                    logger.debug("Cloning event for later alert processing.");
                    // This copy is taken before any handler runs, so keys a handler adds to or
                    // changes in remoteEvent do not reach the saved alert.
                    alertEvent = new HashMap(remoteEvent);
                }
            }
        }

        // Any fromDB key, whatever its value, makes this true. Such events skip the handlers but
        // still go through alert saving below.
        boolean oldDBEvent = remoteEvent.containsKey("fromDB") || (remoteEvent.get("fromDB") != null && remoteEvent.get("fromDB").toString().equals("true"));

        if ( !(oldDBEvent)) {
            // look for an event handler and pass the event to the handler
            IEventHandler handler = (IEventHandler)eventHandlers.get(eventName);
            if ( handler == null ) {
                logger.debug("No event handler register for event. event=" +
                        eventName + " (" + eventType + ")");
            }
            if (handler != null) {

                // verify the user has authority for this event
                boolean hasEventAuth = false;
                String[] userDvgs = getUser().getDataVisibilityGroupIds();
                // The dvg check for handlers applies only to "slc" event types, in any case. A
                // missing dvg becomes "" and passes only if the user has a "" group.
                if(getUser().isDvgRestricted() && eventType.equalsIgnoreCase("slc")) {
                    if(userDvgs != null) {
                        String eventDvg = (String)remoteEvent.get("dvg") == null ? "" : ((String)remoteEvent.get("dvg")).trim();
                        for(int i=0; i<userDvgs.length; i++) {
                            if (userDvgs[i].equals(eventDvg)) {
                                hasEventAuth = true;
                                break;
                            }
                        }
                    }
                } else {
                    hasEventAuth = true;
                }
                if(hasEventAuth) {
                    if(eventLogger.isDebug()) {
                        eventLogger.debug("CCP notifyAgentEventSingle calling handler " + handler.getClass().toString() + " for remote Event: " + remoteEvent.toString());
                    }
                    long startt = System.currentTimeMillis();
                    handler.process(remoteEvent);
                    if(logger.isDebug()) {
                        logger.debug("CCP notifyAgentEventSingle called handler " + handler.getClass().toString() + "  duration = " + (System.currentTimeMillis() - startt) + " ms");
                    }
                }
            }
        }

        //Code to see what we need to do for saving as a handled alert
        if (alertEvent != null) {
            boolean hasAlertAuth = false;
            String[] userDvgs = getUser().getDataVisibilityGroupIds();

            // Unlike the handler check, this dvg check applies to every event type.
            if(getUser().isDvgRestricted()) {
                if(userDvgs != null) {
                    String alertDvg = (String)alertEvent.get("dvg") == null ? "" : ((String)alertEvent.get("dvg")).trim();
                    for(int i=0; i<userDvgs.length; i++) {
                        if (userDvgs[i].equals(alertDvg)) {
                            hasAlertAuth = true;
                            break;
                        }
                    }
                }
            } else {
                hasAlertAuth = true;
            }
            if (hasAlertAuth) {
                CCAlert alert = null;
                boolean addAlert = false;
                boolean memWarning = false;

                CCOrderedList list = (CCOrderedList)orderedLists.get("event");
                CCOrderedList handledlist = (CCOrderedList)orderedLists.get("handledevent");

                // turn off alerts when memory usage is exceeded beyond a certain point
                if((list.getChildren().size() > 5000) ) {
                    int mem = traceMemory();
                    if (mem > 80) {
                        memWarning = true;
                        logger.warn("Memory usage exceeded 80 percent...turning off alerts");
                    }
                }

                // Missing values become "", so they can be concatenated and compared.
                // ruleInstanceId alone stays null.
                final String slaInstanceId = alertEvent.get("slcInstanceId") != null ? alertEvent.get("slcInstanceId").toString() : "";
                final String slaDvg = alertEvent.get("dvg") != null ? alertEvent.get("dvg").toString() : "";
                final String sourceEventTime = alertEvent.get("sourceEventTime") != null ? alertEvent.get("sourceEventTime").toString() : "";
                final String ruleInstanceId = alertEvent.get("ruleInstanceId") != null ? alertEvent.get("ruleInstanceId").toString() : null;

                if(eventName.equalsIgnoreCase("SLC")) {
                    // verify this sla does not already have an alert
                    int alertSize = list.getChildren().size();
                    ArrayList alerts = list.getChildren();

                    // An SLC alert with no slcInstanceId leaves addAlert false, so it is never
                    // added as a new active alert.
                    if(slaInstanceId.length() > 0) {
                        boolean slaAlertFound = false;
                        for(int i=0; i<alertSize; i++) {
                            CCAlert a = (CCAlert)alerts.get(i);
                            String aSlaInstanceId = a.getSLAInstanceId();
                            a.getSourceEventTime();
                            String aDvg = a.getDvg() == null ? "" : a.getDvg();
                            if ( aSlaInstanceId != null && aSlaInstanceId.equalsIgnoreCase(slaInstanceId) && aDvg.equalsIgnoreCase(slaDvg)) {
                                // merge instead of ignoring dupes
                                slaAlertFound = true;
                                // A positive result replaces the attributes of the existing alert
                                // and keeps it in alert. Any other result discards the event. In
                                // both cases addAlert stays false.
                                int compare = compareSLCAlerts(a.getAttributes(), alertEvent);
                                if(compare > 0) {
                                    a.setAttributes(alertEvent);
                                    alert = a;  // save to force an alert update
                                    break;
                                }
                                logger.debug("Discarding alert event " + alertEvent.get("eventId"));
                                break;
                            }
                        }
                        if(!slaAlertFound) {
                            addAlert = true;
                        }
                    }
                } else {
                    // process all but SLAs
                    addAlert = true;
                }

                // An alert is not added while a severity 0 alert for the same key is held and
                // compareSLCAlerts does not return a positive result for it. The key joins the
                // instance id and dvg with no separator, so "4"+"2A" and "42"+"A" both give "42A".
                if((alert0Map.get(slaInstanceId + slaDvg) != null) &&
                        (compareSLCAlerts(((CCAlert)alert0Map.get(slaInstanceId + slaDvg)).getAttributes(), alertEvent ) < 1)) {
                    addAlert = false;
                }

                // A true result from either list stops the add. The handled list is searched only
                // when the active list returned false. remoteEvent is passed here, so changes a
                // handler made to it are visible, unlike in alertEvent.
                addAlert = addAlert && !checkAndModifyAlert(list.getChildren(), remoteEvent, ruleInstanceId);
                if (addAlert) {
                    addAlert = !checkAndModifyAlert(handledlist.getChildren(), remoteEvent, ruleInstanceId);
                }

                // alerts with severity 0 go to the handled list instead of the active list
                if (alertEvent.get("alert") != null && alertEvent.get("alert").toString().equalsIgnoreCase("0")) {
                    // look for original alert first
                    if (alert != null) {
                        logger.debug("Deleting alert from internal list with severity 0");
                        list.remove(alert);
                        eventLogger.debug("CCP notifyAgentEventSingle remove alert0 from active list: " + alert.toString());
                        alertEvent.put("_alertDeleted", "Y");
                        alert.setHandled(true);
                        handledlist.add(alert);
                        eventLogger.debug("CCP notifyAgentEventSingle adding alert0 to handled list A: " + alert.toString());
                        // update alert0Map
                        String aDvg = alert.getAttribute("dvg") == null ? "" : alert.getAttribute("dvg");
                        alert0Map.put(alert.getAttribute("slcInstanceId") + aDvg, alert);
                    } else {
                        // find the initial alert
                        alertEvent.put("_alertDeleted", "Y");

                        alert = getAlertByRuleInstanceId(list.getChildren(), alertEvent, ruleInstanceId);
                        if(alert == null) {
                            // seek the alert in the handled list
                            alert = getAlertByRuleInstanceId(handledlist.getChildren(), alertEvent, ruleInstanceId);
                            if(alert == null) {
                                alert = new CCAlert(alertEvent);
                                handledlist.add(alert);
                                eventLogger.debug("CCP notifyAgentEventSingle adding alert0 to handled list B: " + alert.toString());
                            }
                        } else {
                            // found in the current list... swap!
                            list.remove(alert);
                            handledlist.add(alert);
                            eventLogger.debug("CCP notifyAgentEventSingle moving alert0 from active to handled list: " + alert.toString());
                        }
                        // update alert0Map
                        if(alert.isSla()) {
                            String aDvg = alert.getAttribute("dvg") == null ? "" : alert.getAttribute("dvg");
                            alert0Map.put(alert.getAttribute("slcInstanceId") + aDvg, alert);
                        }
                    }
                } else if(addAlert && !memWarning) {
                    logger.debug("Adding an Alert (current alert count=" + list.getChildren().size() + ")");
                    alert = new CCAlert(alertEvent);
                    eventLogger.debug("CCP notifyAgentEventSingle adding alert to active list: " + alert.toString());
                    list.add(alert);

                    CCOrderedListWithLimit alertsList = getAlertsList();
                    // This holds only when this add makes the list exactly reach the limit, so
                    // _moreAlerts is recomputed once per fill and not on every later add.
                    if(list.getChildren().size() == alertsList.getMaxListSize()) {
                        // look to see alerts were skipped
                        CCObject status = CCStatus.getCCStatus();
                        // get all of the dvgs for this user
                        String[] dvgs = null;
                        if(userDvgs != null) {
                            if (!getUser().isDvgRestricted()) {
                                // Users without dvg restriction also get a null group queried
                                // first. For example, groups {"A","B"} become {null,"A","B"}. With
                                // no groups, dvgs stays null and _moreAlerts is set to false.
                                dvgs = new String[userDvgs.length+1];
                                dvgs[0] = null;
                                for(int ii=0; ii<userDvgs.length; ii++) {
                                    dvgs[ii+1] = userDvgs[ii];
                                }
                            } else {
                                dvgs = userDvgs;
                            }
                        }
                        boolean moreAlerts = false;

                        if( dvgs != null ){
                            for(int k=0; k<dvgs.length; k++) {
                                moreAlerts = getAgent().areMoreAlerts(dvgs[k]);
                                if(moreAlerts) {
                                    break;
                                }
                            }
                        }
                        status.setAttribute("_moreAlerts", "" + moreAlerts);
                    }
                }
            }
        }
    }
}
