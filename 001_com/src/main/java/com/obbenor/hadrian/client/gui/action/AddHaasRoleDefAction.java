/*
 * Opens a modal dialog holding the role-definition panel in create mode. The user must first be
 * authorized to create roles.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.roles.HaasRoleDefSubPanel;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class AddHaasRoleDefAction extends BaseAction{
    private RoleManager rm = RoleManager.getInstance();
    public AddHaasRoleDefAction(){
        super("addhaasrole");
    }
    public void actionPerformed(ActionEvent e){
    	// Without roles/create permission, an access-denied message is shown and nothing else
    	// happens.
    	if (!rm.isActionAuthorized("roles", "create"))
        {
        	GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(),"msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
            msg.setMessage("msg.access.denied", "Create");
            msg.show();
            return;
        }
        CCDialog dialog=new CCDialog(EAGUIMainApp.getMainApp(),true);
        // The "create" argument selects the panel's creation mode.
        HaasRoleDefSubPanel panel=new HaasRoleDefSubPanel("create");
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        // The title text is looked up under the addrole.title key.
        dialog.setTitle(rf.getString("addrole.title"));
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
        // The panel receives its dialog after packing and placement, just before the dialog is
        // made visible.
        panel.setDialog(dialog);
        dialog.setVisible(true);
    }
}
