/*
 * Opens property dialogs for the selected row of the license management panel, found under the
 * "LMP" application attribute. canDoAction caches that panel in lmp and allows the action only
 * when exactly one table row is selected, and actionPerformed relies on that cached panel. When
 * the panel's first tab is selected, the row is a server license, and a dialog shows its license
 * key properties, keyed by license id and version. On any other tab, the row is a server node, and
 * its properties dialog opens on tab index 4, made read-only unless the user can manage servers.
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
     * Set by each canDoAction call and read by actionPerformed, so canDoAction must run first.
     */
    protected LicenseManagementPanel lmp;
    
    public PropertiesLicenseKeyAction() {
        super("licenseManagementProps");
    }
    
    public boolean canDoAction() {
        boolean canDo = false;
        lmp = (LicenseManagementPanel)ControlCenterMainApp.getAttribute("LMP");
        // The instanceof test is also false when no "LMP" attribute is set, which leaves canDo
        // false.
        if (lmp instanceof LicenseManagementPanel){
            if(lmp.getTable().getSelectedRows().length ==1)
                canDo=true;
        }
        return canDo;
    }
    
    public void actionPerformed(ActionEvent e) {
        // This call also refreshes lmp before the panel's table and tabs are read.
        if (!canDoAction())return;
        
        JTable table = lmp.getTable();
        
        
        if (table != null) {
            JTabbedPane pane = lmp.getPane();
                CCObjectTableModel model = (CCObjectTableModel) table.getModel() ;
                // Tab index 0 is taken to hold server licenses. Every other tab is taken to hold
                // server nodes.
                if(pane.getSelectedIndex() == 0){
                     
                    if (table.getSelectedRow() > -1) {
                        CCDialog ccdialog=new CCDialog(ControlCenterMainApp.getMainApp(),true);
                        CCServerLicense serverLicense= (CCServerLicense) model.getObject(table.getSelectedRow());
                        
                        if(serverLicense!=null){
                            
                            // The manager is built with the dialog and this map. The manager
                            // object itself is not kept.
                            Map map = new HashMap();
                            map.put("leftLicenseId",serverLicense.getLicenseId());
                            map.put("leftVersionId",serverLicense.getVersion());
                            new LicenseKeyPropertiesManager(ccdialog,map);
                            
                            
                            ccdialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                            ccdialog.pack();
                            ccdialog.setVisible(true);
                            
                        }
                    }
                }else{
                    
                    CCNode node = (CCNode) model.getObject(table.getSelectedRow());
                    
                    
                    final CCDialog dialog = new CCDialog(lmp.getDialog(), true);
                    CCUser user = ControlCenterProxy.getInstance().getUser();
                    // Read-only is set on the node before the properties manager is built,
                    // according to the user's server-management permission.
                    node.setReadOnly(!user.canManage("servers"));
                    final ServerPropertiesManager manager = new ServerPropertiesManager(dialog, node);
                    // A separate thread spins until the dialog is visible and then selects tab 4.
                    // This thread goes on to call setVisible itself.
                    Thread run = new Thread() {
                        public void run() {
                            while (dialog == null || !dialog.isVisible()) ; // wait until the dialog is shown
                            manager.getTabbedPane().setSelectedIndex(4);
                            
                        }
                    };
                    run.start();
                    
                    try {
                        dialog.setLocationRelativeTo(ControlCenterMainApp.getMainApp());
                        // Any exception while positioning or showing the dialog is caught and
                        // dropped.
                        dialog.setVisible(true);
                    } catch (Exception ignore) { }
                    
                }
            
            
        }
    }
}
