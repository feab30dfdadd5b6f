package com.obbenor.component.rule;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.event.EventRouterMBean;
import com.obbenor.component.rule.util.RuleMessage;
import com.obbenor.component.rule.util.RuleSession;
import com.obbenor.component.rule.util.RuleSessionPool;
import com.obbenor.component.rule.util.RuleSessionPoolImpl;

import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import javax.management.MBeanNotificationInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.Notification;
import javax.management.ObjectName;

/**
 * RuleEngine provides an interface to add, update, and delete rules in a rule
 * chain. It also provides interfaces to add actions to the rule engine and
 * associate the actions to the rules.
 *
 * <p>
 * <b>IMP:</b> A guidelines how to put rules in the Rule Engine
 * </p>
 *
 * <p>
 * Rules are used to configure the behavior of a container of components in the context of those
 * components responding to events.
 * Therefore, the rules are configured at a global level
 * and cannot individually be associated to a specific component.
 * </p>
 *
 * <p>
 * These rules should be structured so that there is a first match, i.e. matching will stop
 * at the first rule s matching expression that is true. Events, essentially different types of
 * JMX notifications, are then evaluated against this rule set and the actions of the first matching rule
 * are triggered. The structure of the matching expressions and actions are up to the person
 * defining the rules. The encapsulation of multiple actions into a rule allows for a preconfigured
 * set of actions to be created.
 * </p>
 *
 * <p>
 * The rules follow a simple hierarchy.
 * <ol>
 * <li>rule - ruleSet is made up of zero to many rules</li>
 * <li>match - a matching expression generates a true/false value based on the contents of an event</li>
 * <li>actions - the actions associated to a rule are executed only if the matching expression evaluates to true</li>
 * <li>action - each action identifies the bean associated to the action by bean location and interface to invoke</li>
 * </ol>
 */

public class RuleEngine implements RuleEngineMBean,MBeanRegistration
{

    /**
     * Field initializers, including logger and ruleSessionPoolSize = 16, run before this body, so
     * both are ready when initDefault runs. The name stays null.
     */
    public RuleEngine()
    {
		String msg = "Initializing Rule Engine Version - " + Version.getFullVersion();
		logger.info(msg);
        initDefault();
        logger.info("Intialization done for Rule Engine ...");
    }

    /**
     * The name is only stored in the field here. Only setName also passes it to the helper.
     */
    public RuleEngine(String name)
    {
    		this.name = name;
    		String msg = "Initializing Rule Engine Version - " + Version.getFullVersion();
    		logger.info(msg);
    		initDefault();
    		logger.info("Intialization done for Rule Engine ...");
	}
    public static RuleEngine getNewInstance()
    {
        return new RuleEngine();
    }

    /**
     * The helper is created before the pool because the pool is built with a reference to this
     * engine and creates its sessions immediately.
     */
    protected void initDefault(){
        ruleEngineHelper = new RuleEngineHelper();
        initializeRuleSessionPool();
        // This static field is overwritten by every construction, so it holds the most recently
        // built engine.
        ruleEngine = this;
    }



