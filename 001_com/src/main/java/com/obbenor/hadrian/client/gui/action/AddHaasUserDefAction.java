/*
 * Opens a modal dialog containing the user-definition panel in create mode, once the users/create
 * permission is confirmed. The dialog is packed to the panel's size, fixed in size and centred on
 * the main window.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.users.HaasUserDefSubPanel;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

public class AddHaasUserDefAction extends BaseAction{
    private RoleManager rm = RoleManager.getInstance();
    public AddHaasUserDefAction(){
        super("addhud");
    }
    public void actionPerformed(ActionEvent e){
    	// If the permission is denied, an access-denied notice is shown and no dialog is created.
    	if (!rm.isActionAuthorized("users", "create"))
        {
        	GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp.getMainApp(),"msg.access.denied", JOptionPane.INFORMATION_MESSAGE);
            msg.setMessage("msg.access.denied", "Create");
            msg.show();
            return;
        }
        CCDialog dialog=new CCDialog(EAGUIMainApp.getMainApp(),true);
        // The panel is given the dialog here and again through setDialog after layout.
        HaasUserDefSubPanel panel=new HaasUserDefSubPanel(dialog,"create");
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        // The title is read from the adduser.title resource key.
        dialog.setTitle(rf.getString("adduser.title"));
        dialog.pack();
        dialog.setResizable(false);
        dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
        panel.setDialog(dialog);
        dialog.setVisible(true);
    }
}
