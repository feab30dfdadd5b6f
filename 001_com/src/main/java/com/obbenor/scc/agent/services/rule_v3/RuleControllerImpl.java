package com.obbenor.scc.agent.services.rule_v3;

import com.ibm.cc.embedded.Tenx;
import com.ibm.cc.model.Cluster;
import com.ibm.cc.model.ClusterEvent;
import com.ibm.cc.model.Files;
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
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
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

/**
 * Keeps one rule engine per DVG, plus GLOBAL, in memory. Each rule is mirrored as "<id>.xml" in
 * the files table under the rules directory. Subclasses supply that directory name, the message
 * keys, the conversion of old rule files and the update event.
 */
public abstract class RuleControllerImpl implements RuleController {
	private static final String UNKNOWN = "unknown"; //$NON-NLS-1$
	/**
	 * Subdirectory holding per-DVG rule files. The same literal is spelled out in
	 * getRuleFromTable, writeRuleToFilesTable and readRuleDef, so all of them must change
	 * together.
	 */
	public static String VISIBILITY_GROUPS = "visibilityGroups";

	protected Logger logger;
	protected String configDirRoot = null;

	protected AbstractServiceImpl service = null;
	protected CommonRuleService commonRuleService = null;

	private FilesTableAdapter filesTableAdapter;

	protected abstract String getRulesDirectoryName();
	/**
	 * Called for every rule file loaded from disk. The returned text is what gets parsed into the
	 * rule.
	 */
	protected abstract String fixOldRuleSpecification (
		File fileToFix,
		String aRuleStr
		) throws java.io.IOException;

	/**
	 * Called after a server or server group change rewrites a rule, with the old and the new XML.
	 */
	protected abstract void generateRuleUpdateEvent(String ruleId, String rule, String ruleUpdate, String dvgName);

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


	/**
	 * logger and commonRuleService are not assigned here. Nearly every method dereferences them,
	 * so they must be set before any other call.
	 */
	public RuleControllerImpl (
		AbstractServiceImpl service,
		String	configDir
		) throws Exception {
		this.configDirRoot = configDir;
		this.service = service;
		filesTableAdapter =	FilesTableAdapter.getInstance();
	}

	public String createRule ( String ruleDefXml, String dvgName) throws RuleException
	{
		return createRule(ruleDefXml, dvgName, false);
	}

	/**
	 * @return ruleId
	 */
	public String createRule ( 	String	ruleDefXml, String dvgName,
								boolean	bootStrap
	) throws RuleException
	{
		return createRule(ruleDefXml, dvgName, bootStrap, false);
	}
	/**
	 * @return ruleId
	 */
	private String createRule(String 	ruleDefXml,String dvgName,
			 				  boolean	bootStrap,
			 				  boolean fromClusterEvent
	                   ) throws RuleException {
		// make sure the global rule engine exists
		RuleEngine ruleEngine = getRuleEngine("GLOBAL", true);
		//create dvg table
		ruleEngine = createRuleEngineForNewDvg(dvgName, !bootStrap);
		//lock and update dvg rule table
		ruleEngine.accquireWriteLock();
		// Requires the GLOBAL engine to exist, even when the rule goes to another DVG;
		// getRuleEngine throws a RuntimeException otherwise. The DVG engine is created on first
		// use. The DVG name is checked against the visibility service only when not bootstrapping.
		// Priority assignment and insertion both happen under the DVG engine's write lock.
		try {
			SCCRule rule = null;
			boolean	ruleAdded = false;
			try {
				int	newPriority = 0;
				try {
					// createRule treats a NoSuchElementException from this call as an empty
					// engine, so the first rule gets 0. Otherwise the rule goes after the last
					// priority: last 7 gives 8.
					newPriority = ruleEngine.getLastPriority() + 1;
				}
				catch(NoSuchElementException e){
					newPriority = 0;
				}
				rule = buildRule(ruleDefXml, newPriority, bootStrap);
				boolean simpleSlc = false;
				// simpleSlc is detected by a raw substring match on the XML, not by parsing.
				// Whitespace between the tag and "true" is not recognised.
				int i =ruleDefXml.indexOf("<simpleSlc>true");
				if(i > -1)
					simpleSlc = true;
				ruleEngine.addRule(new Integer(newPriority), rule);
				// This is set only after addRule returns, so the rollback removes the rule from
				// memory only when it was really added.
				ruleAdded = true;

				// Rules that arrive through a cluster event are only loaded into memory. The files
				// table is written only for locally originated creates.
				if (!fromClusterEvent) {
					// put in rules subfolder
					writeRuleToFilesTable (rule.getRuleID(), rule.getRuleDefXml(),
									       dvgName);
				}

				if(null != ruleEngine.getRuleIdList())
				   logger.info("Rule created - " + ruleDefXml + ". There are " + ruleEngine.getRuleIdList().size() + " in the System.");

				// A simpleSlc rule is moved to the top one step at a time, once for each priority
				// between the first and its own. Example: first 0 and new 5 give five moveUp
				// calls. Where priorities have gaps, the later calls find no slot above and change
				// nothing. Each call writes files table rows and raises its own reorder event.
				if(simpleSlc){
				int prior = ruleEngine.getFirstPriority();
				int numb = newPriority - prior;
				for(int ii = 0; ii<numb; ii++){
					moveUp(rule.getRuleID(), 1, dvgName);
				   }
				}

			} catch (Exception re) {
				if ((null != rule) && (ruleAdded)) {
					// A failure here is rethrown as an unchecked RuntimeException, and that
					// exception escapes in place of the RuleException below.
					removeRuleFromTables(rule, ruleEngine);
				}

				if (logger.isDebug()) logger.debug(re);
				throw new RuleException(
									  new EngineMessage(
										getMessageRuleCreationFailed()),
								      re);
			}
			// rule cannot be null here, because every failure path above leaves by throwing.
			return rule.getID();
		} finally {
			ruleEngine.releaseWriteLock();
		}
	}

	/**
	 * Both a failed lookup and a name absent from the visibility service give CRUL152E. Only the
	 * lookup failure is logged.
	 */
	private void validateDvg(String dvgName) throws RuleException
	{
		boolean exists = false;
		try {
			List dvgs = SCCAgentContext.getVisibilityService().getDataVisibilityGroupIds();
			exists = dvgs.contains(dvgName);
		} catch (Exception e) {
			EngineMessage em = new EngineMessage("CRUL152E", dvgName);
			logger.error(em, e);
			throw new RuleException(em);
		}
		if (!exists) {
			EngineMessage em = new EngineMessage("CRUL152E", dvgName);
			throw new RuleException(em);
		}
	}

	/**
	 * Returns the existing engine when the DVG already has one. A null dvgName never creates an
	 * engine, so the result can be null. A new engine gets every registered action; an action that
	 * fails to attach is logged and skipped rather than aborting creation. The engine is
	 * registered before the linked engine, which exists only when commonRuleService is a
	 * RuleService.
	 */
	public RuleEngine createRuleEngineForNewDvg(String dvgName, boolean validate) throws RuleException {
		RuleEngine ruleEngine = getRuleEngine( dvgName, false );
		if( dvgName != null && ruleEngine == null ) {
			if ( validate )
				validateDvg(dvgName);
			ruleEngine = new RuleEngine();
			ruleEngine.setName("RuleEngine-" + dvgName);
			ruleEngine.setDvgName(dvgName);
			for(Object action : commonRuleService.getActionsTableByID().values()) {
				try {
					ruleEngine.addAction((Action)action);
				}
				catch (Throwable e) {
					logger.warn("Warning: Exception while adding action to rule engine. Visibility:" + dvgName + ".  Message :" + e.getMessage());
				}
			}
			commonRuleService.addRuleEngine(dvgName, ruleEngine);
			if (commonRuleService instanceof RuleService) {
				LinkedRuleEngine lre = new LinkedRuleEngine();
		    		lre.setName("Linked-RuleEngine-" + dvgName);
				lre.setDvgName(dvgName);
				((RuleService)commonRuleService).addLinkedRuleEngine(dvgName, lre);
				lre.setParentRuleEngine(ruleEngine);
			}
		}
		return ruleEngine;
	}


	public String updateRule ( String ruleDefXml, String dvgName) throws RuleException
	{
		return updateRule(ruleDefXml, dvgName, false);
	}

