package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.EventNotification;
import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.event.DefaultEventHandler;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.util.RuleSession;
import com.obbenor.scc.agent.services.cognos.CognosStopper;
import com.obbenor.scc.agent.services.jdbc.dao.cdEventNotification.SCCNotificationJdbcDAO;
import com.obbenor.scc.agent.services.webserver.WLPStopper;
import com.obbenor.scc.common.SCCNotification;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.util.List;

import javax.management.Notification;

public class SCCEventHandler extends DefaultEventHandler  {

	/**
	 * Linked-rule matches are traced on this shared named logger rather than the class logger.
	 */
	private static Logger llreLogger = Logger.Factory.getLogger("LinkedRuleLogger");
	/**
	 * Counts down in handleNullRuleEngineError.
	 */
	private int ruleEngineWarningCount = 10;
	
	private  String dvgName = null;
	
	public String getDvgName() {
		return dvgName;
	}

	public void setDvgName(String dvgName) {
		this.dvgName = dvgName;
	}

	public SCCEventHandler() {
		super();
		// Replaces the inherited logger so messages are attributed to this class.
		logger = Logger.Factory.getLogger(SCCEventHandler.class);
	}

	@Override
	protected Rule findMatch(Notification event) {
		SCCNotification sccEvent = null;
		
		if (event instanceof SCCNotification) {
			sccEvent = (SCCNotification)event;
		}
		

		long startTime = 0;
		long endTime =  0 ;
		if (null == event) // no work for us to do here
			return null;

		if (!(event instanceof EventNotification))
			return null;

		long findMatchStartTime = System.currentTimeMillis();
		startTime = findMatchStartTime;
		EventNotification eventNotification = (EventNotification) event;
		
		logger.debug("DefaultEventHandler.findMatch() ... start ");

		Rule matchedRule = null;
		RuleSession ruleSession = null;
		String ruleID = null;
		startTime = findMatchStartTime;
		
	
		// Debug output skips event type 9.
		boolean showStuff = (SCCNotificationJdbcDAO.DEBUG && (sccEvent != null) && (sccEvent.getEventType()!=9));
		if (showStuff) {
			if (sccEvent.isTriedMatchingRules(dvgName)) {
				System.out.println("SCCEventHandler.findMatch() invoked for event we've tried matching rules on already");
				System.out.println("  event="+sccEvent.toXml());
				System.out.println("  event.currentDvg()="+sccEvent.getCurrentDvg());
				System.out.println("  event.isMatchesLinkedRule(dvgName)="+sccEvent.isMatchesLinkedRule(dvgName) );
				System.out.println("  SCCEventHandler.dvgName="+dvgName );
			}
			else {
				System.out.println("SCCEventHandler.findMatch() invoked for event we HAVE NOT tried matching rules for yet");
				System.out.println("  event="+sccEvent.toXml());
				System.out.println("  event.currentDvg()="+sccEvent.getCurrentDvg());
				System.out.println("  SCCEventHandler.dvgName="+dvgName );
			}
		}
		
		// Process the Linked Rule Cache 
		if (null != linkedRuleEngine && linkedRuleEngine.getEnabledRulesCount() > 0) {
			if ((sccEvent==null) ||                   // old style events codepath always comes here
				!sccEvent.isTriedMatchingRules(dvgName) ||  // new style events codepath should only come here one time
				// or if the above case is true...we're here on second and subsequent passes on the same dvg when this event has matched a linked Rule
				sccEvent.isMatchesLinkedRule(dvgName)) {  
				
				try {
					EventHandlerPerformance.incrementLLREEventCount();
					ruleSession = linkedRuleEngine.getRuleSession();
					// Each phase resets startTime after reading the clock, so each counter gets
					// only its own phase; e.g. session at 100 ms, match finished at 130 ms gives
					// 30 ms of match time.
					endTime = System.currentTimeMillis();
					EventHandlerPerformance.incrementLLRERuleSessionAccquireTime(endTime - startTime);
					startTime = endTime;

					ruleID = performRuleMatch(eventNotification, ruleSession);
					if (showStuff) {
						System.out.println("  after doing performRuleMatch for linkedRuleEngine, even though we already tried matching rules, ruleID="+ruleID);
					}
					endTime = System.currentTimeMillis();
					EventHandlerPerformance.incrementLLRERuleMatchTime(endTime - startTime);
					startTime = endTime;

					matchedRule = linkedRuleEngine.getRule(ruleID);
					endTime = System.currentTimeMillis();
					EventHandlerPerformance.incrementLLRERuleQueryTime(endTime- startTime);
					startTime = endTime;
					
					if (dvgName==null){
						eventNotification.setAttribute(
							"ruleId",  (matchedRule != null) ? matchedRule.getParentId(): null);
					}
					else {
						eventNotification.setAttribute(
								"ruleId",  (matchedRule != null) ? matchedRule.getParentId(): null, dvgName);
					}
					
					if (matchedRule != null) {
						if (llreLogger.isDebug()) {
							llreLogger.debug("SCCEventHandler: findMatch(): Linked Rule Matched. Rule ID = "+ matchedRule 
								+ " Event   = " + eventNotification.toString()
								+ ". And going to delete the rule");
						}
						// A matched linked rule is single-use: it is removed so a later event
						// cannot match the same instance, and the rule returned by deleteRule is
						// the one whose actions run.
						matchedRule = linkedRuleEngine.deleteRule(ruleID); 
						endTime = System.currentTimeMillis();
						EventHandlerPerformance.incrementLLRERuleDeleteTime(endTime - startTime);
						startTime = endTime;
					}
						

					// Even get matchedRule == null we invoke the action to execute common pre and post actions.
					executeActions(matchedRule, event, true);
					
					endTime = System.currentTimeMillis();
					EventHandlerPerformance.incrementLLREActionProcessingTime(endTime - startTime);
					startTime = endTime;

				} catch (RuleException re) {
					// Rethrown unchecked; the finally block still returns the session first.
					throw new RuntimeException(re);
				} finally {
					linkedRuleEngine.freeRuleSession(ruleSession);
					ruleSession = null;
				}
			}
		}
	
		endTime = System.currentTimeMillis();
		EventHandlerPerformance.incrementLLREProcessingTime(endTime - findMatchStartTime);
		startTime = endTime;

		// The else branch is also taken after a linked match; handleNullRuleEngineError only warns
		// when ruleEngine itself is null.
		if (matchedRule == null && null != ruleEngine) {
			long processingStartTime = System.currentTimeMillis();
			
			try {
				startTime = processingStartTime;
				
				if (sccEvent != null && sccEvent.isTriedMatchingRules()) {
					// short circuit rule matching and just grab the rule
					// we've previously matched instead of matching against
					// all existing rules again.
					matchedRule = ruleEngine.getRule((String)eventNotification.getAttribute("ruleId", dvgName));
					if (showStuff) {
						System.out.println("  we already tried matching rules, ruleID="+ (matchedRule == null ? "null" : matchedRule.getID()));
					}
				}
				else {
					EventHandlerPerformance.incrementREEventCount();
					if (ruleEngine.getEnabledRulesCount() > 0) {
						ruleSession = ruleEngine.getRuleSession();
						endTime = System.currentTimeMillis();
						EventHandlerPerformance
								.incrementRERuleSessionAccquireTime(endTime
										- startTime);
						startTime = endTime;

						ruleID = performRuleMatch(eventNotification,
								ruleSession);
						endTime = System.currentTimeMillis();
						EventHandlerPerformance
								.incrementRERuleMatchTime(endTime
										- startTime);
						startTime = endTime;

						matchedRule = ruleEngine.getRule(ruleID);
						endTime = System.currentTimeMillis();
						EventHandlerPerformance.incrementRERuleQueryTime(endTime- startTime);
						startTime = endTime;
						
						if (dvgName==null) {
							eventNotification.setAttribute("ruleId", ruleID);
						}
						else if (sccEvent != null){
							sccEvent.setRuleId(ruleID, dvgName);
						}
						else {
							logger.warn("SCCEvent Handler got an event that is not type of SCCNotification..."
									+ eventNotification);
						}
						
						endTime = System.currentTimeMillis();
						EventHandlerPerformance.incrementREAttrSettingTime(endTime - startTime);
						startTime = endTime;
					}
				}
				
				// The matchedRule can be null which is fine as is
				// ....Just to execute the common post actions for this SCC custom event handler
				executeActions(matchedRule, event, false);
				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementREActionProcessingTime(endTime - startTime);
				startTime = endTime;

			} catch (RuleException re) {
				throw new RuntimeException(re);
			} finally {
				// A session is only held when enabled rules existed, so there may be nothing to
				// free.
				if (ruleSession != null) {
					ruleEngine.freeRuleSession(ruleSession);
					ruleSession = null;
				}
			}
			endTime = System.currentTimeMillis();
			EventHandlerPerformance.incrementREProcessingTime(endTime - processingStartTime);
		} else {
			handleNullRuleEngineError();
		}
		
		long findMatchEndTime = System.currentTimeMillis();
		EventHandlerPerformance.incrementFindMatchTime(	findMatchEndTime - findMatchStartTime);

		return matchedRule;
	}

	
	/*
	 * Warn a limited number of times about the missing rule engine
	 */
	private void handleNullRuleEngineError() {
		// Ten warnings at most, the tenth marked final; after that a missing engine is silent.
		if ((ruleEngine == null) && (ruleEngineWarningCount > 0)) {
			logger.warn(" *** No  Rule Engine has been assigned for this Event Handler ****");
			ruleEngineWarningCount--;
			if (ruleEngineWarningCount == 0)
				logger.warn(" *** Final Warning : No  Rule Engine has been assigned for this Event Handler ****");
		}
	}

	
	public void executeActions(Rule matchedRule, Notification event, boolean fromLinkedRuleEngine) {
		long startTime = 0;
		long endTime = 0;

		SCCNotification sccNotif = null;
		if (event instanceof SCCNotification) {
			sccNotif = (SCCNotification)event;
		
			if (null != matchedRule) {
				List actions = matchedRule.getActions();
	
				if (null != actions) {
					invoke(event, sccNotif, matchedRule, actions);
				} else
					logger.warn("No action specified for this matched rule :"+ matchedRule.getID());
		
				// during getMatchingRule() codepath, when we match a rule we don't yet apply it to all matching linked rules.
				// If we must apply a new linked Rule instance for executeActions codepath.
				// if we're actually going to execute the actions
				if (!sccNotif.isTriedMatchingRules()) {
				  fixUpLinkedRules(matchedRule, event);
				}
			}
			else {
				// No matching rule was found: the event still has to be
				// broadcast and stored so that it is visible for monitoring.
				
				// Additional check here is not to broadcast the same event again
				// when there was no matching rule obtained, but when the linkedRule cache obtained the same event. 
				
				if (!fromLinkedRuleEngine) { 
					 startTime = System.currentTimeMillis();

					super.broadcastNotification(event);
					EventHandlerPerformance
							.incrementREBroadcastTime(System
									.currentTimeMillis()
									- startTime);
					
					// Check if the event is marked here with actionFlag already, for which DB update is not needed
					 updateEvent(sccNotif, "actionsFlag");
				}
			}
	
			// if a DB outage event is encountered, we must stop the app server
		    if ((sccNotif != null) && sccNotif.isDBOutageEvent()) {

		      // put out message to console and front end log
		      EngineMessage shutdownMsg = new EngineMessage("CCTR089E");
		      logger.error(shutdownMsg);
		      System.out.println(shutdownMsg.getMessage());

		      // stop the Web app server first
		      try {
		    	  System.out.println("Stopping Web App Container ....");
			      WLPStopper stopper = new WLPStopper();
			      stopper.start();
		      } catch (Throwable e) {
		    	  logger.warn("Error while stopping Web App Container ..." + e.getMessage());
		      }
		      
		      // stop the cognos Tomcat
		      try {
		    	  System.out.println("Stopping Cognos Tomcat ....");
			      CognosStopper stopper = new CognosStopper();
			      stopper.start();
			      stopper.join();
		      } catch (Throwable e) {
		    	  logger.warn("Error while stopping Cognos Tomcat ..." + e.getMessage());
		      }
		      	      
		      // then exit the SCC Events JVM
		      Runtime.getRuntime().halt(-1);
		    }
		} else {
			// Non-SCC or null events run no actions and are not broadcast; they are only logged.
			if (null != event) {
				logger.warn(new EngineMessage("CRUL085E", event.getMessage()));
			}
			if (null == event) {
				logger.warn(new EngineMessage("CRUL086E"));
			}
		}
	}

