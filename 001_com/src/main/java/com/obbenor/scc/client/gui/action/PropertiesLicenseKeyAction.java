/*
 * Opens a properties dialog for the single row selected in the license management panel that
 * ControlCenterMainApp stores under the "LMP" attribute. canDoAction looks the panel up and keeps
 * it in lmp, which actionPerformed then reads, so the check must run first. On the first tab the
 * row is a server license and the license key dialog opens. On any other tab the row is a node and
 * the server properties dialog opens on tab index 4, read-only when the user cannot manage
 * servers.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.LicenseKeyPropertiesManager;
import com.obbenor.scc.client.gui.build.LicenseManagementPanel;
import com.obbenor.scc.client.gui.build.ServerPropertiesManager;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.gui.util.CCDialog;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCServerLicense;
import com.obbenor.scc.client.proxy.CCUser;
import com.obbenor.scc.client.proxy.ControlCenterProxy;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

public class PropertiesLicenseKeyAction extends BaseAction {

    /**
     * Set by every canDoAction call and read by actionPerformed; null until the first call.
     */
    protected LicenseManagementPanel lmp;

    public PropertiesLicenseKeyAction() {
        super("licenseManagementProps");
    }

    public boolean canDoAction() {
        boolean canDo = false;
        // A missing attribute yields null, which the instanceof test rejects. An attribute of
        // another type would throw ClassCastException at the cast.
        lmp = (LicenseManagementPanel) ControlCenterMainApp.getAttribute("LMP");
        if (lmp instanceof LicenseManagementPanel) {
            // Exactly one selected row is required; zero or several disable the action.
            if (lmp.getTable().getSelectedRows().length == 1) {
                canDo = true;
            }
        }
        return canDo;
    }

    public void actionPerformed(ActionEvent e) {
        if (canDoAction()) {
            JTable table = lmp.getTable();
            if (table != null) {
                JTabbedPane pane = lmp.getPane();
                CCObjectTableModel model = (CCObjectTableModel) table.getModel();

                // Tab index 0 holds server licenses, so its rows are cast to CCServerLicense.
                if (pane.getSelectedIndex() == 0) {
                    if (table.getSelectedRow() > -1) {
                        CCDialog ccdialog = new CCDialog(ControlCenterMainApp.getMainApp(), true);
                        CCServerLicense serverLicense = (CCServerLicense) model.getObject(table.getSelectedRow());
                        if (serverLicense != null) {
                            // The license id and version are handed to LicenseKeyPropertiesManager
                            // under the keys leftLicenseId and leftVersionId.
                            Map map = new HashMap();
                            map.put("leftLicenseId", serverLicense.getLicenseId());
                            map.put("leftVersionId", serverLicense.getVersion());

                            new LicenseKeyPropertiesManager(ccdialog, map);
                            ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                            // pack runs after the manager is built on the dialog, so the size
                            // reflects whatever the manager added.
                            ccdialog.pack();
                            ccdialog.setVisible(true);
                        }
                    }
                } else {
                    // Rows on other tabs are cast to CCNode. The dialog is owned by the panel's
                    // own dialog but centred on the main window.
                    final CCNode node = (CCNode) model.getObject(table.getSelectedRow());

                    final CCDialog dialog = new CCDialog(lmp.getDialog(), true);

                    CCUser user = ControlCenterProxy.getInstance().getUser();
                    // The read-only flag is set on the node before ServerPropertiesManager is
                    // built from it.
                    node.setReadOnly((!user.canManage("servers")));

                    final ServerPropertiesManager manager = new ServerPropertiesManager(dialog, node);
                    // setVisible(true) on the modal dialog blocks this thread until the dialog
                    // closes. A separate thread therefore waits for the dialog to appear and then
                    // selects tab index 4.
                    Thread run = new Thread() {
                        public void run() {
                            while (dialog == null || !dialog.isVisible()) {
                            }
                            manager.getTabbedPane().setSelectedIndex(4);
                        }
                    };
                    run.start();
                    try {
                        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                        dialog.setVisible(true);
                    } catch (Exception ex) {
                    } // ignore
                }

            }
        }
    }
}
