package com.obbenor.component.rule;

import java.util.List;

/**
 * Container class that holds both the Rule Execution Set (in XSL format)
 * and metadata used to make the Rule Execution Set.
 */
public class RuleExecutionSet {
  
  /**
   * Full stylesheet text, also returned by toString.
   */
  private final String ruleSet;
  
  /**
   * Number of templates emitted, fixed when the set is built.
   */
  private final long enabledRulesCount;
  
  /**
   * Empty rather than null when the helper builds the set outside matcher mode.
   */
  private final List<RuleMatcher> ruleMatcher;
  
  public RuleExecutionSet(String rules, long totalEnabledRules,List<RuleMatcher>ruleMatcher) {
    this.ruleSet = rules;
    this.enabledRulesCount = totalEnabledRules;
    this.ruleMatcher=ruleMatcher;
  }
  
  public long getEnabledRulesCount() {
    return enabledRulesCount;
  }
  
  public String getRuleSetXsl() {
    return ruleSet;
  }

  public List<RuleMatcher> getRuleMatcher() {
    return ruleMatcher;
  }
  
  @Override
  public String toString() {
    return ruleSet;
  }
}