	/**
	 * @return ruleId
	 */
	public String updateRule ( 	String	ruleDefXml,
								String dvgName,
								boolean fromClusterEvent
	) throws RuleException {

		// A null or blank id ends in CRUL003E. The owning engine is found by searching every DVG,
		// not by dvgName.
		String ruleId = XMLUtil.extractElement("id", ruleDefXml);
		if( ruleId != null && ruleId.trim().length() > 0 ) {
			RuleEngine ruleEngine = getRuleEngineByRuleId( ruleId);
			if( ruleEngine == null ) {
				throw new RuleException(new EngineMessage("CRUL151E", "id", ruleId)) ;
			}

			SCCRule oldRule = (SCCRule)ruleEngine.getRule(ruleId);

            boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", ruleDefXml));
			boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc", oldRule.getRuleDefXml()));

			// simpleSlc cannot be switched on an existing rule, in either direction; a switch
			// gives CUTL020E. A missing value counts as false.
			if(newSimpleSlcValue != oldSimpleSlcValue)
			  throw new RuleException(new EngineMessage("CUTL020E"));


			String oldDvgName = oldRule.getDVGName();
			boolean theyAreSame = Util.areSame(oldDvgName, dvgName);


			if(theyAreSame)
			   return updateRule(ruleDefXml, dvgName, ruleEngine, fromClusterEvent);
			// Moving a rule to another DVG is a delete followed by a create. The rule therefore
			// gets the next free priority in the new DVG instead of keeping its old one. Unless
			// the call comes from a cluster event, the old files table row is also removed.
			Integer oldPriority = ruleEngine.getPriority(ruleId);
			deleteRule( ruleId, oldDvgName, fromClusterEvent);
			try {
				return createRule(ruleDefXml, dvgName, false, fromClusterEvent);
			} catch (RuleException re) {
				ruleEngine.accquireWriteLock();
				try {
					ruleEngine.addRule(oldPriority, oldRule);
					if (!fromClusterEvent)
						writeRuleToFilesTable(oldRule.getRuleID(), oldRule.getRuleDefXml(), oldDvgName);
				} catch (Exception ex) {
					logger.error(ex);
				} finally {
					ruleEngine.releaseWriteLock();
				}
				throw re;
			}
		}
		throw new RuleException(new EngineMessage("CRUL003E", "id", ruleDefXml)) ;
	}

	public String updateRule(String 	ruleDefXml,
							 String dvgName,
							 RuleEngine rtblXtrn
	                   ) throws RuleException
        {
            return updateRule(ruleDefXml, dvgName, rtblXtrn, false);
	}

	/**
	 * Replaces the rule under rtblXtrn's write lock. The rule is rebuilt from the XML as given, so
	 * its priority comes from the XML. Validation covers the servers, the user's right to them,
	 * the server groups and the user's right to those. Restricted users must also end with at
	 * least one effective server. The in-memory engine is updated before the files table.
	 */
	public String updateRule(String 	ruleDefXml,
							 String dvgName,
							 RuleEngine rtblXtrn, boolean fromClusterEvent
	                   ) throws RuleException {
	    rtblXtrn.accquireWriteLock();
		try {
			SCCRule oldRule = null;
			String ruleID = null;

			if (logger.isDebug())logger.debug("RuleService.upateRule()...Rule def String=" + ruleDefXml);
			try {

                // Caution: If the priority matters, the client has to set it in the
                // rule definition
				SCCRule updatedRule = RuleBuilder.build(ruleDefXml);
				ruleID = updatedRule.getRuleID();

				// verify that all servers are valid
				validateServers (updatedRule);

				validateServersForUser (updatedRule);

				validateServerGroups(updatedRule);

				validateServerGroupsForUser (updatedRule);

				List serverListForServerGroups = getServersForServerGroups(updatedRule);
				// Merges servers named directly with servers reached through the rule's server
				// groups. The merged list drives the effective match.
				List uniqueServerList =
					CollectionUtil.add(serverListForServerGroups, updatedRule.getServerList());

				// Validate that the restricted user has valid servers.
				// If servers from server groups are flagged out from user's
				// domain AND there aren't any other servers in the rule
				// the rule is flagged invalid.
				validateRestrictedUser(uniqueServerList);

				updatedRule.buildEffectiveMatch(uniqueServerList);

				if (logger.isDebug()) {
					logger.debug("RuleService.updateRule()...Rule ID=" + ruleID);
					logger.debug("RuleService.updateRule()...Rule File=" +
							configDirRoot+Constants.FILE_SEP +
						 getRulesDirectoryName() +
						 Constants.FILE_SEP + updatedRule.getRuleID() + ".xml");
				}

                // update in-memory rule
				oldRule = (SCCRule) rtblXtrn.getRule(ruleID);
				rtblXtrn.updateRule(updatedRule);
				
				if (!fromClusterEvent) {
					// write rule to file table.
					writeRuleToFilesTable (ruleID, updatedRule.getRuleDefXml(), updatedRule.getDVGName());
				}

			} catch (Exception ex) {
				if (null != oldRule) {
					try {
						rtblXtrn.updateRule(oldRule);
					} catch (Exception ex2) {
						logger.error(ex2);
					}
					writeRuleToFilesTable (oldRule.getRuleID(),
										   oldRule.getRuleDefXml(), oldRule.getDVGName());
				}
				throw new RuleException(new EngineMessage(
							 getMessageRuleUpdateFailed(), ruleID)
				, ex);
			}
            return ruleID;

		} finally {
                    rtblXtrn.releaseWriteLock();
		}
	}

	/**
	 * Restricted users, including an unknown login, must end with at least one server. Other users
	 * may save a rule whose server list is empty.
	 */
	private void validateRestrictedUser (List serverList) throws RuleException
	{
		if (isRestrictedUser() && serverList.size() == 0) {
			// Rule has no servers after servers in effect
			// servers on a server group has been culled by user doamin
			throw new RuleException (
			  new EngineMessage (getMessageErrorValidatingServersOnRule()));
		}

	}

    /**
     * Move the Rule aRuleID one position up.  Also, move the Rule above down by
     * one position.
     *
     */
	public void moveUp( String aRuleID, String dvgName) throws RuleException {
		moveUp( aRuleID, 1, dvgName);
	}

	public int getLastPriority(String dvgName) {
		return commonRuleService.getRuleEngine(dvgName).getLastPriority();
	}

	public int getFirstPriority(String dvgName) {
		return commonRuleService.getRuleEngine(dvgName).getFirstPriority();
	}



    /**
     * Move the Rule aRuleID one position down.
     *
     */
	public void moveDown( String aRuleID, String dvgName) throws RuleException {
        moveDown( aRuleID, 1, dvgName);

    }

