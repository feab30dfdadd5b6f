/*
 * Runs the properties dialog for an existing rule under the name "updateRule". It builds the
 * ordered sub-panels, then saves the edited map back through the agent.
 */
package com.obbenor.scc.client.gui.build.rule;

import com.obbenor.scc.client.gui.build.ConfirmSubPanel;
import com.obbenor.scc.client.gui.build.PropertiesPanelManager;
import com.obbenor.scc.client.gui.build.SubPanel;
import com.obbenor.scc.client.gui.build.action.ActionsSubPanel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.client.proxy.IControlCenterAgent;

import java.util.HashMap;
import java.util.Map;

public class RulePropertiesManager extends PropertiesPanelManager {

	SubPanel[] allSubPanels;

	public RulePropertiesManager(CCDialog dialog, Map values) {
		super("updateRule", dialog, values);
		setObjectDvg("????");
	}

	/**
	 * The sub-panels are added in display order, and the array they end up in is kept in
	 * allSubPanels.
	 */
	protected void createSubPanels() {

		ControlCenterProxy.getInstance().getUser();

		addSubPanel(new RuleGeneralSubPanel(this));
		addSubPanel(new Parameters2SubPanel(this));
		addSubPanel(new RuleSchedulesSubPanel(this));
		addSubPanel(new ActionsSubPanel(this));
		addSubPanel(new LinkedRule2SubPanel(this));
		addSubPanel(new ConfirmSubPanel(this));
		allSubPanels = getSubPanels();
	}

	public void doSave(Map values) throws CCException {
		// A HashMap is used as is, and any other Map is copied. The first visibility group, which
		// may be null, is recorded before the rule update is sent.
		HashMap attribs = (values instanceof HashMap) ? (HashMap) values : new HashMap(values);
		IControlCenterAgent agent = ControlCenterProxy.getInstance().getAgent();
		CCRule rule = new CCRule(attribs);
		String visibilityGroupId = (String) attribs.get("visibilityGroups.visibilityGroup[0]");
		setObjectDvg(visibilityGroupId);
		agent.updateRule(rule);
	}
}
