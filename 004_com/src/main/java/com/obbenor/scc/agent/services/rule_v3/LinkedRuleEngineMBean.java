package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.RuleEngine;
import com.obbenor.component.rule.RuleEngineMBean;

/**
 * <p>Title: SCC</p>
 * <p>Description: Linked Rule Engine class </p>
 */
public interface LinkedRuleEngineMBean extends RuleEngineMBean {
    /**
     * Engine whose actions and DVG name timer jobs use; unset means the agent's rule service.
     */
    public void setParentRuleEngine(RuleEngine ruleEngine);

    public RuleEngine getParentRuleEngine();

}
