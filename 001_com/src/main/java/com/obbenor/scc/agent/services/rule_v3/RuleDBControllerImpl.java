/*
 * Keeps rules in two places and keeps them in step: an in-memory RuleEngine for each data
 * visibility group (DVG), held by commonRuleService, and a database table reached through
 * RuleTableAdapter. Create, update, move and delete each take the engine's write lock, change the
 * engine, then write the table, and undo the engine change when a later step fails. When
 * fromClusterEvent is true, validation and table writes are skipped because the caller is only
 * mirroring a change. At startup, loadRules imports legacy XML rule files into the table and then
 * caches each table row in its engine. Server and server-group changes rewrite the rules that
 * reference them, and a rule left with no servers is disabled.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CollectionUtil;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.adapter.AbstractEntityTableAdapter;
import com.obbenor.scc.agent.services.adapter.RuleTableAdapter;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleService;
import com.obbenor.scc.agent.services.rule_v3.ruleService.StatusChangeEventInfo;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.sdk.ccapi.Rule;
import com.obbenor.scc.sdk.ccapi.RuleCriteria;
import com.obbenor.scc.sdk.ccapi.RuleStringKey;
import com.obbenor.scc.sdk.ccapi.StringOperator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.jdom2.Element;

public abstract class RuleDBControllerImpl implements RuleDBController {
	
	/**
	 * Login ID used when no login can be found; isRestrictedUser treats it as a restricted user.
	 */
	private static final String UNKNOWN = "unknown";
	/**
	 * Name of the subfolder, under the rules directory, that holds one folder of rule files per
	 * DVG, for example <configDirRoot>/<rulesDir>/visibilityGroups/Sales/.
	 */
	public static String VISIBILITY_GROUPS = "visibilityGroups";
	
    protected Logger logger;
    /**
     * Root of the configuration tree; rule file paths are built as configDirRoot + FILE_SEP +
     * getRulesDirectoryName() + ....
     */
    protected String configDirRoot = null;
    /**
     * Owning service; when it is a RuleService, built-in rule handling casts it to reach the
     * status-change event list and broadcasting.
     */
    protected AbstractServiceImpl service = null;
    
    /**
     * Registry of the per-DVG rule engines and the shared action table; the methods here
     * dereference it without a null check.
     */
    protected CommonRuleService commonRuleService = null;
    
    /**
     * Persistence layer for rules; it is looked up once in the constructor and is the source that
     * getRule and getRuleList read definitions from.
     */
    private RuleTableAdapter ruleTableAdapter;
    
    /**
     * Subdirectory of configDirRoot that holds the legacy rule XML files.
     */
    protected abstract String getRulesDirectoryName();
    
    /**
     * Called on each legacy file's text before it is parsed, so the returned string is what
     * RuleBuilder sees.
     */
    protected abstract String fixOldRuleSpecification(File file, String ruleString) throws IOException;
    
    /**
     * Raised after server or server-group maintenance rewrites a rule; it is passed the rule ID,
     * the old definition, the new definition and the rule's DVG name.
     */
    protected abstract void generateRuleUpdateEvent(String ruleID, String fileName, String ruleElementString, String visibilityGroup);
    /**
     * These getters return the message keys that are passed as the first argument of
     * EngineMessage, in the same way literal codes such as CRUL152E are used elsewhere, so
     * subclasses choose the texts.
     */
    protected abstract String getMessageRuleCreationFailed();
    protected abstract String getMessageInvalidServersOnRule();
    protected abstract String getMessageInvalidServersOnRuleForUser();
    protected abstract String getMessageInvalidServerGroupsOnRule();
    protected abstract String getMessageInvalidServerGroupsOnRuleForUser();
    protected abstract String getMessageIOErrorWhileWritingRule();
    protected abstract String getMessageRuleUpdateFailed();
    protected abstract String getMessageRuleDoesntExist();
    protected abstract String getMessageRuleMoveFailed();
    protected abstract String getMessageIOErrorWhileDeletingRule();
    protected abstract String getMessageRuleDeletionFailed();
    protected abstract String getMessageRuleIdDoesntMatchFilename();
    protected abstract String getMessageIOErrorWhileLoadingRule();
    protected abstract String getMessageNotADirectoryNoRulesLoaded();
    protected abstract String getMessageServerRemovedSoRulesReferencingItBeingUpdated();
    protected abstract String getMessageServerFoundInRule();
    protected abstract String getMessageErrorWhileDeletingServerFromRules();
    protected abstract String getMessageDisablingRuleWithNoServers();
    protected abstract String getMessageRuleUpdatedForServerRemoval();
    protected abstract String getMessageErrorWhileDeletingSpecificServerFromRule();
    protected abstract String getMessageRulesReferencingServerGroupUpdatedBeingUpdated();
    protected abstract String getMessageErrorUpdatingRulesReferencingServerGroupUpdated();
    protected abstract String getMessageErrorUpdatingRuleReferencingServerGroupUpdated();
    protected abstract String getMessageRulesReferencingServerGroupUpdatedUpdated();
    protected abstract String getMessageErrorWhileDeletingSpecificServerGroupFromRule();
    protected abstract String getMessageErrorGettingLoginId();
    protected abstract String getMessageServerGroupFoundInRuleToUpdate();
    protected abstract String getMessageDisablingRuleWithNoServerGroups();
    protected abstract String getMessageRuleUpdatedForServerGroupUpdate();
    protected abstract String getMessageRulesReferencingServerGroupDeletedBeingUpdated();
    protected abstract String getMessageErrorDeletingServerGroupFromRules();
    protected abstract String getMessageRulesUpdateForServerGroupDeletionComplete();
    protected abstract String getMessageServerGroupFoundInRuleToDelete();
    protected abstract String getMessageRuleUpdatedForServerGroupDeletion();
    protected abstract String getMessageErrorValidatingServersOnRule();
    
    public RuleDBControllerImpl(AbstractServiceImpl service, String configDir) throws Exception {
        configDirRoot = configDir;        
        this.service = service;
        // Takes the adapter singleton, so every controller instance writes to the same table
        // adapter.
        this.ruleTableAdapter = RuleTableAdapter.getInstance();
    }
    
    /**
     * Public entry point; it always passes bootStrap=false, so createRuleEngineForNewDvg validates
     * the DVG name even for cluster events.
     */
    public String createRule(String ruleDefXml, String dvgName, boolean fromClusterEvent) throws RuleException {
    	return createRule(ruleDefXml, dvgName, false, fromClusterEvent);
    }
    
    /**
     * Adds a rule at the end of its DVG's engine, writes it to the table unless the call mirrors a
     * cluster event, and returns its ID. bootStrap skips server validation; it is forced on for
     * cluster events after the engine lookup, so that lookup still sees the caller's value.
     */
    private String createRule(String ruleDefXml, String dvgName, boolean bootStrap, boolean fromClusterEvent) throws RuleException {
        // Throws a RuntimeException at once when no engine is registered under "GLOBAL"; the value
        // is then replaced by the DVG's engine on the next line.
        RuleEngine ruleEngine = getRuleEngine("GLOBAL", true);
        
        // Returns the existing engine for dvgName or creates and registers one, validating the
        // name first unless bootStrap is set.
        ruleEngine = createRuleEngineForNewDvg(dvgName, !bootStrap);
        
        
        ruleEngine.accquireWriteLock();
        try {
            SCCRule rule = null;
            int newPriority;
            Rule added = null;
            boolean ruleAdded = false;
            try {
                try {
                    // New rules go 1000 below the current last priority (numerically higher),
                    // which leaves numeric gaps that moveUp and moveDown scan through; for
                    // example, a last priority of 5000 gives 6000.
                    newPriority = ruleEngine.getLastPriority() + 1000;

                } catch (NoSuchElementException e) {
                    // The engine throws this when it holds no rules, so the first rule in a DVG
                    // gets priority 0.
                    newPriority = 0;
                }
                
                // Mirrored cluster rules were validated on the node that created them, so
                // validation is skipped here.
                if (fromClusterEvent) {
                	bootStrap = true;
                }
                
                rule = buildRule(ruleDefXml, newPriority, bootStrap, fromClusterEvent);
                
                boolean simpleSlc = false;
                // Simple SLC rules are detected by a plain substring match on the raw XML, so the
                // text must appear exactly as "<simpleSlc>true".
                int i = ruleDefXml.indexOf("<simpleSlc>true");
                if (i > -1) {
                	simpleSlc =  true;
                }
                
                ruleEngine.addRule(new Integer(newPriority), rule);
                
                ruleAdded = true;
                
                // Only the node that started the change writes the table; in that case a row is
                // created only when none with this ID exists, and an existing row is left
                // unchanged.
                if (!fromClusterEvent) {
                	added = com.obbenor.scc.sdk.ccapi.Rule
                			.getInstance(rule.getRuleDefXml(), rule, newPriority);
                	if (this.ruleTableAdapter.findByName(added.getID()) == null) {
                		this.ruleTableAdapter.create(added);
                	}
                }
                
                if (null != ruleEngine.getRuleIdList()) {
                	logger.info("Rule created - " + ruleDefXml + ". There are " + 
                			ruleEngine.getRuleIdList().size() + " in the System.");
                }
                
                // Simple SLC rules must end up at the top of the engine. Locally the rule is moved
                // up once per priority unit between the first and new priorities. For example,
                // with rules at 0, 1000 and 2000 and the new rule at 3000, numb is 3000; the first
                // three moves swap it to 2000, 1000 and 0, and the remaining 2997 find no rule
                // above it and change nothing.
                if (simpleSlc) {
                	if (!fromClusterEvent) {
	                	int prior = ruleEngine.getFirstPriority();
	                	int numb = newPriority - prior;
	                	for (int ii = 0; ii < numb; ii++) {
	                		moveUp(rule.getRuleID(), 1, dvgName);
	                	}
                	}
                	else {
                		// On a cluster event the originating node has already placed the rule, so
                		// its priority is read back from the incoming XML and applied directly
                		// instead of repeating the moves.
                		SCCRule passedRule;
						passedRule = RuleBuilder.build(ruleDefXml);
						ruleEngine.changePriority(rule.getRuleID(),  passedRule.getPriority());
						ruleEngine.updateRule();
                	}
                }
            } catch (Exception re) {                
                // Takes the rule back out of the engine only if addRule succeeded, so a validation
                // failure leaves the engine as it was before wrapping the cause.
                if (null != rule && ruleAdded) removeRuleFromTables(rule, ruleEngine);
                if (logger.isDebug()) logger.debug(re);
                throw new RuleException(new EngineMessage(this.getMessageRuleCreationFailed()), re);
            }

            return rule.getID();
        } finally {
            ruleEngine.releaseWriteLock();
        }
    }  
    
    /**
     * Both a lookup failure and an unknown name end in the same CRUL152E message; only the lookup
     * failure is logged.
     */
    private void validateDvg(String dvgName) throws RuleException {
    	boolean exists = false;
    	try {
	    	List dvgs = SCCAgentContext.getVisibilityService().getDataVisibilityGroupIds();
	    	exists = dvgs.contains(dvgName);
    	} catch (Exception e) {
    		EngineMessage em = new EngineMessage("CRUL152E", dvgName);
    		this.logger.error(em, e);
    		throw new RuleException(em);
    	}
    	
    	if (!exists) {
    		EngineMessage em = new EngineMessage("CRUL152E", dvgName);
    		throw new RuleException(em);
    	}
    }
    
	/**
	 * Lazily creates and registers the engine for a DVG, or returns the existing one. A null
	 * dvgName never creates anything and returns whatever the registry holds for null.
	 */
	public RuleEngine createRuleEngineForNewDvg(String dvgName, boolean validate)
			throws RuleException {
		RuleEngine ruleEngine = getRuleEngine(dvgName, false);
		
        if (dvgName != null && ruleEngine == null) {
        	if (validate) {
        		validateDvg(dvgName);
        	}
        	
        	ruleEngine = new RuleEngine();
        	ruleEngine.setName("RuleEngine-" + dvgName);
        	ruleEngine.setDvgName(dvgName);
        	
        	// Each new engine gets every registered action; an action that fails to add is only
        	// logged, so the engine may run with fewer actions.
        	Iterator iter = commonRuleService.getActionsTableByID().values().iterator();
        	while(iter.hasNext()) {
        		try {
        			ruleEngine.addAction((Action) iter.next());
        		} catch (Throwable tt) {
        			this.logger.warn("Warning: Exception while adding action to rule engine. Visibility:" + dvgName + ".  Message :" + tt.getMessage());
        		}
        	}
        	// The engine is registered before the linked engine is made, so the linked engine and
        	// any later lookups find it.
        	commonRuleService.addRuleEngine(dvgName, ruleEngine);
        	
        	// If RuleService, create initial linked ruleEngine
        	if (commonRuleService instanceof RuleService) {
        		// A RuleService also gets a linked engine per DVG, registered under the same name
        		// and pointed at this engine as its parent.
        		LinkedRuleEngine lre = new LinkedRuleEngine();
        		lre.setName("Linked-RuleEngine-" + dvgName);
        		lre.setDvgName(dvgName);
        		((RuleService)commonRuleService).addLinkedRuleEngine(dvgName, lre);
        		lre.setParentRuleEngine(ruleEngine);
        	}
        }
        return ruleEngine;
	}
    
    /**
     * Requires a non-blank id element in the XML and finds the owning engine by searching all
     * engines for that ID, so the rule's current DVG need not match dvgName.
     */
    public String updateRule(String ruleDefXml, String dvgName, boolean fromClusterEvent) throws RuleException {
    	String ruleId = XMLUtil.extractElement("id", ruleDefXml);
    	if (ruleId == null || ruleId.trim().length() <= 0) {
    		throw new RuleException(new EngineMessage("CRUL003E", "id", ruleDefXml));
    	}
    	// CRUL151E is returned when no engine holds the ID, so updateRule can't create a new rule.
    	RuleEngine ruleEngine = getRuleEngineByRuleId(ruleId);
    	if (ruleEngine == null) {
    		throw new RuleException(new EngineMessage("CRUL151E", "id", ruleId));
    	}
    	
        SCCRule oldRule = (SCCRule) ruleEngine.getRule(ruleId);
        // The simpleSlc flag can't be changed by an update; a missing element parses as false on
        // either side, so omitting it matches a rule stored without it.
        boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", ruleDefXml));
        boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldRule.getRuleDefXml()));
        if (newSimpleSlcValue != oldSimpleSlcValue) {
        	throw new RuleException(new EngineMessage("CUTL020E")); 
        }
        
    	String oldDvgName = oldRule.getDVGName();
    	boolean theyAreSame = Util.areSame(oldDvgName, dvgName);
    	if (theyAreSame) {
    		return updateRule(ruleDefXml, dvgName, ruleEngine, fromClusterEvent);
    	} else {
    		// Delete runs before create, so the old and new DVG never both hold the ID.
    		// A failed create puts the old rule back in its engine and table.
    		Integer oldPriority = ruleEngine.getPriority(ruleId);
    		this.deleteRule(ruleId, oldDvgName, fromClusterEvent);
    		try {
    			return createRule(ruleDefXml, dvgName, fromClusterEvent);
    		} catch (RuleException re) {
    			ruleEngine.accquireWriteLock();
    			try {
    				ruleEngine.addRule(oldPriority, oldRule);
    				if (!fromClusterEvent && this.ruleTableAdapter.findByName(ruleId) == null) {
    					this.ruleTableAdapter.create(com.obbenor.scc.sdk.ccapi.Rule
    							.getInstance(oldRule.getRuleDefXml(), oldRule, oldPriority));
    				}
    			} catch (Exception ex) {
    				logger.error(ex);
    			} finally {
    				ruleEngine.releaseWriteLock();
    			}
    			throw re;
    		}
    	}
	}
    
    /**
     * Replaces a rule in a known engine under its write lock and returns the rule ID. Outside
     * cluster events it validates servers and server groups against the agent and the current user
     * before any change, then updates the table row if one exists.
     */
    public String updateRule(String ruleDefXml, String dvgName, RuleEngine ruleEngine, boolean fromClusterEvent) throws RuleException {
        ruleEngine.accquireWriteLock();
        try {
            SCCRule oldRule = null;
            String ruleID = null;
            Rule updated = null;
            
            if (this.logger.isDebug()) {
                this.logger.debug("RuleService.upateRule()...Rule def String=" + ruleDefXml);
            }

            try {
                SCCRule updatedRule = RuleBuilder.build(ruleDefXml);
                ruleID = updatedRule.getRuleID();
                
                // Validation runs before the engine is touched, so a rejected definition leaves
                // both the engine and the table unchanged.
                if (!fromClusterEvent) {
                    validateServers(updatedRule);
                    validateServersForUser(updatedRule);
                    validateServerGroups(updatedRule);
                    validateServerGroupsForUser(updatedRule);
                }
                // The effective match is rebuilt from the servers named directly plus every server
                // in the referenced groups.
                List serverListForServerGroups = getServersForServerGroups(updatedRule);
                List uniqueServerList = CollectionUtil.add(serverListForServerGroups, updatedRule.getServerList());
                
                // A restricted or unknown user must end up with at least one server; an empty
                // combined list throws.
                if (!fromClusterEvent) {
                    validateRestrictedUser(uniqueServerList);
                }
                
                updatedRule.buildEffectiveMatch(uniqueServerList);

                if (this.logger.isDebug()) {
                    this.logger.debug("RuleService.updateRule()...Rule ID=" + ruleID);
                    this.logger.debug("RuleService.updateRule()...Rule File=" + configDirRoot
                            + Constants.FILE_SEP + this.getRulesDirectoryName() + Constants.FILE_SEP
                            + updatedRule.getRuleID() + ".xml");
                }
                // For a mirrored change the priority carried in the XML is applied first; locally
                // the engine keeps the rule's current priority.
                if (fromClusterEvent) {
                	ruleEngine.changePriority(updatedRule.getID(), updatedRule.getPriority());
                }
                ruleEngine.updateRule(updatedRule);
                
                if (!fromClusterEvent) {
                	updated = com.obbenor.scc.sdk.ccapi.Rule
                			.getInstance(updatedRule.getRuleDefXml(), updatedRule, updatedRule.getPriority());
	                // Only an existing row is updated and then marked valid, which clears any
	                // earlier load-failure mark; without a row the change lives only in the
	                // engine.
	                if (this.ruleTableAdapter.findByName(updatedRule.getID()) != null) {
	                	this.ruleTableAdapter.update(updated);
	                	this.ruleTableAdapter.markValid(updated.getID());
	                }
                }
            } catch (Exception ex) {   
                throw new RuleException(new EngineMessage(this.getMessageRuleUpdateFailed(), ruleID), ex);
            }
            
            return ruleID;
        } finally {
            ruleEngine.releaseWriteLock();
        }        
    }
    
    /**
     * Throws only when both conditions hold; an unrestricted user may save a rule with no servers.
     */
    private void validateRestrictedUser(List serverList) throws RuleException {
        if (this.isRestrictedUser() && serverList.size() == 0)
            throw new RuleException(new EngineMessage(this.getMessageErrorValidatingServersOnRule()));        
    }
    
    /**
     * Single-step form of moveUp(String, int, String).
     */
    public void moveUp(String sourceRuleID, String dvgName) throws RuleException {
        this.moveUp(sourceRuleID, 1, dvgName);
    }
    
    /**
     * Both priority getters throw a NullPointerException when the DVG has no engine, since the
     * registry lookup is not checked.
     */
    public int getLastPriority(String dvgName) {
    	return this.commonRuleService.getRuleEngine(dvgName).getLastPriority();
    }
    
    public int getFirstPriority(String dvgName) {
    	return this.commonRuleService.getRuleEngine(dvgName).getFirstPriority();
    }
    
    public void moveDown(String sourceRuleID, String dvgName) throws RuleException {
        this.moveDown(sourceRuleID, 1, dvgName);
    }

    /**
     * Moves a rule up (numerically lower priority) amount times, each time swapping priorities
     * with the nearest rule above it. The write lock is held across all steps, and any failure
     * writes the saved definitions back to the table before throwing a move-failed RuleException.
     */
    public void moveUp(String sourceRuleID, int amount, String dvgName) throws RuleException {
        RuleEngine ruleEngine = getRuleEngine(dvgName, true);
        SCCRule sourceRuleWithLowerPriority = (SCCRule) ruleEngine.getRule(sourceRuleID);
        if (null == sourceRuleWithLowerPriority) throw new RuleException(new EngineMessage(this.getMessageRuleDoesntExist(),
                sourceRuleID));

        SCCRule existingRuleWithHigherPriority = null;
        String existingRuleWithHigherPriorityDef = null;
        boolean existingRulePersisted = false;
        String sourceRuleWithLowerPriorityDef = null;
        boolean sourceRulePersisted = false;

        ruleEngine.accquireWriteLock();
        try {
            for ( int i = 0; i < amount; i++ ) {
                existingRulePersisted = false;
                sourceRulePersisted = false;
                // Only the final step writes the source rule's new priority to the table;
                // intermediate steps change the engine alone.
                final boolean lastMove = ( i + 1 >= amount );
                sourceRuleWithLowerPriorityDef = sourceRuleWithLowerPriority.getRuleDefXml();
                Integer sourceRulesLowerPriority = ruleEngine.getPriority(sourceRuleID);
                // The scan starts one unit above the source's current slot; for example, a source
                // at 3000 is compared first against slot 2999.
                Integer newHigherPriority = new Integer(sourceRulesLowerPriority.intValue() - 1);
                
                // Walks upward one unit at a time past empty slots, so with the default 1000 gap a
                // source at 3000 skips 2999 to 2001 and swaps with the rule at 2000. A rule
                // already at the first priority never enters the loop and is left where it is.
                while ( newHigherPriority.intValue() >= ruleEngine.getFirstPriority() ) {
                    existingRuleWithHigherPriority = (SCCRule) ruleEngine.getRule(newHigherPriority);
                    if (null == existingRuleWithHigherPriority) {
                        newHigherPriority = new Integer(newHigherPriority.intValue() - 1);
                        continue;
                    } else {
                        // The displaced rule takes the source's old slot first, and its pre-move
                        // XML is kept for rollback. In the 3000/2000 example it becomes 3000 and
                        // the source then takes 2000.
                        existingRuleWithHigherPriorityDef = changePriorityForReplacedRule(existingRuleWithHigherPriority,
                                sourceRulesLowerPriority);
                        existingRulePersisted = true;
                        changePriorityForSourceRule(sourceRuleID, sourceRuleWithLowerPriority, newHigherPriority, !lastMove);
                        sourceRulePersisted = true;
                        break;
                    }
                }
                
            }
	           
		} catch (Exception e) {
			// If things get messed up here. Roll back the changes.
		    if (existingRulePersisted && null != existingRuleWithHigherPriorityDef ) {
		    	 // Rollback rebuilds each rule from the definition saved before the swap, so the
		    	 // table gets back the original priorities; a failed rollback write is only
		    	 // logged.
		    	 SCCRule ruleWithHigherPrio = RuleBuilder.build(existingRuleWithHigherPriorityDef);
		         try {
		         	Rule higherPrio = null;
					higherPrio = com.obbenor.scc.sdk.ccapi.Rule
							.getInstance(ruleWithHigherPrio.ruleDefString, ruleWithHigherPrio, 
									ruleWithHigherPrio.getPriority());
		         	this.ruleTableAdapter.update(higherPrio);
				} catch (Exception e1) {
					this.logger.error(e1);
				}
		    }
		    
		    if (sourceRulePersisted && null != sourceRuleWithLowerPriority) {
		    	 SCCRule ruleWithLowerPrio = RuleBuilder.build(sourceRuleWithLowerPriorityDef);
		         try {
		         	Rule lowerPrio = null;
					lowerPrio = com.obbenor.scc.sdk.ccapi.Rule
							.getInstance(ruleWithLowerPrio.ruleDefString, ruleWithLowerPrio, 
									ruleWithLowerPrio.getPriority());
		         	this.ruleTableAdapter.update(lowerPrio);
				} catch (Exception e1) {
					this.logger.error(e1);
				}
		    }
		    
		    // Called after the table rollback and before the failure is wrapped and rethrown.
		    ruleEngine.updateRule();
		    
			throw new RuleException(new EngineMessage(this.getMessageRuleMoveFailed()), e);
		} finally {
			 ruleEngine.releaseWriteLock();
		}
    } 
    
    /**
     * With throwException set, a missing engine becomes an unchecked RuntimeException instead of a
     * null result.
     */
    private RuleEngine getRuleEngine(String dvgName, boolean throwException) {
    	RuleEngine ruleEngine = this.commonRuleService.getRuleEngine(dvgName);
    	if (throwException && ruleEngine == null) {
    		throw new RuntimeException("Rule Engine is null");
    	}
    	return ruleEngine;
    }
    
    /**
     * Linear search over all engines that returns the first one holding the ID, or null when none
     * does; the order of the registry's values decides which engine wins if an ID were present in
     * more than one.
     */
    private RuleEngine getRuleEngineByRuleId(String ruleId) {
    	RuleEngine aValue = null;
		Iterator valuesIter = this.commonRuleService.getRuleEnginesMap().values().iterator();
		while(valuesIter.hasNext()) {
			RuleEngine ruleEngine = (RuleEngine) valuesIter.next();
			com.obbenor.component.rule.Rule rule = ruleEngine.getRule(ruleId);
			if (rule != null) {
				aValue = ruleEngine;
				break;
			}
		}
		return aValue;
    }

    /**
     * Mirror of moveUp: moves a rule down (numerically higher priority) amount times, swapping
     * with the nearest rule below it, under one write lock, and writes the saved definitions back
     * to the table on failure.
     */
    public void moveDown(String sourceRuleID, int amount, String dvgName) throws RuleException {
        RuleEngine ruleEngine = getRuleEngine(dvgName, true);
        SCCRule sourceRuleWithHigherPriority = (SCCRule) ruleEngine.getRule(sourceRuleID);
        if (null == sourceRuleWithHigherPriority) throw new RuleException(new EngineMessage(this.getMessageRuleDoesntExist(),
                sourceRuleID));
        String sourceRuleWithHigherPriorityDef = null;
        boolean sourceRulePersisted = false;
        SCCRule existingRuleWithLowerPriority = null;
        String existingRuleWithLowerPriorityDef = null;
        boolean existingRulePersisted = false;
        ruleEngine.accquireWriteLock();
        try {
	        for ( int i = 0; i < amount; i++) {
	            existingRulePersisted = false;
	            sourceRulePersisted = false;
	            final boolean lastMove = ( i + 1 >= amount );
	            sourceRuleWithHigherPriorityDef = sourceRuleWithHigherPriority.getRuleDefXml();
	            Integer sourceRulesHigherPriority =  ruleEngine.getPriority(sourceRuleID);
	            // The scan starts one unit below the current slot; a source at 1000 checks 1001
	            // first.
	            Integer newLowerPriority =  new Integer(sourceRulesHigherPriority.intValue() + 1);
	            // Only logs at the bottom; the loop condition below then fails at once, so the
	            // rule does not move.
	            if (sourceRulesHigherPriority.intValue() == ruleEngine.getLastPriority()) {
	            	logger.info("The rule being moved down can not be moved further down. It is already at the lowest level");
	            }
	            // Skips empty slots up to the last priority. For example, a source at 1000 with
	            // the next rule at 2000 swaps: that rule takes 1000 and the source takes 2000.
	            while ( newLowerPriority.intValue() <= ruleEngine.getLastPriority() ) {
	                existingRuleWithLowerPriority = (SCCRule) ruleEngine.getRule(newLowerPriority);
	                if ( null == existingRuleWithLowerPriority ) {
	                    newLowerPriority = new Integer(newLowerPriority.intValue() + 1);
	                    continue;
	                } else {
	                    existingRuleWithLowerPriorityDef = existingRuleWithLowerPriority.getRuleDefXml();
	                    // The displaced rule is written to the table and the engine immediately,
	                    // on every step, unlike the source rule.
	                    SCCRule existingRuleWithNewHigherPriority = RuleBuilder.setPriority(
	                            existingRuleWithLowerPriorityDef, sourceRulesHigherPriority);
	        		        	Rule ruleWithHigherPrio = null;
							ruleWithHigherPrio = com.obbenor.scc.sdk.ccapi.Rule
									.getInstance(existingRuleWithNewHigherPriority.ruleDefString, 
											existingRuleWithNewHigherPriority, 
											existingRuleWithNewHigherPriority.getPriority());
	                	this.ruleTableAdapter.update(ruleWithHigherPrio);
	                    ruleEngine.updateRule(existingRuleWithNewHigherPriority, true);
	                    existingRulePersisted = true;
	                    SCCRule sourceRuleWithNewLowerPriority = RuleBuilder.setPriority(
	                            sourceRuleWithHigherPriority.getRuleDefXml(), newLowerPriority);
	                    // The source rule's table row is written only on the final step, and the
	                    // rollback flag follows that write.
	                    if (lastMove) {
			        		Rule ruleWithLowerPrio = null;
							ruleWithLowerPrio = com.obbenor.scc.sdk.ccapi.Rule
									.getInstance(sourceRuleWithNewLowerPriority.ruleDefString, 
											sourceRuleWithNewLowerPriority, 
											sourceRuleWithNewLowerPriority.getPriority());
		                	this.ruleTableAdapter.update(ruleWithLowerPrio);
		                    sourceRulePersisted = true;	                    	
	                    }
	                    ruleEngine.updateRule(sourceRuleWithNewLowerPriority, !lastMove);
	                    // The engine's priority index is moved after the rule object is replaced,
	                    // so the next step's getPriority sees the new slot.
	                    ruleEngine.changePriority(sourceRuleID, newLowerPriority);
	                    break;
	                }
	            }            
	        }
	       } catch (Exception e) {
	           // Rollback restores the saved pre-move definitions to the table; failures there are
	           // logged so that the move-failed exception is still thrown.
	           if (existingRulePersisted && null != existingRuleWithLowerPriorityDef) {
	               SCCRule ruleWithLowerPrio = RuleBuilder.build(existingRuleWithLowerPriorityDef);
	               try {
		        	Rule lowerPrio = null;
						lowerPrio = com.obbenor.scc.sdk.ccapi.Rule
								.getInstance(ruleWithLowerPrio.ruleDefString, ruleWithLowerPrio, 
										ruleWithLowerPrio.getPriority());
	                	this.ruleTableAdapter.update(lowerPrio);
					} catch (Exception e1) {
						this.logger.error(e1);
					}
	           }
	           if (sourceRulePersisted && null != sourceRuleWithHigherPriority) {
	               SCCRule ruleWithHigherPrio = RuleBuilder.build(sourceRuleWithHigherPriorityDef);
	               try {
		        	Rule higherPrio = null;
						higherPrio = com.obbenor.scc.sdk.ccapi.Rule
								.getInstance(ruleWithHigherPrio.ruleDefString, ruleWithHigherPrio, 
										ruleWithHigherPrio.getPriority());
	                	this.ruleTableAdapter.update(higherPrio);
					} catch (Exception e1) {
						this.logger.error(e1);
					}
	           }
	           ruleEngine.updateRule();  
	           throw new RuleException(new EngineMessage(this.getMessageRuleMoveFailed()), e);
			} finally {
		        ruleEngine.releaseWriteLock();
	        }
    }   

    /**
     * Removes a rule from its DVG's engine, deletes any legacy XML file for it, and deletes its
     * table row unless the call mirrors a cluster event.
     */
    public void deleteRule(String aRuleID, String dvgName, boolean fromClusterEvent) throws RuleException {
        RuleEngine ruleEngine = getRuleEngine(dvgName, true);
        ruleEngine.accquireWriteLock();
        try {
            // The priority is captured before deletion so that the rule can be put back in the
            // same slot if a later step fails.
            Integer deletedRulePriority = ruleEngine.getPriority(aRuleID);
            SCCRule deletedRule = (SCCRule) ruleEngine.deleteRule(aRuleID);

			if (this.logger.isDebug()) this.logger.debug("Rule def String=" + deletedRule.getRuleDefXml());

            try {
            	String ruleFilePath  = null;
            	// A blank or null DVG means a global rule directly under the rules directory;
            	// otherwise the file sits in visibilityGroups/<dvg>/. For example, rule "R1" in
            	// DVG "Sales" maps to <root>/<rulesDir>/visibilityGroups/Sales/R1.xml.
            	if (dvgName != null && dvgName.trim().length() > 0) {
            		ruleFilePath  = configDirRoot + Constants.FILE_SEP + this.getRulesDirectoryName()
	                + Constants.FILE_SEP + RuleDBControllerImpl.VISIBILITY_GROUPS + Constants.FILE_SEP + dvgName + Constants.FILE_SEP 
	                + deletedRule.getRuleID() + ".xml";
            	} else {
            		ruleFilePath  = configDirRoot + Constants.FILE_SEP + this.getRulesDirectoryName()
	                + Constants.FILE_SEP + deletedRule.getRuleID() + ".xml";
            	}

                File ruleFile = new File(ruleFilePath);
                // A missing file is not an error, because rules loaded from the table have no
                // file.
                if (ruleFile.exists()) ruleFile.delete();
                
                if (!fromClusterEvent) {
                    com.ibm.cc.model.Rule nwcRule = this.ruleTableAdapter.findByName(aRuleID);
                	if (nwcRule != null) {
                		this.ruleTableAdapter.delete(aRuleID);
                	}
                }
            } catch (Exception ex) {        
                // Restores the rule to the engine so that the engine and table stay consistent
                // when file or table deletion fails.
                ruleEngine.addRule(deletedRulePriority, deletedRule);
                throw new RuleException(new EngineMessage(this.getMessageIOErrorWhileDeletingRule(),
                        aRuleID), ex);
            }
        } catch (RuleException re1) {
            // Already-specific failures pass through unchanged; anything else is wrapped as a
            // generic deletion failure.
            throw re1;
        } catch (Exception re) {
            throw new RuleException(new EngineMessage(this.getMessageRuleDeletionFailed()), re);
        }
        finally {
            ruleEngine.releaseWriteLock();
        }
    }    

    /**
     * Dumps the engine's internal tables as text; it throws when the DVG has no engine.
     */
    public String printRuleTables(String dvgName) {
    	return commonRuleService.getRuleEngine(dvgName).displayRuleData();
    }

    /**
     * Reads from the table, not the engine, and dvgName plays no part in the lookup.
     */
    public String getRuleDef(String ruleID, String dvgName) {
        return this.readRuleDef(ruleID, dvgName);
    }

    public String getRule(String ruleID, String dvgName) {
        return this.readRuleDef(ruleID, dvgName);
    }

    public SCCRule getRuleObject(String ruleID, String dvgName) {
        RuleEngine ruleEngine = getRuleEngine(dvgName, true);
        return (SCCRule) ruleEngine.getRule(ruleID);
    } 

    /**
     * Returns the table XML of each rule the DVG's engine holds, in the engine's ID-list order. An
     * unknown DVG gives an empty list, and a rule whose definition can't be read is silently left
     * out.
     */
    public ArrayList getRuleList(String dvgName) {
        ArrayList ruleList = new ArrayList();
        RuleEngine ruleEngine = getRuleEngine(dvgName, false);

        if (ruleEngine != null) {
            try {
                ruleEngine.accquireReadLock();
                List ruleIdList = ruleEngine.getRuleIdList();
                for ( int i = 0; i < ruleIdList.size(); i++ ) {
                    String ruleID = (String) ruleIdList.get(i);
                    try {
                        String ruleDef = this.readRuleDef(ruleID, dvgName);
                        ruleList.add(ruleDef);
                    } catch (Exception e) {}
                }
            } catch (Throwable tt) {
                this.logger.error(tt);
            } finally {
                ruleEngine.releaseReadLock();
            }
        }
        return ruleList;
    }      

    /**
     * Strips serverID from every rule in every engine that names it directly. A failure in one
     * engine is logged and the remaining engines are still processed.
     */
    public void deleteServersFromRules(String serverID) {
    	logger.info(new EngineMessage(this.getMessageServerRemovedSoRulesReferencingItBeingUpdated(), serverID));

    	Iterator ruleEngineIter = this.commonRuleService.getRuleEnginesMap().values().iterator();
    	while(ruleEngineIter.hasNext()) {
    		RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
    		try {
	            ruleEngine.accquireWriteLock();
	            try {
	                Map rulesTbl = ruleEngine.getRulesTable();
	                Iterator ruleIter = rulesTbl.values().iterator();
	                while ( ruleIter.hasNext() ) {
	                    SCCRule rule = (SCCRule) ruleIter.next();
	                    // The rule is rewritten through the engine while the rules map is being
	                    // iterated; each match is handled in place.
	                    if (rule.serverExists(serverID)) deleteServerFromOneRule(serverID, rule, ruleEngine);
	                }
	            } finally {
	                ruleEngine.releaseWriteLock();
	            }
	        } catch (Exception e) {
	            // shouldn't happen - it is internal use
	           logger.error(new EngineMessage(this.getMessageErrorWhileDeletingServerFromRules()), e);
	        }
    	}
    }
    
    /**
     * Returns the IDs of rules in any engine whose direct server list contains serverID; servers
     * reached only through server groups are not matched.
     */
    public List<String> isServerExistsinRules(String serverID) {
	    List<String> rulesList = new ArrayList<String>();
    	Iterator ruleEngineIter = this.commonRuleService.getRuleEnginesMap().values().iterator();
    	while(ruleEngineIter.hasNext()) {
    		RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
    		try {
	            ruleEngine.accquireWriteLock();
	            try {
	                Map rulesTbl = ruleEngine.getRulesTable();
	                Iterator ruleIter = rulesTbl.values().iterator();
	                while ( ruleIter.hasNext() ) {
	                    SCCRule rule = (SCCRule) ruleIter.next();
	                    if (rule.getServerList() != null && rule.getServerList().contains(serverID)) {
	                    	rulesList.add(rule.getID());
	                    }
	                }
	            } finally {
	                ruleEngine.releaseWriteLock();
	            }
	        } catch (Exception e) {
	            // shouldn't happen - it is internal use
	           logger.error(new EngineMessage(this.getMessageErrorWhileDeletingServerFromRules()), e);
	        }
    	}
        return rulesList;
    }

    /**
     * Returns true as soon as any rule in any engine references the schedule, stopping both loops
     * at the first hit.
     */
    public boolean isScheduleReferenced(String scheduleId) {
    	
        boolean scheduleReferenced = false;
        
        Iterator ruleEngineIter = this.commonRuleService.getRuleEnginesMap().values().iterator();
        while(ruleEngineIter.hasNext()) {
    	    boolean scheduleReferencedInOneEngine = false;
        	RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
        	try {	            
        	    ruleEngine.accquireReadLock();
	            try {
	                Map rulesTbl = ruleEngine.getRulesTable();
	                Iterator ruleIter = rulesTbl.values().iterator();
	                while ( ruleIter.hasNext() ) {
	                    SCCRule rule = (SCCRule) ruleIter.next();
	                    if (rule.scheduleExists(scheduleId)) {
	                    	scheduleReferencedInOneEngine = true;
	                    	break;
	                    }
	                }
	            } finally {	                
	                ruleEngine.releaseReadLock();
	            }
	            if (scheduleReferencedInOneEngine) {
	            	scheduleReferenced = true;
	            	break;
	            }
	        } catch (Throwable e) {
	            // An engine that throws is skipped with a warning, so it counts as not referencing
	            // the schedule.
	            logger.warn( "Warning: Exception occurred while checking schedule reference in Rules", e);
	        }
        }
        	

        return scheduleReferenced;
    } 
    
    /**
     * Recomputes the effective match of every rule that references serverGroupID
     * (nestedServerGroupExists), in all engines, after the group's membership changes.
     */
    public void updateRulesForServerGroupUpdate(String serverGroupID) {
        logger.info( new EngineMessage(this.getMessageRulesReferencingServerGroupUpdatedBeingUpdated(), 
                serverGroupID));

        Iterator ruleEngineIter = this.commonRuleService.getRuleEnginesMap().values().iterator();
        while(ruleEngineIter.hasNext()) {
            RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
            try {
                ruleEngine.accquireWriteLock();
                try {
                    Map rulesTbl = ruleEngine.getRulesTable();
                    Iterator ruleIter = rulesTbl.values().iterator();
                    while (ruleIter.hasNext()) {
                        SCCRule rule = (SCCRule) ruleIter.next();
                        if (rule.nestedServerGroupExists(serverGroupID)) {
                            updateOneRuleForServerGroupUpdate(serverGroupID, rule, ruleEngine);
                        }
                    }
                } finally {
                    ruleEngine.releaseWriteLock();
                }
            } catch (Exception e) {
                // shouldn't happen - it is internal use
                logger.error(new EngineMessage(this.getMessageErrorUpdatingRulesReferencingServerGroupUpdated(), 
                        serverGroupID), e);
            }
            // The completion message is logged once after each engine, not once at the end.
            logger.info( new EngineMessage(this.getMessageRulesReferencingServerGroupUpdatedUpdated(), 
            		serverGroupID));
        }
    } 
    
    /**
     * Removes serverGroupID from every rule that references it, in all engines; an error in one
     * engine is logged and the loop goes on to the next.
     */
    public void updateRulesForServerGroupDelete(String serverGroupID) {
        logger.info( new EngineMessage(this.getMessageRulesReferencingServerGroupDeletedBeingUpdated(), 
                serverGroupID));
        
        Iterator ruleEngineIter = this.commonRuleService.getRuleEnginesMap().values().iterator();
        while(ruleEngineIter.hasNext()) {
            RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
            try {
                ruleEngine.accquireWriteLock();

                Map rulesTbl = ruleEngine.getRulesTable();
                Iterator ruleIter = rulesTbl.values().iterator();
                while (ruleIter.hasNext()) {
                    SCCRule rule = (SCCRule) ruleIter.next();
                    // Each matching rule is rewritten without the group and disabled if no servers
                    // remain.
                    if (rule.nestedServerGroupExists(serverGroupID)) updateOneRuleForServerGroupDelete(serverGroupID, rule, ruleEngine);
                }
            } catch (Exception e) {
                logger.error(new EngineMessage(this.getMessageErrorDeletingServerGroupFromRules()),e);
            } finally {
                ruleEngine.releaseWriteLock();
            }
                
            logger.info( new EngineMessage(this.getMessageRulesUpdateForServerGroupDeletionComplete(),
                    serverGroupID));
        }
    }     
    
    /**
     * Startup load in a fixed order: legacy files are imported into the table first, duplicate
     * priorities in the table are merged, and each table row is then cached in its engine. A row
     * that fails to load is marked invalid in the table instead of stopping the load.
     */
    public void loadRules() throws Exception {
    	loadOldRulesFromXML();
    	this.ruleTableAdapter.mergeDuplicatePriority();
    	List<String> xmls = this.ruleTableAdapter.findAllXml();
    	for (String xml : xmls) {
    		try {
				addRuleCache(xml);
			} catch (Exception e) {
				this.logger.error(e);
				// The rule name is taken from the raw XML because the failed build produced no
				// rule object.
				String ruleName = XMLUtil.extractElement("id", xml);
				com.ibm.cc.model.Rule rule = this.ruleTableAdapter.findByName(ruleName);
				this.ruleTableAdapter.markInvalid(rule, 
						AbstractEntityTableAdapter.INVALID_TYPE.LOAD_INVALID, 
						rule.getName(), e);
			}
    	}
    	// Runs after every row has been attempted, including those just marked invalid.
    	ruleTableAdapter.updateAllSimpleSlcIndicator();
    }
    /**
     * Imports legacy rule files, global first and then one folder per DVG, into the table, then
     * removes them from the file system.
     */
    public void loadOldRulesFromXML() throws Exception {
        final String rulesDir = this.configDirRoot + Constants.FILE_SEP + this.getRulesDirectoryName();
		// Built-in rule files are deleted before import, so built-ins are recreated by
		// createBuiltInRules instead of being imported from disk.
		if (this.service instanceof RuleService) deleteBuiltInRules(rulesDir, null);
   		List loadedRules = loadOldRules(rulesDir);
   		// Files that loadOldRules actually inserted are moved to the imported area.
   		AbstractEntityTableAdapter.moveToImported(loadedRules);
   		java.io.File rootFile = new File(rulesDir);
   		try {
	    	// Any .xml files still in the root after the move had rows already present in the
	    	// table, so they are deleted. A root that is not a directory logs an error and returns
	    	// before any DVG folders are handled.
	    	if (rootFile.isDirectory()) {
	   
		        java.io.File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
		            for ( int i = 0; i < files.length; i++ ) {
		        	 logger.info("Rule already exists in Database and it is removed from File System: " + files[i].getCanonicalPath());
		        	 FileUtil.deleteFile (files[i]);
		          }
	    	  } else {
	    		  logger.error(this.getMessageRuleIdDoesntMatchFilename());
	    		  return;
	    	  }
	       } catch (Exception e) {
	    	 logger.warn("Error while deleting rule that has been moved to DB", e);
	   }
        
		 // Each subfolder of visibilityGroups is treated as one DVG, named after the folder; plain
		 // files there are ignored.
		 File dvgsDir = new File(rulesDir + Constants.FILE_SEP + RuleDBControllerImpl.VISIBILITY_GROUPS + Constants.FILE_SEP);
         File[] allDvgFolders = dvgsDir.listFiles();
         if (allDvgFolders != null) {
             for ( int i = 0; i < allDvgFolders.length; i++) {
            	 if (allDvgFolders[i].isDirectory()) {
            		 if (this.service instanceof RuleService) deleteBuiltInRules(allDvgFolders[i].getCanonicalPath(), allDvgFolders[i].getName());
		        	 loadOldRules(allDvgFolders[i].getCanonicalPath());
		        	 AbstractEntityTableAdapter.moveToImported("rules" + Constants.FILE_SEP+ RuleControllerImpl.VISIBILITY_GROUPS + Constants.FILE_SEP + allDvgFolders[i].getName());
            	 }
             }
         }
         
     }
    
    /**
     * Creates built-in rules globally and then for each DVG definition file in
     * dataVisibilityGroups, using the file name without ".xml" as the DVG name; "Sales.xml", for
     * example, gives DVG "Sales".
     */
    public void loadBuiltInRules() throws Exception {
        //Load global built-in rules
        createBuiltInRules(null);
        
        //Load dvg built-in rules
        File dvgsDir = new File(configDirRoot + Constants.FILE_SEP + "dataVisibilityGroups");
        File[] allDvgDefs = dvgsDir.listFiles();
        if (allDvgDefs != null) {
            for ( int i = 0; i < allDvgDefs.length; i++) {
                // Directories and files without an .xml suffix (checked case-insensitively) are
                // skipped.
                if (!allDvgDefs[i].isDirectory()) {
                    String dvgName = allDvgDefs[i].getName();
                    if (dvgName.toLowerCase().endsWith(".xml")) { 
                        dvgName = dvgName.substring(0, dvgName.length() - 4);
                        createBuiltInRules(dvgName);
                    }
                }
            }
        }
    }
        
    /**
     * Builds one rule per status-change event info, matching its message ID and running its
     * action, and creates it without validation. The service must be a RuleService for the casts
     * to work.
     */
    public void createBuiltInRules(String dvg) throws Exception {
		// Get alert mapping information
		Collection<StatusChangeEventInfo> builtInRules = ((RuleService)this.service).getStatusChangeEventInfos();
		for (StatusChangeEventInfo builtInRule : builtInRules) {
			RuleCriteria criterion = new RuleCriteria ();  
	       	criterion.addStringParameter(
	                    RuleStringKey.MESSAGE_ID, StringOperator.MATCHES,
	                    builtInRule.getMessageID());
	       	// Built-in IDs are "SCC Built-In <ruleName>", with " <dvg>" appended for a DVG;
	       	// deleteBuiltInRules uses the same pattern for file names.
	       	String ruleID = "SCC Built-In " + builtInRule.getRuleName();

	       	if (dvg != null) ruleID += " " + dvg;
	       	com.obbenor.scc.sdk.ccapi.Rule r =
		       new com.obbenor.scc.sdk.ccapi.Rule (ruleID, criterion, builtInRule.getAction()); 
	       	r.setBuiltIn(true);
	       	r.setDvg(dvg);
	       	r.setDescription(ruleID);
			try {
				// bootStrap=true skips server validation; the rule is broadcast and audited only
				// after it is created.
				this.createRule(r.toString(), dvg, true, false);
				((RuleService)this.service).handleNewRuleBroadcastAndAuditLog(r.toString(), dvg, r.getID());
            } catch (Exception ex) {
            	// A cause message containing RULE002E is treated as the rule already existing and
            	// logged at info level; any other failure is logged as an error and the next
            	// built-in is still tried.
            	Throwable  tt = ex.getCause();
                if (tt.getMessage() != null && tt.getMessage().contains("RULE002E")) {
                	logger.info("Built-in rule " + r.getID() + " already exists and not created...");
                } else {
                	logger.error("Issue creating built-in rule named " + r.getID() + ".  " + ex.getMessage());
                }
            }
		}
    }	    

    /**
     * Deletes each built-in rule's file from rootFileName, named from the same ID pattern plus
     * ".xml"; for example, "SCC Built-In X Sales.xml" in a DVG folder.
     */
    public void deleteBuiltInRules(String rootFileName, String dvg) throws Exception {
		Collection<StatusChangeEventInfo> builtInRules = ((RuleService)this.service).getStatusChangeEventInfos();
		for (StatusChangeEventInfo builtInRule : builtInRules) {
	       	String ruleFileName = "SCC Built-In " + builtInRule.getRuleName();
	       	if (dvg != null) 
	       		ruleFileName += " " + dvg + ".xml";
	       	else
	       		ruleFileName += ".xml";

			File ruleFile = new File(rootFileName + java.io.File.separator + ruleFileName); 
            if (ruleFile.exists()) ruleFile.delete();

		}
    }	 
    
    
    /**
     * Imports every .xml rule file in rootFileName into the table and returns the files that were
     * inserted. A non-directory only logs an error and returns an empty list.
     */
    public List loadOldRules(String rootFileName) throws Exception {
    	List<java.io.File> loadedFiles = new ArrayList<java.io.File>();
    	boolean loadingRulesFromXml = true;
    	java.io.File rootFile = new File(rootFileName);
        if (rootFile.isDirectory()) {
            java.io.File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
            for ( int i = 0; i < files.length; i++ ) {
                try {
                    StringBuffer sbufData = new StringBuffer();
                    sbufData = FileUtil.readFile(files[i]);

					String ruleString = sbufData.toString();
					ruleString = this.fixOldRuleSpecification(files[i], ruleString);
					boolean bootStrap = true;
					// Priority -1 keeps the priority written in the file, and bootStrap skips
					// validation.
					SCCRule rule = buildRule(ruleString, -1, bootStrap, false);
					
					String fileName = files[i].getName().toString();
					// The file's base name must equal the rule ID; for example, "abc.xml" must
					// contain id "abc", or the import stops with an error.
					if (!fileName.substring(0, fileName.lastIndexOf('.')).equals(rule.getID())) {
					    throw new SCCException( new EngineMessage(
					    		this.getMessageRuleIdDoesntMatchFilename(), rule.getID()));
					} else {
						Rule ccRule = null;
						boolean linkedRuleEnabled = rule.isLinkedRuleEnabled();						
						ccRule = com.obbenor.scc.sdk.ccapi.Rule
								.getInstance(rule.ruleDefString, rule, rule.getPriority(), loadingRulesFromXml);
		                // A rule already in the table is neither overwritten nor added to the
		                // returned list, so its file stays in place to be deleted later by the
		                // caller.
		                if (this.ruleTableAdapter.findByName(ccRule.getID()) == null) {
		                	this.ruleTableAdapter.create(ccRule);
		                	loadedFiles.add(files[i]);
		                }
						
						// The ccapi conversion may clear the linked-rule flag when its linked
						// values don't hold, which is reported as a warning only.
						if (linkedRuleEnabled && !ccRule.isLinkedRuleEnabled()) {
							this.logger.warn("Warning: Rule was changed to no longer be a linked rule due to invalid linked rule values. If this rule should be a linked rule, edit it via the console. Rule: " + ccRule.getID());
						}
				    }
                } catch (Exception ex) {
                	// Files inserted before the failure are moved to the imported area first; the
                	// exception then stops the remaining files from being processed.
                	AbstractEntityTableAdapter.moveToImported(loadedFiles);
                    throw new RuleException(new EngineMessage(this.getMessageIOErrorWhileLoadingRule(), files[i].toString()), ex);
                }
            }
        } else {
            this.logger.error(new EngineMessage(this.getMessageNotADirectoryNoRulesLoaded(), configDirRoot + this.getRulesDirectoryName()));            
        }
        return loadedFiles;
    }  

    /**
     * Used only to undo a failed create; a deletion error becomes unchecked.
     */
    private void removeRuleFromTables(com.obbenor.component.rule.Rule rule, RuleEngine ruleEngine) {
        try {
        	ruleEngine.deleteRule(rule.getID());
        } catch(Exception ex) {
        	throw new RuntimeException(ex);
        }
    }
    
    /**
     * Parses a rule definition and prepares its effective match. Priority -1 keeps the XML's own
     * priority; any other value overwrites it.
     */
    protected SCCRule buildRule(String ruleDefXml, int priority, boolean bootStrap, boolean fromClusterEvent) throws RuleException {
        SCCRule rule = null;
        if (-1 == priority) {
            rule = RuleBuilder.build(ruleDefXml);
        } else {
            rule = RuleBuilder.setPriority(ruleDefXml, priority);
        }

    	// A normal create validates servers, groups and user rights and builds the effective match
    	// from direct servers plus group members.
    	if (!bootStrap) {
	        validateServers(rule);
	        validateServersForUser(rule);
	        validateServerGroups(rule);
	        validateServerGroupsForUser(rule);

	        List serverListForServerGroups = getServersForServerGroups(rule);
	        List uniqueServerList = CollectionUtil.add(rule.getServerList(), serverListForServerGroups);
	        validateRestrictedUser(uniqueServerList);
	        rule.buildEffectiveMatch(uniqueServerList);
    	}
    	
    	// A cluster or cache load skips validation but still needs the effective match for
    	// evaluation.
    	if (fromClusterEvent) {
            List serverListForServerGroups = getServersForServerGroups(rule);
            List uniqueServerList = CollectionUtil.add(rule.getServerList(), serverListForServerGroups);
            rule.buildEffectiveMatch(uniqueServerList);
    	}
    	   	
    	
    	// The DVG clause is stripped from the effective match because each engine already holds
    	// one DVG's rules.
    	if (rule.getEffectiveMatch() != null) {
    		String newMatch = this.removeDVGName(rule.getEffectiveMatch());
 	       	rule.setEffectiveMatch(newMatch);
 	   	}

        return rule;
    }    
         
    /**
     * Wraps the agent's server validation failure in a RuleException with the servers-on-rule
     * message.
     */
    private void validateServers(SCCRule rule) throws RuleException {
        try {
            SCCAgent.getInstance().validateServers(rule.getServerList());
        } catch (SCCException ex) {
            throw new RuleException(new EngineMessage(this.getMessageErrorValidatingServersOnRule()), ex);
        }
    }    
    
    /**
     * Checks that the current login may use every server named directly on the rule.
     */
    private void validateServersForUser(SCCRule rule) throws RuleException {
        boolean valid = SCCAgentContext.getAccessControlMBean().validServersForUser(this.getLoginID(), rule.getServerList());
        if (!valid) throw new RuleException(new EngineMessage(this.getMessageInvalidServersOnRuleForUser()));        
    }

    /**
     * Same check as validateServersForUser, applied to the rule's server groups.
     */
    private void validateServerGroupsForUser(SCCRule rule) throws RuleException {
        boolean valid = SCCAgentContext.getAccessControlMBean().validServerGroupsForUser(this.getLoginID(), rule.getServerGroupList());
        if (!valid) throw new RuleException(new EngineMessage(this.getMessageInvalidServerGroupsOnRuleForUser()));
    }
    
    /**
     * Throws only when the manager reports at least one invalid group; a null or empty result
     * passes.
     */
    private void validateServerGroups(SCCRule rule) throws RuleException {
        List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups(rule.getServerGroupList());
        if (null != invalidServerGroups && invalidServerGroups.size() > 0) {
            throw new RuleException( new EngineMessage(this.getMessageInvalidServerGroupsOnRule(),
                    rule.getRuleDefXml(), invalidServerGroups.toString()));
        }
    }

    private boolean isRestrictedUser() {
        final String userID = this.getLoginID();
        // An unknown login is treated as restricted without asking the access-control service.
        boolean restricted = userID.equals(UNKNOWN)|| SCCAgentContext.getAccessControlMBean().isRestrictedUser(this.getLoginID());
        return restricted;
    }

    /**
     * Expands the rule's server groups into their member servers through the server group manager.
     */
    private List getServersForServerGroups(SCCRule rule) {
        return ServerGroupMgr.getInstance().getServersForServerGroups(rule.getServerGroupList());
    }      
    
    /**
     * Loads a stored rule definition into the engine of its DVG, creating that engine without
     * validating the name. An ID already present is left unchanged, so repeated loads are no-ops.
     */
    public SCCRule addRuleCache(String ruleDefXml) throws Exception {
        boolean bootStrap = true;
        // The bootStrap and fromClusterEvent flags together skip validation but still build the
        // effective match.
        SCCRule sccRule = buildRule(ruleDefXml, -1, bootStrap, true);
        
        String dvgName = sccRule.getDVGName();
        RuleEngine ruleEngine = createRuleEngineForNewDvg(dvgName, false);

        ruleEngine.accquireWriteLock();
        try {
        	if (ruleEngine.getRule(sccRule.getID()) == null) {
        		ruleEngine.addRule(Integer.valueOf(sccRule.getPriority()), sccRule);
        	}
        } catch (Exception ex) {   
        	this.logger.error(new EngineMessage(this.getMessageRuleCreationFailed(), sccRule.toString()), ex);  
        	throw ex;
        }
        finally {
            ruleEngine.releaseWriteLock();
        }
        return sccRule;
    }
    
    /**
     * Removes a rule from the rule cache.
     */
    public void removeRuleCache(String ruleId, String dvgName) throws SCCException {
    	// With throwException set a missing engine throws, so the null check below never skips; a
    	// deletion error is logged, not thrown.
    	RuleEngine ruleEngine = getRuleEngine(dvgName, true);
    	if (ruleEngine != null) {
    		ruleEngine.accquireWriteLock();
            try {
            	ruleEngine.deleteRule(ruleId);
            } catch (Exception re) {
                this.logger.error(new EngineMessage(this.getMessageRuleDeletionFailed(), ruleId), re);
            }
            finally {
                ruleEngine.releaseWriteLock();
            }
    	}
    }
    
    /**
     * Updates a rule in the cache.
     */
    public SCCRule updateRuleCache(String ruleDefXml) throws SCCException {
    	new RuleBuilder();
        SCCRule sccRule = RuleBuilder.build(ruleDefXml);
        // The DVG is read from the definition itself to choose the engine; update errors are
        // logged and the rule is still returned.
        String dvgName = RuleBuilder.extractDVGName(ruleDefXml);
    	RuleEngine ruleEngine = getRuleEngine(dvgName, true);
    	if (ruleEngine != null) {
    		ruleEngine.accquireWriteLock();
            try {
            	ruleEngine.updateRule(sccRule);
            } catch (Exception ex) {   
                this.logger.error(new EngineMessage(this.getMessageRuleUpdateFailed(), sccRule.toString()), ex);
            }
            finally {
                ruleEngine.releaseWriteLock();
            }
    	} else {
    		sccRule = null;
    	}

        return sccRule;
    }
    
    /**
     * Writes the source rule at its new priority. The table is written only when intermediate is
     * false, while the engine's priority index and rule object are always updated.
     */
    private void changePriorityForSourceRule(String sourceRuleID, SCCRule sourceRuleWithLowerPriority, Integer newHigherPriority, boolean intermediate) throws com.obbenor.component.rule.RuleException, RuleException {
        SCCRule sourceRuleWithNewHigherPriority = RuleBuilder.setPriority(
                sourceRuleWithLowerPriority.getRuleDefXml(), newHigherPriority);
        if (!intermediate) {
	        Rule higherPrio = null;

            try {
                higherPrio = com.obbenor.scc.sdk.ccapi.Rule
                        .getInstance(sourceRuleWithNewHigherPriority.ruleDefString, 
                                sourceRuleWithNewHigherPriority, 
                                sourceRuleWithNewHigherPriority.getPriority());
                this.ruleTableAdapter.update(higherPrio);
            } catch (Exception e1) {
                this.logger.error(e1);
            }
        }
    	
        // Looks up the engine by the rule's own DVG, which throws when that engine is missing.
        RuleEngine ruleEngine = getRuleEngine(sourceRuleWithNewHigherPriority.getDVGName(), true);
        ruleEngine.changePriority(sourceRuleID, newHigherPriority);
        ruleEngine.updateRule(sourceRuleWithNewHigherPriority, intermediate);
    }

    /**
     * Rewrites the displaced rule at the source's old priority in the table and the engine, and
     * returns its pre-move XML so the caller can roll back. A table write failure is only logged.
     */
    private String changePriorityForReplacedRule(SCCRule existingRuleWithHigherPriority, Integer sourceRulesLowerPriority) throws com.obbenor.component.rule.RuleException, RuleException {
        final String existingRuleWithHigherPriorityDef = existingRuleWithHigherPriority.getRuleDefXml();
        final SCCRule existingRuleWithNewLowerPriority = RuleBuilder.setPriority(
                existingRuleWithHigherPriorityDef, sourceRulesLowerPriority);
        
        try {
        	Rule lowerPrio = null;
			lowerPrio = com.obbenor.scc.sdk.ccapi.Rule
					.getInstance(existingRuleWithNewLowerPriority.ruleDefString, 
							existingRuleWithNewLowerPriority, 
							existingRuleWithNewLowerPriority.getPriority());
        	this.ruleTableAdapter.update(lowerPrio);
		} catch (Exception e1) {
			this.logger.error(e1);
		}

    	RuleEngine ruleEngine = getRuleEngine(existingRuleWithHigherPriority.getDVGName(), true);	
        ruleEngine.updateRule(existingRuleWithNewLowerPriority, true);
        return existingRuleWithHigherPriorityDef;
    }             
    
    /**
     * Builds a map from rule ID to table XML for one DVG; unreadable rules are left out.
     */
    private Map getRuleTable(String dvgName) {
        HashMap ruleTable = new HashMap();
        RuleEngine ruleEngine = getRuleEngine(dvgName, true);
        List ruleIdList = ruleEngine.getRuleIdList();
        for ( int i = 0; i < ruleIdList.size(); i++ ) {
            String ruleID = (String) ruleIdList.get(i);
            try {
                final String ruleDef = this.readRuleDef(ruleID, dvgName);
                ruleTable.put(ruleID, ruleDef);
            } catch (Exception e) {}
        }
        return ruleTable;
    }

    private String readRuleDef(String ruleID, String dvgName) 
    {
    	
        // The table is the single source for definitions; a missing row yields whatever the
        // adapter returns for it.
        String ruleDef = this.ruleTableAdapter.getEntityXML(ruleID);
        return ruleDef;    
    }

    /**
     * Rewrites one rule without serverID and recomputes its effective match. If no server remains
     * directly or through groups the rule is disabled. An engine update failure stops here, with
     * no table change or event.
     */
    private void deleteServerFromOneRule(String serverID, SCCRule rule, RuleEngine ruleEngine) {
        logger.info(new EngineMessage(this.getMessageServerFoundInRule(), serverID, rule.getRuleID()));

        try {
            String oldXml = rule.getRuleDefXml();
            SCCRule serverDeletedRule =  RuleBuilder.deleteServer(rule.getRuleDefXml(), serverID);
            
            List serverListForServerGroups = getServersForServerGroups(serverDeletedRule);
            // Group members come first in the combined list; the emptiness test below applies to
            // this combined list.
            List uniqueServerList = CollectionUtil.add(serverListForServerGroups, serverDeletedRule.getServerList());
            serverDeletedRule.buildEffectiveMatch(uniqueServerList);

            if (null == uniqueServerList || uniqueServerList.size() <= 0) {
                logger.info(new EngineMessage(this.getMessageDisablingRuleWithNoServers(), serverDeletedRule.getRuleID()));
                serverDeletedRule = RuleBuilder.setEnabled(serverDeletedRule.getRuleDefXml(), "false");
            }
            
            try {
                ruleEngine.updateRule(serverDeletedRule);
            } catch (com.obbenor.component.rule.RuleException ex1) {
        		this.logger.error(ex1);
        		return;
            }
            
            Rule deleted = null;
            try {
                deleted = com.obbenor.scc.sdk.ccapi.Rule
                        .getInstance(serverDeletedRule.ruleDefString, serverDeletedRule, 
                        		serverDeletedRule.getPriority());
                this.ruleTableAdapter.delete(deleted.getID());
            } catch (Exception e) {
                this.logger.error(e);
            }
            
            
            // The event carries the definition before and after the edit, so listeners can compare
            // them.
            this.generateRuleUpdateEvent(serverDeletedRule.getRuleID(), oldXml, 
            		serverDeletedRule.getRuleDefXml(), rule.getDVGName());
            logger.info(new EngineMessage(this.getMessageRuleUpdatedForServerRemoval(), serverDeletedRule.getRuleID(), serverID));
        } catch (RuleException ex) {
            logger.error(new EngineMessage(this.getMessageErrorWhileDeletingSpecificServerFromRule(), serverID, rule.getRuleID()), ex);
        }
    }   
    
    /**
     * Recomputes one rule's effective match from the group's current members without changing its
     * definition, disabling the rule when no servers remain, then updates the engine, table and
     * listeners.
     */
    private void updateOneRuleForServerGroupUpdate(String serverGroupID, SCCRule rule, RuleEngine ruleEngine) {
                
        logger.info( new EngineMessage(this.getMessageServerGroupFoundInRuleToUpdate(), serverGroupID, rule.getRuleID()));
        try {
            final String oldDef = rule.getRuleDefXml();
            List serverListForServerGroups = getServersForServerGroups(rule);
            List uniqueServerList = CollectionUtil.add(serverListForServerGroups, rule.getServerList());
            rule.buildEffectiveMatch(uniqueServerList); 

            // For example, a rule whose only group is now empty and which names no servers
            // directly is rewritten as disabled.
            if ((null == uniqueServerList) || (uniqueServerList.size() <= 0)) {
                logger.info(new EngineMessage(this.getMessageDisablingRuleWithNoServerGroups(), rule.getRuleID()));
                rule = RuleBuilder.setEnabled(rule.getRuleDefXml(), "false");
            }

            try {
                ruleEngine.updateRule(rule);
            } catch (com.obbenor.component.rule.RuleException ex1) {
        		this.logger.error(ex1);
            }
                        
            try {
                Rule updated = null;
                updated = com.obbenor.scc.sdk.ccapi.Rule
                        .getInstance(rule.ruleDefString, rule, rule.getPriority());
                // The table is updated only when a row exists, and the event is raised even when
                // the engine or table update failed.
                if (this.ruleTableAdapter.findByName(updated.getID()) != null) {
                	this.ruleTableAdapter.update(updated);
    			}
            } catch (Exception e) {
                this.logger.error(e);
            }
            
            this.generateRuleUpdateEvent(rule.getRuleID(), oldDef, rule.getRuleDefXml(), rule.getDVGName());
            logger.info( new EngineMessage(this.getMessageRuleUpdatedForServerGroupUpdate(), rule.getRuleID(), serverGroupID));
        } catch (RuleException ex) {
            logger.error(new EngineMessage(this.getMessageErrorUpdatingRuleReferencingServerGroupUpdated(), 
                    serverGroupID, rule.getRuleID()), ex);
        }        
    }      
    
    /**
     * Removes serverGroupID from one rule, rebuilds its effective match from what remains,
     * disables it if no servers remain, then updates the engine and table and raises an update
     * event.
     */
    private void updateOneRuleForServerGroupDelete(String serverGroupID, SCCRule rule, RuleEngine ruleEngine) {
                
        logger.info( new EngineMessage(this.getMessageServerGroupFoundInRuleToDelete(), serverGroupID, rule.getRuleID()));
        try {
            final String oldDef = rule.getRuleDefXml();
                        
            rule = RuleBuilder.deleteServerGroup(rule.getRuleDefXml(), serverGroupID);
            List serverListForServerGroups = getServersForServerGroups(rule);
            List uniqueServerList = CollectionUtil.add(serverListForServerGroups, rule.getServerList());
            rule.buildEffectiveMatch(uniqueServerList);

            if ((null == uniqueServerList) || (uniqueServerList.size() <= 0)) {
                logger.info(new EngineMessage(this.getMessageDisablingRuleWithNoServerGroups(), rule.getRuleID()));
                rule = RuleBuilder.setEnabled(rule.getRuleDefXml(), "false");
            }

            try {
                ruleEngine.updateRule(rule);
            } catch (com.obbenor.component.rule.RuleException ex1) {
        		this.logger.error(ex1);
            }
            
            try {
            	Rule updated = null;
                updated = com.obbenor.scc.sdk.ccapi.Rule
                        .getInstance(rule.ruleDefString, rule, rule.getPriority());
                // Unlike the group-update path, the table update here does not check for an
                // existing row first; failures are logged.
                this.ruleTableAdapter.update(updated);
            } catch (Exception e) {
                this.logger.error(e);
            }            
            
            this.generateRuleUpdateEvent(rule.getRuleID(), oldDef, rule.getRuleDefXml(), rule.getDVGName());
            logger.info( new EngineMessage(this.getMessageRuleUpdatedForServerGroupDeletion(), 
                    rule.getRuleID(), serverGroupID));
        } catch (RuleException ex) {
            logger.error(new EngineMessage(this.getMessageErrorWhileDeletingSpecificServerGroupFromRule(), 
                    serverGroupID, rule.getRuleID()), ex);
        }        
    }  
    
    
    /**
     * Collects every engine's rules, each as its own XML element, under one "Rules" element; a
     * rule ID that cannot be resolved is logged and skipped.
     */
    public Element produceXml() {
        Element rulesElem = new Element("Rules");

    	Iterator ruleEngineIter = this.commonRuleService.getRuleEnginesMap().values().iterator();
    	while(ruleEngineIter.hasNext()) {
    		RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
	        for (Iterator rulesIter = ruleEngine.getRuleIdList().iterator(); rulesIter.hasNext(); ) {
	            String ruleId = (String) rulesIter.next();
            
	            SCCRule rule = getRuleObject(ruleId);
	            if (rule != null) {
		            Element sccRootElem = rule.produceXml();
		            rulesElem.addContent(sccRootElem);
	            } else {
	            	logger.error("Unable to lookup rule with id: " + ruleId);
	            }
	        }
    	}
        return rulesElem;
    }
    
    /**
     * Returns the current login from the context checker, or "unknown" when there is no checker,
     * it reports null, or it throws.
     */
    private String getLoginID() {
        String userID = UNKNOWN;
        try {
            if (null != SCCAgentContext.getSccContextChecker()) {
                userID = SCCAgentContext.getSccContextChecker().getLoginID();
                if (null == userID) userID = UNKNOWN;
            }
        } catch (Exception e) {
            logger.error( new EngineMessage(this.getMessageErrorGettingLoginId()), e);
        }
        return userID;
    }

	/**
	 * Returns the IDs of rules in any engine that reference serverGroupID, using serverGroupExists
	 * rather than the nested check used by the update paths.
	 */
	public List getReferencesToServerGroup(String serverGroupID) {
		List ids = new ArrayList();
    	Iterator ruleEngineIter = this.commonRuleService.getRuleEnginesMap().values().iterator();
    	while(ruleEngineIter.hasNext()) {
    		RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();			
	        ruleEngine.accquireWriteLock();
	        
	        Map rulesTbl = ruleEngine.getRulesTable();
	        Iterator ruleIter = rulesTbl.values().iterator();
	        while ( ruleIter.hasNext() ) {
	            SCCRule rule = (SCCRule) ruleIter.next();
	            if (rule.serverGroupExists(serverGroupID)) {
	            	ids.add(rule.getID());
	            }
	        }
	        ruleEngine.releaseWriteLock();
    	}
		return ids;
	}
	
	/**
	 * Strips the first "visibilityGroup = '<name>' and" clause from an effective-match expression.
	 * The quotes may be plain or written as &apos;. The plain form is searched first, and the
	 * escaped form is tried only when the plain one is absent. For example, "visibilityGroup =
	 * 'Sales' and msgId = 'X'" becomes " msgId = 'X'", which keeps the space that followed "and".
	 * Text with neither start tag is returned unchanged.
	 */
	private String removeDVGName(String def) {
		String val = def;
		String S_TAG = "visibilityGroup = '";
		String S_TAG_A = "visibilityGroup = &apos;";
		String E_TAG = "' and";
		String E_TAG_A = "&apos; and";
		
		String eTag = E_TAG;
		String sTag = S_TAG;
		// The plain-quote tag is searched first, and the &apos; form is tried only when the plain
		// one is absent.
		int start = def.indexOf(S_TAG);
		if (start < 0) {
			start = def.indexOf(S_TAG_A);
			if (start >= 0) {
				eTag = E_TAG_A;
				sTag = S_TAG_A;
			} 
		}
		
		if (start >= 0) {
			int nextSearchStart = start + sTag.length();
			val = def.substring(0, start);
			// The end tag is searched from just past the start tag, so an "' and" earlier in the
			// text is not matched.
			int end = def.indexOf(eTag, nextSearchStart);
			val += def.substring(end+eTag.length());
			
		}
		return val;
	}
}
