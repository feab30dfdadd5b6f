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

/**
 * 1. Launches a Add Role wizard.
 * 2. Launches a Role Properties Manager.
 *
 */
public class RoleCRUDLauncher
{
    protected static transient ResourcesFactory rf =
                    ResourcesFactory.getInstance();

    protected static ControlCenterProxy cc =
                    ControlCenterProxy.getInstance();

    /**
     * Launches a Add Role wizard.
     *
     * @param dialog The dialog the wizard is positioned relative to.
     *               (The new wizard is modal, it will not go away
     *               until user closes it.)
     * @return the id held by the wizard after it closes
     */
    public static String launchRoleAddWizard(Dialog dialog)
    {
        // The main application owns the wizard. The dialog argument only positions it.
        CCDialog roleDialog = new CCDialog(ControlCenterMain.getMainApp(),true);
        AddRoleWizard  roleWizard = new AddRoleWizard(roleDialog);
        roleDialog.setLocationRelativeTo(dialog);
        roleDialog.setVisible(true);
        // The id is read after setVisible returns; this depends on that call blocking until the
        // wizard closes.
        return roleWizard.id;

    }



    /**
     * Launches a Add Role wizard.
     *
     * @param dialog The dialog the wizard is positioned relative to.
     *               (The new wizard is modal, it will not go away
     *               until user closes it.)
     * @param object A CCObject whose attributes populate the
     *               wizard's initial values. If it is null, an
     *               error message is shown and no wizard opens.
     * @return the id held by the wizard after it closes, or null
     *         if object is null
     */
    public static String launchRoleAddWizard(Dialog dialog, CCObject object)
    {
        if(null == object)
        {
            CCJOptionPane.showMessageDialog(null,
                                            "Invalid Selection",
                                            "ERROR",
                                             JOptionPane.ERROR_MESSAGE);
            return null;
        }

        CCDialog roleDialog = new CCDialog(ControlCenterMain.getMainApp(),true);
        // The wizard starts from the attributes of the given object.
        AddRoleWizard roleWizard = new AddRoleWizard(roleDialog,object.getAttributes());
        roleDialog.setLocationRelativeTo(dialog);
        roleDialog.setVisible(true);
        return roleWizard.id;
    }


    /**
     * Launches a Role Properties Manager.
     *
     * @param dialog Not used; the manager is positioned relative
     *               to the main application. (The role properties
     *               manager is modal, it will not go away
     *               until user closes it.)
     * @param obj    The CCRole to show.
     */
    public static void launchRolePropertiesManager(Dialog dialog, CCObject obj)
    {
        if(null == obj)
        {
            CCJOptionPane.showMessageDialog(null,
                                           "Invalid Selection",
                                            "ERROR",
                                             JOptionPane.ERROR_MESSAGE);
            return;
        }


        CCDialog roleDialog = new CCDialog(ControlCenterMain.getMainApp(),true);
        // obj must be a CCRole, or this cast fails after the dialog has already been created.
        CCRole role = (CCRole) obj;
        if (role.isRoleAdmin()) {
             role = (CCRole) obj;
             // the admin role always gets view access to engine logs
             role.setAttribute("viewEngineLogs", "view");
        }
        // The read-only state is recomputed from the current user's manage rights on every launch.
        obj.setReadOnly(!cc.getUser().canManage("roles"));
        RolePropertiesManager  propmgr = new RolePropertiesManager(roleDialog,(CCRole)obj);
        roleDialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        roleDialog.setVisible(true);
    }

}
