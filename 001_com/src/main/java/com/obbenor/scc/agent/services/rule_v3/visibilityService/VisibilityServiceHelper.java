package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleException;
import com.obbenor.component.rule.util.RuleSession;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.services.rule_v3.CompositeAction;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.SCCNotification;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One RuleEngine is kept per DVG id. An event is evaluated against every engine in the map and
 * tagged with the id of a group whose engine matched.
 */
public class VisibilityServiceHelper {
    private final static Logger logger = Logger.Factory.getLogger(VisibilityServiceHelper.class);
    private Map<String, RuleEngine> ruleEnginesMap = new ConcurrentHashMap<String, RuleEngine>();
	
    private static boolean USE_MULTI_THREAD_FOR_DVG_EVALUATION = false;
    private static int MAX_THREADS;
	
    static {
		// Any value of this system property, even an empty one, turns on multi-threaded
		// evaluation. The property is read once, at class load.
		if ( System.getProperty("USE_MULTI_THREAD_FOR_DVG_EVALUATION") != null ) {
	    	USE_MULTI_THREAD_FOR_DVG_EVALUATION = true;
		}
		// The thread count is fixed at class load to the processor count seen at that moment.
		MAX_THREADS = Runtime.getRuntime().availableProcessors();
    }
	
    public void addDVG(DataVisibilityGroup dvg) throws SCCException {
        try {
			RuleEngine ruleEngine = ruleEnginesMap.get(dvg.getId());
			if ( ruleEngine != null ) {
		    	// When an engine already exists for this id, its rules are cleared and refilled
		    	// from the group's current criteria. Re-adding a group therefore does not
		    	// duplicate rules, and the engine and its action are kept.
		    	ruleEngine.deleteAllRules(false);
			} else {
		    	// create a new Rule Engine for the DVG.
		    	ruleEngine = new RuleEngine();
		    	ruleEngine.setName("Visibility-RuleEngine-" + dvg.getId());
				
		    	// tag the engine with the DVG id
		    	ruleEngine.setDvgName(dvg.getId());
		    	
		    	int poolSize = SCCAgent.getInstance().getSimultaneousTasks();
		    	ruleEngine.setRuleSessionPoolSize( poolSize );
				
		    	ruleEnginesMap.put(dvg.getId(), ruleEngine);
				
		    	// register an action carrying the DVG id
		    	String actionDef = "<action> <id>" + dvg.getId() + "</id> </action>";
		    	ruleEngine.addAction(new CompositeAction(dvg.getId(), actionDef, null, null, false, null, null, null));
			}
			
			Map<String, SCCRule> criteria = dvg.getCriteria();
			for ( SCCRule rule : criteria.values() ) {
		    	// Each rule is registered under its priority. An empty criteria map leaves the
		    	// engine with no rules.
		    	ruleEngine.addRule( Integer.valueOf(rule.getPriority()), rule );
			}
        } catch (Throwable e) {
            // Any failure, Errors included, is wrapped in SCCException. Rules added before the
            // failure stay in the engine.
            throw new SCCException(e);
        }
    }
	
    public void updateDVG(DataVisibilityGroup dvg) throws SCCException {
        try {
			RuleEngine ruleEngine = ruleEnginesMap.get(dvg.getId());
			// An unknown id makes update a silent no-op; only addDVG creates engines.
			if ( ruleEngine != null ) {
		    	ruleEngine.deleteAllRules(false);
				
		    	Map<String, SCCRule> criteria = dvg.getCriteria();
		    	for ( SCCRule rule : criteria.values() ) {
		    		ruleEngine.addRule( Integer.valueOf(rule.getPriority()), rule );
		    	}
			}
        } catch (Throwable e) {
            throw new SCCException(e);
        }
    }
	
    public void addDVGTagsToEvent(SCCNotification notif) {
		if ( !USE_MULTI_THREAD_FOR_DVG_EVALUATION ) {
	    	addDVGTagsToEventUsingSingleThread( notif );
		} else {
	    	addDVGTagsToEventUsingMultiThread( notif );
		}
    }
	
    public void addDVGTagsToEventUsingSingleThread(SCCNotification notif) {
		//Iterate over all DVGs. Associate the event with the DVG id for which the 
		// corresponding rule engine matched.
		for( String dvgID : ruleEnginesMap.keySet() ) {
			RuleEngine ruleEngine = ruleEnginesMap.get(dvgID);
			RuleSession ruleSession = null;
			try {
		    	ruleSession = ruleEngine.getRuleSession();
		    	String ruleID = ruleSession.performRuleMatch( notif );
		    	// Each matching group calls setDvgID. With several matches, which id is kept
		    	// depends on setDvgID and on map iteration order.
		    	if ( ruleID != null ) {
		    		// add the DVG id to the notification.
		    		notif.setDvgID(dvgID);
		    	}
			} catch (RuleException ex) {
		    	// rethrow as an unchecked exception
		    	throw new RuntimeException( ex );
			} finally {
		    	// This runs even when getRuleSession threw, so ruleSession may be null here.
		    	ruleEngine.freeRuleSession(ruleSession);
			}
		}
    }
	
    public void addDVGTagsToEventUsingMultiThread(SCCNotification notif) {
    	// creating a pool of MAX_THREADS (number of CPU cores)
		ExecutorService executor = Executors.newFixedThreadPool(MAX_THREADS);
		
		// evaluate the event against each DVG. Each DVG is processed by
		// a separate task.
		for (String dvgID : ruleEnginesMap.keySet()) {
			// submit a task for each DVG
	    	RuleEngine ruleEngine = ruleEnginesMap.get(dvgID);
	    	try {
		    	DVGEvaluator dvgEvaulator = new DVGEvaluator(dvgID, ruleEngine, notif);
		    	executor.execute(dvgEvaulator);
	    	} catch (Exception e) {
		    	// A failure to build or submit one task is logged, and the remaining groups are
		    	// still evaluated.
		    	logger.error(e);
	    	}
		}
		
		// shutdown the pool
		executor.shutdown();
		// Returns only after every submitted task has ended. All tasks tag the same notification
		// instance.
		while (!executor.isTerminated()) {
			// wait for all tasks to finish
		}
	}

	public void deleteDVG(DataVisibilityGroup deletedGroup) throws SCCException {
        try {
			RuleEngine ruleEngine = ruleEnginesMap.get(deletedGroup.getId());
			if ( ruleEngine != null ) {
		    	// Rules are cleared before the engine is dropped from the map.
		    	ruleEngine.deleteAllRules(false);
		    	// Remove the RuleEngine associated with the DVG.
		    	ruleEnginesMap.remove(deletedGroup.getId());
			}
        } catch (Throwable e) {
            throw new SCCException(e);
        }
    }

}
