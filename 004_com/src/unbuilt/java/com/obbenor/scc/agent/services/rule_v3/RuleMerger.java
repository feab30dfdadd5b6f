/*
 * Renumbers rule priorities so that no two rules share one. It works either on two sorted maps
 * passed in or on the rule XML files in a directory. For a directory, each file is read into a
 * table keyed by priority, and a rule whose priority is already taken goes to a duplicate table.
 * Each duplicate is placed one above the priority it collided with, and every rule above that is
 * moved up by one. After each pass the directory is backed up, rewritten from the merged table and
 * read again, repeating until no duplicates are found.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileNameExtensionFilter;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.component.common.util.XMLUtil;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.common.Constants;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.common.util.FileMgr;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class RuleMerger {
	private static final Logger logger = Logger.Factory.getLogger(RuleMerger.class);

	private TreeMap uniqueRulesTable = new TreeMap();
	/**
	 * Holds at most one rule per priority: a later colliding rule replaces an earlier one here.
	 * With three rules at one priority, only one is merged per pass, and merge() finds the other
	 * on reload.
	 */
	private TreeMap duplicateRulesTable = new TreeMap();
	/**
	 * merge(String) overwrites this, so later merge() calls on the same instance keep using that
	 * location.
	 */
	private String pathToRulesDirectory = ConfigMgr.getInstance().getConfigDirRoot() + File.separator + "rules";

	// In memory merge rules
	public void merge(SortedMap rulesWithUniquePriority, SortedMap rulesWithDupPriority) throws RuleException {
		// Both maps are changed in place and nothing touches disk: afterwards rulesWithDupPriority
		// is empty and rulesWithUniquePriority holds the renumbered rules.
		logger.debug("Rules merge process ... Begin");
		mergeRules(rulesWithUniquePriority, rulesWithDupPriority);
		logger.debug("Rules merge process ... End");
	}

	// On-disk merge rules
	public void merge(String location) throws RuleException {
		this.pathToRulesDirectory = location;
		this.merge();
	}

	public void merge() throws RuleException {
		try {
			logger.debug("Rules merge process  ... Begin");
			loadRules();
			if(duplicateRulesTable.size()<=0){
				logger.debug("There are no rules with duplicate priority");
			}
			// Each pass empties the duplicate table, and the reload refills it only with
			// collisions still on disk.
			while(duplicateRulesTable.size()>0){
				mergeRules(uniqueRulesTable, duplicateRulesTable);
				// The backup is taken before any file is rewritten, and a failed backup stops the
				// merge before saveRules runs.
				backupRules();
				saveRules();
				loadRules();
			}
			logger.debug("Rules merge process  ... End");
		}
		catch (RuleException ex) {
			// Every failure here, including one from loading, is rewrapped under CRUL089E with the
			// original kept as the cause.
			RuleException re = new RuleException(new EngineMessage("CRUL089E") , ex);
			logger.error(re.toString());
			throw re;
		}
	}

	private void backupRules() throws RuleException{
		try{
			// The backup is a subdirectory inside the rules directory, named with the current time
			// in milliseconds.
			String destDir = pathToRulesDirectory+File.separator+"rules_backup_"+System.currentTimeMillis();
			File destDirFile = new File(destDir);
			logger.debug("Backing up all the rules to "+destDirFile.getCanonicalPath());
			FileMgr.copyDir(pathToRulesDirectory, destDir);
			logger.debug("Backing up all the rules to "+destDirFile.getCanonicalPath()+" ... completed.");
		}catch(IOException ex){
			throw new RuleException(new EngineMessage("CRUL097E", pathToRulesDirectory),ex);
		}
	}

	/**
	 * This method loads all rules from the given rules repository.
	 */
	private void loadRules() throws RuleException {
		// Clearing first keeps a reload after saving from mixing in the entries of the previous
		// pass.
		clearTables();
		logger.debug("Loading Rules .... Begin ");
		File rootFile = new File(pathToRulesDirectory);
		if(rootFile.isDirectory()){
			File[] files = rootFile.listFiles(new FileNameExtensionFilter(".xml"));
			// A single unreadable, invalid or misnamed file aborts the whole load with CRUL009E
			// naming that file, leaving the tables partly filled.
			for(File tempFile: files) {
				try{
					String ruleString = readRule(tempFile);
					SCCRule rule = buildRule(ruleString);
					validateRuleFileName(tempFile, rule);
					addToTables(rule);
				}catch(IOException ioEx){
					throw new RuleException(new EngineMessage("CRUL009E", tempFile.toString()), ioEx);
				}catch(RuleException ex){
					throw new RuleException(new EngineMessage("CRUL009E", tempFile.toString()), ex);

				}catch(SCCException sccEx) {
					throw new RuleException(new EngineMessage("CRUL009E", tempFile.toString()), sccEx);
				}
			}
			logger.debug("Loading Rules .... End ");
		}
		else{
			throw new RuleException(new EngineMessage("CRUL023E", pathToRulesDirectory));
		}
	}

	private void clearTables(){
		duplicateRulesTable.clear();
		uniqueRulesTable.clear();
	}

	private String readRule(File file) throws IOException {
		StringBuffer sbufData = FileUtil.readFile(file);
		String ruleString = sbufData.toString();
		return ruleString;
	}

	private void validateRuleFileName(File file, SCCRule rule) throws SCCException{
		String fileName = file.getName().toString();
		// The name up to the last dot must equal the rule id, e.g. "r1.xml" passes only for rule
		// id "r1".
		if(!fileName.substring(0,fileName.lastIndexOf('.')).equals(rule.getRuleID())){
			throw new SCCException(new EngineMessage("CRUL030E", rule.getRuleID()));
		}
	}

	private void addToTables(SCCRule rule){
		Integer key = new Integer(rule.getPriority());
		if (uniqueRulesTable.containsKey(key)) {
			duplicateRulesTable.put(key, rule);
		} else {
			uniqueRulesTable.put(key, rule);
		}

	}

	/**
	 * This method builds a rule object from its XML definition.
	 *
	 * @param xml String. XML definition used to build the object.
	 * @return The <code>SCCRule</code> object with the given definition.
	 * @throws RuleException if the <code>SCCRule</code> object cannot be built.
	 */
	public SCCRule buildRule(String xml) throws RuleException {
		return RuleBuilder.build(xml);
	}

	private void mergeRules(SortedMap aUniqueRulesTable, SortedMap aRulesTblWithDupPriority) throws RuleException{
		int totalRules = aUniqueRulesTable.size() + aRulesTblWithDupPriority.size();
		logger.debug("Merging Rules ... Begin");
		logger.debug("Checking if there are any rules with duplicate priority ...");

		logger.debug("Total number of Rules with duplicate priority ... "+aRulesTblWithDupPriority.size());

		while(aRulesTblWithDupPriority.size()>0){
			// Duplicates are handled from the highest priority down, so shifting the rules above
			// one duplicate never changes the keys of the duplicates still waiting below it.
			Integer key = (Integer) aRulesTblWithDupPriority.lastKey();
			Integer startKey = new Integer((key.intValue()+1));
			SCCRule dupRule = (SCCRule) aRulesTblWithDupPriority.get(key);
			// tailMap is a view of the unique table, so fixPriority's removals take the shifted
			// rules out before putAll adds them back at their new keys. E.g. unique {1:A, 2:B,
			// 5:C} with duplicate {2:D}: the tail from 3 is {5:C}, fixedMap is {3:D, 6:C}, and the
			// table becomes {1:A, 2:B, 3:D, 6:C}.
			Map fixedMap = fixPriority(dupRule, aUniqueRulesTable.tailMap(startKey));
			aUniqueRulesTable.putAll(fixedMap);
			aRulesTblWithDupPriority.remove(key);
		}

		logger.debug("Merging Rules ... End");
	}

	private TreeMap fixPriority(SCCRule dupRule, SortedMap subMap) throws RuleException{
		TreeMap fixedMap = new TreeMap ();
		Integer newKey = new Integer(dupRule.getPriority()+1);
		// The duplicate is rebuilt from its XML with the new priority written in, one above the
		// priority it collided with.
		SCCRule modifiedRule = RuleBuilder.setPriority(dupRule.getRuleDefXml(), newKey);
		fixedMap.put(newKey, modifiedRule);
		while(subMap.size()>0){
			Object oldPriority = subMap.firstKey();
			SCCRule rule = (SCCRule) subMap.get(oldPriority);
			// Each later rule moves up by exactly one from its own priority, even across a gap, as
			// 5 becoming 6 in the example above.
			Integer newPriority = new Integer(rule.getPriority()+1);
			SCCRule updatedRule = RuleBuilder.setPriority(rule.getRuleDefXml(), newPriority);
			fixedMap.put(newPriority, updatedRule);
			subMap.remove(oldPriority);
		}
		return fixedMap;
	}

	private void saveRules() throws RuleException{
		logger.debug("Saving the merged rules ... Begin");
		// Rules are written lowest priority first and removed as they go, so the table is empty
		// afterwards and must be reloaded. A failed write leaves the later rules unwritten.
		while(uniqueRulesTable.size()>0){
			Object key = uniqueRulesTable.firstKey();
			SCCRule rule = (SCCRule) uniqueRulesTable.get(key);
			try{
				writeRuleToDisk(rule);
			}catch(RuleException ex){
				throw new RuleException(new EngineMessage("CRUL090E") , ex);
			}
			uniqueRulesTable.remove(key);
		}
		logger.debug("Saving the merged rules ... End");
	}

	private void writeRuleToDisk(SCCRule rule) throws RuleException{
		try {
			// Store rule on disk
			String ruleFile = pathToRulesDirectory + Constants.FILE_SEP + rule.getRuleID() + ".xml";
			XMLUtil.writeToFile(ruleFile,rule.getRuleDefXml());

		}	catch (Exception ex)	{
			throw new RuleException(new EngineMessage("CRUL005E", rule.getRuleID()), ex);
		}
	}
}