    /**
     * Adds a rule to the rule chain.
     * @param rule defines a matching expression combined with actions that are executed
     * if the matching expression evaluates to TRUE
     * @exception if the rule matching expression is invalid.
     * @see #addRule(Rule, Notification, EventRouterMBean)
     *
     */
    @Override
    public void addRule( Rule rule ) throws RuleException
    {
    	// A null priority is passed, so choosing the position is left to the helper.
    	addRule(null,rule);
    }
    /**
     * Adds a rule to the rule chain. The notification and the router are not used.
     * @param rule defines a matching expression combined with actions that are executed
     * if the matching expression evaluates to TRUE
     * @param notif
     * @param event
     * @exception if the rule matching expression is invalid.
     * @see #addRule(Rule)
     *
     */
    @Override
    public void addRule( Rule rule, Notification notif,EventRouterMBean event) throws RuleException {
    	// The notification and router are ignored. This form behaves exactly like addRule(rule).
    	addRule(rule);
    }
    private void updateRuleExecutionSet(){
	    ruleEngineHelper.updateRuleExecutionSet();
    }
    /**
     * Add rule with a predetermined priority.
     * @param priority is the corresponding priority for the rule.
     * @param rule is the new rule to be added
     */
    @Override
    public void addRule( Integer priority, Rule rule ) throws RuleException
    {    	
    	logger.trace("Adding Rule ...");
    	ruleEngineHelper.addRule(priority, rule);
    	logger.trace("Notifying Rule Session Pool ...");
    	// This runs after the helper change so that sessions created from now on see the new rule.
    	// Sessions already handed out keep their old rule set.
    	notifyRuleSessionPool();    	
    }

    /**
     * RuleSessionPool implementation needs to be notified when ever the
     * RuleEngine Ruleset updates itself Why? Since RuleSession holds the
     * JavaScriptEngine instances only at the time when a session is initialized
     * and added to the pool, there is no way that sessions in flight can get
     * the updated Ruleset.
     * <p>
     * This behavior implements eventual consistency in the RuleEngine, meaning
     * that the RuleEngine is eventually consistent. Therefore, RuleSessions
     * which are currently being used will not be affected by any ruleset
     * updates. All new RuleSessions getting instantiated would be reflective of
     * the updates. This is a compromise.
     * <p>
     * If we reinitialize the rulesession for every ruleset update we do, it
     * could be affect the RuleSession performance which is not desirable. This
     * means that RuleSession owns its own JavaScriptEngine. 
     */
	private void notifyRuleSessionPool() {
		// The guard keeps rule changes from failing when no pool has been set up.
		if(null != ruleSessionPool)
			ruleSessionPool.setRuleSetUpdatedTime();
	}

    /**
     * Returns the rule execution set that represents the ruleset as well as the
     * XSL generated for the ruleset.
     */
	@Override
    public RuleExecutionSet getRuleExecutionSet()
    {
       return ruleEngineHelper.getRuleExecutionSet();
    }

    /**
     * Overrides the previous configured rule with the new rule. The new rule must be configurable
     * using the same ruleId so that the rule of the same Id is replaced.
     * @param rule - updated rule for a particular id.
     * @exception if the priority of the rule to update does not exist
     **/
    @Override
    public Rule updateRule( Rule rule ) throws RuleException {
    	return updateRule(rule, false);
	}

    /**
     * When execRSFlag is true, the pool is not notified here. Calling the no-argument updateRule()
     * afterwards rebuilds the execution set and notifies the pool once.
     */
    public Rule updateRule( Rule rule,boolean execRSFlag ) throws RuleException {
       if(debugRuleEngine)
    	   logger.info("Updating Rule. Rule Info : "+rule.getMatchExpression());
       Rule temp = ruleEngineHelper.updateRule(rule,execRSFlag);
       if(!execRSFlag){
    	   if(debugRuleEngine)
    		   logger.info("After update, notifying RuleSessionPool ...");
    	   notifyRuleSessionPool();
    	   if(debugRuleEngine)
    		   logger.info("After update, RuleSessionPool notification done.");
       }
       return temp;
	}
    /**
     * This rebuilds the execution set before stamping the pool, so that new sessions are built
     * from the rebuilt set.
     */
    public void updateRule() {
    	updateRuleExecutionSet();
    	if(debugRuleEngine)
    		logger.info("Notifying RuleSessionPool ...");
    	notifyRuleSessionPool();
    	if(debugRuleEngine)
    		logger.info("RuleSessionPool notification done.");
	}