    /**
     * Move the Rule aRuleID by 'amount' positions.
     *
     */
    public void moveUp( String aRuleID, int amount, String dvgName) throws RuleException {
    	// Moves the rule up by one occupied slot per step, "amount" times. Priorities can have
    	// gaps, so each step searches upward from priority-1 to the first priority for the nearest
    	// occupied slot and swaps with it. Example: rules sit at 2 and 5, with 3 and 4 empty.
    	// Moving the rule at 5 up once skips 4 and 3; the rule at 2 takes 5 and the moved rule
    	// takes 2. At the first priority the search finds nothing and the step changes nothing.
    	RuleEngine ruleEngine = getRuleEngine(dvgName, true);
        // get the rule
        SCCRule sourceRuleWithLowerPriority = (SCCRule)ruleEngine.getRule(aRuleID);
		boolean existingRulePersisted = false;
		boolean sourceRulePersisted = false;
		String sourceRuleWithLowerPriorityDef = null;
		SCCRule existingRuleWithHigherPriority = null;
		String existingRuleWithHigherPriorityDef = null;
        if( null == sourceRuleWithLowerPriority) {
            throw new RuleException(new EngineMessage(
                        getMessageRuleDoesntExist(), aRuleID));
        }
		ruleEngine.accquireWriteLock();
        try {
            for(int i =0; i < amount; i++){
    			// The persistence flags are reset every step, so the catch block restores only the
    			// two rules touched by the step that failed. Earlier completed steps stay in
    			// effect.
    			existingRulePersisted = false;
    			sourceRulePersisted = false;
    			// Only the last step writes the moved rule to the files table; earlier steps
    			// change it in memory only. The displaced rule is written on every step.
    			boolean lastMove = ((i+1) >= amount) ? true : false;
    		    sourceRuleWithLowerPriorityDef = sourceRuleWithLowerPriority.getRuleDefXml();
    			Integer sourceRulesLowerPriority = ruleEngine.getPriority(aRuleID);
    			Integer newHigherPriority = new Integer(sourceRulesLowerPriority.intValue() - 1);

    			// starting with the higher priority, move down the existing rules till the next
    			// available slot is found
    			while (newHigherPriority.intValue() >= ruleEngine.getFirstPriority()) {
    				existingRuleWithHigherPriority = (SCCRule)ruleEngine.getRule(newHigherPriority);
    				if (null == existingRuleWithHigherPriority) {
    					newHigherPriority = new Integer(newHigherPriority.intValue() -1);
    					continue;
    				}
    				existingRuleWithHigherPriorityDef = changePriorityForReplacedRule(existingRuleWithHigherPriority,
    						sourceRulesLowerPriority);
    				existingRulePersisted = true;

    				// change priority of the source rule and store in ruleEngine
            	    changePriorityForSourceRule(aRuleID, sourceRuleWithLowerPriority, newHigherPriority, !lastMove);
    		    	sourceRulePersisted = true;
    		    	break;
    			}
            }
            // One reorder event carries the full amount after all steps, not one event per step.
            generateReorderClusterEvent(aRuleID, amount, dvgName, "moveUp");

		} catch (Exception e) {
			//restore backup to DB, else to memory on failure to persist
			if (existingRulePersisted && existingRuleWithHigherPriorityDef != null)
				writeRuleToFilesTable(existingRuleWithHigherPriority.getID(), existingRuleWithHigherPriorityDef, existingRuleWithHigherPriority.getDVGName());

			if (sourceRulePersisted && sourceRuleWithLowerPriority != null)
				writeRuleToFilesTable(sourceRuleWithLowerPriority.getID(), sourceRuleWithLowerPriorityDef, sourceRuleWithLowerPriority.getDVGName());

			ruleEngine.updateRule();

			throw new RuleException(new EngineMessage(getMessageRuleMoveFailed()), e);
		} finally {
			ruleEngine.releaseWriteLock();
		}
    }

    /**
     * The path layout must match writeRuleToFilesTable:
     * <configDirRoot>/<rulesDir>/visibilityGroups/<dvg>/<id>.xml. A null or blank DVG uses
     * <configDirRoot>/<rulesDir>/<id>.xml.
     */
    private Files getRuleFromTable(String ruleID, String dvgName) {
    	Files result = null;

    	String ruleFileDir = null; //path
		String ruleFileName = ruleID + ".xml";

		if (dvgName != null && dvgName.trim().length() > 0){
			ruleFileDir = configDirRoot+Constants.FILE_SEP+ getRulesDirectoryName() + Constants.FILE_SEP +
							"visibilityGroups" + Constants.FILE_SEP + dvgName;
		} else {
			ruleFileDir = configDirRoot+Constants.FILE_SEP+ getRulesDirectoryName();
		}
		result = filesTableAdapter.findByPathAndName(ruleFileDir, ruleFileName);

    	return result;
    }

    private RuleEngine getRuleEngine(String dvgName, boolean throwException) {
		RuleEngine ruleEngine = commonRuleService.getRuleEngine(dvgName);
		if (throwException && (ruleEngine == null)) {
			throw new RuntimeException("Rule Engine is null");
		}
		return ruleEngine;
	}

    /**
     * Returns the first engine, in map iteration order, that holds the id, or null if none does.
     * No engine lock is taken during the search.
     */
    private RuleEngine getRuleEngineByRuleId(String ruleId) {
        RuleEngine aValue = null;
        Iterator iter = commonRuleService.getRuleEnginesMap().values().iterator();
        while (iter.hasNext()) {
            RuleEngine ruleEngine = (RuleEngine) iter.next();
            if (ruleEngine.getRule(ruleId) != null) {
                aValue = ruleEngine;
                break;
            }
        }

        return aValue;
    }

    /**
     * Move the Rule aRuleID by 'amount' positions.
     *
     */
    public void moveDown( String aRuleID, int amount, String dvgName) throws RuleException {
    	// Mirrors moveUp in the other direction. Each step searches downward from priority+1 to
    	// the last priority for the nearest occupied slot. That rule takes the source's old
    	// priority and is written at once. The source takes the found slot and is written to the
    	// files table only on the last step.
    	SCCRule sourceRuleWithHigherPriority = null;
    	RuleEngine ruleEngine = getRuleEngine(dvgName, true);
			// get the rule
			sourceRuleWithHigherPriority	= (SCCRule)ruleEngine.getRule(aRuleID);
			if( null == sourceRuleWithHigherPriority){
			throw new RuleException(new EngineMessage( getMessageRuleDoesntExist(), aRuleID));
			}
		String sourceRuleWithHigherPriorityDef = null;
		boolean sourceRulePersisted = false;

		SCCRule existingRuleWithLowerPriority = null;
		String existingRuleWithLowerPriorityDef = null;
		boolean existingRulePersisted = false;

		ruleEngine.accquireWriteLock();
		try {
            for(int i =0; i < amount; i++){
                existingRulePersisted = false;
                sourceRulePersisted = false;
                boolean lastMove = ((i+1) >= amount) ? true : false;
                sourceRuleWithHigherPriorityDef = sourceRuleWithHigherPriority.getRuleDefXml();
                Integer sourceRulesHigherPriority = ruleEngine.getPriority(aRuleID);
				Integer newLowerPriority = new Integer(sourceRulesHigherPriority.intValue() + 1);

				// starting with the lower priority, move up the existing rules till the next
				// available slot is found
				if (sourceRulesHigherPriority.intValue() == ruleEngine.getLastPriority()) {
					logger.info("The rule being moved down can not be moved further down. It is already at the lowest level");
				}

				while (newLowerPriority.intValue() <= ruleEngine.getLastPriority()) {
					existingRuleWithLowerPriority = (SCCRule)ruleEngine.getRule(newLowerPriority);
					if (null == existingRuleWithLowerPriority) {
						newLowerPriority = new Integer(newLowerPriority.intValue() +1);
						continue;
					}

					// write the rule with the new priority to disk and then
					// change priority in the in memory rule list.
					existingRuleWithLowerPriorityDef = existingRuleWithLowerPriority.getRuleDefXml();

					//change the priority in the rule definition and update the rule both in memory and
					//on disk
					SCCRule existingRuleWithNewHigherPriority = RuleBuilder.setPriority(existingRuleWithLowerPriorityDef, sourceRulesHigherPriority);

					writeRuleToFilesTable(existingRuleWithNewHigherPriority.getID(), existingRuleWithNewHigherPriority.getRuleDefXml(), existingRuleWithNewHigherPriority.getDVGName());
					ruleEngine.updateRule(existingRuleWithNewHigherPriority, true);
					existingRulePersisted = true;

					SCCRule sourceRuleWithNewLowerPriority = RuleBuilder.setPriority(sourceRuleWithHigherPriority.getRuleDefXml(),  newLowerPriority);

					if (lastMove) {
						writeRuleToFilesTable(sourceRuleWithNewLowerPriority.getID(), sourceRuleWithNewLowerPriority.getRuleDefXml(), sourceRuleWithNewLowerPriority.getDVGName());
						sourceRulePersisted = true;
					}
					ruleEngine.updateRule(sourceRuleWithNewLowerPriority, !lastMove);
					ruleEngine.changePriority(aRuleID, newLowerPriority);
					break;
				}
            }

            generateReorderClusterEvent(aRuleID, amount, dvgName, "moveDown");

			} catch (Exception e) {
				//restore backup to DB, else to memory on failure to persist
				if (existingRulePersisted && existingRuleWithLowerPriorityDef != null)
					writeRuleToFilesTable(existingRuleWithLowerPriority.getID(), existingRuleWithLowerPriorityDef, existingRuleWithLowerPriority.getDVGName());

				if (sourceRulePersisted && sourceRuleWithHigherPriority != null)
					writeRuleToFilesTable(sourceRuleWithHigherPriority.getID(), sourceRuleWithHigherPriorityDef, sourceRuleWithHigherPriority.getDVGName());

				ruleEngine.updateRule();
                throw new RuleException(new EngineMessage(
                    getMessageRuleMoveFailed()), e);
            } finally {
               ruleEngine.releaseWriteLock();
           }
    }

