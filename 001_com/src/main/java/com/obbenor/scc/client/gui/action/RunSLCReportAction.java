/*
 * Opens the SLC report dialog for role administrators, provided the managed node limit is not
 * zero.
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
			// A limit of 0 hides the action; a CCException from the lookup is ignored and the role
			// check decides.
			if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
				return false;
			}
		} catch (CCException e) {
		}
        CCUser user = ControlCenterProxy.getInstance().getUser();
        // Only the role flag counts here, not any view or manage permission: the user's role must
        // be a role admin.
        CCRole role = ControlCenterProxy.getInstance().getRole(user.getRoleId());
        return role.isRoleAdmin();
    }

    @Override
	public boolean canDoAction() {
        // No selection is needed, so permission alone enables the action.
        return true;
    }

    @Override
	public void actionPerformed(ActionEvent e) {
        if (isAllowed() && canDoAction())
            try {
                SLCReportDialog dialog = new SLCReportDialog();
                // Modal and resizable, and placed relative to the main window.
                dialog.setModal(true);
                dialog.pack();
                dialog.setResizable(true);
                Dimension dim = Toolkit.getDefaultToolkit().getScreenSize(); 
                int x = (dim.width / 2) - (dialog.getWidth() / 2); 
                int y = (dim.height / 2) - (dialog.getHeight() / 2); 
                dialog.setLocationRelativeTo(ControlCenterMain.getMainApp());

                dialog.setVisible(true);
            } catch (Exception ccex) {
                // Any exception while building or showing the dialog is reported through
                // showErrorMessage.
                showErrorMessage("URL Error", ccex);
            }
    }

}
