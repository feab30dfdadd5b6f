/*
 * Declares the contract for rule actions that carry a type string and an enabled flag.
 */
package com.obbenor.scc.agent.services.rule_v3;

import com.obbenor.component.rule.Action;

public interface SCCAction extends Action
{
	public String getType();
	boolean isEnabled();
	void setEnabled(boolean enabled);
}
