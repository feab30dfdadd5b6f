/*
 * Stops one selected node through a modal stop dialog. isAllowed requires a nonzero managed node
 * limit and manage rights on "servers". canDoAction accepts only a single CCNode that is running
 * without a logon error and is not CE, FTP, GIS or a select node. It leaves that node in the
 * inherited objects field, and actionPerformed casts it after rerunning both checks.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.tools.CDStopNodeDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCException;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Stops a SCC node.
 * 
 */
public class StopNodeAction extends BaseAction
{
    public StopNodeAction()
    {
        super("stopNode");
    }

    @Override
    public boolean isAllowed()
    {
        // Not available when the managed node limit is zero
        try
        {
            // If the limit lookup throws, the failure is ignored and only the permission decides.
            if (ControlCenterProxy.getInstance().getManagedNodeLimit() == 0) return false;
        }
        catch (CCException ccex)
        {
        }
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("servers");
    }

    @Override
    public boolean canDoAction()
    {
        objects = ControlCenterMainApp.getSelectedTreeObjects();
        if (objects.length != 1) return false;
        // Stays false for anything that is not a CCNode, so such selections are rejected.
        boolean bConnectedNode = false;
        if (objects[0] instanceof CCNode)
        {
            CCNode node = (CCNode) objects[0];
            if (node.getType().equals("CE") || node.isSelectNode())
            {
                return bConnectedNode; // CE and Select nodes cannot be stopped
            }
            if (node.getType().equals("FTP"))
            {
                return bConnectedNode; // node type FTP cannot be stopped
            }
            if (node.getType().equals("GIS"))
            {
                return bConnectedNode; // node type GIS cannot be stopped
            }
            String logonError = node.getLogonError();
            // An empty logon error counts the same as none.
            if (logonError != null && logonError.equals("")) logonError = null;
            // A node reporting "Running" but holding a logon error is still not stoppable.
            if (node.getStatus().equals("Running") && logonError == null)
            {
                bConnectedNode = true;
            }
        }
        return bConnectedNode;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!isAllowed() || !canDoAction()) return;
        // don't trigger stop if the EP is not active
        CCNode node = (CCNode) objects[0];
        // When the EP for this node's service is inactive, an error message appears and no stop
        // dialog is opened.
        if (!ControlCenterProxy.getAgent().isEpActiveForNodeService(node.getId())) {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), rf.getString("msg.epIsDown.warning"), rf.getString("msg.epIsDown.warning.detail"), rf.getString("error.title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        CDStopNodeDialog dialog = new CDStopNodeDialog(node);
        dialog.setModal(true);
        dialog.pack();
        dialog.setResizable(false);

        // Center over screen
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers on the screen, not over the main window. For a 1920x1080 screen and a 400x300
        // dialog, x = 960 - 200 = 760 and y = 540 - 150 = 390.
        int x = (dim.width / 2) - (dialog.getWidth() / 2);
        int y = (dim.height / 2) - (dialog.getHeight() / 2);
        dialog.setLocation(x, y);
        // The dialog is modal, so this call blocks until it is closed.
        dialog.setVisible(true);
    }
}