    /**
     * @param action (e.g. moveUp)
     */
    protected void generateReorderClusterEvent(String ruleID, int amount, String dvgName, String action) {
    	// The event is sent only when no cluster event is current, so replaying a received reorder
    	// does not broadcast it again. Nothing is sent for a rule that has no files table row.
    	// Tenx.setUp and tearDown bracket the notification, and tearDown runs even if it throws.
    	ClusterEvent clusterEvent = ClusterEvent.currentEvent();
    	if ( clusterEvent == null ) {
	        Files file = getRuleFromTable(ruleID, dvgName);
	        if( file != null ) {
	        	Map<String, String> data = new HashMap<String, String>();
				data.put( "metadataReorderEvent", action );
				data.put( "metadataReorderAmount", Integer.toString(amount) );
				data.put( "metadataReorderDvg", dvgName );
				data.put( "metadataReorderRuleName", ruleID );
	        	Tenx.setUp();
				try {
					Cluster.notifyUpdated(file, data);
				} finally {
					Tenx.tearDown();
				}
	        }
    	}
    }

	public void deleteRule(String aRuleID, String dvgName) throws RuleException
	{
		 deleteRule(aRuleID, dvgName, false);
    }

	/**
	 * Removes the rule from memory first, then its files table row; the row is kept for cluster
	 * events. If the row cannot be removed, the rule is put back at its old priority.
	 * RuleExceptions pass through unchanged; anything else is wrapped as a deletion failure.
	 */
	public void deleteRule(String aRuleID, String dvgName, boolean fromClusterEvent) throws RuleException {
    	RuleEngine ruleEngine = getRuleEngine(dvgName, true);
    	ruleEngine.accquireWriteLock();
		try {
		   Integer deletedRulePriority = ruleEngine.getPriority(aRuleID);
		   SCCRule deletedRule = (SCCRule)ruleEngine.deleteRule(aRuleID);
		   if (logger.isDebug())logger.debug("Rule def String=" + deletedRule.getRuleDefXml());

            try {
    			// delete rule info from  files table
    			String ruleFilePath = null;
    			if (dvgName != null && dvgName.trim().length() > 0){
    				ruleFilePath = configDirRoot+Constants.FILE_SEP+ getRulesDirectoryName() + Constants.FILE_SEP +
    								VISIBILITY_GROUPS + Constants.FILE_SEP + dvgName;
    			} else {
    				ruleFilePath = configDirRoot+Constants.FILE_SEP+ getRulesDirectoryName();
    			}
    			if (!fromClusterEvent) {
    				filesTableAdapter.delete(ruleFilePath, deletedRule.getRuleID() + ".xml");
    			}
			} catch (Exception ex) {
				//try to put it back
				ruleEngine.addRule(deletedRulePriority, deletedRule);
				throw new RuleException(new EngineMessage(
								 getMessageIOErrorWhileDeletingRule(), aRuleID),
									ex);
			}
		} catch (RuleException re1) {
			throw re1;
		} catch (Exception re) {
			throw new RuleException(new EngineMessage(
								 getMessageRuleDeletionFailed()), re);
        } finally {
            ruleEngine.releaseWriteLock();
        }
    }

    public String printRuleTables(String dvgName) {
		return commonRuleService.getRuleEngine(dvgName).displayRuleData();
	}


    /**
     * Return the RuleDef in XML format as given by ruleID.
     *
     * @param ruleID The ID to get the RuleDef for.
     */
    public String getRuleDef( String ruleID, String dvgName ) {
    	return readRuleDef(ruleID, dvgName);
	}

	public String getRule( String aRuleID, String dvgName) {
		return readRuleDef(aRuleID, dvgName);
	}

	public SCCRule getRuleObject( String aRuleID, String dvgName ){
		RuleEngine ruleEngine = getRuleEngine(dvgName, true);
		return (SCCRule)ruleEngine.getRule(aRuleID);
	}

	/**
	 * Returns an empty list when the DVG has no engine. Rules whose definition cannot be read are
	 * skipped. Errors after the lock is taken are logged, not thrown.
	 */
	public ArrayList getRuleList(String dvgName) {
		ArrayList ruleList = new ArrayList();
		RuleEngine ruleEngine = getRuleEngine(dvgName, false);
		if( ruleEngine != null ) {
			try {
				ruleEngine.accquireReadLock();
				List ruleIdList = ruleEngine.getRuleIdList();
				for(int i = 0; i < ruleIdList.size(); i++) {
					String ruleID = (String) ruleIdList.get(i);
					try {
						String ruleDef = readRuleDef(ruleID, dvgName);
						ruleList.add(ruleDef);
					} catch (Exception e) {
						//ignore this rule
					}
				}
			} catch(Throwable ex) {
				logger.error(ex);
			} finally {
				ruleEngine.releaseReadLock();
			}
		}
		return ruleList;
	}


    /**
     * If we are deleting a server, we should delete the reference to it in all
     * the rules referencing it.
     *
     */
    public void deleteServersFromRules( String serverID) {

    	// Each DVG engine is handled under its own write lock. A failure in one engine is logged
    	// and the other engines are still processed.
    	logger.info(new EngineMessage(getMessageServerRemovedSoRulesReferencingItBeingUpdated(), serverID ));
		Iterator iter = commonRuleService.getRuleEnginesMap().values().iterator();
        while (iter.hasNext()) {
            RuleEngine ruleEngine = (RuleEngine)iter.next();
    		try {
                ruleEngine.accquireWriteLock();
    			try {
    				Map rulesTbl = ruleEngine.getRulesTable();
    				Iterator ruleIter = rulesTbl.values().iterator();
    				while (ruleIter.hasNext()) {
    					SCCRule rule = (SCCRule) ruleIter.next();
    					// check if the rule references the server
    					if (rule.serverExists(serverID)) {
    						deleteServerFromOneRule(serverID, rule, ruleEngine);
    					}
    				}
    			} finally {
    				ruleEngine.releaseWriteLock();
    			}
    		} catch (Exception e) {
    			logger.error(new EngineMessage (
    							getMessageErrorWhileDeletingServerFromRules()),
    							e);
    		}
        }
	}

	/**
	 * Checks only servers named directly in a rule, not those reached through server groups.
	 * Returns rule IDs from every DVG.
	 */
	public List<String> isServerExistsinRules ( String serverID) {
		List<String> rulesList = new ArrayList<String>();
		Iterator iter = commonRuleService.getRuleEnginesMap().values().iterator();
        while (iter.hasNext()) {
            RuleEngine ruleEngine = (RuleEngine)iter.next();
    		try {
                ruleEngine.accquireWriteLock();
    			try {
    				Map rulesTbl = ruleEngine.getRulesTable();
    				Iterator ruleIter = rulesTbl.values().iterator();
    				while (ruleIter.hasNext()) {
    					SCCRule rule = (SCCRule) ruleIter.next();
    					// check if the rule references the server
    					if((rule.getServerList()!= null)&&(rule.getServerList().contains(serverID)))
    					{
    						rulesList.add(rule.getID());
    					}
    				}
    			} finally {
    				ruleEngine.releaseWriteLock();
    			}
    		} catch (Exception e) {
    			logger.error(new EngineMessage (
    							getMessageErrorWhileDeletingServerFromRules()),
    							e);
    		}
        }

	 return rulesList;	 
	}

	/**
	 * This is used to check if a schedule Id is referenced by any rule, so that
	 * we will not allow deletion of the said schedule.
	 */
	 public boolean isScheduleReferenced(String tmScheduleId) {
        // Stops at the first referencing rule. An error in one engine is logged as a warning, and
        // that engine counts as not referencing the schedule.
        boolean scheduleReferenced = false;
        Iterator iter = commonRuleService.getRuleEnginesMap().values().iterator();
        while (iter.hasNext()) {
            RuleEngine ruleEngine = (RuleEngine) iter.next();
            try {
                ruleEngine.accquireReadLock();
                try {
                    Map rulesTbl = ruleEngine.getRulesTable();
                    Iterator ruleIter = rulesTbl.values().iterator();
                    while (ruleIter.hasNext()) {
                        SCCRule rule = (SCCRule) ruleIter.next();
                        if (rule.scheduleExists(tmScheduleId)) {
                            scheduleReferenced = true;
                            break;
                        }
                    }
                } finally {
                    ruleEngine.releaseReadLock();
                }
            } catch (Throwable e) {
                logger.warn("Warning: Exception occurred while checking schedule reference in Rules", e);
            }
            if (scheduleReferenced) {
            	break;
            }
        }
        return scheduleReferenced;
    }