	// this method fixes the existing set of Linked Rule instances
	// during processing of one event.  Since the event may either match
	// the rule persisted in the database (the parent rule) we need to
	// create a Linked Rule instance without persisting it for any events
	// that might also occur during the same rule match process.  For
	// events that outpace the db polling time, the list of pending Linked
	// Rules stored in memory will not contain the parentRule of the one
	// we need to be responsible for for an event that is still outstanding.
	private void fixUpLinkedRules(Rule matchedRule, Notification event) {

		// there should only ever be one possible child in the case of
		// a simple Agent Rule.  There can theoretically be many children
		// for runs of recognized events separated by random GeneralSteps
		// in a Custom Rule.
		List<Rule> children = matchedRule.getChildren();
		for (int i=0; i < children.size(); i++) {
			Rule r = children.get(i);
			// A failure on one child is logged and the loop goes on with the rest.
			try {
				// we make a new Rule object here to avoid trying to store
				// a reference to the one in the Linked Rules list (which may be
				// destined for deletion soon or in a race with a newly arriving
				// running event)
				r = (Rule)r.clone();
				if (event instanceof SCCNotification) {
					// Disabled children are skipped, so they never enter the linked rule cache.
					if (r.isEnabled()) {
						SCCNotification scc = (SCCNotification)event;
						// Instance id is parent id, "_" and event id, e.g. rule "R7" and event
						// 1234 give "R7_1234", so each triggering event gets its own child
						// instance.
						r.setID(matchedRule.getID()+"_"+scc.getID());
						if (SCCNotificationJdbcDAO.DEBUG) {
							System.out.println("##### SCCEventHandler.fixUpLinkedRules() setting rule instance id...");
							System.out.println("      event="+scc.toString());
							System.out.println("      ruleInstanceId="+scc.getIDAsLong());
						}
						r.setRuleInstanceId(scc.getIDAsLong());
						addLinkedRuleParams(r, scc);
						linkedRuleEngine.addRule(r, event, eventRouter);
					}
				}
			}
			catch (RuleException e) {
				logger.error(e);
			}
			catch (CloneNotSupportedException e) {
				logger.error(e);
			}
		}
	}

