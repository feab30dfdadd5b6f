/*
 * Matches incoming notifications against two rule engines, then runs the matched rule's actions
 * and broadcasts the event. The linked rule engine is tried first, and the main rule engine only
 * when no linked rule matched. findMatch does the matching and the action execution together.
 * getMatchingRule only matches: it marks the event as tried for this handler's dvgName and records
 * the rule id, so a later findMatch on the same event reuses that result instead of matching
 * again. When a main-engine rule with enabled children matches, tailored clones of those children
 * go into the linked engine, and a linked rule is deleted once it matches. Elapsed time for each
 * stage is added to EventHandlerPerformance counters.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.event.DefaultEventHandler;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.util.RuleSession;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationJdbcDAO;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.StringReader;
import java.util.List;

import javax.management.Notification;
import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;

/**
 * The rule engines, event router and logger used here are inherited fields. Broadcasting goes only
 * through explicit super.broadcastNotification calls, because this class overrides
 * broadcastNotification as a no-op.
 */
public class SCCEventHandler extends DefaultEventHandler {

    /**
     * Separate named logger, so linked-rule match traces can be enabled apart from the class
     * logger.
     */
    private static Logger llreLogger = Logger.Factory.getLogger("LinkedRuleLogger");

    /**
     * Caps the no-rule-engine warning at ten log lines, the last of them marked final, so a
     * handler without an engine does not flood the log on every event.
     */
    private int ruleEngineWarningCount = 10;
    
    /**
     * Null means attributes are stored as plain notification attributes. A non-null value scopes
     * the rule id, action id, rule instance id and tried/matched markers to this name, so several
     * handlers can process one event independently.
     */
    private String dvgName = null;
    
    public String getDvgName() {
		return dvgName;
	}

	public void setDvgName(String dvgName) {
		this.dvgName = dvgName;
	}

	public SCCEventHandler() {
        super();
        // Replaces the logger inherited from the superclass with one named for this class.
        logger = Logger.Factory.getLogger(SCCEventHandler.class);
    }

