/*
 * Opens a properties dialog for the rule linked to one selected desktop object. canDoAction reads
 * the selection from the current desktop window and looks up its "ruleId" attribute in the proxy's
 * rules list. It then replaces the inherited objects array with the rule it found, and
 * actionPerformed reads that rule back from objects[0]. So canDoAction must run before the rule is
 * read, which the guard in actionPerformed ensures.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.rule.RulePropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCRule;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;

public class RulePropertiesAction extends BaseAction {

	public RulePropertiesAction() {
		super("viewRule");
	}

	@Override
	public boolean isAllowed() {
		CCUser user = ControlCenterProxy.getInstance().getUser();
		return (user.canView("rules"));
	}

	@Override
	public boolean canDoAction() {
		if (ControlCenterMainApp.getCurrentDesktopWin() == null) {
			return (false);
		}
		objects = ControlCenterMainApp.getCurrentDesktopWin().getSelectedDesktopObjects();
		// Exactly one selected object is required; none or several disable the action.
		if (objects.length != 1)
			return false;
		String ruleId = objects[0].getAttribute("ruleId");
		if (ruleId == null) {
			return (false);
		}
		CCRule selAlertRule = (CCRule) ControlCenterProxy.getInstance().getRulesList().get(ruleId);
		if (selAlertRule == null) {
			return (false);
		}
		// Swapping the selection for the rule itself is what lets actionPerformed cast objects[0]
		// to CCRule.
		objects = new CCObject[1];
		objects[0] = selAlertRule;
		return (true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			CCRule rule = (CCRule) objects[0];
			if (rule == null) {
				return;
			}
			CCUser user = ControlCenterProxy.getInstance().getUser();
			boolean canManage = user.canManage("rules", rule);
			// Users without manage rights on this particular rule get a read-only view.
			rule.setReadOnly(!canManage);

			CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
			// Rules reporting isSimpleSLC are read-only even for users who may manage them,
			// overriding the check above.
			if (rule.isSimpleSLC()) rule.setReadOnly(true);
			// The manager is created only for its effect on the dialog; the instance is not kept.
			new com.obbenor.scc.client.gui.build.rule.RulePropertiesManager(dialog, rule.getAttributes());
			dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
			dialog.pack();
			dialog.setVisible(true);
		}
	}

}
