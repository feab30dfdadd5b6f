package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.slc.simple.AddSimpleSlcGroupWizard;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.CCWorkflowSlcGroup;
import com.obbenor.scc.client.proxy.ControlCenterProxy;
import com.obbenor.scc.common.i18n.ClientMessage;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Action to create a simple SLC group in the simple SLC wizard.
 * 
 *
 */
public class CreateSimpleSlcAction extends BaseAction {

    /**
     * Constructor.
     */
    public CreateSimpleSlcAction() {
        super("createSimpleSlcGroup");
    }
    
    /**
     * Only users who can view slc groups can access this
     * 
     */
    public boolean isAllowed() {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canView("slcs");
    }

    /**
     * This method is called when a menu or tool item is selected.
     * 
     * @param e ActionEvent causing action to perform
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // Opens the wizard as the simple SLC listing's New does.
        CCUser user = ControlCenterProxy.getInstance().getUser();
        if (user.isRestricted() && user.getGroupIds().length == 0 && user.getServerIds().length == 0) {
            CCJOptionPane.showMessageDialog(ControlCenterMainApp.getMainApp(), new ClientMessage("msg.nogroupsorserversforwfgroup").getMessage(),
                    rf.getString("addSimpleSlcGroup.errorTitle"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        CCDialog dialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        HashMap attribs = new HashMap();
        attribs.put("WORKFLOW_SLC_GROUP", new CCWorkflowSlcGroup(attribs));
        new AddSimpleSlcGroupWizard(dialog, attribs);
        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        dialog.pack();
        dialog.setVisible(true);
    }
}
