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
 * Action for stopping a node.
 * 
 *
 */
public class CDStopNodeAction extends BaseAction {

    /**
     * Constructor
     */
    public CDStopNodeAction() {
        super("CDStopNode");
    }

    /** 
     * Return <code>true</code> if the currently logged on user is allowed to perform the action.
     * 
     * @return <code>true</code> if allowed to perform the action
     */
    public boolean isAllowed() {
        try {
            // A managed-node limit of zero disables the action. If reading the limit fails, the
            // user's "servers" permission decides alone.
            if(ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) {
                return false;
            }
        } catch (CCException ccex) {
            /* ignore */
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }

    /**
     * Check if we are allowed to do action.
     * 
     * @see com.obbenor.scc.client.gui.action.BaseAction#canDoAction()
     */
    public boolean canDoAction() {
        // only a single running node without a logon error qualifies.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        // Exactly one selected object is required.
        if (objects.length != 1) return false;
        boolean bConnectedNode = false;
        if (objects[0] instanceof CCNode) {
            CCNode node = (CCNode) objects[0];
            String logonError = node.getLogonError();
            // An empty logon error counts as no error.
            if (logonError!=null && logonError.equals(""))
               logonError = null;
            // The status must be exactly "Running"; any other status, or a logon error, disables
            // the action.
            if ( node.getStatus().equals("Running") && logonError==null ) {
                bConnectedNode = true;
            }
        }
        return bConnectedNode;
    }

    /**
     * This method is called when a menu or tool item is selected.
     * 
     * @param e ActionEvent causing action to perform
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        if (!isAllowed() || !canDoAction()) {
            return;
        } 
        // canDoAction has just refreshed objects, so this repeats its selection check.
        if (objects.length == 1 && objects[0] instanceof CCNode) {
            // show the dialog in the center of the screen
            CDStopNodeDialog dialog = new CDStopNodeDialog((CCNode) objects[0]);
            dialog.setModal(true);
            // pack sets the size first, so the centering below uses the real dialog size.
            dialog.pack();
            dialog.setResizable(false);
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            // Centered on the screen: a 1920-pixel-wide screen and a 400-pixel dialog give x = 960
            // - 200 = 760.
            int x = dim.width / 2 - dialog.getWidth() / 2;
            int y = dim.height / 2 - dialog.getHeight() / 2;      
            dialog.setLocation(x, y);    
            // Modal, so this blocks until the dialog is closed.
            dialog.setVisible(true);
        }
    }
}
