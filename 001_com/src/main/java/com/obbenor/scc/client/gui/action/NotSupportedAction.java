/*
 * Reports that the action named at construction is not supported by showing an error dialog with
 * that name in a localized message.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.event.ActionEvent;

public class NotSupportedAction extends BaseAction {
	public NotSupportedAction(String requestedKey) {
		super(requestedKey);
	}

	public void actionPerformed(ActionEvent e) {
		try {
			// Actions in NO_CONFIG_LIST show nothing when the managed node limit is zero; if
			// reading the limit throws, the dialog is shown anyway.
			if (BaseAction.NO_CONFIG_LIST.contains(getActionName())) {
				if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
					return;
				}
			}
		} catch (CCException ccex) { }
				
		ClientMessage msg = new ClientMessage("msg.actionNotSupported", getActionName());
		CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(),
				msg.getMessage(), "Action Error", 0);
	}
}
