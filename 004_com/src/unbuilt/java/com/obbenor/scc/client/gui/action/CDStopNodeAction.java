/*
 * Opens a modal dialog for stopping one connected node. isAllowed and canDoAction gate the action,
 * canDoAction also stores the selection in objects, and actionPerformed passes that node to the
 * stop dialog, centered on the screen.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.tools.CDStopNodeDialog;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

public class CDStopNodeAction extends BaseAction {

    public CDStopNodeAction() {
        super("CDStopNode");
    }

    /**
     * @return True if allowed to stop the node
     */
    public boolean isAllowed() {
        try {
            // A managed node limit of zero refuses the action; if reading the limit fails, the
            // exception is ignored and the user's manage right on servers decides.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                return false;
            }
        } catch (CCException ignored) {
        }

        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }

    /**
     * @return True only there is a single connected node selected.
     */
    public boolean canDoAction() {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length != 1) {
            return false;
        }
        // Only enable action if node is connected
        boolean bConnectedNode = false;
        if (objects[0] instanceof CCNode) {
            CCNode node = (CCNode) objects[0];
            String logonError = node.getLogonError();
            // An empty logon error is treated as none, so a node with status Running and logon
            // error "" counts as connected.
            if (logonError != null && logonError.equals("")) {
                logonError = null;
            }
            if (node.getStatus().equals("Running") && logonError == null) {
                bConnectedNode = true;
            }
        }
        return bConnectedNode;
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
            CDStopNodeDialog dialog = new CDStopNodeDialog((CCNode) objects[0]);
            dialog.setModal(true);
            dialog.pack();
            dialog.setResizable(false);
            java.awt.Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            // Centering subtracts half the packed dialog size from the screen center: a 1920x1080
            // screen and a 400x200 dialog give x 760 and y 440.
            int x = dim.width / 2 - dialog.getWidth() / 2;
            int y = dim.height / 2 - dialog.getHeight() / 2;
            dialog.setLocation(x, y);
            dialog.setVisible(true);
        }

    }


}
