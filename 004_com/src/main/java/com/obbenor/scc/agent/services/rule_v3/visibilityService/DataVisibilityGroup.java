package com.obbenor.scc.agent.services.rule_v3.visibilityService;

import com.obbenor.scc.agent.services.rule_v3.SCCRule;
import com.obbenor.scc.common.SCCObject;

import java.util.Map;

/**
 * Interface for the DataVisibilityGroup
 * 
 */
public interface DataVisibilityGroup extends SCCObject {

	/**
	 * Criteria are the rules
	 * 
	 * @return Map of criteria id to criteria rule mapping
	 */
	public Map<String, SCCRule> getCriteria();

}