    /**
     * If we are updating a server group, we may have to update the rules referencing the
     * serverGroup. That is because if the server list changed after the update, the
     * "match" clause of the referencing rules may have to be re-computed.
     *
     */
    public void updateRulesForServerGroupUpdate( String serverGroupID) {
    	// Matches rules that reference the group directly or through nesting. The completion
    	// message is logged once per engine, also after an error.
    	logger.info(new EngineMessage(
												getMessageRulesReferencingServerGroupUpdatedBeingUpdated(),
												serverGroupID));
		Iterator iter = commonRuleService.getRuleEnginesMap().values().iterator();
        while (iter.hasNext()) {
            RuleEngine ruleEngine = (RuleEngine)iter.next();
            try {
                ruleEngine.accquireWriteLock();
    			try {
    				Map rulesTbl = ruleEngine.getRulesTable();
    				Iterator ruleIter = rulesTbl.values().iterator();
    				while (ruleIter.hasNext()) {
    					SCCRule rule = (SCCRule)ruleIter.next();
    					// check if the rule references the serverGroup
    					if (rule.nestedServerGroupExists(serverGroupID)) {
    						updateOneRuleForServerGroupUpdate(serverGroupID, rule, ruleEngine);
    					}
    				}
    			} finally {
    				ruleEngine.releaseWriteLock();
    			}
    		} catch (Exception e) {
    			logger.error(new EngineMessage(
							getMessageErrorUpdatingRulesReferencingServerGroupUpdated(),
    												serverGroupID),
    							e);
    		}
    		logger.info(new EngineMessage(
												getMessageRulesReferencingServerGroupUpdatedUpdated(),
												serverGroupID));
        }
	}

    /**
     * If we are deleting a server group, we should delete the reference to it in all
     * the rules referencing it.
     *
     */
    public void updateRulesForServerGroupDelete( String serverGroupID) {

		logger.info(new EngineMessage(
												getMessageRulesReferencingServerGroupDeletedBeingUpdated(),
												serverGroupID));
		Iterator iter = commonRuleService.getRuleEnginesMap().values().iterator();
        while (iter.hasNext()) {
            RuleEngine ruleEngine = (RuleEngine)iter.next();
		try {
            ruleEngine.accquireWriteLock();
    		Map rulesTbl = ruleEngine.getRulesTable();
    		Iterator ruleIter = rulesTbl.values().iterator();
    		while (ruleIter.hasNext()) {
    			SCCRule rule = (SCCRule)ruleIter.next();
    			// check if the rule references the serverGroup
    			if (rule.nestedServerGroupExists(serverGroupID)) {
    				updateOneRuleForServerGroupDelete(serverGroupID, rule, ruleEngine);
    			}
    		}
	    } catch (Exception e) {
    			logger.error(new EngineMessage(
							getMessageErrorDeletingServerGroupFromRules()),
    							e);
    	} finally {
    		ruleEngine.releaseWriteLock();
    	}
		logger.info(new EngineMessage(
												getMessageRulesUpdateForServerGroupDeletionComplete(),
												serverGroupID));
        }
    }

    /**
     * Read the rules from the datastore and load the tables with the rules
     */
	public void loadRules() throws Exception {
		// Each directory is processed in this order. First, old built-in rule files are deleted so
		// they are not loaded; this happens only for a RuleService. Then the files table rows are
		// loaded, then the XML files on disk. The root rules directory comes first, then each
		// subdirectory of visibilityGroups. A missing visibilityGroups directory makes listFiles
		// return null and is skipped.
		String rulesDir = configDirRoot + Constants.FILE_SEP
				+ getRulesDirectoryName();
		if ( service instanceof RuleService )
				deleteBuiltInRules(rulesDir, null);  //Get rid of old built-in rule files without a dvgName
		loadRulesFromFilesTable(rulesDir);  //Read from the files table
		loadRules(rulesDir);  //Read rules from the xml directory

		//Read all rules under the dvg directories
		File dvgsDir = new File(rulesDir + Constants.FILE_SEP + VISIBILITY_GROUPS + Constants.FILE_SEP);
		File[] allDvgFolders = dvgsDir.listFiles();
		if (allDvgFolders != null) {
			for (int i=0;i<allDvgFolders.length;i++) {
				if (allDvgFolders[i].isDirectory()) {
					if ( service instanceof RuleService )
						deleteBuiltInRules(allDvgFolders[i].getCanonicalPath(), allDvgFolders[i].getName());
					loadRulesFromFilesTable(allDvgFolders[i].getCanonicalPath());  //Read from the files table
					loadRules(allDvgFolders[i].getCanonicalPath());  //Read rules from the xml directory
				}
			}
		}
	}

	@Override
	public void loadBuiltInRules() throws Exception {
		// Built-in rules for the GLOBAL scope use a null DVG. Each non-directory file in
		// dataVisibilityGroups ending in ".xml", in any case, names one DVG; e.g. "Sales.XML"
		// gives "Sales".
		createBuiltInRules(null);

		File dvgsDir = new File(configDirRoot + Constants.FILE_SEP + "dataVisibilityGroups");
		File[] allDvgDefs = dvgsDir.listFiles();
		if (allDvgDefs != null) {
			for (int i=0;i<allDvgDefs.length;i++) {
				if (!allDvgDefs[i].isDirectory()) {
					String dvgName = allDvgDefs[i].getName();
					if (dvgName.toLowerCase().endsWith(".xml")) {
						dvgName = dvgName.substring(0, dvgName.length()-4);
						createBuiltInRules(dvgName);
					}
				}
			}
		}
	}

    /**
     * Requires service to be a RuleService; the cast fails otherwise. Rule IDs are "SCC Built-In
     * <name>", plus " <dvg>" outside GLOBAL, e.g. "SCC Built-In X Sales". deleteBuiltInRules
     * builds file names the same way. Rules are created with bootStrap, so no DVG or server
     * validation runs.
     */
    public void createBuiltInRules(String dvg) throws Exception {
		Collection<StatusChangeEventInfo> builtInRules = ((RuleService)service).getStatusChangeEventInfos();
        for (StatusChangeEventInfo builtInRule : builtInRules) {
        	RuleCriteria criterion = new RuleCriteria();      	
        	criterion.addStringParameter(RuleStringKey.MESSAGE_ID, StringOperator.MATCHES, builtInRule.getMessageID());
        	
        	String ruleID = "SCC Built-In " + builtInRule.getRuleName();
        	if (dvg != null) { // include DVG name in ruleID when not in GLOBAL dvg
        		ruleID = ruleID + " " + dvg;
			}
        	Rule r = new Rule(ruleID, criterion, builtInRule.getAction());
        	r.setBuiltIn(true);  //Flag as built-in rule
        	r.setDvg(dvg);
			r.setDescription(ruleID);
        	try {
 				createRule(r.toString(), dvg, true);
  			
   				((RuleService)service).handleNewRuleBroadcastAndAuditLog(r.toString(), dvg, r.getID());
   				
 			} catch (Exception e) {
                // Errors never propagate from here. A cause message containing RULE002E means the
                // rule already exists and is logged at info level. Anything else is logged as an
                // error. Either way the loop goes on with the next built-in rule.
                Throwable t = e.getCause();
                if (t != null && t.getMessage() != null && t.getMessage().contains("RULE002E")) {
                	// Log that we tried and failed, but, don't issue an exception - Don't want this to be fatal
                	logger.info("Built-in rule " + r.getID()+ " already exists and not created..." );
                	
                } else {
                  	logger.error("Issue creating built-in rule named " + r.getID()+ ".  " + e.getMessage());
                }
			}
        }
    }
  

    /**
     * Deletes only local files named after the built-in rule IDs plus ".xml". Files table rows are
     * not touched, and a failed delete is ignored.
     */
    public void deleteBuiltInRules(String rootFileName, String dvg) throws Exception {
		Collection<StatusChangeEventInfo> builtInRules = ((RuleService)service).getStatusChangeEventInfos();
        for (StatusChangeEventInfo builtInRule : builtInRules) {	
        	String ruleFileName = "SCC Built-In " + builtInRule.getRuleName();
        	if (dvg != null) {
				ruleFileName = ruleFileName + " " + dvg + ".xml";
			} else {
        		ruleFileName = ruleFileName + ".xml";
			}
        	
        	File ruleFile = new File(rootFileName+File.separator+ruleFileName);
        	if (ruleFile.exists()) {
        		ruleFile.delete();
        	}
        }	
    }
    
