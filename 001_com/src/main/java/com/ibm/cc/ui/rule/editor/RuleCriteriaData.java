package com.ibm.cc.ui.rule.editor;

import com.ibm.cc.ui.rule.editor.criteria.CriteriaLabelListCategory;
import com.obbenor.scc.sdk.ccapi.LinkedRuleIntKey;
import com.obbenor.scc.sdk.ccapi.RuleIntKey;

/**
 * The criteria parameters of rules and of linked rules.
 */
public class RuleCriteriaData {

	private static final RuleCriteriaData INSTANCE = new RuleCriteriaData();

	private final CriteriaLabelListCategory ruleCriteria = new CriteriaLabelListCategory(RuleIntKey.values());
	private final CriteriaLabelListCategory linkedRuleCriteria = new CriteriaLabelListCategory(LinkedRuleIntKey.values());

	private RuleCriteriaData() {
	}

	public static RuleCriteriaData getInstance() {
		return INSTANCE;
	}

	public CriteriaLabelListCategory getRuleCriteriaList() {
		return ruleCriteria;
	}

	public CriteriaLabelListCategory getLinkedRuleCriteriaList() {
		return linkedRuleCriteria;
	}
}
