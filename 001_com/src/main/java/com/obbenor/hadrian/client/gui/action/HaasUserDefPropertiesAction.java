/*
 * Opens a modal dialog for editing the first object selected on the current desktop window as a
 * user, once the user holds the users update permission. The user is looked up by id in the
 * proxy's user list rather than taken from the selection itself. That object is handed to the user
 * sub-panel in update mode.
 */
package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.users.HaasUserDefSubPanel;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class HaasUserDefPropertiesAction extends BaseAction {

    // role based access
    private RoleManager rm = RoleManager.getInstance();

    // builds action
    public HaasUserDefPropertiesAction() {
        super("prophud");
    }

    public void actionPerformed(ActionEvent e) {
        // check the update permission
        if (!rm.isActionAuthorized("users", "update")) {
            GUIMessageDialog msg = new GUIMessageDialog(EAGUIMainApp
                    .getMainApp(), "msg.access.denied",
                    JOptionPane.INFORMATION_MESSAGE);
            msg.setMessage("msg.access.denied", "Update");
            msg.show();
            return;
        }
        GUIObject objects[] = EAGUIMainApp.getCurrentDesktopWin()
                .getSelectedDesktopObjects();
        // Only the first selected object counts; a null array, an empty array or a null first
        // entry does nothing.
        if (objects != null && objects.length > 0 && objects[0] != null) {
            String id = objects[0].getId();

            GUIObject go = GUIProxy.getInstance().getdupHaasUserList().get(id);
            // An id that is not in the user list ends the action quietly.
            if (go != null) {
                go.getAttribute("verstamp");

                CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                HaasUserDefSubPanel panel = new HaasUserDefSubPanel(dialog, go,
                        "update");
                dialog.getContentPane().add(panel, BorderLayout.CENTER);
                dialog.setTitle(rf.getString("updateuser.title"));
                dialog.pack();
                dialog.setResizable(false);
                dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                // The panel receives the dialog both in its constructor and here, before
                // setVisible blocks until the modal dialog closes.
                panel.setDialog(dialog);
                dialog.setVisible(true);
            }
        }
    }
}