    /**
     * Returns the matched rule after executing its actions, or null when neither engine matched.
     * The null and type checks return early, before any timing or session work.
     */
    protected Rule findMatch(Notification event) {
        SCCNotification sccEvent = null;
        if( event instanceof SCCNotification ){
        	sccEvent =(SCCNotification)event;
        }
        
        long startTime = 0;
        long endTime = 0;

        if (null == event) return null;
        if (!(event instanceof EventNotification))
            return null;

        // first acquire the rule session.
        // if acquiring the session is successful,
        //      then try performing rule organization for the event
        //      and if rule organization is successful,
        //              then we obtain the rule ID
        //              and populate the ruleID attribute set on the notification
        // finally release the rule session.
        
        long findMatchStartTime = System.currentTimeMillis();
        // startTime is reset after every stage, so each counter receives only its own span. For
        // example, session acquisition from 100 to 103 ms adds 3, then matching from 103 to 110 ms
        // adds 7.
        startTime = findMatchStartTime;
        EventNotification eventNotification = (EventNotification)event;
        logger.debug("DefaultEventHandler.findMatch() ... start ");
        Rule matchedRule = null;
        RuleSession ruleSession = null;
        String ruleID = null;
        
        startTime = findMatchStartTime;
        
        // Diagnostic printing happens only when the DAO debug flag is on and the event is an
        // SCCNotification whose type is not 9.
        boolean showStuff = SCCNotificationJdbcDAO.DEBUG && sccEvent != null && sccEvent.getEventType() != 9;
        
        if (showStuff) {
        	if (sccEvent.isTriedMatchingRules(dvgName)) {    	
        		System.out.println("SCCEventHandler.findMatch() invoked for event we've tried matching rules on already");
        		System.out.println("  event=" + sccEvent.toXml());
        		System.out.println("  event.currentDvg()=" + sccEvent.getCurrentDvg());
        		System.out.println("  event.isMatchesLinkedRule(dvgName)=" + sccEvent.isMatchesLinkedRule(dvgName));
        		System.out.println("  SCCEventHandler.dvgName=" + dvgName);
        	} else {
        		System.out.println("SCCEventHandler.findMatch() invoked for event we HAVE NOT tried matching rules for yet");
        		System.out.println("  event=" + sccEvent.toXml());
        		System.out.println("  event.currentDvg()=" + sccEvent.getCurrentDvg());
        		System.out.println("  SCCEventHandler.dvgName=" + dvgName);
        	}
        }

            // The linked engine is consulted only when it has enabled rules and one of three
            // holds: the event is not an SCCNotification, it has not been tried for this dvgName,
            // or getMatchingRule already found a linked match for it. An event that was tried and
            // found no linked rule skips this block.
            if (null != linkedRuleEngine  && linkedRuleEngine.getEnabledRulesCount() > 0  &&
            		(sccEvent == null || !sccEvent.isTriedMatchingRules(dvgName) || sccEvent.isMatchesLinkedRule(dvgName)))
            {
                try {
                	EventHandlerPerformance.incrementLLREEventCount();
                    // The session is freed in the finally block even when matching throws, so a
                    // RuleException does not leak a pooled session.
                    ruleSession = linkedRuleEngine.getRuleSession();
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementLLRERuleSessionAccquireTime((endTime - startTime));
                    startTime = endTime;
                    ruleID = performRuleMatch(eventNotification, ruleSession);
                    
                    if (showStuff) {
                    	System.out.println("  after doing performRuleMatch for linkedRuleEngine, even though we already tried matching rules, ruleID=" + ruleID);
                    }
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementLLRERuleMatchTime((endTime - startTime));
                    startTime = endTime;
                    // getRule is given the id returned by the session. That id may be null when
                    // nothing matched, in which case matchedRule stays null.
                    matchedRule = linkedRuleEngine.getRule(ruleID);
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementLLRERuleQueryTime((endTime - startTime));
                    startTime = endTime;
                    // Stores the parent id of the matched linked rule, or null, under ruleId. This
                    // overwrites whatever getMatchingRule stored earlier for the same scope.
                    if( dvgName == null ){
						eventNotification.setAttribute("ruleId",
								matchedRule != null ? matchedRule.getParentId() : null);
                    }else{
                    	eventNotification.setAttribute("ruleId",
    						matchedRule != null ? matchedRule.getParentId() : null, 
    						dvgName);
                    }
                    if (matchedRule != null) {
                        if(llreLogger.isDebug()) {
                            llreLogger.debug(       "SCCEventHandler: findMatch(): Linked Rule Matched. Rule ID = " + matchedRule
                                    + " Event   = " + eventNotification.toString() + ". And going to delete the rule");
                        }
                        // Deleting the matched linked rule makes it one-shot. A second event with
                        // the same node or process values will not match this instance again.
                        linkedRuleEngine.deleteRule(ruleID);
                        endTime = System.currentTimeMillis();
                        EventHandlerPerformance.incrementLLRERuleDeleteTime((endTime - startTime));
                        startTime = endTime;
                    }
                    // With fromLinkedRuleEngine true and no match, executeActions neither
                    // broadcasts nor marks the event. That is left to the main-engine path below.
                    executeActions(matchedRule, event, true);
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementLLREActionProcessingTime((endTime - startTime));
                    startTime = endTime;
                }
                catch (RuleException re) {
                    // Rule failures are rethrown unchecked, so the event is not passed on to the
                    // main engine.
                    throw new RuntimeException(re);
                }
                finally {
                    linkedRuleEngine.freeRuleSession(ruleSession);
                    ruleSession = null;
                }
            }
            endTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementLLREProcessingTime((endTime - findMatchStartTime));
            startTime = endTime;
            // The main engine runs only when no linked rule matched. A linked match therefore
            // suppresses main-engine rules for this event.
            if (matchedRule == null && null != ruleEngine) {
                long processingStartTime = System.currentTimeMillis();
                try {
                	startTime = processingStartTime;
                	
                    // This uses the overload of isTriedMatchingRules that takes no dvgName. The
                    // rule id is then read back from the dvgName-scoped ruleId attribute that
                    // getMatchingRule stored, with no new match.
                    if (sccEvent != null && sccEvent.isTriedMatchingRules()) {
                    	// rules were already matched; reuse the stored rule id
                    	matchedRule = ruleEngine.getRule((String)eventNotification.getAttribute("ruleId", dvgName));
                    	if (showStuff) {
                			System.out.println("  we already tried matching rules, ruleID=" + (matchedRule == null ? "null" : matchedRule.getID()));
                		}
                    }
                    else 
                    {
                        EventHandlerPerformance.incrementREEventCount();
                        
                        // With no enabled rules no session is taken and matchedRule stays null.
                        // executeActions then just broadcasts the event and marks it completed.
                        if( ruleEngine.getEnabledRulesCount() > 0 ){
                        	ruleSession = ruleEngine.getRuleSession();
                            endTime = System.currentTimeMillis();                           
                            EventHandlerPerformance.incrementRERuleSessionAccquireTime((endTime - startTime));
                            startTime = endTime;
                            ruleID = performRuleMatch(eventNotification, ruleSession);
                            endTime = System.currentTimeMillis();                           
                            EventHandlerPerformance.incrementRERuleMatchTime((endTime - startTime));
                            startTime = endTime;
                            matchedRule = ruleEngine.getRule(ruleID);
                            
                            endTime = System.currentTimeMillis();
                            EventHandlerPerformance.incrementRERuleQueryTime((endTime - startTime));
                            startTime = endTime;
                            // The rule id is recorded in one of three ways. With dvgName null it
                            // becomes a plain attribute. With an SCCNotification it is stored
                            // through setRuleId. Otherwise only a warning is logged and no id is
                            // stored.
                            if( dvgName == null ){
                            	eventNotification.setAttribute(
                        			"ruleId",
                                    ruleID);
                            }else if( sccEvent != null ){
                            	sccEvent.setRuleId(ruleID, dvgName);                           	
                            }else{
                                logger.warn("SCCEvent Handler got an event that is not type of SCCNotification..." + eventNotification );
                            }
                            	
                            endTime = System.currentTimeMillis();
                            EventHandlerPerformance.incrementREAttrSettingTime((endTime - startTime));
                            startTime = endTime;
                        }                     
                    }   

                    // Called even when matchedRule is null, because executeActions does the plain
                    // broadcast and completion marking in that case.
                    executeActions(matchedRule, event, false);
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementREActionProcessingTime((endTime - startTime));
                    startTime = endTime;
                }
                catch (RuleException re) {
                    throw new RuntimeException(re);
                }
                finally {
                    // The null check is needed because this path may finish without acquiring a
                    // session: a reused rule id or zero enabled rules.
                    if (ruleSession != null) {
                        ruleEngine.freeRuleSession(ruleSession);
                        ruleSession = null;
                    }
                }
                endTime = System.currentTimeMillis();
                EventHandlerPerformance.incrementREProcessingTime((endTime - processingStartTime));
            }
            else {
                // Also reached when a linked rule matched. handleNullRuleEngineError only logs
                // when ruleEngine itself is null.
                handleNullRuleEngineError();
            }
            long findMatchEndTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementFindMatchTime((findMatchEndTime - findMatchStartTime));
            
            return matchedRule;
    }