	private void invoke(Notification event, SCCNotification eventNotification,
			Rule r, List actionsList) {

		long startTime = 0;
		long endTime = 0;
		boolean broadcastingDone = false;
		boolean anyActionDone = false;

		List<Rule> l = r.getChildren();
		// If any child is enabled, the event becomes the anchor of its own rule instance, matching
		// the instance id fixUpLinkedRules gives to the children it adds.
		if (l != null && l.size() > 0) {
			for (int i = 0; i < l.size(); i++) {
				Rule cr = l.get(i);
				if (cr != null && cr.isEnabled()) {
					eventNotification.setRuleInstanceId(eventNotification.getID());
					break;
				}
			}
		}
		
		for (int i = 0; i < actionsList.size(); i++) {
			Object actionId = actionsList.get(i);
			Action action = null;
			if (null != ruleEngine) {
				action = ruleEngine.getAction((String) actionId);
			}

			if (null != action) {

				if (action instanceof CompositeAction) {
					action = ((CompositeAction) action).getClone();
				}
				
				// Only the first action sets the attributes, and only if its id resolves to an
				// action; if the first id is unknown, none of these attributes are set.
				if (i==0 && eventNotification != null) { // only set the first suite of actions...this has the highest chance to be from the rule asset
				  if (dvgName == null) {
					 eventNotification.setAttribute(
							"actionId",
							actionsList.toString() );
				  }
				  else {
					  eventNotification.setActionID(actionsList.toString(),dvgName);
				  }
				  // set the rule instance ID so we can build the correct Event Actions screen
				  if (r.getRuleInstanceId() != null) {
			          if (dvgName==null) {
					    eventNotification.setRuleInstanceId(r.getRuleInstanceId().longValue());  // this should be unique for this rule instance
				      } else {
				    	  if (SCCNotificationJdbcDAO.DEBUG ){
				    		  System.out.println("^^^^^ SCCEventHandler.invoke setting ruleInstanceId");
						      System.out.println("      notif="+eventNotification.toString());
						      System.out.println("      ruleInstanceId="+r.getRuleInstanceId());
				    	  }
					    eventNotification.setRuleInstanceId(r.getRuleInstanceId().longValue(), dvgName);  // this should be unique for this rule instance
				      }
				  }
				}

				// if we are dealing with a DVG action, let's do the pre broadcast pieces

				if (action instanceof CompositeAction) {
					CompositeAction compositeAction = (CompositeAction) action;
					
					compositeAction.setDvgName(dvgName);

					// isolate the pre broadcast actions here and execute
					compositeAction.executePreBroadcastActions(event);

					// now it's time to broadcast the event
					startTime = System.currentTimeMillis();
					// Under a DVG this handler never broadcasts; only pre-broadcast actions and
					// execute run.
					if (dvgName == null) {
					  super.broadcastNotification(event);
					  EventHandlerPerformance.incrementREBroadcastTime(System.currentTimeMillis()
								- startTime);
					  // Stops the fallback broadcast below from sending the same event a second
					  // time.
					  broadcastingDone = true;
					}
				}

				// now we execute the actions again to get the post broadcast actions
				action.execute(event);
				anyActionDone = true;
			}
		}
		
		if (dvgName == null) {
		  // Fetch the down stream notifications
		  if (!broadcastingDone) {
			startTime = System.currentTimeMillis();
			super.broadcastNotification(event);
			 EventHandlerPerformance
				.incrementREBroadcastTime(System.currentTimeMillis()
						- startTime);
		  }
		}
		

		// post broadcast events don't have rules, so we need to mark the
		// event as completed.
		// there's no need to update the event status for a simple run-of-
		// the-mill event returning from a DVG processing trip
		if (!anyActionDone) {
			updateEvent(eventNotification, "actionsFlag");
		}

	}

