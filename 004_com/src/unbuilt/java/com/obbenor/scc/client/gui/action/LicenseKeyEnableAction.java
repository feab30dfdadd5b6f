/*
 * Enables license keys on the nodes selected in the license management panel, one node at a time,
 * on a background thread. canDoAction refuses while a push is initiated or running and requires at
 * least one selected row; it caches the panel in lmp. For each node the thread starts a
 * progress-bar task through a new GUITaskManager, parenting it to the dialog under the "lmp"
 * attribute when that is a JDialog and to the main window otherwise. It polls each second until
 * the task is done, and turns the run push button on when the result is not a CCNode. After the
 * last node, the panel rechecks the button state.
 */
package com.obbenor.scc.client.gui.action;

import com.obbenor.scc.client.common.util.GUITaskManager;
import com.obbenor.scc.client.gui.ControlCenterMain;
import com.obbenor.scc.client.gui.ControlCenterMainApp;
import com.obbenor.scc.client.gui.build.LicenseManagementPanel;
import com.obbenor.scc.client.gui.models.CCObjectTableModel;
import com.obbenor.scc.client.proxy.CCLicensePushStatus;
import com.obbenor.scc.client.proxy.CCNode;

import java.awt.event.ActionEvent;
import java.util.HashMap;

import javax.swing.JDialog;
import javax.swing.JTable;

public class LicenseKeyEnableAction extends BaseAction {
 	
	protected LicenseManagementPanel lmp = null;
	/**
	 * Worker thread started by the most recent actionPerformed call.
	 */
	protected Thread run;
	/**
	 * Latest task result, which decides whether the run push button is enabled for that node.
	 */
	protected Object o;
	/**
	 * Manager of the task in progress; a new one replaces it for each node.
	 */
	protected GUITaskManager taskManager;

	
	/**
	 * Constructor
	 */
	public LicenseKeyEnableAction() {
		super("licenseManagementEnable");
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
		
		lmp= (LicenseManagementPanel)ControlCenterMainApp.getAttribute("LMP");
		
		if(lmp instanceof LicenseManagementPanel){
			JTable table = lmp.getTable();
			
			if(table.getSelectedRows().length > 0){
				doIt = true;
			}

		}	
				
	return(doIt);
}
	
	
	@Override
	public void actionPerformed(ActionEvent e) {	
		
		// Unlike the compare and version select actions, this one also requires BaseAction's
		// isAllowed.
		if(isAllowed() && this.canDoAction()){
			
			run = new Thread(){
				@Override
				public void run(){
					//get table selections & table				
					JTable table = lmp.getTable();
			
					// The selection is read when the worker thread runs, not when the action
					// fired.
					if(table != null && table.getSelectedRow()>-1){
						CCNode node;
						CCObjectTableModel tm;
						tm = (CCObjectTableModel)table.getModel();
						int[] selRows = table.getSelectedRows();
					
									
						if (selRows != null) {		
							//run dialog for each selected row
							
							for (int i = 0; i < selRows.length; i++) {							
								node = (CCNode)tm.getObject(selRows[i]);	
								//Build Push Enable Progress Dialog							
								HashMap param = new HashMap();
								param.put("node", node);
								// cI and l carry the one-based position and the row count as
								// strings; for example, the first of two selected rows gives "1"
								// and "2".
								param.put("cI", ""+(i+1));
								param.put("l", ""+selRows.length);
								param.put("oper", "enable");
								taskManager = new GUITaskManager(0);
																
								ControlCenterMainApp mainapp = (ControlCenterMainApp)ControlCenterMain.getMainApp();
								// Read under the lowercase key "lmp", which is a separate
								// attribute from the "LMP" panel that canDoAction uses.
								Object d  = ControlCenterMainApp.getAttribute("lmp");
								//Check container for lmp, if not the mainapp, 
								//launch with lmp as parent
								if(d instanceof JDialog){
									o = taskManager.runProgressBarTask((JDialog)d, 8, param, rf.getString("push.enable.title"));
								}else{	
									o = taskManager.runProgressBarTask(ControlCenterMain.getMainApp(), 8, param, rf.getString("push.enable.title")); 
								}
								//wait until complete & get return
								while(taskManager == null || !taskManager.getTask().done()){
									// Each pass sleeps one second and ignores interruptions. Only
									// this worker thread waits, so nodes are enabled strictly one
									// after another.
									try{
										Thread.sleep(1000);
									}catch(Exception ex){}
								}
								
								// After the loop the task is done, so o takes the manager's result
								// in place of the runProgressBarTask return value.
								if(taskManager.getTask().done())
									o = taskManager.getO();

								//check for error condition, if none, enable push button
								if(!(o instanceof CCNode)){
									// A CCNode result counts as the error case. Any other value,
									// null included, turns the button on, since null instanceof
									// CCNode is false.
									lmp.setRunPushBttnState(true);
								}
							}
							
							// Runs once after the loop, after any setRunPushBttnState calls made
							// inside it.
							lmp.checkThenUpdatePushBttnState();
						}
					}
				}
								
			};
			// start returns at once, so actionPerformed does not wait for any node to finish.
			run.start();
			
		}
	}
}
