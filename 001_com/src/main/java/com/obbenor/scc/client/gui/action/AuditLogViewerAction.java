/*
 * Opens the audit log viewer for user administrators only. No selection is needed, so canDoAction
 * always returns true.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.ArrayList;

public class AuditLogViewerAction extends BaseAction {

    /**
     * The given name becomes the action name and so picks the action.<name>.* resource keys.
     */
    public AuditLogViewerAction(String ACTION_AUDIT_LOG_VIEWER) {
		super(ACTION_AUDIT_LOG_VIEWER);
    }
	
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.isUserAdmin();
    }

	public boolean canDoAction() {
		return true;
	}

	public void actionPerformed(ActionEvent e) {
		if (!isAllowed() || !canDoAction()) {
			return;
		}

		ControlCenterMainApp mainApp = (ControlCenterMainApp) ControlCenterMain.getMainApp();
		// A new empty list is built on each open, so no list is shared between openings.
		ControlCenterMainApp.showAuditLogViewer(1000, new ArrayList<String>());
    }


}
