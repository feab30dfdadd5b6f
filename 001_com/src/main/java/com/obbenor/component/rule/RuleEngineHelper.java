package com.obbenor.component.rule;

import EDU.oswego.cs.dl.util.concurrent.ReadWriteLock;
import EDU.oswego.cs.dl.util.concurrent.ReentrantWriterPreferenceReadWriteLock;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.XsltProcessorFactory;
import com.obbenor.component.rule.util.RuleMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.xml.transform.Templates;

/**
* Maintains rules collection and provides separated API to manage rule base
*/

public class RuleEngineHelper {
    
	private Logger logger = Logger.Factory.getLogger(RuleEngine.class);

    private String ruleEngineName = null;

	/** 
     * Keeps all rules that has been added to the collection
     * Rule ID is the key, and the rule is value
     */
	protected HashMap rulesTableByID = new java.util.HashMap();

	/** 
     * TreeMap for all rules. TreeMap == SortedList (list is sorted based on priority number)
     * Rule priority is the key, and the rule ID is value
     * This table controls execution order and keeps track of missing priority numbers
     * If rules has not been assigned priority number, engine asigns max(priority) + 1
     */
	protected TreeMap rulesTableByPriority = new java.util.TreeMap();

	/**
     * HashMap to keep track of rule ID as key and priority number as value
     * This lokup table is used to get rule priority base on rule ID
     */
	protected HashMap ruleIdPriorityTable = new java.util.HashMap();

    /**
     * Action ID to Action; every ID a rule lists must be a key here before the rule is accepted.
     */
    protected HashMap actionsTableByID = new java.util.HashMap();
    
    /**
     * Action ID to the number of references from rules and their direct children; deleteAction
     * refuses while the count is above zero.
     */
    protected HashMap actionsReferenceTable = new java.util.HashMap();
    
	/**
     * Lock to protect rules collection 
     */
	protected ReadWriteLock readWriteLock = new ReentrantWriterPreferenceReadWriteLock();

    /**
     * rule execution set that is used in the execution. 
     * It's created by calling updateRuleExecutionSet()
     * Must reflect the most recent status of the rules base
     */
	protected RuleExecutionSet ruleExecutionSet;
    
    protected static boolean debugRuleEngine = false;

    /**
     * Refreshed from the execution set each time it is rebuilt, so it counts enabled rules in the
     * last built set, not entries in rulesTableByID.
     */
    protected long enabledRulesCount;
    

	static {
		// Read once when the class loads; only the value TRUE, in any case, turns debug logging
		// on.
		if (null != System.getProperty("DEBUG_RULE_ENGINE") 
			&& System.getProperty("DEBUG_RULE_ENGINE").equalsIgnoreCase("TRUE")) {
				debugRuleEngine = true;
		}
	}

    public long getRulesCount() {
        return this.enabledRulesCount;
    }
    
    public void setRuleEngineName(String name) {
        ruleEngineName = name;
    }

