/*
 * Opens a resizable modal SLC report dialog placed relative to the main app. isAllowed first
 * refuses when the proxy reports a managed node limit of zero. If that query throws CCException,
 * the decision falls to the user's role, which must view "viewEngineLogs" or be a role admin. Any
 * exception while building or showing the dialog is reported through showErrorMessage under the
 * title "URL Error".
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.tools.SLCReportDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

public class RunSLCReportAction extends BaseAction {

	public RunSLCReportAction() {
		super("runSLCReport");
	}

	@Override
	public boolean isAllowed() {
		try {
			// A limit of zero blocks the report whatever the role grants.
			if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0)
				return false;
		} catch (CCException ignored) {
			// no node limit available, fall through to the role check
		}
		CCUser user = ControlCenterProxy.getInstance().getUser();
		// The role is fetched by the user's role id, so the check uses role rights rather than the
		// user's own.
		CCRole role = ControlCenterProxy.getInstance().getRole(user.getRoleId());
		return (role.canView("viewEngineLogs") || role.isRoleAdmin());
	}

	@Override
	public boolean canDoAction() {
		return (true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (isAllowed() && canDoAction()) {
			try {
					SLCReportDialog dialog;

					dialog = new SLCReportDialog();
					dialog.setModal(true);
					dialog.pack();
					dialog.setResizable(true);
					Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
					int x = dim.width / 2 - dialog.getWidth() / 2;
					int y = dim.height / 2 - dialog.getHeight() / 2;
					dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());
					dialog.setVisible(true);
			} catch (Exception e2) {
				// Don't log the error,use customized error
				showErrorMessage("URL Error", e2);
			}
		}
	}
}
