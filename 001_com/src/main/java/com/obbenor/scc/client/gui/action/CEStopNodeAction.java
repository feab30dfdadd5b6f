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

/**
 * Action for stopping a node.
 * 
 *
 */
public class CEStopNodeAction extends BaseAction {

    /**
     * Constructor
     */
    public CEStopNodeAction() {
        super("CEStopNode");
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
        // only a single selected node qualifies.
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        // Unlike the CD stop action, the node's status and logon error are not checked; any single
        // selected node qualifies.
        if (objects.length != 1) return false;
        return objects[0] instanceof CCNode;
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
            CEStopNodeDialog dialog = new CEStopNodeDialog((CCNode) objects[0]);
            dialog.setModal(true);
            dialog.pack();
            dialog.setResizable(false);
            // Centered on the screen: a 1024-pixel-high screen and a 300-pixel dialog give y = 512
            // - 150 = 362.
            Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
            int x = dim.width / 2 - dialog.getWidth() / 2;
            int y = dim.height / 2 - dialog.getHeight() / 2;      
            dialog.setLocation(x, y);    
            // Modal, so this blocks until the dialog is closed.
            dialog.setVisible(true);
        }
    }
}