	private void updateEvent(SCCNotification sccNotif, String flag) {
		// ext ds will not have db records to update
		if (sccNotif.isNoDbUpdate())
			return;

		try {
			// set the event to completed - there were no actions
			sccNotif
					.setCompleted(flag, dvgName);
		} catch (Exception e) {
			// log and continue if we can't mark an event as completed
			logger.error(new EngineMessage("CRUL037E"), e);
		}
	}

	/**
	 * Broadcasting through this handler's own method is a no-op, so events leave only through the
	 * explicit super.broadcastNotification calls in this class; dropping "super." there would
	 * silently stop all broadcasts.
	 */
	@Override
	public void broadcastNotification(Notification event) {
		// override this method so we do nothing...so far.	
	}

	private Rule addLinkedRuleParams(Rule linkedRule, SCCNotification notif) {
		int eventType = notif.getEventType();
		
		// Type 6 is not keyed by node; every other type matches on nodeId even when it is null,
		// while nodeName is added only when present.
		if (eventType != 6) {
    		String nodeId = notif.getNodeID();
    		linkedRule.addToMatchString("nodeId", "=", nodeId);
    		String nodeName = notif.getNodeName();
    		if (nodeName != null){
    			linkedRule.addToMatchString("nodeName", "=", nodeName);
    		}
		}

		if (eventType == 3 ||
			eventType == 4 ||
			eventType == 1 ||
			eventType == 2 ||
			eventType == 9 ||
			eventType == 17) {
			
			linkedRule.addToMatchString("processId", "=", notif.getProcessId());
			linkedRule.addToMatchString("processName", "=", notif.getProcessName());
			
		}
		else if (eventType == 6) {
			linkedRule.addToMatchString("slcInstanceId", "=", notif.getSlaInstanceId());
		}
		else if (eventType == 5) {
			String queueId = notif.getQueueId();
			if (queueId != null) {
				linkedRule.addToMatchString("queueId", "=", queueId);
			}
		}
		
		String nodeTypeStr   = notif.getNodeType();
		int nodeType = -1;
		if (nodeTypeStr != null && !nodeTypeStr.equalsIgnoreCase("UNKNOWN")) {
			// Any node type other than null or "UNKNOWN" must be a decimal integer; otherwise
			// NumberFormatException escapes, and fixUpLinkedRules does not catch it.
			nodeType = Integer.parseInt(nodeTypeStr);
		}
		String msgId = notif.getMessageId();
		
		if ((nodeType == 3) && (eventType == 5 ) 
			&& (msgId != null) && (msgId.equals("CGIS010I")||msgId.equals("CGIS011I")) ) {
			String adapterName = (String)notif.getAttribute("SESSION.ADAPTER_NAME");
			String adapterType = (String)notif.getAttribute("SESSION.ADAPTER_TYPE");
			
			linkedRule.addToMatchString("SESSION.ADAPTER_NAME", "=", adapterName);
			linkedRule.addToMatchString("SESSION.ADAPTER_TYPE", "=", adapterType);
		}
		
		if ((nodeType == 8) && (eventType == 5 ) ) {
			// add engine/adapter values to map
			boolean engineStatusMsg = ((msgId != null) && (msgId.equals("CSSP010I")||msgId.equals("CSSP011I")));
			boolean adapterStatusMsg = ((msgId != null) && 
					(msgId.equals("CSSP014I")||msgId.equals("CSSP015I")||msgId.equals("CSSP016I") || msgId.equals("CSSP017I") || msgId.equals("CSSP018I")));
				
			if (engineStatusMsg || adapterStatusMsg) {
				String engineName = (String)notif.getAttribute("SSP.engine");
				linkedRule.addToMatchString("SSP.engine", "=", engineName);
			}
			if (adapterStatusMsg) {
				String adapterName = (String)notif.getAttribute("SSP.adapter");
				linkedRule.addToMatchString("SSP.adapter", "=", adapterName);
			}

		}
		
		if ((nodeType == 2) && (eventType == 5 ) 
				&& (msgId != null) && (msgId.equals("CNCE116I")||msgId.equals("CNCE114I")  || msgId.equals("CNCE115I")) ) {
			String daemonName = (String)notif.getAttribute("daemonKey");
			linkedRule.addToMatchString("daemonKey", "=", daemonName);
		}
		

		// special handling for file agent name/id
		if (nodeType == 1) {
			// handle file agent id
			String fileAgentName = notif.getFileAgentID();
			// An empty file agent id adds no match term.
			if (fileAgentName != null && fileAgentName.length() > 0) {
				linkedRule.addToMatchString("fileAgent", "=", fileAgentName);
			}
		}

		// just to make sure the string match is correct and is parsable by the method
		((SCCLinkedRule)linkedRule).buildEffectiveMatch(null);
		
		return linkedRule;
	}

