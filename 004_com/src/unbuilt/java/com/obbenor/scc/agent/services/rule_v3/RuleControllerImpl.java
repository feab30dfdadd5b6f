/*
 * Keeps priority-ordered rule definitions for each visibility group. Each group has a RuleEngine,
 * looked up through commonRuleService, and each rule is persisted as an XML file under
 * configDirRoot/<rules directory>, or under its visibilityGroups/<dvg> subfolder for group rules.
 * Create, update, move and delete take the engine's write lock, change the in-memory tables and
 * the file, and on failure try to put both back before throwing RuleException. The server and
 * server-group sweeps visit every engine and rewrite the rules affected, disabling any rule left
 * with no servers. Subclasses supply the rules directory name, message keys, repair of older rule
 * definitions and update events. The constructor sets neither logger nor commonRuleService, so
 * both must be assigned before any method runs.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.CollectionUtil;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.Util;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.component.rule.Action;
import com.obbenor.component.rule.Rule;
import com.obbenor.component.rule.RuleEngine;
import com.obbenor.scc.agent.SCCAgent;
import com.obbenor.scc.agent.SCCAgentContext;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.rule_v3.ruleService.RuleService;
import com.obbenor.scc.agent.services.security.ServerGroupMgr;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.jdom.Element;

public abstract class RuleControllerImpl implements RuleController {

	protected Logger logger;
	/**
	 * Root folder under which getRulesDirectoryName() sits. Every rule file path is built from it
	 * and checked to stay inside it.
	 */
	protected String configDirRoot = null;
	protected AbstractServiceImpl service = null;
	
	/**
	 * Holds the map of dvg name to RuleEngine that every lookup and sweep here reads. It must be
	 * set before use.
	 */
	protected CommonRuleService commonRuleService = null;
	/**
	 * Login id used when none can be obtained. isRestrictedUser treats it as restricted without
	 * asking the access-control bean.
	 */
	private static final String UNKNOWN="unknown";
	/**
	 * Name of the subfolder that holds one folder per visibility group. loadRules and deleteRule
	 * build group paths from it.
	 */
	public static String VISIBILITY_GROUPS = "visibilityGroups";
	
	/**
	 * Folder name, relative to configDirRoot, that holds the top-level rule files.
	 */
	protected abstract String getRulesDirectoryName();
	/**
	 * Called by loadRules on each file's raw XML before the rule is built, so the result is what
	 * gets parsed. It is not called on create or update.
	 */
	protected abstract String fixOldRuleSpecification(File ruleFile,String ruleDefXml) throws IOException;
	/**
	 * Called after a sweep has rewritten a rule, with the definition before and after and the
	 * group of the original rule.
	 */
	protected abstract void generateRuleUpdateEvent(String ruleId, String oldRuleDefXml, String ruleDefXml,String dvgName);
	/**
	 * Each getMessage method returns the message key passed to EngineMessage for one success or
	 * failure case below.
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
	
	/**
	 * Stores only the config root and owning service.
	 */
	public RuleControllerImpl(AbstractServiceImpl service, String configDir) throws Exception {
		this.configDirRoot = configDir;
		this.service=service;
	}

	@Override
	public String createRule(String ruleDefXml,String dvgName) throws RuleException {
		// The GLOBAL engine must exist, and a RuntimeException is thrown otherwise, because a new
		// group engine copies its actions. The target engine may be absent.
		RuleEngine globalRuleEngine = getRuleEngine("GLOBAL",true);
		RuleEngine ruleEngine = getRuleEngine(dvgName, false);
		if(dvgName!=null && ruleEngine == null) {
			// An unknown group is rejected with CRUL152E before any engine is created or
			// registered.
			validateDvg(dvgName);
			// If a rule tables are not present for a specific visibility group, then build the rule tables.
			ruleEngine = new RuleEngine();
			ruleEngine.setName("RuleEngine-"+dvgName);
			ruleEngine.setDvgName(dvgName);
			
			// Each action is copied on its own. One that fails to add is logged and skipped, so
			// the new engine can end up with fewer actions than GLOBAL.
			for(Iterator iter = globalRuleEngine.getActionsTableByID().values().iterator();iter.hasNext();){
				try{
					ruleEngine.addAction((Action)iter.next());
				}catch(Throwable e){
					logger.warn("Warning: Exception while adding action to rule engine. "+
							"Visibility:"+dvgName+".  Message :"+e.getMessage());
				}
			}
			
			commonRuleService.addRuleEngine(dvgName, ruleEngine);
			// Only a RuleService also gets a LinkedRuleEngine, registered under the same name with
			// the new engine as its parent.
			if(commonRuleService instanceof RuleService){
				LinkedRuleEngine lre = new LinkedRuleEngine();
				lre.setName("Linked-RuleEngine-"+dvgName);
				lre.setDvgName(dvgName);
				((RuleService)commonRuleService).addLinkedRuleEngine(dvgName, lre);
				
				//setting this dvgs parent dvg
				lre.setParentRuleEngine(ruleEngine);
			}			
		}
		
		//Write Lock the rule engine 
		ruleEngine.accquireWriteLock();
		SCCRule rule = null;
		boolean ruleAdded = false;
		int newPriority;
		try{
			try{
				// The new rule goes one past the current last priority. For example, with
				// priorities 0 to 4 it gets 5. An empty engine throws NoSuchElementException,
				// which gives 0.
				newPriority = ruleEngine.getLastPriority()+1;
			} catch(NoSuchElementException e){
				newPriority = 0;
			}
			boolean bootStrap = false;
			// A priority other than -1 makes buildRule set it in the XML, and bootStrap false runs
			// the full server validation.
			rule = buildRule(ruleDefXml,newPriority,bootStrap);
			boolean simpleSlc=false;
			// Only this exact text, with no whitespace after the tag, marks the rule as simple.
			int i = ruleDefXml.indexOf("<simpleSlc>true");
			if(i>-1){
				simpleSlc = true;
			}
			// Now rule is valid, so add it to the tables.
			ruleEngine.addRule(new Integer(newPriority) ,rule);
			ruleAdded = true;
	
			// Persist the rule definition.
			writeRuleToDisk(rule.getRuleID(),rule.getRuleDefXml(),dvgName);
			if(null!=ruleEngine.getRuleIdList()){
				logger.info("Rule created - "+ruleDefXml + 
						". There are "+ruleEngine.getRuleIdList().size()+" in the System.");
			}
			// A simple rule is moved to the top one step at a time. For example, with first
			// priority 0 and new priority 5, moveUp is called 5 times. Steps taken once the rule
			// is already first find no higher slot and do nothing.
			if(simpleSlc){
				int prior = ruleEngine.getFirstPriority();
				int numb = newPriority - prior;
				for(int ii=0; ii<numb; ii++){
					moveUp(rule.getRuleID(),1,dvgName);
				}
			}

		}catch(Exception re){
			if(null != rule){
				if(ruleAdded){
					removeRuleFromTables(rule,ruleEngine);
				}
			}
			if(logger.isDebug()){
				logger.debug(re);
			}
			throw new RuleException(new EngineMessage(getMessageRuleCreationFailed()),re);
		} finally{
			ruleEngine.releaseWriteLock();
		}
		// Returns the id of the built rule.
		return rule.getID();
	}
	
	/**
	 * Both a failed lookup of group ids and an unknown name raise CRUL152E. Only the lookup
	 * failure is logged.
	 */
	private void validateDvg(String dvgName) throws RuleException{
		boolean exists = false;
		try{
			List dvgs = SCCAgentContext.getVisibilityService().getDataVisibilityGroupIds(); 
			exists =dvgs.contains(dvgName);
		}catch(Exception e){
			EngineMessage em = new EngineMessage("CRUL152E",dvgName);
			logger.error(em, e);
			throw new RuleException(em);
		}
		if(!exists){
			EngineMessage em = new EngineMessage("CRUL152E",dvgName);
			throw new RuleException(em);
		}
	}
	@Override
	public String updateRule(String ruleDefXml,String dvgName) throws RuleException {
		// The id comes from the XML's id element. A missing or blank id is rejected with CRUL003E.
		String ruleId = XMLUtil.extractElement("id",ruleDefXml);
		if(ruleId == null || ruleId.trim().length()<=0){
			throw new RuleException( new EngineMessage( "CRUL003E","id",ruleDefXml)); 
		}
		
		/**
		 * On edit rule, the rule may be moved to another DVG
		 */
		RuleEngine ruleEngine = getRuleEngineByRuleId(ruleId);
				
		if(ruleEngine == null){
			throw new RuleException( new EngineMessage( "CRUL151E","id",ruleId)); 
		}
		SCCRule oldRule = (SCCRule) ruleEngine.getRule(ruleId);
		
		//Check if simple is changed to complex.
		boolean newSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc",ruleDefXml));
		boolean oldSimpleSlcValue = Boolean.parseBoolean(XMLUtil.extractElement("simpleSlc",oldRule.getRuleDefXml()));
		if(newSimpleSlcValue != oldSimpleSlcValue){
			throw new RuleException(new EngineMessage("CUTL020E"));
		}	
		String oldDvgName = oldRule.getDVGName();
		//if user edits the rule plce on same DVG, do an update
		boolean theyAreSame = Util.areSame(oldDvgName, dvgName);
		if(theyAreSame){
			return updateRule(ruleDefXml,dvgName, ruleEngine);
		}
		//Else, delete the old rule and add the new one to the new DVG
		deleteRule(ruleId, oldDvgName);
		return createRule(ruleDefXml,dvgName);
	}
	
	/**
	 * Rebuilds the rule from its XML, validates servers and groups for the current login, swaps
	 * the table entry and rewrites the file. Any failure puts back the previous table entry and
	 * file.
	 */
	public String updateRule(String ruleDefXml,String dvgName, RuleEngine ruleEngine)
	throws RuleException {
		// Get exclusive lock
		ruleEngine.accquireWriteLock();
		try{
			SCCRule oldRule = null;
			String ruleID = null;
			if (logger.isDebug()){
				logger.debug("RuleService.upateRule()...Rule def String=" + ruleDefXml);
			}
			
			try{
				// The rule is built directly with RuleBuilder.build, so unlike buildRule its
				// effective match is not passed through removeDVGName, and its priority is
				// whatever the XML holds.
				SCCRule updatedRule = RuleBuilder.build(ruleDefXml);
				ruleID = updatedRule.getRuleID();
				validateServers(updatedRule);
				validateServersForUser(updatedRule);
				validateServerGroups(updatedRule);
				validateServerGroupsForUser(updatedRule);
				List serverListForServerGroups = getServersForServerGroups(updatedRule);
				List uniqueServerList = (List)CollectionUtil.add(serverListForServerGroups, updatedRule.getServerList());
				validateRestrictedUser(uniqueServerList);
				// The effective match is built from the servers of the rule's groups combined with
				// its explicit servers.
				updatedRule.buildEffectiveMatch(uniqueServerList);
				if (logger.isDebug()){
					logger.debug("RuleService.updateRule()...Rule ID=" + ruleID);
					logger.debug("RuleService.updateRule()...Rule File=" + 
							this.configDirRoot + Constants.FILE_SEP + getRulesDirectoryName() + Constants.FILE_SEP + 
							updatedRule.getRuleID() + ".xml");
				}
				// The old rule is captured only after validation passes. A validation failure
				// leaves it null, so there is nothing to restore.
				oldRule = (SCCRule) ruleEngine.getRule(ruleID);
				ruleEngine.updateRule(updatedRule);
				writeRuleToDisk(ruleID,updatedRule.getRuleDefXml(),updatedRule.getDVGName());
				return ruleID;
			} catch(Exception ex){
				// restore old def, as new def couldn't be accepted.
				if(null != oldRule){
					try {
						ruleEngine.updateRule(oldRule);
					} catch (com.obbenor.component.rule.RuleException ex1) {
						logger.error(ex1);
					}
					// A failure while rewriting the old file throws its own RuleException out of
					// this catch instead of the update-failed one.
					writeRuleToDisk(oldRule.getRuleID(),oldRule.getRuleDefXml(),oldRule.getDVGName());
				}

				EngineMessage errMsg2 = new EngineMessage(
						getMessageRuleUpdateFailed(),ruleID);
				throw new RuleException(errMsg2,ex);
			}
		} finally{
			ruleEngine.releaseWriteLock();
		}
	}

	/**
	 * A restricted user, including an unknown login, must end up with at least one server. An
	 * empty list is refused.
	 */
	private void validateRestrictedUser(List serverList) throws RuleException {
		if(isRestrictedUser() && serverList.size() == 0){
			throw new RuleException(new EngineMessage(this.getMessageErrorValidatingServersOnRule()));
		}
		
	}
	
	/**
	 * One-step form of moveUp.
	 */
	@Override
	public void moveUp(String sourceRuleID, String dvgName) throws RuleException {
		moveUp(sourceRuleID,1,dvgName);
		
	}
	
	@Override
	public int getLastPriority(String dvgName){
		return commonRuleService.getRuleEngine(dvgName).getLastPriority();
	}
	
	@Override
	public int getFirstPriority(String dvgName){
		return commonRuleService.getRuleEngine(dvgName).getFirstPriority();
	}
	
	
	@Override
	public void moveDown(String sourceRuleID, String dvgName) throws RuleException {
		moveDown(sourceRuleID,1,dvgName);
	}
	
	/**
	 * Each step swaps the rule with the nearest occupied slot above it. For example, with the
	 * source at 7, slot 6 empty and a rule at 5, that rule goes to 7 and the source to 5.
	 */
	@Override
	public void moveUp(String sourceRuleID, int amount, String dvgName) throws RuleException{
		//Validation that the dvg exists
		RuleEngine ruleEngine = getRuleEngine(dvgName,true);

		SCCRule sourceRuleWithLowerPriority = (SCCRule)ruleEngine.getRule(sourceRuleID);
		if(null == sourceRuleWithLowerPriority){
			throw new RuleException(new EngineMessage(getMessageRuleDoesntExist(),sourceRuleID));
		}
		SCCRule existingRuleWithHigherPriority = null;
		String existingRuleWithHigherPriorityDef = null;
		boolean existingRulePersisted = false;
		String sourceRuleWithLowerPriorityDef = null;
		boolean sourceRulePersisted = false;
		// do in a Transaction
		ruleEngine.accquireWriteLock();
		try{
			for(int i=0;i<amount;i++){
				// The flags are reset on every step, so a rollback restores only files written in
				// the step that failed. Earlier steps stay applied.
				existingRulePersisted = false;
				sourceRulePersisted = false;
				// Only the final step writes the source rule's file. Earlier steps update it in
				// the table only.
				boolean lastMove = ((i+1) >= amount);
				// The definition is saved before each step so a failure can write it back.
				sourceRuleWithLowerPriorityDef = sourceRuleWithLowerPriority.getRuleDefXml(); 
				Integer sourceRulesLowerPriority = ruleEngine.getPriority(sourceRuleID);
				Integer newHigherPriority = new Integer(sourceRulesLowerPriority.intValue() - 1);
				// Walks upward past empty slots. When the rule is already first, the loop does not
				// run and the step moves nothing.
				while(newHigherPriority.intValue() >= ruleEngine.getFirstPriority()){
					existingRuleWithHigherPriority = (SCCRule)ruleEngine.getRule(newHigherPriority);
	
					if(null == existingRuleWithHigherPriority){
						newHigherPriority = new Integer(newHigherPriority.intValue() - 1);
						continue;
					}
					// The displaced rule is changed first: its file is rewritten to the source's
					// old priority and its table entry updated.
					existingRuleWithHigherPriorityDef = changePriorityForReplacedRule(existingRuleWithHigherPriority,
							sourceRulesLowerPriority);
					existingRulePersisted = true;
					// The source then takes the freed slot. intermediate is true for every step
					// but the last.
					changePriorityForSourceRule(sourceRuleID, sourceRuleWithLowerPriority, newHigherPriority,!lastMove);
					sourceRulePersisted = true;
					break;
				} 
			}
		}catch(Exception e){
			if(existingRulePersisted){
				if(null != existingRuleWithHigherPriorityDef){
					writeRuleToDisk(existingRuleWithHigherPriority.getID(),existingRuleWithHigherPriorityDef,existingRuleWithHigherPriority.getDVGName());
				}
			}
			if(sourceRulePersisted){
				if(null != sourceRuleWithLowerPriority){
					writeRuleToDisk(sourceRuleWithLowerPriority.getID(),sourceRuleWithLowerPriorityDef,sourceRuleWithLowerPriority.getDVGName());
				}
			}
			ruleEngine.updateRule();
			throw new RuleException(new EngineMessage(getMessageRuleMoveFailed()),e);
		} finally{
			ruleEngine.releaseWriteLock();
		}
	}

	/**
	 * With throwException true, a missing engine raises a RuntimeException rather than
	 * RuleException, so it passes through callers that catch only RuleException.
	 */
	private RuleEngine getRuleEngine(String dvgName, boolean throwException)
	{
		RuleEngine ruleEngine = commonRuleService.getRuleEngine(dvgName);
		if(throwException){
			if(ruleEngine == null){
				throw new RuntimeException("Rule Engine is null");
			}
		}
		return ruleEngine;
	}

	/**
	 * Returns the first engine, in map order, whose tables hold the id, or null if none does. No
	 * lock is taken during the search.
	 */
	private RuleEngine getRuleEngineByRuleId(String ruleId)
	{

		Collection repos = commonRuleService.getRuleEnginesMap().values();
		
		Iterator ruleEngineIter = repos.iterator();
		RuleEngine aValue = null;
		while (ruleEngineIter.hasNext()) {
			RuleEngine ruleEngine = (RuleEngine )ruleEngineIter.next();
			if (ruleEngine.getRule(ruleId) != null) {
				aValue = ruleEngine;
				break;
			}
		}

		return aValue;
	}

	/**
	 * Mirrors moveUp downward. Each step swaps the rule with the nearest occupied slot below it,
	 * rewriting the displaced rule's file each time and the source's file only on the last step.
	 */
	@Override
	public void moveDown(String sourceRuleID, int amount, String dvgName) throws RuleException{
		//Validation that the dvg exists
		RuleEngine ruleEngine = getRuleEngine(dvgName,true);

		SCCRule sourceRuleWithHigherPriority = (SCCRule)ruleEngine.getRule(sourceRuleID);
		if(null == sourceRuleWithHigherPriority){
			throw new RuleException(new EngineMessage(getMessageRuleDoesntExist(),sourceRuleID));
		}
		String sourceRuleWithHigherPriorityDef = null;
		boolean sourceRulePersisted = false;
		SCCRule existingRuleWithLowerPriority = null;
		String existingRuleWithLowerPriorityDef = null;
		boolean existingRulePersisted = false;
		// do in a Transaction
		ruleEngine.accquireWriteLock();
		try{		
			for(int i=0;i<amount;i++){
				existingRulePersisted = false;
				sourceRulePersisted = false;
				boolean lastMove = ((i+1) >= amount);
				sourceRuleWithHigherPriorityDef = sourceRuleWithHigherPriority.getRuleDefXml();
				Integer sourceRulesHigherPriority = ruleEngine.getPriority(sourceRuleID);
				Integer newLowerPriority = new Integer(sourceRulesHigherPriority.intValue() + 1);
	
				// Only logs. The loop below then finds no lower slot, so this step moves nothing.
				if(sourceRulesHigherPriority.intValue() == ruleEngine.getLastPriority()){
					logger.info("The rule being moved down can not be moved further down. It is already at the lowest level");
				}
				
				while(newLowerPriority.intValue() <= ruleEngine.getLastPriority()){
					existingRuleWithLowerPriority = (SCCRule)ruleEngine.getRule(newLowerPriority);
					if(null == existingRuleWithLowerPriority){
						newLowerPriority = new Integer(newLowerPriority.intValue() + 1);
						continue;
					}
				
					// The displaced rule's file is written before its table entry changes, and its
					// old definition is kept for rollback.
					existingRuleWithLowerPriorityDef = existingRuleWithLowerPriority.getRuleDefXml();
					SCCRule existingRuleWithNewHigherPriority = RuleBuilder.setPriority(existingRuleWithLowerPriorityDef,sourceRulesHigherPriority);
					writeRuleToDisk(existingRuleWithNewHigherPriority.getID(),existingRuleWithNewHigherPriority.getRuleDefXml(),existingRuleWithNewHigherPriority.getDVGName());
					ruleEngine.updateRule(existingRuleWithNewHigherPriority,true);
					existingRulePersisted = true;
					SCCRule sourceRuleWithNewLowerPriority = RuleBuilder.setPriority(sourceRuleWithHigherPriority.getRuleDefXml(), newLowerPriority);
					if(lastMove){
						writeRuleToDisk(sourceRuleWithNewLowerPriority.getID(),sourceRuleWithNewLowerPriority.getRuleDefXml(),sourceRuleWithNewLowerPriority.getDVGName());
						sourceRulePersisted = true;
					}
					ruleEngine.updateRule(sourceRuleWithNewLowerPriority,!lastMove);
					// Here the table entry is updated before the priority change.
					// changePriorityForSourceRule does the two in the reverse order.
					ruleEngine.changePriority(sourceRuleID,newLowerPriority);
					break;
				}
			} 
		}catch(Exception e){
			if(existingRulePersisted){
				if(null != existingRuleWithLowerPriorityDef){
					writeRuleToDisk(existingRuleWithLowerPriority.getID(),existingRuleWithLowerPriorityDef,existingRuleWithLowerPriority.getDVGName());
				}
			}
			if(sourceRulePersisted){
				if(null != sourceRuleWithHigherPriority){
					writeRuleToDisk(sourceRuleWithHigherPriority.getID(),sourceRuleWithHigherPriorityDef, sourceRuleWithHigherPriority.getDVGName());
				}
			}
			ruleEngine.updateRule();
			throw new RuleException(new EngineMessage(getMessageRuleMoveFailed()),e);
		} finally{
			ruleEngine.releaseWriteLock();
		}
	}
	
	@Override
	public void deleteRule(String aRuleID, String dvgName)
	throws RuleException {
		//Validation that the dvg exists
		RuleEngine ruleEngine = getRuleEngine(dvgName,true);

		// The priority is captured before removal, so if the file cannot be deleted the rule goes
		// back into the same slot.
		ruleEngine.accquireWriteLock();
		try {
			Integer deletedRulePriority = ruleEngine.getPriority(aRuleID);
			SCCRule deletedRule = (SCCRule) ruleEngine.deleteRule(aRuleID);

			if(logger.isDebug()){
				logger.debug("Rule def String=" + deletedRule.getRuleDefXml());
			}

			try{
				String ruleFilePath = null;
				// A null or blank group maps to the top-level folder, and any other name maps to
				// visibilityGroups/<dvg>. GLOBAL is not treated specially here.
				if(dvgName==null || dvgName.trim().length()<=0){
					ruleFilePath = this.configDirRoot + Constants.FILE_SEP + 
					getRulesDirectoryName() + Constants.FILE_SEP + 
					deletedRule.getRuleID() + ".xml";
				}else{
					ruleFilePath = this.configDirRoot + Constants.FILE_SEP + 
					getRulesDirectoryName() + Constants.FILE_SEP +
					VISIBILITY_GROUPS +  Constants.FILE_SEP + dvgName + Constants.FILE_SEP +
					deletedRule.getRuleID() + ".xml";
				}
				File ruleFile = new File(ruleFilePath);
				// A path whose canonical form leaves the rules folder raises IOException, which
				// reinserts the rule and reports a delete I/O error.
				checkWithinRulesDirectory(ruleFile);
				// A missing file is not an error. The rule is still removed from the tables.
				if(ruleFile.exists()){
					if(!ruleFile.delete()){
						throw new IOException("Rule file could not be deleted: " + ruleFile);
					}
				}
			} catch(Exception ex){
				ruleEngine.addRule(deletedRulePriority, deletedRule);
				
				EngineMessage errMsg = new EngineMessage(
						getMessageIOErrorWhileDeletingRule(),aRuleID);
				throw new RuleException(errMsg,ex);				
			}
		} catch(RuleException re1){
			throw re1;
		} catch(Exception re){
			throw new RuleException(new EngineMessage(getMessageRuleDeletionFailed()),re);
		} finally{
		ruleEngine.releaseWriteLock();
		}
		
	}

	/**
	 * Delegates to the engine with no null check on the lookup.
	 */
	@Override
	public String printRuleTables(String dvgName) {
		return commonRuleService.getRuleEngine(dvgName).displayRuleData();
	}

	/**
	 * Returns the file contents, not the in-memory rule, or null when the file is missing.
	 */
	public String getRuleDef(String ruleID,String dvgName) {
		return readRuleDef(ruleID,dvgName);
	}

	public String getRule(String ruleID, String dvgName) {
		return readRuleDef(ruleID, dvgName);
	}

	/**
	 * Returns the in-memory rule object. A missing group raises RuntimeException.
	 */
	@Override
	public SCCRule getRuleObject(String ruleID,String dvgName) {
		RuleEngine ruleEngine = getRuleEngine(dvgName,true);
		return (SCCRule)ruleEngine.getRule(ruleID);
	}

	/**
	 * Returns file contents in the engine's id order. A missing engine gives an empty list.
	 * readRuleDef returns null for a missing file without throwing, so such entries are added as
	 * null.
	 */
	@Override
	public java.util.ArrayList getRuleList(String dvgName){
		java.util.ArrayList ruleList = new java.util.ArrayList();
		RuleEngine ruleEngine = getRuleEngine(dvgName,false);
		if(ruleEngine == null){
			return ruleList;
		}
		try {
			ruleEngine.accquireReadLock();
			List ruleIdList = ruleEngine.getRuleIdList();
			for (int i = 0; i < ruleIdList.size(); i++) {
				String ruleID = (String) ruleIdList.get(i);
				try{
					String ruleDef = readRuleDef(ruleID,dvgName);
					ruleList.add(ruleDef);
				} catch(Exception e){
					// ignore as you don't want to fail entire operation because a file
					// is missing.  Individual readRuleDef already logged exception to logger.
				}
			}
		} catch (Throwable ex) {
			logger.error(ex);
		} finally {
			ruleEngine.releaseReadLock();
		}
		// if there is a problem, the list may be incomplete
		return ruleList;
	}

	/**
	 * Each engine is locked and scanned in turn. A failure in one engine is logged, and the sweep
	 * goes on to the next engine.
	 */
	@Override
	public void deleteServersFromRules(String serverID) {
		logger.info(new EngineMessage(getMessageServerRemovedSoRulesReferencingItBeingUpdated(),serverID));
		SCCRule rule = null;
		Collection repos = commonRuleService.getRuleEnginesMap().values();
		Iterator ruleEngineIter = repos.iterator();
		
		while (ruleEngineIter.hasNext()) {
				
			RuleEngine ruleEngine = (RuleEngine)ruleEngineIter.next();	
		
			try{
				ruleEngine.accquireWriteLock();
				try{
					Map rulesTbl = ruleEngine.getRulesTable();
					Iterator ruleIter = rulesTbl.values().iterator();
					while(ruleIter.hasNext()){
						rule = (SCCRule)ruleIter.next();
						// Only rules that list the server are rewritten, one at a time, while the
						// engine's write lock is held.
						if(rule.serverExists(serverID)){
							deleteServerFromOneRule(serverID, rule,ruleEngine);
						}
					}	
				} finally{
					ruleEngine.releaseWriteLock();
				} 
			}catch(Exception e){
				logger.error(new EngineMessage(getMessageErrorWhileDeletingServerFromRules()),e);
			}
			
		}
	}

	/**
	 * Stops at the first matching rule in any engine. An exception in one engine is logged as a
	 * warning, and that engine counts as having no match.
	 */
	@Override
	public boolean isScheduleReferenced(String scheduleId) {
		boolean scheduleReferenced = false;
		SCCRule rule = null;
		Collection repos = commonRuleService.getRuleEnginesMap().values();
		Iterator ruleEngineIter = repos.iterator();

		while (ruleEngineIter.hasNext()) {

			RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
			
			try{ 
				ruleEngine.accquireReadLock();
				try {
					Map rulesTbl = ruleEngine.getRulesTable();
					Iterator ruleIter = rulesTbl.values().iterator();
					while (ruleIter.hasNext()) {
						rule = (SCCRule )ruleIter.next();
						if (rule.scheduleExists(scheduleId)) {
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
			
			if(scheduleReferenced) break;
		}
	
		return scheduleReferenced;
	}
	
	@Override
	public void updateRulesForServerGroupUpdate(String serverGroupID) {
		logger.info(new EngineMessage(getMessageRulesReferencingServerGroupUpdatedBeingUpdated(),serverGroupID));
		SCCRule rule = null;
		
		Collection repos = commonRuleService.getRuleEnginesMap().values();
		Iterator ruleEngineIter = repos.iterator();

		while (ruleEngineIter.hasNext()) {

			RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
			try{
				ruleEngine.accquireWriteLock();
				try{
					Map rulesTbl = ruleEngine.getRulesTable();
					Iterator ruleIter = rulesTbl.values().iterator();
					while (ruleIter.hasNext()) {
						rule = (SCCRule )ruleIter.next();
						if(rule.nestedServerGroupExists(serverGroupID)){
							updateOneRuleForServerGroupUpdate(serverGroupID,rule, ruleEngine);
						}
					}
				} finally{
					ruleEngine.releaseWriteLock();
				}
			}catch(Exception e){
				logger.error(new EngineMessage(getMessageErrorUpdatingRulesReferencingServerGroupUpdated(),serverGroupID),e);
			}
			// The completion message is logged once per engine, even after that engine logged an
			// error.
			logger.info(new EngineMessage(getMessageRulesReferencingServerGroupUpdatedUpdated(),serverGroupID));

		}
	}
	
	@Override
	public void updateRulesForServerGroupDelete(String serverGroupID) {
		logger.info(new EngineMessage(getMessageRulesReferencingServerGroupDeletedBeingUpdated(),serverGroupID));
		SCCRule rule = null;
		
		Collection repos = commonRuleService.getRuleEnginesMap().values();
		Iterator ruleEngineIter = repos.iterator();

		while (ruleEngineIter.hasNext()) {

			RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
		
			try {
				// The lock is taken inside the try, so the finally releases it even if the scan
				// fails.
				ruleEngine.accquireWriteLock();
				Map rulesTbl = ruleEngine.getRulesTable();
				Iterator ruleIter = rulesTbl.values().iterator();
				while(ruleIter.hasNext()){
					rule = (SCCRule)ruleIter.next();
					if(rule.nestedServerGroupExists(serverGroupID)){
						updateOneRuleForServerGroupDelete(serverGroupID,rule, ruleEngine);
					}
				}
			} catch(Exception e){
				logger.error(new EngineMessage(getMessageErrorDeletingServerGroupFromRules()),e);
			} finally{
				ruleEngine.releaseWriteLock();
			} 
			logger.info(new EngineMessage(getMessageRulesUpdateForServerGroupDeletionComplete(),serverGroupID));
		}
	}

	@Override
	public void loadRules() throws Exception {
		String rulesDir = this.configDirRoot + Constants.FILE_SEP + 
		getRulesDirectoryName();
		loadRules(rulesDir);
		File dvgsDir = new File(rulesDir + Constants.FILE_SEP+VISIBILITY_GROUPS + Constants.FILE_SEP);
		File[] allDvgFolders = dvgsDir.listFiles();
		if(allDvgFolders!=null){
			for(int i=0; i<allDvgFolders.length; i++){
				if(allDvgFolders[i].isDirectory()){
					// The folder name is not passed on. Each rule's group comes from its own XML.
					loadRules(allDvgFolders[i].getCanonicalPath());
				}
			}
		}
	}

	/**
	 * Loads every .xml file in one folder into its group's engine. A path that is not a folder is
	 * only logged.
	 */
	public void loadRules(String rootFileName) throws Exception {
		//load all the rule files in the given directory
		File rootFile = new File(rootFileName);
		if (rootFile.isDirectory()) {
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));

			// i advances only after a file loads, and any failure throws, so the first bad file
			// stops the load. For example, with three files and the second bad, only the first is
			// loaded.
			for (int i = 0; i < files.length;) {
				try {
					StringBuffer sbufData = new StringBuffer();
					sbufData = FileUtil.readFile(files[i]);
					String ruleString = sbufData.toString();
					ruleString = fixOldRuleSpecification(files[i], ruleString);
					
					boolean bootStrap = true;
					// Priority -1 keeps the priority stored in the file, and bootStrap true skips
					// server and group validation at startup.
					SCCRule rule = (SCCRule)buildRule(ruleString,-1,bootStrap);

					String fileName = files[i].getName().toString();
					// The file name without its extension must equal the rule id. For example,
					// r1.xml must hold rule r1.
					if (!fileName.substring(0, fileName.lastIndexOf('.')).equals(rule.getID())) 
					throw new SCCException(new EngineMessage(getMessageRuleIdDoesntMatchFilename(),rule.getID()));
					//get the rule engine

					String dvgName = rule.getDVGName();
					// A missing group engine is created here without validateDvg, and its actions
					// are copied from commonRuleService's action table rather than from the GLOBAL
					// engine.
					RuleEngine ruleEngine = getRuleEngine(dvgName, false);
					if(dvgName!=null && ruleEngine == null) {
						ruleEngine = new RuleEngine();
						ruleEngine.setName("RuleEngine-"+dvgName);
						ruleEngine.setDvgName(dvgName);
						for(Iterator iter = commonRuleService.getActionsTableByID().values().iterator();iter.hasNext();){
							try{
								ruleEngine.addAction((Action)iter.next());
							}catch(Throwable e){
								logger.warn("Warning: Exception while adding action to rule engine. "+
										"Visibility:"+dvgName+".  Message :"+e.getMessage());
							}
						}
						
						commonRuleService.addRuleEngine(dvgName, ruleEngine);
						if(commonRuleService instanceof RuleService){
							LinkedRuleEngine lre = new LinkedRuleEngine();
							lre.setName("Linked-RuleEngine-"+dvgName);
							lre.setDvgName(dvgName);
							((RuleService)commonRuleService).addLinkedRuleEngine(dvgName, lre);
							
							//setting this dvgs parent dvg
							lre.setParentRuleEngine(ruleEngine);
						}			
					}
					// The rule takes the priority stored in its file.
					ruleEngine.addRule(new Integer(rule.getPriority()), (SCCRule)rule);

					i++;
				} catch (Exception ex) {
					throw new RuleException(new EngineMessage(getMessageIOErrorWhileLoadingRule(),files[i].toString()),ex);
				}
			}
		}  
		else{
			logger.error(new EngineMessage(getMessageNotADirectoryNoRulesLoaded(),this.configDirRoot+getRulesDirectoryName()));
		}
	}
	
	/**
	 * Any failure is rethrown unchecked. In createRule's catch, that would replace the
	 * creation-failed RuleException.
	 */
	private void removeRuleFromTables(Rule rule,RuleEngine ruleEngine) {
		try {
			ruleEngine.deleteRule(rule.getID());
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * Builds a rule from its definition.
	 * A priority of -1 builds the rule as defined; any other priority is
	 * assigned through setPriority.
	 * @param ruleDefXml
	 * @param priority
	 * @param bootStrap - true skips the server and server group validation.
	 * @throws RuleException
	 */
	protected SCCRule buildRule(String ruleDefXml,int priority,boolean bootStrap) throws RuleException {
			// The constructor comment covers the priority and bootStrap cases. The validation
			// order is servers, servers for user, groups, groups for user, then the
			// restricted-user check.
			SCCRule rule = null;
			if(-1 == priority){
				rule = (SCCRule)RuleBuilder.build(ruleDefXml);
			}
			else{
				rule = (SCCRule)RuleBuilder.setPriority(ruleDefXml,priority);
			}
			if(!bootStrap){
				validateServers(rule);
				validateServersForUser(rule);
				validateServerGroups(rule);
				validateServerGroupsForUser(rule);
				List serverListForServerGroups = getServersForServerGroups(rule);
				// Combines the rule's own servers with its groups' servers before building the
				// effective match.
				List uniqueServerList = (List)CollectionUtil.add(rule.getServerList(), serverListForServerGroups);
				validateRestrictedUser(uniqueServerList);
				rule.buildEffectiveMatch(uniqueServerList);	
			}
			// The visibilityGroup clause is removed from the effective match in both the bootstrap
			// and validated paths.
			if(rule.getEffectiveMatch()!=null){
				String newMatch = removeDVGName(rule.getEffectiveMatch());
				rule.setEffectiveMatch(newMatch);
			}
			return rule;
	}
	
	/**
	 * SCCException from the agent's check is wrapped with the server-validation message.
	 */
	private void validateServers(SCCRule rule) throws RuleException {
		try {
			SCCAgent.getInstance().validateServers(rule.getServerList());
		} catch (SCCException ex) {
			throw new RuleException(new EngineMessage(getMessageErrorValidatingServersOnRule()),ex);
		}		
	}

	/**
	 * Checked against the current login id, which is "unknown" when no id can be found.
	 */
	private void validateServersForUser(SCCRule rule) throws RuleException {
		boolean valid =
		(SCCAgentContext.getAccessControlMBean()).validServersForUser(
				getLoginID(), rule.getServerList());
		if(!valid){
			throw new RuleException(new EngineMessage(getMessageInvalidServersOnRuleForUser()));
		}
	}

	private void validateServerGroupsForUser(SCCRule rule) throws RuleException {
		boolean valid =
		(SCCAgentContext.getAccessControlMBean()).validServerGroupsForUser(
				getLoginID(), rule.getServerGroupList());
		if(!valid){
			throw new RuleException(new EngineMessage(getMessageInvalidServerGroupsOnRuleForUser()));
		}
	}

	/**
	 * A null or empty result from ServerGroupMgr means every group is valid. Otherwise the invalid
	 * ones are reported with the definition.
	 */
	private void validateServerGroups(SCCRule rule) throws RuleException {
		List invalidServerGroups = ServerGroupMgr.getInstance().validateServerGroups(rule.getServerGroupList());
		if(null != invalidServerGroups && invalidServerGroups.size() > 0){
			throw new RuleException(new EngineMessage(getMessageInvalidServerGroupsOnRule(),rule.getRuleDefXml(),invalidServerGroups.toString()));
		}
	}
	
	
	/**
	 * The unknown login counts as restricted without consulting the access-control bean.
	 */
	private boolean isRestrictedUser() {
		String userID = this.getLoginID();
		boolean restricted = userID.equals(UNKNOWN) ||
		(SCCAgentContext.getAccessControlMBean()).isRestrictedUser(getLoginID());
		return restricted;
	}

	private List getServersForServerGroups(SCCRule rule) {
		return ServerGroupMgr.getInstance().getServersForServerGroups(rule.getServerGroupList());
	}

	/**
	 * Only a null or blank group writes to the top-level folder. Any other name, GLOBAL included,
	 * goes under visibilityGroups/<dvg>. Every failure, including leaving the rules folder, is
	 * wrapped in RuleException.
	 */
	private void writeRuleToDisk(String ruleID, String ruleDefXml, String dvgName)
	throws RuleException {
		if (logger.isDebug()) {
			logger.debug("RuleService.writeRuleToDisk(String ruleID, String ruleDefXml)...Begin");
		}
		if (logger.isDebug()) {
			logger.debug("RuleService.writeRuleToDisk()...Rule ID=" + ruleID);
		}

		String ruleFile = null;
		try {
			if(dvgName==null || dvgName.trim().length()<=0){
				ruleFile = this.configDirRoot + Constants.FILE_SEP + 
				getRulesDirectoryName() + Constants.FILE_SEP  + ruleID + ".xml";
				checkWithinRulesDirectory(new File(ruleFile));
			}
			else{
				ruleFile = this.configDirRoot + Constants.FILE_SEP + 
				getRulesDirectoryName() + Constants.FILE_SEP + "visibilityGroups" + 
				Constants.FILE_SEP + dvgName + Constants.FILE_SEP + Constants.FILE_SEP + ruleID + ".xml";
				checkWithinRulesDirectory(new File(ruleFile));
				// Only group paths call mkdirs. The top-level path relies on the rules folder
				// already existing.
				FileUtil.mkdirs(ruleFile);
			} 
			if (logger.isDebug())
				logger.debug("RuleService.writeRuleToDisk...Rule File="
					+ ruleFile);
			XMLUtil.writeToFile(ruleFile,ruleDefXml);
		} catch (Exception ex) {
			EngineMessage errMsg = new EngineMessage( getMessageIOErrorWhileWritingRule(),ruleID);
			throw new RuleException(errMsg,ex);
		}
	}
	
	/**
	 * Compares canonical paths, with a trailing separator on the folder. For example, with rules
	 * folder /c/rules, /c/rules/../x.xml resolves to /c/x.xml and is rejected, and
	 * /c/rulesOld/a.xml is rejected too because of the separator.
	 */
	private void checkWithinRulesDirectory(File ruleFile) throws IOException {
		String rulesDir = new File(this.configDirRoot + Constants.FILE_SEP +
				getRulesDirectoryName()).getCanonicalPath();
		if(!ruleFile.getCanonicalPath().startsWith(rulesDir + File.separator)){
			throw new IOException("Rule file is outside the rules directory: " + ruleFile);
		}
	}
	
	/**
	 * Moves the source rule into its new slot. With intermediate true the file is not written and
	 * only the table changes, so earlier steps of a multi-step move stay in memory.
	 */
	private void changePriorityForSourceRule(String sourceRuleID,
			SCCRule sourceRuleWithLowerPriority,
			Integer newHigherPriority,boolean intermediate) throws com.obbenor.component.rule.RuleException, RuleException {
		SCCRule sourceRuleWithNewHigherPriority = RuleBuilder.setPriority(sourceRuleWithLowerPriority.getRuleDefXml(),newHigherPriority);
		if(!intermediate){
			writeRuleToDisk(sourceRuleWithNewHigherPriority.getID(),sourceRuleWithNewHigherPriority.getRuleDefXml(),sourceRuleWithNewHigherPriority.getDVGName()  );
		}

		RuleEngine ruleEngine = this.getRuleEngine(sourceRuleWithNewHigherPriority.getDVGName(), true);
		ruleEngine.changePriority(sourceRuleID,newHigherPriority);
		ruleEngine.updateRule(sourceRuleWithNewHigherPriority,intermediate);
	}

	/**
	 * Rewrites the displaced rule's file at the source's old priority, then its table entry. It
	 * returns the original definition so a failed move can write it back.
	 */
	private String changePriorityForReplacedRule(
			SCCRule existingRuleWithHigherPriority,
			Integer sourceRulesLowerPriority) throws com.obbenor.component.rule.RuleException, RuleException {
		String existingRuleWithHigherPriorityDef = existingRuleWithHigherPriority.getRuleDefXml();
		SCCRule existingRuleWithNewLowerPriority = RuleBuilder.setPriority(existingRuleWithHigherPriorityDef,sourceRulesLowerPriority);
		writeRuleToDisk(existingRuleWithNewLowerPriority.getID(),existingRuleWithNewLowerPriority.getRuleDefXml(),existingRuleWithNewLowerPriority.getDVGName()  );
		RuleEngine ruleEngine = this.getRuleEngine(existingRuleWithHigherPriority.getDVGName(), true);
		ruleEngine.updateRule(existingRuleWithNewLowerPriority,true);
		
		return existingRuleWithHigherPriorityDef;
	}
	
	/**
	 * Maps each id to its file contents. A missing file gives a null value, and a read error skips
	 * the id.
	 */
	private Map getRuleTable(String dvgName) {
		HashMap ruleTable = new HashMap();
		RuleEngine ruleEngine = this.getRuleEngine(dvgName, true);
		List ruleIdList = ruleEngine.getRuleIdList();
		for (int i = 0; i < ruleIdList.size(); i++) {
			String ruleID = (String) ruleIdList.get(i);
			try{
				String ruleDef = readRuleDef(ruleID,dvgName);
				ruleTable.put(ruleID, ruleDef);
			} catch(Exception e){
				// ignore as you don't want to fail entire operation because a file
				// is missing.  Individual readRuleDef already logged exception to logger.
			}
		}
		return ruleTable;
	}
	
	/**
	 * GLOBAL, like a null or blank name, reads from the top-level folder. A missing file returns
	 * null, and any other failure is logged and also returns null.
	 */
	private String readRuleDef(String ruleID,String dvgName) {
		RuleEngine ruleEngine = this.getRuleEngine(dvgName, true);
		// This will not lock the rule exclusively.  Just making sure while you read its
		// definition another thread is neither deleting it nor updating it.
		ruleEngine.accquireReadLock();
		String ruleDef=null;
		// read errors are logged here only
		File ruleFile =null;
		try {
			if(dvgName!=null && dvgName.trim().length()>0 && !dvgName.equals("GLOBAL")){
				ruleFile = new File(this.configDirRoot + Constants.FILE_SEP + getRulesDirectoryName() + Constants.FILE_SEP +
						"visibilityGroups" + Constants.FILE_SEP + dvgName + Constants.FILE_SEP +
						Constants.FILE_SEP + ruleID + ".xml");
			} else {
				ruleFile = new File(this.configDirRoot + Constants.FILE_SEP + 
						getRulesDirectoryName() + File.separator + ruleID + ".xml");
			}
			checkWithinRulesDirectory(ruleFile);
			if(!ruleFile.exists()){
				return null;
			}
			StringBuffer sbufData = new StringBuffer();
			sbufData = FileUtil.readFile(ruleFile);
			ruleDef = sbufData.toString();
		} catch (Exception e) {
				logger.error(new EngineMessage(getMessageIOErrorWhileLoadingRule(),ruleFile.toString()),e);
			return ruleDef;

		} finally{
			ruleEngine.releaseReadLock();
		}
		return ruleDef;
	}
	
	/**
	 * Removes the server from the rule's XML and recomputes the match from its remaining servers
	 * plus its groups' servers. A rule left with none is disabled.
	 */
	private void deleteServerFromOneRule(String serverID,SCCRule rule, RuleEngine ruleEngine)
	{
		logger.info(new EngineMessage(getMessageServerFoundInRule(),serverID,rule.getRuleID()));
		try{
			String oldXml = rule.getRuleDefXml();
			SCCRule serverDeletedRule = RuleBuilder.deleteServer(rule.getRuleDefXml(),serverID);
			List serverListForServerGroups = getServersForServerGroups(serverDeletedRule);
			List uniqueServerList = (List)CollectionUtil.add(serverListForServerGroups, serverDeletedRule.getServerList());
		serverDeletedRule.buildEffectiveMatch(uniqueServerList);
		if(null == uniqueServerList ||
			uniqueServerList.size() <= 0){
			logger.info(new EngineMessage(getMessageDisablingRuleWithNoServers(),serverDeletedRule.getRuleID()));
			serverDeletedRule = RuleBuilder.setEnabled(serverDeletedRule.getRuleDefXml(),"false");
		}
			// A rejected table update is logged, and the method returns before the file is written
			// or an event is raised.
			try {
				ruleEngine.updateRule(serverDeletedRule);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				logger.error(ex1);
				return;
			}
		// The file is written before the update event, and the event carries the definition from
		// before the server was removed.
		writeRuleToDisk(serverDeletedRule.getRuleID(),serverDeletedRule.getRuleDefXml(),serverDeletedRule.getDVGName());
		generateRuleUpdateEvent(serverDeletedRule.getRuleID(), oldXml, serverDeletedRule.getRuleDefXml(), rule.getDVGName());
		logger.info(new EngineMessage(getMessageRuleUpdatedForServerRemoval(),serverDeletedRule.getRuleID(),serverID));
		} catch(RuleException ex){
			logger.error(new EngineMessage(getMessageErrorWhileDeletingSpecificServerFromRule(),serverID,rule.getRuleID()),ex);
		}
	}
	
	/**
	 * The definition itself is not changed. Only the effective match is rebuilt from the group's
	 * current members, and the rule is disabled if that leaves no servers.
	 */
	private void updateOneRuleForServerGroupUpdate(String serverGroupID, SCCRule rule, RuleEngine ruleEngine)
	{
		logger.info(new EngineMessage(getMessageServerGroupFoundInRuleToUpdate(),serverGroupID,rule.getRuleID()));
		try{
			String oldDef = rule.getRuleDefXml();
			List serverListForServerGroups = getServersForServerGroups(rule);
			List uniqueServerList = (List)CollectionUtil.add(serverListForServerGroups, rule.getServerList());
			rule.buildEffectiveMatch(uniqueServerList);
			if(null == uniqueServerList ||
					uniqueServerList.size() <= 0){
				logger.info(new EngineMessage(getMessageDisablingRuleWithNoServerGroups(),rule.getRuleID()));
				rule = RuleBuilder.setEnabled(rule.getRuleDefXml(),"false");
			}
			// Unlike the server removal path, a rejected table update is only logged, and the file
			// is still written and the event raised.
			try {
				ruleEngine.updateRule(rule);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				logger.error(ex1);
			}
			writeRuleToDisk(rule.getRuleID(),rule.getRuleDefXml(),rule.getDVGName());
			generateRuleUpdateEvent(rule.getRuleID(), oldDef, rule.getRuleDefXml(), rule.getDVGName());
			logger.info(new EngineMessage(getMessageRuleUpdatedForServerGroupUpdate(),rule.getRuleID(),serverGroupID));
		} catch(RuleException ex){
			logger.error(new EngineMessage(getMessageErrorUpdatingRuleReferencingServerGroupUpdated(),serverGroupID,rule.getRuleID()),ex);
		}
	}
	
	/**
	 * Removes the group from the rule's XML, then rebuilds the match from what remains and
	 * disables the rule if no servers are left.
	 */
	private void updateOneRuleForServerGroupDelete(String serverGroupID, SCCRule rule, RuleEngine ruleEngine)
	{
		logger.info(new EngineMessage(getMessageServerGroupFoundInRuleToDelete(),serverGroupID,rule.getRuleID()));
		try{
			String oldDef = rule.getRuleDefXml();
			rule = RuleBuilder.deleteServerGroup(rule.getRuleDefXml(),serverGroupID);
			List serverListForServerGroups = getServersForServerGroups(rule);
			List uniqueServerList = (List)CollectionUtil.add(serverListForServerGroups, rule.getServerList());
			rule.buildEffectiveMatch(uniqueServerList);
			if(null == uniqueServerList ||
					uniqueServerList.size() <= 0){
				logger.info(new EngineMessage(getMessageDisablingRuleWithNoServerGroups(),rule.getRuleID()));
				rule = RuleBuilder.setEnabled(rule.getRuleDefXml(),"false");
			}
			try {
				ruleEngine.updateRule(rule);
			} catch (com.obbenor.component.rule.RuleException ex1) {
				logger.error(ex1);
			}
			writeRuleToDisk(rule.getRuleID(),rule.getRuleDefXml(),rule.getDVGName());
			generateRuleUpdateEvent(rule.getRuleID(), oldDef, rule.getRuleDefXml(), rule.getDVGName());
			logger.info(new EngineMessage(getMessageRuleUpdatedForServerGroupDeletion(),rule.getRuleID(),serverGroupID));
		} catch(RuleException ex){
			logger.error(new EngineMessage(getMessageErrorWhileDeletingSpecificServerGroupFromRule(),serverGroupID,rule.getRuleID()),ex);
		}
	}

	
	/**
	 * Builds a Rules element holding each rule's XML, engine by engine, in each engine's id order,
	 * without taking any lock. An id with no rule object is logged and left out.
	 */
	public Element produceXml() {
		Element rulesElem = new Element("Rules");
		Collection repos = commonRuleService.getRuleEnginesMap().values();
		Iterator ruleEngineIter = repos.iterator();
		
		while (ruleEngineIter.hasNext()) {
			RuleEngine ruleEngine = (RuleEngine) ruleEngineIter.next();
			for (Iterator rulesIter = ruleEngine.getRuleIdList().iterator(); rulesIter.hasNext();) {
				String ruleId = (String) rulesIter.next();
				SCCRule rule = this.getRuleObject(ruleId);
				if(rule != null){
					Element sccRootElem = rule.produceXml();
					rulesElem.addContent(sccRootElem);
				}
				else{
					logger.error("Unable to lookup rule with id: "+ruleId);
				}
			}
		}
		return rulesElem;
	}
	/**
	 * Falls back to UNKNOWN when there is no context checker, the checker returns null, or the
	 * lookup throws, which is also logged.
	 */
	private String getLoginID(){
		String userID = UNKNOWN;
		try{
			if(null != SCCAgentContext.getSccContextChecker()){
				userID=(SCCAgentContext.getSccContextChecker()).getLoginID();
				if(null == userID){
					userID = UNKNOWN;
				}
			}
		}catch(Exception e){
			logger.error(new EngineMessage(getMessageErrorGettingLoginId()),e);
		}
		return userID;
	}
	
	/**
	 * Collects the ids of rules in any engine for which serverGroupExists is true. The update and
	 * delete sweeps above test nestedServerGroupExists instead.
	 */
	@Override
	public List getReferencesToServerGroup(String serverGroupID) {
		List ids = new ArrayList();
		String ruleId = null;
		RuleEngine ruleEngine;
		Collection repos = commonRuleService.getRuleEnginesMap().values();
		Iterator ruleEngineIter = repos.iterator();

		while (ruleEngineIter.hasNext()) {

			ruleEngine = (RuleEngine) ruleEngineIter.next();
			ruleEngine.accquireWriteLock();
			Map rulesTbl = ruleEngine.getRulesTable();
			SCCRule rule = null;
			Iterator ruleIter = rulesTbl.values().iterator();
			while(ruleIter.hasNext()){
				rule = (SCCRule)ruleIter.next();
				if(rule.serverGroupExists(serverGroupID)){
					ruleId = rule.getID();
					ids.add(ruleId);
				}
			}
			ruleEngine.releaseWriteLock();
		}
		return ids;
	}

	/**
	 * Removes the first visibilityGroup clause, from its start through the following "' and". The
	 * plain quote form is searched first and the &apos; form only when the plain one is absent.
	 * For example, "visibilityGroup = 'eu' and sev > 2" becomes " sev > 2".
	 */
	private String removeDVGName(String def) {
		String val=def;
		String S_TAG="visibilityGroup = '";
		String S_TAG_A="visibilityGroup = &apos;";
		String E_TAG="' and";
		String E_TAG_A="&apos; and";
		int start;
		int end;
		String sTag;
		String eTag=E_TAG;
		sTag=S_TAG;
		start = def.indexOf(S_TAG);
		if(start<0){
			start = def.indexOf(S_TAG_A);
			if(start >= 0){
				eTag = E_TAG_A;
				sTag = S_TAG_A;
			}
		}
		// With no clause found, the input is returned unchanged.
		if(start >= 0){
			int nextSearchStart = start + sTag.length();
			val=def.substring(0,start);
			end = def.indexOf(eTag,nextSearchStart);
			val = val + def.substring(end + eTag.length());
		}
		return val;
	}
}
