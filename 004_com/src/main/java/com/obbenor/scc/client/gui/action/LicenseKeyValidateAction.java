/*
 * Enables its action only when the license management panel stored under the "LMP" application
 * attribute has exactly one selected table row. canDoAction caches that panel in lmp.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.LicenseManagementPanel;

import java.awt.event.ActionEvent;

import javax.swing.JTable;

public class LicenseKeyValidateAction extends BaseAction {
 	
	protected LicenseManagementPanel lmp = null;
	
	/**
	 * Constructor
	 */
	public LicenseKeyValidateAction() {
		super("licenseManagementValidate");
	}
	
	@Override
	public boolean canDoAction(){
		boolean doIt = false;
		
		lmp = (LicenseManagementPanel)ControlCenterMainApp.getAttribute("LMP");
		// instanceof is false for null, so a missing panel leaves the action disabled instead of
		// failing at getTable.
		if(lmp instanceof LicenseManagementPanel){
			JTable table = lmp.getTable();
			if(table.getSelectedRows().length == 1){
				doIt = true;
			}
		}	
				
		return(doIt);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		if(canDoAction()){
			
		} // end single licence selected
	}	
}