    // warns a limited number of times when no rule engine is assigned
    private void handleNullRuleEngineError() {
        // The counter counts down from ten. On the tenth warning it reaches zero, the final
        // warning is logged, and later calls log nothing.
        if( ruleEngine == null && ruleEngineWarningCount > 0 ){
            logger.warn(" *** No  Rule Engine has been assigned for this Event Handler ****");
            ruleEngineWarningCount --;
            if( ruleEngineWarningCount == 0 ){
                logger.warn(" *** Final Warning : No  Rule Engine has been assigned for this Event Handler ****");
            }
        }
    }

    /**
     * Only SCCNotification events are processed. Others are only logged. With a matched rule its
     * actions run. Without one, a main-engine call broadcasts the event and marks it completed,
     * while a linked-engine call does nothing.
     */
    public void executeActions(Rule matchedRule, Notification event, boolean fromLinkedRuleEngine) {
    	long startTime = 0;
        long endTime = 0;
        SCCNotification sccNotif = null;
        if( event instanceof SCCNotification ){
            sccNotif = (SCCNotification)event;
            if (null != matchedRule) {

                List actions = matchedRule.getActions();
                
                if (null != actions) {
                    invoke(event, sccNotif, matchedRule, actions);
                }
                else {
                    logger.warn("No action specified for this matched rule :" + matchedRule.getID());
                }
                // Events already tried through getMatchingRule skip this step, because
                // getMatchingRule already added the child linked rules. Doing it again would add
                // duplicate clones.
                if (!sccNotif.isTriedMatchingRules()) {
                	fixUpLinkedRules(matchedRule, event);
                }
            } else { 
            	
            	if( !fromLinkedRuleEngine ){	
                	startTime = System.currentTimeMillis();
                	// Calls the superclass directly, because this class's own
                	// broadcastNotification override does nothing.
                	super.broadcastNotification(event);
                	EventHandlerPerformance.incrementREBroadcastTime(System.currentTimeMillis() - startTime );	
                	updateEvent(sccNotif, "actionsFlag");
                }
            }
            // This is checked after actions and broadcast. Runtime.halt stops the JVM at once with
            // status -1, without running shutdown hooks or finalizers.
            if (sccNotif!=null && sccNotif.isDBOutageEvent()){
            	EngineMessage shutdownMsg = new EngineMessage("CCTR089E");
            	logger.error(shutdownMsg);
                System.out.println(shutdownMsg.getMessage());
                Runtime.getRuntime().halt(-1);
            }
        } else{
            // Non-SCC events get no actions and no broadcast. The warning message differs only by
            // whether the event is null.
            if (null == event){
                logger.warn(new EngineMessage("CRUL086E"));
            } else {
                logger.warn(new EngineMessage("CRUL085E",event.getMessage()));
            }
        }
    }
    
