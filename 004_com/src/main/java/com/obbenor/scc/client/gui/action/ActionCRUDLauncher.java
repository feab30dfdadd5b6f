package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.action.ActionPropertiesManager;
import com.obbenor.scc.client.gui.build.action.AddActionWizard;
import com.obbenor.scc.client.gui.build.action.AddMetadataActionWizard;
import com.obbenor.scc.client.gui.build.action.MetadataActionPropertiesManager;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;

import javax.swing.JOptionPane;

/**
 * Opens the add wizards and properties dialogs of actions and metadata actions, each in a modal
 * dialog owned by the given one and centred on the main window. The wizards return the id of the
 * action they created, or null.
 */
public class ActionCRUDLauncher {

    public static String launchActionAddWizard(Dialog dialog) {
        CCDialog ccdialog = new CCDialog(dialog, true);
        AddActionWizard wizard = new AddActionWizard(ccdialog);
        show(ccdialog);
        return wizard.id;
    }

    /**
     * Duplicate variant: the wizard starts from the given action's attributes.
     */
    public static String launchActionAddWizard(Dialog dialog, CCObject object) {
        if (!isSelected(object)) {
            return null;
        }
        CCDialog ccdialog = new CCDialog(dialog, true);
        AddActionWizard wizard = new AddActionWizard(ccdialog, object.getAttributes());
        show(ccdialog);
        return wizard.id;
    }

    public static void launchActionPropertiesManager(Dialog dialog, CCObject object) {
        launchActionPropertiesManager(dialog, object, true);
    }

    /**
     * The action opens read-only unless editing is allowed and the user may manage it.
     */
    public static void launchActionPropertiesManager(Dialog dialog, CCObject object, boolean editAllowed) {
        if (!isSelected(object)) {
            return;
        }
        object.setReadOnly(!(editAllowed && canEdit(object)));
        CCDialog ccdialog = new CCDialog(dialog, true);
        new ActionPropertiesManager(ccdialog, object.getAttributes());
        show(ccdialog);
    }

    public static String launchMetadataActionAddWizard(Dialog dialog) {
        CCDialog ccdialog = new CCDialog(dialog, true);
        AddMetadataActionWizard wizard = new AddMetadataActionWizard(ccdialog);
        show(ccdialog);
        return wizard.id;
    }

    public static String launchMetadataActionAddWizard(Dialog dialog, CCObject object) {
        if (!isSelected(object)) {
            return null;
        }
        CCDialog ccdialog = new CCDialog(dialog, true);
        AddMetadataActionWizard wizard = new AddMetadataActionWizard(ccdialog, object.getAttributes());
        show(ccdialog);
        return wizard.id;
    }

    public static void launchMetadataActionPropertiesManager(Dialog dialog, CCObject object) {
        if (!isSelected(object)) {
            return;
        }
        object.setReadOnly(!canEdit(object));
        CCDialog ccdialog = new CCDialog(dialog, true);
        new MetadataActionPropertiesManager(ccdialog, object.getAttributes());
        show(ccdialog);
    }

    /**
     * Editable only for a user who may manage the action, holds permission to it and to its sub
     * objects, and when the action is not a simple SLC one.
     */
    private static boolean canEdit(CCObject object) {
        CCUser user = ControlCenterProxy.getInstance().getUser();
        return user.canManage("actions", object) && !object.isSimpleSLC()
                && object.hasPermission(user.getRoleId()) && object.hasPermissionToSubObjects();
    }

    private static boolean isSelected(CCObject object) {
        if (object == null) {
            CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    private static void show(CCDialog ccdialog) {
        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        ccdialog.pack();
        ccdialog.setVisible(true);
    }
}