    /**
     * Adds a rule to the collection; if no priority is given, one is assigned automatically
     * @param priority priority number for the rule or null
     * @param rule rule to add to the collection
     * @throws RuleException if rule cannot be validated or has already been added to the collection
     */
	public void addRule(Integer priority, Rule rule) throws RuleException {

		// Validation compiles XSL and runs before the lock is taken, so a slow or failing compile
		// never blocks readers and leaves the tables untouched.
		validateRule(rule);
        // Throws an unchecked RuntimeException, not RuleException, for zero or negative
        // priorities; null passes and means auto-assign.
        validatePriority(priority);

		try {
			readWriteLock.writeLock().acquire();
			try {

				// Duplicate and action checks run before any table is changed, so a rejected rule
				// leaves all tables and counts as they were.
				checkDuplicate(rule, priority);
                validateRuleActions(rule);

				Integer newPriority = null;

				/* priority is a SortedMap - auto sorted list. It's use to list all
				 * rules that are port of rule set and maintain execution order by priority */
				if (null == priority) {
					// if rule doesn't have a priority number, auto generate
					// it's max(priority_number) + 1 
					try {
						// Next slot follows the highest number, not the first gap: keys 1, 2, 5
						// give 6.
						Integer priorityMaxVal = (Integer) rulesTableByPriority.lastKey();
						newPriority = new Integer(priorityMaxVal.intValue() + 1);
					} catch (NoSuchElementException e) {
						// lastKey throws on an empty TreeMap, so the first auto-assigned priority
						// is 1.
						newPriority = new Integer(1);
					}
				} else {
                    // use priority number provided as parameter
					newPriority = priority;
				}
                
				rulesTableByID.put(rule.getID(), rule);
				rulesTableByPriority.put(newPriority, rule.getID());

                ruleIdPriorityTable.put(rule.getID(), newPriority);
                updateActionReferenceCount(rule, 1);
                // Rebuilt while still holding the write lock, so no reader sees tables that the
                // execution set does not yet reflect.
                updateRuleExecutionSet();

			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException ie) {
				// Interrupted while waiting for the lock; nothing has been changed.
				throw new RuleException(new RuleMessage("RULE006E"), ie);
		}
	}
    
    private void validatePriority(Integer priority) throws RuntimeException{
        if (null != priority && priority.intValue() <= 0) {
            throw new RuntimeException("Priority can not be <= 0 ");
        }    
    }
    
    /**
     * Checks only the rule's own action list, not its children's; a null list passes.
     */
    private void validateRuleActions(Rule rule) throws RuleException{
        List actionIds = rule.getActions();
        if (null == actionIds) {
            return;
        }
        for (int i=0; i < actionIds.size(); i++) {
            String actionId = (String)actionIds.get(i);
            checkActionExistence(actionId);
        }
    }
    
    /**
     * Adds value, +1 or -1, once per listed action ID across the rule and its direct children; an
     * ID listed twice moves twice. An ID not yet in the table starts at value.
     */
    private void updateActionReferenceCount(Rule rule, int value) {

        List actionIds = null == rule.getActions() ? new java.util.ArrayList() : new java.util.ArrayList(rule.getActions());
        if (rule.getChildren().size() > 0) {
            for (int i=0; i < rule.getChildren().size(); i++) {
                Rule r = rule.getChildren().get(i);
                List l = r.getActions();
                if (null != l) {
                    actionIds.addAll(l);
                }
            }
        }
        
        if (null == actionIds) {
            return;
        }
        for (int i=0; i < actionIds.size(); i++) {
            String actionId = (String)actionIds.get(i);
            Integer count = null;
            if (actionsReferenceTable.containsKey(actionId)) {
                count = (Integer)actionsReferenceTable.get(actionId);
                count = new Integer(count.intValue() + value);
                actionsReferenceTable.put(actionId, count);
            } else {
                count = new Integer(value);
                actionsReferenceTable.put(actionId, count);
            }   
        }                
     }
	/**
     * Creates/recreates rule execution set - usually called after rules collection 
     * has been updated (add/modify/delete). This object is used in rule engine execute method
     */ 
	public void updateRuleExecutionSet() {

		if (debugRuleEngine) {
		    logger.info("Updating RuleExecutionSet");
		}
        // Builds with the engine name; the empty and single-rule builds elsewhere use the overload
        // without it.
        synchronized (this) {
            ruleExecutionSet = RuleExecutionSetHelper.buildRuleExecutionSet(rulesTableByPriority, rulesTableByID, ruleEngineName);
            enabledRulesCount = ruleExecutionSet.getEnabledRulesCount();
        }
        if (debugRuleEngine) {
            logger.info("Updated RuleExecutionSet : " + ruleExecutionSet);
        }
	}

	/**
     * Returns the rule execution set, building an empty one if none exists yet
     * @return rule execution set*/    
	public RuleExecutionSet getRuleExecutionSet() {

        // The monitor, not the read lock: the session pool calls this while holding its own lock,
        // which a thread holding the write lock may wait for.
        synchronized (this) {
        // Section for Empty RuleExecutionSet
        if (null == this.ruleExecutionSet || ruleExecutionSet.getRuleSetXsl().trim().equals("")) {
            // Runs under the monitor that updateRuleExecutionSet takes, so a set being installed is
            // not overwritten; when no set exists or its XSL is blank, an empty set is built from
            // empty maps and the count is reset from it.
            TreeMap emptyRulesTreeMap = new TreeMap();
            HashMap emptyRulesMap = new HashMap();
            this.ruleExecutionSet = RuleExecutionSetHelper.buildRuleExecutionSet(emptyRulesTreeMap, emptyRulesMap);
            enabledRulesCount = ruleExecutionSet.getEnabledRulesCount();
        }

        return this.ruleExecutionSet;
        }
    }

    /**
    * Check for rule with duplicate ID or priority # 
    * This method is called from addRule()
    * @param rule rule
    * @param priority priority number for the rule
    * @throws RuleException if rule with given ID or priority already added to the collection
    */
	private void checkDuplicate(Rule rule, Integer priority) throws RuleException {

		// Throws RULE002E when the ID is already present.
		if (null != rule && rulesTableByID.containsKey(rule.getID())) {
            String msg = rule.getID();
			throw new RuleException(new RuleMessage("RULE002E", msg));
		}

		// A null priority skips this check because addRule assigns a free number itself.
		if (null != priority && rulesTableByPriority.containsKey(priority)) {
            String msg = priority.toString();
			throw new RuleException(new RuleMessage("RULE003E", msg));
		}
	}

    
    /**
     * Throws RULE043E when an action with the same ID is already registered; a null action passes.
     */
    private void isDuplicateAction(Action action) throws RuleException {
    
        if (null != action && actionsTableByID.containsKey(action.getID())) {
            
            String msg = action.getID();
            
            throw new RuleException(new RuleMessage("RULE043E", msg));
        }
    }
    
	/**
     * Gets priority number for the rule based on rule ID
     * @param ruleId rule ID
     * @return priority number for the given rule Id or null
     */				
	public Integer getPriority(String ruleId) {
		
        // Returns null for an unknown ID; an interrupt surfaces as an unchecked RuntimeException.
        Integer priority = null;
        try {
            readWriteLock.readLock().acquire();
            try {
                priority = (Integer) ruleIdPriorityTable.get(ruleId);
            } catch (NoSuchElementException e) {
                priority = null;
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
		return priority;
	}

	/**
     * Deletes all rules from the collection
     * @throws RuleException when lock cannot be acquired
     * */
	public void deleteAllRules(boolean updateRuleExecutionSet) throws RuleException {
		try {
			readWriteLock.writeLock().acquire();
			try {
				// The rule tables and the action reference counts are cleared; actions stay as
				// they are.
				rulesTableByID.clear();
				actionsReferenceTable.clear();
				rulesTableByPriority.clear();
				ruleIdPriorityTable.clear();
				// When false, the execution set keeps running the removed rules until it is
				// rebuilt.
				if (updateRuleExecutionSet) {
                    updateRuleExecutionSet();
				}
			} finally {
				readWriteLock.writeLock().release();
			}
		} catch (InterruptedException ex) {
				throw new RuleException(new RuleMessage("RULE005E"), ex);
		}
	}

	/**
     * Deletes specified rule from the collection
     * @param ruleId rule ID
     * @throws RuleException if provide ID doesn't exist in the collection
     * or rule lock cannot be acquired
     */
	public Rule deleteRule(String ruleId) throws RuleException {
		
        Rule deletedRule = null;
        try {
            readWriteLock.writeLock().acquire();
            try {
                // Checked first so that the removals return the rule and its priority, not null.
                checkRuleExistence(ruleId);
                deletedRule = (Rule) rulesTableByID.remove(ruleId);
                Integer priority = (Integer) ruleIdPriorityTable.remove(ruleId);
                // The freed number becomes a gap; later auto-assigned priorities still follow the
                // highest key.
                rulesTableByPriority.remove(priority);
                updateActionReferenceCount(deletedRule, -1);
                updateRuleExecutionSet();
            } finally {
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuleException(new RuleMessage("RULE005E"), ex);
        }
        return deletedRule;
	}

    /**
     * Checks that the rule compiles into a valid rule set XSL
     * @param rule rule to check
     * @throws RuleException if rule is null or contains incorrect XPath expression
     */
	private void validateRule(Rule rule) throws RuleException {

		if (null == rule) {
			throw new RuleException(new RuleMessage("RULE001E"));
		}

		// Builds a one-rule set at priority 1 only to prove its XSL compiles; the shared tables
		// are not touched.
		TreeMap emptyRulesTreeMap = new TreeMap();
        emptyRulesTreeMap.put(new Integer(1), rule.getID());

		HashMap emptyRulesMap = new HashMap();
        emptyRulesMap.put(rule.getID(), rule);
        
		// Build Rule execution set for this rule
        RuleExecutionSet ruleExecSet = RuleExecutionSetHelper.buildRuleExecutionSet(emptyRulesTreeMap, emptyRulesMap);

        String tempRuleExecutionSet = ruleExecSet.getRuleSetXsl();

		// Compile template
		Templates templates = null;
		try {
			templates = XsltProcessorFactory.createTemplates(tempRuleExecutionSet);
		} catch (Throwable t) {
                // Raise a specific exception
                String[] msg={rule.getMatchExpression(), rule.getID()};
                // Any compile failure, errors included, is reported as RULE004E with the match
                // expression and rule ID.
                throw new RuleException(new RuleMessage("RULE004E", msg), t);
		}
	}
        
    private void validateAction(Action action) throws RuleException {
        // Both the action and its ID must be non-null, otherwise RULE041E.
        if (null != action && null != action.getID()) {
            return;
        } else {
            throw new RuleException(new RuleMessage("RULE041E"));
        }
    }

    /**
     * Updates appropriate rule in the rules collection
     * @param updatedRule updated rule
     * @param intermediate if true, the rule execution set is not rebuilt
     * @return the replaced rule
     * @throws RuleException if rule is null or invalid, or that rule ID is not recognized
     */				
	public Rule updateRule(Rule updatedRule, boolean intermediate) throws RuleException {

		validateRule(updatedRule);
		
		try {
			readWriteLock.writeLock().acquire();
			Rule oldRule = null;
			try {
                oldRule = modifyRule(updatedRule);
                // With intermediate true the execution set stays stale until a later
                // updateRuleExecutionSet call, which lets a batch of updates rebuild once.
                if (!intermediate) {
                	updateRuleExecutionSet();
                }
			} finally {
	            readWriteLock.writeLock().release();
			}
			return oldRule;
		}
		catch (InterruptedException ex) {
			throw new RuleException(new RuleMessage("RULE005E"), ex);
		}
	}

     
	/**
	 * Caller holds the write lock. Existence and action checks come before any removal so a
	 * failure leaves the table intact. The priority tables are not touched because the ID is
	 * unchanged.
	 */
	private Rule modifyRule(Rule updatedRule)  throws RuleException{
		Rule oldRule = null;
		checkRuleExistence(updatedRule.getID());
        validateRuleActions(updatedRule);
		oldRule = (Rule) rulesTableByID.remove(updatedRule.getID());
        // Old counts are removed before new ones are added; actions shared by both versions net to
        // zero.
        updateActionReferenceCount(oldRule, -1);
		// Override the old rule
		rulesTableByID.put(updatedRule.getID(), updatedRule);
        updateActionReferenceCount(updatedRule, 1);
		return oldRule;
	}
         
	private void checkRuleExistence(String ruleId) throws RuleException {
		if (!rulesTableByID.containsKey(ruleId)) {
			throw new RuleException(new RuleMessage("RULE008E", ruleId));
		}
	}

    private void checkActionExistence(String actionId) throws RuleException {
        if (!actionsTableByID.containsKey(actionId)) {
            throw new RuleException(new RuleMessage("RULE042E", actionId));
        }
    }
    
	/**
     * Gets rule with specified ID from the rules collection
     * @param ruleId rule ID
     * @return rule with specified ID from the rules collection
     * or null if the rule was not found
     */
	public Rule getRule(String ruleId) {
		Rule rule = null;
        try {
            readWriteLock.readLock().acquire();
            try {
                rule = (Rule) rulesTableByID.get(ruleId);
            } catch (NoSuchElementException e) {
                rule = null;
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
		return rule;
	}

	/**
     * Gets rule with specified priority number from the rules collection
     * @param priority priority number for given rule
     * @return rule with specified priority number from the rules collection
     * or null if the rule was not found
     */
	public Rule getRule(Integer priority) {

		Rule rule = null;
        try {
            readWriteLock.readLock().acquire();
            try {
                String ruleId = (String) rulesTableByPriority.get(priority);
                rule = (Rule) rulesTableByID.get(ruleId);
            } catch (NoSuchElementException e) {
                rule = null;
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
		return rule;
	}

    /**
     * Adds action to the end of rule's action list
     * @param ruleId rule ID
     * @param actionId action ID of the action to be added
     * @throws RuleException if rule does not exist or action doesn't exist
     * */

	public void addAction(String ruleId, String actionId) throws RuleException {

        // Acquired outside the try so release only runs after a successful acquire; an interrupt
        // becomes an unchecked RuntimeException.
        try {
            readWriteLock.writeLock().acquire();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        try {
            checkActionExistence(actionId);
            checkRuleExistence(ruleId);
            Rule rule = (Rule) rulesTableByID.get(ruleId);
            List actionList = rule.getActions();
            if (null != actionList) {
                // Appends to the rule's own list; the execution set is not rebuilt here.
                actionList.add(actionId);
            } else {
                actionList = new ArrayList();
                actionList.add(actionId);
            }
            Integer count = null;
            if (actionsReferenceTable.containsKey(actionId)) {
                count = (Integer) actionsReferenceTable.get(actionId);
                count = new Integer(count.intValue() + 1);
                actionsReferenceTable.put(actionId, count);
            } else {
                count = new Integer(1);
                actionsReferenceTable.put(actionId, count);
            }

        } finally {
            readWriteLock.writeLock().release();
        }
	}
    
    /**
     * Adds action to the actions collection
     * @param action action to be added
     * @throws RuleException if action is null, action with the same ID already exists in the local collection
     * or lock cannot be acquired
     */
    public void addAction(Action action) throws RuleException{    
        
        // Checked before locking; a null action or ID never reaches the tables.
        validateAction(action);
 
        try {
            readWriteLock.writeLock().acquire();
            try {
                isDuplicateAction(action);            
                actionsTableByID.put(action.getID(), action);
                // A new action starts unreferenced, so it can be deleted until a rule lists it.
                actionsReferenceTable.put(action.getID(), new Integer(0));
            } finally {
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException ie) {
            throw new RuleException(new RuleMessage("RULE044E"), ie);
        }
    }
    
    /**
     * @param action
     * @return old action
     * @throws RuleException if action or its ID is null, or the action doesn't exist
     */
    public Action updateAction(Action action) throws RuleException {
        
        validateAction(action);
        Action oldAction = null;
        try {
            readWriteLock.writeLock().acquire();
            try {
                // Reference counts are left alone because the ID, and so every reference to it, is
                // unchanged.
                checkActionExistence(action.getID());
                oldAction = (Action)actionsTableByID.remove(action.getID());
                actionsTableByID.put(action.getID(), action);
            } finally {
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuleException(new RuleMessage("RULE045E"), ex);
        }
        return oldAction;
    }

    /**
     * Deletes specified action from the actions collection.
     * @param actionId action ID
     * @param validateReference whether a still referenced action is refused
     * @throws RuleException if provide ID doesn't exist in the collection,
     * the action is still referenced or rule lock cannot be acquired
     */
    public Action deleteAction(String actionId, boolean validateReference) throws RuleException {
        
        Action deletedAction = null;
        try {
            readWriteLock.writeLock().acquire();
            try {
                checkActionExistence(actionId);
                boolean referenced = validateReference && isActionReferenced(actionId);
                // A referenced action is kept and RULE047E is thrown.
                if (referenced) {
                    throw new RuleException(new RuleMessage("RULE047E"));
                } else {
                    deletedAction = (Action) actionsTableByID.remove(actionId);
                }
            } finally {
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuleException(new RuleMessage("RULE046E"), ex);
        }
        return deletedAction;
    }

    /**
     * Checks if given action is referenced by any rule in the rule base
     * @param actionID action ID
     * @return true if the action is referenced at least once
     */
    public boolean isActionReferenced(String actionID) {
        
        // Reads without the lock; an unknown ID counts as unreferenced.
        Integer val = (Integer)actionsReferenceTable.get(actionID);
        if (null != val && val.intValue() > 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Gets action by ID
     * @param actionId action ID
     * @return action with the given ID or null if not found
     */
    public Action getAction(String actionId) {

        try {
            readWriteLock.readLock().acquire();
            try {
                if (actionsTableByID.containsKey(actionId)) {
                    return (Action) actionsTableByID.get(actionId);
                } else  {
                    return null;
                }
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }
    
    public List getActions() {

        try {
            readWriteLock.readLock().acquire();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        try {
        Collection col = actionsTableByID.values();
        // New list of the current actions, copied under the read lock.
        List list = new ArrayList(col);
        return list;
        } finally {
            readWriteLock.readLock().release();
        }
    }

	public int getLastPriority() {
		// Valid priorities start at 1, so 0 means there are no rules.
		int priority = 0;
        try {
            readWriteLock.readLock().acquire();
            try {
                Integer lastVal = (Integer) rulesTableByPriority.lastKey();
                priority = lastVal.intValue();
            } catch (NoSuchElementException e) {
                priority = 0;
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
		return priority;
	}

	public int getFirstPriority() {
		// 0 when there are no rules, as in getLastPriority.
		int priority = 0;
        try {
            readWriteLock.readLock().acquire();
            try {
                Integer lastVal = (Integer) rulesTableByPriority.firstKey();
                priority = lastVal.intValue();
            } catch (NoSuchElementException e) {
                priority = 0;
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
		return priority;
	}

    /**
     * Dumps out the Rule Engines internal data    
     */
    String displayRuleData() {
        // Output is wrapped in CDATA inside HTML and also printed to standard output. It may build
        // an empty execution set as a side effect.
        StringBuffer contents = new StringBuffer();

        contents.append("---------- Rules Internal Data ----------\n");
        contents.append(" --- 1. Rule List  by ID (RuleID/Rule) ---   \n");

        Iterator ruleIterator = rulesTableByID.entrySet().iterator();
        while (ruleIterator.hasNext()) {
            Map.Entry e = (Map.Entry) ruleIterator.next();
            contents.append(((Rule) e.getValue()).toString() + "\n");
        }


        contents.append("\n --- 2. Rule ID List by Priority (Priority / Rule ID) ---\n");

        Iterator priorityIterator = rulesTableByPriority.entrySet().iterator();
        while (priorityIterator.hasNext()) {
            Map.Entry e = (Map.Entry) priorityIterator.next();
            contents.append("Priority : " + e.getKey() + ", Rule ID : " + e.getValue() + "\n");
        }

        contents.append("\n --- 3. Priority  List by Rule ID (Rule ID / Priority) ---\n");

        Iterator idIterator = ruleIdPriorityTable.entrySet().iterator();
        while (idIterator.hasNext()) {
            Map.Entry e = (Map.Entry) idIterator.next();
            contents.append("Rule ID : " + e.getKey() + ", Priority : " + e.getValue() + "\n");
        }

        contents.append("\n --- 4. Rule Execution Set ---\n");
        contents.append(getRuleExecutionSet());
        
        String temp =  "<html> <body> <![CDATA[ \n" + contents.toString() + "]]> \n </body></html> ";
		p(temp);
		return temp;
	}

    /**
     * Null arguments are ignored without error. A larger number runs later, so a higher number
     * moves the rule down. Neither path rebuilds the execution set.
     */
    void changePriority(String ruleId, Integer newPriority) throws RuleException {

        if (null == newPriority || null == ruleId) {
            return;
        }

        validatePriority(newPriority);

        try {
            readWriteLock.writeLock().acquire();
            Rule rule = null;
            try {
                checkRuleExistence(ruleId);
                rule = (Rule) rulesTableByID.get(ruleId);
                Integer oldPriority = (Integer) ruleIdPriorityTable.get(ruleId);
                // Same priority: nothing to move.
                if (oldPriority.equals(newPriority)) {
                    return;
                }
                int comp;
                comp = newPriority.compareTo(oldPriority);
                if (comp == 0) {
                    // do nothing
                } else if (comp > 0) {
                    moveDown(ruleId, newPriority, oldPriority);
                } else if (comp < 0) {
                    moveUp(ruleId, newPriority, oldPriority);
                }

            } catch (NoSuchElementException e) {
                return;
            } finally {
                readWriteLock.writeLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Walks from old-1 down to the new priority, shifting each occupant one slot later. Example:
     * A@1, B@2, C@3, move C to 1: B goes to 3, C to 2, then A goes to 2, C to 1, giving C1, A2,
     * B3.
     */
    private void moveUp(String ruleId, Integer newHigherPriority, Integer oldLowerPriority) {  
 
        int nextHigherPriorityValue = oldLowerPriority.intValue() - 1;

        String currentHigherPriorityRuleID = null;
        Integer currentLowerPriority = oldLowerPriority;
        
        while(nextHigherPriorityValue >= newHigherPriority.intValue()) {

            //1.  get the rule from current higher priority number 
            Integer currentHigherPriority = new Integer(nextHigherPriorityValue);
            currentHigherPriorityRuleID = (String)rulesTableByPriority.get(currentHigherPriority);
            
            //2.  assign rule to current lower priority number
			if (null != currentHigherPriorityRuleID) {

				ruleIdPriorityTable.put(currentHigherPriorityRuleID, currentLowerPriority);
				rulesTableByPriority.put(currentLowerPriority, currentHigherPriorityRuleID);

			} else {
			// remove already assigned priority number (since there is no rule assigned to rank N)
                rulesTableByPriority.remove(currentLowerPriority);
			}
            
            //3.  assign rule to current higher priority
            ruleIdPriorityTable.put(ruleId, currentHigherPriority);
            rulesTableByPriority.put(currentHigherPriority, ruleId);

            //4. move to next higher priority
            nextHigherPriorityValue = currentHigherPriority.intValue() - 1;
            currentLowerPriority = new Integer(currentHigherPriority.intValue());
		}
	}

    /**
     * Mirror of moveUp, shifting each occupant one slot earlier. Example: A@1, B@2, C@3, move A to
     * 3: B goes to 1, A to 2, then C goes to 2, A to 3, giving B1, C2, A3. A target past the last
     * key walks through empty slots, dropping each vacated key.
     */
    private void moveDown(String ruleId, Integer newLowerPriority, Integer oldHigherPriority) {  
        
        int nextLowerPriorityValue = oldHigherPriority.intValue() + 1;

        String currentLowerPriorityRuleID = null;
        Integer currentHigherPriority = oldHigherPriority;
        
        while(nextLowerPriorityValue <= newLowerPriority.intValue()) {

            //1.  get the rule from current lower priority number 
            Integer currentLowerPriority = new Integer(nextLowerPriorityValue);
            currentLowerPriorityRuleID = (String)rulesTableByPriority.get(currentLowerPriority);
            
            //2.  assign rule to current higher priority number
			if (null != currentLowerPriorityRuleID) {

				ruleIdPriorityTable.put(currentLowerPriorityRuleID, currentHigherPriority);
                rulesTableByPriority.put(currentHigherPriority, currentLowerPriorityRuleID);
                
			} else {
			// remove already assigned priority number (since there is no rule assigned to rank N)
                rulesTableByPriority.remove(currentHigherPriority);
			}
            
            //3.  assign rule to current lower priority
            ruleIdPriorityTable.put(ruleId, currentLowerPriority);
            rulesTableByPriority.put(currentLowerPriority, ruleId);            

            //4. move to next lower priority
            nextLowerPriorityValue = currentLowerPriority.intValue() + 1;
            currentHigherPriority = new Integer(currentLowerPriority.intValue());
		}
	}

    /**
     * Prints the word null for a null argument instead of throwing.
     */
    public static void p(Object s) {
        if (null == s)
            System.out.println("null");
        else
            System.out.println(s);
    }

    public List getRuleIdList() {
        
        List listOfIds = new java.util.ArrayList();
        Set keySet = null;
        try {
            readWriteLock.readLock().acquire();
            try {
                keySet = new java.util.HashSet(rulesTableByID.keySet());
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        if (null != keySet) {
            Object[] keysArray = keySet.toArray();
            // Fixed-size list backed by an array copy; adding or removing throws.
            listOfIds = Arrays.asList(keysArray);
        }
        return listOfIds;
    } 
    
    public SortedMap getRulePriorityTable() {
		SortedMap map = null;
        try {
            readWriteLock.readLock().acquire();
            try {
                // Shallow copy: the map is new, the rule ID strings are shared.
                map = (SortedMap) rulesTableByPriority.clone();
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }

		return map;
    }
    
	public Map getRulesTable() {
		Map map = null;
        try {
            readWriteLock.readLock().acquire();
            try {
                // Shallow copy: callers get the same Rule objects that the engine holds.
                map = (Map) rulesTableByID.clone();
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
		return map;
    }

    /**
     * Callers must pair each acquire with a release. The writer lock is reentrant, so the public
     * write methods can still be called while it is held. Waiting writers block new readers.
     */
    public void accquireWriteLock() {
        try {
            readWriteLock.writeLock().acquire();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void releaseWriteLock() {
        readWriteLock.writeLock().release();
    }

    public void accquireReadLock() {
        try {
            readWriteLock.readLock().acquire();
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void releaseReadLock() {
        readWriteLock.readLock().release();
    }

    public Map getActionsTable() {
        Map map = null;
        try {
            readWriteLock.readLock().acquire();
            try {
                // Shallow copy; the Action objects are shared.
                map = (Map) actionsTableByID.clone();
            } finally {
                readWriteLock.readLock().release();
            }
        } catch (InterruptedException ex) {
            throw new RuntimeException(ex);
        }
        return map;
    }    

}