    /**
     * Delete the rule from the rule engine specified by the rule id.
     * @param ruleId - rule id.
     */
    @Override
    public Rule deleteRule( String ruleId ) throws RuleException
    {        
    	Rule temp = ruleEngineHelper.deleteRule(ruleId);
    	// The pool is stamped after the helper's delete returns, whatever rule it returns.
    	notifyRuleSessionPool();
        return temp;
    }
    /**
     * Returns the priority for the corresponding rule ID.
     */
    @Override
    public Integer getPriority( String ID )
    {
    	
        return ruleEngineHelper.getPriority(ID);
    }
    /**
     * Returns the rule for a corresponding ID.
     */
    @Override
    public Rule getRule( String ID )
    {
        return ruleEngineHelper.getRule(ID);
    }
    /**
     * Returns the rule for a corresponding priority.
     */
    @Override
    public Rule getRule( Integer priority )
    {
        return ruleEngineHelper.getRule(priority);
    }
    /**
     * Returns the last priority integer in the rule chain.
     */
    @Override
    public int getLastPriority()
    {
        return ruleEngineHelper.getLastPriority();
    }
    /**
     * Returns the first priority integer in the rule chain.
     */
    @Override
    public int getFirstPriority()
    {
        return ruleEngineHelper.getFirstPriority();
    }
    @Override
    public String displayRuleTables()
    {
        return ruleEngineHelper.displayRuleData();
    }
    @Override
    public List getRuleIdList()
    {
        return ruleEngineHelper.getRuleIdList();
    }
    /**
     * Returns the rule priority table as a SortedMap
     */
    @Override
    public SortedMap getRulePriorityTable()
    {
        return ruleEngineHelper.getRulePriorityTable();
    }
    /**
     * Returns the rule table as a Map
     */
    @Override
    public Map getRulesTable()
    {
        return ruleEngineHelper.getRulesTable();
    }
    /**
     * Associates an action with a rule.
     * @param ruleId is the id of the rule
     * @param actionId is the id of the action to be associated with the rule
     * @see #addAction(Action)
     * @see #getAction(String)
     */
    @Override
    public void addAction( String ruleId, String actionId ) throws RuleException
    {
        ruleEngineHelper.addAction(ruleId,actionId);
    }
    /**
     * Adds an action to the rule engine.
     * @param action to be added to the MappingsBeans
     * @exception if the actionID of the action is not unique
     * @see #addAction(String, String)
     * @see #getAction(String)
     */
    @Override
    public void addAction( Action action ) throws RuleException
    {
    	ruleEngineHelper.addAction(action);
    }
    /**
     * Updates an action. If the Action does not already exist, then it is added
     * @param action is the new Action value for the corresponding ID
     * @return the old action, if present, with the same id
     * @exception if the actionID of the action is not unique
     * @see #addAction(Action)
     */
    @Override
    public Action updateAction( Action action ) throws RuleException
    {
        return ruleEngineHelper.updateAction(action);
    }
    /**
     * Deletes an action from the rule engine.
     * @param actionID is the name of the Action to be deleted from the Rule Engine MappingsBeans
     * @return the Action, if found, that was deleted.
     * @exception if the actionID of the action is not unique
     * @see #updateAction(Action)
     */
    @Override
    public Action deleteAction( String actionID) throws RuleException
    {
    	// The one-argument form always passes true for validateReference.
    	return deleteAction(actionID,true);
    }
    public Action deleteAction( String actionID,boolean validateReference) throws RuleException
    {
        return ruleEngineHelper.deleteAction(actionID,validateReference);
    }
    /**
     * See if an Action is referenced in any Rule.
     * @param actionID is the Rule Engine action ID
     * @return true if a Rule has the actionId
     * @see #deleteAction(String)
     */
    @Override
    public boolean isActionReferenced( String actionID)
    {
       return ruleEngineHelper.isActionReferenced(actionID);
    }