    // fix up the linked rules that have the main rule in the hierarchy
	// so that we can check to see if any furthers event to come in match
	// the linked rules that are children of the main rule
	private void fixUpLinkedRules(Rule matchedRule, Notification event) {
		
        // Each enabled child is cloned so that the template under the parent rule stays unmodified
        // while the clone is given an event-specific id and match values.
        List<Rule> children = matchedRule.getChildren();
        for (int i = 0; i < children.size(); i++) {
        
        	Rule r = children.get(i);
        	try {
        	
        		r = (Rule) r.clone();
        		if( event instanceof SCCNotification && r.isEnabled() ){
        			SCCNotification scc = (SCCNotification)event;
        			// The clone's id joins the parent id and the event id. For example, parent R1
        			// and event 42 give R1_42, so each event yields a distinct linked rule.
        			r.setID(matchedRule.getID() + "_" + scc.getID());
        			if (SCCNotificationJdbcDAO.DEBUG) {
        				System.out.println("##### SCCEventHandler.fixUpLinkedRules() setting rule instance id...");
        				System.out.println("      event=" + scc.toString());
        				System.out.println("      ruleInstanceId=" + scc.getIDAsLong());
        			}
        			r.setRuleInstanceId(scc.getIDAsLong());
					// The clone must be an SCCLinkedRule, because addLinkedRuleParams casts it in
					// order to rebuild its effective match.
					addLinkedRuleParams(r, scc);
					linkedRuleEngine.addRule(r, event, eventRouter);
        		}
        		
        	}
        	catch (RuleException e) {
        		// A failure on one child is logged and the loop moves on to the next child, so the
        		// other linked rules are still added.
        		logger.error(e);
        	}
        	catch (CloneNotSupportedException e) {
        		logger.error(e);
        	}

        }
	}

   
    /**
     * Runs each resolvable action id for the matched rule. For the main engine (null dvgName), it
     * also ensures exactly one broadcast per call. When no action id resolves, the event is marked
     * completed.
     */
    private void invoke(Notification event, SCCNotification eventNotification, Rule r, List actionsList) {
        Action action;
        boolean broadcastingDone = false;
        boolean anyActionDone = false;
        long startTime = 0;
        long endTime = 0;
        
        // if the rule is the parent of any child linked rule
        // it needs to persist rule instance ID
        // because there might be another linked rule coming at a later time
        // matching this rule (as its parent)
        List<Rule> l = r.getChildren();
        // One enabled child is enough to record the event's own id as its rule instance id. This
        // lets a later linked event find this event as its parent.
        if( l != null && l.size() > 0 ){
            for(int i = 0; i < l.size(); i ++) {
            	Rule cr = l.get(i);
            	if( cr != null && cr.isEnabled() ){
            		eventNotification.setRuleInstanceId(eventNotification.getID());
            		break;
            	}
            }
        }
        
        for (int i = 0; i < actionsList.size(); i++) {

            Object actionId = actionsList.get(i);
            action = null;
            if (null != ruleEngine) {
                // Action ids that the main engine cannot resolve, or any id when ruleEngine is
                // null, give a null action and are silently skipped.
                action = ruleEngine.getAction((String)actionId);
            }
            
            if (null != action) {
                // The action list and rule instance id are stored only when the first listed id
                // resolves. If index 0 is unresolvable, nothing is stored even if later actions
                // run.
                if (i == 0 && eventNotification != null ) {
                    if( dvgName == null ){
                    	eventNotification.setAttribute("actionId", actionsList.toString());
                    }else{
                    	eventNotification.setActionID(actionsList.toString(), dvgName);
                    }

                    // Only linked-rule clones carry a rule instance id, set in fixUpLinkedRules.
                    // This copies the parent event's id onto the current event.
                    if( r.getRuleInstanceId() != null ){
                    	if( dvgName == null ){
                    		eventNotification.setRuleInstanceId(r.getRuleInstanceId().longValue());
                    	}else{
                    		if (SCCNotificationJdbcDAO.DEBUG) {
                    			System.out.println("^^^^^ SCCEventHandler.invoke setting ruleInstanceId");
                    			System.out.println("      notif=" + eventNotification.toString());
                    			System.out.println("      ruleInstanceId=" + r.getRuleInstanceId());
                    		}
                    		eventNotification.setRuleInstanceId(r.getRuleInstanceId().longValue(), dvgName);
                    	}
                    }
                }
                // For a composite action the order is: pre-broadcast steps, then the broadcast
                // (main engine only), then execute. The broadcastingDone flag prevents a second
                // broadcast after the loop.
                if (action instanceof CompositeAction) {
                    CompositeAction compositeAction = (CompositeAction) action;
                    compositeAction.setDvgName(dvgName); //compositedAction should know the agent that initiated the SCC event task
                    compositeAction.executePreBroadcastActions(event);
                    startTime = System.currentTimeMillis();
                    // For main engine, we release the broadcast notification after performing
                    // the pre-broadcast actions.
                    if( dvgName == null ){
                    	super.broadcastNotification(event);
                    	EventHandlerPerformance.incrementREBroadcastTime((System.currentTimeMillis() - startTime));
                    	broadcastingDone = true;
                    }
                }              
                action.execute(event);
                anyActionDone = true;            
            }
        }

        // The main engine broadcasts even when no composite action did. Handlers with a dvgName
        // never broadcast here.
        if(dvgName == null && !broadcastingDone){
        	startTime = System.currentTimeMillis();
        	super.broadcastNotification(event);
        	EventHandlerPerformance.incrementREBroadcastTime((System.currentTimeMillis() - startTime));
        }
        
        // Without any executed action, the event is marked completed here, because no action will
        // do it.
        if(!anyActionDone) {
        	updateEvent(eventNotification, "actionsFlag" );
        }
    }

