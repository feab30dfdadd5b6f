/*
 * Opens a modal dialog to stop the single selected node, whatever its status; the permission and
 * selection checks gate the event itself as well as enabling.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.tools.CEStopNodeDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

public class CEStopNodeAction extends BaseAction {

    public CEStopNodeAction() {
        super("CEStopNode");
    }

    /**
     * @return True if allowed to stop the node
     */
    public boolean isAllowed() {
        try {
            // A managed node limit of zero refuses the action; a failure reading that limit is
            // ignored, leaving the decision to the user's manage right on servers.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                return false;
            }
        } catch (CCException ignored) {
        }

        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }

    /**
     * @return True only there is a single node selected.
     */
    public boolean canDoAction() {
        // The selection is stored in objects, which actionPerformed reads after calling this
        // method, so the dialog receives the node that passed the check.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length != 1) {
            return false;
        }
        return objects[0] instanceof CCNode;
    }

    /**
     * Stop the selected server.
     *
     * @param e Event data from menu
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        }
        if (objects.length == 1 && objects[0] instanceof CCNode) {
            CEStopNodeDialog dialog = new CEStopNodeDialog((CCNode) objects[0]);
            dialog.setModal(true);
            // The dialog is packed before its width and height are read, because the centering
            // below is computed from those sizes.
            dialog.pack();
            dialog.setResizable(false);
            java.awt.Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            int x = dim.width / 2 - dialog.getWidth() / 2;
            int y = dim.height / 2 - dialog.getHeight() / 2;
            dialog.setLocation(x, y);
            dialog.setVisible(true);
        }

    }


}