	/**
	 * Load rules from the "rules" directory.
	 */
	public void loadRules(String rootFileName) throws Exception {
		// Each rule is built with priority -1, so the priority in its XML is kept, and with
		// bootStrap, so no validation runs. The first file that fails aborts the load with a
		// RuleException, and later files are not read.
		File rootFile = new File(rootFileName);
		if (rootFile.isDirectory() ) {
			//Read all the files in the directory.
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			for (int i = 0; i < files.length; ++i) {
				try {
					// process each rule
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					String ruleString = sbufData.toString();

					// fix old rules to have the new format for rule def if necessary
					ruleString = fixOldRuleSpecification (files[i], ruleString);
					boolean bootStrap = true;
					SCCRule rule = buildRule(ruleString, -1, bootStrap);

					// verify RuleID matches filename
					String fileName = files[i].getName().toString();
					// The file name up to its last dot must equal the rule ID; e.g. "abc.xml" must
					// hold rule "abc".
					if (!fileName.substring(0,fileName.lastIndexOf('.')).equals(rule.getID())) {
						throw new SCCException (new EngineMessage (
											    getMessageRuleIdDoesntMatchFilename(),
											    rule.getID()));
					}

					String dvgName = rule.getDVGName();
					RuleEngine ruleEngine = createRuleEngineForNewDvg(dvgName, false);

					ruleEngine.addRule(new Integer(rule.getPriority()), rule);

					// convert ruleFile to ccFile and store in filesTable
					CCFile configFile = new CCFileImpl(rootFileName, fileName, ruleString);

					//check if file object exists in table
					if (filesTableAdapter.findByPathAndName(rootFileName, fileName) == null) {
						filesTableAdapter.create(configFile);
					} else {
						filesTableAdapter.update(configFile);
					}
				} catch (Exception e) {
					throw new RuleException (
										  new EngineMessage (
											  getMessageIOErrorWhileLoadingRule(),
											  files[i].toString()),
									  e);
				}
			}
			// Move rules with ".xml" glob to the ".xml.imported" glob
			AbstractEntityTableAdapter.moveToImported("metadataRules");
		}
		// No rule files
		else {
			logger.error(new EngineMessage (					 getMessageNotADirectoryNoRulesLoaded(),
					  							configDirRoot + getRulesDirectoryName()));
		}
	}

	/**
	 * Load rules from the files table - Only needs to be invoked on startup
	 * as any new rules added after that via the interface get added automatically
	 * to the tables as part of createRule
	 * @param rootFileName
	 * @throws Exception
	 */
	public void loadRulesFromFilesTable(String rootFileName) throws Exception {
		// read all the rules in the Files table

        List<String> xmls = filesTableAdapter.findAllFromDir(rootFileName, "xml"); //$NON-NLS-1$
		// Each row keeps the priority from its XML. A single row that fails to build aborts the
		// load.
		for (String xml : xmls) {
			try {
				boolean bootStrap = true;  //Rule is already in database, don't need to verify nodes
				SCCRule rule = buildRule(xml, -1, bootStrap);
				String dvgName = rule.getDVGName();
				RuleEngine ruleEngine = createRuleEngineForNewDvg(dvgName, false);
	            ruleEngine.addRule(new Integer(rule.getPriority()), rule);
			} catch (Exception e) {
				throw new RuleException (new EngineMessage (getMessageIOErrorWhileLoadingRule(), xml.toString()),e);
			}
	    }
	}

