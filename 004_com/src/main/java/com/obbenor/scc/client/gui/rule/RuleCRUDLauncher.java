package com.obbenor.scc.client.gui.rule;

import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.rule.AddRuleScheduleWizard;
import com.obbenor.scc.client.gui.build.rule.RuleSchedulePropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * RuleCRUDLauncher : provides static methods which will launch rule schedule CRUD workflows.
 */
public class RuleCRUDLauncher {

	/**
     * Launches AddRuleScheduleWizard.
     * 
     * 
     * @param dialog the dialog
     * @param attribs the user object attributes
     * @return the new scheduleID
     */
    public static String launchRuleScheduleAddWizard(Dialog dialog, HashMap attribs) {
        // Launches the add-schedule wizard in a new dialog parented to the given dialog and
        // returns the wizard's id.
        String retString = null;

        // create the dialog
        CCDialog ccdialog = new CCDialog(dialog, true);

        // create the wizard
        AddRuleScheduleWizard wizard = new AddRuleScheduleWizard(ccdialog, attribs);

        // Positioned over the main application window, not over the parent dialog.
        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());

        // Pack before showing so the dialog is sized to the wizard's content.
        ccdialog.pack();
        ccdialog.setVisible(true);

        // Read only after setVisible() returns, so the id reflects the wizard's state when the
        // dialog was closed.
        retString = wizard.getId();
        return retString;
    }

    /**
     * Uses the RuleSchedulePropertiesManager to launch the RuleScheduleProperties dialog. Handles the permissions.
     * 
     * @param dialog the dialog for the Properties Manager
     * @param obj the object to use.
     */
    public static void launchRuleSchedulePropertiesManager(Dialog dialog, CCObject obj) {

        // With no object there is nothing to edit; an error message is shown and no dialog opens.
        if (null == obj) {
            // selection is required.
            CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
            return;
        }

        CCUser user = ControlCenterProxy.getInstance().getUser();
        boolean canManage = user.canManage("rules", obj);
        // Editable only when the user can manage rules for obj and has permission on both obj and
        // its sub-objects; any failed check makes it read-only.
        if (canManage && obj.hasPermission(user.getRoleId()) && obj.hasPermissionToSubObjects())
            obj.setReadOnly(false);
        else
            obj.setReadOnly(true);
        // The duplicate flag is always cleared before the properties dialog opens, whatever its
        // earlier value.
        obj.setBooleanAttribute("_duplicate", false);

        CCDialog ccdialog = new CCDialog(dialog, true);

        // Created after the read-only and duplicate flags are set on obj.
        new RuleSchedulePropertiesManager(ccdialog, obj.getAttributes());

        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        ccdialog.pack();
        ccdialog.setVisible(true);
    }
}
