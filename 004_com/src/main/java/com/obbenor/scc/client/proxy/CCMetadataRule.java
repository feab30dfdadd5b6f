/*
 * Holds a metadata rule whose permission checks depend on its action and its rule schedules, each
 * looked up by id through the ControlCenterProxy singleton.
 */
package com.obbenor.scc.client.proxy;

import java.util.Map;

public class CCMetadataRule extends AbstractCCRule {

	public CCMetadataRule(Map attributes) {
		super(attributes);
	}

	/**
	 * True only when the action id resolves and every schedule id resolves to a schedule that
	 * itself reports permission; with a resolvable action and no schedules, the result is true.
	 */
	public boolean hasPermissionToSubObjects() {
		CCMetadataRule rule = this;
		String[] schs = rule.getScheduleIds();
		CCMetadataAction action = ControlCenterProxy.getInstance()
				.getMetadataAction(rule.getActionId());
		if (action == null)
			return false;
		for (int i = 0; i < schs.length; i++) {
			CCRuleSchedule ruleSch = ControlCenterProxy.getInstance()
					.getRuleSchedule(schs[i]);
			if (ruleSch == null || !ruleSch.hasPermissionToSubObjects()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Removes actionId when the action cannot be found, then rewrites the ruleSchedules array so
	 * it keeps only the resolvable, permitted schedules, in their original order.
	 */
	public void removeNonPermissibleSubObjects() {
		CCMetadataRule rule = this;
		String[] schs = rule.getScheduleIds();
		String keepSchs = "";
		CCMetadataAction action = ControlCenterProxy.getInstance()
				.getMetadataAction(rule.getActionId());
		if (action == null) {
			rule.removeAttribute("actionId");
		}
		for (int i = 0; i < schs.length; i++) {
			CCRuleSchedule ruleSch = ControlCenterProxy.getInstance()
					.getRuleSchedule(schs[i]);
			if (ruleSch != null && ruleSch.hasPermissionToSubObjects()) {
				if (keepSchs.length() > 0) {
					keepSchs = keepSchs + ",";
				}
				keepSchs = keepSchs + ruleSch.getId();
			}
		}
		String[] values = (keepSchs != null ? keepSchs.split(",")
				: null);
		setAttributeArray(attributes, "ruleSchedules", "ruleSchedule", values);
	}

}
