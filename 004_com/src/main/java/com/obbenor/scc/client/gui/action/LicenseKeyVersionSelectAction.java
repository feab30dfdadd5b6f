/*
 * Opens a version select dialog for the server license selected in the license management panel.
 * canDoAction refuses while a push is initiated or running, then requires the panel's tab pane to
 * be at index 0. Unlike the compare action, it does not count the selected rows. actionPerformed
 * reuses the panel that canDoAction cached in lmp and passes only the license id to the dialog.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.LicenseKeyVersionSelectDialog;
import com.obbenor.scc.client.gui.build.LicenseManagementPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.proxy.CCLicensePushStatus;
import com.obbenor.scc.client.proxy.CCServerLicense;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

public class LicenseKeyVersionSelectAction extends BaseAction {
 	
	/**
	 * Panel found by the most recent canDoAction call; actionPerformed depends on it being set
	 * there.
	 */
	protected LicenseManagementPanel lmp = null;
	
	/**
	 * Constructor
	 */
	public LicenseKeyVersionSelectAction() {
		super("licenseManagementVersionSelect");
	}

	
	@Override
	public boolean canDoAction(){
		
		boolean doIt = false;
		
		//Check for active Push
		CCLicensePushStatus status = CCLicensePushStatus.getInstance();
		String initiated = status.getAttribute("push_initiated");
		String running = status.getAttribute("push_running");
		
		if(initiated != null && initiated.equals("true"))
			return false;
		if(running != null && running.equals("true"))
			return false;
		
		lmp = (LicenseManagementPanel)ControlCenterMainApp.getAttribute("LMP");
		
		if(lmp instanceof LicenseManagementPanel){
		 // Index 0 is the tab the code treats as the server panel; any other selected tab disables
		 // the action.
		 if(lmp.getPane().getSelectedIndex() == 0){ // Server panel	
				doIt = true;
			}
		}	
				
	return(doIt);
}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		
		if(canDoAction()){
			
			CCObjectTableModel tm;
			JTable table = lmp.getTable();
		
			// getSelectedRow returns -1 when nothing is selected, so no dialog opens then; when
			// several rows are selected it returns the first (lowest) one.
			if(table != null && table.getSelectedRow()>-1){
				tm = (CCObjectTableModel)table.getModel();
				// The cast holds only while the tab at index 0 shows CCServerLicense rows, which
				// the canDoAction check ensures.
				CCServerLicense license = (CCServerLicense)tm.getObject(table.getSelectedRow());
				if(license != null){
					Map map = new HashMap();
					// The dialog receives only the license id, with no version, and lists the
					// versions from that id.
					map.put("licenseId", license.getLicenseId());
										
					LicenseKeyVersionSelectDialog versionSelectDialog = new LicenseKeyVersionSelectDialog(ControlCenterMainApp.getMainApp(),
						rf.getString("versionSelectDialog.title.name"), map);
					versionSelectDialog.setResizable(false);
					versionSelectDialog.pack();
					versionSelectDialog.setLocationRelativeTo(lmp);
					versionSelectDialog.setVisible(true); 
				}
			}
			
			
		}
	}	
}