    /**
     * Returns the Action for the corresponding ActionID.
     * @param actionID is the name of the Action to be found in the Rule Engine MappingsBeans
     * @return the Action, if found
     * @see #getActions()
     */
    @Override
    public Action getAction( String actionID)
    {
       return ruleEngineHelper.getAction(actionID);
    }
    /**
     * Returns the list of Action IDs in the rule engine.
     * @return the List of Actions
     * @see #getActionsTable()
     * @see #getAction(String)
     */
    @Override
    public List getActions()
    {
         return ruleEngineHelper.getActions();
    }
    /**
     * Returns the Actions table as a Map
     */
    @Override
    public Map getActionsTable()
    {
         return ruleEngineHelper.getActionsTable();
    }
    @Override
    public String displayRuleData()
    {
        return ruleEngineHelper.displayRuleData();
    }

    /**
     * Method that would correctly set the Priority of the rule to the new Priority.
     * <p>
     * Algo: </p>
     * 1) Get the Priority of old rule. <br>
     * 2) Put the new priority into the priority list. <br>
     * 3) Remove the old priority from the priority list. <br>
     */
    @Override
    public void changePriority(String ruleId, Integer newPriority) throws RuleException{
      ruleEngineHelper.changePriority(ruleId, newPriority);
      notifyRuleSessionPool();
    }

    /**
     * Method which obtains a write lock for modification of writeable
     * elements within this instance.
     */
    @Override
    public void accquireWriteLock(){
    	// The caller must pair each accquire call with the matching release call on the same
    	// thread.
    	ruleEngineHelper.accquireWriteLock();
    }

    /**
     * Method which releases writes lock from  the currently executing
     * thread.
     */
    @Override
    public void releaseWriteLock(){
    	ruleEngineHelper.releaseWriteLock();
    }

    /**
     * Method which obtains a read lock for accessing writeable
     * elements within this instance.
     */
    @Override
    public void accquireReadLock(){
    	ruleEngineHelper.accquireReadLock();
    }

    /**
     * Method which releases read lock from  the currently executing
     * thread.
     */
    @Override
    public void releaseReadLock(){
    	ruleEngineHelper.releaseReadLock();
    }
    /**
     * This is the default core pool size. The maximum starts at twice this value, 32.
     */
    int ruleSessionPoolSize = 16;
    @Override
    public void setRuleSessionPoolSize(int newPoolSize) {
		// Values below 1 fall back to 16. For example, 0 gives a size of 16 and a maximum of 32,
		// and 10 gives a size of 10 and a maximum of 20.
		int poolSize = 0;
		if(newPoolSize < 1)
			poolSize = 16;
		else
			poolSize = newPoolSize;
		// The pool is flushed before the sizes change. Any maximum set earlier through
		// setRuleSessionMaxPoolSize is replaced by twice the new size.
		ruleSessionPool.flush();
		ruleSessionPool.setPoolSize(poolSize);
		ruleSessionPool.setMaxPoolSize(2*poolSize);
		// This field is only recorded here. The getters read the sizes from the pool, not from
		// this field.
		ruleSessionPoolSize = poolSize;
	}
    @Override
	public int getRuleSessionPoolSize() {
		return ruleSessionPool.getPoolSize();
	}
    @Override
	public int getRuleSessionMaxPoolSize() {
		return ruleSessionPool.getMaxPoolSize();
	}
    @Override
	public void setRuleSessionMaxPoolSize(int newPoolSize) {
		int poolSize = 0;
		// Values below 1 become 16, not twice the core size. The new maximum is not compared with
		// the current core size.
		if(newPoolSize < 1)
			poolSize = 16;
		else
			poolSize = newPoolSize;
		ruleSessionPool.setMaxPoolSize(poolSize);
	}
    public static void p(String s){
		System.out.println(s);
	}
	@Override
	public RuleSession getRuleSession() throws RuleException {
		// Every session obtained here or through the timed overload should be handed back through
		// freeRuleSession.
		return ruleSessionPool.getSession();
	}
	public RuleSession getRuleSession(long timeToWaitForSession) throws RuleException {
		return ruleSessionPool.getSession(timeToWaitForSession);
	}
    @Override
    public void freeRuleSession(RuleSession usedSession) {
    	ruleSessionPool.releaseSession(usedSession);
    }
	/**
	 * A failure is wrapped in RuleException RULE030E, then in an unchecked RuntimeException, so
	 * the constructor fails without a checked throws clause.
	 */
	protected void initializeRuleSessionPool() 
	{
		try {
			// The core size is ruleSessionPoolSize and the maximum is twice that, so 16 and 32
			// unless a subclass changes the field first.
			ruleSessionPool = new RuleSessionPoolImpl("RuleSessionPool",ruleSessionPoolSize, 2*ruleSessionPoolSize,0L,this);
			// The update time is stamped before the initial sessions are created.
			ruleSessionPool.setRuleSetUpdatedTime();
			ruleSessionPool.initRuleSessions(ruleSessionPoolSize);
		}catch(Exception e){
			RuleException re =  new  RuleException(new RuleMessage("RULE030E"),e);
			throw new RuntimeException(re);
		}
    }
	
