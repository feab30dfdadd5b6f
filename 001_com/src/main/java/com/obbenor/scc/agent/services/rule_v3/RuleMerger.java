package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.ConfigMgr;
import com.obbenor.scc.agent.services.adapter.CCFile;
import com.obbenor.scc.agent.services.adapter.CCFileImpl;
import com.obbenor.scc.agent.services.adapter.FilesTableAdapter;
import com.obbenor.scc.agent.services.adapter.RuleTableAdapter;
import com.obbenor.scc.common.RuleException;
import com.obbenor.scc.common.SCCException;
import com.obbenor.scc.common.i18n.EngineMessage;
import com.obbenor.scc.sdk.ccapi.Rule;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Renumbers rule priorities so each priority is held by one rule: a duplicate goes one above its
 * partner, and every rule above is moved up by one.
 */
public class RuleMerger  {
	
	private static final Logger logger = Logger.Factory.getLogger(RuleMerger.class);
		
	/**
	 * Both maps are keyed by Integer priority. The first rule loaded at a priority goes to
	 * uniqueRulesTable and a later one to duplicateRulesTable, where a third one at the same
	 * priority overwrites the second.
	 */
	private TreeMap uniqueRulesTable = new TreeMap();
	private TreeMap duplicateRulesTable = new TreeMap();
	
	/**
	 * A path containing "metadataRules" switches loading and saving from the rule table to the
	 * files table.
	 */
	private String pathToRulesDirectory = ConfigMgr.getInstance().getConfigDirRoot() 
										  + File.separator + "rules";
	
	private RuleTableAdapter ruleTableAdapter = RuleTableAdapter.getInstance();

	private FilesTableAdapter filesTableAdapter = FilesTableAdapter.getInstance();
	  

	/**
	 * Works only on the given maps in memory and saves nothing; the duplicate map ends empty and
	 * the unique map holds the shifted rules.
	 */
	public void merge(SortedMap rulesWithUniquePriority, SortedMap rulesWithDupPriority)
	throws RuleException {
		    logger.debug("Rules merge process ... Begin");
			mergeRules(rulesWithUniquePriority,rulesWithDupPriority);
			logger.debug("Rules merge process ... End");	  
			
					
	}
	
	
	/**
	 * @throws RuleException 
	 */
	public void merge (String location) throws RuleException {
		   // The new location is kept for every later call on this object.
		   pathToRulesDirectory = location;
		   merge();	   
	}	
	
	public void merge () throws RuleException {
	  
	  try {
		  
		logger.debug("Rules merge process  ... Begin");	   
		loadRules();
	   
	   
	   if ( duplicateRulesTable.size() <= 0)
	   {
		   logger.debug("There are no rules with duplicate priority");   
	   }
	   
	   // Each pass resolves at most one duplicate per priority, so the stored rules are saved and
	   // reloaded until a load finds no duplicates.
	   while (duplicateRulesTable.size() > 0) {	 
		   
	   		mergeRules(uniqueRulesTable,duplicateRulesTable);
	   		saveRules();
	   		loadRules();
	   }

	   logger.debug("Rules merge process  ... End");	 
		} catch (RuleException ex) {
		 RuleException re = new RuleException(new EngineMessage(
				"CRUL089E"), ex);
		 logger.error(re.toString());
		 throw re;
		}
				
	}
	
  private void loadRules() throws RuleException {

	
	//Clear the hashtables before loading the tables
	clearTables();
	
	logger.debug("Loading Rules .... Begin ");
	  
    List<String> xmls = null;
    if (pathToRulesDirectory.contains("metadataRules")) {
    	xmls = filesTableAdapter.findAllFromDir(pathToRulesDirectory, "xml");
    } else {
      xmls = ruleTableAdapter.findAllXml();
    }

    // A single rule that fails to build stops the whole load, and the error names that rule's XML.
    for (String xml : xmls) {
      try {
        SCCRule rule = buildRule(xml);
        addToTables(rule);
      } catch (RuleException ex) {
        throw new RuleException(new EngineMessage(
            "CRUL009E", xml), ex);
      }
      catch (SCCException ex1) {
          throw new RuleException(new EngineMessage(
              "CRUL009E", xml), ex1);
        }
    }
    logger.debug("Loading Rules .... End ");
  }
  
  /**
   * Clear the hashtables before loading the tables.
   */
  private void clearTables() {
	  
	  duplicateRulesTable.clear();
	  uniqueRulesTable.clear();
  }

  private void addToTables(SCCRule rule) {
	  
	  Integer key = new Integer(rule.getPriority());
	  //If the hashtable with unique priorities contains the key, then put it in duplicate hash table
	  if (uniqueRulesTable.containsKey(key)) { 
		  duplicateRulesTable.put(key, rule);
	  } else {
		  //If the hash table does not contain the key, then add it to the unique hashtable
		  uniqueRulesTable.put(key, rule);
	  }
	  
  }
  