	public static double getAverageRuleMatchTime() {
		// Floating-point division: with no events handled this is 0.0/0.0 and returns NaN instead
		// of throwing.
		return (totalRuleMatchTime * 1.0) / (totalEventsHandled * 1.0);
	}

	public static long getTotalRuleMatchTime() {
		return totalRuleMatchTime;
	}
	
	public Rule getMatchingRule(SCCNotification event) {
		
		if (SCCNotificationJdbcDAO.DEBUG) {
			System.out.println(">>> SCCEventHandler.getMatchingRule() for notif="+event.toString()  );
			System.out.println("  SCCEventHandler.getMatchingRule() setting triedMatchingRules for dvgName: " + dvgName);
			System.out.println("  SCCEventHandler.getMatchingRule() linkedRuleEngine: " + linkedRuleEngine);
			System.out.println("  SCCEventHandler.getMatchingRule() ruleEngine: " + ruleEngine);
		}
		
		// Marked before any matching so that a later findMatch on the same dvg takes the short
		// path and does not match this event again.
		event.setTriedMatchingRules(dvgName);
		
		long startTime = 0;
		long endTime =  0 ;
		
		if (null == event) // no work for us to do here
			return null;

		if (!(event instanceof EventNotification))
			return null;

		long findMatchStartTime = System.currentTimeMillis();
		startTime = findMatchStartTime;
		EventNotification eventNotification = (EventNotification) event;
		
		Rule matchedRule = null;
		RuleSession ruleSession = null;
		String ruleID = null;
		startTime = findMatchStartTime;
		
		// Process the Linked Rule Cache 
		if (null != linkedRuleEngine && linkedRuleEngine.getEnabledRulesCount() > 0) {
			try {
				EventHandlerPerformance.incrementLLREEventCount();
				ruleSession = linkedRuleEngine.getRuleSession();
				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementLLRERuleSessionAccquireTime(endTime - startTime);
				startTime = endTime;

				ruleID = performRuleMatch(eventNotification, ruleSession);
				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementLLRERuleMatchTime(endTime - startTime);
				startTime = endTime;

				matchedRule = linkedRuleEngine.getRule(ruleID);
				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementLLRERuleQueryTime(endTime- startTime);
				startTime = endTime;
				
				if (null == getDvgName()){
					eventNotification.setAttribute(
							"ruleId",  (matchedRule != null) ? matchedRule.getParentId(): null);
				}
				else {
					eventNotification.setAttribute(
							"ruleId",  (matchedRule != null) ? matchedRule.getParentId(): null, getDvgName());
				}
				
				if (matchedRule != null) {
					if (SCCNotificationJdbcDAO.DEBUG) {
						System.out.println("  SCCEventHandler.getMatchingRule() linkedRuleEngine matched linked Rule: " + ruleID
								+ "  eventID: " + eventNotification.getID()
								+ "  linkedRule: "+matchedRule
								);
					}
					// This flag lets findMatch pass the linked-rule check again for this dvg,
					// where the matched linked rule is deleted and its actions run; this method
					// neither deletes it nor runs actions.
					event.setMatchesLinkedRule(dvgName);
				}

			} catch (RuleException re) {
				throw new RuntimeException(re);
			} finally {
				linkedRuleEngine.freeRuleSession(ruleSession);
				ruleSession = null;
			}
		}
	
		endTime = System.currentTimeMillis();
		EventHandlerPerformance.incrementLLREProcessingTime(endTime - findMatchStartTime);
		startTime = endTime;
		
		if (matchedRule == null && null != ruleEngine) {
			long processingStartTime = System.currentTimeMillis();
			EventHandlerPerformance.incrementREEventCount();
			try {
				startTime = processingStartTime;

				if (ruleEngine.getEnabledRulesCount() > 0) {
					ruleSession = ruleEngine.getRuleSession();
					endTime = System.currentTimeMillis();
					EventHandlerPerformance
							.incrementRERuleSessionAccquireTime(endTime
									- startTime);
					startTime = endTime;

					ruleID = performRuleMatch(eventNotification,
							ruleSession);
					endTime = System.currentTimeMillis();
					EventHandlerPerformance
							.incrementRERuleMatchTime(endTime
									- startTime);
					startTime = endTime;

					matchedRule = ruleEngine.getRule(ruleID);
					if (matchedRule != null) {
						event.setMatchesRule(dvgName);
						if (SCCNotificationJdbcDAO.DEBUG) {
							System.out.println("  SCCEventHandler.getMatchingRule() ruleEngine matched Rule: " + ruleID
									+ "  eventID: " + eventNotification.getID()
									+ "  rule: "+matchedRule
									);
						}
						
						// fix up linked Rules now so we get the correct instances of parent
						fixUpLinkedRules(matchedRule, event);
					}
					endTime = System.currentTimeMillis();
					EventHandlerPerformance.incrementRERuleQueryTime(endTime- startTime);
					startTime = endTime;
					
					if(null == getDvgName())
						eventNotification.setAttribute("ruleId", ruleID);
					else 
						eventNotification.setAttribute("ruleId", ruleID,getDvgName());					
					endTime = System.currentTimeMillis();
					EventHandlerPerformance.incrementREAttrSettingTime(endTime - startTime);
					startTime = endTime;

				}

				endTime = System.currentTimeMillis();
				EventHandlerPerformance.incrementREActionProcessingTime(endTime - startTime);
				startTime = endTime;

			} catch (RuleException re) {
				throw new RuntimeException(re);
			} finally {
				if (ruleSession != null) {
					ruleEngine.freeRuleSession(ruleSession);
					ruleSession = null;
				}
			}
			endTime = System.currentTimeMillis();
			EventHandlerPerformance.incrementREProcessingTime(endTime - processingStartTime);
		}
		
		if (SCCNotificationJdbcDAO.DEBUG) {
			System.out.println("<<< SCCEventHandler.getMatchingRule() all done");
		}
		
		long findMatchEndTime = System.currentTimeMillis();
		EventHandlerPerformance.incrementFindMatchTime(	findMatchEndTime - findMatchStartTime);
		
		
		return matchedRule; } 
	
	/**
	 * Checked RuleException passes through to the callers, which wrap it unchecked.
	 */
	private String performRuleMatch(
			EventNotification eventNotification, RuleSession ruleSession)
			throws RuleException {
		return ruleSession.performRuleMatch(eventNotification);
	}
}