	/**
	 * This is read once when the class loads. Changing DEBUG_RULE_ENGINE later has no effect.
	 */
	static private boolean debugRuleEngine = false;

	static {
		// Only the value "true", in any letter case, turns debug logging on. A missing or other
		// value leaves it off.
		if(null != System.getProperty("DEBUG_RULE_ENGINE") && System.getProperty("DEBUG_RULE_ENGINE").equalsIgnoreCase("TRUE"))
			debugRuleEngine = true;
	}

	//JMX Registration and notification
	@Override
	public ObjectName preRegister(MBeanServer server, ObjectName name)
			throws Exception {
		// The name is returned unchanged. Under JMX rules, registration therefore needs the caller
		// to supply a non-null name.
		ruleEngineObjectName = name;
		return name;
	}
	@Override
	public void postRegister(Boolean registrationDone) {
		if (!registrationDone) {
			logger.info( "Registration is not done -> postRegister");
		}
	}
	@Override
	public void preDeregister() throws Exception {
		// Deregistration goes through stop, which currently has an empty body.
		stop();
	}
	@Override
	public void postDeregister() {
	}
	public void stop() 
	{
	}
	
	public MBeanNotificationInfo [] getNotificationInfo()
	{
		return null;
	}
	//Logger Component
    private Logger logger = Logger.Factory.getLogger(RuleEngine.class);
    private static RuleEngine ruleEngine;
    private RuleSessionPool ruleSessionPool;
    private ObjectName ruleEngineObjectName;
    protected RuleEngineHelper ruleEngineHelper;

    /*
     * (non-Javadoc)
     *
     * @see
     * com.obbenor.component.rule.RuleEngineMBean#getEnabledRulesCount
     * ()
     */
    @Override
    public long getEnabledRulesCount() {
	// The count comes straight from the helper's getRulesCount.
	return ruleEngineHelper.getRulesCount();
    }

    @Override
    public String getRuleExecutionSetXsl() {
	return ruleEngineHelper.getRuleExecutionSet().getRuleSetXsl();
    }
    
    @Override
    public void deleteAllRules(boolean updateRuleExecutionSet) throws RuleException {
    	ruleEngineHelper.deleteAllRules(updateRuleExecutionSet);
    	notifyRuleSessionPool();
    }
    
    String name;
    
    @Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
		// The helper is given the same name so that both stay in step.
		ruleEngineHelper.setRuleEngineName(name);
	}
    @Override
    public Map getActionsTableByID()
    {
         // This returns the same map as getActionsTable.
         return ruleEngineHelper.getActionsTable();
    }
    /**
     * This value is held only in this field. It is not passed to the helper.
     */
    String dvgName;
	@Override
	public String getDvgName() {
		return dvgName;
	}

	@Override
	public void setDvgName(String name) {
		dvgName = name;
		
	}
}
