/*
 * Adapts the shared rule controller to the rule service by supplying its rules directory name, a
 * table of message keys, rule update events sent through the service, and a conversion of older
 * rule XML. That conversion finds the event type written as "eventType=&apos;N&apos;" text, adds
 * an <eventType>N</eventType> element before the closing rule tag and writes the result back to
 * the rule's file. The one-argument lookups call the superclass's two-argument forms with null as
 * the second argument.
 */
package com.obbenor.scc.agent.services.rule_v3.ruleService;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.component.common.util.FileUtil;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.rule_v3.CommonRuleService;
import com.obbenor.scc.agent.services.rule_v3.RuleControllerImpl;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class RsRuleController extends RuleControllerImpl {
	
    public RsRuleController(AbstractServiceImpl service, String configDir) throws Exception{
    	super(service, configDir);
       	// Sets inherited fields: the service as CommonRuleService and a logger named for this
       	// class.
       	commonRuleService = (CommonRuleService)service;
       	logger = Logger.Factory.getLogger(RsRuleController.class);    	
    }
    
   
    /**
     * Marker strings searched for in rule XML; they are package-private instance fields.
     */
    String EVENT_TYPE_BEGIN_TAG = "<eventType>";
    String EVENT_TYPE_END_TAG = "</eventType>";
    String EVENT_TYPE_VAL_BEGIN = "eventType='";
    String EVENT_TYPE_VAL_BEGIN_X = "eventType=&apos;";
    String APOS = "'";
    String APOS_X = "&apos;";
    String RULE_END_TAG = "</rule>";
    
    @Override
    protected String fixOldRuleSpecification(File ruleFile, String ruleDef) throws IOException{
        String	newDef = null;
        if(null != ruleDef){
            // A definition that already has an <eventType> element is returned unchanged and not
            // written back.
            if(ruleDef.indexOf(EVENT_TYPE_BEGIN_TAG)>= 0){
                return ruleDef;
            }else{
                int ruleLength = ruleDef.length();
                int eventTypeStartPos = ruleDef.indexOf(EVENT_TYPE_VAL_BEGIN);
                if(eventTypeStartPos >= 0){
                    ruleDef.substring(eventTypeStartPos, ruleLength -1);
                }else{
                    // check for _VAL_BEGIN_X
                    eventTypeStartPos = ruleDef.indexOf(EVENT_TYPE_VAL_BEGIN_X);
                    if(eventTypeStartPos >= 0){
                        // restOfXml starts right after "eventType=&apos;" and drops the last
                        // character of the definition; for "...eventType=&apos;7&apos;...</rule>"
                        // it begins with "7&apos;", so firstAposPosition is 1.
                        String restOfXml = ruleDef.substring(eventTypeStartPos + EVENT_TYPE_VAL_BEGIN_X.length(), ruleLength -1);
                        int firstAposPosition = restOfXml.indexOf(APOS_X);
                        if(firstAposPosition >=0){
                            String eventTypeVal = restOfXml.substring(0, firstAposPosition);
                            try{
                                // A value that is not an integer, such as "abc", throws
                                // NumberFormatException; it is logged at info level, newDef stays
                                // null, and the original text is returned with the file unchanged.
                                int val = Integer.parseInt(eventTypeVal);
                                // update event type.
                                int ruleDefEndTagPos = ruleDef.indexOf(RULE_END_TAG);
                                // Keeps everything before the first "</rule>" and appends the new
                                // element and the end tag, so "<rule>...&apos;7&apos;...</rule>"
                                // becomes
                                // "<rule>...&apos;7&apos;...<eventType>7</eventType></rule>"; the
                                // old attribute text stays, and anything after the first end tag
                                // is dropped.
                                String begRuleDef = ruleDef.substring(0, ruleDefEndTagPos);
                                String eventTag = EVENT_TYPE_BEGIN_TAG+val+EVENT_TYPE_END_TAG;
                                newDef = begRuleDef + eventTag + RULE_END_TAG;
                                // write back to disk the newDef;
                                FileUtil.writeToFile(ruleFile, newDef);
                            }catch(NumberFormatException ex){
                                logger.info("Unable to get Event Type for " + ruleDef);
                            }                            
                        }                    
                    }
                }
            }
        }
        // newDef stays null whenever no conversion was written, and then the input is returned as
        // it came.
        if(null == newDef){
            return ruleDef;
        }else{
            return newDef;
        }
    }
    
    @Override
    protected String getRulesDirectoryName(){return RuleServiceConstants.RULES_DIR; }

    /**
     * Sends rule update events through the inherited service, cast to RuleService.
     */
    @Override
    protected void generateRuleUpdateEvent(String ruleId, String oldDef, String newDef, String vGroup){
        ((RuleService)service).generateRuleUpdateEvent(ruleId, oldDef, newDef, vGroup);
    }
    
    /**
     * Each getMessage method returns the message key that the superclass uses for one outcome.
     */
    @Override
    protected String getMessageRuleCreationFailed(){ return "CRUL008E"; }
    @Override
    protected String getMessageInvalidServersOnRule(){return "CRUL102E";}
    @Override
    protected String getMessageInvalidServersOnRuleForUser(){return "CRUL096E";}
    @Override
    protected String getMessageInvalidServerGroupsOnRule(){return "CRUL094E";}
    @Override
    protected String getMessageInvalidServerGroupsOnRuleForUser(){return "CRUL095E";}
    @Override
    protected String getMessageIOErrorWhileWritingRule(){return "CRUL005E";}
    @Override
    protected String getMessageRuleUpdateFailed(){return "CRUL020E";}
    @Override
    protected String getMessageRuleDoesntExist(){return "CRUL017E";}
    @Override
    protected String getMessageRuleMoveFailed(){return "CRUL018E";}
    @Override
    protected String getMessageIOErrorWhileDeletingRule(){return "CRUL019E";}
    @Override
    protected String getMessageRuleDeletionFailed(){return "CRUL024E";}
    @Override
    protected String getMessageRuleIdDoesntMatchFilename(){return "CRUL030E";}
    @Override
    protected String getMessageIOErrorWhileLoadingRule(){return "CRUL009E";}
    @Override
    protected String getMessageNotADirectoryNoRulesLoaded(){return "CRUL023E";}
    @Override
    protected String getMessageServerRemovedSoRulesReferencingItBeingUpdated(){return "CRUL103E";}
    @Override
    protected String getMessageServerFoundInRule(){return "CRUL104E";}
    @Override
    protected String getMessageErrorWhileDeletingServerFromRules(){return "CRUL108E";}
    @Override
    protected String getMessageDisablingRuleWithNoServers(){return "CRUL105E";}
    @Override
    protected String getMessageRuleUpdatedForServerRemoval(){return "CRUL106E";}
    @Override
    protected String getMessageErrorWhileDeletingSpecificServerFromRule(){return "CRUL107E";}
    @Override
    protected String getMessageRulesReferencingServerGroupUpdatedBeingUpdated(){return "CRUL109E";}
    @Override
    protected String getMessageErrorUpdatingRulesReferencingServerGroupUpdated(){return "CRUL114E";}
    @Override
    protected String getMessageErrorUpdatingRuleReferencingServerGroupUpdated(){return "CRUL113E";}
    @Override
    protected String getMessageRulesReferencingServerGroupUpdatedUpdated(){return "CRUL115E";}
    @Override
    protected String getMessageErrorWhileDeletingSpecificServerGroupFromRule(){return "CRUL119E";}
    @Override
    protected String getMessageErrorGettingLoginId(){return "CRUL122E";}    
    @Override
    protected String getMessageServerGroupFoundInRuleToUpdate(){return "CRUL110E";}
    @Override
    protected String getMessageDisablingRuleWithNoServerGroups(){return "CRUL111E";}
    @Override
    protected String getMessageRuleUpdatedForServerGroupUpdate(){return "CRUL112E";}
    @Override
    protected String getMessageRulesReferencingServerGroupDeletedBeingUpdated(){return "CRUL116E";}
    @Override
    protected String getMessageErrorDeletingServerGroupFromRules(){return "CRUL120E";}
    @Override
    protected String getMessageRulesUpdateForServerGroupDeletionComplete(){return "CRUL121E";}
    @Override
    protected String getMessageServerGroupFoundInRuleToDelete(){return "CRUL117E";}
    @Override
    protected String getMessageRuleUpdatedForServerGroupDeletion(){return "CRUL118E";}
    /**
     * Returns the same key, CRUL102E, as getMessageInvalidServersOnRule.
     */
    @Override
    protected String getMessageErrorValidatingServersOnRule() { return "CRUL102E"; }
    
    
    @Override
    public String getRule(String ruleID)
    {
        return getRule(ruleID, null);
    }

    @Override
    public String getRuleDef(String ruleID)
    {
    	return getRuleDef(ruleID, null);
    }

    @Override
    public SCCRule getRuleObject(String ruleID)
    {
        return getRuleObject(ruleID, null);
    }

    /**
     * Returns the list of rules.
     * @return ArrayList
     */
    @Override
    public ArrayList getRuleList()
    {
        return getRuleList(null);
    }
    
}