    /**
     * The completion flag is always set under dvgName, null or not. Events flagged for no database
     * update are left untouched, and failures are logged rather than thrown.
     */
    private void updateEvent(SCCNotification sccNotif, String flag) {
    	if( sccNotif.isNoDbUpdate() ){
    		return;
    	}
    	
        try {
			sccNotif.setCompleted(flag, dvgName);
		} catch (Exception e) {
			logger.error(new EngineMessage("CRUL037E"), e);
		}
    }

    /*
     * Intentionally empty: broadcasting is done explicitly through
     * super.broadcastNotification, after any pre-broadcast actions
     * have been performed.
     */
    @Override
    public void broadcastNotification(Notification event){
    }

    /**
     * Adds event-specific equality conditions to a linked rule clone, so it later matches only
     * events from the same source. For example, an event of type 3 on node N1, process P7 adds
     * nodeId=N1, nodeName, processId=P7 and processName.
     */
    private Rule addLinkedRuleParams(Rule linkedRule, SCCNotification notif){
        int eventType =  notif.getEventType();

        // Events of type 6 match on slcInstanceId alone and get no node conditions.
        if( eventType != 6 ){
            // always add nodeID for linked rule matching
            // and let the Rule Engine drive the match context
            String nodeId = notif.getNodeID();
            // nodeId is added even when null. nodeName is added only when present.
            linkedRule.addToMatchString("nodeId", "=", nodeId);

            String nodeName = notif.getNodeName();
            if( nodeName != null ){
                linkedRule.addToMatchString("nodeName", "=", nodeName);
            }
        }

        if( eventType == 3    ||
                eventType == 4    ||
                eventType == 1      ||
                eventType == 2       ||
                eventType == 9        ||
                eventType == 17
        ) {
            linkedRule.addToMatchString("processId",   "=", notif.getProcessId());
            linkedRule.addToMatchString("processName", "=", notif.getProcessName());
        }
        else if( eventType == 6 ){
            linkedRule.addToMatchString("slcInstanceId", "=", notif.getSlaInstanceId());
        }
        else if( eventType == 5 ){
            // A queue condition is added only when the event carries a queue id, so a null id
            // leaves the rule matching any queue.
            String queueId = notif.getQueueId();
            if( queueId != null ){
                linkedRule.addToMatchString("queueId", "=", queueId);
            }
        }

        String nodeTypeStr = notif.getNodeType();
        int nodeType = -1;
        // A null value or UNKNOWN (case-insensitive) gives -1, which matches none of the node-type
        // branches below. Any other non-numeric value makes parseInt throw NumberFormatException,
        // which fixUpLinkedRules does not catch.
        if ( nodeTypeStr != null && !nodeTypeStr.equalsIgnoreCase("UNKNOWN") )
            nodeType = Integer.parseInt(nodeTypeStr);
        String msgId = notif.getMessageId();
        // Adapter conditions apply only to node type 3, event type 5 and the two listed message
        // ids. For these, the adapter name and type are copied from the session attributes.
        if( nodeType == 3 &&
                eventType == 5 &&
                msgId != null && ( msgId.equals("CGIS010I") ||
                                   msgId.equals("CGIS011I") ) ){
            String adapterName = (String)notif.getAttribute("SESSION.ADAPTER_NAME");
            String adapterType = (String)notif.getAttribute("SESSION.ADAPTER_TYPE");

            linkedRule.addToMatchString("SESSION.ADAPTER_NAME", "=", adapterName);
            linkedRule.addToMatchString("SESSION.ADAPTER_TYPE", "=", adapterType);

        }

        // Daemon matching applies only to node type 2, event type 5 and the three listed message
        // ids.
        if( nodeType == 2 &&
            eventType == 5 &&
            msgId != null && (msgId.equals("CNCE116I")     ||
                              msgId.equals("CNCE114I")   ||
                              msgId.equals("CNCE115I"))  ){
            String daemonName = (String)notif.getAttribute("daemonKey");
            linkedRule.addToMatchString("daemonKey", "=", daemonName);
        }
        
        // file status gateway
        if( nodeType == 1 ) {
        	String fileAgentName = notif.getFileAgentID();
        	// An empty file agent id is treated like a missing one and adds no condition.
        	if( fileAgentName != null && fileAgentName.length() > 0 ) {
        		linkedRule.addToMatchString("fileAgent", "=", fileAgentName);
        	}
        }
        
        ((SCCLinkedRule)linkedRule).buildEffectiveMatch(null);

        return linkedRule;
    }
    
    
    
