/*
 * Opens a license-key compare dialog for the single row selected in the license management panel,
 * and only while no license push is initiated or running. canDoAction reads the shared push
 * status, looks up the panel stored under the "LMP" application attribute and caches it in lmp,
 * which actionPerformed then reuses, so canDoAction has to run first. On the import pane the
 * selected row is read as a server license and only the left side of the comparison is set. On the
 * other pane the row is read as a node: its license id and version fill both sides, and the node
 * id and a flag to include the server license are added.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.LicenseKeyCompareDialog;
import com.obbenor.scc.client.gui.build.LicenseManagementPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.proxy.CCLicensePushStatus;
import com.obbenor.scc.client.proxy.CCNode;
import com.obbenor.scc.client.proxy.CCServerLicense;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;

public class LicenseKeyCompareAction extends BaseAction {
 	
	/**
	 * Panel found by the most recent canDoAction call; null until canDoAction has run.
	 */
	protected LicenseManagementPanel lmp = null;
	
	/**
	 * Constructor
	 */
	public LicenseKeyCompareAction() {
		super("licenseManagementCompare");
	}
	
	@Override
	public boolean canDoAction(){
		boolean doIt = false;
		//Check for active Push
		CCLicensePushStatus status = CCLicensePushStatus.getInstance();
		String initiated = status.getAttribute("push_initiated");
		String running = status.getAttribute("push_running");
		
		// A push counts as active only when an attribute is exactly "true"; null or any other
		// value lets the check go on.
		if(initiated != null && initiated.equals("true"))
			return false;
		if(running != null && running.equals("true"))
			return false;
		
		lmp = (LicenseManagementPanel)ControlCenterMainApp.getAttribute("LMP");
		if(lmp instanceof LicenseManagementPanel){
			JTable table = lmp.getTable();
			// Exactly one selected row enables the action; zero or two or more rows disable it.
			if(table.getSelectedRows().length == 1){
				doIt = true;
			}
		}	
				
		return(doIt);
	}
	@Override
	public void actionPerformed(ActionEvent e) {	
		
		if(this.canDoAction()){
			if(lmp.isImportPaneSelected()){
				CCObjectTableModel tm;
				JTable table = lmp.getTable();
				if(table != null && table.getSelectedRow()>-1){
					tm = (CCObjectTableModel)table.getModel();
					CCServerLicense serverLicense = (CCServerLicense)tm.getObject(table.getSelectedRow());
					if(serverLicense != null){
						// Only the left-side keys are set here, so the dialog is given no
						// right-side license for an imported key.
						Map map = new HashMap();
						map.put("leftLicenseId", serverLicense.getLicenseId());
						map.put("leftVersionId", serverLicense.getVersion());
						
						LicenseKeyCompareDialog compareDialog = new LicenseKeyCompareDialog(ControlCenterMainApp.getMainApp(),
							rf.getString("comparelicensekey.compare.alttitle"), map);
						compareDialog.setResizable(false);
						compareDialog.pack();
						compareDialog.setLocationRelativeTo(lmp);
						compareDialog.setVisible(true); 
					}
				}
				
			} // import pane
			else{
				CCObjectTableModel tm;
				JTable table = lmp.getTable();
				if(table != null && table.getSelectedRow()>-1){
					tm = (CCObjectTableModel)table.getModel();
					CCNode node = (CCNode)tm.getObject(table.getSelectedRow());
					if(node != null){
						Map map = new HashMap();
						map.put("leftLicenseId", node.getAttribute("licenseId"));
						map.put("leftVersionId", node.getAttribute("licenseVersion"));
						map.put("rightLicenseId", node.getAttribute("licenseId"));
						map.put("rightVersionId", node.getAttribute("licenseVersion"));
						// Stored as the string "true", not as a Boolean.
						map.put("includeServerLicense", "true");
						map.put("leftNodeId", node.getId());
						
						LicenseKeyCompareDialog compareDialog = new LicenseKeyCompareDialog(ControlCenterMainApp.getMainApp(),
							rf.getString("comparelicensekey.compare.alttitle"), map);
						compareDialog.setResizable(false);
						compareDialog.pack();
						compareDialog.setLocationRelativeTo(lmp);
						compareDialog.setVisible(true); 
					}
				}
				
			}// distributed pane
		}
	}	
}
