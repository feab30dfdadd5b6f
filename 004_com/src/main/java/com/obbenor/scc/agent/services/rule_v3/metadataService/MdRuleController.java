/*
 * Adapts the shared rule controller to metadata rules. Rule files live in a "metadataRules"
 * directory, and stored definitions are used exactly as read. Rule-update events go to the
 * metadata service, and each message getter gives the base class a fixed message code for one
 * outcome. The single-argument lookups forward to the base class's two-argument forms with null as
 * the second argument, and moveUp is refused. The service is cast to CommonRuleService here and to
 * MetadataService when an update event is raised, so it must be usable as both.
 */
package com.obbenor.scc.agent.services.rule_v3.metadataService;

import com.obbenor.component.common.logging.Logger;
import com.obbenor.scc.agent.base.AbstractServiceImpl;
import com.obbenor.scc.agent.services.rule_v3.CommonRuleService;
import com.obbenor.scc.agent.services.rule_v3.RuleControllerImpl;
import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.RuleException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MdRuleController extends RuleControllerImpl {
	
	/**
	 * Sets the inherited commonRuleService and logger fields only after the base constructor has
	 * run; the cast throws ClassCastException if the service is not a CommonRuleService.
	 */
	public MdRuleController(AbstractServiceImpl service, String configDir) throws Exception {
		super(service, configDir);
		commonRuleService = (CommonRuleService) service;
		logger = Logger.Factory.getLogger(MdRuleController.class);
	}
	
	/**
	 * Returns the stored definition unchanged, so metadata rule files are used exactly as written;
	 * ruleFile is not consulted.
	 */
	@Override
	protected String fixOldRuleSpecification(File ruleFile, String ruleDef)
			throws IOException {
		//There is no need to fix the old rule specification, just return it
		return ruleDef;
	}

    /**
     * Directory name the base class uses for metadata rule files.
     */
    @Override
    protected String getRulesDirectoryName () {
        return "metadataRules";
    }	
    
    /**
     * The dvgName argument is dropped because the metadata service's event method takes only the
     * rule id and the old and new definitions; the cast requires the service to be a
     * MetadataService.
     */
    @Override
    protected void generateRuleUpdateEvent (
    		String ruleId, String oldDef, String newDef, String dvgName) {
    	((MetadataService) service).generateRuleUpdateEvent(ruleId, oldDef, newDef);
    }
    
	/**
	 * Each getter from here on returns the fixed message code the base class reports for the
	 * outcome named by the method.
	 */
	@Override
	protected String getMessageRuleCreationFailed() {
		return "CMDR008E";
	}

	@Override
	protected String getMessageInvalidServersOnRule() {
		return "CMDR102E";
	}

	@Override
	protected String getMessageInvalidServersOnRuleForUser() {
		return "CMDR096E";
	}

	@Override
	protected String getMessageInvalidServerGroupsOnRule() {
		return "CMDR094E";
	}

	@Override
	protected String getMessageInvalidServerGroupsOnRuleForUser() {
		return "CMDR095E";
	}

	@Override
	protected String getMessageIOErrorWhileWritingRule() {
		return "CMDR005E";
	}

	@Override
	protected String getMessageRuleUpdateFailed() {
		return "CMDR020E";
	}

	@Override
	protected String getMessageRuleDoesntExist() {
		return "CMDR017E";
	}

	@Override
	protected String getMessageRuleMoveFailed() {
		return "CMDR018E";
	}

	@Override
	protected String getMessageIOErrorWhileDeletingRule() {
		return "CMDR019E";
	}

	@Override
	protected String getMessageRuleDeletionFailed() {
		return "CMDR024E";
	}

	@Override
	protected String getMessageRuleIdDoesntMatchFilename() {
		return "CMDR030E";
	}

	@Override
	protected String getMessageIOErrorWhileLoadingRule() {
		return "CMDR009E";
	}

	@Override
	protected String getMessageNotADirectoryNoRulesLoaded() {
		return "CMDR023E";
	}

	@Override
	protected String getMessageServerRemovedSoRulesReferencingItBeingUpdated() {
		return "CMDR103E";
	}

	@Override
	protected String getMessageServerFoundInRule() {
		return "CMDR104E";
	}

	@Override
	protected String getMessageErrorWhileDeletingServerFromRules() {
		return "CMDR108E";
	}

	@Override
	protected String getMessageDisablingRuleWithNoServers() {
		return "CMDR105E";
	}

	@Override
	protected String getMessageRuleUpdatedForServerRemoval() {
		return "CMDR106E";
	}

	@Override
	protected String getMessageErrorWhileDeletingSpecificServerFromRule() {
		return "CMDR107E";
	}

	@Override
	protected String getMessageRulesReferencingServerGroupUpdatedBeingUpdated() {
		return "CMDR109E";
	}

	@Override
	protected String getMessageErrorUpdatingRulesReferencingServerGroupUpdated() {
		return "CMDR114E";
	}

	@Override
	protected String getMessageErrorUpdatingRuleReferencingServerGroupUpdated() {
		return "CMDR113E";
	}

	@Override
	protected String getMessageRulesReferencingServerGroupUpdatedUpdated() {
		return "CMDR115E";
	}

	@Override
	protected String getMessageErrorWhileDeletingSpecificServerGroupFromRule() {
		return "CMDR119E";
	}

	@Override
	protected String getMessageServerGroupFoundInRuleToUpdate() {
		return "CMDR110E";
	}

	@Override
	protected String getMessageDisablingRuleWithNoServerGroups() {
		return "CMDR111E";
	}

	@Override
	protected String getMessageRuleUpdatedForServerGroupUpdate() {
		return "CMDR112E";
	}

	@Override
	protected String getMessageRulesReferencingServerGroupDeletedBeingUpdated() {
		return "CMDR116E";
	}

	@Override
	protected String getMessageErrorDeletingServerGroupFromRules() {
		return "CRUL120E";
	}

	@Override
	protected String getMessageRulesUpdateForServerGroupDeletionComplete() {
		return "CRUL121E";
	}

	@Override
	protected String getMessageServerGroupFoundInRuleToDelete() {
		return "CMDR117E";
	}

	@Override
	protected String getMessageRuleUpdatedForServerGroupDeletion() {
		return "CMDR118E";
	}

	/**
	 * Returns the same code as getMessageInvalidServersOnRule, so both outcomes are reported with
	 * one message.
	 */
	@Override
	protected String getMessageErrorValidatingServersOnRule() {
		return "CMDR102E";
	}

	@Override
	protected String getMessageErrorGettingLoginId() {
		return "CRUL122E";
	}

	/**
	 * Forwards to the base two-argument lookup with null as the second argument; getRuleDef,
	 * getRuleList and getRuleObject below follow the same pattern.
	 */
	@Override
	public String getRule(String ruleID) {
		return super.getRule(ruleID, null);
	}

	@Override
	public String getRuleDef(String ruleID) {
		return super.getRuleDef(ruleID, null);
	}
	
	@Override
	public ArrayList getRuleList() {
		return super.getRuleList(null);
	}
	
	/**
	 * Gets SCC rule object
	 */
	@Override
	public SCCRule getRuleObject(String ruleID) {
		return super.getRuleObject(ruleID, null);
	}

	/**
	 * Always throws an unchecked RuntimeException rather than the declared RuleException, so
	 * callers that catch only RuleException will not catch it; both arguments are ignored.
	 */
	@Override
	public void moveUp(String sourceRuleID, String dvgName) throws RuleException {
		throw new RuntimeException("Not supported for Metadata Service...");
	}
}
