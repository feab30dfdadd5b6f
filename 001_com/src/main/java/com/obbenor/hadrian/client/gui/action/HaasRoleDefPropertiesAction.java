package com.obbenor.hadrian.client.gui.action;

import com.obbenor.component.common.gui.data.GUIObject;
import com.obbenor.component.common.gui.util.CCDialog;
import com.obbenor.hadrian.client.gui.EAGUIMainApp;
import com.obbenor.hadrian.client.gui.proxy.GUIProxy;
import com.obbenor.hadrian.client.gui.roles.HaasRoleDefSubPanel;
import com.obbenor.hadrian.client.gui.util.GUIMessageDialog;
import com.obbenor.hadrian.client.gui.util.RoleManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import javax.swing.JOptionPane;

@SuppressWarnings("serial")
public class HaasRoleDefPropertiesAction extends BaseAction {

    // role based access
    private RoleManager rm = RoleManager.getInstance();

    // builds action
    public HaasRoleDefPropertiesAction() {
        super("prophaasrole");
    }

    public void actionPerformed(ActionEvent e) {
        // check the update permission
        if (!rm.isActionAuthorized("roles", "update")) {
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

            GUIObject go = GUIProxy.getInstance().getdupHaasRoleList().get(id);
            // An id that is not in the role list ends the action quietly.
            if (go != null) {
                go.getAttribute("verstamp");

                CCDialog dialog = new CCDialog(EAGUIMainApp.getMainApp(), true);
                HaasRoleDefSubPanel panel = new HaasRoleDefSubPanel(go,
                        "update");
                dialog.getContentPane().add(panel, BorderLayout.CENTER);
                dialog.setTitle(rf.getString("updaterole.title"));
                dialog.pack();
                dialog.setResizable(false);
                dialog.setLocationRelativeTo(EAGUIMainApp.getMainApp());
                // The panel gets its dialog before the modal show, since show blocks until the
                // dialog closes.
                panel.setDialog(dialog);
                dialog.show();
            }
        }
    }
}
