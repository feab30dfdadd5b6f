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

/**
 * <code>stopNode</code> menu item
 * select Admin > Stop; this displays a modal dialog for stopping the
 * selected, connected node.
 *
 */
public class StopNodeAction extends BaseAction {
    public StopNodeAction() {
        super("stopNode");
    }

    @Override
    public boolean isAllowed() {
        // Stop Node is not available when no nodes may be managed
        try {
            // A managed-node limit of zero hides the action for every user. If the limit cannot be
            // read, the user's permission decides alone.
            if( ControlCenterProxy.getInstance().getManagedNodeLimit() == 0 )
                return false;
        } catch (CCException ccx) {
            // ignored; fall through to the user check
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }
    @Override
    public boolean canDoAction() {
        // Only a single selected tree object is considered.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length != 1)
            return false;
        boolean bConnectedNode = false;
        if (objects[0] instanceof CCNode) {
            CCNode node = (CCNode) objects[0];
            // CE, FTP and GIS nodes and nodes where isSelectNode is true are never offered Stop.
            if (node.getType().equals("CE") || node.isSelectNode()) return false; //$NON-NLS-1$
            if (node.getType().equals("FTP")) return false; //$NON-NLS-1$
            if (node.getType().equals("GIS")) return false; //$NON-NLS-1$
            // An empty logon error counts as no error. So a running node whose logon error is null
            // or empty is treated as connected.
            String logonError = node.getLogonError();
            if ((logonError != null) && (logonError.equals("")))
                logonError = null;
            if (node.getStatus().equals("Running") && (logonError == null))
            	bConnectedNode = true;
        }
        return bConnectedNode;
    }


    @Override
    public void actionPerformed(ActionEvent event) {
        // The checks are repeated here because the selection may have changed since the menu was
        // enabled.
        if (!isAllowed() || !canDoAction())
        	return;
        // Selected objects from tree
        CCNode node = null;
        if (objects[0] instanceof CCNode)
            node = (CCNode)objects[0];
        else
            return;
        // pop a dialog - accept, if Yes then disable... else cancel
        CDStopNodeDialog dialog = new CDStopNodeDialog(node);
        dialog.setModal(true);
        // pack must run before the centring below so getWidth and getHeight return the laid-out
        // size.
        dialog.pack();
        dialog.setResizable(false);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centres the dialog on the screen. For example, a 400x200 dialog on a 1920x1080 screen is
        // placed at (760, 440).
        int x = (dim.width / 2) - (dialog.getWidth() / 2);
        int y = (dim.height / 2) - (dialog.getHeight() / 2);
        dialog.setLocation(x, y);
        // The dialog is modal, so this call blocks until it closes.
        dialog.setVisible(true);
    }
}