    /**
     * Floating-point division, so a zero event count yields NaN or Infinity rather than throwing.
     */
    public static double getAverageRuleMatchTime(){
    	return totalRuleMatchTime * 1.0/(totalEventsHandled * 1.0) ;
    }
    
    public static long getTotalRuleMatchTime(){
    	return totalRuleMatchTime;
    }
    
    // matches the event against the linked and main rule engines without executing actions
    public Rule getMatchingRule(SCCNotification event) {
        // callers may pass null
        if (null == event) return null;
    	
    	if (SCCNotificationJdbcDAO.DEBUG) {
    		System.out.println(">>> SCCEventHandler.getMatchingRule() for notif=" + event.toString());
    		System.out.println("  SCCEventHandler.getMatchingRule() setting triedMatchingRules for dvgName: " + dvgName);
    		System.out.println("  SCCEventHandler.getMatchingRule() linkedRuleEngine: " + linkedRuleEngine);
    		System.out.println("  SCCEventHandler.getMatchingRule() ruleEngine: " + ruleEngine);
    	}    	
    	// The event is marked as tried before any matching. findMatch then reuses the stored
    	// outcome, even when this call matched nothing or threw.
    	event.setTriedMatchingRules(dvgName);
    	
        long startTime = 0;
        long endTime = 0;
        if (!(event instanceof EventNotification))
            return null;
        
        long findMatchStartTime = System.currentTimeMillis();
        startTime = findMatchStartTime;
        EventNotification eventNotification = (EventNotification)event;
        Rule matchedRule = null;
        RuleSession ruleSession = null;
        String ruleID = null;

        startTime = findMatchStartTime;
        
        // Unlike findMatch, the linked engine is tried regardless of earlier tried markers, and
        // matched linked rules are neither deleted nor executed here.
        if (null != linkedRuleEngine && linkedRuleEngine.getEnabledRulesCount() > 0)
        {
            try {
            	EventHandlerPerformance.incrementLLREEventCount();
                ruleSession = linkedRuleEngine.getRuleSession();
                endTime = System.currentTimeMillis();
                EventHandlerPerformance.incrementLLRERuleSessionAccquireTime((endTime - startTime));
                startTime = endTime;
                ruleID = performRuleMatch(eventNotification, ruleSession);
                endTime = System.currentTimeMillis();
                EventHandlerPerformance.incrementLLRERuleMatchTime((endTime - startTime));
                startTime = endTime;
                matchedRule = linkedRuleEngine.getRule(ruleID);
                endTime = System.currentTimeMillis();
                EventHandlerPerformance.incrementLLRERuleQueryTime((endTime - startTime));
                startTime = endTime;
                if( null == getDvgName() ){
                	eventNotification.setAttribute("ruleId",
                			matchedRule != null ? matchedRule.getParentId() : null);
                }else{
                	eventNotification.setAttribute("ruleId",
                			matchedRule != null ? matchedRule.getParentId() : null, getDvgName());
                }
                
                if (matchedRule != null) {
                	if (SCCNotificationJdbcDAO.DEBUG)
                		System.out.println("  SCCEventHandler.getMatchingRule() setting matchesLinkedRule for dvgName: " + dvgName);                	
                    // This marker lets findMatch run the linked engine again for this event.
                    event.setMatchesLinkedRule(dvgName);
                }
                
            }
            catch (RuleException re) {
                throw new RuntimeException(re);
            }
            finally {
                linkedRuleEngine.freeRuleSession(ruleSession);
                ruleSession = null;
            }
        }
        endTime = System.currentTimeMillis();
        EventHandlerPerformance.incrementLLREProcessingTime((endTime - findMatchStartTime));
        startTime = endTime;
        
        // The main-engine event count is incremented before the enabled-rule check, so it also
        // counts events matched against zero rules.
        if (matchedRule == null && null != ruleEngine) {
        	long processingStartTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementREEventCount();
            try {
            	startTime = processingStartTime;
            	if( ruleEngine.getEnabledRulesCount() > 0 ){
                	ruleSession = ruleEngine.getRuleSession();
                    endTime = System.currentTimeMillis();                           
                    EventHandlerPerformance.incrementRERuleSessionAccquireTime((endTime - startTime));
                    startTime = endTime;
                    ruleID = performRuleMatch(eventNotification, ruleSession);
                    endTime = System.currentTimeMillis();                           
                    EventHandlerPerformance.incrementRERuleMatchTime((endTime - startTime));
                    startTime = endTime;
                    matchedRule = ruleEngine.getRule(ruleID);
                    if (matchedRule != null) {
                    	event.setMatchesRule(dvgName);                    	
                    	if (SCCNotificationJdbcDAO.DEBUG)
                    		System.out.println("  SCCEventHandler.getMatchingRule() setting matchesRule for dvgName: " + dvgName);
                    	
                    	// Child linked rules are added here at match time. findMatch's
                    	// executeActions later skips this step for the already-tried event.
                    	fixUpLinkedRules(matchedRule, event);
                    }
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementRERuleQueryTime((endTime - startTime));
                    startTime = endTime;
                    // The rule id is stored even when null. This marks a main-engine miss, which
                    // findMatch reads back through getRule.
                    if( null == getDvgName() ){
                    	eventNotification.setAttribute("ruleId", ruleID);
                    }else{
                    	eventNotification.setAttribute("ruleId", ruleID, getDvgName());
                    }
                    	
                    endTime = System.currentTimeMillis();
                    EventHandlerPerformance.incrementREAttrSettingTime((endTime - startTime));
                    startTime = endTime;
                }
            	
                endTime = System.currentTimeMillis();
                EventHandlerPerformance.incrementREActionProcessingTime((endTime - startTime));
                startTime = endTime;
            }
            catch (RuleException re) {
                throw new RuntimeException(re);
            }
            finally {
                if (ruleSession != null) {
                    ruleEngine.freeRuleSession(ruleSession);
                    ruleSession = null;
                }
            }
            endTime = System.currentTimeMillis();
            EventHandlerPerformance.incrementREProcessingTime((endTime - processingStartTime));
        }
        
        if (SCCNotificationJdbcDAO.DEBUG)
        	System.out.println("<<< SCCEventHandler.getMatchingRule() all done");
        
        long findMatchEndTime = System.currentTimeMillis();
        EventHandlerPerformance.incrementFindMatchTime((findMatchEndTime - findMatchStartTime));
        
        return matchedRule;

    }

