/*
 * Static entry points that open data visibility group dialogs. The add wizard path builds an empty
 * CCDvg, passes it to AddDvgWizard inside the attribute map under "DATA_VISIBILITY_GROUP", then
 * positions, packs and shows the given dialog. The properties path rejects a null selection, sets
 * the group read-only unless the user may manage it and the caller did not ask for read-only, and
 * opens a new dialog with the group's attributes.
 */
package com.obbenor.scc.client.gui.build.dvg;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.gui.util.CCJOptionPane;
import com.obbenor.scc.client.proxy.CCDvg;
import com.obbenor.scc.client.proxy.CCObject;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.Constants;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.Dialog;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * DataVisibilityGroupCRUDLauncher
 * 
 */
public class DataVisibilityGroupCRUDLauncher implements Constants{

    public DataVisibilityGroupCRUDLauncher() {
    }

    public static void launchDataVisiblityGroupAddWizard(CCDialog ccdialog) {
        HashMap attribs = new HashMap();
        // The group is built over the same map that then carries it, and
        // AddDvgWizard.createSubPanels takes the group back out of this key.
        CCDvg newDVG = new CCDvg(attribs);
        attribs.put("DATA_VISIBILITY_GROUP", newDVG);
        // The wizard is built on the dialog before the dialog is positioned, packed and shown.
        new AddDvgWizard(ccdialog, attribs);
        ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
        ccdialog.pack();
        ccdialog.setVisible(true);
    }

    
    public static void launchRolePropertiesManager(Dialog dialog, CCObject obj, boolean setReadonly) {
        // A null selection only shows an error message and opens no dialog.
        if (obj == null) {
            CCJOptionPane.showMessageDialog(null, "Invalid Selection", "ERROR",
                    JOptionPane.ERROR_MESSAGE);
        }
        else {
            CCDvg dvg = (CCDvg) obj;
            // check for readonly attribute
            CCUser user = ControlCenterProxy.getInstance().getUser();
            boolean canManage = user.canManage("dvgs", dvg);
            
            // The group is editable only when the user can manage "dvgs" for it and the caller did
            // not request read-only; every other case sets it read-only.
            if (canManage && !setReadonly)
                dvg.setReadOnly(false);
            else
                dvg.setReadOnly(true);
            
            CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
            new DataVisibilityGroupPropertiesManager(ccdialog, dvg.getAttributes());
            ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
            ccdialog.pack();
            ccdialog.setVisible(true);

        }

    }

}