  public SCCRule buildRule(String xml) throws RuleException {
	  return RuleBuilder.build(xml);
  }

/**
 * Merge duplicate priority rules into the map with unique priorities.
 * For each duplicate priority, fixPriority raises the priority of the duplicate rule
 * and of every unique priority rule above it by one.
 * @throws RuleException
 */
private void mergeRules (SortedMap aUniqueRulesTable, SortedMap aRulesTblWithDupPriority) 
   throws RuleException {

	int totalRules = aUniqueRulesTable.size() + aRulesTblWithDupPriority.size();
	logger.debug("Merging Rules ... Begin");
	logger.debug("Checking if there are any rules with duplicate priority ...");
		logger.debug("Total number of Rules with duplicate priority ... " 
				+ aRulesTblWithDupPriority.size());
					 
		// Highest duplicate first, so a shift never moves the priority a lower duplicate still
		// shares. Example: unique {1:A, 2:B, 3:C} and duplicate {2:D} become {1:A, 2:B, 3:D, 4:C}.
		while (aRulesTblWithDupPriority.size() > 0) {
			
			Integer key = (Integer) aRulesTblWithDupPriority.lastKey();
			Integer startKey = new Integer(key.intValue() + 1);
			SCCRule dupRule = (SCCRule) aRulesTblWithDupPriority.get(key);
			Map fixedMap = fixPriority(dupRule, aUniqueRulesTable.tailMap(startKey));
			aUniqueRulesTable.putAll(fixedMap);			
			aRulesTblWithDupPriority.remove(key);			
		}
  
    logger.debug("Merging Rules ... End");
} 
	 
/**
 * Gives the duplicate its priority plus one and moves every rule in subMap up by one, returning
 * them keyed by their new priorities.
 */
private TreeMap fixPriority(SCCRule dupRule, SortedMap subMap) 
	throws RuleException {
	
	TreeMap fixedMap = new TreeMap(); 
	Integer newKey = new Integer (dupRule.getPriority() + 1);
	// the duplicate rule gets the next priority and is put in the fixedMap
	SCCRule modifiedRule = RuleBuilder.setPriority(dupRule.getRuleDefXml(), newKey);
	fixedMap.put(newKey, modifiedRule);
	//The rules in subMap have keys greater to the duplicate rule
	
	while (subMap.size() > 0) {
		Object oldPriority = subMap.firstKey();
		SCCRule rule = (SCCRule) subMap.get(oldPriority);
		Integer newPriority =  new Integer(rule.getPriority() + 1);
		SCCRule updatedRule = RuleBuilder.setPriority(rule.getRuleDefXml(),newPriority);
		fixedMap.put(newPriority,updatedRule);
		// subMap is a view of the unique table, so this also removes the old entry there;
		// mergeRules puts the rules back under their new keys.
		subMap.remove(oldPriority);
	}		
	return fixedMap;
}

/**
 * Writes back every rule in uniqueRulesTable and leaves it empty. Only rules that already exist in
 * storage are updated; nothing is inserted.
 */
private void saveRules() throws RuleException {
	
	logger.debug("Saving the merged rules ... Begin");
	//Iterate through the ruleTable and update the rules
	while (uniqueRulesTable.size() > 0) {
		Object key = uniqueRulesTable.firstKey();
		SCCRule rule = (SCCRule) uniqueRulesTable.get(key);
		try{

			//Metadata rules are saved through the files table, other rules through the rule table
			if (pathToRulesDirectory.contains("metadataRules")) {
				// Metadata rules are stored as files named after the rule id plus ".xml".
				CCFile configObject = new CCFileImpl(pathToRulesDirectory, rule.getID() + ".xml", rule.getRuleDefXml());
				if (filesTableAdapter.findByPathAndName(pathToRulesDirectory, rule.getID() + ".xml") != null) {
					filesTableAdapter.update(configObject);
				}
			}
			else {
				Rule updated = null;
				updated = Rule.getInstance(rule.ruleDefString, rule, rule.getPriority());
				if (ruleTableAdapter.findByName(updated.getID()) != null) {
					ruleTableAdapter.update(updated);
				}		
			}
		} catch (RuleException ex){
			throw new RuleException(new EngineMessage("CRUL090E"), ex);
		}
		catch (Exception e) {
        throw new RuleException(new EngineMessage("CRUL090E"), e);
      }
		// A rule is removed only after it is written, so a failure leaves the remaining rules in
		// the table.
		uniqueRulesTable.remove(key); 
	}		
	logger.debug("Saving the merged rules ... End");
}
}