	/**
	 * Runs the session against the event's XSLT source and returns the id of the matched rule, or
	 * whatever the session returns when nothing matches.
	 */
	private String performRuleMatch(
			EventNotification eventNotification,
			RuleSession ruleSession) throws RuleException {
		String ruleID = null;
		try {				
			ruleID = ruleSession.executeRules(eventNotification.getXsltSource());						
		} catch (Exception se) {
			// try the clean-up technique 
			if( se.getCause() != null && se.getCause() instanceof TransformerException ){
				// Retries once with invalid XML characters stripped from the event's XML, but only
				// when the failure was caused by a TransformerException. A failed retry propagates
				// as RuleException. Any other failure propagates to the caller.
				String xml =
					XMLUtil.stripNonValidXMLCharacters(eventNotification.toXml());	
				Source streamSource =
					new StreamSource(new StringReader(xml));
				ruleID = ruleSession.executeRules(streamSource);
			} else if (se instanceof RuleException) {
				// A RuleException whose cause is not a transformer error is rethrown unchanged, so
				// callers see the original rule failure.
				throw (RuleException) se;
			} else {
				// Any other exception is wrapped unchecked, because performRuleMatch declares only
				// RuleException.
				throw new RuntimeException(se);
			}
		}
		return ruleID;
	}
}