	private void removeRuleFromTables(com.obbenor.component.rule.Rule rule, RuleEngine ruleEngine) {
		try {
				ruleEngine.deleteRule(rule.getID());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	/**
     * Builds an SCC rule from the XML.
     * @param ruleDefXml the XML for the rule if priority isn't set correctly, sets the priority to the given value
     * @param priority reset priority to this value
     * @param bootStrap is this during boot up
     * @return Rule
     */
	protected SCCRule buildRule (String 	ruleDefXml,
	                             int		priority,
	                             boolean	bootStrap
						  ) throws RuleException {

		// A priority of -1 keeps the priority from the XML; any other value overwrites it.
		// Validation and the effective match run only when not bootstrapping. The visibilityGroup
		// clause is always stripped from an existing effective match.
		SCCRule rule;
	    if (-1 == priority) {
        	rule = RuleBuilder.build(ruleDefXml);
		} else {
			rule = RuleBuilder.setPriority(ruleDefXml, priority);
		}
		if (!bootStrap) {
			// verify that all servers are valid
			validateServers (rule);

			validateServersForUser (rule);

			validateServerGroups(rule);

			validateServerGroupsForUser (rule);

			List serverListForServerGroups = getServersForServerGroups(rule);
			List uniqueServerList =
				CollectionUtil.add(rule.getServerList(), serverListForServerGroups);

			// Validate that the restricted user has valid servers.
			// If servers from server groups are flagged out from user's
			// domain AND there aren't any other servers in the rule
			// the rule is flagged invalid.
			validateRestrictedUser(uniqueServerList);

			rule.buildEffectiveMatch(uniqueServerList); //We don't call this during boot up
		}

		if( rule.getEffectiveMatch() != null ) {
			String newMatch = removeDVGName(rule.getEffectiveMatch());
			rule.setEffectiveMatch(newMatch);
		}

		return rule;
	}

	 /**
	  * Making sure that the servers in the rule are valid.
	  *
	  */
	 private void validateServers(SCCRule rule) throws RuleException {
	  try {
	      SCCAgent.getInstance().validateServers(rule.getServerList());
	  	} 
	  catch (SCCException ex) {
	  	throw new RuleException (new EngineMessage (
	  							getMessageErrorValidatingServersOnRule()), ex);
	  	}
	 }

	 /**
	  * Making sure that the user as permission to access the servers in that rule.
	  */
	 private void validateServersForUser(SCCRule rule) throws RuleException {
		 boolean valid = SCCAgentContext.getAccessControlMBean().validServersForUser(getLoginID(), rule.getServerList());
		 if ( !valid )
			 throw new RuleException (new EngineMessage (getMessageInvalidServersOnRuleForUser()));
	 }

	 private void validateServerGroupsForUser(SCCRule rule) throws RuleException {
		 boolean valid = SCCAgentContext.getAccessControlMBean().validServerGroupsForUser(getLoginID(), rule.getServerGroupList());
		 if ( !valid )
			 throw new RuleException (new EngineMessage (getMessageInvalidServerGroupsOnRuleForUser()));
	 }

	 /**
	  * Making sure that the server groups in the rule are valid
	  *
	  */
	 private void validateServerGroups(SCCRule rule) throws RuleException {
		 List invalidServerGroups =
			 ServerGroupMgr.getInstance().validateServerGroups(rule.getServerGroupList());

	 	 if ((null != invalidServerGroups) && (invalidServerGroups.size() > 0)) {
	 		 throw new RuleException(
			 	 new EngineMessage (getMessageInvalidServerGroupsOnRule(),
			 	 					rule.getRuleDefXml(),
			 	 					invalidServerGroups.toString()));
	 	 }
	 }


	 /**
	  * An "unknown" login counts as restricted, for instance when no context checker is available.
	  */
	 private boolean isRestrictedUser() {
		 String userID = getLoginID();
		 boolean restricted = userID.equals(UNKNOWN) ||
			SCCAgentContext.getAccessControlMBean().isRestrictedUser(getLoginID());

		 return restricted;
	 }

	 /**
	  * Given a list of server groups, return the list of unique servers from
 	  * all them together.
	  */
	 private List getServersForServerGroups(SCCRule rule) {
		return ServerGroupMgr.getInstance().getServersForServerGroups(rule.getServerGroupList());
	}

	/**
	 *   Writes the rule xml given to the files table.
	 *   The filename is the Rule ID suffixed with ".xml".
	 *   If the file exists with the same RuleID, it will be replaced with the
	 *   contents of the new XML.
	 *
	 */
	private void writeRuleToFilesTable (String aRuleID, String anXMLString, String dvgName)
		throws RuleException {

		// Upserts the row keyed by directory and "<id>.xml". Any failure is wrapped as an I/O
		// error for that rule ID.
		if (logger.isDebug()) logger.debug("RuleService.writeRuleToFilesTable(String ruleID, String ruleDefXml)...Begin");

		if (logger.isDebug())logger.debug("RuleService.writeRuleToFilesTable()...Rule ID=" + aRuleID);

		String ruleFileDir = null; //path
		String ruleFileName = aRuleID + ".xml";

		try {
			if (dvgName != null && dvgName.trim().length() > 0){
				ruleFileDir = configDirRoot+Constants.FILE_SEP+ getRulesDirectoryName() + Constants.FILE_SEP +
								"visibilityGroups" + Constants.FILE_SEP + dvgName;
			} else {
				ruleFileDir = configDirRoot+Constants.FILE_SEP+ getRulesDirectoryName();
			}

			if (logger.isDebug())logger.debug("RuleService.writeRuleToFilesTable...Rule File=" + ruleFileDir + Constants.FILE_SEP + ruleFileName);

			CCFile configObject = new CCFileImpl(ruleFileDir, ruleFileName, anXMLString);

			//check if file object exists in table
			if (filesTableAdapter.findByPathAndName(ruleFileDir, ruleFileName) != null) {
				filesTableAdapter.update(configObject);
			} else {
				filesTableAdapter.create(configObject);
			}

		} catch (Exception ex) {
			throw new RuleException (new EngineMessage (getMessageIOErrorWhileWritingRule(), aRuleID), ex);
		}
	}

	/**
	 * Builds the rule with the new priority from its definition. The files table is written only
	 * when intermediate is false. The priority index is changed before the rule object is
	 * replaced.
	 */
	private void changePriorityForSourceRule(String sourceRuleID, SCCRule sourceRuleWithLowerPriority,
			Integer newHigherPriority, boolean intermediate)
		throws RuleException, com.obbenor.component.rule.RuleException {

		// change the source rule so that it has
		// the new higher priority and store it in memory
		SCCRule sourceRuleWithNewHigherPriority = 	RuleBuilder.setPriority(
											sourceRuleWithLowerPriority.getRuleDefXml(),
											newHigherPriority);
		if( !intermediate ) {
			writeRuleToFilesTable(sourceRuleWithNewHigherPriority.getID(), sourceRuleWithNewHigherPriority.getRuleDefXml(), sourceRuleWithNewHigherPriority.getDVGName());
		}
		RuleEngine ruleEngine = getRuleEngine(sourceRuleWithNewHigherPriority.getDVGName(), true);
		ruleEngine.changePriority(sourceRuleID, newHigherPriority);
		ruleEngine.updateRule(sourceRuleWithNewHigherPriority, intermediate);
	}

	/**
	 * Always persists the displaced rule with the source's old priority. Its previous definition
	 * is returned so the caller can restore it after a failure.
	 */
	private String changePriorityForReplacedRule(SCCRule existingRuleWithHigherPriority,
			Integer sourceRulesLowerPriority) throws com.obbenor.component.rule.RuleException, RuleException {
		// change the rule def of file rule that is being replaced and write
		// it to disk;
		String existingRuleWithHigherPriorityDef = existingRuleWithHigherPriority.getRuleDefXml();
		SCCRule existingRuleWithNewLowerPriority =
				RuleBuilder.setPriority(existingRuleWithHigherPriorityDef,
										sourceRulesLowerPriority);
		writeRuleToFilesTable (existingRuleWithNewLowerPriority.getID(), existingRuleWithNewLowerPriority.getRuleDefXml(), existingRuleWithNewLowerPriority.getDVGName());

		RuleEngine ruleEngine = getRuleEngine(existingRuleWithHigherPriority.getDVGName(), true);
		ruleEngine.updateRule(existingRuleWithNewLowerPriority, true);

		return existingRuleWithHigherPriorityDef;
	}

	/**
	 * Returns the in-memory table of ruleID -> rule string
	 */
	private Map getRuleTable(String dvgName) {
		HashMap ruleTable = new HashMap();

		RuleEngine ruleEngine = getRuleEngine(dvgName, true);
		List ruleIdList = ruleEngine.getRuleIdList();
		for(int i = 0; i < ruleIdList.size(); i++) {
			String ruleID = (String) ruleIdList.get(i);
			try {
				ruleTable.put(ruleID, readRuleDef(ruleID, dvgName));
			} catch (Exception e) {
				//ignore rule
			}
		}
		return ruleTable;
	}

 	/**
 	 *  Reads the rule definition from the files table, or null if it is not there.
 	 *
 	 */
	private String readRuleDef (String aRuleID, String dvgName ) {
		// A DVG named "GLOBAL", null or blank reads from the root rules directory. Returns null
		// when no row exists, or on an error, which is logged.
		RuleEngine ruleEngine = getRuleEngine(dvgName, true);
		ruleEngine.accquireReadLock();
		String ruleDef = null;
		String ruleDir = null; //path
		String ruleName = null;
		try {
			if (dvgName != null && dvgName.trim().length() > 0  && !dvgName.equals("GLOBAL")){
				ruleDir = configDirRoot+Constants.FILE_SEP+ getRulesDirectoryName() + Constants.FILE_SEP +
								"visibilityGroups" + Constants.FILE_SEP + dvgName;
				ruleName = aRuleID + ".xml";
			} else {
				ruleDir = configDirRoot+Constants.FILE_SEP+ getRulesDirectoryName();
				ruleName = aRuleID + ".xml";
			}

			Files action = filesTableAdapter.findByPathAndName(ruleDir,ruleName);
			if (action == null) {
				return null;
			}
			ruleDef = action.getContent();

		} catch(Exception e)
		  {
				logger.error(new EngineMessage (
					   getMessageIOErrorWhileLoadingRule(),
			   		   ruleDir + Constants.FILE_SEP + ruleName), e);
		  } finally {
            ruleEngine.releaseReadLock();
		  }
		return ruleDef;
	}

	/**
	 * The caller holds the engine's write lock. If no servers remain, directly or through groups,
	 * the rule is saved disabled. The order is memory, then the files table, then the update event
	 * with the old and new XML. If the in-memory update fails, nothing is persisted or announced.
	 */
	private void deleteServerFromOneRule(String serverID, SCCRule rule, RuleEngine ruleEngine) {
		logger.info(new EngineMessage(
			getMessageServerFoundInRule(),
			serverID, rule.getRuleID()));

		try {
            String oldXml = rule.getRuleDefXml();
			SCCRule serverDeletedRule = RuleBuilder.deleteServer(rule.getRuleDefXml(),
										serverID);
			List serverListForServerGroups = getServersForServerGroups(serverDeletedRule);
			List uniqueServerList =
				CollectionUtil.add(serverListForServerGroups, serverDeletedRule.getServerList());
			// If there are no more servers in the rule, disable the rule
			serverDeletedRule.buildEffectiveMatch(uniqueServerList);
			if ((null == uniqueServerList) ||
				(uniqueServerList.size() <= 0)) {
				logger.info(new EngineMessage(
					getMessageDisablingRuleWithNoServers(),
					serverDeletedRule.getRuleID()));

				serverDeletedRule = RuleBuilder.setEnabled(
									serverDeletedRule.getRuleDefXml(),
									"false"); //$NON-NLS-1$
			}

			// update in memory rule
			try {
				ruleEngine.updateRule(serverDeletedRule);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				/*
					Exception will be thrown only if rule with same id was not found
					in the RulesTable. RulesTable is already got lock for
					write at this point. So some security issue has occured, if it
					hits the below point. Or may be it hit the else part of
					updateRule() when RuleCriteria is null.
				*/
				logger.error(ex1);
				return;
			}

			// write the changed rule to the repository
			writeRuleToFilesTable (serverDeletedRule.getRuleID(),
								   serverDeletedRule.getRuleDefXml(),
								   serverDeletedRule.getDVGName());

            generateRuleUpdateEvent(
                    serverDeletedRule.getRuleID(),
                    oldXml,
                    serverDeletedRule.getRuleDefXml(),
                    rule.getDVGName());

			logger.info(new EngineMessage(getMessageRuleUpdatedForServerRemoval(),
										  serverDeletedRule.getRuleID(),
										  serverID));
		} catch (RuleException ex) {
			logger.error(new EngineMessage(
									getMessageErrorWhileDeletingSpecificServerFromRule(),
									serverID, rule.getRuleID()), ex);
		}
	}


	/**
	 * Make changes to correspond to the update made to the serverGroup
	 *
	 */
	private void updateOneRuleForServerGroupUpdate(
						String serverGroupID, SCCRule rule, RuleEngine relatedEngine) {

		// The group stays referenced. Only the effective match is recomputed from the group's
		// current servers, and the rule is disabled if the result is empty. The rule object is
		// changed in place.
		logger.info(new EngineMessage(
								getMessageServerGroupFoundInRuleToUpdate(),
								serverGroupID,
								rule.getRuleID()));

		try {
            String oldDef = rule.getRuleDefXml();
			// It is possible that the servergroup's client server list was
			// changed improperly outside the ASM.  In this case the servers
			// in the effective match may not be correct.  Set the match
			// to the servers from the server list and any new servers
			// in the group.  The server group serverID will be resolved
			// before storing in the local rule map.
			// If there are no more servers in the rule, disable the rule
			List serverListForServerGroups = getServersForServerGroups(rule);
			List uniqueServerList =
				CollectionUtil.add(serverListForServerGroups, rule.getServerList());
			rule.buildEffectiveMatch(uniqueServerList);
			if ((null == uniqueServerList) ||
				(uniqueServerList.size() <= 0)) {
				logger.info(new EngineMessage(
					getMessageDisablingRuleWithNoServerGroups(),
					rule.getRuleID()));

				rule = RuleBuilder.setEnabled(rule.getRuleDefXml(), "false"); //$NON-NLS-1$
			}

			// update in memory rule
			try {
				relatedEngine.updateRule(rule);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				/*
					Exception will be thrown only if rule with same id was not found
					in the RulesTable. RulesTable is already got lock for
					write at this point. So some security issue has occured, if it
					hits the below point.
				*/

				logger.error(ex1);
			}
			// write the changed rule to the repository
			writeRuleToFilesTable (rule.getRuleID(),
								   rule.getRuleDefXml(),
								   rule.getDVGName());

            generateRuleUpdateEvent(
                rule.getRuleID(),
                    oldDef,
                    rule.getRuleDefXml(),
                    rule.getDVGName());

			logger.info(new EngineMessage(getMessageRuleUpdatedForServerGroupUpdate(),
										  rule.getRuleID(),
										  serverGroupID));
		} catch (RuleException ex) {
			logger.error(new EngineMessage(
									getMessageErrorUpdatingRuleReferencingServerGroupUpdated(),
									serverGroupID, rule.getRuleID()), ex);
		}
	}


	/**
	 * Delete the serverGroup from the rule and update it in memory and
 	 * to the repository
	 */
	private void updateOneRuleForServerGroupDelete(String serverGroupID, SCCRule rule, RuleEngine relatedEngine) {
		// Removes the group reference, then recomputes the effective match from the remaining
		// servers and groups. The rule is disabled when nothing is left.
		logger.info(new EngineMessage(
								getMessageServerGroupFoundInRuleToDelete(),
								serverGroupID,
								rule.getRuleID()));

		try {
            String oldDef = rule.getRuleDefXml();
			SCCRule serverGroupDeletedRule = RuleBuilder.deleteServerGroup(rule.getRuleDefXml(),
												serverGroupID);
			// It is possible that the servergroup's client server list was
			// changed improperly outside the ASM.  In this case the servers
			// in the effective match may not be correct.  Set the match
			// to the servers from the server list and any new servers
			// in the group.  The server group serverID will be resolved
			// before storing in the local rule map.
			// If there are no more servers in the rule, disable the rule
			List serverListForServerGroups = getServersForServerGroups(serverGroupDeletedRule);
			List uniqueServerList =
				CollectionUtil.add(serverListForServerGroups, serverGroupDeletedRule.getServerList());
			serverGroupDeletedRule.buildEffectiveMatch(uniqueServerList);
			if ((null == uniqueServerList) ||
				(uniqueServerList.size() <= 0)) {
				logger.info(new EngineMessage(
					getMessageDisablingRuleWithNoServerGroups(),
					serverGroupDeletedRule.getRuleID()));

				serverGroupDeletedRule = RuleBuilder.setEnabled(
									serverGroupDeletedRule.getRuleDefXml(),
									"false"); //$NON-NLS-1$
			}

			// update in memory rule
			try {
				relatedEngine.updateRule(serverGroupDeletedRule);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				/*
					Exception will be thrown only if rule with same id was not found
					in the RulesTable. RulesTable is already got lock for
					write at this point. So some security issue has occured, if it
					hits the below point.
				*/
				logger.error(ex1);
			}

			// write the changed rule to the repository
			writeRuleToFilesTable (serverGroupDeletedRule.getRuleID(),
								   serverGroupDeletedRule.getRuleDefXml(),
								   serverGroupDeletedRule.getDVGName());

            generateRuleUpdateEvent(
                serverGroupDeletedRule.getRuleID(),
                    oldDef,
                    serverGroupDeletedRule.getRuleDefXml(),
                    serverGroupDeletedRule.getDVGName());

			logger.info(new EngineMessage(getMessageRuleUpdatedForServerGroupDeletion(),
										  serverGroupDeletedRule.getRuleID(),
										  serverGroupID));
		} catch (RuleException ex) {
			logger.error(new EngineMessage(
									getMessageErrorWhileDeletingSpecificServerGroupFromRule(),
									serverGroupID, rule.getRuleID()), ex);
		}
	}

	/**
	 * Produce a "Rules" element with one or more "SCCRule" elements inside.
	 * Each SCCRule element in turn contains a RuleDef element as defined by Rule Processing Framework.
	 * @return Element an JDOM element
	 */
	public Element produceXml() {
		// Puts the rules of every DVG into one "Rules" element. IDs that do not resolve to a rule
		// are logged and left out.
		Element rulesElem = new Element("Rules"); // $NON-NLS-1$
			Iterator iter = commonRuleService.getRuleEnginesMap().values().iterator();
			while (iter.hasNext()) {
	        	RuleEngine ruleEngine = (RuleEngine)iter.next();
				Iterator rulesIter = ruleEngine.getRuleIdList().iterator();
				while (rulesIter.hasNext()) {
					String ruleId = (String)rulesIter.next();
					SCCRule rule = getRuleObject(ruleId);
					if ( rule != null ){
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
	 * Never returns null. Falls back to "unknown" when no context checker exists, when it returns
	 * null, or when the lookup throws; the throw is logged.
	 */
	private String getLoginID()
	{
		String userID = UNKNOWN;
		try {
			if ( null != SCCAgentContext.getSccContextChecker() ) {
				userID = SCCAgentContext.getSccContextChecker().getLoginID();
				if ( null == userID )
					userID = UNKNOWN;
			}
		} catch (Exception e) {
			logger.error( new EngineMessage(getMessageErrorGettingLoginId()), e );
		}
		return userID;
	}


	/**
	 * Only direct references count here, unlike the nested check used when groups are updated or
	 * deleted.
	 */
	public List getReferencesToServerGroup(String serverGroupID) {
		List ids = new ArrayList();
		Iterator iter = commonRuleService.getRuleEnginesMap().values().iterator();
		while (iter.hasNext()) {
	        	RuleEngine ruleEngine = (RuleEngine)iter.next();
			ruleEngine.accquireWriteLock();
			Map rulesTbl = ruleEngine.getRulesTable();
			Iterator ruleIter = rulesTbl.values().iterator();
			while (ruleIter.hasNext()) {
				SCCRule rule = (SCCRule) ruleIter.next();
				// check if the rule references this server group
				if (rule.serverGroupExists(serverGroupID)) {
					ids.add(rule.getID());
				}
			}
			ruleEngine.releaseWriteLock();
		}

		return ids;
	}

	/**
	 * Strips the first "visibilityGroup = '<name>' and" clause from a match expression. The quote
	 * may be a literal apostrophe or the XML-escaped &apos; form. Text with neither form comes
	 * back unchanged. Example: "visibilityGroup = 'Sales' and severity > 2" becomes " severity >
	 * 2", and the leading space is kept.
	 */
	private String removeDVGName(String def)
	{
		String val = def;  //just in case
		String S_TAG = "visibilityGroup = \'";
		String S_TAG_A = "visibilityGroup = &apos;";
		String E_TAG = "\' and";
		String E_TAG_A = "&apos; and";

		String eTag = E_TAG;
		String sTag = S_TAG;
		int start = def.indexOf(S_TAG);
		if( start < 0 ) {
			start = def.indexOf(S_TAG_A);
			if( start >= 0 ) {
				eTag = E_TAG_A;
				sTag = S_TAG_A;
			}
		}
		if( start >= 0 ) {
			int nextSearchStart = start + sTag.length();
			val = def.substring(0, start);
			int end = def.indexOf(eTag, nextSearchStart);
			val += def.substring(end + eTag.length());
		}
		return val;
	}
}
