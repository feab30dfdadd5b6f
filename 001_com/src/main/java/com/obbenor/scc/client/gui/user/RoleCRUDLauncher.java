/*
 * Static helpers that open role dialogs over the main application window: the add wizard, empty or
 * seeded from an existing role for duplication, and the role properties manager. Each helper
 * builds a CCDialog, attaches the wizard or manager to it, positions it and shows it. The wizard
 * variants then return the wizard's id.
 */
package com.obbenor.scc.client.gui.user;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.AddRoleWizard;
import com.obbenor.scc.client.gui.build.RolePropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.gui.util.ResourcesFactory;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCRole;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;

import javax.swing.JOptionPane;

public class RoleCRUDLauncher {

    protected transient static ResourcesFactory rf = ResourcesFactory.getInstance();
    protected static ControlCenterProxy cc = ControlCenterProxy.getInstance();


    /**
     * Method to launch the role add wizard.
     */
    public static String launchRoleAddWizard(Dialog dialog) {
        // The wizard is placed relative to the given dialog; its id is read once setVisible
        // returns.
        CCDialog roleDialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        AddRoleWizard roleWizard = new AddRoleWizard(roleDialog);
        roleDialog.setLocationRelativeTo(dialog);
        roleDialog.setVisible(true);
        return roleWizard.id;
    }

    /**
     * Method to duplicate a role in the role listing filter.
     */
    public static String launchRoleAddWizard(Dialog dialog, CCObject object) {
        // A null selection shows an error and returns null without opening the wizard.
        if (null == object) {
            CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
            return null;
        }
        CCDialog roleDialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        // The selected object's attributes seed the wizard, so the new role starts as a copy.
        AddRoleWizard roleWizard = new AddRoleWizard(roleDialog, object.getAttributes());
        roleDialog.setLocationRelativeTo(dialog);
        roleDialog.setVisible(true);
        return roleWizard.id;
    }

    /**
     * Method to launch the role properties dialog.
     */
    public static void launchRolePropertiesManager(Dialog dialog, CCObject obj) {
        if (null == obj) {
            CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
            return;
        }
        CCDialog roleDialog = new CCDialog(ControlCenterMain.getMainApp(), true);
        // obj must be a CCRole; any other CCObject type fails this cast.
        CCRole role = (CCRole) obj;

        if (role.isRoleAdmin()) {
            role = (CCRole) obj;
        }

        // The role is read-only unless the current user can manage roles, and this is set before
        // the properties manager is built on the dialog.
        obj.setReadOnly(!cc.getUser().canManage("roles"));
        new RolePropertiesManager(roleDialog, (CCRole) obj);
        roleDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        roleDialog.setVisible(true);
    }
}
